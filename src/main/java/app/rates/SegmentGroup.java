/*
 * Holds a base and one or two segments that RateTier sums into its cost.
 */
package app.rates;

public final class SegmentGroup {
    public final int base;
    public final Segment[] segments;

    public SegmentGroup(int base, Segment segment) {
        this.base = base;
        this.segments = new Segment[]{segment};
    }

    public SegmentGroup(Segment first, Segment second) {
        // This form always uses a base of 62, which applies to both segments.
        this.base = 62;
        this.segments = new Segment[]{first, second};
    }
}
