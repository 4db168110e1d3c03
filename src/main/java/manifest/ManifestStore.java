/*
 * Keeps the app's committed manifest through a single instance that reads and writes two named
 * entries. The working manifest is saved while an update downloads, and the last manifest is
 * promoted once the update completes. loadParsed caches the last manifest in memory and triggers
 * the cache reset when none can be read. commitWorking promotes a manifest only when it matches
 * the stored working copy.
 */
package manifest;

import android.os.Handler;
import android.os.Looper;

import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;
import com.lorrinor.otml.util.SecureStorage;

import java.io.IOException;
import java.security.GeneralSecurityException;

import resources.SignedResource;
import app.storage.ContextHolder;

public final class ManifestStore {
  public static final NameResourceIdentifier workingId;
  public static final NameResourceIdentifier lastId;
  public static final ManifestStore INSTANCE;
  public ParsedManifest parsed;
  public ContextHolder store;

  static  {
    workingId = new NameResourceIdentifier("working_manifest", null, "", "");
    lastId = new NameResourceIdentifier("last_manifest", null, "", "");
    ManifestStore manifestStore = new ManifestStore();
    manifestStore.store = new ContextHolder("otmlManifest");
    INSTANCE = manifestStore;
  }

  public final ParsedManifest loadParsed() {

    // Only a null cache triggers a read, so a failed load is retried on the next call.
    if(this.parsed == null) {
      NameResourceIdentifier identifier = ManifestStore.lastId;
      ParsedManifest manifest = null;
      SignedResource signedResource = null;
      try {
        signedResource = this.store.loadResource(identifier);
      } catch (Exception e) {
        // an unreadable manifest is treated as missing
      }
      if(signedResource != null) {
        try {
          manifest = new ParsedManifest(signedResource);
        }catch(Exception e) {
          // an unparsable manifest is treated as missing
        }
      }
      this.parsed = manifest;


      if(this.parsed == null) {
        Runnable task = new ResetCacheTask();
        // Runs the reset on the main thread: directly when already there, and posted to it
        // otherwise.
        if(Looper.getMainLooper() == Looper.myLooper()) {
          task.run();
        }
        else {
          new Handler(Looper.getMainLooper()).post(task);
        }
      }
      else {
        // A readable manifest clears the flag that ResetCacheTask sets, so a later failure starts
        // a fresh reset instead of ending the app.
        SecureStorage.remove("__otml_rst");
      }
    }
    return this.parsed;
  }

  public final void commitWorking(ParsedManifest parsed) throws IOException {
    ParsedManifest working = null;
    SignedResource result = null;
    NameResourceIdentifier identifier = ManifestStore.workingId;
    try {
      result = this.store.loadResource(identifier);
    }catch(Exception e) {
      // an unreadable manifest is treated as missing
    }
    if(result != null) {
      try {
        working = new ParsedManifest(result);
      }catch(Exception e) {
        // an unparsable manifest is treated as missing
      }
    }

    // Promotion requires the stored working copy to equal the given manifest. A missing or
    // different copy throws IOException, which finishIfDone turns into onError.
    if(working != null && parsed.equals(working)) {
      try {
        this.store.writeResource(ManifestStore.lastId, parsed);
      }catch(GeneralSecurityException e) {
        // the in-memory manifest is still updated
      }
      this.parsed = parsed;
    }
    else if(working == null){
      throw new IOException("working is null");
    } else if (!parsed.equals(working)) {
      throw new IOException("last NOT equals to working");
    }
  }
}
