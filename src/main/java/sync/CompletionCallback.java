/*
 * Callback that reports either completion or a failure with its causing exception.
 */
package sync;

public interface CompletionCallback {
    void onComplete();
    void onFailure(Exception e);
}
