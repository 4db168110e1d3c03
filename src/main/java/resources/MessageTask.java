/*
 * Runnable whose work is chosen by the constructor. Mode 0 shows a long toast that lists two hash
 * strings under an invalid-content heading. Mode 1 takes a PendingPost from a new n_2 and hands it
 * to the callback.
 */
package resources;

import android.widget.Toast;

import androidx.room.n_2;

import com.lorrinor.otml.OtmlApplication;

import events.PendingPost;
import events.PendingPostCallback;

public final class MessageTask implements Runnable {
    public final Object payload;
    public final Object target;
    public final int mode;

    public MessageTask(String hash, String hashFromManifest) {
        mode = 0;
        payload = hash;
        target = hashFromManifest;
    }

    public MessageTask(PendingPostCallback callback) {
        mode = 1;
        target = callback;
        payload = new n_2();
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0:
                // Only the String constructor sets mode 0, so both casts to String hold.
                String msg = "Invalid Content Received:\n" + (String) payload + "\n" + (String) target;
                Toast.makeText(OtmlApplication.getContext(), msg, Toast.LENGTH_LONG).show();
                break;
            default:
                // Every mode other than 0 comes here. A null result from f() throws
                // IllegalStateException instead of calling deliver.
                PendingPost pendingPost = ((n_2)payload).f();
                if (pendingPost == null) {
                    throw new IllegalStateException("No pending post available");
                }
                ((PendingPostCallback)target).deliver(pendingPost);
                break;
        }
    }
}
