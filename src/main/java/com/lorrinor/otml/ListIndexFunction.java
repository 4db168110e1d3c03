/*
 * Returns, as text, the index of the first element of a list data path for which a named condition
 * holds, or a fallback index when none does. ds_path must contain a [] segment. condition_ref
 * names a condition looked up through NavigationManager, and the optional fallback_index defaults
 * to -1.
 */
package com.lorrinor.otml;

import app.action2.ActionParameter;
import otml.rule.ActionCondition;
import app.map.PropertyPath;
import com.lorrinor.otml.component.DynamicResolvedData;
import com.lorrinor.otml.core.OtmlDataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ListIndexFunction extends BaseFunction {

    public ListIndexFunction(final String name) {
        super(name);
    }

    @Override
    public String evaluate(final ActionParameter action, final LinkedHashMap<String, OtmlResolvedParameter> parameters, final OtmlActivity activity) {
        final OtmlResolvedParameter dsPathParam = parameters.get("ds_path");

        if (dsPathParam == null) {
            throw new IllegalArgumentException("ds_path parameter not provided");
        }

        final PropertyPath dsPath = new PropertyPath(dsPathParam.value);
        // A path counts as a list only when one of its parts is exactly [], as in a.b.[].c; a path
        // such as a.b.c is rejected at the end.
        boolean isList = false;

        for (final String part : dsPath.parts) {
            if ("[]".equals(part)) {
                isList = true;
                break;
            }
        }

        if (isList) {
            final OtmlResolvedParameter conditionRefParam = parameters.get("condition_ref");

            if (conditionRefParam == null) {
                throw new IllegalArgumentException("condition_ref parameter not provided");
            }

            final OtmlResolvedParameter fallbackIndexParam = parameters.get("fallback_index");
            // Without fallback_index, the no-match result is -1; with it, the value is converted
            // by h0_2.W with -1 as its first argument.
            int fallbackIndex = -1;

            if (fallbackIndexParam != null) {
                fallbackIndex = androidx.activity.h0_2.W(-1, fallbackIndexParam.value);
            }

            final String conditionRef = conditionRefParam.value;
            final ActionCondition condition = NavigationManager.findCondition(activity, conditionRef);

            if (condition == null) {
                throw new IllegalArgumentException("condition_ref " + conditionRef + " not found");
            }

            // Elements are checked in the order collectDataSources returns them, and the loop
            // index is both the bound position and the result. If elements 0 and 2 fail and
            // element 1 passes, the answer is "1"; an empty list returns the fallback.
            final ArrayList<OtmlDataSource> dataSourceList = NavigationManager.collectDataSources(activity, dsPath);

            for (int i = 0; i < dataSourceList.size(); i++) {
                final OtmlDataSource ds = dataSourceList.get(i);
                // Each element is bound to the condition before evaluation; the last binding
                // remains after this call returns.
                condition.bind(new DynamicResolvedData(i, 0, i, 0, ds));

                if (condition.evaluate(activity, null)) {
                    return String.valueOf(i);
                }
            }

            return String.valueOf(fallbackIndex);
        }
        else {
            throw new IllegalArgumentException("ds_path parameter " + dsPathParam.value + " is not a list path like a.b.[] or a.b.[].c");
        }
    }
}
