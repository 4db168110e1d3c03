/*
 * Decodes a Data Matrix symbol from a binarized image into a Result that carries text, raw bytes,
 * corner points and format. With the PURE_BARCODE hint, the module grid is sampled straight from
 * the black extent of the image, which only works for an upright symbol with no other black
 * pixels. Otherwise the library Detector locates the symbol and its sampled bits go to the same
 * Decoder. Byte segments and the error-correction level are copied into the result metadata when
 * the decoder supplies them.
 */
package app.datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.Detector;

import java.util.List;
import java.util.Map;

public final class DataMatrixReader implements Reader {

    /**
     * Shared empty array reported as the result points on the pure path, where no corners are
     * located.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    /**
     * One Decoder instance is reused by every decode call on this reader.
     */
    public final Decoder decoder = new Decoder();

    @Override
    public final Result decode(BinaryBitmap source, Map<DecodeHintType, ?> map) throws ChecksumException, FormatException, NotFoundException {

        DecoderResult decoderResult;
        ResultPoint[] controlPoints;
        Decoder decoder = this.decoder;
        // Only the presence of the hint key matters; its value is never read.
        if (map != null && map.containsKey(DecodeHintType.PURE_BARCODE)) {
            // Pure barcode: sample the module grid directly from the symbol's bounds.
            BitMatrix image = source.getBlackMatrix();
            int[] topLeft = image.getTopLeftOnBit();
            int[] bottomRight = image.getBottomRightOnBit();
            if (topLeft != null && bottomRight != null) {
                int width = image.getWidth();
                int x = topLeft[0];
                int y = topLeft[1];
                // Walks right along the top row from the top-left black pixel and takes the black
                // run length as the module size, e.g. first black at x=10 and first white at x=20
                // gives 10.
                while (x < width && image.get(x, y)) {
                    x++;
                }
                // A run that reaches the right edge leaves no module size to measure, so detection
                // fails.
                if (x != width) {
                    int moduleSize = x - topLeft[0];
                    if (moduleSize == 0) {
                        throw NotFoundException.getNotFoundInstance();
                    }
                    int top = topLeft[1];
                    int bottom = bottomRight[1];
                    int left = topLeft[0];
                    int right = bottomRight[0];
                    // Grid size is the black extent divided by the module size, truncated: pixels
                    // 10..129 (120 wide) with module 10 give 12 columns.
                    int matrixWidth = ((right - left) + 1) / moduleSize;
                    int matrixHeight = ((bottom - top) + 1) / moduleSize;
                    if (matrixWidth > 0 && matrixHeight > 0) {
                        // Adding half a module to the top-left corner reads each module at its
                        // centre, e.g. x = 15, 25, 35 for the example above.
                        int nudge = moduleSize / 2;
                        int nudgedTop = top + nudge;
                        int nudgedLeft = left + nudge;
                        BitMatrix bitMatrix = new BitMatrix(matrixWidth, matrixHeight);
                        for (int row = 0; row < matrixHeight; row++) {
                            int rowY = (row * moduleSize) + nudgedTop;
                            for (int column = 0; column < matrixWidth; column++) {
                                if (image.get((column * moduleSize) + nudgedLeft, rowY)) {
                                    bitMatrix.set(column, row);
                                }
                            }
                        }
                        decoderResult = decoder.decode(bitMatrix);
                        controlPoints = NO_POINTS;
                    } else throw NotFoundException.getNotFoundInstance();
                } else throw NotFoundException.getNotFoundInstance();
            } else throw NotFoundException.getNotFoundInstance();
        } else {
            DetectorResult detectorResult = new Detector(source.getBlackMatrix()).detect();
            DecoderResult bitMatrixParser = decoder.decode(detectorResult.getBits());
            ResultPoint[] points = detectorResult.getPoints();
            decoderResult = bitMatrixParser;
            controlPoints = points;
        }
        Result decodeResult = new Result(decoderResult.getText(), decoderResult.getRawBytes(), controlPoints, BarcodeFormat.DATA_MATRIX);
        // Metadata is added only when present, so callers must treat both keys as optional.
        List list = decoderResult.getByteSegments();
        if (list != null) {
            decodeResult.putMetadata(ResultMetadataType.BYTE_SEGMENTS, list);
        }
        String str = decoderResult.getECLevel();
        if (str != null) {
            decodeResult.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, str);
        }
        return decodeResult;
    }

    @Override
    public final Result decode(BinaryBitmap source) throws ChecksumException, FormatException, NotFoundException {
        // Same as decode with no hints, which always takes the detector path.
        return decode(source, null);
    }

    @Override
    public final void reset() {
    }
}
