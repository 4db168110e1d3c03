/*
 * RSA helpers. Two factory methods rebuild a public or private key from a modulus and exponent
 * through KeyFactory, and encrypt runs single-block PKCS#1 padded RSA with such a key. The class
 * also exposes one shared SHA1PRNG SecureRandom, created in the static initializer. Key creation
 * wraps any provider failure in RuntimeException, while encrypt passes the checked cipher
 * exceptions on to its caller.
 */
package app.crypto;

import android.annotation.SuppressLint;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

@SuppressLint({"TrulyRandom"})
public final class CryptoUtils {
    public static final SecureRandom random;

    // Encrypts the whole input in one doFinal call. A fresh Cipher is obtained on each call, so
    // concurrent callers share no cipher state.
    public static byte[] encrypt(byte[] data, PublicKey key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // PKCS1 padding allows at most the key size minus 11 bytes, for example 245 bytes with a
        // 2048-bit key. Longer data throws IllegalBlockSizeException.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    // A null modulus or exponent fails fast with NullPointerException. Any KeyFactory error, such
    // as an unavailable algorithm or an invalid spec, is rethrown unchecked with the same message.
    public static PrivateKey createPrivateKey(BigInteger modulus, BigInteger exponent) {
        if (modulus == null) {
            throw new NullPointerException("Modulus cannot be null");
        } else if (exponent == null) {
            throw new NullPointerException("Exponent cannot be null");
        } else {
            try {
                RSAPrivateKeySpec spec = new RSAPrivateKeySpec(modulus, exponent);
                return KeyFactory.getInstance("RSA").generatePrivate(spec);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    // Same checks and error wrapping as createPrivateKey, but this builds a public key.
    public static PublicKey createPublicKey(BigInteger modulus, BigInteger exponent) {
        if (modulus == null) {
            throw new NullPointerException("Modulus cannot be null");
        } else if (exponent == null) {
            throw new NullPointerException("Exponent cannot be null");
        } else {
            try {
                RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
                return KeyFactory.getInstance("RSA").generatePublic(spec);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    static {
        // Reading the field makes DeviceInfo run its static initializer first.
        int seed = DeviceInfo.seed;

        try {
            // If SHA1PRNG is unavailable, class initialization fails, so CryptoUtils cannot be
            // used at all.
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
