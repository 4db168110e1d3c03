package json;

import jsonmapper.JsonMapper;

/**
 * The default JSON style and the reader holding the default mapper (JSON objects and arrays).
 */
public final class JsonDefaults {
    public static final JsonStyle style = new JsonStyle();
    public static final JsonDefaults reader = new JsonDefaults();

    /**
     * Built per instance with this object as owner; reader holds one.
     */
    public final JsonMapper defaultMapper = new JsonMapper(this);
}
