package mapapi;

/**
 * The app's model of a shown map: the native map with its markers and polygons.
 */
public interface ExtendedMap {
}
