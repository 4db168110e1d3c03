/*
 * Pairs a TraceEvent subclass with a TraceSender; the raw Class argument is stored as a bounded
 * class type without a check.
 */
package app.trace;

public final class TraceSpec {

	public final Class<? extends TraceEvent> traceType;
	public final TraceSender dispatcher;

	public TraceSpec(Class traceType, TraceSender dispatcher) {
		this.traceType = traceType;
		this.dispatcher = dispatcher;
	}

}
