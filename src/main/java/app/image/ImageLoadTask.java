/*
 * Loads one image request on a background thread and delivers it to every view bound to the task.
 * The constructor picks a proxy fetcher when mode bit 0x80 is set and a local fetcher otherwise,
 * and doInBackground calls that fetcher. onPostExecute caches the bitmap, sets it on each view,
 * clears the views' entries in the loader's viewTasks and runs the callbacks. Whether the task
 * finishes or is cancelled, runNext frees its slot by starting the next pending task or
 * decrementing the loader's activeCount.
 */
package app.image;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.biometric.ImageFetcher;
import androidx.fragment.app.LoadCallback;

import com.lorrinor.otml.component.CircularImageView;

import fetch.ImageRequest;
import fetch.LocalImageFetcher;
import fetch.ProxyImageFetcher;

import token.MobileTokenService;

import java.util.ArrayList;
import java.util.Set;
import java.util.WeakHashMap;

public final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	public final ImageLoader loader;
	public final ImageRequest request;
	/**
	 * Weak keys let a bound view be collected while the load is in flight, and the view then drops
	 * out of the iteration.
	 */
	public final WeakHashMap<ImageView, Void> views = new WeakHashMap<>(2);
	public final ImageFetcher fetcher;
	public ArrayList callbacks;
	
	public ImageLoadTask(ImageLoader imageLoader, ImageRequest request) {
		super();
		
		this.loader = imageLoader;
		
		MobileTokenService diskCache = imageLoader.diskCache;
		
		this.request = request;
		
		ImageFetcher loader;
		
		// flag 0x80: load the image through the image proxy
		if((request.mode & 0x80) > 0){
			Context ctx = imageLoader.context;
			ProxyImageFetcher fetcher = new ProxyImageFetcher(diskCache);
			
			// Each value stays "na" if the package info or the app_name resource cannot be read,
			// since any exception is swallowed.
			String appName = "na", version = "na", versionCode = "na";
			try {
				PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
				version = info.versionName;
				versionCode = Integer.toString(info.versionCode);
				Resources resources = ctx.getResources();
				appName = resources.getText(resources.getIdentifier("app_name", "string", ctx.getPackageName())).toString();
			} catch (Exception e) {
			}
				
			
			fetcher.clientName = "Android_" + appName + "_" + version + "_" + versionCode;
			fetcher.proxyUrl = "http://" +
					Integer.toHexString(fetcher.clientName.hashCode()) +
					"-imgProxy.imgservice.example/ImageProxy/getImageAdapted.do";
			
			
			loader = fetcher;

		} else {
			Context ctx = imageLoader.context;
			LocalImageFetcher fetcher = new LocalImageFetcher(diskCache);
			fetcher.context = ctx;
			
			loader = fetcher;
		}
		
		this.fetcher = loader;
	}

	public final void bindView(CircularImageView view, LoadCallback callback) {
		views.put(view, null);
		
		// Recording the view in viewTasks lets the loader find which task currently serves that
		// view.
		loader.viewTasks.put(view, this);
		
		if(callbacks == null) callbacks = new ArrayList(3);
		callbacks.add(callback);
	}
	
	public final void runNext() {

		final ImageLoader loader = this.loader;
		
		loader.runningTasks.remove(request);
		
		// Exactly one of these happens per finished task: either the slot passes to the next
		// queued task or the active count drops by one.
		AsyncTask next = (ImageLoadTask) loader.pendingTasks.poll();
		if(next != null) next.execute(new Void[0]);
		else loader.activeCount--;
	}

	@Override
	public final Bitmap doInBackground(Void... params) {

		return fetcher.fetch(request);
	}
	
	@Override
	public final void onCancelled() {
		for(ImageView v : views.keySet()){
			loader.viewTasks.remove(v);
		}
		runNext();
	}
	
	@Override
	public final void onPostExecute(Bitmap result) {
		
		Set<ImageView> targetViews = views.keySet();
		
		final ImageLoader loader = this.loader;
		
		// A null bitmap leaves the views unchanged but still releases them and runs the callbacks.
		if (result != null) {
			
			try {
				loader.memoryCache.put(request, result);
			} catch (Exception e) {}
			
			for(ImageView v : targetViews){
				Resources res = v.getContext().getResources();
				v.setImageDrawable(new BitmapDrawable(res, result));
				loader.viewTasks.remove(v);
			}
			
		} else {
			for(ImageView v : targetViews){
				loader.viewTasks.remove(v);
			}
		}
		
		if(callbacks != null) for(Runnable callback : (ArrayList<Runnable>) callbacks){
			callback.run();
		}
		
		runNext();
	}
}
