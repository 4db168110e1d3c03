/*
 * Serves bitmaps for image keys from a memory cache backed by PNG files, or, in timer mode,
 * schedules a single delayed callback whose state is kept in SecureStorage. The constructor's mode
 * decides what the three fields hold, so calling a method meant for the other mode fails with a
 * ClassCastException. In cache mode, get looks in memory first, then decodes the key's file and
 * puts the result back in memory, while put writes to both. The two cache methods hold the same
 * lock. In timer mode, scheduleExpiry posts the callback only while isSessionActive holds, and
 * clearSession resets the stored values to -1.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;

import androidx.appcompat.app.t_2;
import androidx.lifecycle.d0_2;

import app.network.CacheListener;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlDefaultActivity;
import com.lorrinor.otml.util.BitmapLruCache;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.SecureStorage;

import app.image.ImageModel;

import token.MobileTokenService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Works in one of two modes chosen by the constructor argument: mode 1 is a
 * bitmap cache kept in memory and in files, any other value is a session
 * timer driven by a {@link Handler}.
 */
public final class BitmapDiskCache implements CacheListener {
  // Handler in timer mode, lock object in cache mode.
  public final Object handlerOrLock;
  // Expiry callback in timer mode, memory cache in cache mode.
  public final Object callbackOrCache;
  // Activity in timer mode, cache directory in cache mode.
  public Object activityOrDir;

  /**
   * Returns true only when an activity is attached, the flag stored under __smgr_5 is set, and the
   * stored duration is above zero, so the -1 written by clearSession counts as inactive.
   */
  public boolean isSessionActive() {
    long durationMs = SecureStorage.getLong("__smgr_2");
    return (OtmlDefaultActivity) activityOrDir != null && SecureStorage.getBoolean("__smgr_5") && durationMs > 0;
  }

  public boolean needsRefresh() {
    long now = SystemClock.elapsedRealtime();
    long lastTime = SecureStorage.getLong("__smgr_4");
    long durationMs = SecureStorage.getLong("__smgr_2");
    // Example: last 10000, now 40000, duration 30000 gives 30000 >= 30000, which is true; a
    // lastTime of -1 left by clearSession gives false.
    return isSessionActive() && lastTime > 0 && ((now - lastTime) >= durationMs);
  }

  public File cacheFile(Object key) {
    // The file name is the hex MD5 of the key's toString, so two keys with equal string forms
    // share one file.
    String keyHash = MobileTokenService.encodeHex(CipherUtils.md5(MobileTokenService.toBytes(((ImageModel) key).toString())));
    return new File((File) activityOrDir, keyHash.concat(".bin"));
  }

  public void clearSession() {
    SecureStorage.putBoolean("__smgr_5", false);
    ((Handler) handlerOrLock).removeCallbacks((t_2) callbackOrCache);
    // Every stored value becomes -1, which makes both isSessionActive and needsRefresh false until
    // the values are stored again.
    SecureStorage.putLong("__smgr_3", -1);
    SecureStorage.putLong("__smgr_4", -1);
    SecureStorage.putLong("__smgr_1", -1);
    SecureStorage.putLong("__smgr_2", -1);
    activityOrDir = null;
  }

  public void scheduleExpiry() {
    t_2 callback = (t_2) callbackOrCache;
    Handler handler = (Handler) handlerOrLock;
    // Returns without posting anything unless there is an activity, the flag is set and the
    // duration is positive.
    if (!isSessionActive()) {
      return;
    }

    long now = SystemClock.elapsedRealtime();
    // Records the scheduling time that needsRefresh later compares against.
    SecureStorage.putLong("__smgr_4", now);
    // Removing any pending callback first keeps at most one queued, so each call restarts the
    // countdown instead of adding another.
    handler.removeCallbacks(callback);
    long durationMs = SecureStorage.getLong("__smgr_2");
    handler.postDelayed(callback, durationMs);
  }

  @Override
  public Object get(Object key) {
    // Uses the same lock as put, so a file is never read while it is being written.
    synchronized (handlerOrLock) {
      Object result = ((BitmapLruCache) callbackOrCache).get(key);
      if (result == null) {
        File cacheFile = cacheFile(key);
        if (cacheFile.exists()) {
          FileInputStream stream = null;
          try {
            stream = new FileInputStream(cacheFile);
            // decodeStream returns null for bytes it cannot decode; the file is then deleted so
            // later misses do not read it again.
            result = BitmapFactory.decodeStream(stream);
            if (result == null) {
              cacheFile.delete();
            } else {
              ((BitmapLruCache) callbackOrCache).put(key, result);
            }
          } catch (IOException e) {
            cacheFile.delete();
            result = null;
          } finally {
            d0_2.a(stream);
          }
        }
      }
      return result;
    }
  }

  @Override
  public void put(Object key, Object value) {
    // Memory is updated before the file, so the value is in memory even if the disk write fails.
    synchronized (handlerOrLock) {
      ((BitmapLruCache) callbackOrCache).put(key, value);
      File cacheFile = cacheFile(key);
      FileOutputStream stream = null;
      try {
        stream = new FileOutputStream(cacheFile);
        ((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, stream);
      } catch (IOException e) {
        d0_2.a(stream);
        // A failed write removes the partly written file so get does not find truncated data.
        cacheFile.delete();
      } finally {
        d0_2.a(stream);
      }
    }
  }

  public BitmapDiskCache(int mode) {
    switch (mode) {
      case 1: {
        this.handlerOrLock = new Object();
        File appCacheDir = OtmlApplication.getContext().getCacheDir();
        // The directory sits under the app cache directory; the result of mkdirs is not checked.
        File dir = new File(appCacheDir, "19vn3");
        this.activityOrDir = dir;
        dir.mkdirs();
        this.callbackOrCache = new BitmapLruCache(this);
        return;
      }
      default:
        // The no-argument Handler binds to the calling thread's Looper, so timer mode must be
        // built on a thread that has one.
        this.handlerOrLock = new Handler();
        this.callbackOrCache = new t_2(this, 1);
        return;
    }
  }

}
