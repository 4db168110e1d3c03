/*
 * Hosts a Google Maps view inside a FrameLayout and lays a vertical column on top of it holding a
 * hidden text label and a hidden progress spinner. Commands sent through postMapCommand wait in a
 * paused handler until evaluateMapReady sees that the map has been set and the view measured; it
 * then resumes the handler and wires the ready-listener component exactly once. Touch dispatch,
 * fling detection and the camera-animation callbacks turn map movement into "will change" and
 * "changed" notifications for the pan/zoom listener. Marker, polygon and clear operations cast
 * mMap to MapComponents and keep its registries in step with the GoogleMap. The host must forward
 * the activity lifecycle calls, and the static helpers give collaborators access to private state.
 */
package com.lorrinor.otml.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.h0_2;
import androidx.appcompat.app.t_2;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.MapComponent;

import app.map.PersistenceHandler;
import token.MobileTokenService;
import mapapi.ExtendedMap;
import mapapi.ExtendedMapView;
import mapapi.ExtendedMarker;
import mapapi.ExtendedMarkerOptions;
import mapapi.ExtendedPolygon;
import mapapi.ExtendedPolygonOptions;
import mapapi.MapClickListener;
import mapapi.MapSnapshotCallback;
import mapapi.MarkerClickListener;
import mapapi.MyLocationButtonClickListener;
import mapapi.MyLocationChangeListener;
import polygons.PolygonManager;
import app.map.overlay.CacheHolder;
import app.map.overlay.JournalStore;
import app.map.overlay.MapComponents;
import app.map.overlay.MarkerClickAdapter;
import app.map.overlay.MarkerImpl;
import app.map.overlay.PolygonImpl;
import markers.MarkerRecord;
import googlemap.GoogleMapHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class OtmlMapView extends FrameLayout implements GoogleMap.CancelableCallback, GestureDetector.OnGestureListener, ExtendedMapView
{
    //Variables for fling on the map
    private static final int FLING_CODE = 3;
    /**
     * Delay in milliseconds: every camera change during a fling pushes the pending message back by
     * this amount.
     */
    private static final long FLING_SAMPLING_FREQUENCY = 250;
    /**
     * Set by onFling and cleared only through clearFling; while true, ACTION_UP sends no
     * center-changed notification.
     */
    private boolean inFling;
    @SuppressLint("HandlerLeak")
    private Handler flingHandler = new PersistenceHandler(this);

    /**
     * Stays null until setMap is called; every method that casts it through MapComponents throws
     * NullPointerException before then.
     */
    private ExtendedMap mMap;

    //detects flings on the map
    private GestureDetector mDetector;

    /**
     * True from animateCamera until onFinish or onCancel, so that animation is reported as not
     * caused by the user.
     */
    private boolean inProgrammaticMoveZoom;

    /**
     * Always cast to MapComponent where used, so any other EventMarker implementation fails with
     * ClassCastException.
     */
    private EventMarker onMapPanZoomListener;

    /**
     * Cast to MapComponent in evaluateMapReady; it stays null until setOnMapReadyListener is
     * called.
     */
    private ViewMarker onMapReadyListener;

    private TextView topLabel;

    private ProgressBar progressBar;
    private MapView mapView;
    /**
     * Paused in the constructor, resumed once in evaluateMapReady and destroyed in onDestroy.
     */
    private final RunnableMessageHandler mapCommandHandler;

    /**
     * Readiness needs both mapNotNull and mapViewMeasured; mapReadyAlreadyCalled keeps the wiring
     * from running more than once.
     */
    private boolean mapNotNull;
    private boolean mapViewMeasured;
    private boolean mapReadyAlreadyCalled;

    /**
     * Becomes true at the first ACTION_MOVE of a gesture, so "will change" fires only once per
     * drag.
     */
    private boolean isFirstMove;


    /**
     * Flags the animation as programmatic first, so onFinish or onCancel report userInteraction as
     * false.
     */
    public  void animateCamera(CameraUpdate cu)
    {
        inProgrammaticMoveZoom = true;
        ((GoogleMap) ((MapComponents) mMap).model.map).animateCamera(cu, this);
    }
    /**
     * Warns the component before the move starts and clears the flag, so the callbacks report
     * userInteraction as true.
     */
    public void animateCameraByUser(CameraUpdate cu) {
        if (this.onMapPanZoomListener != null) {
            // tell component that center will change because of user interaction
            ((MapComponent) this.onMapPanZoomListener).manageTrigger("map_center_will_change");
        }

        this.inProgrammaticMoveZoom = false;
        ((GoogleMap) ((MapComponents) mMap).model.map).animateCamera(cu, this);
    }

    /**
     * Removes everything from the GoogleMap and empties every wrapper registry, so no marker or
     * polygon wrapper is left pointing at an object already gone from the map.
     */
    public void clear()
    {
        MapComponents mc = (MapComponents) mMap;
        ((GoogleMap) mc.model.map).clear();
        JournalStore journal = mc.manager;
        journal.items.clear();
        ((HashMap) journal.journalName).clear();
        ((HashMap) mc.styleSet.entries).clear();
        ((HashMap) mc.infoCache.polygons).clear();
        mc.titleBar.clear();
        ((HashMap) mc.iconSource.entries).clear();
        mc.fragmentState.clear();
    }

    /**
     * Map type and the scroll and zoom gesture flags come from the caller; the activity comes from
     * the component.
     */
    public OtmlMapView(MapComponent mapComponent, int mapType, boolean scrollGestures, boolean zoomGestures)
    {
        super(mapComponent.getOtmlActivity());
        Looper looper = Looper.getMainLooper();
        // The handler is paused before it is stored, so commands posted before the map is ready
        // are held rather than run.
        RunnableMessageHandler temp = new RunnableMessageHandler(looper);
        temp.pause();
        this.mapCommandHandler = temp;
        this.mDetector = new GestureDetector(mapComponent.getOtmlActivity(), this, null, false);

        // Toolbar, compass, rotation and zoom buttons are always off; only scroll and zoom
        // gestures follow the arguments.
        GoogleMapOptions options = new GoogleMapOptions().
                mapToolbarEnabled(false).
                compassEnabled(false).
                rotateGesturesEnabled(false).
                mapType(mapType).
                zoomControlsEnabled(false).
                zoomGesturesEnabled(zoomGestures).
                scrollGesturesEnabled(scrollGestures);
        // Receives this view as well as the context.
        this.mapView = new MeasuringMapView(this, this.getContext(), options);
        final View surfaceView;
        SurfaceViewFilter filter = new SurfaceViewFilter();
        LinkedList list = new LinkedList();
        // Looks for the map's SurfaceView inside mapView; if one is found, its background is made
        // transparent.
        h0_2.s(this.mapView, list, filter);
        // If the search finds nothing, the background is left unchanged.
        if (!list.isEmpty())
        {
            surfaceView = (View)list.get(0);
            surfaceView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Added first, so the overlay column added at the end draws on top of the map.
        addView(this.mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        try
        {
            // Any failure here is swallowed, and the constructor carries on building the overlay.
            MapsInitializer.initialize(this.getContext());
        }
        catch (Exception e)
        {
            // ignored
        }
        LinearLayout main =  new LinearLayout(getContext());
        main.setOrientation(LinearLayout.VERTICAL);

        Context context = this.getContext();
        TextView top = new TextView(context);
        int padding10 = h0_2.F(10);

        top.setPadding(padding10,padding10,padding10,padding10 );
        // Translucent black background with opaque white text keeps the label readable over map
        // tiles.
        top.setBackgroundColor(0x60000000);
        top.setTextColor(0xFFFFFFFF);

        this.topLabel = top;
        // Hidden until some caller gives it text and shows it; the watcher receives this view.
        this.topLabel.setVisibility(View.GONE);
        this.topLabel.addTextChangedListener(new SearchTextWatcher(this));
        main.addView(this.topLabel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.progressBar = new ProgressBar(this.getContext());

        // A custom spinner color is applied only when the application supplies one.
        if (OtmlApplication.getApplication().getProgressBarColor() != null)
        {
            final ProgressBar progressBarAsync = this.progressBar;
            MobileTokenService.setProgressColor(getContext(), progressBarAsync, OtmlApplication.getApplication().getProgressBarColor());
        }

        this.progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding12 = h0_2.F(12);
        progressBarParams.setMargins(padding12, padding12, 0, 0);
        this.progressBar.setLayoutParams(progressBarParams);
        this.progressBar.setVisibility(View.GONE);
        main.addView(this.progressBar);
        // The column wraps its content height, so it covers only the top of the map.
        addView(main,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * The nested ifs mean all three conditions must hold. The handler resumes before the listener
     * is wired, so the command posted at the end of the wiring can run right away.
     */
    private void evaluateMapReady()
    {
        if (this.mapNotNull) if (this.mapViewMeasured) if (!this.mapReadyAlreadyCalled)
        {
            this.mapCommandHandler.resume();
            ViewMarker listener = this.onMapReadyListener;
            if (listener != null)
            {
                MapComponent mapComponent = (MapComponent)listener;
                // Location, location-button and marker-click callbacks all go to the component,
                // through its own mapView field.
                mapComponent.mapView.setOnMyLocationChangeListener(mapComponent);
                UiSettings uiSettings= mapComponent.mapView.getUiSettings();
                uiSettings.setMyLocationButtonEnabled(mapComponent.locationControl);
                mapComponent.mapView.setMyLocationEnabled(mapComponent.showUserLocation);
                mapComponent.mapView.setOnMyLocationButtonClickListener(new MyLocationButtonListener(mapComponent));
                mapComponent.mapView.setOnMarkerClickListener(mapComponent);
                mapComponent.mapView.postMapCommand(new t_2(mapComponent, 2));
            }

            // Set last; every later call does nothing.
            this.mapReadyAlreadyCalled = true;
        }
    }

    /**
     * Called on every attach and every resume, so the map is requested again each time.
     */
    private void setUpMapIfNeeded()
    {
        this.mapView.getMapAsync(new CacheHolder(this));
    }

    /**
     * The marker is built hidden, and the requested visibility is then pushed through
     * MarkerImpl.updateVisibility.
     */
    public ExtendedMarker addMarker(ExtendedMarkerOptions extOptions)
    {

        MarkerOptions options = extOptions.options;
        JournalStore extended = ((MapComponents) mMap).manager;
        // the marker is created hidden and its requested visibility applied afterwards
        boolean finalVisible = options.isVisible();
        options.visible(false);



        GoogleMap gMap = (GoogleMap) ((GoogleMapHolder) extended.journal).map;
        MarkerRecord record = new MarkerRecord();
        // Visibility was cleared just above, so the else path runs: no GoogleMap marker is created
        // here, and the record keeps the map, the journal and a copy of the options.
        if (options.isVisible())
        {
            record.marker = gMap.addMarker(options);
            ((HashMap) extended.journalName).put(record.marker, record);
        }
        else
        {
            record.map = gMap;
            MarkerOptions copy = new  MarkerOptions();
            // alphaSupported is static, so the first NoSuchMethodError turns off alpha copying for
            // every later marker.
            if (MarkerRecord.alphaSupported)
            {
                try
                {
                    copy.alpha(options.getAlpha());
                }
                catch (NoSuchMethodError e)
                {
                    MarkerRecord.alphaSupported = false;
                }
            }
            copy.anchor(options.getAnchorU(), options.getAnchorV());
            copy.draggable(options.isDraggable());
            copy.flat(options.isFlat());
            copy.icon(options.getIcon());
            copy.infoWindowAnchor(options.getInfoWindowAnchorU(), options.getInfoWindowAnchorV());
            copy.position(options.getPosition());
            copy.rotation(options.getRotation());
            copy.snippet(options.getSnippet());
            copy.title(options.getTitle());
            // Copies the cleared visibility, so the stored options say false.
            copy.visible(options.isVisible());
            record.options = copy;
            record.journal = extended;
        }
        MarkerImpl marker = new MarkerImpl();
        marker.holder = record;
        marker.manager = extended;
        // Position and visibility come from the live marker if there is one, otherwise from the
        // stored options and false.
        if (record.marker != null) marker.position = record.marker.getPosition();
        else marker.position = record.options.getPosition();
        if (record.marker != null) marker.visibleFlag = record.marker.isVisible();
        else marker.visibleFlag = false;
        // Registered by record, so lookups that go through the record find this wrapper.
        extended.items.put(record, marker);
        marker.component = null;
        // Example: requested visible true while the flag is false, so the flag becomes true and
        // updateVisibility(true) runs; a request of false changes nothing.
        if (marker.visibleFlag != finalVisible)
        {
            marker.visibleFlag = finalVisible;
            marker.updateVisibility(finalVisible);
        }
        // Restores the caller's visibility, so the caller's options object comes back as it was
        // given.
        options.visible(finalVisible);
        return marker;
    }

    /**
     * Unlike markers, the polygon goes onto the map at once; it is registered under the GoogleMap
     * Polygon so getPolygons and removeAllPolygons can find it.
     */
    public ExtendedPolygon addPolygon(ExtendedPolygonOptions options)
    {
        PolygonManager manager = ((MapComponents) mMap).infoCache;
        PolygonImpl polygon = new PolygonImpl();
        GoogleMap gmap = (GoogleMap) ((GoogleMapHolder) manager.holder).map;
        Polygon result = gmap.addPolygon(options.options);
        polygon.polygon = result;
        polygon.registry = manager;
        manager.polygons.put(result, polygon);
        return polygon;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The detector sees every event, including ones a child then consumes; its result is
        // ignored.
        mDetector.onTouchEvent(event);
        // notify the component when the user starts dragging and when the gesture ends
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN)
        {
            isFirstMove = false;
        }
        else if (actionMasked == MotionEvent.ACTION_MOVE)
        {
            // Example: down, move, move, up sends one "map_center_will_change" and then, if no
            // fling was seen, one notifyCenterChanged(true).
            if (!isFirstMove)
            {
                isFirstMove = true;
                if (this.onMapPanZoomListener != null)
                {
                    ((MapComponent) onMapPanZoomListener).manageTrigger("map_center_will_change");
                }
            }
        }
        else if (actionMasked == MotionEvent.ACTION_UP)
        {
            // Skipped while a fling is in progress, because the camera is still moving after the
            // finger lifts.
            if (this.onMapPanZoomListener != null && !inFling)
            {
                ((MapComponent) onMapPanZoomListener).notifyCenterChanged(true);
            }
            isFirstMove = false;
        }
        // Events always go on to the children, so the MapView still handles the gestures.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Returns false, so the fling is only recorded and never consumed.
        this.inFling = true;
        return false;
    }

    @Override
    public void onCameraChange(CameraPosition position)
    {
        // Example: camera changes at 0, 100 and 200 ms during a fling leave one message, due at
        // 450 ms.
        if (this.inFling)
        {
            this.flingHandler.removeMessages(FLING_CODE);
            this.flingHandler.sendEmptyMessageDelayed(FLING_CODE, FLING_SAMPLING_FREQUENCY);
        }
    }

    public CameraPosition getCameraPosition()
    {
        GoogleMap gmap = (GoogleMap) ((MapComponents) mMap).model.map;
        return gmap.getCameraPosition();
    }

    public ExtendedMap getExtendedMap()
    {
        return mMap;
    }

    public Location getMyLocation()
    {
        GoogleMap gmap = (GoogleMap) ((MapComponents) mMap).model.map;
        return gmap.getMyLocation();
    }

    /**
     * Returns a new list, so changes to it do not touch the registry.
     */
    public List<ExtendedPolygon> getPolygons()
    {
        PolygonManager manager = ((MapComponents) mMap).infoCache;
        ArrayList<ExtendedPolygon> papa = new ArrayList<ExtendedPolygon>();
        papa.addAll(manager.polygons.values());
        return papa;
    }

    public TextView getTopLabel()
    {
        return topLabel;
    }

    public UiSettings getUiSettings()
    {
        return ((GoogleMap)((MapComponents) mMap).model.map).getUiSettings();
    }
    /*
    From here onwards are the gestureDetector Methods
     */

    @Override
    public boolean onDown(MotionEvent e)
    {
        // The gesture methods consume nothing; only onFling matters here.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean  onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }



    /*
    From here onwards are all the CancelableCallback methods
     */

    @Override
    public void onCancel()
    {
        // Example: after animateCamera the flag is true, so false is reported; after
        // animateCameraByUser it is false, so true is reported.
        if (this.onMapPanZoomListener != null)
        {
            boolean userInteraction = !this.inProgrammaticMoveZoom;
            ((MapComponent)onMapPanZoomListener).notifyCenterChanged(userInteraction);
        }
        // Cleared whether or not a listener exists, so the next animation starts unflagged.
        this.inProgrammaticMoveZoom = false;
    }

    @Override
    public void onFinish()
    {
        // Handles completion exactly as onCancel handles interruption.
        if (this.onMapPanZoomListener != null)
        {
            boolean userInteraction = !this.inProgrammaticMoveZoom;
            ((MapComponent)onMapPanZoomListener).notifyCenterChanged(userInteraction);
        }

        this.inProgrammaticMoveZoom = false;
    }



    /**
     * MapView requires its activity lifecycle calls to be forwarded; this one comes before the
     * others.
     */
    public void onActivityCreate(Bundle savedInstanceState)
    {
        if (this.mapView != null) {
            this.mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        this.setUpMapIfNeeded();
    }



    /**
     * Also destroys the command queue and drops pending fling messages, so neither runs against a
     * destroyed map.
     */
    public void onDestroy()
    {
        if (this.mapView != null)
        {
            this.mapView.onDestroy();
        }

        this. mapCommandHandler.destroy();
        this. flingHandler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory()
    {
        if (this.mapView != null)
        {
            this.mapView.onLowMemory();
        }
    }

    public void onPause()
    {
        if (this.mapView != null)
        {
            this.mapView.onPause();
        }
    }

    public void onResume()
    {
        if (this.mapView != null)
        {
            this.mapView.onResume();
        }
        // Requests the map again after each resume.
        this.setUpMapIfNeeded();
    }

    public void onSaveInstanceState(Bundle outState)
    {
        if (this.mapView != null)
        {
            this.mapView.onSaveInstanceState(outState);
        }

    }

    /**
     * Call only after onDestroy has not yet run, since the handler is destroyed there.
     */
    public void postMapCommand(Runnable runnable)
    {
        // the command travels as the message object so the handler can hold it until the map is ready
        Message message = Message.obtain();
        message.obj = runnable;
        this.mapCommandHandler.sendMessage(message);
    }

    public void removeAllPolygons()
    {
        PolygonManager manager = ((MapComponents) mMap).infoCache;
        // Iterates over a copy, so the loop is unaffected if remove() changes the registry.
        for (Object polygon : new ArrayList<>(manager.polygons.values()))
        {
            ((ExtendedPolygon) polygon).remove();
        }
    }

    public void setMyLocationEnabled(boolean enabled)
    {
        MapComponents mc = (MapComponents) mMap;
        GoogleMap gmap = (GoogleMap) mc.model.map;
        gmap.setMyLocationEnabled(enabled);
    }

    public void setOnMapClickListener(MapClickListener callback)
    {
        GoogleMap googleMap;
        MapComponents mc = (MapComponents) mMap;
        googleMap = (GoogleMap) mc.model.map;
        googleMap.setOnMapClickListener(callback);
    }




    public void setOnMapPanZoomListener(EventMarker callback)
    {
        onMapPanZoomListener = callback;
    }

    public void setOnMapReadyListener(ViewMarker callback)
    {
        onMapReadyListener = callback;
    }

    public void setOnMarkerClickListener(final MarkerClickListener callback)
    {
       MapComponents mc = (MapComponents) mMap;
       MarkerClickAdapter wrappedListener = null;
       // A null callback clears the GoogleMap listener; otherwise the callback is wrapped together
       // with the MapComponents.
       if (callback != null)
       {
           wrappedListener = new MarkerClickAdapter(mc,callback);
       }
       GoogleMap gm = (GoogleMap) mc.model.map;
        gm.setOnMarkerClickListener(wrappedListener);
    }

    public void setOnMyLocationButtonClickListener(MyLocationButtonClickListener callback)
    {
        GoogleMap gm = (GoogleMap) ((MapComponents) mMap).model.map;
        gm.setOnMyLocationButtonClickListener(callback);
    }

    public void setOnMyLocationChangeListener(MyLocationChangeListener callback)
    {
        GoogleMap gm = (GoogleMap) ((MapComponents) mMap).model.map;
        gm.setOnMyLocationChangeListener(callback);
    }

    public void setProgressbarVisible(boolean visible)
    {
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void snapshot(MapSnapshotCallback callback)
    {
        GoogleMap gm = (GoogleMap) ((MapComponents) mMap).model.map;
        gm.snapshot(callback);
    }

    public void snapshot(MapSnapshotCallback callback, Bitmap bitmap)
    {
        GoogleMap gm = (GoogleMap) ((MapComponents) mMap).model.map;
        // GoogleMap draws the snapshot into the given bitmap instead of making a new one.
        gm.snapshot(callback, bitmap);
    }

    /**
     * Static helpers let collaborators set or read private state; after setting either readiness
     * flag, callEvaluateMapReady must run for the map to become ready.
     */
    public static void setMap(OtmlMapView self, ExtendedMap map)
    {
        self.mMap = map;
    }
    public static void markMapNotNull(OtmlMapView self)
    {
        self.mapNotNull = true;
    }

    public static void markMapViewMeasured(OtmlMapView self)
    {
        self.mapViewMeasured = true;
    }

    public static void callEvaluateMapReady(OtmlMapView self)
    {
        self.evaluateMapReady();
    }

    /**
     * Ends the fling state, so the next ACTION_UP notifies the listener again.
     */
    public static void clearFling(OtmlMapView self)
    {
        self.inFling = false;
    }

    public static EventMarker peekPanZoomListener(OtmlMapView self)
    {
        return self.onMapPanZoomListener;
    }

    public static TextView peekTopLabel(OtmlMapView self) {
        return self.topLabel;
    }

    public static ExtendedMap peekMap(OtmlMapView self)
    {
        return self.mMap;
    }

}
