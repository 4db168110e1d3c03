/*
 * Two static maps keyed by the same three Integer codes (-1, -2, -100): one gives a hint message,
 * the other a constant name. Both are filled once in the static initializer.
 */
package app.review;

import java.util.HashMap;

// Review flow error codes mapped to their descriptions and constant names.
public final class ReviewErrors {

    /**
     * These are raw HashMaps, so lookups must use Integer keys; a Long or String code finds
     * nothing.
     */
    public static final HashMap messagesByCode;
    public static final HashMap namesByCode;

    static {
        messagesByCode = new HashMap();
        namesByCode = new HashMap();

        Integer n1 = -1;
        String m1 = "The Play Store app is either not installed or not the official version.";
        messagesByCode.put(n1, m1);

        Integer n2 = -2;
        String m2 = "Call first requestReviewFlow to get the ReviewInfo.";
        messagesByCode.put(n2, m2);

        Integer n3 = -100;
        String m3 = "Retry with an exponential backoff. Consider filing a bug if fails consistently.";
        messagesByCode.put(n3, m3);

        namesByCode.put(n1, "PLAY_STORE_NOT_FOUND");
        namesByCode.put(n2, "INVALID_REQUEST");
        namesByCode.put(n3, "INTERNAL_ERROR");
    }
}
