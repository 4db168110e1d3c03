/*
 * Runs a looper thread and creates the owner's PendingHandler on it, which the TraceSender
 * constructor waits for. Failures are rethrown as RuntimeException.
 */
package app.trace;

import android.os.Looper;

public final class PendingThread extends Thread {

	public final TraceSender owner;

	public PendingThread(TraceSender owner, String name) {
		super(name);
		this.owner = owner;
	}

	public final void run() {
		TraceSender owner = this.owner;
		try {
			Looper.prepare();
			owner.pendingHandler = new PendingHandler(owner);
			Looper.loop();
		} catch (Throwable error) {
			throw new RuntimeException(error.getMessage(), error);
		}
	}

}
