package lanrivan;

/**
 * Represents the state of the input.
 */
public final class EncodingState {

    public static final EncodingState EMPTY = new EncodingState(Segment.EMPTY_SEGMENT, 0, 0, 0);

    public final Segment segment;     // See {@link Segment} - the last segment scanned
    public final int mode;            // The encoding mode at this point
    public final int count;           // The number of bytes in the pending byte run
    public final int cost;            // Count of bits required to encode to this position

    public EncodingState(Segment segment, int mode, int count, int cost) {
        this.segment = segment;
        this.mode = mode;
        this.count = count;
        this.cost = cost;
    }

    public final EncodingState advance(int index) {
        Segment nextSegment = segment;
        int nextMode = mode;
        int nextCost = cost;
        // Modes 4 and 2 latch to mode 0 before a byte run
        if (nextMode == 4 || nextMode == 2) {
            int[] values = SegmentTables.LATCH_TABLE[nextMode];
            int v = values[0];
            int width = v >> 16;
            nextSegment = new LiteralSegment(nextSegment, v & 0xffff, width);
            nextCost += width;
            nextMode = 0;
        }
        // The first and the 32nd byte also pay for the run-length header
        int deltaCost = count == 0 || count == 31 ? 18 : count == 62 ? 9 : 8;
        int streamCount = count + 1;
        EncodingState newState = new EncodingState(nextSegment, nextMode, streamCount, nextCost + deltaCost);
        // A single byte run holds at most 2078 bytes
        if (streamCount == 2078) {
            return newState.closeBlock(index + 1);
        }
        return newState;
    }

    public final EncodingState closeBlock(int delta) {
        int nextCount = 0;
        if (count == 0) {
            return this;
        }
        Segment nextSegment = new ByteRunSegment(segment, delta - count, count);
        int streamCost = cost;
        return new EncodingState(nextSegment, mode, nextCount, streamCost);

    }

    public final boolean fitsWithin(EncodingState endInclusive) {
        int extra = SegmentTables.LATCH_TABLE[mode][endInclusive.mode] >> 16;
        int newCost = cost + extra;
        // Check for latching back to byte is we continue with a byte segment
        if ((endInclusive.count) > 0) {
            if (count == 0 || count > endInclusive.count) {
                newCost += 10; // cost of a new byte run header
            }
        }
        int endCost = endInclusive.cost;
        return newCost <= endCost;
    }

    public final EncodingState switchMode(int nextMode, int value) {
        int nextCount = 0;
        int nextCost = cost;
        Segment nextSegment = segment;
        if (nextMode != mode) {
            int[] values = SegmentTables.LATCH_TABLE[mode];
            int v = values[nextMode];
            int width = v >> 16;
            nextSegment = new LiteralSegment(nextSegment, v & 0xffff, width);
            nextCost += width;
        }
        // Mode 2 uses 4-bit codes, all others 5-bit codes
        int latch_counter = nextMode == 2 ? 4 : 5;
        nextSegment = new LiteralSegment(nextSegment, value, latch_counter);
        nextCost += latch_counter;
        return new EncodingState(nextSegment, nextMode, nextCount, nextCost);
    }

    /**
     * Appends a shift to another mode followed by a single 5-bit value, staying in the current mode.
     * @param shiftMode the mode shifted to
     * @param value the 5-bit value after the shift
     * @return the next state
     */

    public final EncodingState appendCountedRun(int shiftMode, int value) {
        int nextMode = mode;
        int nextCount = 0;
        int newCost = cost;
        int latch_counter = nextMode == 2 ? 4 : 5;
        int loadPunctCode = SegmentTables.SHIFT_TABLE[mode][shiftMode];

        Segment nextSegment1 = new LiteralSegment(segment, loadPunctCode, latch_counter);
        newCost += latch_counter;
        nextSegment1 = new LiteralSegment(nextSegment1, value, 5);
        newCost += 5;
        return new EncodingState(nextSegment1, nextMode, nextCount, newCost);
    }

    @Override
    public final String toString() {
        return String.format("%s bits=%d bytes=%d", SegmentTables.MODE_NAMES[mode], cost, count);
    }
}
