/*
 * Packages a finished download's file, id and extras with the originating intent and, when run,
 * reports the completion to DownloadManagerPreHoneycombImpl. run builds a new bundle from three
 * string extras of the intent and posts it together with the stored file, id and extras. It then
 * passes the same bundle to s0_2.n.
 */
package app.download;

import android.content.Intent;
import android.os.Bundle;

import androidx.biometric.s0_2;

import com.lorrinor.otml.downloadmanager.DownloadManagerPreHoneycombImpl;

import java.io.File;

public final class CompleteRunnable implements Runnable {

    public final DownloadManagerPreHoneycombImpl downloadManager;
    public final Intent intent;
    public final File file;
    public final long downloadId;
    public final Bundle extras;

    public CompleteRunnable(DownloadManagerPreHoneycombImpl downloadManager, Intent intent, File file, long downloadId, Bundle extras) {
        this.downloadManager = downloadManager;
        this.intent = intent;
        this.file = file;
        this.downloadId = downloadId;
        this.extras = extras;
    }

    @Override
    public final void run() {
        // Each of the three keys is copied under the same name, and a missing extra is stored as
        // null. The bundle is posted before s0_2.n receives it.
        Bundle callbackInfo = new Bundle();

        Intent intent = this.intent;
        String activityIdExtra = intent.getStringExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID");
        callbackInfo.putString("OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID", activityIdExtra);
        String delegateExtra = intent.getStringExtra("delegate");
        callbackInfo.putString("delegate", delegateExtra);

        String completeTriggerExtra = intent.getStringExtra("complete_trigger");
        callbackInfo.putString("complete_trigger", completeTriggerExtra);

        long downloadId = this.downloadId;
        Bundle extra = this.extras;
        downloadManager.postDownloadComplete(this.file, downloadId, callbackInfo, extra);
        s0_2.n(callbackInfo);
    }
}
