package events;

/**
 * Hands a pending post to its subscriber.
 */
public interface PendingPostCallback {
    void deliver(PendingPost pendingPost);
}
