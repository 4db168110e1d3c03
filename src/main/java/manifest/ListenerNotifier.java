/*
 * A Runnable that first rebuilds the shared updater's style tables, then reports one downloaded
 * resource, by identifier and hash, to each registered listener under the current request id.
 */
package manifest;

public final class ListenerNotifier implements Runnable {
  public final String hash;
  public final ManifestUpdater updater;
  public final String identifier;

  public ListenerNotifier(ManifestUpdater updater, String identifier, String hash) {
    super();
    this.updater = updater;
    this.identifier = identifier;
    this.hash = hash;
  }

  @Override
  public final void run() {
    this.updater.prepare();
    for(Object obj : this.updater.listeners) {
      UpdateListener listener = (UpdateListener)obj;
      listener.onResourceDownloaded(this.updater.requestId, this.identifier, this.hash);
    }
  }

}
