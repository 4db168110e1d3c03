/*
 * Implements several unrelated callback interfaces in one class, and each method casts the shared
 * `target` to the type it needs. Query and close use a ContentProviderClient, completion and
 * failure tracing use a TokenRestoreCallback, map readiness uses an OtmlMapView, and marker drag
 * events use a MapComponents. An instance must be built with the target that matches the interface
 * it is registered for, or the cast throws ClassCastException. onMapReady links two of these
 * roles: it builds a MapComponents and registers a second instance, wrapping it, as the map's drag
 * listener.
 */
package app.map.overlay;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import androidx.activity.h0_2;
import androidx.fragment.app.MarkerTaskScheduler;

import mapapi.CursorQuery;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.component.view.OtmlMapView;
import com.pull_to_refresh.PullToRefreshBase;

import java.util.ArrayList;

import googlemap.GoogleMapHolder;

import camera.MapCameraState;

import loader.MapLoader;

import polygons.PolygonManager;
import java.util.HashMap;

import token.MobileTokenService;

import app.mobiletoken.TokenRestoreCallback;
import app.mobiletoken.event.TraceEvent;
import app.trace.TraceDispatcher;

import sync.CompletionCallback;

import com.lorrinor.otml.util.TriggerListener;

public final class CacheHolder implements GoogleMap.OnMarkerDragListener, CursorQuery, com.pull_to_refresh.e_2, CompletionCallback, OnMapReadyCallback
{
    /**
     * Its type depends on which callback role this instance plays; nothing checks it before the
     * casts.
     */
    public Object target;

    public CacheHolder() {
    }

    public CacheHolder(Object o) {
        target = o;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String[] strings2) {
        // A null client yields a null cursor, as does a RemoteException, so callers must handle
        // null.
        final ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient == null)
            return null;
        android.database.Cursor cursor;
        try
        {
            // The fixed selection binds the first element of strings2 to its placeholder; the
            // trailing nulls are the sort order and the cancellation signal.
            cursor = contentProviderClient.query(uri, strings, "query = ?", strings2, null, null);
            return cursor;
        }
        catch (RemoteException ex)
        {
            return null;
        }
    }

    @Override
    public void onComplete() {
        // Records the success description, then hands off to trackChangePin, which ends and
        // dispatches the trace event.
        final TokenRestoreCallback callback = (TokenRestoreCallback) target;
        callback.traceEvent.setInfoDescription("ack_challenges_ok");
        trackChangePin();
    }

    @Override
    public void c() {
        PullToRefreshBase.b((PullToRefreshBase) target);
    }

    @Override
    public void close()
    {
        // Releases the client only when one was supplied.
        ContentProviderClient contentProviderClient = (ContentProviderClient) target;
        if (contentProviderClient != null)
            contentProviderClient.release();
    }

    public void trackChangePin() {
        // Both branches finish the event the same way: trigger, success, logEnd, then dispatch.
        // The listener branch also notifies the trigger listener first.
        final TokenRestoreCallback callback = (TokenRestoreCallback) this.target;
        final TraceEvent traceEvent = callback.traceEvent;
        final TriggerListener triggerListener = callback.triggerListener;
        if (triggerListener != null) {
            triggerListener.manageTrigger ("mt_changepin_ok");
            traceEvent.setTrigger("mt_changepin_ok");
            traceEvent.setSuccess();
            final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
            // The event is ended before it is dispatched, so the dispatcher receives a closed
            // event.
            traceEvent.logEnd();
            traceManager.dispatch(traceEvent);
            return;
        }
        traceEvent.setTrigger("mt_changepin_ok");
        traceEvent.setSuccess();
        final TraceDispatcher traceManager = OtmlApplication.getTraceManager();
        traceEvent.logEnd();
        traceManager.dispatch(traceEvent);
    }

    @Override
    public void onFailure(Exception ex) {
        final TokenRestoreCallback callback = (TokenRestoreCallback) this.target;
        final TraceEvent traceEvent = callback.traceEvent;
        // Sets the ack description and then one derived from the exception before reusing the
        // onComplete tracing path.
        traceEvent.setInfoDescription("ack_challenges_ko");
        traceEvent.setInfoDescription(h0_2.M(ex));
        trackChangePin();
    }

    /**
     * The native map of an OtmlMapView (the target) is ready: the map model is built around it and
     * handed to the view.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        final OtmlMapView view = (OtmlMapView) this.target;
        // The view asks for its map on attach and on every resume, and gets the same native map:
        // the model built for it the first time stays, with its markers and listeners.
        final MapComponents current = (MapComponents) OtmlMapView.peekMap(view);
        if (current != null && current.model.map == googleMap) {
            return;
        }
        // A fresh holder and component set are built only when the view has none for this native
        // map.
        final GoogleMapHolder holder = new GoogleMapHolder();
        holder.map = googleMap;
        final MapComponents components = new MapComponents();
        components.model = holder;
        components.manager = new JournalStore(holder);
        components.infoCache = new PolygonManager();
        components.infoCache.holder = holder;
        components.iconSource = new MapCameraState();
        components.styleSet = new MapLoader();
        components.titleBar = new ArrayList();
        components.fragmentState = new HashMap();
        components.props = view;
        // The view itself receives camera changes.
        googleMap.setOnCameraChangeListener(view);
        // A separate instance wraps the components, so the drag callbacks below find a
        // MapComponents in target.
        googleMap.setOnMarkerDragListener(new CacheHolder(components));
        // The components are attached to the view before it is marked and its ready evaluation
        // runs, so that evaluation can see them.
        OtmlMapView.setMap(view, components);
        OtmlMapView.markMapNotNull(view);
        OtmlMapView.callEvaluateMapReady(view);
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        final MapComponents components = (MapComponents) this.target;
        // findByMarker returns null for a marker not registered through
        // MarkerImpl.updateVisibility, which would throw here. Clearing the cached position makes
        // MarkerImpl.getPosition re-read it.
        components.manager.findByMarker(marker).position = null;
        components.getClass();
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        final MapComponents components = (MapComponents) this.target;
        final MarkerImpl markerImpl = components.manager.findByMarker(marker);
        markerImpl.position = null;
        final JournalStore manager = components.manager;
        final MobileTokenService tokenService = (MobileTokenService) manager.itemClass;
        tokenService.getClass();
        // Drops any pending task for this marker from the scheduler's map, which is keyed by
        // MarkerImpl and compared through its holder.
        final MarkerTask markerTask = (MarkerTask) ((HashMap) ((MarkerTaskScheduler)manager.handler).b).remove(markerImpl);
    }

    @Override
    public void onMarkerDragStart(final Marker marker) {
        final MapComponents components = (MapComponents) this.target;
        final MarkerImpl markerImpl = components.manager.findByMarker(marker);
        markerImpl.position = null;
        // Same as at drag end: the pending task for the dragged marker is discarded before the
        // drag proceeds.
        final MarkerTask markerTask = (MarkerTask) ((HashMap) ((MarkerTaskScheduler)components.manager.handler).b).remove(markerImpl);
    }
}
