package app.mobiletoken.event;

/**
 * Marks that a token request is running; requests synchronize on the one instance.
 */
public final class SessionLock {
    /**
     * Read and write it only while synchronized on the shared instance.
     */
    public boolean locked;
}
