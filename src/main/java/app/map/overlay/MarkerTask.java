package app.map.overlay;

/**
 * A marker change waiting in the map model's scheduler.
 */
public final class MarkerTask {
}
