package standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.internal.maps.zzam;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzav;
import com.google.android.gms.maps.internal.zzbb;
import com.google.android.gms.maps.internal.zzbw;
import com.google.android.gms.maps.internal.zzd;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stands in for the Google Maps renderer, which lives in the Google Play services app (a host
 * program that the device under Robolectric has not). A Robolectric shadow of play-services-maps'
 * MapView: instead of loading the renderer, onCreate builds a real GoogleMap on a plain in-memory
 * delegate and getMapAsync hands it to the map-ready callback, as the renderer does. The delegate
 * keeps what the app gives the map (markers, polygons, the camera position, the listeners), moves
 * the camera as CameraUpdateFactory's updates say (fitting bounds in Web Mercator tiles of 256 dp),
 * reports the fixes that its location layer asks of the device as the user's location, and shows
 * each visible marker and polygon as a line of text in the map view: a tap on a marker's line is a
 * tap on the marker. It
 * initialises CameraUpdateFactory and BitmapDescriptorFactory, as the Play services app does.
 * The library's delegate interfaces are implemented as proxies; their obfuscated method names are
 * those of play-services-maps 19.0.0, each named in a comment by the public method it serves.
 */
@Implements(value = MapView.class, isInAndroidSdk = false)
public class StandInMap extends ShadowViewGroup {

    @RealObject
    private MapView view;

    private GoogleMap map;
    private LinearLayout shown;
    private final List<Item> markers = new ArrayList<>();
    private final List<Item> polygons = new ArrayList<>();
    private final Map<String, Boolean> uiSettings = new HashMap<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private boolean myLocationEnabled;
    private zzav markerClick;
    private zzn cameraChange;
    private zzbb myLocationChange;
    private LocationListener located;
    private Location fix;

    /** A camera move that an update of CameraUpdateFactory stands for. */
    private interface Move {
        CameraPosition from(CameraPosition camera, float widthDp, float heightDp, float density);
    }

    @Implementation
    protected void onCreate(Bundle state) {
        map();
    }

    @Implementation
    protected void onDestroy() {
        myLocationEnabled = false;
        locate();
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        GoogleMap ready = map();
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
    }

    private GoogleMap map() {
        if (map == null) {
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (self, m, a) -> ObjectWrapper.wrap(move(m.getName(), a))));
            // every BitmapDescriptorFactory method names the image by its one argument
            BitmapDescriptorFactory.zza(proxy(zzi.class, (self, m, a) -> ObjectWrapper.wrap(a == null ? "default" : a[0])));
            shown = new LinearLayout(view.getContext());
            shown.setOrientation(LinearLayout.VERTICAL);
            view.addView(shown, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            map = new GoogleMap(proxy(IGoogleMapDelegate.class, (self, m, a) -> call(m, a)));
        }
        return map;
    }

    private static Move move(String update, Object[] a) {
        switch (update) {
            case "newLatLng":
                return (c, w, h, d) -> new CameraPosition((LatLng) a[0], c.zoom, c.tilt, c.bearing);
            case "newLatLngZoom":
                return (c, w, h, d) -> new CameraPosition((LatLng) a[0], (Float) a[1], c.tilt, c.bearing);
            case "zoomTo":
                return (c, w, h, d) -> new CameraPosition(c.target, (Float) a[0], c.tilt, c.bearing);
            case "newCameraPosition":
                return (c, w, h, d) -> (CameraPosition) a[0];
            case "newLatLngBounds":
                return (c, w, h, d) -> fit((LatLngBounds) a[0], (Integer) a[1] / d, w, h, c);
            default:
                throw new UnsupportedOperationException("camera update " + update);
        }
    }

    /** The camera that shows the bounds whole in a view of w x h dp, less the padding. */
    private static CameraPosition fit(LatLngBounds bounds, float padding, float w, float h, CameraPosition c) {
        double west = (bounds.southwest.longitude + 180) / 360;
        double east = (bounds.northeast.longitude + 180) / 360;
        double width = east >= west ? east - west : east + 1 - west;
        double height = mercator(bounds.southwest.latitude) - mercator(bounds.northeast.latitude);
        double scale = Math.min(Math.max(w - 2 * padding, 1) / (256 * Math.max(width, 1e-9)),
                Math.max(h - 2 * padding, 1) / (256 * Math.max(height, 1e-9)));
        float zoom = (float) Math.max(2, Math.min(21, Math.log(scale) / Math.log(2)));
        return new CameraPosition(bounds.getCenter(), zoom, c.tilt, c.bearing);
    }

    private static double mercator(double latitude) {
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }

    /** The map's delegate: what GoogleMap's methods ask of the renderer. */
    private Object call(Method m, Object[] a) {
        switch (m.getName()) {
            case "addMarker":
                Item marker = new Item(markers, ((MarkerOptions) a[0]).isVisible());
                marker.position = ((MarkerOptions) a[0]).getPosition();
                marker.title = ((MarkerOptions) a[0]).getTitle();
                markers.add(marker);
                show();
                return marker.delegate = proxy(zzah.class, marker::marker);
            case "addPolygon":
                Item polygon = new Item(polygons, ((PolygonOptions) a[0]).isVisible());
                polygon.points = ((PolygonOptions) a[0]).getPoints();
                polygons.add(polygon);
                show();
                return polygon.delegate = proxy(zzam.class, polygon::polygon);
            case "clear":
                markers.clear();
                polygons.clear();
                show();
                return null;
            case "animateCamera":
            case "moveCamera":
            case "animateCameraWithCallback":
                float density = view.getResources().getDisplayMetrics().density;
                camera = ((Move) ObjectWrapper.unwrap((IObjectWrapper) a[0]))
                        .from(camera, view.getWidth() / density, view.getHeight() / density, density);
                zzd done = a.length > 1 ? (zzd) a[1] : null;
                later(() -> {
                    if (cameraChange != null) {
                        cameraChange.zzb(camera);
                    }
                    if (done != null) {
                        done.zzc(); // onFinish
                    }
                });
                return null;
            case "getCameraPosition":
                return camera;
            case "getUiSettings":
                // setXEnabled(b) keeps b under X, isXEnabled() reads it
                return proxy(IUiSettingsDelegate.class, (self, s, b) -> s.getName().startsWith("set")
                        ? uiSettings.put(s.getName().substring(3), (Boolean) b[0])
                        : uiSettings.getOrDefault(s.getName().substring(2), true));
            case "setMyLocationEnabled":
                myLocationEnabled = (Boolean) a[0];
                locate();
                return null;
            case "isMyLocationEnabled":
                return myLocationEnabled;
            case "getMyLocation":
                return myLocationEnabled ? fix : null;
            case "setOnMarkerClickListener":
                markerClick = (zzav) a[0];
                return null;
            case "setOnCameraChangeListener":
                cameraChange = (zzn) a[0];
                return null;
            case "setOnMyLocationChangeListener":
                myLocationChange = (zzbb) a[0];
                return null;
            case "snapshot":
                Bitmap given = a[1] != null ? (Bitmap) ObjectWrapper.unwrap((IObjectWrapper) a[1]) : null;
                Bitmap shot = given != null ? given
                        : Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(shot));
                later(() -> ((zzbw) a[0]).zzb(shot)); // onSnapshotReady
                return null;
            default:
                // the other listeners (map and my-location-button clicks, marker drags) have no
                // gesture here to fire them, and the other settings change nothing shown
                return none(m);
        }
    }

    /**
     * The location layer's own fixes, as the renderer has them: asked of the device while location
     * is on and the permission is held, each one reported to the app's listener.
     */
    private void locate() {
        LocationManager locations = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (myLocationEnabled && located == null) {
            located = at -> {
                fix = at;
                zzbb listener = myLocationChange;
                if (listener != null) {
                    later(() -> listener.zzb(ObjectWrapper.wrap(at))); // onMyLocationChange
                }
            };
            try {
                locations.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, located);
            } catch (SecurityException e) {
                // without the permission the layer shows no location
                located = null;
            }
        } else if (!myLocationEnabled && located != null) {
            locations.removeUpdates(located);
            located = null;
        }
    }

    /**
     * Lists the visible markers (each a tap target) and polygons in the map view; a line stays in
     * place while its item does, so that a touch on it goes on when other items change.
     */
    private void show() {
        List<TextView> lines = new ArrayList<>();
        for (Item item : markers) {
            lines.add(item.line(item.title != null ? item.title : "marker " + item.position));
        }
        for (Item item : polygons) {
            lines.add(item.line("polygon of " + item.points.size() + " points"));
        }
        for (int i = shown.getChildCount() - 1; i >= 0; i--) {
            if (!lines.contains(shown.getChildAt(i))) {
                shown.removeViewAt(i);
            }
        }
        for (int i = 0; i < lines.size(); i++) {
            if (shown.getChildAt(i) != lines.get(i)) {
                shown.removeView(lines.get(i));
                shown.addView(lines.get(i), i);
            }
        }
    }

    /** A call into the app's side of the map (its listeners), which may throw as a binder call. */
    private interface Job {
        void run() throws RemoteException;
    }

    /** Runs the job on the main thread after the current one, as the renderer answers. */
    private static void later(Job job) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                job.run();
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A marker or a polygon on the map. */
    private final class Item {
        final List<Item> list;
        boolean visible;
        LatLng position;
        String title;
        Object icon;
        List<LatLng> points;
        Object delegate;

        TextView line;

        Item(List<Item> list, boolean visible) {
            this.list = list;
            this.visible = visible;
        }

        /** The item's line in the map view, with the text given, shown while the item is visible. */
        TextView line(String text) {
            if (line == null) {
                line = new TextView(view.getContext());
                if (list == markers) {
                    line.setOnClickListener(v -> later(() -> {
                        if (markerClick != null) {
                            markerClick.zzb((zzah) delegate); // onMarkerClick
                        }
                    }));
                }
            }
            if (!text.contentEquals(line.getText())) {
                line.setText(text);
            }
            line.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
            return line;
        }

        /** What Marker's methods ask of the renderer. */
        Object marker(Object self, Method m, Object[] a) {
            switch (m.getName()) {
                case "zzj": // getPosition
                    return position;
                case "zzw": // setPosition
                    position = (LatLng) a[0];
                    show();
                    return null;
                case "zzm": // getTitle
                    return title;
                case "zzt": // setIcon
                    icon = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    return null;
                case "zzB": // setVisible
                    visible = (Boolean) a[0];
                    show();
                    return null;
                case "zzI": // isVisible
                    return visible;
                case "zzo": // remove
                    return remove();
                case "zzE": // equals
                    return a[0] == self;
                case "zzg": // hashCode
                    return System.identityHashCode(this);
                default:
                    return none(m);
            }
        }

        /** What Polygon's methods ask of the renderer. */
        Object polygon(Object self, Method m, Object[] a) {
            switch (m.getName()) {
                case "zzm": // getPoints
                    return points;
                case "zzz": // setVisible
                    visible = (Boolean) a[0];
                    show();
                    return null;
                case "zzE": // isVisible
                    return visible;
                case "zzo": // remove
                    return remove();
                case "zzB": // equals
                    return a[0] == self;
                case "zzi": // hashCode
                    return System.identityHashCode(this);
                default:
                    return none(m);
            }
        }

        private Object remove() {
            list.remove(this);
            show();
            return null;
        }
    }

    /** A method of a delegate interface, given the proxy it was called on. */
    private interface Call {
        Object on(Object self, Method method, Object[] args) throws Exception;
    }

    private static <T> T proxy(Class<T> type, Call call) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, a) -> {
            switch (m.getName()) {
                case "equals":
                    return m.getParameterCount() == 1 && m.getDeclaringClass() == Object.class ? self == a[0] : call.on(self, m, a);
                case "hashCode":
                    return m.getDeclaringClass() == Object.class ? System.identityHashCode(self) : call.on(self, m, a);
                case "toString":
                    return type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(self));
                case "asBinder":
                    return null;
                default:
                    return call.on(self, m, a);
            }
        }));
    }

    /** What a method that the stand-in does not serve answers: nothing. */
    private static Object none(Method m) {
        Class<?> type = m.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        return null;
    }
}
