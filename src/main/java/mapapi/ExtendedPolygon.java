package mapapi;

/**
 * A polygon of the map model.
 */
public interface ExtendedPolygon {
    void remove();

    void setVisible(boolean visible);
}
