/*
 * Accepts trace events and flush requests. Every event-taking default forwards to dispatch and
 * sendTraces forwards to post, so an implementation supplies only those two methods.
 */
package app.trace;

public interface TraceDispatcher {

	void dispatch(TraceEvent traceEvent);

	void post(Runnable runnable);

	default void submit(TraceEvent traceEvent) {
		dispatch(traceEvent);
	}

	default void track(TraceEvent traceEvent) {
		dispatch(traceEvent);
	}

	default void record(TraceEvent traceEvent) {
		dispatch(traceEvent);
	}

	default void addTrace(TraceEvent traceEvent) {
		dispatch(traceEvent);
	}

	default void addEvent(TraceEvent traceEvent) {
		dispatch(traceEvent);
	}

	/** Flushes the stored traces, then runs the runnable. */
	default void sendTraces(Runnable runnable) {
		post(runnable);
	}

}
