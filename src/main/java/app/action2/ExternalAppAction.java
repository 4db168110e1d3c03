/*
 * Launches external apps or runs app-level operations, picked by kind: a Skype call to the toolbar
 * string, Google Maps directions to a coordinate, a component update from the bundle, an h0_2.P
 * call on the activity, or storing a salted hash of a user id. Launch failures are caught, so
 * every branch returns true. The Skype branch shows a toast on failure, while the Maps branch
 * fails silently.
 */
package app.action2;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.h0_2;

import token.MobileTokenService;

import text.StringUtils;

import app.trace.TraceEvent;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.SecureStorage;

import kotlinx.coroutines.b0_2;

/**
 * Ações que lançam outros apps (Skype, Maps), atualizam componente, reiniciam o app
 * e guardam o id do usuário.
 */
public final class ExternalAppAction extends ActionCommand {

    /**
     * Chooses the perform branch; it is fixed per instance.
     */
    public final int kind;

    public ExternalAppAction(String media, int kind) {
        super(media);
        this.kind = kind;
    }

    @Override
    public final boolean perform(OtmlParameterResolver resolver, String string, String toolbar, Bundle otmlToolbar, OtmlAction result, TraceEvent boardcartCategorias) {
        switch (kind) {
            case 0:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The toolbar argument is the Skype target, so for example "user1" becomes the
                    // URI "skype:user1".
                    intent.setData(Uri.parse("skype:" + toolbar));
                    resolver.activity.startActivity(intent);
                } catch (Exception e) {
                    // Reached when the skype: intent cannot be started. The error text comes from
                    // localized strings when localization v2 is on, and otherwise from the app
                    // configuration.
                    String errorMessage;
                    if (OtmlApplication.isLocalizationV2Enabled()) {
                        errorMessage = resolver.resolveCurrentLocation("error_skype");
                    } else {
                        errorMessage = (String) OtmlApplication.getConfigurationValue("skype_error_msg");
                    }
                    Toast.makeText(resolver.activity, errorMessage, Toast.LENGTH_LONG).show();
                }
                return true;

            case 1:
                try {
                    String lat = otmlToolbar.getString("latitude");
                    String lon = otmlToolbar.getString("longitude");
                    // mode defaults to "drive". Only "transit" and "walk" change the dirflg
                    // letter, to "r" and "w", and any other value keeps "d".
                    String mode = h0_2.x("mode", "drive", otmlToolbar);
                    String type = "d";
                    if (mode.equals("transit")) {
                        type = "r";
                    } else if (mode.equals("walk")) {
                        type = "w";
                    }

                    // A missing or non-numeric coordinate throws here, and the catch below
                    // swallows it, so bad input opens nothing.
                    double dlat = Double.parseDouble(lat);
                    double dlon = Double.parseDouble(lon);

                    // Example: latitude "-23.5", longitude "-46.6" and mode "walk" give
                    // dirflg=w&daddr=-23.5,-46.6.
                    String uri = "http://maps.google.com/maps?f=d&dirflg=" + type + "&daddr=" + dlat + "," + dlon;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    final String GMAPS_PACKAGE = "com.google.android.apps.maps";
                    final String GMAPS_ACTIVITY = "com.google.android.maps.MapsActivity";
                    // Pinning the Maps activity means the intent throws when that activity is not
                    // installed, and the exception is swallowed below.
                    intent.setComponent(new ComponentName(GMAPS_PACKAGE, GMAPS_ACTIVITY));
                    resolver.activity.startActivity(intent);
                } catch (Exception ignore) {
                }
                return true;

            case 2:
                resolver.activity.updateOtmlComponentFromParameter(toolbar, otmlToolbar);
                return true;

            case 3:
                h0_2.P(resolver.activity);
                return true;

            default: {
                // A missing user_id yields null, and "-" is treated like empty, so neither one is
                // stored.
                String trackingId = b0_2.l("user_id", null, otmlToolbar);
                if (StringUtils.isNotEmpty(trackingId) && !"-".equals(trackingId)) {
                    // Locking on the unique id manager serializes this write with any other code
                    // that synchronizes on the same object.
                    synchronized (OtmlApplication.getApplication().getUniqueIdManager()) {
                        try {
                            // The id's bytes are combined with 32 fresh random bytes through
                            // CipherUtils.sha256Concat and then encoded before storing; any
                            // failure is ignored.
                            SecureStorage.store("Z5aUg9ro", MobileTokenService.encode(CipherUtils.sha256Concat(MobileTokenService.toBytes(trackingId), new byte[][] { CipherUtils.randomBytes(32)})));
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
            return true;
        }
    }
}
