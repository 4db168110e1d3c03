package json;

import net.minidev.json.JSONStyle;

/**
 * The JSON writing style: json-smart's default one.
 */
public final class JsonStyle extends JSONStyle {
}
