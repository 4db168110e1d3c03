/*
 * Holds the shared state for image loading: the disk and memory caches, the Android context, the
 * tasks keyed by request and by view, and a pending queue with an active counter. maxConcurrent is
 * fixed at 2.
 */
package app.image;

import android.content.Context;

import app.map.BitmapDiskCache;

import token.MobileTokenService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.WeakHashMap;

public final class ImageLoader {
	
	public final MobileTokenService diskCache;
	public final BitmapDiskCache memoryCache;
	public final Context context;
	public final HashMap runningTasks;
	public final WeakHashMap viewTasks;
	/**
	 * ImageLoadTask.runNext decrements this only when no pending task takes over the slot.
	 */
	public int activeCount = 0;
	public final LinkedList<ImageLoadTask> pendingTasks = new LinkedList<ImageLoadTask>();
	public final int maxConcurrent;
	
	public ImageLoader(MobileTokenService diskCache,
			BitmapDiskCache memoryCache,
			Context context) {
		
		this.diskCache = diskCache;
		this.memoryCache = memoryCache;
		this.context = context;
		
		runningTasks = new HashMap();
		viewTasks = new WeakHashMap();
		
		maxConcurrent = 2;
	}
}
