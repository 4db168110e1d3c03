package random;

import java.security.SecureRandom;

public final class RandomSource {
    /**
     * One shared instance; SecureRandom is thread-safe, so callers need no lock.
     */
    public static final SecureRandom random = new SecureRandom();
}
