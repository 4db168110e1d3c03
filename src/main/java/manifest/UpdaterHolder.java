/*
 * Builds the single shared updater with its download callback, empty listener, pending and failure
 * collections, and IDLE status; start and loadStyles assign the handler and style tables later.
 */
package manifest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public final class UpdaterHolder {
  public static final ManifestUpdater updater;

  static  {
    ManifestUpdater manifestUpdater = new ManifestUpdater();

    manifestUpdater.callback = new DownloadCallback(manifestUpdater);
    manifestUpdater.listeners = new ArrayList();
    manifestUpdater.pending = new HashMap();
    manifestUpdater.failed = new LinkedList();
    manifestUpdater.status = ManifestUpdater.Status.IDLE;
    updater = manifestUpdater;
  }
}
