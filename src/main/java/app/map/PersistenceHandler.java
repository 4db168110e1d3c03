/*
 * Handler with two roles, chosen by constructor. One writes every dirty data source of a store to
 * resources when message 6123 arrives. The other, for a map view, tells the pan-zoom listener the
 * center changed and clears the fling when message 3 arrives. The target holds the store or the
 * view and is cast back according to kind.
 */
package app.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.biometric.DataSourceStore;
import androidx.lifecycle.d0_2;

import com.lorrinor.otml.component.MapComponent;
import com.lorrinor.otml.component.view.OtmlMapView;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;

import app.storage.ContextHolder;
import resources.UnsignedResource;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PersistenceHandler extends Handler {

	// 0: persists dirty data sources, 1: handles map view messages
	public final int kind;
	public final Object target;

	@Override
    public final void handleMessage(Message msg) {
		switch (this.kind) {
			case 0:
				if (msg.what != 6123) {
					return;
				}
				DataSourceStore owner = (DataSourceStore) this.target;
				long startTime = System.currentTimeMillis();
				// Entries are read as String key to DirtyDataSource, and clean ones are skipped.
				Iterator entries = ((HashMap) owner.a).entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					DirtyDataSource dirtyDataSource = (DirtyDataSource) entry.getValue();
					if (dirtyDataSource.dirty) {
						String key = (String) entry.getKey();
						ObjectOutputStream stream = null;
						// The resource name is the data source's map key.
						NameResourceIdentifier resourceId = new NameResourceIdentifier(key, null);
						try {
							OtmlDataSource dataSource = dirtyDataSource.dataSource;
							ByteArrayOutputStream bytes = null;
							byte[] serialized;
							try {
								bytes = new ByteArrayOutputStream();
								stream = new ObjectOutputStream(bytes);
								// Serialized through writeExternal into memory first, so
								// writeResource receives the whole byte array.
								dataSource.writeExternal(stream);
								stream.flush();
								serialized = bytes.toByteArray();
							} finally {
								d0_2.a(stream);
								d0_2.a(bytes);
							}
							((ContextHolder) owner.b).writeResource(resourceId, new UnsignedResource(serialized));
							// The flag is cleared only after writeResource returns, so a failed store
							// leaves the source to be written by a later message.
							dirtyDataSource.dirty = false;
						} catch (Exception e) {
							// the source stays dirty, so a later message writes it again
						}
					}
				}
				return;
			default:
				if (msg.what != 3) {
					return;
				}
				OtmlMapView view = (OtmlMapView) this.target;
				// The listener is optional; the fling is cleared either way.
				if (OtmlMapView.peekPanZoomListener(view) != null) {
					((MapComponent) OtmlMapView.peekPanZoomListener(view)).notifyCenterChanged(true);
				}
				OtmlMapView.clearFling(view);
		}
	}

	/**
	 * Persistence runs on the thread of the supplied looper.
	 */
	public PersistenceHandler(DataSourceStore owner, Looper looper) {
		super(looper);
		this.kind = 0;
		this.target = owner;
	}

	/**
	 * Uses the creating thread's looper, so it must be built on a thread that has one.
	 */
	public PersistenceHandler(OtmlMapView view) {
		super();
		this.kind = 1;
		this.target = view;
	}
}
