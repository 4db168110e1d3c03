package com.lorrinor.otml;

/**
 * Error rather than Exception, so ordinary catch (Exception) blocks do not catch it.
 */
class PatternDirector$OtmlError extends Error {

	private static final long serialVersionUID = 1L;

	public PatternDirector$OtmlError(String message) {
		super(message);
	}
}
