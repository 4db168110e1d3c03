package com.lorrinor.otml;

/**
 * Holds the error the OTML runtime raises when it cannot go on (no startup map, a navigation
 * state that cannot be read back).
 */
final class PatternDirector {

	/**
	 * Error rather than Exception, so ordinary catch (Exception) blocks do not catch it.
	 */
	static class OtmlError extends Error {

		private static final long serialVersionUID = 1L;

		/**
		 * When thrown, it passes through catch (Exception) blocks and ends the thread unless
		 * something catches Error or Throwable.
		 */
		public OtmlError(String message) {
			super(message);
		}
	}

	private PatternDirector() {
	}
}
