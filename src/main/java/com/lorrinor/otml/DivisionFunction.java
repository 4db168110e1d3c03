/*
 * Evaluates a named function in one of the modes fixed at construction: mode 0 passes the action's
 * own value through, and mode 1 divides op1 by op2 using the shared math context.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;
import app.compat.PushRegistrationListener;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

public final class DivisionFunction extends BaseFunction {

    public final int mode;

    public DivisionFunction(final String name, final int mode) {
        super(name);
        this.mode = mode;
    }

    @Override
    public String evaluate(final ActionParameter action, final LinkedHashMap<String, OtmlResolvedParameter> parameters, final OtmlActivity activity) {

        switch (this.mode) {
            case 0 : {
                return action.value;
            }
            case 1 : {
                // Mode 1 needs exactly two parameters, read under the keys op1 and op2; op1 "10"
                // and op2 "4" give 2.5 before formatDecimal. A zero divisor makes
                // BigDecimal.divide throw ArithmeticException, and non-numeric text throws
                // NumberFormatException.
                if (parameters.size() != 2) {
                    throw new IllegalArgumentException("Division arguments must be 2");
                }

                final String op1 = parameters.get("op1").value;
                final String op2 = parameters.get("op2").value;

                return FunctionRegistry.formatDecimal(new BigDecimal(op1).divide(new BigDecimal(op2), FunctionRegistry.mathContext));
            }
            default : {
                return (String) PushRegistrationListener.getInstance().value;
            }
        }
    }
}
