/*
 * Defines a fixed table of thirty tiers. Each tier has an id, a width, a height, a block width, a
 * block height and a SegmentGroup, and its cost is derived from that group when the tier is
 * constructed. TIERS lists ids 1 to 30 in order, so id n sits at index n - 1. Tiers 1 to 24 have
 * equal width and height and equal block sizes, while tiers 25 to 30 differ in both.
 */
package app.rates;

public final class RateTier {

    /**
     * Only tier 24 uses the two-segment group, whose base is fixed at 62 rather than given here.
     */
    public static final RateTier[] TIERS = new RateTier[]{
            new RateTier(1, 10, 10, 8, 8, new SegmentGroup(5, new Segment(1, 3))),
            new RateTier(2, 12, 12, 10, 10, new SegmentGroup(7, new Segment(1, 5))),
            new RateTier(3, 14, 14, 12, 12, new SegmentGroup(10, new Segment(1, 8))),
            new RateTier(4, 16, 16, 14, 14, new SegmentGroup(12, new Segment(1, 12))),
            new RateTier(5, 18, 18, 16, 16, new SegmentGroup(14, new Segment(1, 18))),
            new RateTier(6, 20, 20, 18, 18, new SegmentGroup(18, new Segment(1, 22))),
            new RateTier(7, 22, 22, 20, 20, new SegmentGroup(20, new Segment(1, 30))),
            new RateTier(8, 24, 24, 22, 22, new SegmentGroup(24, new Segment(1, 36))),
            new RateTier(9, 26, 26, 24, 24, new SegmentGroup(28, new Segment(1, 44))),
            new RateTier(10, 32, 32, 14, 14, new SegmentGroup(36, new Segment(1, 62))),
            new RateTier(11, 36, 36, 16, 16, new SegmentGroup(42, new Segment(1, 86))),
            new RateTier(12, 40, 40, 18, 18, new SegmentGroup(48, new Segment(1, 114))),
            new RateTier(13, 44, 44, 20, 20, new SegmentGroup(56, new Segment(1, 144))),
            new RateTier(14, 48, 48, 22, 22, new SegmentGroup(68, new Segment(1, 174))),
            new RateTier(15, 52, 52, 24, 24, new SegmentGroup(42, new Segment(2, 102))),
            new RateTier(16, 64, 64, 14, 14, new SegmentGroup(56, new Segment(2, 140))),
            new RateTier(17, 72, 72, 16, 16, new SegmentGroup(36, new Segment(4, 92))),
            new RateTier(18, 80, 80, 18, 18, new SegmentGroup(48, new Segment(4, 114))),
            new RateTier(19, 88, 88, 20, 20, new SegmentGroup(56, new Segment(4, 144))),
            new RateTier(20, 96, 96, 22, 22, new SegmentGroup(68, new Segment(4, 174))),
            new RateTier(21, 104, 104, 24, 24, new SegmentGroup(56, new Segment(6, 136))),
            new RateTier(22, 120, 120, 18, 18, new SegmentGroup(68, new Segment(6, 175))),
            new RateTier(23, 132, 132, 20, 20, new SegmentGroup(62, new Segment(8, 163))),
            new RateTier(24, 144, 144, 22, 22, new SegmentGroup(new Segment(8, 156), new Segment(2, 155))),
            new RateTier(25, 8, 18, 6, 16, new SegmentGroup(7, new Segment(1, 5))),
            new RateTier(26, 8, 32, 6, 14, new SegmentGroup(11, new Segment(1, 10))),
            new RateTier(27, 12, 26, 10, 24, new SegmentGroup(14, new Segment(1, 16))),
            new RateTier(28, 12, 36, 10, 16, new SegmentGroup(18, new Segment(1, 22))),
            new RateTier(29, 16, 36, 14, 16, new SegmentGroup(24, new Segment(1, 32))),
            new RateTier(30, 16, 48, 14, 22, new SegmentGroup(28, new Segment(1, 49)))
    };

    public final int id;
    public final int width;
    public final int height;
    public final int blockWidth;
    public final int blockHeight;
    /**
     * Supplies the base and segments that cost is computed from.
     */
    public final SegmentGroup parameters;
    /**
     * Derived once in the constructor and never recomputed.
     */
    public final int cost;

    public RateTier(int id, int width, int height, int blockWidth, int blockHeight, SegmentGroup parameters) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.blockWidth = blockWidth;
        this.blockHeight = blockHeight;
        this.parameters = parameters;

        // Cost is the sum over segments of weight × (base + value). For tier 1 that is 1 × (5 + 3)
        // = 8, and for tier 15 it is 2 × (42 + 102) = 288. Tier 24 gives 8 × (62 + 156) + 2 × (62
        // + 155) = 1744 + 434 = 2178.
        int base = parameters.base;
        int cost = 0;
        for (Segment segment : parameters.segments) {
            cost += segment.weight * (base + segment.value);
        }
        this.cost = cost;
    }

    @Override
    public String toString() {
        // Shows only the id, so tier 7 prints as "7".
        return String.valueOf(id);
    }
}
