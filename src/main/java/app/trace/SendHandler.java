/*
 * On the send thread, serializes each event and writes it to the encrypted store. Code 2415 also
 * queues a flush afterwards; code 2416 only stores.
 */
package app.trace;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public final class SendHandler extends Handler {

	public final TraceSender owner;

	public SendHandler(TraceSender owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what != 2415 && message.what != 2416) {
			return;
		}
		TraceEvent event = (TraceEvent) message.obj;
		owner.reporter.getClass();
		// Holding the store lock keeps this write from interleaving with the pending thread's
		// reads and deletions; the flush request follows even if the write threw.
		synchronized (owner.store) {
			try {
				PersistedTrace store =
						owner.serializer.serialize(event);
				owner.store.c(store.file, store.trace);
			} catch (Exception exception) {
			}
			if (message.what == 2415) {
				// Posting null queues a flush that has no completion callback to run.
				owner.post(null);
			}
		}
	}

}
