package work;

import androidx.work.ListenableWorker;

/**
 * The outcome of a worker's job.
 */
public abstract class WorkResult {

    public abstract ListenableWorker.Result toResult();
}
