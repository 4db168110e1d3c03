package chart;

/**
 * Listener a graph keeps for the texts of the labels on its x axis.
 */
public interface TextXListener {
}
