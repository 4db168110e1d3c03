package work;

/**
 * A built androidx.work request, ready for AppWorkManager.a.
 */
public final class WorkRequest {

    public final androidx.work.WorkRequest request;

    public WorkRequest(androidx.work.WorkRequest request) {
        this.request = request;
    }
}
