package app.trace;

/**
 * Accepts trace events and queues work that runs after pending traces are flushed.
 */
public interface TraceDispatcher {

	void dispatch(TraceEvent traceEvent);

	void post(Runnable runnable);

}
