/*
 * Carries out the data-collection choice for crash reports. When enabled is false, it deletes the
 * saved session files and every file in the three report directories, sets a null result on the
 * controller's q, and returns a finished task. When true, it sets a null result on the collection
 * gate's completion source and chains a MultiContinuation onto controller.task, which runs on
 * executor e.a once that task succeeds.
 */
package app.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import persistence.ReportFileStore;
import persistence.ReportPersistence;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public final class CrashCleanupCallable implements Callable<Object> {
    public final ReportSubmission controller;
    public final Boolean enabled;

    public CrashCleanupCallable(ReportSubmission controller, Boolean enabled) {
        this.controller = controller;
        this.enabled = enabled;
    }

    @Override
    public Object call() {
        com.google.firebase.crashlytics.internal.common.a_2 crashlyticsController = (com.google.firebase.crashlytics.internal.common.a_2)controller.crashlyticsController;
        // enabled is unboxed here, so a null Boolean throws NullPointerException. From g.b's
        // directory, only the files the a_2.r filter accepts are deleted.
        if (!enabled) {
            for (final File finalSessionFile : (List<File>) ReportFileStore.asList(((File) crashlyticsController.g.b).listFiles(com.google.firebase.crashlytics.internal.common.a_2.r))) {
                finalSessionFile.delete();
            }
            final ReportFileStore fileStore = ((ReportPersistence) crashlyticsController.m.b).fileStore;
            ReportPersistence.deleteFiles(ReportFileStore.asList(((File)fileStore.firstReportsDirectory).listFiles()));
            ReportPersistence.deleteFiles(ReportFileStore.asList(((File)fileStore.secondReportsDirectory).listFiles()));
            ReportPersistence.deleteFiles(ReportFileStore.asList(((File)fileStore.thirdReportsDirectory).listFiles()));

            crashlyticsController.q.trySetResult(null);
            return Tasks.forResult(null);
        }

        DataCollectionGate collectionBr = crashlyticsController.b;
        if (!enabled) {
            throw new IllegalStateException("An invalid data collection token was used.");
        }
        ((TaskCompletionSource) collectionBr.completionSource).trySetResult(null);

        // The continuation receives this callable and the same executor, and runs only if
        // controller.task succeeds.
        return ((Task) controller.task).onSuccessTask(crashlyticsController.e.a, new MultiContinuation(this, crashlyticsController.e.a));
   }
}
