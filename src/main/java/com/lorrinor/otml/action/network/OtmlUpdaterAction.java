package com.lorrinor.otml.action.network;

/**
 * Holds the exception of the content updater.
 */
public final class OtmlUpdaterAction {

    /**
     * Thrown when an OTML response is received.
     * 
     */
    public static class OtmlCommandException extends Exception {

        private static final long serialVersionUID = 1L;
        
        /**
         * Holds whatever the caller passed, null included.
         */
        private String response;
        
        /**
         * The message is fixed; the response text is kept separately and returned by getResponse.
         */
        public OtmlCommandException(String response) {
            
            super("Received OTML response");
            
            // Kept apart from the message, so getMessage never contains the response text.
            this.response = response;
        }
        
        public final String getResponse() {
            
            return response;
        }
    }
}
