/*
 * Holds one shared SessionLock, created when this class is first initialized.
 */
package app.mobiletoken.event;

public final class SessionLockHolder {
    public static final SessionLock INSTANCE = new SessionLock();
}
