package standin;

import android.os.SystemClock;
import android.security.KeyStoreException;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;

/**
 * Stand-in for the device's keystore: the JCA provider "AndroidKeyStore" and the keystore service
 * behind it, which Robolectric lacks. Keys live in memory, one device per install(): a KeyStore of
 * RSA key pairs by alias, a key-pair generator that takes a KeyGenParameterSpec (key size, user
 * authentication, validity, invalidation by a new enrolment), and RSA/ECB/PKCS1Padding through the
 * private keys it made (in a second provider, AndroidKeyStoreBCWorkaround, ahead of the others as
 * on Android). As the device's keystore does, a key that needs the user opens only after
 * an authentication: a key with a validity within that many seconds of the last one (a finger or
 * the device credential), a key without one (a biometric key) once per operation, for the
 * operations begun before the finger was accepted; a biometric key made to be invalidated by a new
 * enrolment is invalid for good after one. The host (it.fenlatec.AppHost) installs it and tells it
 * of the user's authentications and enrolments.
 */
public final class AndroidKeyStore extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private static final Map<String, Entry> entries = new LinkedHashMap<>();
    private static final Set<Decrypt> waiting = Collections.newSetFromMap(new WeakHashMap<>());
    private static long lastAuthentication = -1;

    public AndroidKeyStore() {
        super(NAME, "1.0", "in-memory stand-in for the device's keystore");
        put("KeyStore." + NAME, Store.class.getName());
        // Only RSA key pairs are made here; Android's keystore also generates EC pairs and,
        // through KeyGenerator, symmetric keys.
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    /**
     * The operations with the keystore's keys, in a provider of their own ahead of the others, as
     * Android installs them, so that its answer to its own keys (an invalidated key, a user not
     * authenticated) is the one the caller sees.
     */
    public static final class Operations extends Provider {
        static final String NAME = "AndroidKeyStoreBCWorkaround";

        public Operations() {
            super(NAME, "1.0", "operations with the keys of the device's keystore");
            put("Cipher.RSA/ECB/PKCS1Padding", Decrypt.class.getName());
            put("Cipher.RSA/ECB/PKCS1Padding SupportedKeyClasses", StoreKey.class.getName());
        }
    }

    /** A new device: an empty keystore, no authentication yet; registered in place of any earlier one. */
    public static synchronized void install() {
        entries.clear();
        waiting.clear();
        lastAuthentication = -1;
        Provider installed = Security.getProvider(NAME);
        if (installed == null || installed.getClass() != AndroidKeyStore.class) {
            Security.removeProvider(NAME);
            Security.removeProvider(Operations.NAME);
            Security.addProvider(new AndroidKeyStore());
            Security.insertProviderAt(new Operations(), 1);
        }
    }

    /** The user authenticated now: with a finger (biometric), or with the device credential. */
    public static synchronized void authenticated(boolean biometric) {
        lastAuthentication = SystemClock.elapsedRealtime();
        for (Decrypt operation : waiting) {
            operation.authorized |= biometric;
        }
    }

    /** A new finger was enrolled: the biometric keys made to be invalidated by it are. */
    public static synchronized void enrolled() {
        for (Entry entry : entries.values()) {
            entry.invalidated |= entry.invalidatedByEnrollment && entry.biometricOnly;
        }
    }

    /** A key pair with the authentication its spec asks for. */
    static final class Entry {
        final KeyPair pair;
        final Date created = new Date();
        final boolean authenticationRequired;
        final int validitySeconds;
        final boolean biometricOnly;
        final boolean invalidatedByEnrollment;
        boolean invalidated;

        Entry(KeyPair pair, KeyGenParameterSpec spec) {
            this.pair = pair;
            authenticationRequired = spec.isUserAuthenticationRequired();
            validitySeconds = spec.getUserAuthenticationValidityDurationSeconds();
            biometricOnly = (spec.getUserAuthenticationType() & KeyProperties.AUTH_DEVICE_CREDENTIAL) == 0;
            invalidatedByEnrollment = spec.isInvalidatedByBiometricEnrollment();
        }
    }

    /** The private key as the keystore hands it out: a handle, its material stays inside. */
    public static final class StoreKey implements PrivateKey {
        private static final long serialVersionUID = 1L;
        final transient Entry entry;

        StoreKey(Entry entry) {
            this.entry = entry;
        }

        @Override
        public String getAlgorithm() {
            return "RSA";
        }

        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    /** The self-signed certificate of a key pair: its public key. */
    static final class StoreCertificate extends Certificate {
        private static final long serialVersionUID = 1L;
        private final transient PublicKey key;

        StoreCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override
        public byte[] getEncoded() {
            // Unlike a certificate from Android's keystore, this one has no encoding and cannot be
            // verified.
            throw new UnsupportedOperationException();
        }

        @Override
        public void verify(PublicKey key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            return "certificate of " + key;
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The stream and password are ignored; Android's keystore throws IllegalArgumentException
         * for a non-null stream.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            synchronized (AndroidKeyStore.class) {
                Entry entry = entries.get(alias);
                return entry == null ? null : new StoreKey(entry);
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            synchronized (AndroidKeyStore.class) {
                Entry entry = entries.get(alias);
                return entry == null ? null : new StoreCertificate(entry.pair.getPublic());
            }
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[] {certificate};
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            synchronized (AndroidKeyStore.class) {
                Entry entry = entries.get(alias);
                return entry == null ? null : entry.created;
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            synchronized (AndroidKeyStore.class) {
                return entries.containsKey(alias);
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (AndroidKeyStore.class) {
                entries.remove(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (AndroidKeyStore.class) {
                return Collections.enumeration(new java.util.ArrayList<>(entries.keySet()));
            }
        }

        @Override
        public int engineSize() {
            synchronized (AndroidKeyStore.class) {
                return entries.size();
            }
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Android's keystore also imports keys and trusted certificates; here every entry
            // comes from the key-pair generator.
            throw new UnsupportedOperationException("keys are made by the key-pair generator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the key-pair generator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("keys are made by the key-pair generator");
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the keystore is not exported");
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // Android's generator throws IllegalArgumentException for a bare key size, not
            // UnsupportedOperationException.
            throw new UnsupportedOperationException("a KeyGenParameterSpec names the key");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // Only KeyGenParameterSpec is taken; Android's generator also accepts the older
            // KeyPairGeneratorSpec.
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is needed");
            }
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (spec == null) {
                throw new IllegalStateException("not initialized");
            }
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(new RSAKeyGenParameterSpec(spec.getKeySize() > 0 ? spec.getKeySize() : 2048,
                        RSAKeyGenParameterSpec.F4));
                Entry entry = new Entry(generator.generateKeyPair(), spec);
                synchronized (AndroidKeyStore.class) {
                    entries.put(spec.getKeystoreAlias(), entry);
                }
                return new KeyPair(entry.pair.getPublic(), new StoreKey(entry));
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** RSA/ECB/PKCS1Padding with a private key of this keystore. */
    public static final class Decrypt extends CipherSpi {
        private Cipher cipher;
        private Entry entry;
        boolean authorized;

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            if (!(key instanceof StoreKey)) {
                throw new InvalidKeyException("not a key of this keystore");
            }
            // The key's purposes and paddings are not checked; Android's keystore refuses an
            // operation that the key's spec did not allow.
            Entry entry = ((StoreKey) key).entry;
            synchronized (AndroidKeyStore.class) {
                if (entry.invalidated) {
                    throw new KeyPermanentlyInvalidatedException("Key permanently invalidated");
                }
                if (entry.authenticationRequired && entry.validitySeconds > 0 && (lastAuthentication < 0
                        || SystemClock.elapsedRealtime() - lastAuthentication > entry.validitySeconds * 1000L)) {
                    throw new UserNotAuthenticatedException("User not authenticated");
                }
                authorized = false;
                if (entry.authenticationRequired && entry.validitySeconds <= 0) {
                    waiting.add(this);
                }
            }
            try {
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
            } catch (java.security.GeneralSecurityException e) {
                throw new InvalidKeyException(e);
            }
            cipher.init(opmode, entry.pair.getPrivate());
            this.entry = entry;
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException {
            engineInit(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, java.security.AlgorithmParameters params, SecureRandom random) throws InvalidKeyException {
            engineInit(opmode, key, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int length) {
            return cipher.update(input, offset, length);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException {
            return cipher.update(input, offset, length, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int length) throws IllegalBlockSizeException, BadPaddingException {
            synchronized (AndroidKeyStore.class) {
                if (entry.authenticationRequired && entry.validitySeconds <= 0 && !authorized) {
                    // as the keystore answers an operation that no authentication has authorized
                    throw (IllegalBlockSizeException) new IllegalBlockSizeException().initCause(new KeyStoreException(
                            KeyStoreException.ERROR_USER_AUTHENTICATION_REQUIRED, "Key user not authenticated"));
                }
                authorized = false;
            }
            return cipher.doFinal(input, offset, length);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            byte[] result = engineDoFinal(input, offset, length);
            System.arraycopy(result, 0, output, outputOffset, result.length);
            return result.length;
        }

        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            return 0;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return cipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return null;
        }

        @Override
        protected java.security.AlgorithmParameters engineGetParameters() {
            return null;
        }
    }
}
