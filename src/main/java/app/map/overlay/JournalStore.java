package app.map.overlay;

import text.StringUtils;

import android.os.Handler;
import android.os.Looper;

import androidx.datastore.preferences.protobuf.EncryptedFileStore;
import androidx.fragment.app.MarkerTaskScheduler;

import com.google.android.gms.maps.model.Marker;
import com.lorrinor.otml.core.delayedevent.JournalItem;
import com.lorrinor.otml.core.delayedevent.JournalWriteHandler;

import token.MobileTokenService;

import googlemap.GoogleMapHolder;

import mapapi.MapSettings;

import markers.MarkerRecord;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Persists a set of {@link JournalItem} entries in a journal file, or, when built
 * for a map, keeps track of the map's markers.
 */
public final class JournalStore {

    /**
     * These fields mean different things depending on the constructor. For a file journal they are
     * a Class, the EncryptedFileStore store, the name and a JournalWriteHandler. For a map they are a
     * MobileTokenService, the GoogleMapHolder, a Marker-to-MarkerRecord map and the MarkerTaskScheduler
     * scheduler. Methods cast accordingly.
     */
    public final Object itemClass;
    public final Serializable journalName;
    public final HashMap items;
    public final Object journal;
    public final Object handler;

    /**
     * @param itemClass The class of the items. It must have a no-arg constructor and implement {@link JournalItem}.
     * @param name The journal name. If a journal with this name exists, it is loaded.
     */
    public JournalStore(Class itemClass, String name) {
        // Writes are handled on the main looper regardless of which thread builds the store.
        handler = new JournalWriteHandler(this, Looper.getMainLooper());
        this.itemClass = itemClass;
        EncryptedFileStore journal = new EncryptedFileStore("jrn");
        this.journal = journal;
        this.journalName = name;
        this.items = new HashMap();
        // A missing journal file leaves the store empty.
        try {
            byte[] readed = journal.a(name);
            String asString = new String(readed, "UTF-8");

            // Empty text loads as an empty array instead of failing to parse.
            final JSONArray jsonArray = StringUtils.isNotEmpty(asString) ? new JSONArray(asString) : new JSONArray();

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // This requires an accessible no-arg constructor. The RuntimeException thrown
                    // on failure is itself caught by the outer catch, which then runs
                    // journal.d(name).
                    final JournalItem item = (JournalItem) ((Class)this.itemClass).newInstance();
                    item.fromJson(jsonObject);
                    // If two entries share a key, the later one wins.
                    items.put(item.getKey(), item);
                }
            } catch (InstantiationException e) {
                throw new RuntimeException(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        } catch(FileNotFoundException ignored) {
        } catch (Exception e) { // the journal exists, but it is corrupted
            journal.d(name);
        }
    }

    /** Returns the item for the given key, or null if not present. */
    public JournalItem find(String key) {
        return (JournalItem) items.get(key);
    }

    public JournalItem get(String key) {
        return find(key);
    }

    public void save() {
        scheduleSave();
    }

    /** Writes the journal now, on the calling thread, dropping any pending write. */
    public void persist() {
        final JournalWriteHandler handler = (JournalWriteHandler) this.handler;
        handler.removeMessages(227431685);
        handler.handleMessage(handler.obtainMessage(227431685));
    }

    /**
     * Looks up the marker wrapper associated with a map {@link Marker}.
     *
     * @param marker the map marker
     * @return the wrapper, or null if none is associated with the given marker
     */
    public MarkerImpl findByMarker(Marker marker) {
        // The lookup goes marker to record through journalName, then record to wrapper through
        // items.
        final MarkerRecord record = (MarkerRecord) ((HashMap)this.journalName).get(marker);
        return (MarkerImpl) this.items.get(record);
    }

    /** Adds or replaces an item and schedules a write. */
    public void put(JournalItem item) {
        items.put(item.getKey(), item);
        scheduleSave();
    }

    /** Replaces any pending write request with a new one. */
    public void scheduleSave() {
        final JournalWriteHandler handler = (JournalWriteHandler) this.handler;
        // Dropping any queued message with the same code first collapses bursts of put calls into
        // a single pending write.
        handler.removeMessages(227431685);
        handler.obtainMessage(227431685).sendToTarget();
    }

    public JournalStore(GoogleMapHolder map) {
        new MapSettings().enabled = false;
        ArrayList list = new ArrayList<>();
        MobileTokenService tokenService = new MobileTokenService();
        for (MarkerImpl markerImpl : (ArrayList<MarkerImpl>) list) {
            if (markerImpl.visibleFlag) {
                markerImpl.updateVisibility(true);
            }
        }
        itemClass = tokenService;
        // The no-arg-looper Handler binds to the constructing thread, so this constructor needs a
        // thread with a Looper.
        MarkerTaskScheduler scheduler = new MarkerTaskScheduler();
        DelayedEventCallback callback = new DelayedEventCallback(scheduler);
        scheduler.a = new Handler(callback);
        scheduler.b = new HashMap<>();
        handler = scheduler;
        this.journal = map;
        items = new HashMap<>();
        // This map is filled by MarkerImpl.updateVisibility when a marker is first created.
        journalName = new HashMap<>();
    }
}
