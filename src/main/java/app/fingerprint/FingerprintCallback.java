/*
 * Receives the outcome of an authentication request: an error, a cancel, or success with its type
 * and cipher.
 */
package app.fingerprint;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintException;

import javax.crypto.Cipher;

public interface FingerprintCallback {

    void onError(FingerprintException exception);

    void onCancel();

    void onAuthenticated(AuthType authType, Cipher cipher);
}
