package com.lorrinor.otml.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.lorrinor.otml.ModelFixture;
import com.lorrinor.otml.OtmlDefaultActivity;

import it.fenlatec.AppHost;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR code component shows its text's code and saves it with a save_qr_ trigger. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeSaveTest {

    @BeforeClass
    public static void serve() throws Exception {
        AppHost.serve(new File("stubs/content"));
    }

    @Test
    public void saveQrHomeSavesTheShownCodeAsHomePngInPictures() throws Exception {
        // save_qr_home stores the code as home.png in the public Pictures directory. ok_saved then
        // copies saved_qr_path into the label "path".
        OtmlDefaultActivity activity = ModelFixture.show("<map name=\"m\"><elements><element key=\"s\"><screen><layout>"
                + "<container id=\"main\"><label id=\"path\" text=\"-\"/><button id=\"save\" text=\"Salva\"><actions>"
                + "<action trigger=\"click\" type=\"execute_trigger\" target=\"qr\"><parameters>"
                + "<param name=\"trigger_event\" value=\"save_qr_home\"/></parameters></action></actions></button>"
                + "<qrcode id=\"qr\" width=\"200\" height=\"200\" text=\"Fenlatec\"><actions>"
                + "<action trigger=\"ok_saved\" type=\"get\" target=\".update\"><parameters>"
                + "<param name=\"path.text\" srcid=\"qr\" flagforsrc=\"saved_qr_path\"/></parameters></action>"
                + "</actions></qrcode></container></layout></screen></element></elements></map>", "s");
        QrCodeComponent qr = (QrCodeComponent) activity.findComponentById("qr");
        TextView path = (TextView) activity.findComponentById("path").getView();
        // The code bitmap is built in the background, and saving before qrBitmap exists would have
        // no image to write.
        until(() -> qr.qrBitmap != null);

        activity.findComponentById("save").getView().performClick();
        // The label leaving "-" means ok_saved has fired.
        until(() -> !"-".contentEquals(path.getText()));

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "home.png");
        assertEquals(saved.getAbsolutePath(), path.getText().toString());
        assertTrue(BitmapFactory.decodeFile(saved.getPath()) != null);
    }

    /** Runs the main thread while the background tasks work, until the condition holds. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. On timeout it returns without failing, leaving
        // that to the assertions.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
