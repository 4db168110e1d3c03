/*
 * Supplies several device and session identifiers. getAndroidIdHash hashes the platform ANDROID_ID
 * with a salt. getOrCreateToken keeps a random token in SecureStorage. getSessionId holds a random
 * session id in memory only. loadOrCreateUuid keeps a UUID in an app file passed through
 * CipherUtils, and getNoBackupId keeps an id in the no-backup directory. toBundle exports only
 * sessionId, which stays null until getSessionId has run on this instance.
 */
package com.lorrinor.otml.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;

import androidx.lifecycle.d0_2;

import com.lorrinor.otml.OtmlApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import it.fenlatec.FenlatecOtmlBase;
import token.MobileTokenService;

/**
 * Device ID
 */
public final class DeviceId implements BundleConvertible {

    public String uuid;
    public String sessionId;

    @SuppressLint("HardwareIds")
    public static String getAndroidIdHash() {
        // Hashes the decoded ANDROID_ID concatenated with the application's trace salt through
        // CipherUtils.sha256Concat, and returns the result encoded by MobileTokenService.
        byte[] androidId = MobileTokenService.decode(Settings.Secure.getString((OtmlApplication.getContext()).getContentResolver(), Settings.Secure.ANDROID_ID));
        // fails if the application configuration is not the expected one
        FenlatecOtmlBase config = (FenlatecOtmlBase) (OtmlApplication.getApplication()).getAppConfiguration();
        return MobileTokenService.encode(CipherUtils.sha256Concat(androidId, new byte[][]{MobileTokenService.toBytes(OtmlApplication.getApplication().getDeviceIdSaltForTrace())}));
    }

    public final synchronized String getOrCreateToken() {
        // A missing key yields null here, which triggers creation: 32 random bytes are hashed,
        // encoded and stored. If that fails, "-" is returned without storing, so the next call
        // tries again.
        String stored = SecureStorage.load("9H3n1SF4", null);
        if (null == stored) {
            try {
                stored = MobileTokenService.encode(CipherUtils.sha256(CipherUtils.randomBytes(32)));
                SecureStorage.store("9H3n1SF4", stored);
            } catch (Exception ignored) {
                stored = "-";
            }
        }
        return stored;
    }

    public final synchronized String getPreferenceValue() {
        // Only reads; when nothing is stored under this key the result is "-".
        return SecureStorage.load("Z5aUg9ro", "-");
    }

    public final synchronized String getSessionId() {
        // Created lazily and never persisted, so each DeviceId instance gets its own value. Unlike
        // the token, a failure is rethrown as a RuntimeException rather than replaced by a
        // placeholder.
        if (null == sessionId) {
            try {
                sessionId = MobileTokenService.encode(CipherUtils.sha256(CipherUtils.randomBytes(32)));
            } catch (Exception ex) {
                throw new RuntimeException(ex.getMessage(), ex);
            }
        }
        return sessionId;
    }

    /**
     * Load saved UUID or create it
     */
    public final String loadOrCreateUuid() {
        // Any exception while reading or decrypting the file, including a missing file, leads to a
        // new id. The field is set before saving, so a failed save still returns the new id, but a
        // later instance will create yet another one.
        if (null == uuid) {
            try {
                FileInputStream input = null;
                String loaded;
                try {
                    File file = new File(OtmlApplication.getContext().getFilesDir(), "4dd777cf89fc45e79.sav");
                    input = new FileInputStream(file);
                    byte[] output = d0_2.e(input);
                    byte[] uuidRaw = CipherUtils.decryptSafely(output);
                    loaded = new String(uuidRaw, "UTF-8");
                } finally {
                    d0_2.a(input);
                }
                uuid = loaded;
            } catch (Exception ex) {
                // randomUUID without dashes gives a 32-character hex string.
                String uid = UUID.randomUUID().toString().replace("-", "");
                uuid = uid;
                FileOutputStream out = null;
                try {
                    byte[] uuidRawSave = CipherUtils.encryptIfEnabled(uid.getBytes("UTF-8"));
                    try {
                        File f = new File(OtmlApplication.getContext().getFilesDir(), "4dd777cf89fc45e79.sav");
                        out = new FileOutputStream(f);
                        out.write(uuidRawSave);
                    } finally {
                        d0_2.a(out);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return uuid;
    }

    /**
     * A random id kept in the no-backup files dir, so a backup restored on another device does not
     * bring it along; made on the first call.
     */
    public final synchronized String getNoBackupId() {
        // The file is read on every call with no field cache; if the read fails, a new
        // 32-character id is made and written to the same file.
        File file = new File(OtmlApplication.getContext().getNoBackupFilesDir(), "unbkp_id.sav");
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            return new String(d0_2.e(input), "UTF-8");
        } catch (Exception notStored) {
            String id = UUID.randomUUID().toString().replace("-", "");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(id.getBytes("UTF-8"));
            } catch (Exception ignored) {
                // the id is still returned, and made again on the next call
            } finally {
                d0_2.a(out);
            }
            return id;
        } finally {
            d0_2.a(input);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public final Bundle toBundle() {
        // sessionId is read directly rather than through getSessionId, so the value is null if
        // getSessionId was never called.
        final Bundle bundle = new Bundle();
        bundle.putString("l3", sessionId);
        return bundle;
    }

}
