/*
 * Trace request whose bytes are encrypted directly with the server public key. The key is built
 * once in the constructor from the configured modulus and exponent and reused by every encrypt
 * call, unlike MtRequest, which builds the key again for each request and uses it to encrypt a
 * fresh session key and IV.
 */
package app.token.request;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.trace.TraceRequestBase;
import ralleria.ConfigHolder;
import ralleria.CryptoKeys;
import app.crypto.CryptoUtils;

public final class TraceRequest extends TraceRequestBase {

    public final PublicKey publicKey;

    public TraceRequest() {
        super("[baseaddr]/token/trace");
        final CryptoKeys cryptoKeys = ConfigHolder.cryptoKeys;
        this.publicKey = CryptoUtils.createPublicKey(cryptoKeys.serverPublicKeyModulus, cryptoKeys.serverPublicKeyExponent);
    }

    @Override
    public final byte[] encrypt(byte[] bytes) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return CryptoUtils.encrypt(bytes, publicKey);
    }
}
