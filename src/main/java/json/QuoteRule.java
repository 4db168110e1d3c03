package json;

/**
 * Decides whether a string must be quoted when written as JSON.
 */
public interface QuoteRule {
    /**
     * True means s is written between quotes; false writes it bare.
     */
    boolean needsQuotes(String s);
}
