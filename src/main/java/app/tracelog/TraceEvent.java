package app.tracelog;

import android.util.Log;

/**
 * Writes each dispatched trace to the debug log.
 */
public final class TraceEvent {

	public static void record(app.trace.TraceEvent traceEvent) {
		// Skips building the trace string unless the OtmlTrace tag is enabled at debug level.
		if (Log.isLoggable("OtmlTrace", Log.DEBUG)) {
			Log.d("OtmlTrace", traceEvent.toString());
		}
	}

}
