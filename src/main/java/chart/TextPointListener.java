package chart;

/**
 * Listener a graph keeps for the texts of the labels at its points.
 */
public interface TextPointListener {
}
