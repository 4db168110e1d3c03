// Stand-in for play-services-gcm's GoogleCloudMessaging (not served): the push service is a device
// service that is not here. It registers the device for a sender and answers a registration id
// computed from the sender id and the device (its Android ID and the app), the same id each time;
// an empty sender id fails as the service refuses it. No message is ever delivered.
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GoogleCloudMessaging {

    private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    private static final String ERROR_INVALID_SENDER = "INVALID_SENDER";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].trim().isEmpty()) {
            throw new IOException(ERROR_INVALID_SENDER);
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The id is computed here with no network call; the real register gets it from
            // Google's servers and blocks until they answer.
            byte[] id = digest.digest((String.join(",", senderIds) + "/" + device + "/" + context.getPackageName())
                    .getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(id, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(ERROR_SERVICE_NOT_AVAILABLE, e);
        }
    }
}
