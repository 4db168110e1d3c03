package manifest;

import java.util.AbstractList;

/**
 * Turns the updater's events into the steps a screen follows: start, update available, no update,
 * complete or error. Per-resource progress is passed on only when reportResources is set.
 */
public abstract class ManifestUpdateListener implements UpdateListener {
  public final boolean reportResources;
  /**
   * Set once the running update brought a new manifest, so completion means an update.
   */
  public boolean updateSeen;

  public ManifestUpdateListener(boolean reportResources) {
    this.reportResources = reportResources;
  }

  public void onStart() {
  }

  public void onUpdateAvailable() {
  }

  public void onResourcesDownload(AbstractList resources) {
  }

  public void onResourceUpdate(String name, ResourceDescriptor descriptor) {
  }

  public void onNoUpdate() {
  }

  public void onComplete() {
  }

  public void onError(Exception ex) {
  }

  @Override
  public void onRequestStart(String requestId) {
    // Starting a request goes through onUpdate, so the flag is reset there.
    onUpdate(ManifestUpdater.Status.RUNNING);
  }

  @Override
  public void onStarted(String requestId) {
  }

  @Override
  public void onManifestLoaded(String requestId, AbstractList list) {
    // Set before the callbacks, so a COMPLETE they trigger reports an update.
    updateSeen = true;
    onUpdateAvailable();
    if (reportResources) {
      onResourcesDownload(list);
    }
  }

  @Override
  public void onResourceReady(String requestId, ResourceDescriptor descriptor) {
    if (reportResources) {
      onResourceUpdate(descriptor.getName(), descriptor);
    }
  }

  @Override
  public void onResourceDownloaded(String requestId, String identifier, String hash) {
  }

  @Override
  public void onResourceFailed(String requestId, ResourceDescriptor descriptor, Exception ex) {
  }

  @Override
  public void onComplete(String requestId) {
    onUpdate(ManifestUpdater.Status.COMPLETE);
  }

  @Override
  public void onError(Exception ex, String requestId) {
    // Cleared so a later COMPLETE without a new manifest reports no update.
    updateSeen = false;
    onError(ex);
  }

  @Override
  public void onUpdate(ManifestUpdater.Status state) {
    switch (state) {
      case RUNNING:
        // Reset per run so a previous run's manifest doesn't turn this completion into an update.
        updateSeen = false;
        onStart();
        break;
      case DOWNLOADING:
        onStart();
        updateSeen = true;
        onUpdateAvailable();
        break;
      case COMPLETE:
        // Read and cleared before the callbacks, so a run they start begins clean.
        boolean updated = updateSeen;
        updateSeen = false;
        if (updated) {
          onComplete();
        } else {
          onNoUpdate();
        }
        break;
      default:
        break;
    }
  }
}
