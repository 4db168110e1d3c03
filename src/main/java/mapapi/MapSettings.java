package mapapi;

/**
 * Settings of the map model's marker handling.
 */
public class MapSettings {
    /**
     * Starts false, as any boolean field does, until it is set.
     */
    public boolean enabled;
}
