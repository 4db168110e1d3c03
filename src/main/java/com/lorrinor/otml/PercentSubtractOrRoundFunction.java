/*
 * Evaluates one of two formula functions, selected by the kind fixed in the constructor: lowering
 * a number by a percentage, or rounding it to a given scale in one of three modes. Arguments come
 * from the resolved parameter map by name, and each result is passed through
 * FunctionRegistry.formatDecimal before it is returned.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;

/**
 * A formula function subtracting a percentage or rounding a number
 */
public final class PercentSubtractOrRoundFunction extends BaseFunction {

    public final int kind;

    /**
     * Default constructor
     *
     * @param namespace the function namespace
     * @param kind      0 to subtract a percentage, anything else to round
     */
    public PercentSubtractOrRoundFunction(String namespace, int kind) {
        super(namespace);
        this.kind = kind;
    }

    @Override
    public final String evaluate(final ActionParameter expression, final LinkedHashMap<String, OtmlResolvedParameter> parameters, final OtmlActivity activity) {
        String returnValue = null;

        if (kind == 0) {
            if (parameters.size() != 2) {
                throw new IllegalArgumentException("Percentage arguments must be 2, the number and the percentage to add.");
            }

            OtmlResolvedParameter operand1 = parameters.get("op1");
            String op1 = operand1.value;

            OtmlResolvedParameter operand2 = parameters.get("op2");
            String op2 = operand2.value;

            final BigDecimal number = new BigDecimal(op1);
            // Computes op1 − op1 × op2 / 100, with the division under
            // FunctionRegistry.mathContext; for op1 200 and op2 15 this gives 200 − 30 = 170.
            returnValue = FunctionRegistry.formatDecimal(number.subtract(number.multiply(new BigDecimal(op2)).divide(new BigDecimal(100), FunctionRegistry.mathContext)));
        } else {
            // Only the count is checked here; each name is looked up afterwards, so a missing name
            // surfaces as a null operand.
            if (parameters.size() != 3) {
                throw new IllegalArgumentException("[number] must be the number to round, [scale] must be the expected number of digits after the decimal separator and [rounding] must be the round (floor or ceil or round)");
            }

            OtmlResolvedParameter operand1 = parameters.get("number");
            String op1 = operand1.value;

            OtmlResolvedParameter operand2 = parameters.get("scale");
            String op2 = operand2.value;

            OtmlResolvedParameter operand3 = parameters.get("rounding");
            String op3 = operand3.value;

            final BigDecimal number = new BigDecimal(op1);

            // Scale is the number of digits after the decimal point and may be negative: 1234 at
            // scale -2 with round gives 1200 before formatting.
            int scale = Integer.parseInt(op2);
            BigDecimal result = null;
            // Negative values round half down and positive values half up, so halves move toward
            // positive infinity, as in round_half_up: -2.5 gives -2 and 2.5 gives 3 at scale 0.
            if (op3.equals("round")) {
                if (number.signum() < 0) {
                    result = number.setScale(scale, RoundingMode.HALF_DOWN);
                } else {
                    result = number.setScale(scale, RoundingMode.HALF_UP);
                }
            } else if (op3.equals("ceil")) {
                // CEILING moves toward positive infinity and FLOOR toward negative infinity. At
                // scale 2, 2.341 gives 2.35 or 2.34, and -2.341 gives -2.34 or -2.35.
                result = number.setScale(scale, RoundingMode.CEILING);
            } else if (op3.equals("floor")) {
                result = number.setScale(scale, RoundingMode.FLOOR);
            }

            // A rounding word other than round, ceil or floor leaves result null, and
            // formatDecimal receives that null. The comparison is case-sensitive.
            returnValue = FunctionRegistry.formatDecimal(result);
        }

        return returnValue;
    }

}
