/*
 * Registers the device for push messages in the background and, on success, records the returned
 * id before telling the listener. doWork runs the blocking registration for senderId. onCompletion
 * stores the app version, merges the id into a stored JSON map keyed by sender, writes the id as a
 * resource, then calls onRegistered. onException only sends a trace event. Storage errors in
 * onCompletion are swallowed, so the listener is notified even when saving failed.
 */
package app.push.registration;

import app.compat.PushRegistrationListener;
import app.storage.ContextHolder;

import androidx.activity.h0_2;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;
import com.lorrinor.otml.task.BackgroundTaskWithLoading;
import com.lorrinor.otml.util.SecureStorage;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import resources.StringResource;

import text.StringUtils;

public final class PushRegistrationTask extends BackgroundTaskWithLoading {

    public final String senderId;
    public final PushRegistrationListener registrar;

    public PushRegistrationTask(PushRegistrationListener registrar, String senderId) {
        super();
        this.registrar = registrar;
        this.senderId = senderId;
    }

    @Override
    public final Object doWork(Object input) throws IOException {
        GoogleCloudMessaging gcmInstance = GoogleCloudMessaging.getInstance(OtmlApplication.getContext());
        // register blocks on the network and throws IOException on failure; the id it returns is
        // the value onCompletion casts to String.
        return gcmInstance.register(senderId);
    }

    @Override
    public final void onCompletion(Object result) {
        final String registrationId = (String) result;
        PushRegistrationListener registrar = this.registrar;
        // Records the app version the stored ids belong to; request_push_id reuses them only for it.
        SecureStorage.putInt(h0_2.A(OtmlApplication.getContext()), "ohNoh4fu");
        final String sender = senderId;
        try {
            final String registrationIdsJson = SecureStorage.load("m6iuMNyd", null);
            JSONObject registrationIds = null;
            if (StringUtils.isNotEmpty(registrationIdsJson)) {
                try {
                    registrationIds = new JSONObject(registrationIdsJson);
                } catch (JSONException ignored) {
                    // If it fails to parse the previously stored registration ids, it means they are broken, so reset with only the new one.
                }
            }
            // Covers a stored value that is absent, empty or unparsable, so the map then holds
            // only this sender.
            if (registrationIds == null) {
                registrationIds = new JSONObject();
            }
            // There is one entry per sender: a new id for a sender already present replaces the
            // old one, and ids of other senders are kept.
            registrationIds.put(sender, registrationId);
            SecureStorage.store("m6iuMNyd", registrationIds.toString());
        } catch (JSONException ignored) {
        }
        try {
            // device_token_push reads the id back as the stored resource device_tokenPush
            new ContextHolder("").writeResource(new NameResourceIdentifier("device_tokenPush", null), new StringResource(registrationId));
        } catch (Exception ignored) {
        }
        // Runs even if storing the map or writing the resource failed, because both errors are
        // ignored above.
        registrar.onRegistered(sender, registrationId);
    }

    @Override
    public final void onException(Exception e) {
        // Trace
        OtmlEventHub.instance.track("device_registered_ko", "-");
    }

}
