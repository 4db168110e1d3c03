package manifest;

import java.util.AbstractList;

/**
 * Events of one update request; every call carries the request's id.
 */
public interface UpdateListener {
  void onStarted(String requestId);

  void onResourceDownloaded(String requestId, String identifier, String hash);

  void onResourceReady(String requestId, ResourceDescriptor descriptor);

  void onResourceFailed(String requestId, ResourceDescriptor descriptor, Exception ex);

  void onError(Exception ex, String requestId);

  void onComplete(String requestId);

  void onManifestLoaded(String requestId, AbstractList list);

  void onRequestStart(String requestId);

  /**
   * The updater's state: given to a listener that joins a running update, and when it completes.
   */
  void onUpdate(ManifestUpdater.Status state);
}
