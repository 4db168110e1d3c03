/*
 * Builds the OTP generator label component for the key "otp_generator_label" and returns null for
 * any other key.
 */
package app.mobiletoken;

import com.lorrinor.otml.ComponentFactory;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.component.OtmlComponent3;
import ralleria.ConfigHolder;

public final class OtpLabelComponentFactory implements ComponentFactory {
    @Override
    public OtmlComponent3 createComponent(String key) {
        if (key.equals("otp_generator_label")) {
            // The generator starts collapsed, with auto sync on and its QR prefix taken from the
            // configured URL scheme.
            OtpGenerator view = new OtpGenerator(true);
            view.qrcodePrefix = ConfigHolder.keys.qrCodeUrlScheme;
            view.autoSyncEnabled = true;
            view.setVisibility(OtmlComponent.Visibility.COLLAPSE);
            return view;
        }
        return null;
    }
}
