package a9;

/**
 * Region comparison of the autocomplete filter.
 */
public final class RegionMatcher {

    private RegionMatcher() {
    }

    /** Whether the length characters of text from offset equal the start of other. */
    public static boolean regionMatches(String text, boolean ignoreCase, int offset, String other, int length) {
        // Compares from index 0 of other; false when either range runs past the end of its string
        // or offset is negative.
        return text.regionMatches(ignoreCase, offset, other, 0, length);
    }
}
