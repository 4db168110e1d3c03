package lanrivan;

import bits.BitBuffer;

public final class ByteRunSegment extends Segment {

  public final short start;
  public final short length;

  public ByteRunSegment(Segment prev, int start, int length) {
    super(prev);
    this.start = (short) start;
    this.length = (short) length;
  }

  /** @see Segment#encode(BitBuffer,byte[]) */
  @Override
  public final void encode(BitBuffer bits, byte[] bytes) {
    for (int i = 0; i < length; i++) {
      if (i == 0 || (i == 31 && length <= 62)) {
        bits.appendBits(31, 5); // byte shift code
        if (length > 62) {
          // long run: length minus 31 in 16 bits
          bits.appendBits(length - 31, 16);
        } else {
          if (i == 0) {
            // first chunk holds at most 31 bytes
            bits.appendBits(Math.min(length, 31), 5);
          } else {
            // second chunk holds the rest beyond 31
            bits.appendBits(length - 31, 5);
          }
        }
      }
      bits.appendBits(bytes[start + i], 8);
    }
  }

  @Override
  public final String toString() {
    return '<' + Integer.toString(start) + "::" + (start + length - 1) + '>';
  }
}
