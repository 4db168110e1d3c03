/*
 * Drives one manifest update at a time. start either launches the network action or, inside the
 * freshness and retry intervals, ends at once. onManifestParsed stores a new manifest as working
 * and downloads the listed resources that are not on disk. DownloadCallback drains pending, and
 * finishIfDone commits once nothing is pending and nothing failed. loadStyles turns the committed
 * manifest's style resources into lookup tables by tag, class and id.
 */
package manifest;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import androidx.appcompat.app.t_2;
import androidx.appcompat.widget.p4_2;
import androidx.core.util.Pair;
import androidx.fragment.app.z1_2;

import com.lorrinor.mp.android.resourceDownloader.Downloader;
import com.lorrinor.mp.android.resourceDownloader.ResourceRequest;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.ResourceDownloaderHolder;
import com.lorrinor.otml.camera.CameraCallbackTask;
import com.lorrinor.otml.resourcedownloader.HashResourceIdentifier;
import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;
import com.lorrinor.otml.task.ActionTask;

import java.io.File;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

import app.netaction.ManifestUpdateAction;
import app.map.PlatformMapBuilder;
import resources.ResourceStore;
import resources.SignedResource;
import resources.VerifiableResource;
import app.storage.ContextHolder;
import markup.ElementNode;

public final class ManifestUpdater {
  /**
   * Times come from SystemClock.elapsedRealtime, in milliseconds since boot; start treats zero as
   * "never".
   */
  public long lastFailure;
  public Handler handler;

  public Status status;
  /**
   * The step the running update has reached, given to listeners that join it.
   */
  public Status currentState;
  /**
   * Checked only when the run finishes: the manifest is still committed, but onSuccess is skipped.
   */
  public boolean cancelRequested;
  public ArrayList listeners;
  public String requestId;
  public ParsedManifest manifest;
  public HashMap styleByTag;
  public HashMap styleByClass;
  public HashMap styleById;
  /**
   * Maps identifier to descriptor for each outstanding download; an update completes only when
   * this map is empty.
   */
  public HashMap pending;
  public LinkedList failed;
  public DownloadCallback callback;
  public long lastSuccess;
  public int maxAgeMs;
  public int retryMs;

  public final boolean start(int maxAgeMs, int retryMs) {
    this.maxAgeMs = maxAgeMs;
    this.retryMs = retryMs;
    if(this.status != Status.IDLE) {
      return false;
    }

    this.status = Status.RUNNING;
    this.currentState = Status.RUNNING;
    this.requestId = UUID.randomUUID().toString().replace("-", "");
    // the update is skipped while the most recent result is younger than its interval
    boolean skipUpdate = this.lastSuccess >= this.lastFailure
        ? this.lastSuccess != 0L && this.maxAgeMs != 0 && SystemClock.elapsedRealtime() - this.lastSuccess < this.maxAgeMs
        : this.lastFailure != 0L && this.retryMs != 0 && SystemClock.elapsedRealtime() - this.lastFailure < this.retryMs;
    // Example: lastSuccess 10000, lastFailure 0, maxAgeMs 60000 and a clock of 40000 compare the
    // success side, and 30000 < 60000, so the run is skipped; at a clock of 80000 it proceeds.
    // Whichever timestamp is newer picks the interval, and a zero timestamp or interval never
    // skips.
    if(!skipUpdate) {
      // The no-argument Handler binds to the calling thread's looper, and every later completion
      // notification is posted through it.
      this.handler = new Handler();

      this.cancelRequested = false;
      this.failed.clear();
      this.manifest = null;
      this.pending.clear();

      for(Object item : this.listeners) {
        UpdateListener listener = (UpdateListener) item;
        listener.onRequestStart(this.requestId);
      }
      OtmlApplication.getContext();
      ManifestUpdateAction action = new ManifestUpdateAction();
      action.manifestListener = this;
      new ActionTask<>(action).start();

    }
    else {
      // A skipped run posts through the handler from an earlier unskipped run, since only that
      // branch assigns it.
      this.manifest = null;
      this.status = Status.IDLE;
      this.handler.post(new p4_2(this, 4));
    }
    return true;
  }


  /**
   * Does nothing while any download is pending, so only the last callback ends the run. With no
   * failures the working manifest is committed; a commit error or any failed download ends in
   * onError.
   */
  public static void finishIfDone(ManifestUpdater manifestUpdater) {
    LinkedList failed = manifestUpdater.failed;
    if(manifestUpdater.pending.size() == 0) {
      if(failed.isEmpty()) {
        try {
          ManifestStore.INSTANCE.commitWorking(manifestUpdater.manifest);

          // Cancellation only acts after the commit, so the manifest is still promoted. Status,
          // flag and success time are then set here instead of through onSuccess.
          if(manifestUpdater.cancelRequested) {
            manifestUpdater.manifest = null;
            manifestUpdater.status = Status.IDLE;
            manifestUpdater.cancelRequested = false;
            manifestUpdater.handler.post(new t_2(manifestUpdater, 5));
            manifestUpdater.lastSuccess = SystemClock.elapsedRealtime();
            return;
          }

          manifestUpdater.onSuccess();
          return;
        }
        catch(IOException exception) {
          manifestUpdater.onError(new IOException("Couldn\'t set working manifest as last: " + exception.getMessage(), exception));
          return;
        }
      }
      manifestUpdater.onError(new IOException("Failed to download " + failed.size() + " resources"));
    }
  }

  /**
   * A resource counts as stored only when both its content file and signature file exist with
   * non-zero length; otherwise it goes into the returned map. Identifiers include the manifest's
   * signature hash, so the same resource under another manifest signature is looked up anew.
   */
  public static HashMap filterMissing(ParsedManifest manifest, Collection descriptors) {
    HashMap missing = new HashMap();
    for(Object item : descriptors) {
      ResourceDescriptor descriptor = (ResourceDescriptor) item;
      HashResourceIdentifier identifier = new HashResourceIdentifier(descriptor.getName(), descriptor.getUrl(), manifest.signatureHash, descriptor.getHash());
      ContextHolder storage = ResourceStore.INSTANCE.signedResourceMap;
      File contentFile = storage.resourceFile(identifier);
      File signatureFile = storage.metadataFile(identifier);
      if(!contentFile.exists() || !signatureFile.exists() || contentFile.length() <= 0L || signatureFile.length() <= 0L) {
        missing.put(identifier, descriptor);
      }
    }

    return missing;
  }

  public final void download(AbstractList descriptors) {
    this.handler.post(new z1_2(3, this, descriptors));
    // Every identifier enters pending before any download starts. A cached resource calls back
    // synchronously, and finishIfDone would otherwise see an empty map and end the run early.
    for(Object item : descriptors) {
      ResourceDescriptor descriptor = (ResourceDescriptor) item;
      HashResourceIdentifier identifier = new HashResourceIdentifier(descriptor.getName(), descriptor.getUrl(), this.manifest.signatureHash, descriptor.getHash());
      this.pending.put(identifier, descriptor);
    }
    Set keys = this.pending.keySet();

    // Iterates over a copy because a synchronous cache hit removes entries from pending through
    // the callback.
    for(Object key : new HashSet<>(keys)) {
      OTMLResourceIdentifier identifier = (OTMLResourceIdentifier) key;
      DownloadCallback callback = this.callback;
      Downloader downloader = ResourceDownloaderHolder.INSTANCE.downloader;
      synchronized(downloader.listeners) {
        Downloader.DownloadTask runningTask = (Downloader.DownloadTask) downloader.runningTasks.get(identifier);
        // A download already running for this identifier gets the callback attached instead of a
        // second task.
        if (runningTask != null && identifier.equals(runningTask.getId())) {
          downloader.addListener(identifier, callback);
          continue;
        }
      }

      Object cached = downloader.cache.get(identifier);
      if(cached == null) {
        HashMap runningTasks = downloader.runningTasks;
        if((Downloader.DownloadTask) runningTasks.get(identifier) == null) {
          Context context = downloader.context;
          ResourceRequest request = new ResourceRequest();
          if(identifier == null) {
            throw new IllegalArgumentException("The resource identifier can\'t be null.");
          }
          if(context == null) {
            throw new IllegalArgumentException("The context can\'t be null.");
          }
          request.identifier = identifier;
          request.priority = 1;

          // Each new task is registered in runningTasks first, then started while fewer than
          // maxConcurrent are running and queued otherwise.
          Downloader.DownloadTask downloadTask = downloader.new DownloadTask(request, callback);
          runningTasks.put(identifier, downloadTask);

          int runningCount = downloader.runningCount;
          if(runningCount < downloader.maxConcurrent) {
            downloader.runningCount = runningCount + 1;
            downloadTask.start();
            continue;
          }
          downloader.pendingQueue.add(downloadTask);
        }
        continue;
      }
      if(callback != null) {
        callback.onSuccess(identifier, (VerifiableResource) cached);
      }
    }
  }

  /**
   * Rebuilds all three tables from scratch, so styles dropped from the manifest disappear. Each
   * style resource is fetched from the resource store, verified, parsed as XML and converted to a
   * platform map; a resource not in the store is skipped.
   */
  public final void loadStyles() {
    this.styleByTag = new HashMap();
    this.styleByClass = new HashMap();
    this.styleById = new HashMap();
    ParsedManifest parsedManifest = ManifestStore.INSTANCE.loadParsed();

    HashMap styles = parsedManifest.styles;
    if(styles == null || styles.values() == null) {
      return;
    }

    for(Object item : parsedManifest.styles.values()) {
      StyleDescriptor descriptor = (StyleDescriptor) item;
      HashResourceIdentifier identifier = new HashResourceIdentifier(descriptor.name, null,
          ManifestStore.INSTANCE.loadParsed().signatureHash, descriptor.hash);
      SignedResource signedResource = ResourceStore.INSTANCE.get(identifier);
      if(signedResource == null) {
        continue;
      }

      try {
        signedResource.ensureVerified();

        String content = new String(signedResource.content, "UTF-8");
        ElementNode styleElement = (ElementNode) new ContextHolder().parseXml(content);
        String tagName = styleElement.name;
        HashMap platformMap = PlatformMapBuilder.buildPlatformMap(styleElement);

        // style_class takes precedence over style_id. For example, a button style with style_class
        // primary is stored only in styleByClass under (button, primary), even if it also has a
        // style_id.
        String styleClass = (String) platformMap.get("style_class");
        if(styleClass != null) {
          Pair componentIdentifier = new Pair<>(tagName, styleClass);
          this.styleByClass.put(componentIdentifier, platformMap);
          continue;
        }

        String styleId = (String) platformMap.get("style_id");
        if(styleId != null) {
          Pair componentIdentifier = new Pair<>(tagName, styleId);
          this.styleById.put(componentIdentifier, platformMap);
          continue;
        }

        if(this.styleByTag.containsKey(tagName)) {
          // Error is not an Exception, so this escapes the catch below and aborts the whole load.
          throw new Error("Redefining component style for component tag name " + tagName);
        }

        this.styleByTag.put(tagName, platformMap);
      } catch(Exception e) {
        // a style that can't be read is skipped
      }
    }

  }

  public final void prepare() {
    UpdaterHolder.updater.loadStyles();
  }

  public final void onSuccess() {
    // Both endings reset the run state and refresh the cached manifest before posting the
    // notification; the recorded time then feeds start's skip check.
    this.manifest = null;
    this.status = Status.IDLE;
    ManifestStore.INSTANCE.loadParsed();

    this.handler.post(new CameraCallbackTask(this, 2));
    this.lastSuccess = SystemClock.elapsedRealtime();
  }

  public final void onError(Exception ex) {
    this.manifest = null;
    this.status = Status.IDLE;
    ManifestStore.INSTANCE.loadParsed();

    this.handler.post(new androidx.appcompat.widget.l_2(4, this, ex));
    this.lastFailure = SystemClock.elapsedRealtime();
  }

  /**
   * A manifest equal to the stored one ends the run with no update. A new one is stored as the
   * working manifest, and the maps, images and styles it lists that are not stored yet are
   * downloaded; the update completes once none is pending.
   */
  public final void onManifestParsed(ParsedManifest parsed) {
    ContextHolder store = ManifestStore.INSTANCE.store;
    ParsedManifest last = null;
    try {
      // The last manifest is read from storage directly; any failure leaves last null, which never
      // equals the parsed manifest.
      last = new ParsedManifest(store.loadResource(ManifestStore.lastId));
    } catch(Exception e) {
      // nothing usable is stored yet
    }
    if(parsed.equals(last)) {
      onSuccess();
      return;
    }
    ArrayList descriptors = new ArrayList();
    try {
      // The working copy is written before downloads start because commitWorking later requires it
      // to match.
      store.writeResource(ManifestStore.workingId, parsed);
      for(HashMap section : new HashMap[] {parsed.maps, parsed.images, parsed.styles}) {
        if(section != null) {
          descriptors.addAll(section.values());
        }
      }
    } catch(Exception e) {
      onError(e);
      return;
    }
    this.manifest = parsed;
    this.currentState = Status.DOWNLOADING;
    ArrayList missing = new ArrayList(filterMissing(parsed, descriptors).values());
    download(missing);
    // With nothing missing, no callback will arrive, so the run is finished here.
    if(missing.isEmpty()) {
      finishIfDone(this);
    }
  }

  /**
   * Rebuilds the styles from the committed manifest and records the run as complete.
   */
  public final void refresh() {
    prepare();
    this.currentState = Status.COMPLETE;
  }

  public enum Status {
    IDLE,
    RUNNING,
    DOWNLOADING,
    COMPLETE
  }
}
