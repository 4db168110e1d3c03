/*
 * Builds trace events from a package family, class name, message, method and extras Bundle, and
 * reports multi-field validation failures. The three create-style defaults return buildTrace's
 * result unchanged, and traceValidationFailure forwards to reportValidationError. An
 * implementation therefore supplies only the two abstract methods, and it may return null, as
 * NoOpCallback does.
 */
package app.trace;

import android.os.Bundle;

import com.lorrinor.otml.exceptions.OtmlMultiValidationException;

public interface TraceFactory {

	TraceEvent buildTrace(String packageFamily, String className, String message, String method,
			Bundle extras);

	void reportValidationError(String packageFamily, String className, String message, String method,
			OtmlMultiValidationException multiException);

	default TraceEvent createEvent(String packageFamily, String className, String message, String method,
			Bundle extras) {
		return buildTrace(packageFamily, className, message, method, extras);
	}

	default TraceEvent traceAction(String packageFamily, String className, String message, String method,
			Bundle extras) {
		return buildTrace(packageFamily, className, message, method, extras);
	}

	default TraceEvent startTrace(String packageFamily, String className, String message, String method,
			Bundle extras) {
		return buildTrace(packageFamily, className, message, method, extras);
	}

	default void traceValidationFailure(String packageFamily, String className, String message, String method,
			OtmlMultiValidationException multiException) {
		reportValidationError(packageFamily, className, message, method, multiException);
	}

}
