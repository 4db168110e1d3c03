package com.lorrinor.otml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.commonsware.cwac.camera.CameraImage;

import it.fenlatec.AppHost;
import it.fenlatec.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The .datamatrix target of the sample content (stubs/content, map "maps"): the app's activity
 * opens the map's "datamatrix" screen, whose scanner reads the DataMatrix that the camera sees
 * (stubs/gallery/3.png) and hands the code back to the screen that asked, in an action it runs there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataMatrixTargetTest {

    /**
     * The slip's code as the screen that asked shows it, so waiting for this text proves the
     * scanner handed it back.
     */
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
        // Granted before the maps screen opens, so the scanner finds camera access already given
        // when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.tap("maps_link");
        host.tap("read_datamatrix");

        OtmlActivity scanning = (OtmlActivity) host.top();
        assertEquals(MainActivity.class, scanning.getClass());
        assertEquals("datamatrix", scanning.getIntent().getStringExtra("otml_map_entry"));
        // the camera turned to the slip's DataMatrix
        System.setProperty(CameraImage.SETTING, "stubs/gallery/3.png");
        host.waitForText(SLIP, 10000);
        // The scanning screen closes once it has handed the code back.
        assertTrue(scanning.isFinishing());
    }

    @After
    public void cameraSeesNothing() {
        // Cleared after every test so the camera of the next test sees no image until that test
        // sets one.
        System.clearProperty(CameraImage.SETTING);
        host.close();
    }
}
