package chart;

/**
 * One point of a cartesian graph: its value and its label on the x axis.
 */
public class ChartPoint {
    /**
     * Mutable, so a point can be changed in place after it is made.
     */
    public float value;
    public String label;

    public ChartPoint(float value, String label) {
        this.value = value;
        this.label = label;
    }
}
