/*
 * Provides AES/CBC/PKCS7 encryption and decryption, MD5 and SHA-256 digests, random bytes, and an
 * RSA public key that is built once when the class loads. The key and IV come from
 * OtmlApplication. decryptSafely and encryptIfEnabled read isSecurityEnabled. When it is off,
 * encryption is skipped, and a failed decryption returns the input bytes. When it is on, any
 * failure becomes a SecurityException. Because the static initializer runs at class load, a bad
 * modulus or exponent makes the first use of any member fail.
 */
package com.lorrinor.otml.util;

import java.security.GeneralSecurityException;

import com.lorrinor.otml.OtmlApplication;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {

    /**
     * Creates the shared generator on the first call and reuses it afterwards. i is the byte
     * count, so 0 yields an empty array and a negative count throws NegativeArraySizeException.
     */
    public static byte[] randomBytes(int i) throws NoSuchAlgorithmException {
        if (CipherUtils.secureRandom == null) {
            CipherUtils.secureRandom = SecureRandom.getInstance("SHA1PRNG");
        }
        byte[] b = new byte[i];
        CipherUtils.secureRandom.nextBytes(b);
        return b;
    }

    /**
     * Each call builds a fresh decrypting cipher from the application key and IV, so two streams
     * never share cipher state.
     */
    public static CipherInputStream newDecryptingStream(InputStream stream) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        return new CipherInputStream(stream, CipherUtils.createDecryptCipher(OtmlApplication.getSymmetricCipherKey(), OtmlApplication.getSymmetricCipherIv()));
    }

    /**
     * Returns a newly initialized cipher on every call. A Cipher holds running state, so one
     * instance should serve one decryption at a time.
     */
    public static Cipher createDecryptCipher(byte[] symmetricCipherKey, byte[] symmetricCipherIv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // AES cipher with CBC mode and PKCS7 padding
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(symmetricCipherIv);
        // The key length decides the AES variant, and the IV must be 16 bytes.
        instance.init(Cipher.DECRYPT_MODE, new SecretKeySpec(symmetricCipherKey, "AES"), ivParameterSpec);
        return instance;
    }

    public static Cipher createEncryptCipher(byte[] symmetricCipherKey, byte[] symmetricCipherIv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // AES cipher with CBC mode and PKCS7 padding
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(symmetricCipherIv);
        // The same key and IV rules apply as in createDecryptCipher.
        instance.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(symmetricCipherKey, "AES"), ivParameterSpec);
        return instance;
    }

    /**
     * When security is enabled, any failure becomes a SecurityException. Otherwise the input array
     * comes back as it is, so data written without encryption still reads back.
     */
    public static byte[] decryptSafely(final byte[] value) {
        try {
            return decrypt(value, OtmlApplication.getSymmetricCipherKey(), OtmlApplication.getSymmetricCipherIv());
        } catch (Exception ex) {
            if (OtmlApplication.isSecurityEnabled()) {
                throw new SecurityException(ex.getMessage(), ex);
            }
            return value;
        }
    }

    /**
     * Checked cipher exceptions such as BadPaddingException reach the caller unwrapped.
     */
    public static byte[] decrypt(final byte[] value, byte[] keyBytes, byte[] ivBytes) throws GeneralSecurityException {
        try {
            return createDecryptCipher(keyBytes, ivBytes).doFinal(value);
        } catch (Throwable ex) {
            // sneakyThrow never returns; this throw only tells the compiler that the path ends
            // here.
            throw sneakyThrow(ex);
        }
    }

    /**
     * When security is off, the same array instance comes back unencrypted.
     */
    public static byte[] encryptIfEnabled(final byte[] value) {
        if (!OtmlApplication.isSecurityEnabled()) {
            return value;
        }
        try {
            return encrypt(value,OtmlApplication.getSymmetricCipherKey(),OtmlApplication.getSymmetricCipherIv());
        } catch (Exception ex) {
            throw new SecurityException(ex.getMessage(), ex);
        }
    }

    /**
     * PKCS7 always adds padding, so the output length is the next multiple of 16 above the input
     * length: 5 bytes give 16, and 16 bytes give 32.
     */
    public static byte[] encrypt(final byte[] value, byte[] keyBytes, byte[] ivBytes)  throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
            return createEncryptCipher(keyBytes, ivBytes).doFinal(value);
    }

    /**
     * Returns a 16-byte digest. A missing algorithm is rethrown as an unchecked RuntimeException,
     * so callers need no try block.
     */
    public static byte[] md5(final byte[] value) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            return digest.digest(value);
        }
        catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns a 32-byte digest for the provider name "SHA256". A lookup failure surfaces as a
     * RuntimeException.
     */
    public static byte[] sha256(final byte[] value) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA256");
            return digest.digest(value);
        }
        catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Hashes value followed by each array in others as one stream, so sha256Concat({1}, {2, 3})
     * equals sha256({1, 2, 3}). With no others it equals sha256(value).
     */
    public static byte[] sha256Concat(final byte[] value, final byte[]... others) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA256");
            if (others.length == 0) {
                return digest.digest(value);
            }
            digest.update(value);
            for (int length = others.length, i = 0; i < length; ++i) {
                digest.update(others[i]);
            }
            return digest.digest();
        }
        catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    // Rethrows any throwable without wrapping it, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged and
        // checked exceptions pass without being declared.
        throw (T) thrown;
    }


    /**
     * Shared and publicly writable; it stays null until randomBytes first runs.
     */
    public static SecureRandom secureRandom = null;;
    public static final PublicKey publicKey;


    static {
        // Runs once at class load. A failure here aborts class initialization, so every later use
        // of the class fails too.
        try {
            //obtain RSA public key object from OTML generated parameters
            BigInteger modulus=OtmlApplication.getPublicKeyModulus();
            BigInteger exponent=OtmlApplication.getPublicKeyExponent();
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus,exponent);
            publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(keySpec);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }


}
