package com.lorrinor.otml;

import app.action2.ActionParameter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.LinkedHashMap;

/**
 * A round or truncate formula function
 */
public final class RoundOrTruncateFunction extends BaseFunction {

    /**
     * The function kind: 0 rounds, anything else truncates
     */
    public final int kind;

    /**
     * Default constructor
     *
     * @param namespace the function namespace
     * @param kind      0 to round, anything else to truncate
     */
    public RoundOrTruncateFunction(String namespace, int kind) {
        super(namespace);
        this.kind = kind;
    }

    @Override
    public final String evaluate(final ActionParameter expression, final LinkedHashMap<String, OtmlResolvedParameter> parameters, final OtmlActivity activity) {
        String returnValue = null;

        if (kind == 0) {
            if (parameters.size() != 2) {
                throw new IllegalArgumentException("OP1 must be the number to round, OP2 must be the expected number of digits after the decimal separator");
            }

            OtmlResolvedParameter operand1 = parameters.get("num");
            String op1 = operand1.value;

            OtmlResolvedParameter operand2 = parameters.get("scale");
            String op2 = operand2.value;
            final BigDecimal number = new BigDecimal(op1);

            // Rounds half up at the given scale: num=2.345 and scale=2 give 2.35.
            returnValue = FunctionRegistry.formatDecimal(number.setScale(Integer.parseInt(op2), RoundingMode.HALF_UP));
        } else {
            // Here we expect to reach this function with the number to truncate in the parameter named "number"
            final OtmlResolvedParameter parameter = parameters.get("number");
            final String numberToRoundText = parameter.value;

            // Convert the number to BigDecimal
            BigDecimal numberToRound = new BigDecimal(numberToRoundText);

            // Normalize number
            if (numberToRound.signum() == 0) {
                // Zero is normalized to scale 0 so that values such as 0.00 are treated the same
                // as 0.
                numberToRound = new BigDecimal(BigInteger.ZERO, 0);
            } else {
                numberToRound = numberToRound.stripTrailingZeros();
            }

            // The fractional part is taken as an absolute value: -3.7 gives 0.7.
            final BigDecimal fractionalPart = (numberToRound.subtract(new BigDecimal(numberToRound.toBigInteger()))).abs();

            // Calculate final step
            switch (numberToRound.signum()) {
                // Number is 0 (returns "0")
                case 0:
                    // Number is positive (return the floor of the number)
                case 1:
                    // Subtracting the fraction drops it toward zero: 3.7 gives 3.
                    returnValue = numberToRound.subtract(fractionalPart).toBigInteger().toString();
                    break;
                // Number is negative (return the ceiling of the number)
                case -1:
                    // Adding the fraction to a negative value also drops it toward zero: -3.7
                    // gives -3.
                    returnValue = numberToRound.add(fractionalPart).toBigInteger().toString();
                    break;
            }
        }

        return returnValue;
    }

}
