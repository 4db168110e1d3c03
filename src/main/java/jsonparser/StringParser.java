package jsonparser;

import jsonmapper.JsonMapper;

import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

/**
 * Reads JSON from a string. The caller sets input and length, puts pos before the first character
 * and calls read(); readFirst then reads the value with json-smart and leaves pos at the end of the
 * input, where current is the end mark '\u001a'.
 */
public final class StringParser {
    public static final char EOI = '\u001a';

    public final int mode;
    public final boolean checkTrailingData;
    public final boolean checkTrailingSpace;
    public String input;
    public int length;
    public int pos;
    public char current;
    public String lastString;
    public Object lastObject;

    public StringParser(int mode) {
        this.mode = mode;
        // Each check is on when the mode does not accept trailing data or space.
        this.checkTrailingData = (mode & JSONParser.ACCEPT_TAILLING_DATA) == 0;
        this.checkTrailingSpace = (mode & JSONParser.ACCEPT_TAILLING_SPACE) == 0;
    }

    public void read() {
        pos++;
        // Past the end, current reads EOI instead of throwing.
        current = pos < length ? input.charAt(pos) : EOI;
    }

    public void skipSpace() {
        // EOI is below space, so without this test the loop would never end past the input.
        while (current <= ' ' && current != EOI) {
            read();
        }
    }

    public Object readFirst(JsonMapper mapper) throws ParseException {
        // Math.min turns a pos past the end into an empty rest instead of an exception.
        lastString = input.substring(Math.min(pos, length), length);
        // On a ParseException, pos and current stay unchanged, but lastString already holds the
        // text.
        lastObject = new JSONParser(mode).parse(lastString, mapper.mapper);
        pos = length;
        current = EOI;
        return lastObject;
    }
}
