package chart;

/**
 * Listener a graph keeps for the texts of the labels on its y axis.
 */
public interface TextYListener {
}
