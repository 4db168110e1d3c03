package app.trace;

/**
 * Passed by the app to each TraceSender; kind 0 is the only kind in use.
 */
public final class TraceClock {

	/**
	 * Stored as given; no kind is checked here.
	 */
	public final int kind;

	public TraceClock(int kind) {
		this.kind = kind;
	}

}
