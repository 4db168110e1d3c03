package app.trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes each event to the sender of the first spec whose event class it belongs to.
 */
public final class TraceManagerBuilder implements TraceDispatcher {

	public final List<TraceSpec> specs = new ArrayList<>();

	@Override
	public void dispatch(TraceEvent traceEvent) {
		if (traceEvent == null) {
			return;
		}
		// Order matters, since the first matching spec wins; an event no spec matches is dropped.
		for (TraceSpec spec : specs) {
			if (spec.traceType.isInstance(traceEvent)) {
				spec.dispatcher.dispatch(traceEvent);
				return;
			}
		}
	}

	/**
	 * Asks every sender to flush; the runnable runs once, after the last of them has finished.
	 */
	@Override
	public void post(final Runnable runnable) {
		if (runnable == null || specs.isEmpty()) {
			for (TraceSpec spec : specs) {
				// With no runnable, senders still flush, with null as their callback; with no
				// senders the runnable runs at once.
				spec.dispatcher.post(null);
			}
			if (runnable != null) {
				runnable.run();
			}
			return;
		}
		// Kept in an array so the inner runnable can count it down, and its monitor guards the
		// count.
		final int[] left = {specs.size()};
		Runnable done = new Runnable() {
			@Override
			public void run() {
				synchronized (left) {
					if (--left[0] != 0) {
						return;
					}
				}
				// Runs outside the lock, once, for whichever sender finishes last.
				runnable.run();
			}
		};
		for (TraceSpec spec : specs) {
			spec.dispatcher.post(done);
		}
	}

}
