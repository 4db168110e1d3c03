/*
 * Evaluates a numeric function in one of two modes fixed at construction: mode 0 returns the
 * largest value under a list data path, and any other mode returns the sum of all parameters.
 * Values are parsed with BigDecimal, so non-numeric text throws NumberFormatException, and results
 * pass through FunctionRegistry.formatDecimal.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;
import app.map.PropertyPath;
import com.lorrinor.otml.action.OtmlActionParameter;
import com.lorrinor.otml.core.OtmlDataSource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class MaxOrSumFunction extends BaseFunction {

    public final int mode;

    public MaxOrSumFunction(final String name, final int mode) {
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
                BigDecimal maxValue = null;

                for (final OtmlDataSource ds : dsQueryResult) {
                    final BigDecimal value = new BigDecimal(ds.getValue());

                    // Only a strictly larger value replaces the current maximum, so among equal
                    // values such as 2 and 2.0 the first one is kept; values 3, 7.5 and 2 give
                    // 7.5.
                    if (maxValue == null || maxValue.compareTo(value) < 0) {
                        maxValue = value;
                    }
                }

                if (maxValue != null) {
                    return FunctionRegistry.formatDecimal(maxValue);
                }
                else {
                    // When the path yields no values, the literal "0" is returned without
                    // formatting.
                    return "0";
                }
            }
            default : {
                BigDecimal result = BigDecimal.ZERO;

                for (final OtmlResolvedParameter param : parameters.values()) {
                    final String paramValue = param.value;

                    // Parameters of type ds expand to every value at their path, and any other
                    // parameter is added as a literal. A literal 1.5 plus a ds path holding 2 and
                    // 3 sums to 6.5 without rounding; no parameters at all gives 0.
                    if (param.type == OtmlActionParameter.Type.ds) {
                        final ArrayList<OtmlDataSource> dsQueryResult = NavigationManager.collectDataSources(activity, new PropertyPath(paramValue));

                        for (final OtmlDataSource ds : dsQueryResult) {
                            final String value = ds.getValue();
                            result = result.add(new BigDecimal(value));
                        }
                    }
                    else {
                        result = result.add(new BigDecimal(paramValue));
                    }
                }

                return FunctionRegistry.formatDecimal(result);
            }
        }
    }
}
