package jsonmapper;

import net.minidev.json.JSONValue;
import net.minidev.json.writer.JsonReaderI;

/**
 * Builds the values a parsed JSON text becomes: json-smart's default mapper, giving JSONObject and
 * JSONArray.
 */
public final class JsonMapper {
    public final Object owner;
    /**
     * Every instance refers to json-smart's one default reader; owner is only stored.
     */
    public final JsonReaderI<?> mapper = JSONValue.defaultReader.DEFAULT;

    public JsonMapper(Object owner) {
        this.owner = owner;
    }
}
