/*
 * Dispatches trace events through two looper threads. dispatch hands an event to the send thread,
 * which writes it to the encrypted file store and then queues a flush. post queues a flush on the
 * pending thread, which uploads stored traces in batches and deletes each batch once it is sent.
 * Both threads hold the store object as their lock while touching files.
 */
package app.trace;

import android.os.Message;

import androidx.datastore.preferences.protobuf.EncryptedFileStore;

import app.trace.TraceClock;

import app.trace.TraceRequestBase;

/**
 * A dispatcher for traces.
 */
public final class TraceSender implements TraceDispatcher {

	public final TraceRequestBase cipher;
	public final TraceSerializer serializer;
	public final EncryptedFileStore store;
	public final TraceClock notifier;
	public final DefaultReporter reporter;

	/**
	 * These fields are volatile so that handlers assigned on the looper threads are seen by the
	 * constructor's wait loop and by dispatch and post.
	 */
	public volatile PendingHandler pendingHandler;
	public volatile SendHandler sendHandler;

	public TraceSender(String directory, TraceRequestBase cipher,
			TraceClock notifier) {
		this.store = new EncryptedFileStore(directory);
		this.cipher = cipher;
		this.serializer = TraceSerializer.INSTANCE;
		this.reporter = DefaultReporter.INSTANCE;
		this.notifier = notifier;

		new PendingThread(this, TraceSender.class.getSimpleName() + ".PendingThread")
				.start();
		new SendThread(this, TraceSender.class.getSimpleName() + ".SendThread").start();
		// Wait until both looper threads have assigned their handlers.
		while (pendingHandler == null || sendHandler == null) {
			Thread.yield();
		}
	}

	@Override
	public final void dispatch(TraceEvent traceEvent) {
		// Null events are skipped, so nothing is stored or flushed for them.
		if (traceEvent != null) {
			notifier.getClass();
			app.tracelog.TraceEvent.record(traceEvent);
			Message message = sendHandler.obtainMessage(2415);
			message.obj = traceEvent;
			message.sendToTarget();
		}
	}

	@Override
	public final void post(Runnable run) {
		Message message = pendingHandler.obtainMessage(2414);
		message.obj = run;
		message.sendToTarget();
	}

}
