/*
 * A weight and a value; RateTier adds weight × (base + value) to its cost.
 */
package app.rates;

public final class Segment {
    public final int weight;
    public final int value;

    public Segment(int weight, int value) {
        this.weight = weight;
        this.value = value;
    }
}
