/*
 * Resolves OTML action parameters into name/value pairs. It first checks the parameter's source
 * component ("otml_mobile_token" or "otml_device") and then its flag. Most mobile token flags read
 * a small file from the private "rsh_mt0" directory and decrypt it with the configured base key
 * and IV. When the file can't be read, they fall back to "-", false or a computed default. The two
 * sign flags share the signState object, so one challenge is paired with one OTP, and that field
 * must be set before either flag is resolved. An unknown component or flag yields null.
 */
package app.mobiletoken;

import android.content.Context;

import androidx.activity.h0_2;
import androidx.lifecycle.d0_2;
import androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat;
import androidx.recyclerview.widget.r1_2;

import app.action2.ActionParameter;
import app.action2.ParameterResolver;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.fingerprint.KeyNotFoundException;
import com.jalrevel.mobiletoken.util.MtBrokenException;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.LockScreenType;
import com.lorrinor.otml.util.NameValuePair;
import ralleria.ConfigHolder;
import ralleria.CryptoKeys;
import app.crypto.CryptoUtils;
import token.MobileTokenService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

public final class MobileTokenPropertyResolver implements ParameterResolver {
	/**
	 * Assigned from outside and dereferenced without a null check in getSignActionParameter, so it
	 * must be non-null before a sign flag is resolved.
	 */
	public SignActionState signState;

	@Override
	public NameValuePair resolve(OtmlActivity activity, ActionParameter parameter) {
		// srcId and flag are the receivers of equals in the mobile token branch, so a null there
		// throws; the device branch compares literal-first and tolerates a null flag.
		String componentId = parameter.srcId;
		String flag = parameter.flagForSrc;
		
		// ------------------ otml_mobile_token ------------------
		if (componentId.equals("otml_mobile_token")) {
			if (flag.equals("activation_id")) {
				String name = parameter.name;
				String value = "-";
				// The same base key and IV serve every file in "rsh_mt0", including the one
				// SecretEncryptTask writes.
				CryptoKeys keys = ConfigHolder.keys;
				byte[] storageKey = keys.baseKey;
				byte[] storageIv = keys.baseIv;
				File dir = OtmlApplication.getContext().getDir("rsh_mt0", Context.MODE_PRIVATE);
				// getDir normally creates the directory; this throws only when it is still missing
				// and can't be made.
				if (!dir.exists() && !dir.mkdirs()) {
					throw new RuntimeException(PrefixConcat.prefixed(dir, "Can't create the directory: "));
				}

				// Only hand out the activation id if the stored activation state
				// could be read and is at least 2.
				boolean keysAllowed = false;
				// Any failure (missing file, failed decryption, non-numeric text) leaves this at
				// 0, which is below the threshold.
				int activationStateRaw = 0;
				FileInputStream stream = null;
				try {
					stream = new FileInputStream(new File(dir, "acst.bin"));
					byte[] encrypted = d0_2.e(stream);
					byte[] decrypted = CipherUtils.decrypt(encrypted, storageKey, storageIv);
					d0_2.a(stream);
					// Nulling the stream after passing it to d0_2.a keeps the finally block from
					// passing the same stream a second time.
					stream = null;
					activationStateRaw = Integer.parseInt(h0_2.R(decrypted));
				} catch (Exception ignored) {
					// state not readable, treated as 0
				} finally {
					d0_2.a(stream);
				}
				// A stored "2" or "3" allows the id; a stored "1" or an unreadable file gives "-".
				keysAllowed = activationStateRaw >= 2;

				if (keysAllowed) {
					try {
						// If h0_2.u throws MtBrokenException, value stays "-".
						value = h0_2.u();
					} catch (MtBrokenException ignored) {
					}
				}
				return new NameValuePair(name, value);
			} else if (flag.equals("old_activation_id")) {
				CryptoKeys keys = ConfigHolder.keys;
				byte[] storageKey = keys.baseKey;
				byte[] storageIv = keys.baseIv;
				File dir = OtmlApplication.getContext().getDir("rsh_mt0", Context.MODE_PRIVATE);
				if (!dir.exists() && !dir.mkdirs()) {
					throw new RuntimeException(PrefixConcat.prefixed(dir, "Can't create the directory: "));
				}
				FileInputStream stream = null;
				String rawValue = null;
				try {
					stream = new FileInputStream(new File(dir, "6xm5.bin"));
					byte[] encrypted = d0_2.e(stream);
					byte[] decrypted = CipherUtils.decrypt(encrypted, storageKey, storageIv);
					d0_2.a(stream);
					stream = null;
					rawValue = h0_2.R(decrypted);
				} catch (Exception ignored) {
				} finally {
					d0_2.a(stream);
				}
				
				// An unreadable or missing file leaves rawValue null, which is reported as "-".
				return new NameValuePair(parameter.name, rawValue != null ? rawValue : "-");
			} else if (flag.equals("is_active")) {
				CryptoKeys keys = ConfigHolder.keys;
				byte[] storageKey = keys.baseKey;
				byte[] storageIv = keys.baseIv;
				File dir = OtmlApplication.getContext().getDir("rsh_mt0", Context.MODE_PRIVATE);
				if (!dir.exists() && !dir.mkdirs()) {
					throw new RuntimeException(PrefixConcat.prefixed(dir, "Can't create the directory: "));
				}

				int activationStateRaw = 0;
				FileInputStream stream = null;
				try {
					stream = new FileInputStream(new File(dir, "acst.bin"));
					byte[] encrypted = d0_2.e(stream);
					byte[] decrypted = CipherUtils.decrypt(encrypted, storageKey, storageIv);
					d0_2.a(stream);
					stream = null;
					activationStateRaw = Integer.parseInt(h0_2.R(decrypted));
				} catch (Exception ignored) {
				} finally {
					d0_2.a(stream);
				}

				// Active only if the stored activation state is at least 2
				return new NameValuePair(parameter.name, String.valueOf(activationStateRaw >= 2));
			} else if (flag.equals("is_exhausted")) {
				boolean exhausted = false;
				// When not enrolled, the result is false and the stored state is never read.
				if (MobileTokenService.isEnrolled()) {
					// counts as exhausted when the state can't be read
					exhausted = true;
					try {
						byte[][] chunks = h0_2.a0();
						// With 5 chunks, a c0 value of 4 or more counts as exhausted; any
						// exception keeps the earlier true.
						exhausted = h0_2.c0() >= chunks.length - 1;
					} catch (Exception ignored) {
					}
				}
				return new NameValuePair(parameter.name, String.valueOf(exhausted));
			} else if (flag.equals("mt_action_sign_otp")) {
				// true selects the OTP side of the shared sign session.
				return getSignActionParameter(activity, parameter, true);
			} else if (flag.equals("mt_action_sign_datiop")) {
				// false selects the challenge side of the same session.
				return getSignActionParameter(activity, parameter, false);
			} else if (flag.equals("challenges_id")) {
				String sourceValue = "-";
				try {
					CryptoKeys keys = ConfigHolder.keys;
					byte[] failureKey = keys.baseKey;
					byte[] failureIv = keys.baseIv;
					File dir = OtmlApplication.getContext().getDir("rsh_mt0", Context.MODE_PRIVATE);
					if (!dir.exists() && !dir.mkdirs()) {
						throw new RuntimeException("Can't create the directory: " + dir);
					}
					// The inner finally passes the stream to d0_2.a whether decryption succeeds or
					// not, and the outer catch turns any failure, including a missing directory,
					// into "-".
					FileInputStream stream = new FileInputStream(new File(dir, "cidf.bin"));
					byte[] decrypted;
					try {
						byte[] encrypted = d0_2.e(stream);
						decrypted = CipherUtils.decrypt(encrypted, failureKey, failureIv);
					} finally {
						d0_2.a(stream);
					}
					sourceValue = h0_2.R(decrypted);
				} catch (Exception e) {
					new MtBrokenException(e.getMessage(), e);
				}
				return new NameValuePair(parameter.name, sourceValue);
			} else if (flag.equals("encrypted_fp")) {
				String encryptedFingerprint = "-";
				try {
					// A fresh random 32-byte AES key and 16-byte IV are made on each call, and
					// each is encrypted with the server public key built from the configured
					// modulus and exponent.
					byte[] mac = CipherUtils.randomBytes(32);
					byte[] iv = CipherUtils.randomBytes(16);
					CryptoKeys keys = ConfigHolder.keys;
					java.security.PublicKey publicKey = CryptoUtils.createPublicKey(keys.serverPublicKeyModulus, keys.serverPublicKeyExponent);
					byte[] encMac = CryptoUtils.encrypt(mac, publicKey);
					byte[] encIv = CryptoUtils.encrypt(iv, publicKey);
					String encMacB64 = android.util.Base64.encodeToString(encMac, android.util.Base64.NO_WRAP);
					String encIvB64 = android.util.Base64.encodeToString(encIv, android.util.Base64.NO_WRAP);
					byte[] plainBytes = h0_2.z(h0_2.B());
					javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS7Padding");
					javax.crypto.spec.IvParameterSpec ivSpec = new javax.crypto.spec.IvParameterSpec(iv);
					javax.crypto.spec.SecretKeySpec sks = new javax.crypto.spec.SecretKeySpec(mac, "AES");
					cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, sks, ivSpec);
					byte[] ciphertext = cipher.doFinal(plainBytes);
					String encFpB64 = android.util.Base64.encodeToString(ciphertext, android.util.Base64.NO_WRAP);
					// Three Base64 fields joined by "|": the encrypted key, the encrypted IV and
					// the AES-CBC ciphertext. Any failure along the way leaves "-".
					encryptedFingerprint = encMacB64 + "|" + encIvB64 + "|" + encFpB64;
				} catch (Exception ignored) {
				}
				return new NameValuePair(parameter.name, encryptedFingerprint);
			} else if (flag.equals("mobile_token_auth_method")) {
				CryptoKeys keys = ConfigHolder.keys;
				byte[] aesKey = keys.baseKey;
				byte[] aesIv = keys.baseIv;
				File dir = OtmlApplication.getContext().getDir("rsh_mt0", Context.MODE_PRIVATE);
				if (!dir.exists() && !dir.mkdirs()) {
					throw new RuntimeException(PrefixConcat.prefixed(dir, "Can't create the directory: "));
				}
				String authMethod = null;
				FileInputStream stream = null;
				try {
					File file = new File(dir, "at_mt.bin");
					stream = new FileInputStream(file);
					byte[] encrypted = d0_2.e(stream);
					byte[] decrypted = CipherUtils.decrypt(encrypted, aesKey, aesIv);
					// Only IOException and GeneralSecurityException are caught here, so other
					// runtime failures propagate out of resolve.
					authMethod = new String(decrypted, StandardCharsets.UTF_8);
				} catch (IOException | GeneralSecurityException e) {
					// no stored method
				} finally {
					d0_2.a(stream);
				}

				String value;
				if (authMethod != null) {
					value = authMethod;
				} else {
					boolean hasFingerprintKeys = FingerprintKeys.hasStoredKeys();
					// With no stored method, the default depends on whether fingerprint keys are
					// stored.
					value = hasFingerprintKeys ? "touchid" : "smartcode";
				}
				return new NameValuePair(parameter.name, value);
			}

			// An unknown mobile token flag returns here and never reaches the device checks.
			return null;
		}

		// ------------------ otml_device ------------------
		if (componentId.equals("otml_device")) {
			if ("is_faceid_available".equals(flag)) {
				return new NameValuePair(parameter.name, String.valueOf(FingerprintKeys.isFaceAvailable()));
			} else if ("is_touchid_supported".equals(flag) || "is_touchid_available".equals(flag)) {
				return new NameValuePair(parameter.name, String.valueOf(FingerprintKeys.isBiometricAvailable()));
			} else if ("is_keychain_secure_storage_available".equals(flag) || "is_secure_storage_available".equals(flag)) {
				// True only when a fingerprint or face is ready and r1_2.l() reports TRUE; UNKNOWN
				// counts as false.
				return new NameValuePair(parameter.name, String.valueOf((FingerprintKeys.isFingerprintReady() || FingerprintKeys.isFaceAvailable()) && r1_2.l() == LockScreenType.BooleanUnknown.TRUE));
			} else if ("was_passcode_resetted".equals(flag)) {
				// cached result; the passcode counts as reset when its key can't be loaded
				Boolean passcodeReset = FingerprintKeys.cachedKeyState;
				// Double-checked caching: the cache is read again inside the lock on
				// FingerprintKeys.class, so concurrent callers compute the value at most once
				// until SecretEncryptTask clears it to null.
				if (passcodeReset == null) {
					synchronized (FingerprintKeys.class) {
						passcodeReset = FingerprintKeys.cachedKeyState;
						if (passcodeReset == null) {
							boolean reset = false;
							if (FingerprintKeys.isBiometricAvailable()) {
								try {
									// Outcomes: the key verifies, or KeyNotFoundException is
									// thrown, giving false; any other security or IO failure gives
									// true; without biometrics the result is false.
									FingerprintKeys.verifyKey(FingerprintKeys.getKeyAlias(AuthType.passcode));
								} catch (KeyNotFoundException e) {
									reset = false;
								} catch (GeneralSecurityException | IOException e) {
									reset = true;
								}
							}
							passcodeReset = reset;
							FingerprintKeys.cachedKeyState = passcodeReset;
						}
					}
				}
				return new NameValuePair(parameter.name, String.valueOf(passcodeReset.booleanValue()));
			} else if ("is_passcode_enrolled".equals(flag)) {
				return new NameValuePair(parameter.name, String.valueOf(r1_2.l() == LockScreenType.BooleanUnknown.TRUE));
			} else if ("is_fingerprint_enrolled".equals(flag)) {
				return new NameValuePair(parameter.name, String.valueOf(FingerprintKeys.isFingerprintAvailable()));
			} else if ("is_device_protected".equals(flag)) {
				LockScreenType.BooleanUnknown lockType = r1_2.l();
				// Maps the three lock states to "true", "false" or "unknown".
				String value = lockType == LockScreenType.BooleanUnknown.TRUE ?
						"true" :
						lockType == LockScreenType.BooleanUnknown.FALSE ?
								"false" :
								"unknown";
				return new NameValuePair(parameter.name, value);
			} else if ("device_protection_method".equals(flag)) {
				LockScreenType.BooleanUnknown lockType = r1_2.l();
				// Maps the same three states to "passcode", "none" or "unknown".
				String value = lockType == LockScreenType.BooleanUnknown.TRUE ?
						"passcode" :
						lockType == LockScreenType.BooleanUnknown.FALSE ?
								"none" :
								"unknown";
				return new NameValuePair(parameter.name, value);
			}
		}

		// Reached for an unknown component or an unknown device flag.
		return null;
	}

	/**
	 * Hands out each half of a session at most once. Trace: OTP first creates session S1 and
	 * returns S1.otp; a challenge request then returns S1.challenge, paired with it; a second OTP
	 * request creates S2, clears datiopRequested and returns S2.otp, so the next challenge comes
	 * from S2. Each new SignSession calls the token service and may fire activity triggers.
	 */
	private NameValuePair getSignActionParameter(
			OtmlActivity activity,
			ActionParameter parameter,
			boolean canReturnOtp
	) {
		// Lazily creates the first session and clears both flags.
		if (signState.session == null) {
			signState.session = new SignSession(activity);
			signState.otpRequested = false;
			signState.datiopRequested = false;
		}

		String value;
		if (canReturnOtp) {
			if (!signState.otpRequested) {
				signState.otpRequested = true;
				value = signState.session.otp;
			} else {
				// A repeated request replaces the session, so an OTP is never returned twice for
				// one challenge.
				signState.session = new SignSession(activity);
				signState.otpRequested = true;
				signState.datiopRequested = false;
				value = signState.session.otp;
			}
		} else {
			if (!signState.datiopRequested) {
				signState.datiopRequested = true;
				value = signState.session.challenge;
			} else {
				// Same rule for the challenge side, clearing otpRequested so the new OTP can still
				// be fetched.
				signState.session = new SignSession(activity);
				signState.otpRequested = false;
				signState.datiopRequested = true;
				value = signState.session.challenge;
			}
		}

		return new NameValuePair(parameter.name, value);
	}
}
