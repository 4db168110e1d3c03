/*
 * Evaluates mode 0 as the smallest value under a list data path, and any other mode as the product
 * of all parameter values, both with BigDecimal arithmetic and formatDecimal output.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;
import app.map.PropertyPath;
import com.lorrinor.otml.core.OtmlDataSource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class MinOrProductFunction extends BaseFunction {

    public final int mode;

    public MinOrProductFunction(final String name, final int mode) {
        super(name);
        this.mode = mode;
    }

    @Override
    public String evaluate(final ActionParameter action, final LinkedHashMap<String, OtmlResolvedParameter> parameters, final OtmlActivity activity) {

        switch (this.mode) {
            case 0 : {
                final OtmlResolvedParameter dsPathParam = parameters.get("ds_path");

                if (dsPathParam == null) {
                    throw new IllegalArgumentException("ds_path parameter not provided, please provide a path like a.b.[].c");
                }

                final ArrayList<OtmlDataSource> dsQueryResult = NavigationManager.collectDataSources(activity, new PropertyPath(dsPathParam.value));
                BigDecimal minValue = null;

                for (final OtmlDataSource ds : dsQueryResult) {
                    final BigDecimal value = new BigDecimal(ds.getValue());

                    // Only a strictly smaller value replaces the minimum; values 3, 7.5 and 2 give
                    // 2, and an empty result returns "0".
                    if (minValue == null || minValue.compareTo(value) > 0) {
                        minValue = value;
                    }
                }

                if (minValue != null) {
                    return FunctionRegistry.formatDecimal(minValue);
                }
                else {
                    return "0";
                }
            }
            default : {
                BigDecimal result = BigDecimal.ONE;

                // Each parameter is read as a literal number whatever its type, and the running
                // product is rounded to FunctionRegistry.mathContext after every multiplication.
                // With no parameters the result is 1; 2 and 3.5 give 7.0 before formatting.
                for (final OtmlResolvedParameter param : parameters.values()) {
                    final String paramValue = param.value;
                    result = result.multiply(new BigDecimal(paramValue)).round(FunctionRegistry.mathContext);
                }

                return FunctionRegistry.formatDecimal(result);
            }
        }
    }
}
