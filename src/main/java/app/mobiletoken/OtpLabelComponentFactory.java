package app.mobiletoken;

import com.lorrinor.otml.ComponentFactory;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.component.OtmlComponent3;
import config.ConfigHolder;

public final class OtpLabelComponentFactory implements ComponentFactory {
    @Override
    public OtmlComponent3 create(String key) {
        // Any other key yields null, so this factory only builds the OTP generator label.
        if (key.equals("otp_generator_label")) {
            TokenView view = new TokenView(true);
            view.labelText = ConfigHolder.keys.labelText;
            view.visible = true;
            // The view starts collapsed even though visible is set; the label text is taken from
            // the current ConfigHolder keys.
            view.setVisibility(OtmlComponent.Visibility.COLLAPSE);
            return view;
        }
        return null;
    }
}
