package com.lorrinor.otml.action.network;

import androidx.activity.h0_2;

public class OtmlAbstractNetworkAction$ResponseException extends OtmlAbstractNetworkAction$ActionException {
        private static final long serialVersionUID = 407629458970367896L;

        private String response, statusCode;

        /**
         * Keeps the raw response body and status code next to the wrapped cause.
         */
        public OtmlAbstractNetworkAction$ResponseException(Exception ex, String responseText, String statusCode) {
            super(ex.getMessage(), ex);
            
            this.response = responseText;
            this.statusCode = statusCode;
        }

        /**
         * Leaves statusCode null.
         */
        public OtmlAbstractNetworkAction$ResponseException(Exception ex, String responseText) {
            super(ex.getMessage(), ex);
            
            this.response = responseText;
        }

        @Override
        public final String toString() {
            // getCause is always set by both constructors, so calling toString on it cannot hit a
            // null.
            return "ResponseException [" + getCause().toString() + ", response=" + h0_2.f(response) + "]";
        }
    }
