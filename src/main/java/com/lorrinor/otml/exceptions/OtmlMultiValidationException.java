/*
 * Bundles several OtmlValidationException instances so they can be thrown together. toString
 * prints each entry's toString on its own indented line inside brackets, and prints "[]" when the
 * list is null or empty.
 */
package com.lorrinor.otml.exceptions;

import java.util.ArrayList;
import java.util.List;

public class OtmlMultiValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    private List<OtmlValidationException> errors;

    public OtmlMultiValidationException(ArrayList<OtmlValidationException> exceptions) {
        // The list is stored as passed, so getErrors returns that same instance.
        this.errors = exceptions;
    }

    public final List<OtmlValidationException> getErrors() {
        return errors;
    }

    @Override
    public final String toString() {
        if (null == errors || errors.isEmpty()) {
            return "[]";
        } else {
            final StringBuilder sb = new StringBuilder("[\n");
            for (OtmlValidationException e : errors) {
                sb.append("  ").append(e.toString()).append("\n");
            }
            return sb.append(']').toString();
        }
    }
}
