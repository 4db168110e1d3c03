package com.lorrinor.otml.action.network;

import androidx.activity.h0_2;

/**
 * Holds the exceptions of the network actions.
 */
public final class OtmlAbstractNetworkAction {

	/**
	 * Checked exception carrying only a message and/or cause, with the four standard constructors.
	 */
	public static class ActionException extends Exception { 
        private static final long serialVersionUID = -1761928701722556008L;
		
        public ActionException() {
		    super();
		}
		public ActionException(String detailMessage) {
		    super(detailMessage);
		}
		public ActionException(String detailMessage, Throwable throwable) {
		    super(detailMessage, throwable);
		}
		public ActionException(Throwable throwable) {
		    super(throwable);
		} 
	}

    /**
     * Carries the response body and status code of a failed request next to its cause.
     */
    public static class ResponseException extends ActionException {
        private static final long serialVersionUID = 407629458970367896L;

        private String response, statusCode;

        /**
         * Keeps the raw response body and status code next to the wrapped cause.
         */
        public ResponseException(Exception ex, String responseText, String statusCode) {
            // ex must not be null, since its message becomes this exception's message.
            super(ex.getMessage(), ex);
            
            this.response = responseText;
            this.statusCode = statusCode;
        }

        /**
         * Leaves statusCode null.
         */
        public ResponseException(Exception ex, String responseText) {
            // The same rule applies here: a null ex throws NullPointerException.
            super(ex.getMessage(), ex);
            
            this.response = responseText;
        }

        /**
         * response is passed through h0_2.f before it is shown, and statusCode is left out of the
         * text.
         */
        @Override
        public final String toString() {
            // getCause is always set by both constructors, so calling toString on it cannot hit a
            // null.
            return "ResponseException [" + getCause().toString() + ", response=" + h0_2.f(response) + "]";
        }
    }
}
