package chart;

import android.view.View;

/**
 * Told which point of a graph was tapped, with the view marking it.
 */
public interface OnPointClickListener {
    /**
     * phantom is the view that marks the tapped point on the graph.
     */
    void onPointClick(ChartPoint point, View phantom);
}
