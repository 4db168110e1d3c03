/*
 * Lets code that holds only this interface reach a FingerprintController.
 */
package app.fingerprint;

public interface FingerprintControllerProvider {
    FingerprintController getFingerprintController();
}
