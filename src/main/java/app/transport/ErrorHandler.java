/*
 * Single-method callback that receives an exception for the implementer to handle.
 */
package app.transport;

public interface ErrorHandler {
    void onError(Exception exception);
}
