package jsonparser;

import net.minidev.json.parser.JSONParser;

/**
 * A JSON parser; the string parser is made on first use with the parser's mode.
 */
public final class JsonParser {
    /**
     * Static and writable; stringParser stays null until something assigns it.
     */
    public static int defaultMode = JSONParser.DEFAULT_PERMISSIVE_MODE;

    public StringParser stringParser;
}
