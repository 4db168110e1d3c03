package androidx.biometric;

import android.os.Handler;
import android.os.Looper;

import app.map.DirtyDataSource;
import app.map.PersistenceHandler;
import app.storage.ContextHolder;

import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;

import java.util.HashMap;

/**
 * Store of the data sources reached as "otml_load_ds_name": a maps each name to its
 * DirtyDataSource, b is the ContextHolder they are kept in. A save marks the entry dirty and
 * the PersistenceHandler writes it on the main looper.
 */
public final class DataSourceStore {
	/**
	 * Keyed by data-source name. Each entry holds the instance and a dirty flag.
	 */
	public final HashMap a = new HashMap();
	public final Object b;
	public final Handler handler;

	public DataSourceStore() {
		b = new ContextHolder("otmldsdata");
		handler = new PersistenceHandler(this, Looper.getMainLooper());
	}

	/**
	 * The stored instance itself, read from the store the first time; null when there is none.
	 */
	public OtmlDataSource getDataSource(String name) {
		DirtyDataSource entry = (DirtyDataSource) a.get(name);
		// Once a name has been read, its entry stays cached, so later calls return the same
		// instance.
		if (entry == null) {
			try {
				byte[] bytes = ((ContextHolder) b).readCachedResource(new NameResourceIdentifier(name, null)).content;
				entry = new DirtyDataSource();
				entry.dataSource = OtmlDataSource.deserialize(bytes);
			} catch (Exception e) {
				return null;
			}
			a.put(name, entry);
		}
		return entry.dataSource;
	}

	public void saveDataSource(OtmlDataSource dataSource, String name) {
		DirtyDataSource entry = new DirtyDataSource();
		entry.dataSource = dataSource;
		// Replaces any cached entry, so later reads return this instance rather than the stored
		// copy.
		entry.dirty = true;
		a.put(name, entry);
		// Each save posts a message to the main looper; the write happens there, not on the
		// calling thread.
		handler.sendEmptyMessage(6123);
	}

	public void removeDataSource(String name) {
		// Drops the cached entry too, so a later read goes to the store and finds nothing.
		a.remove(name);
		NameResourceIdentifier id = new NameResourceIdentifier(name, null);
		((ContextHolder) b).resourceFile(id).delete();
		((ContextHolder) b).metadataFile(id).delete();
	}
}
