package app.trace;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

@SuppressLint("HandlerLeak")
public final class PendingHandler extends Handler {

	public final TraceSender owner;

	public PendingHandler(TraceSender owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Reads up to 10 stored traces, oldest first by file name, under the store lock; a file that
	 * fails to read is skipped.
	 */
	public final ArrayList loadPendingTraces() {
		ArrayList arrayList;
		synchronized (owner.store) {
			String[] fileList = ((File) owner.store.b).list(null);

			for (int i = 0, length = fileList.length; i < length; i++) {
				// Names are normalized to end in ".bin" so they match the names the store reads
				// and deletes.
				fileList[i] = StringUtils.appendIfMissing(fileList[i], ".bin");
			}
			Arrays.sort(fileList, owner.serializer);
			arrayList = new ArrayList(10);
			int min = Math.min(10, fileList.length);
			for (int index = 0; index < min; index++) {
				String file = fileList[index];
				try {
					byte[] byteArray = owner.store.a(file);
					arrayList.add(new PersistedTrace(file, byteArray));
				} catch (Exception exception) {
				}
			}
		}
		return arrayList;
	}

	@Override
	public final void handleMessage(Message message) {
		// Message 2414 flushes everything stored, in batches of 10.
		if (message.what == 2414) {
			boolean flag = false;
			try {
				for (ArrayList pendingTraces; !(pendingTraces = loadPendingTraces()).isEmpty(); ) {
					// Files are deleted only after the batch is sent, so a failed send leaves them
					// for the next flush.
					owner.cipher.send(pendingTraces);
					synchronized (owner.store) {
						Iterator it = pendingTraces.iterator();
						while (it.hasNext()) {
							owner.store.d(((PersistedTrace) it.next()).file);
						}
						flag = true;
					}
				}
				// The callback runs once everything stored is sent, or after a failed send (below).
				if (message.obj != null) {
					((Runnable) message.obj).run();
				}
			} catch (Exception exception) {
				// A failed send leaves its batch on disk, oldest first, for the next flush; the
				// caller waiting for this flush is released all the same.
				Log.w("OtmlTrace", "Trace upload to " + owner.cipher.url + " failed; kept for the next flush", exception);
				if (message.obj != null) {
					((Runnable) message.obj).run();
				}
			}
		}
	}

}
