/*
 * A trace factory that builds and reports nothing. buildTrace returns null, so the default create
 * helpers do too, and TraceSender.dispatch skips null events; validation errors are dropped.
 */
package app.trace;

import android.os.Bundle;

import com.lorrinor.otml.exceptions.OtmlMultiValidationException;

public final class NoOpCallback implements TraceFactory {

	public static final NoOpCallback INSTANCE = new NoOpCallback();

	@Override
	public TraceEvent buildTrace(
			String packageName,
			String className,
			String toolName,
			String method,
			Bundle parameters) {
		return null;
	}

	@Override
	public void reportValidationError(
			String packageName,
			String className,
			String toolName,
			String method,
			OtmlMultiValidationException exception) {
		// Do nothing
	}

}
