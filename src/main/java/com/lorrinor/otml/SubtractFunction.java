/*
 * Evaluates mode 0 as the JSON text of the data source at the src path, and any other mode as op1
 * minus op2.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;
import app.map.PropertyPath;
import com.lorrinor.otml.core.OtmlDataSource;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

import org.json.JSONException;

public final class SubtractFunction extends BaseFunction {

    public final int mode;

    public SubtractFunction(final String name, final int mode) {
        super(name);
        this.mode = mode;
    }

    @Override
    public String evaluate(final ActionParameter action, final LinkedHashMap<String, OtmlResolvedParameter> parameters, final OtmlActivity activity) {

        switch (this.mode) {
            case 0 : {
                final OtmlResolvedParameter srcParam = parameters.get("src");

                if (srcParam == null) {
                    throw new IllegalArgumentException("Missing mandatory parameter [src]");
                }
                else {
                    final OtmlDataSource dataSource = NavigationManager.getDataSource(activity, new PropertyPath(srcParam.value));
                    // A missing data source or a JSONException leaves the result as an empty
                    // string instead of failing.
                    String result = "";

                    if (dataSource != null) {
                        try {
                            result = dataSource.toJson().toString();
                        }
                        catch (final JSONException e) {
                        }
                    }

                    return result;
                }
            }
            default : {
                // Exactly two parameters, read as op1 and op2, are subtracted without rounding:
                // 5.5 and 2 give 3.5 before formatDecimal. Non-numeric text throws
                // NumberFormatException.
                if (parameters.size() != 2) {
                    throw new IllegalArgumentException("Subtraction arguments must be 2");
                }

                final String op1 = parameters.get("op1").value;
                final String op2 = parameters.get("op2").value;

                return FunctionRegistry.formatDecimal(new BigDecimal(op1).subtract(new BigDecimal(op2)));
            }
        }
    }
}
