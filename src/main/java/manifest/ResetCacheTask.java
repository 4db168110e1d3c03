/*
 * Recovers from an unreadable last manifest in two stages, tracked by a persistent flag. The first
 * run sets the flag, deletes the files in the manifest and resource directories, clears the cached
 * manifest and restarts the app. A run while the flag is still set clears it and ends with
 * resetAndThrow.
 */
package manifest;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.util.SecureStorage;

import java.io.File;

import resources.ResourceStore;

public final class ResetCacheTask implements Runnable {

  @Override
  public final void run() {
    if(SecureStorage.contains("__otml_rst")) {
      SecureStorage.remove("__otml_rst");
      NavigationManager.resetAndThrow("Can\'t load last manifest, please launch the OTML build assets script.");
      return;
    }
    SecureStorage.putBoolean("__otml_rst", true);
    ManifestStore manifestStore = ManifestStore.INSTANCE;
    File[] files = ((File) manifestStore.store.baseDir).listFiles();
    if(files != null) {
      for(File file : files) {
        file.delete();
      }
    }

    manifestStore.parsed = null;
    File[] resourceFiles = ((File) ResourceStore.INSTANCE.signedResourceMap.baseDir).listFiles();
    if(resourceFiles != null) {
      int count = resourceFiles.length;
      int index = 0;
      while(index < count) {
        resourceFiles[index].delete();
        ++index;
      }
    }

    NavigationManager.instance.restartApp(null);
  }
}
