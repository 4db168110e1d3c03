/*
 * Routes the downloader's per-resource results back into the shared updater. Each result removes
 * its identifier from the pending map. A success posts a task for its descriptor on the updater's
 * handler, and a failure is recorded and reported to every listener. Either way, finishIfDone then
 * decides whether the run is over.
 */
package manifest;

import com.lorrinor.mp.android.resourceDownloader.ResourceCallback;
import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;

import resources.VerifiableResource;

public final class DownloadCallback implements ResourceCallback<VerifiableResource> {

  public final ManifestUpdater updater;

  public DownloadCallback(ManifestUpdater manifestUpdater) {
    super();
    this.updater = manifestUpdater;
  }


  @Override
  public final void onSuccess(OTMLResourceIdentifier identifier, VerifiableResource resource) {
    ManifestUpdater updater = this.updater;
    ResourceDescriptor resourceDescriptor = (ResourceDescriptor) updater.pending.remove(identifier);
    updater.handler.post(new androidx.core.app.j_2(this, resourceDescriptor, 3, false));
    ManifestUpdater.finishIfDone(updater);
  }

  @Override
  public final void onFailure(OTMLResourceIdentifier identifier, Exception e) {
    ManifestUpdater updater = this.updater;
    ResourceDescriptor descriptor = (ResourceDescriptor) updater.pending.remove(identifier);
    // A recorded failure makes the run end in onError rather than a commit once pending is empty.
    updater.failed.add(descriptor);
    for(Object listener : updater.listeners) {
      ((UpdateListener) listener).onResourceFailed(updater.requestId, descriptor, e);
    }

    ManifestUpdater.finishIfDone(updater);
  }
}
