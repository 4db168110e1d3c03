package com.lorrinor.otml.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.mobiletoken.OtpGenerator;

import com.lorrinor.otml.OtmlActivity;

import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextsAndButtonsTest extends ComponentScreens {

    @Test
    public void labelsShowTextAmountsAndSlipFields() throws Exception {
        // an operation whose fixed fields end the blob: challenge, id, level 24 (S and F), type
        String blob = Base64.getEncoder().encodeToString(("0" + "c".repeat(32) + "OP".repeat(16) + "0024" + "0001").getBytes());
        OtmlActivity activity = open(OUT + "<label id=\"l\" text=\"Etichetta\"/>"
                + "<otp_generator_label id=\"otp\" operation_blob=\"" + blob + "\"/>"
                + "<label id=\"fit\" text=\"Adatta\" adjusts_font_size=\"true\"/>"
                + "<label_amount id=\"a\" prefix=\"EUR \"><parameters><param name=\"text\" value=\"1234.5\"/></parameters></label_amount>"
                + "<payment_slip id=\"ps\"><parameters><param name=\"text\" value=\"0212031AB0800012345\"/></parameters>"
                + "<actions>" + show("text_change", "$otml_from.ps.importo") + "</actions></payment_slip>");

        assertTrue(host.visibleTexts().containsAll(List.of("Etichetta", "EUR 1.234,50", "123.45")));
        // a label that fits its text keeps a text size to draw it with
        assertTrue(((TextView) activity.findComponentById("fit").getView()).getTextSize() > 0);
        // the code label takes the operation's level, challenge and its empty data
        OtpGenerator otp = (OtpGenerator) activity.findComponentById("otp");
        assertEquals(24, otp.securityLevel);
        assertEquals("", otp.payload);
        assertEquals("c".repeat(32), new String(otp.dynaChallenge));
    }

    @Test
    public void buttonsAndImagesAnswerATouch() throws Exception {
        open(OUT + "<button id=\"b\" text=\"Premi\"><actions><action trigger=\"click\" type=\"toast\" target=\"-\">"
                + "<parameters><param name=\"text\" value=\"Premuto\"/><param name=\"duration\" value=\"short\"/></parameters></action></actions></button>"
                + "<iconed_button id=\"ib\" text=\"Icona\" icon_normal=\"help_n\" icon_position=\"left\"/>"
                + "<toggle_button id=\"tb\" text=\"Interruttore\"><actions>" + show("click", "$otml_from.tb.selected") + "</actions></toggle_button>"
                + "<checkable_image id=\"ci\" checked_image_n=\"free_n\" unchecked_image_n=\"free_p\" return_checked_value=\"si\">"
                + "<actions>" + show("click", "$otml_from.ci.checked") + "</actions></checkable_image>"
                + "<image id=\"im\" img_normal=\"back_n\" width=\"40\" height=\"40\"><actions>" + show("click", "immagine") + "</actions></image>");
        OtmlActivity activity = (OtmlActivity) host.top();

        host.tap("Premi");
        assertEquals("Premuto", host.newToast());
        host.tap("Interruttore");
        assertEquals("true", out(activity));
        host.tap("ci");
        assertEquals("si", out(activity));
        host.tap("im");
        assertEquals("immagine", out(activity));
        // the icon beside the text has the size that shows it
        assertTrue(((TextView) activity.findComponentById("ib").getView()).getCompoundDrawables()[0].getBounds().width() > 0);
    }

    @Test
    public void popupImageShowsItsTextOrItsGroupOverTheScreen() throws Exception {
        open("<component_group key=\"pg\"><layout><label id=\"pgl\" text=\"Dal gruppo\"/></layout></component_group>", "",
                "<popup_image id=\"pt\" icon_n=\"help_n\" popup_text=\"Fumetto\" popup_width=\"120\"><parameters>"
                + "<param name=\"popup_text\" value=\"Fumetto aggiornato\"/></parameters></popup_image>"
                + "<popup_image id=\"pg\" icon_n=\"free_n\" component_group=\"pg\" popup_width=\"120\"/>");

        host.tap("pt");
        assertTrue(host.visibleTexts().contains("Fumetto aggiornato"));
        host.tap("Fumetto aggiornato");
        host.tap("pg");
        assertTrue(host.visibleTexts().contains("Dal gruppo"));
    }
}
