package com.lorrinor.otml.component;

import static org.junit.Assert.assertEquals;

import com.lorrinor.otml.ModelFixture;
import com.lorrinor.otml.OtmlEventHub;

import it.fenlatec.AppHost;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Codes read from images of the device's gallery (stubs/gallery: 1 a QR code of a payment slip,
 * 2 a QR code of a word) by the barcode component, with and without the "bollettino" validator.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeReadTest {

    /**
     * What the slip's QR code in image 1 reads as. The scanner tests expect the same string.
     */
    private static final String SLIP = "18000000000000012345120000123456781000000125503896";

    @BeforeClass
    public static void serve() throws Exception {
        AppHost.serve(new File("stubs/content"));
    }

    /**
     * A barcode that reads a gallery image by its media id. It stores the read text under its own
     * id in the event hub's values, or "invalid" when the read is refused.
     */
    private static String barcode(String id, String photo, String validator) {
        return "<barcode id=\"" + id + "\" source=\"content://media/external/images/media/" + photo + "\" validator=\"" + validator
                + "\"><actions>"
                + "<action trigger=\"barcode_read\" type=\"set_event_value\" target=\"-\"><parameters>"
                + "<param name=\"" + id + "\" srcid=\"" + id + "\" flagforsrc=\"text\"/></parameters></action>"
                + "<action trigger=\"invalid_barcode_read\" type=\"set_event_value\" target=\"-\"><parameters>"
                + "<param name=\"" + id + "\" value=\"invalid\"/></parameters></action>"
                + "</actions></barcode>";
    }

    @Test
    public void theCodeOfAnImageIsReadAndCheckedByItsValidator() {
        ModelFixture.show("<map name=\"m\"><elements><element key=\"s\"><screen><layout><container id=\"main\">"
                + barcode("slip", "1", "bollettino") + barcode("word", "2", "none") + barcode("notslip", "2", "bollettino")
                + barcode("nophoto", "9", "none")
                + "</container></layout></screen></element></elements></map>", "s");

        // The values are already set when show returns, so each image is read while the screen is
        // set up.
        assertEquals(SLIP, OtmlEventHub.instance.values.get("slip"));
        assertEquals("Fenlatec", OtmlEventHub.instance.values.get("word"));
        assertEquals("invalid", OtmlEventHub.instance.values.get("notslip"));
        // An image that is not there counts as an invalid read, even with validator none.
        assertEquals("invalid", OtmlEventHub.instance.values.get("nophoto"));
    }
}
