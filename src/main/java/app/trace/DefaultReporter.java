/*
 * Holds one shared instance with no state, which TraceSender keeps as its reporter.
 */
package app.trace;

public final class DefaultReporter {

	public static final DefaultReporter INSTANCE = new DefaultReporter();

}
