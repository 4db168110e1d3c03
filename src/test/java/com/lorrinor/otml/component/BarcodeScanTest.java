package com.lorrinor.otml.component;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.commonsware.cwac.camera.CameraImage;
import com.lorrinor.otml.OtmlActivity;

import it.fenlatec.AppHost;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Live scanning of the sample content's scanners (stubs/content, map "maps"): the camera sees an
 * image of stubs/gallery (1 a QR code of a payment slip, 2 a QR code of a word, 4 an EAN-13 code),
 * and the scanner reads its preview frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeScanTest {

    /**
     * The slip's code as the scanner shows it after reading image 1.
     */
    private static final String SLIP = "18000000000000012345120000123456781000000125503896";

    private final AppHost host = new AppHost();

    @BeforeClass
    public static void serve() throws Exception {
        AppHost.serve(new File("stubs/content"));
    }

    @After
    public void cameraSeesNothing() {
        // Cleared after each test so the next test's camera sees no image until it sets one.
        System.clearProperty(CameraImage.SETTING);
        host.close();
    }

    private void open(String button) throws Exception {
        host.launch();
        host.waitForText("Mappe e codici", 20000);
        // Granted before the maps screen opens, so the scanners start with camera access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.tap("maps_link");
        host.tap(button);
    }

    @Test
    public void aSlipsCodeIsReadAndAnotherCodeIsRefusedByTheValidator() throws Exception {
        // Set before the scanner opens, so its first preview frames already show the slip.
        System.setProperty(CameraImage.SETTING, "stubs/gallery/1.png");
        open("open_scanner");
        host.waitForText(SLIP, 10000);

        // Switched before scan_again, so the new scan sees the word's code, which the bollettino
        // validator refuses with this message.
        System.setProperty(CameraImage.SETTING, "stubs/gallery/2.png");
        host.tap("scan_again");
        host.waitForText("Non è il codice di un bollettino", 10000);
    }

    @Test
    public void aOneDimensionalScannerReadsABarcodeAndItsFormat() throws Exception {
        System.setProperty(CameraImage.SETTING, "stubs/gallery/4.png");
        open("open_barcode");
        host.waitForText("8001234567897", 10000);
        assertTrue(host.visibleTexts().contains("EAN_13"));
        // a cleared result has no format
        OtmlComponent3 scanner = ((OtmlActivity) host.top()).findComponentById("bar_scanner");
        scanner.manageTrigger("clean_scan_result");
        assertNull(scanner.getParametrizationValue("code_format"));
    }
}
