/*
 * A dispatcher that discards every event and every flush request; runnables passed to post are
 * never run.
 */
package app.trace;

public final class NoOpDispatcher implements TraceDispatcher {

	public static final NoOpDispatcher INSTANCE = new NoOpDispatcher();

	@Override
	public void dispatch(TraceEvent traceEvent) {
		// Do nothing
	}

	@Override
	public void post(Runnable runnable) {
		// Do nothing
	}

}
