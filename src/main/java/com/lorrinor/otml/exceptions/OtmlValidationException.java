/*
 * Holds the component id and message of one validation failure. Neither is passed to the Exception
 * constructor, so getMessage returns null and only the getters and toString expose them.
 */
package com.lorrinor.otml.exceptions;

public class OtmlValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    private String componentId;

    private String errorMessage;

    public OtmlValidationException(String componentId, String errorMessage) {
        this.componentId = componentId;
        this.errorMessage = errorMessage;
    }

    public final String getComponentId() {
        return componentId;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("OtmlValidationException [");
        // With id "a" and message "b" this builds "OtmlValidationException [componentId=a,
        // errorMessage=b]".
        builder.append("componentId=").append(componentId).append(", ");
        builder.append("errorMessage=").append(errorMessage).append("]");
        return builder.toString();
    }

}
