/*
 * Keeps one RSA key pair per AuthType in the Android KeyStore and works out whether the device can
 * offer biometric unlock. Every key operation finds its entry through getKeyAlias, so creation,
 * encryption, decryption, verification, lookup and deletion all reach the same alias for a given
 * type. Data is sealed with the public key by encryptWithPublicKey. It is opened later by a cipher
 * from createDecryptCipher, whose doFinal goes through finishCipher. The availability checks, the
 * stored flag file and hasStoredKeys decide whether that path is used at all.
 */
package com.jalrevel.mobiletoken.fingerprint;

import text.StringUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import androidx.activity.h0_2;
import androidx.appcompat.view.EncryptDecryptKeySpec;
import androidx.appcompat.view.RsaKeySize;
import androidx.appcompat.widget.p1_2;
import androidx.appcompat.widget.KeyStoreClasses;
import androidx.appcompat.widget.KeyStoreErrors;
import androidx.core.widget.KeyStoreExceptions;
import androidx.lifecycle.d0_2;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.SecureStorage;

import androidx.core.content.ContextCompat;

import app.fingerprint.LayoutHelper;
import app.fingerprint.UserNotAuthFactory;

import app.trace.TraceDispatcher;

import ralleria.ConfigHolder;

import app.crypto.CryptoUtils;

import fingerprints.FingerprintSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.mobiletoken.event.TraceEvent;

import org.json.JSONArray;
import org.json.JSONObject;

/*Android KeyStore keys protected by fingerprint, face or passcode authentication*/

@SuppressLint("GetInstance")
public final class FingerprintKeys {
    /**
     * Reset to null by deleteKeys, so any cached answer about the keys is dropped once they are
     * removed. It is volatile so the reset is seen by other threads.
     */
    public static volatile Boolean cachedKeyState;

    /**
     * Marks the given event fatal and gives it a fixed command label plus a label derived from the
     * exception. It is then prepared, finished after the dispatcher is fetched, and dispatched
     * through the application's trace manager.
     */
    public static void reportInvalidatedKey(Exception exception, TraceEvent traceEvent) {
        traceEvent.setFatal(true);
        traceEvent.setEventName("fingerprint_key_invalidated");
        traceEvent.addLabel("ChangePinActionCommand");
        traceEvent.addLabel(h0_2.M(exception));
        traceEvent.prepare();

        TraceDispatcher ndTracer = OtmlApplication.getTraceManager();
        traceEvent.finish();
        ndTracer.dispatch(traceEvent);
    }

    /**
     * Only acts on API 26. It reads a saved JSON list of fingerprints from SecureStorage and
     * compares it with the live list from getEnrolledFingerprints. It returns true only when the
     * two differ. Nothing saved, another SDK level, or any parse failure all give false, so an
     * unreadable record counts as unchanged.
     */
    public static boolean hasFingerprintsChanged() {
        if (Build.VERSION.SDK_INT == 26) {
            String preSavedString;
            // Reads under the SecureStorage class lock so the read cannot interleave with other
            // code that locks the same class.
            synchronized (SecureStorage.class) {
                String preKey = "kcUKD124";
                preSavedString = SecureStorage.get(preKey);
            }

            // Compare the saved set of enrolled fingerprints with the current one
            if (preSavedString != null) {
                try {
                    JSONArray preSavedFingersJson = new JSONArray(preSavedString);
                    JSONArray currentFingersJson = getEnrolledFingerprints();

                    List<JSONObject> preSaved = d0_2.l(preSavedFingersJson);
                    List<JSONObject> current = d0_2.l(currentFingersJson);

                    boolean eq = false;

                    // Both lists null counts as unchanged. Exactly one null counts as changed.
                    // Otherwise List.equals on the two lists decides.
                    if (preSaved == null && current == null) {
                        eq = true;
                    } else if (!(preSaved == null ^ current == null)) {
                        eq = preSaved.equals(current);
                    }

                    return !eq;
                } catch (Exception ignore) {
                }
            }
        }

        return false;
    }

    /**
     * Runs doFinal on a cipher from createDecryptCipher. A failure whose cause is an Android
     * KeyStoreException with a message mentioning "authenticated" is turned into
     * UserNotAuthenticatedException, so callers can prompt the user and retry. Any other failure
     * is rethrown as it came.
     */
    @SuppressLint("NewApi")
    public static byte[] finishCipher(Cipher cipher, byte[] input) throws UserNotAuthenticatedException, BadPaddingException, IllegalBlockSizeException {
        byte[] result;


        try {
            result = cipher.doFinal(input);
        } catch (Exception e) {
            // A KeyStore error about authentication is reported as UserNotAuthenticatedException
            Throwable t = e.getCause();
            if (t != null) {
                // The cause is matched by the text of its class name rather than by type, so any
                // class whose name contains both "android" and "KeyStoreException" qualifies.
                if (t.getClass().getName().contains("android") && t.getClass().getName().contains("KeyStoreException") && StringUtils.contains(t.getMessage(), "authenticated")) {
                    KeyStoreClasses.userNotAuthenticated();
                    throw UserNotAuthFactory.createUserNotAuthenticated(t.getMessage(), t);
                }
            }

            throw e;
        }

        return result;
    }

    /**
     * Loads the KeyStore and initialises an RSA/ECB/PKCS1Padding decrypt cipher with this type's
     * private key. The actual decryption happens later through finishCipher.
     */
    public static Cipher createDecryptCipher(AuthType authType) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The entry is read with a null password. For a missing alias getKey returns null, and the
        // cipher is then initialised with null.
        PrivateKey key = (PrivateKey)keyStore.getKey(getKeyAlias(authType), (char[])null);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher;
    }

    /**
     * Encrypts with the public half of the alias's certificate. With a 2048-bit modulus, PKCS#1
     * v1.5 padding limits the input to 256 − 11 = 245 bytes.
     */
    public static byte[] encryptWithPublicKey(byte[] input, AuthType authType) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            String alias = getKeyAlias(authType);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            Key certKey = keyStore.getCertificate(alias).getPublicKey();
            // Rebuilding the key from its X.509 encoding through KeyFactory gives a plain RSA
            // public key, so the cipher works on a key object outside the Android KeyStore
            // provider.
            X509EncodedKeySpec ks = new X509EncodedKeySpec(certKey.getEncoded());

            PublicKey key = kf.generatePublic(ks);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(input);
        } catch (Throwable e) {
            // A missing alias makes getCertificate return null, so getPublicKey throws a
            // NullPointerException. That exception, and any checked ones, leave unwrapped through
            // sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    @SuppressLint("NewApi")
    public static void createKeyPair(AuthType authType) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        String alias = getKeyAlias(authType);
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

        // Builds a spec for this alias and sets ECB mode and PKCS1 padding so the pair fits the
        // "RSA/ECB/PKCS1Padding" ciphers used for encryption and decryption.
        KeyGenParameterSpec.Builder algorithmParameterSpec = RsaKeySize.withKeySize2048(p1_2.a(EncryptDecryptKeySpec.b(alias)))
                .setBlockModes("ECB")
                .setEncryptionPaddings("PKCS1Padding");

        // The auth type adds its own settings to the builder; this has to happen before build(),
        // which fixes the spec.
        authType.configure(algorithmParameterSpec);

        kpg.initialize(algorithmParameterSpec.build());

        System.currentTimeMillis();

        kpg.generateKeyPair();
    }

    /**
     * Packs four random bytes into an unsigned 32-bit value, takes it modulo 999999 and left-pads
     * it to six digits. For example, bytes 00 00 03 E8 give 1000, which becomes "001000". Results
     * therefore run from "000000" to "999998".
     */
    public static String nextRandomCode() {
        // Get 4 random bytes
        byte[] randomBytes = new byte[4];
        CryptoUtils.random.nextBytes(randomBytes);
        // Convert bytes to long
        long longRand = (((long) (randomBytes[0] & 0xFF) << 8 | (long) (randomBytes[1] & 0xFF)) << 8
                | (long) (randomBytes[2] & 0xFF)) << 8 | (randomBytes[3] & 0xFF);
        // 10^6
        BigInteger max = BigInteger.TEN.pow(6);
        // Take a remainder of a division by 10^6 - 1
        String sp = String.valueOf(longRand % (max.subtract(BigInteger.ONE)).longValue());
        // Add leading zeros
        int numZeros = 6;
        return StringUtils.padLeft(sp, numZeros, '0');
    }

    // region Fingerprint related

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi", "SoonBlockedPrivateApi"})
    @TargetApi(23)
    public static JSONArray getEnrolledFingerprints() {
        // Takes a snapshot of enrolled fingerprints as a JSON array of objects with keys i (finger
        // id), n (name), g (group id) and d (device id), in the order the platform lists them.
        // Null entries are skipped. Null is returned when the platform list is null or when any
        // step fails, such as a missing service, a missing hidden method or an unexpected return
        // type.
        try {
            // Android M and above supports fingerprints.
            OtmlApplication app = OtmlApplication.getApplication();
            FingerprintManager fingerprintManager = (FingerprintManager) app.getSystemService("fingerprint");
            // Now call getEnrolledFingerprints() using reflection
            Method getEnrolledFingerprints = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
            Object fingerprintList = getEnrolledFingerprints.invoke(fingerprintManager);

            // Next, read the fields of each Fingerprint using reflection.
            if (fingerprintList != null) {

                Class<?> fingerprintClass = Class.forName("android.hardware.fingerprint.Fingerprint");
                Method getName = fingerprintClass.getDeclaredMethod("getName");
                Method getGroupId = fingerprintClass.getDeclaredMethod("getGroupId");
                Method getDeviceId = fingerprintClass.getDeclaredMethod("getDeviceId");
                Method getFingerId = fingerprintClass.getDeclaredMethod("getFingerId");


                JSONArray jsonArray = new JSONArray();

                for (Object fingerprint : (List<?>) fingerprintList) {
                    if (fingerprint != null) {
                        // For each fingerprint, store its id, name, group id and device id
                        Integer fingerId = (Integer) getFingerId.invoke(fingerprint);
                        String name = String.valueOf(getName.invoke(fingerprint));
                        Integer groupId = (Integer) getGroupId.invoke(fingerprint);
                        Long deviceId = (Long) getDeviceId.invoke(fingerprint);

                        JSONObject fingerObj = new JSONObject();

                        fingerObj.put("i", fingerId);
                        fingerObj.put("n", name);
                        fingerObj.put("g", groupId);
                        fingerObj.put("d", deviceId);

                        jsonArray.put(fingerObj);
                    }
                }

                return jsonArray;
            }
        } catch (Throwable ex) {
        }

        return null;
    }

    /**
     * Concatenates a fixed prefix, the enum name, the configured salt and the device's ANDROID_ID,
     * hashes the UTF form with SHA-256, and passes the digest with 6 to h0_2.o0. The alias is
     * recomputed on every call and never stored, so it depends on the salt and ANDROID_ID at the
     * time of the call.
     */
    public static String getKeyAlias(AuthType authType) {
        String alias = h0_2.R(new byte[]{79, 84, 77, 76});
        alias += authType.name() + ConfigHolder.keys.fingerprintSalt + Settings.Secure.getString(OtmlApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] aliasBytes = h0_2.z(alias);
        SecureRandom random = CryptoUtils.random;
        MessageDigest digest;
        try {
            // A missing digest algorithm is wrapped in an unchecked RuntimeException, so callers
            // see no checked exception.
            digest = MessageDigest.getInstance("SHA256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // Create KeyStore 'like' alias to hide information inside keychain
        return h0_2.o0(6, digest.digest(aliasBytes));
    }

    /**
     * Returns false unless isFingerprintReady or isFaceAvailable passes first. When fingerprint
     * hardware is found, at least one enrolled finger is also required. Without that hardware, API
     * 29 and later fall back to BiometricManager.canAuthenticate() returning 0 (success). Any
     * exception yields false.
     */
    @SuppressLint("NewApi")
    public static boolean isFingerprintAvailable() {
        try {
            if (isFingerprintReady() || isFaceAvailable()) {
                Context activity = OtmlApplication.getContext();
                FingerprintManager manager;
                boolean hardwareDetected = Build.VERSION.SDK_INT >= 23
                        && (manager = FingerprintSupport.getFingerprintManager(activity)) != null
                        && FingerprintSupport.isHardwareDetected(manager);
                if (!hardwareDetected) {
                    if (Build.VERSION.SDK_INT > 28) {
                        if (androidx.biometric.BiometricManager.from(activity).canAuthenticate() == 0) {
                            return true;
                        }
                    }
                    return false;
                }

                // Hardware is present here, so the answer rests on enrolment alone. A sensor with
                // no enrolled finger gives false even when face unlock would pass.
                if (Build.VERSION.SDK_INT >= 23) {
                    FingerprintManager enrolledManager = FingerprintSupport.getFingerprintManager(activity);
                    return enrolledManager != null && FingerprintSupport.hasEnrolledFingerprints(enrolledManager);
                }

                return false;
            }
        } catch (Exception ignore) {
        }

        return false;
    }

    /**
     * Checks hardware, permissions and, for face, the authenticator status, but not fingerprint
     * enrolment. hasStoredKeys and deleteKeys are gated on this.
     */
    public static boolean isBiometricAvailable() {
        return isFingerprintReady() || isFaceAvailable();
    }

    /**
     * Works on API 29 and later only. It needs the face feature in the system feature list,
     * USE_BIOMETRIC granted, and canAuthenticate() returning 0 (success) or 11 (none enrolled), so
     * a face sensor with nothing enrolled still counts. The loop stops at the first face feature
     * it finds, and any failure yields false.
     */
    public static boolean isFaceAvailable() {
        try {
            if (Build.VERSION.SDK_INT > 28) {
                Context context = OtmlApplication.getContext();
                ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;

                if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                    FeatureInfo[] availableFeatures = context.getPackageManager().getSystemAvailableFeatures();

                    if (availableFeatures != null && availableFeatures.length > 0) {
                        for (int i = 0; i < availableFeatures.length; i++) {
                            if ("android.hardware.biometrics.face".equals(availableFeatures[i].name)) {
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) {
                                    return false;
                                }
                                androidx.biometric.BiometricManager biometricManager = androidx.biometric.BiometricManager.from(context);

                                if (biometricManager.canAuthenticate() == 0 || biometricManager.canAuthenticate() == 11) {
                                    return true;
                                }

                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }

        return false;
    }

    /**
     * True when USE_FINGERPRINT is granted and the FingerprintManager reports hardware. Enrolment
     * is not checked here.
     */
    public static boolean isFingerprintReady() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Context context = OtmlApplication.getContext();
                ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;

                if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 23) {
                        FingerprintManager manager = FingerprintSupport.getFingerprintManager(context);
                        return manager != null && FingerprintSupport.isHardwareDetected(manager);
                    }
                }
            }
        } catch (Exception ignore) {
        }

        return false;
    }
    // endregion

    // region Public APIs

    public static boolean isTouchIdEnabled(Integer userId) {
        // A null userId is treated as user 0. The method reads that user's flag file and decrypts
        // it with the configured base key and IV. It returns true only when the plaintext is
        // exactly "touchid". A missing or undecryptable file falls back to hasStoredKeys, so an
        // existing key pair counts as enabled.
        int muti = userId == null ? 0 : userId;

        byte[] key = ConfigHolder.keys.baseKey;
        byte[] iv = ConfigHolder.keys.baseIv;

        String atKey = androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat.numbered(muti, "mt");
        File file = new File(OtmlApplication.getContext().getDir("rsh_" + atKey, 0), "at_mt" + ".bin");
        // The directory is created even for a read. If it cannot be made, a RuntimeException is
        // thrown instead of falling back.
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            throw new RuntimeException(androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat.prefixed(file.getParentFile(), "Can't create the directory: "));
        }

        byte[] encryptedValue = null;
        try {
            FileInputStream fileInput = null;
            try {
                fileInput = new FileInputStream(file);
                byte[] encryptedData = d0_2.e(fileInput);

                encryptedValue = CipherUtils.decrypt(encryptedData, key, iv);
            } finally {
                // Runs even when reading or decryption throws, and receives null when opening the
                // file failed.
                d0_2.a(fileInput);
            }
        } catch (IOException | GeneralSecurityException ignored) {
        }

        // Holds the decrypted plaintext. Any text other than "touchid" reads as disabled without
        // consulting the KeyStore.
        if (encryptedValue != null) {
            String contentRaw = new String(encryptedValue, StandardCharsets.UTF_8);
            return "touchid".equals(contentRaw);
        }

        return hasStoredKeys();
    }

    /**
     * Both the fingerprint and the passcode aliases must be present, so one without the other
     * counts as no keys. Entries are not tested for usability here; verifyKey does that.
     */
    public static boolean hasStoredKeys() {
        try {
            if (!isBiometricAvailable()) {
                return false;
            }

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            String fAlies = getKeyAlias(AuthType.fingerprint);
            String pAlies = getKeyAlias(AuthType.passcode);
            return keyStore.containsAlias(fAlies) && keyStore.containsAlias(pAlies);
        } catch (GeneralSecurityException | IOException ignore) {
        }

        return false;
    }

    /**
     * Each entry is deleted in its own try, so a failure on the fingerprint alias still lets the
     * passcode alias be removed. cachedKeyState is reset even when loading the KeyStore failed. It
     * is not reset when no biometric is available, since that case returns early.
     */
    public static void deleteKeys() {
        if (!isBiometricAvailable()) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            try {
                keyStore.deleteEntry(getKeyAlias(AuthType.fingerprint));
            } catch (Exception ignore) {
            }

            try {
                keyStore.deleteEntry(getKeyAlias(AuthType.passcode));
            } catch (Exception ignore) {
            }
        } catch (GeneralSecurityException | IOException ignore) {
        }

        cachedKeyState = null;
    }

    /**
     * Passes when the alias has both a private key and a certificate and a decrypt cipher can be
     * initialised with that key. A not-authenticated error counts as success, because the key is
     * present and guarded. KeyPermanentlyInvalidatedException is rethrown, and an Android
     * KeyStoreException cause gets one retry after a pause.
     */
    @SuppressLint("NewApi")
    public static void verifyKey(String alias) throws GeneralSecurityException, IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            PrivateKey key = (PrivateKey) keyStore.getKey(alias, null);

            Certificate certificate = keyStore.getCertificate(alias);

            // Initialising a decrypt cipher shows whether the key is still usable
            if (key != null && certificate != null) {
                try {
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.DECRYPT_MODE, key);
                } catch (Exception e) {
                    if (KeyStoreErrors.isUserNotAuthenticated(e)) {
                        // The key requires authentication, so it is in place
                        return;
                    }

                    if (e instanceof KeyPermanentlyInvalidatedException) {
                        throw e;
                    }

                    Throwable t = e.getCause();
                    if (t != null) {
                        if (t.getClass().getName().contains("android") && t.getClass().getName().contains("KeyStoreException")) {
                            // Give a timeslot for KeyStore
                            try {
                                // The pause is 100 ms before the single retry. An interrupt ends
                                // the wait early and the retry still runs.
                                Thread.sleep(100);
                            } catch (InterruptedException ignored) {
                            }

                            // Retry once more
                            try {
                                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                                cipher.init(Cipher.DECRYPT_MODE, key);
                            } catch (UserNotAuthenticatedException ignored) {
                                // The key requires authentication, so it is in place
                                return;
                            } catch (InvalidKeyException invalidKey) {
                                throw invalidKey;
                            } catch (Exception error) {
                                throw error;
                            }

                            // The retry initialised the cipher, so the key is usable.
                            return;
                        }
                    }

                    // A different exception, just rethrow it
                    throw e;
                }

                return;
            }

            // Key and certificate both missing means the entry does not exist at all.
            if (key == null && certificate == null) {
                throw new KeyNotFoundException("Mobile token key '" + alias + "' not found");
            }

            LayoutHelper.doNothing();

            // Reached when only one of the key and certificate is missing, which is reported as an
            // unrecoverable key.
            throw KeyStoreExceptions.unrecoverableKey("Mobile token key '" + alias + "' has either null key: " + key + " or null certificate: " + certificate);
        } catch (Throwable e) {
            // Rethrows the original exception object unwrapped, including KeyNotFoundException and
            // the checked KeyStore errors.
            throw sneakyThrow(e);
        }
    }

    // endregion

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)" to end a
        // path.
        throw (T) thrown;
    }
}
