package com.lorrinor.otml.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.map.overlay.MapComponents;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lorrinor.otml.ModelFixture;
import com.lorrinor.otml.OtmlDefaultActivity;

import it.fenlatec.AppHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mapapi.ExtendedMarker;
import mapapi.ExtendedPolygon;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map component on the host's map (the stand-in renderer of stubs/server): points of interest
 * and polygon groups from the screen's data sources, the camera, and the selection of a point.
 */
@RunWith(RobolectricTestRunner.class)
public class MapComponentTest {

    /** Two points (one without coordinates) and a zone around the centre holding one polygon. */
    private static final String SCREEN = "<map name=\"m\"><elements><element key=\"s\"><screen><datasources>"
            + "<datasource key=\"pois\">"
            + "<element key=\"poi\"><element key=\"n\" val=\"7\"/><element key=\"name\" val=\"Sede\"/>"
            + "<element key=\"lat\" val=\"45.4642\"/><element key=\"lng\" val=\"9.19\"/></element>"
            + "<element key=\"poi\"><element key=\"n\" val=\"8\"/><element key=\"name\" val=\"Altrove\"/></element>"
            + "<element key=\"poi\"><element key=\"n\" val=\"9\"/><element key=\"name\" val=\"Filiale\"/>"
            + "<element key=\"lat\" val=\"45.47\"/><element key=\"lng\" val=\"9.2\"/></element></datasource>"
            + "<datasource key=\"zones\"><element key=\"zone\"><element key=\"encoded_path\" val=\"_ebtG_jpv@_mV??_af@~lV?\"/>"
            + "<element key=\"polygons\"><element key=\"polygon\"><element key=\"encoded_path\" val=\"o}ktGo_~v@ozD??_yFnzD?\"/>"
            + "</element></element></element></datasource>"
            + "</datasources><layout><container id=\"main\" width=\"fill\"><label id=\"picked\" text=\"-\"/>"
            + "<map id=\"poimap\" width=\"fill\" height=\"300\" reference_poi_datasource=\"pois.[]\" latitude_path=\"lat\" longitude_path=\"lng\""
            + " search_description_datasource=\"name\" poi_number_path=\"n\" polyline_reference_ds=\"zones.[]\""
            + " center_latitude=\"45.4642\" center_longitude=\"9.19\" zoom_level=\"14\"><actions>"
            + "<action trigger=\"poi_selected\" type=\"get\" target=\".update\"><parameters>"
            + "<param name=\"picked.text\" srcid=\"poimap\" flagforsrc=\"otml_selected_poi_name\"/></parameters></action>"
            + "<action trigger=\"pick\" type=\"get\" target=\".update\"><parameters>"
            + "<param name=\"poimap.poi_selected\" value=\"9\"/></parameters></action>"
            + "<action trigger=\"show_user_location_did_complete\" type=\"get\" target=\".update\"><parameters>"
            + "<param name=\"picked.text\" value=\"trovata\"/></parameters></action>"
            + "</actions></map></container></layout></screen></element></elements></map>";

    /**
     * Every screen here loads content from stubs/content, so it is served once before any test.
     * The refresh test's answer comes through it too.
     */
    @BeforeClass
    public static void serve() throws Exception {
        AppHost.serve(new File("stubs/content"));
    }

    private static MapComponent showMap() {
        OtmlDefaultActivity activity = ModelFixture.show(SCREEN, "s");
        // Idles the main looper so the markers, camera and polygons posted by the map exist before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return (MapComponent) activity.findComponentById("poimap");
    }

    private static List<ExtendedMarker> markers(MapComponent map) {
        List<ExtendedMarker> markers = new ArrayList<>();
        // Markers are read from the extended map's manager items. The tests never depend on their
        // order.
        for (Object marker : ((MapComponents) map.mapView.getExtendedMap()).manager.items.values()) {
            markers.add((ExtendedMarker) marker);
        }
        return markers;
    }

    @Test
    public void pointsAndPolygonsOfTheDataSourcesReachTheMapAtTheGivenCentre() {
        MapComponent map = showMap();

        List<LatLng> positions = new ArrayList<>();
        for (ExtendedMarker marker : markers(map)) {
            positions.add(marker.getPosition());
        }
        // Three points but two markers: the point with n=8 has no lat or lng and gets no marker.
        assertEquals(2, positions.size());
        assertTrue(positions.contains(new LatLng(45.4642, 9.19)));
        assertTrue(positions.contains(new LatLng(45.47, 9.2)));
        CameraPosition camera = map.mapView.getCameraPosition();
        assertEquals(new LatLng(45.4642, 9.19), camera.target);
        assertEquals(14f, camera.zoom, 0f);
        List<ExtendedPolygon> polygons = map.mapView.getPolygons();
        assertEquals(1, polygons.size());
        // The given centre falls in the only zone, index 0.
        assertEquals("0", map.getParametrizationValue("otml_map_center_polyline_index"));
    }

    @Test
    public void aTapOnAMarkerSelectsItsPointAndFiresPoiSelected() throws Exception {
        MapComponent map = showMap();

        tap(map.mapView, "Filiale");

        assertEquals("Filiale", ((TextView) map.getOtmlActivity().findComponentById("picked").getView()).getText().toString());
        // The selected index is the position in the data source, not the n value. Filiale is the
        // third element, index 2, counting the point without a marker, while its n is 9.
        assertEquals("2", map.getParametrizationValue("otml_selected_poi_index"));
    }

    @Test
    public void thePoiSelectedParameterSelectsThePointOfThatNumberWithoutTheTrigger() {
        MapComponent map = showMap();

        // The pick action sets poi_selected to 9, Filiale's n. This selects the point but does not
        // fire poi_selected, so picked stays "-".
        map.manageTrigger("pick");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Filiale", map.getParametrizationValue("otml_selected_poi_name"));
        assertEquals("-", ((TextView) map.getOtmlActivity().findComponentById("picked").getView()).getText().toString());
    }

    @Test
    public void theMapCentresOnTheUsersLocationOnceItIsKnown() throws Exception {
        // The user's location and the fine location permission are set before the map is shown, so
        // the map's own location layer can report it.
        System.setProperty(AppHost.LOCATION_SETTING, "45.48,9.21");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapComponent map = showMap();

        // the map's own location layer: no location request of the app runs
        new AppHost().run(1000);
        // Cleared at once so the property does not reach later tests in the same JVM.
        System.clearProperty(AppHost.LOCATION_SETTING);
        assertEquals("trovata", ((TextView) map.getOtmlActivity().findComponentById("picked").getView()).getText().toString());
        // center_my_position moves the camera to the reported 45.48, 9.21.
        map.manageTrigger("center_my_position");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("45.48", map.getParametrizationValue("latitude"));
        assertEquals(new LatLng(45.48, 9.21), map.mapView.getCameraPosition().target);
    }

    @Test
    public void aSnapshotOfTheMapIsKeptAsBase64Jpeg() throws Exception {
        MapComponent map = showMap();

        map.manageTrigger("otml_map_take_b64_screenshot_100_50");
        // The snapshot is made off the main thread. This polls up to 500 times, 10 ms apart (about
        // 5 s), idling the looper so callbacks run, until lastScreenshotPath is set.
        for (int i = 0; i < 500 && map.lastScreenshotPath == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String shot = map.getParametrizationValue("otml_map_last_b64_screenshot");
        // The value has a "B64:" prefix before unwrapped Base64. A JPEG starts with the bytes FF
        // D8.
        byte[] jpeg = Base64.decode(shot.substring("B64:".length()), Base64.NO_WRAP);
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
    }

    @Test
    public void aRefreshAnswerStoredUnderANameReachesTheMapThatReadsThatName() throws Exception {
        // The answer is stored as the data source "found", which this map reads as its points.
        // reload_map_objects runs after store_ds, so the markers are built from the stored answer.
        OtmlDefaultActivity activity = ModelFixture.show("<map name=\"m\"><elements><element key=\"s\"><screen><layout>"
                + "<container id=\"main\"><map id=\"near\" reference_poi_datasource=\"found\" latitude_path=\"lat\""
                + " longitude_path=\"lng\" network_target=\"[baseaddr]/action/found\" network_params=\"lat;lng\"><actions>"
                + "<action trigger=\"search\" type=\"get\" target=\".update\"><parameters><param name=\"near.lat\" value=\"45.5\"/>"
                + "<param name=\"near.lng\" value=\"9.1\"/></parameters></action>"
                + "<action trigger=\"search\" type=\"execute_trigger\" target=\"near\"><parameters>"
                + "<param name=\"trigger_event\" value=\"refresh\"/></parameters></action>"
                + "<action trigger=\"on_network_ok_response\" type=\"store_ds\" target=\"near\"><parameters>"
                + "<param name=\"otml_store\" value=\"found\"/></parameters></action>"
                + "<action trigger=\"on_network_ok_response\" type=\"execute_trigger\" target=\"near\"><parameters>"
                + "<param name=\"trigger_event\" value=\"reload_map_objects\"/></parameters></action>"
                + "</actions></map></container></layout></screen></element></elements></map>", "s");
        MapComponent map = (MapComponent) activity.findComponentById("near");
        shadowOf(Looper.getMainLooper()).idle();

        // search sets near.lat and near.lng, then fires refresh, which sends them as
        // network_params. The loop waits while refreshing, up to about 5 s.
        map.manageTrigger("search");
        for (int i = 0; i < 500 && map.refreshing; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, markers(map).size());
        // The single marker sits at 45.5, 9.1, the coordinates set by search.
        assertEquals(new LatLng(45.5, 9.1), markers(map).get(0).getPosition());
    }

    /** Taps the line of the map that shows the text, as a finger on that marker (the map sees the touch). */
    private static void tap(View view, String text) throws Exception {
        // The loop does not stop at a match: every TextView with that exact text gets a touch. A
        // swipe of 0, 0 is a touch without movement.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            new AppHost().swipe(view, 0, 0);
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tap(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
