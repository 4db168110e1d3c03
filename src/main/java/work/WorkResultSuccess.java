package work;

import androidx.work.ListenableWorker;

public final class WorkResultSuccess extends WorkResult {

    @Override
    public ListenableWorker.Result toResult() {
        return ListenableWorker.Result.success();
    }
}
