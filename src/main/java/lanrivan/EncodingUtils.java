/*
 * Static helpers that draw a fixed square pattern and corner marks into a matrix, append
 * error-correction words to data words read from a bit stream, and stuff a bit stream into
 * fixed-width words. The methods share no state, and each of the two BitBuffer methods builds and
 * returns a new buffer.
 */
package lanrivan;

import androidx.appcompat.app.f_2;
import bits.BitBuffer;
import bits.ByteMatrix;
import constants.BlockSizeConstants;

public final class EncodingUtils {

  public static final int[] EMPTY_INTS = {};


  /**
   * Draws the concentric squares around the center and the orientation marks.
   */

  public static void fillSymmetricCells(ByteMatrix matrix, int center, int size) {
    // Rings are drawn at every even radius below size, and each pass sets all four sides from
    // center-radius to center+radius, so radius 0 sets only the center cell.
    for (int radius = 0; radius < size; radius += 2) {
      int firstColumn  = center - radius;
      int secondColumn = center + radius;
      for (int row = firstColumn; row <= secondColumn; row++) {
        matrix.set(row, firstColumn);
        matrix.set(row, secondColumn);
        matrix.set(firstColumn, row);
        matrix.set(secondColumn, row);
      }
    }
    //orientation marks
    int firstColumn   = center - size;
    // Six cells at distance size from the center: three at one corner, two at a second corner and
    // one beside the third.
    matrix.set(firstColumn, firstColumn);
    int secondColumn  = firstColumn + 1;
    matrix.set(secondColumn, firstColumn);
    matrix.set(firstColumn, secondColumn);
    int lastColumn = center + size;
    matrix.set(lastColumn, firstColumn);
    matrix.set(lastColumn, secondColumn);
    matrix.set(lastColumn, lastColumn - 1);
  }

  public static BitBuffer encodeBlocks(int layerLength,int wordSize, BitBuffer original) {
   // Bits past the last full word are dropped, e.g. 30 bits at word size 6 give 5 data words.
   int datablocks =original.size / wordSize;
    f_2 rs = new f_2(wordSize == 4 ? BlockSizeConstants.FIELD_4
        : wordSize == 6 ? BlockSizeConstants.FIELD_6
        : wordSize == 8 ? BlockSizeConstants.FIELD_8
        : wordSize == 10 ? BlockSizeConstants.FIELD_10
        : wordSize == 12 ? BlockSizeConstants.FIELD_12 : null);
    int numWords = layerLength / wordSize;
    int [] words  = new int[numWords];
    int b, j,k ;
    for (j = 0; j < original.size / wordSize; j++) {
      // Each word is read most significant bit first: source bit k lands at position wordSize-k-1.
      for (b = 0, k = 0; k < wordSize; k++) {
        boolean toSet = original.get(j * wordSize + k);
        if (toSet) {
          b |= 1 << wordSize - k - 1;
        }
      }
      words[j] = b;
    }
    int numEcWords = numWords - datablocks;
    rs.a(words,numEcWords);
    // Layer bits that fill no whole word become leading zeros, e.g. length 100 at word size 6
    // gives 4 zero bits before 16 words.
    int lsb =  layerLength % wordSize;
    BitBuffer result = new BitBuffer();
    result.appendBits(0,lsb);
    for (int word:words) {
      result.appendBits(word,wordSize);
    }
    return result;
  }

  public static BitBuffer addStuffing(int blockLength, BitBuffer source ){
    BitBuffer result = new BitBuffer();
    int size = source.size;
    // pad has every bit set except the lowest, e.g. 6 for block length 3.
    int pad = (1 << blockLength) - 2;
    for(int i=0;i < size; i += blockLength){
      int b, k = 0;
      for (b = 0; k < blockLength; k++) {
        // Bits past the end read as ones, so a short final word is filled with ones.
        boolean getSet = (i + k) >= size || source.get(i + k);
        if (getSet) {
          b |= 1 << blockLength - 1 - k;
        }
      }
      // Words whose upper bits are all ones get a zero low bit, all zeros get a one; i-- then
      // restarts on that last bit, so only blockLength-1 source bits are used.
      if ((b & pad) == pad) {
        result.appendBits(b & pad, blockLength);
        i--;
      } else if ((b & pad) == 0) {
        result.appendBits(b | 1, blockLength);
        i--;
      } else {
        result.appendBits(b, blockLength);
      }
    }
    return result;
  }
}
