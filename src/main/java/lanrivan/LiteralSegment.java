/*
 * Chain segment that writes one value at a fixed bit width.
 */
package lanrivan;

import bits.BitBuffer;

public final class LiteralSegment extends Segment {

    public final short literal;
    public final short width;

    public LiteralSegment(Segment prev, int literal, int width) {
        super(prev);
        this.literal = (short) literal;
        this.width = (short) width;
    }

    @Override
    public final void encode(BitBuffer bits, byte[] bytes) {
        bits.appendBits(literal, width);
    }

    @Override
    public final String toString() {
        // The extra bit above the value keeps leading zeros until substring(1) drops it, e.g.
        // literal 3, width 5 prints <00011>.
        int v = (((1 << width) - 1) & literal) | (1 << width);
        String bin = Integer.toBinaryString(v);
        return '<' + bin.substring(1) + '>';
    }
}
