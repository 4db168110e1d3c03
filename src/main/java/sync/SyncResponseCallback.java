/*
 * Callback that receives a SyncResponse on success, or the exception on failure.
 */
package sync;

import com.jalrevel.mobiletoken.network.response.SyncResponse;

public interface SyncResponseCallback {
    void onResponse(SyncResponse response);
    void onFailure(Exception e);
}
