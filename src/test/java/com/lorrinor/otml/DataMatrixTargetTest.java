package com.lorrinor.otml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.lorrinor.otml.component.BarcodeScannerComponent;

import it.fenlatec.AppHost;
import it.fenlatec.MainActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The .datamatrix target of the sample content (stubs/content, map "maps"): the app's activity
 * opens the map's "datamatrix" screen, whose scanner hands the code it reads back to the screen
 * that asked, in an action it runs there.
 */
@RunWith(RobolectricTestRunner.class)
public class DataMatrixTargetTest {

    private static final String SLIP = "18000000000000012345120000123456781000000125503896";

    private final AppHost host = new AppHost();

    @BeforeClass
    public static void serve() throws Exception {
        AppHost.serve(new File("stubs/content"));
    }

    @Test
    public void theDatamatrixScreenHandsTheReadCodeBackToTheScreenThatAsked() throws Exception {
        host.launch();
        host.waitForText("Mappe e codici", 20000);
        host.tap("maps_link");
        host.tap("read_datamatrix");

        OtmlActivity scanning = (OtmlActivity) host.top();
        assertEquals(MainActivity.class, scanning.getClass());
        assertEquals("datamatrix", scanning.getIntent().getStringExtra("otml_map_entry"));
        // as the scanner's view does with a code that its validator accepts (the camera gives no frames yet)
        BarcodeScannerComponent scanner = (BarcodeScannerComponent) scanning.findComponentById("dm_scanner");
        scanner.scanResult = SLIP;
        scanner.scanFormat = BarcodeFormat.DATA_MATRIX;
        scanner.executeTrigger(scanner.getInflater(), "barcode_read");
        host.run(300);

        assertTrue(scanning.isFinishing());
        assertTrue(host.visibleTexts().contains(SLIP));
        host.close();
    }
}
