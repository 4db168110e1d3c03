/*
 * Resolves action parameters and text templates for one activity into final strings.
 * resolveParameter reads a parameter's value as either a literal or a dollar-prefixed reference
 * and maps it to a source: the launch parameters bundle, a component's current value, a
 * data-source path, a list cell's indices, an extension resolver or a built-in otml_ namespace of
 * app, device and date facts. The result then has its {|{format||args}|} blocks expanded by
 * expandTemplate, and the two methods call each other recursively through resolveString.
 * collectParameters is the batch entry point and gathers every validation failure before throwing.
 * Literal "$$" and a lone "$" are swapped for marker strings while resolving, so they are not read
 * as references, and are turned back into "$" at the very end.
 */
package com.lorrinor.otml;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.lorrinor.mp.android.util.DateParser;
import com.lorrinor.otml.action.OtmlActionParameter;
import com.lorrinor.otml.alarmreceiver.AlarmReceiverBroadcastRoot;
import com.lorrinor.otml.core.OtmlBeanManager;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.core.OtmlParameters;
import com.lorrinor.otml.exceptions.OtmlMultiValidationException;
import com.lorrinor.otml.exceptions.OtmlValidationException;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;
import com.lorrinor.otml.util.DeviceId;
import com.lorrinor.otml.util.NameValuePair;

import app.action2.ActionParameter;
import app.action2.ParameterResolver;
import app.http.AppConstants;
import app.map.PropertyPath;
import app.map.SharedStateHolder;
import app.storage.ContextHolder;
import text.StringUtils;
import app.storage.LocaleConfig;
import otml.rule.ActionCondition;
import resources.SignedResource;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OtmlParameterResolver {
    /**
     * Owning activity: the source of launch parameters, component lookups by id, the map entry
     * name and the context for condition evaluation and extension resolvers.
     */
    public final OtmlActivity activity;
    public WeakReference<com.lorrinor.otml.component.OtmlComponent3> currentComponent;
    /**
     * Filled by resolveParameter, keyed by the parameter name, with the component whose value
     * supplied that parameter. As a WeakHashMap it holds its keys weakly, so an entry can vanish
     * once its name string is no longer referenced elsewhere.
     */
    public final WeakHashMap<String, com.lorrinor.otml.component.OtmlComponent3> componentsById;
    /**
     * Copy of the activity's OTML parameters taken once at construction. resolveParameter checks
     * it by exact key before it falls back to a component lookup, so later changes on the activity
     * side are not seen here.
     */
    public final Bundle parameters;
    /**
     * Raw queue of components that were read before their former-params handling had finished. The
     * requesting component, when one is given, is queued just before the component it read.
     * Nothing in this class removes entries.
     */
    public final LinkedList pendingComponents;
    public int initialCount = 100;

    /**
     * Starts with an empty weak component reference and empty maps, then copies the activity's
     * launch parameters. A null bundle from the activity leaves the copy empty.
     */
    public OtmlParameterResolver(OtmlActivity activity) {
        this.activity = activity;
        this.currentComponent = new WeakReference(null);
        this.componentsById = new WeakHashMap();
        this.parameters = new Bundle();
        this.pendingComponents = new LinkedList();
        Bundle osparams = activity.getOtmlParameters();
        if (osparams != null) {
            this.parameters.putAll(osparams);
        }

    }

    /**
     * Takes the date text as args[0], an output pattern as args[1] and an optional input pattern
     * as args[2]. With any other count of arguments args[0] is returned unchanged. Any failure,
     * including an empty array, a bad pattern or unparseable text, yields "". Example: {text,
     * "dd/MM/yyyy", "yyyy-MM-dd"} parses text with the third pattern and reprints it with the
     * second.
     */
    public static String formatDate(String[] args) {
        try {
            String result = args[0];
            if (args.length == 2 || args.length == 3) {
                // The app's current locale governs both parsing and output, so month and day names
                // must match that locale on the way in.
                Locale locale = LocaleSetup.localeStore.getLocale();
                String outFormat = args[1];
                String init_method_clearcore = null;
                if (args.length == 3) {
                    init_method_clearcore = args[2];
                }

                Date date;
                // Without an input pattern, parsing is handed to DateParser. With one,
                // SimpleDateFormat requires the text to match that pattern.
                if (init_method_clearcore == null) {
                    date = DateParser.parseDate(result);
                } else {
                    SimpleDateFormat df = new SimpleDateFormat(init_method_clearcore, locale);
                    date = df.parse(result);
                }

                SimpleDateFormat output = new SimpleDateFormat(outFormat, locale);
                result = output.format(date);
            }

            return result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Arguments are the number text, an optional locale tag, and the minimum and maximum fraction
     * digits, which both default to 2. Any failure returns "". Example: {"3.14159", tag, "0", "3"}
     * keeps at most three decimals and gives "3.142" under DecimalFormat's default half-even
     * rounding.
     */
    public static String formatNumber(String[] args) {
        String result = "";

        try {
            String number = args[0];
            Locale locale = LocaleSetup.localeStore.getLocale();
            if (args.length > 1) {
                // If the tag cannot be parsed into a locale, the app's current locale is kept
                // rather than failing.
                Locale localeAux = LocaleConfig.parseLocale(args[1]);
                if (localeAux != null) {
                    locale = localeAux;
                }
            }

            int decimalMin = 2;
            if (args.length > 2) {
                // A non-numeric digit count is ignored silently and the default of 2 stays in
                // force.
                try {
                    decimalMin = Integer.parseInt(args[2]);
                } catch (Exception e) {
                }
            }

            int decimalMax = 2;
            if (args.length > 3) {
                try {
                    decimalMax = Integer.parseInt(args[3]);
                } catch (Exception e) {
                }
            }

            DecimalFormat nf = new DecimalFormat();
            nf.setDecimalFormatSymbols(new DecimalFormatSymbols(locale));
            // Maximum is set before minimum. If the minimum exceeds the maximum, DecimalFormat
            // raises the maximum to match, so min 4 and max 2 prints four decimals.
            nf.setMaximumFractionDigits(decimalMax);
            nf.setMinimumFractionDigits(decimalMin);
            // BigDecimal keeps the input's exact decimal digits, so no binary floating error
            // appears. The text must be a plain dot-decimal number; grouped or comma-decimal input
            // throws and produces "".
            result = nf.format(new BigDecimal(number));
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Turns placeholder styles into java.util.Formatter syntax: "%@" becomes "%s", and
     * single-digit positional "%N@" becomes "%N$s". Only one style is converted per call. If a
     * bare "%@" is present, positional ones are left as they are. Example: "%2@ of %1@" becomes
     * "%2$s of %1$s".
     */
    public static String convertPlaceholders(String toCorrect) {
        if (toCorrect.contains("%@")) {
            toCorrect = toCorrect.replace("%@", "%s");
        } else {
            try {
                Pattern p = Pattern.compile("%(\\d)@");
                Matcher m = p.matcher(toCorrect);

                StringBuffer sb;
                // The loop body is empty because all the work happens in the update clause.
                // quoteReplacement is needed because a bare "$s" in a replacement string would be
                // read as a group reference.
                for(sb = new StringBuffer(); m.find(); m.appendReplacement(sb, "%" + m.group(1) + Matcher.quoteReplacement("$s"))) {
                }

                // Copies the text after the last match; without it the tail of the string would be
                // lost.
                m.appendTail(sb);
                toCorrect = sb.toString();
            } catch (Exception e) {
            }
        }

        return toCorrect;
    }

    /**
     * Builds "$otml_curloc.<property>". resolveParameter swaps the otml_curloc prefix for the
     * current locale's string, so the property is looked up as a data-source path under that
     * locale. A null result is shown as the property name in parentheses.
     */
    public final String resolveCurrentLocation(String locationProperty) {
        String param = "$otml_curloc." + locationProperty;
        String result = this.resolveString(param, (com.lorrinor.otml.component.DynamicResolvedData)null);
        return result == null ? "(" + locationProperty + ")" : result;
    }

    /**
     * Expands template blocks written as {|{body}|}, where the body is either "format||arguments"
     * or a bare expression. Blocks are processed innermost and last first, and the result is
     * spliced back before the method recurses. Text with no blocks is resolved as a reference when
     * it starts with "$". Any exception makes the whole result "".
     */
    public final String expandTemplate(String toResolve, com.lorrinor.otml.component.DynamicResolvedData componentData) {
        try {
            if (StringUtils.isEmpty(toResolve)) {
                return toResolve;
            }

            // The last opening marker and the first closing marker after it always delimit a block
            // with no further block inside, so nested blocks expand from the inside out.
            int startIndexService = toResolve.lastIndexOf("{|{");
            int finishIndexService = toResolve.indexOf("}|}", startIndexService);
            // Exactly one marker found means the template is unbalanced, and the text is returned
            // untouched. indexOf with a start of -1 searches from 0, so a stray closing marker
            // alone is caught here too.
            if ((startIndexService == -1) != (finishIndexService == -1)) {
                return toResolve;
            }

            if (startIndexService != -1 && finishIndexService != -1) {
                String serviceName = toResolve.substring(startIndexService + "{|{".length(), finishIndexService);
                if (serviceName.contains("||")) {
                    int serviceSeparator = serviceName.indexOf("||");
                    // A format that already holds a "%@", "%nf" or "%N@" placeholder is used as
                    // written. Any other format text is first expanded itself, so a format such as
                    // "$someRef" can be resolved to the actual pattern.
                    boolean shouldExpandNested = true;
                    String format = serviceName.substring(0, serviceSeparator);
                    if (!format.contains("%@") && !format.contains("%nf")) {
                        shouldExpandNested = false;
                    }

                    if (!shouldExpandNested) {
                        try {
                            Pattern p = Pattern.compile("%(\\d)@");
                            Matcher m = p.matcher(format);
                            if (m.find()) {
                                shouldExpandNested = true;
                            }
                        } catch (Exception e) {
                        }
                    }

                    if (!shouldExpandNested) {
                        format = this.expandTemplate(format, componentData);
                    }

                    boolean formatContainsNumber = false;
                    boolean formatContainsDate = false;
                    boolean formatContainsSubstr = false;
                    // Only an exact match of "%nf", "%df" or "%substr" selects the number, date or
                    // substring helper. Every other format is converted by convertPlaceholders and
                    // passed to String.format.
                    if (format.equals("%nf")) {
                        formatContainsNumber = true;
                    } else if (format.equals("%df")) {
                        formatContainsDate = true;
                    } else if (format.equals("%substr")) {
                        formatContainsSubstr = true;
                    }

                    if (!formatContainsNumber && !formatContainsDate && !formatContainsSubstr) {
                        format = convertPlaceholders(format);
                    }

                    String argsString = serviceName.substring(serviceSeparator + 2);
                    String[] args;
                    // Empty argument text still gives one empty argument, so a format with a
                    // single placeholder receives "" rather than throwing.
                    if (argsString.length() != 0) {
                        args = StringUtils.splitArguments(argsString);
                    } else {
                        args = new String[]{""};
                    }

                    // Each argument is expanded before formatting, so arguments may be references
                    // or blocks of their own.
                    for(int i = 0; i < args.length; ++i) {
                        args[i] = this.expandTemplate(args[i], componentData);
                    }

                    String result;
                    if (formatContainsNumber) {
                        result = formatNumber(args);
                    } else if (formatContainsDate) {
                        result = formatDate(args);
                    } else if (formatContainsSubstr) {
                        // %substr takes the text, then a start index, then an optional length for
                        // truncate. A non-integer index, or any failure in the helpers, yields "".
                        try {
                            result = args[0];
                            if (args.length == 2) {
                                result = StringUtils.substringFrom(Integer.parseInt(args[1]), result);
                            } else if (args.length == 3) {
                                result = StringUtils.substringFrom(Integer.parseInt(args[1]), result);
                                result = StringUtils.truncate(Integer.parseInt(args[2]), result);
                            }
                        } catch (Exception e) {
                            result = "";
                        }
                    } else {
                        // A placeholder that refers to a missing argument throws, and the outer
                        // catch then turns the whole template into "".
                        result = String.format(format, args);
                    }

                    // Replaces the block from its opening marker through its closing marker with
                    // the result, then recurses to handle the blocks that remain. Example: "{|{%@
                    // items||{|{%nf||3}|}}|}" first becomes "{|{%@ items||3.00}|}" and then "3.00
                    // items".
                    StringBuilder stringBuilderAux = new StringBuilder(toResolve);
                    stringBuilderAux.replace(startIndexService, finishIndexService + "}|}".length(), result);
                    return this.expandTemplate(stringBuilderAux.toString(), componentData);
                } else {
                    // A body with no "||" separator is resolved as a plain expression through a
                    // recursive call.
                    return this.expandTemplate(serviceName, componentData);
                }
            } else {
                // Outside blocks, only text starting with "$" is treated as a reference. A "$" in
                // the middle of other text is left as it is.
                if (toResolve.startsWith("$")) {
                    // "$$x" and a lone "$" are literal dollars. Replacing them with markers stops
                    // later passes from resolving them, and resolveParameter turns the markers
                    // back into "$".
                    if (toResolve.startsWith("$$")) {
                        return "__12019__DOUBLE_DOLLAR__19022__" + toResolve.substring(2);
                    }

                    if (toResolve.equals("$")) {
                        return "__12019__SINGLE_DOLLAR__19022__";
                    }

                    // The resolved value may itself contain references or blocks, so it is
                    // expanded again.
                    toResolve = this.resolveString(toResolve, componentData);
                    toResolve = this.expandTemplate(toResolve, componentData);
                    return toResolve;
                }

                return toResolve;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Resolves each parameter whose condition is absent or evaluates true. Validation runs when
     * bit 1 of its flags is set, and no component context is passed. Results are stored by name,
     * so a later parameter with the same name overwrites an earlier one. Validation failures are
     * collected and thrown together after every parameter has been tried; other runtime exceptions
     * stop the loop at once. A null list gives an empty bundle.
     */
    public final Bundle collectParameters(List<ActionParameter> parameters) throws OtmlMultiValidationException {
        List<OtmlValidationException> errors = null;
        Bundle results = new Bundle();
        if (parameters != null) {
            Iterator iterator = parameters.iterator();

            // The outer loop body runs once: the inner loop drains the iterator, and then either
            // the collected errors are thrown or the loop breaks.
            while(true) {
                while(iterator.hasNext()) {
                    ActionParameter parameter = (ActionParameter)iterator.next();

                    try {
                        ActionCondition cond = parameter.condition;
                        OtmlActivity act = this.activity;
                        if (cond == null || cond.evaluate(act, null)) {
                            // Only the lowest flag bit requests validation. Other bits are ignored
                            // here.
                            boolean validate = (parameter.flags & 1) != 0;
                            OtmlResolvedParameter value = this.resolveParameter(parameter, validate, (com.lorrinor.otml.component.OtmlComponent)null);
                            if (value != null) {
                                results.putString(value.name, value.value);
                            }
                        }
                    } catch (OtmlValidationException e) {
                        // The error list is created lazily, so a null list afterwards means that
                        // no parameter failed validation.
                        if (errors == null) {
                            errors = new ArrayList<>();
                        }

                        errors.add(e);
                    }
                }

                if (errors != null) {
                    // Throwing here discards the partially filled results bundle.
                    throw new OtmlMultiValidationException((ArrayList)errors);
                }
                break;
            }
        }

        return results;
    }

    /**
     * Resolves one parameter in stages. Composite children are combined first. The value is then
     * parsed into a literal or a source name and flag, and the source is looked up in list cells,
     * data sources, extension resolvers, built-in otml_ names, launch parameters or components. A
     * result that is itself a reference is resolved again. Otherwise templates are expanded and
     * the dollar markers restored. A null result becomes "", and validation failures propagate as
     * OtmlValidationException.
     */
    public final OtmlResolvedParameter resolveParameter(ActionParameter parameter, boolean validate, com.lorrinor.otml.component.OtmlComponent currentComponent) throws OtmlValidationException {
        if (parameter == null) {
            throw new IllegalArgumentException("null argument");
        } else {
            OtmlActionParameter.Mode mode = parameter.mode;
            String value = parameter.value;
            // Composite parameters resolve every child first, recursively and with the same
            // validation setting. The value is then computed by the composition registered for the
            // mode, and that value still goes through all the reference handling below.
            if (mode != OtmlActionParameter.Mode.none) {
                OtmlParameters children = parameter.subParameters;
                // LinkedHashMap keeps the children in declaration order. Children sharing a name
                // collapse to the last one.
                LinkedHashMap resolvedChildren = new LinkedHashMap(children.size());
                for (ActionParameter child : children) {
                    OtmlResolvedParameter resolvedChild = this.resolveParameter(child, validate, currentComponent);
                    resolvedChildren.put(resolvedChild.name, resolvedChild);
                }
                // Compositions are indexed by the mode's ordinal, so the enum order and the
                // registry array must stay aligned.
                value = FunctionRegistry.compositions[parameter.mode.ordinal()].evaluate(parameter, resolvedChildren, this.activity);
            }

            boolean isContextData = true;
            String name = parameter.name;
            String flagForSrc = parameter.flagForSrc;
            String src = parameter.srcId;
            String initialValue;
            String finalValue;
            // Values not starting with "$" are literals, and the parameter's own srcId and flag
            // still decide whether a lookup happens.
            if (!StringUtils.startsWith(value, "$", false)) {
                initialValue = value;
            } else {
                // "$otml_from.<source>.<flag>" splits at the first dot after the prefix. Example:
                // "$otml_from.email.text" gives source "email" and flag "text". Without a dot, the
                // flag is cleared.
                if (value.startsWith("$otml_from.")) {
                    initialValue = value.substring("$otml_from.".length());
                    int dot = initialValue.indexOf(".");
                    if (dot != -1) {
                        src = initialValue.substring(0, dot);
                        flagForSrc = initialValue.substring(dot + 1);
                    } else {
                        src = initialValue;
                        flagForSrc = null;
                    }

                    initialValue = null;
                } else if (value.startsWith("$otml_ds_path.")) {
                    src = value.substring("$otml_ds_path.".length());
                    initialValue = null;
                } else if (value.startsWith("$otml_stored_data")) {
                    initialValue = value;
                    int dot = value.indexOf(".");
                    if (dot != -1) {
                        src = value.substring(1, dot);
                        flagForSrc = value.substring(dot + 1);
                        initialValue = null;
                    }
                } else if (value.startsWith("$") && !value.startsWith("$$") && !value.equals("$")) {
                    src = value.substring(1);
                    initialValue = null;
                } else {
                    // Remaining "$" forms are literal dollars, protected by markers until the end
                    // of resolution.
                    initialValue = value;
                    if (value.startsWith("$$")) {
                        initialValue = "__12019__DOUBLE_DOLLAR__19022__" + value.substring(2);
                    } else if (value.equals("$")) {
                        initialValue = "__12019__SINGLE_DOLLAR__19022__";
                    }
                }
            }

            // With no source name, the value resolved so far is final.
            if (StringUtils.isNotEmpty(src)) {
                List dataSources = null;
                String srcResolved;
                // A source written wholly as one template block is expanded with the list-cell
                // data first, so source names can be computed.
                if (src.startsWith("{|{") && src.endsWith("}|}")) {
                    srcResolved = this.expandTemplate(src, parameter.listCellResolvedData);
                } else {
                    srcResolved = src;
                }

                // Example: "otml_curloc.title" becomes "en_US.title" under an en_US locale. The
                // result no longer starts with "otml_", so it is looked up as a data path and then
                // as a plain name.
                if (srcResolved.startsWith("otml_curloc")) {
                    srcResolved = srcResolved.replace("otml_curloc", LocaleSetup.localeStore.getLocale().toString());
                }

                // Dotted sources are searched as data-source paths. A dotted source starting with
                // "otml_" also reaches the built-in checks further down, where the exact name
                // comparisons decide the value.
                if (srcResolved.contains(".")) {
                    // "[i]." addresses the current list cell. It needs cell data, and the
                    // RuntimeException thrown without it is not one that collectParameters
                    // collects.
                    if (srcResolved.startsWith("[i].")) {
                        if (parameter.listCellResolvedData == null) {
                            throw new RuntimeException("The parameter has not dynamic resolved data: " + parameter);
                        }

                        String prefixResolvedData = srcResolved.substring("[i].".length());
                        // These reserved names return the cell's index fields instead of data. The
                        // row_in_ds names map to rowIndex, and the section_in_ds names, handled in
                        // the final else, map to sectionIndex.
                        if (prefixResolvedData.equals("otml_ds_model_index")) {
                            initialValue = String.valueOf(parameter.listCellResolvedData.indexInModelDs);
                        } else if (prefixResolvedData.equals("otml_row_original_index")) {
                            initialValue = String.valueOf(parameter.listCellResolvedData.rowIndex);
                        } else if (prefixResolvedData.equals("otml_section_original_index")) {
                            initialValue = String.valueOf(parameter.listCellResolvedData.sectionIndex);
                        } else if (prefixResolvedData.equals("otml_column_original_index")) {
                            initialValue = String.valueOf(parameter.listCellResolvedData.columnIndex);
                        } else if (prefixResolvedData.equals("otml_row_current_index")) {
                            initialValue = String.valueOf(parameter.listCellResolvedData.currRowIndex);
                        } else if (prefixResolvedData.equals("otml_column_current_index")) {
                            initialValue = String.valueOf(parameter.listCellResolvedData.currColumnIndex);
                        } else if (prefixResolvedData.equals("otml_row_in_ds") || prefixResolvedData.equals("otml_original_row_in_ds")) {
                            initialValue = String.valueOf(parameter.listCellResolvedData.rowIndex);
                        } else if (!prefixResolvedData.equals("otml_section_in_ds") && !prefixResolvedData.equals("otml_original_section_in_ds")) {
                            if (prefixResolvedData.equals("otml_row_curr_index")) {
                                initialValue = String.valueOf(parameter.listCellResolvedData.currRowIndex);
                            } else if (StringUtils.isEmpty(flagForSrc) || "otml_size".equals(flagForSrc)) {
                                PropertyPath propertyPath = new PropertyPath(prefixResolvedData);
                                dataSources = parameter.listCellResolvedData.dataSource.findAllByPath(propertyPath);
                            }
                        } else {
                            initialValue = String.valueOf(parameter.listCellResolvedData.sectionIndex);
                        }
                    } else {
                        // Non-cell paths are searched from the activity's data sources.
                        PropertyPath propertyPath = new PropertyPath(srcResolved);
                        dataSources = NavigationManager.collectDataSources(this.activity, propertyPath);
                    }

                    if (dataSources != null && dataSources.size() != 0) {
                        // Only a single match produces a value here. No match leaves the current
                        // value unchanged, which is null for a "$" reference and later becomes "".
                        if (dataSources.size() != 1) {
                            // Several matching data sources are walked but not turned into a value.
                            for (OtmlDataSource ds : (List<OtmlDataSource>) dataSources) {
                            }
                        } else {
                            OtmlDataSource ds = (OtmlDataSource)dataSources.get(0);
                            // With no flag the data source's value is used. otml_size gives its
                            // child count, and any other flag throws.
                            if (StringUtils.isEmpty(flagForSrc)) {
                                initialValue = ds.getValue();
                            } else {
                                if (!"otml_size".equals(flagForSrc)) {
                                    throw new RuntimeException("Looking for an unknown flagforsrc: [" + flagForSrc + "] into the datasource: [" + ds + "]");
                                }

                                initialValue = String.valueOf(ds.getChildCount());
                            }
                        }
                    }
                }

                // Every extension resolver is called in order with a copy holding the current
                // value, flag and resolved source. The last non-null answer wins and overrides all
                // built-in handling below.
                List<ParameterResolver> extensionParameterResolvers = OtmlApplication.getParameterResolvers();
                NameValuePair v = null;
                if (extensionParameterResolvers != null) {
                    ActionParameter auxParameter = new ActionParameter(name, initialValue, flagForSrc, srcResolved);
                    for (ParameterResolver extensionParameterResolver : extensionParameterResolvers) {
                        OtmlActivity act = this.activity;
                        NameValuePair resolved = extensionParameterResolver.resolve(act, auxParameter);
                        if (resolved != null) {
                            v = resolved;
                        }
                    }
                }

                if (v != null) {
                    finalValue = v.getValue();
                } else if (srcResolved.startsWith("otml_")) {
                    // The flag holds a currency code. USD yields the single-dollar marker so the
                    // final "$" is not taken for a reference, codes not listed are returned in
                    // upper case, and a null flag gives "".
                    if (srcResolved.equalsIgnoreCase("otml_currency_symbol")) {
                        if (flagForSrc == null) {
                            finalValue = "";
                        } else if (flagForSrc.equalsIgnoreCase("USD")) {
                            finalValue = "__12019__SINGLE_DOLLAR__19022__";
                        } else if (flagForSrc.equalsIgnoreCase("EUR")) {
                            finalValue = "€";
                        } else if (flagForSrc.equalsIgnoreCase("GBP")) {
                            finalValue = "£";
                        } else if (!flagForSrc.equalsIgnoreCase("JPY") && !flagForSrc.equalsIgnoreCase("CNY")) {
                            finalValue = flagForSrc.toUpperCase(Locale.US);
                        } else {
                            finalValue = "¥";
                        }
                    } else if (srcResolved.startsWith("otml_bean_")) {
                        String beanName = StringUtils.removePrefix(srcResolved, "otml_bean_");
                        AbstractMap bean = (OtmlBeanManager.Bean) ((HashMap) SharedStateHolder.state.b).get(beanName);
                        if (bean != null) {
                            finalValue = (String)bean.get(flagForSrc);
                        } else {
                            finalValue = null;
                        }
                    } else if (srcResolved.equalsIgnoreCase("otml_app")) {
                        // App facts chosen by flag. internal_version, build_version and
                        // dev_version are fixed numbers, and printable_version combines the
                        // external version with both numbers. An unknown flag keeps the current
                        // value.
                        if ("external_version".equals(flagForSrc)) {
                            finalValue = androidx.biometric.s0_2.c(OtmlApplication.getContext());
                        } else if ("internal_version".equals(flagForSrc)) {
                            finalValue = String.valueOf(54);
                        } else if ("dev_version".equals(flagForSrc)) {
                            finalValue = String.valueOf(100);
                        } else if ("printable_version".equals(flagForSrc)) {
                            finalValue = androidx.biometric.s0_2.c(OtmlApplication.getContext()) + " (" + String.valueOf(54) + "." + String.valueOf(100) + ")";
                        } else if ("otml_version".equals(flagForSrc)) {
                            finalValue = "1.07";
                        } else if ("name".equals(flagForSrc)) {
                            finalValue = androidx.biometric.s0_2.d(OtmlApplication.getContext());
                        } else if ("locale".equals(flagForSrc) && OtmlApplication.supportsLocalization()) {
                            finalValue = LocaleSetup.localeStore.getLocale().toString();
                        } else if ("build_version".equals(flagForSrc)) {
                            finalValue = String.valueOf(54);
                        } else if ("version".equals(flagForSrc)) {
                            finalValue = androidx.biometric.s0_2.c(OtmlApplication.getContext());
                        } else if ("otml_name_version".equals(flagForSrc)) {
                            finalValue = androidx.biometric.s0_2.d(OtmlApplication.getContext()) + " " + androidx.biometric.s0_2.c(OtmlApplication.getContext());
                        } else if ("name_version".equals(flagForSrc)) {
                            finalValue = androidx.biometric.s0_2.d(OtmlApplication.getContext()) + " " + androidx.biometric.s0_2.c(OtmlApplication.getContext());
                        } else {
                            finalValue = initialValue;
                        }
                    } else if (srcResolved.equalsIgnoreCase("otml_device")) {
                        // Any exception or a null serial number gives "" instead of failing the
                        // whole parameter.
                        if ("sim_id".equals(flagForSrc)) {
                            try {
                                finalValue = ((TelephonyManager)OtmlApplication.getContext().getSystemService("phone")).getSimSerialNumber();
                                if (finalValue == null) {
                                    finalValue = "";
                                }
                            } catch (Exception e) {
                                finalValue = "";
                            }
                        } else if ("device_token_push".equals(flagForSrc)) {
                            finalValue = OtmlApplication.doActionReadPushId(this);
                        } else if ("device_architecture".equals(flagForSrc)) {
                            finalValue = "32bit";
                        } else if ("platform".equals(flagForSrc)) {
                            // The brand defaults to "-" when missing, so toLowerCase cannot see
                            // null. Only a brand containing "blackberry" changes the platform
                            // value away from "android".
                            String manufacturer = "-";
                            try {
                                if ((manufacturer = android.os.Build.BRAND) == null) {
                                    manufacturer = "-";
                                }
                            } catch (Exception e) {
                            }

                            finalValue = manufacturer.toLowerCase(Locale.US).contains("blackberry") ? "blackberry" : "android";
                        } else if ("cluster".equals(flagForSrc)) {
                            finalValue = AppConstants.cluster;
                        } else if ("orientation".equals(flagForSrc)) {
                            finalValue = androidx.activity.h0_2.Q() ? "Portrait" : "Landscape";
                        } else if ("is_tablet".equals(flagForSrc)) {
                            finalValue = String.valueOf(OtmlApplication.isTablet());
                        } else if ("user_agent".equals(flagForSrc)) {
                            // A WebView is constructed on every request just to read its default
                            // user agent string.
                            finalValue = (new WebView(OtmlApplication.getContext())).getSettings().getUserAgentString();
                        } else if ("brand".equals(flagForSrc)) {
                            try {
                                finalValue = Build.MANUFACTURER;
                            } catch (Exception e) {
                                finalValue = initialValue;
                            }
                        } else if ("model".equals(flagForSrc)) {
                            try {
                                finalValue = Build.MODEL;
                            } catch (Exception e) {
                                finalValue = initialValue;
                            }
                        } else if ("os_version".equals(flagForSrc)) {
                            try {
                                finalValue = Build.VERSION.RELEASE;
                            } catch (Exception e) {
                                finalValue = initialValue;
                            }
                        } else if ("otml_uuid".equals(flagForSrc)) {
                            finalValue = OtmlApplication.getApplication().getUniqueIdManager().loadOrCreateUuid();
                        } else if ("device_id".equals(flagForSrc)) {
                            try {
                                finalValue = Settings.Secure.getString(OtmlApplication.getContext().getContentResolver(), "android_id");
                            } catch (Exception e) {
                                finalValue = initialValue;
                            }
                        } else if ("hardware_model".equals(flagForSrc)) {
                            try {
                                finalValue = Build.MODEL;
                            } catch (Exception e) {
                                finalValue = initialValue;
                            }
                        } else if ("native_device_id".equals(flagForSrc)) {
                            finalValue = Settings.Secure.getString(OtmlApplication.getContext().getContentResolver(), "android_id");
                        } else if ("otml_id_level_0".equals(flagForSrc)) {
                            finalValue = DeviceId.getAndroidIdHash();
                        } else if ("otml_id_level_1".equals(flagForSrc)) {
                            finalValue = OtmlApplication.getApplication().getUniqueIdManager().getOrCreateToken();
                        } else if ("otml_id_level_2".equals(flagForSrc)) {
                            finalValue = OtmlApplication.getApplication().getUniqueIdManager().getPreferenceValue();
                        } else if ("otml_id_level_3".equals(flagForSrc)) {
                            finalValue = OtmlApplication.getApplication().getUniqueIdManager().getSessionId();
                        } else if ("screen_natural_width".equals(flagForSrc)) {
                            WindowManager wm = (WindowManager)OtmlApplication.getContext().getSystemService("window");
                            Display display = wm.getDefaultDisplay();
                            int rotation = display.getRotation();
                            DisplayMetrics metrics = new DisplayMetrics();
                            display.getMetrics(metrics);
                            int width = 0;
                            switch(rotation) {
                                case 0:
                                case 2:
                                    width = metrics.widthPixels;
                                    break;
                                case 1:
                                case 3:
                                    width = metrics.heightPixels;
                            }

                            finalValue = Integer.toString(width);
                        } else if ("screen_natural_height".equals(flagForSrc)) {
                            finalValue = Integer.toString(androidx.activity.h0_2.K());
                        } else if ("screen_width".equals(flagForSrc)) {
                            finalValue = Integer.toString(androidx.activity.h0_2.L());
                        } else if ("screen_height".equals(flagForSrc)) {
                            finalValue = Integer.toString(androidx.activity.h0_2.J());
                        } else {
                            DisplayMetrics metrics;
                            // Logical size is pixels divided by density, truncated toward zero.
                            // Example: 1080 px at density 2.625 gives 411.
                            if ("screen_logical_width".equals(flagForSrc)) {
                                WindowManager wm = (WindowManager)OtmlApplication.getContext().getSystemService("window");
                                Display display = wm.getDefaultDisplay();
                                metrics = new DisplayMetrics();
                                display.getMetrics(metrics);
                                finalValue = Integer.toString((int)((float)metrics.widthPixels / metrics.density));
                            } else if ("screen_logical_height".equals(flagForSrc)) {
                                WindowManager wm = (WindowManager)OtmlApplication.getContext().getSystemService("window");
                                Display display = wm.getDefaultDisplay();
                                metrics = new DisplayMetrics();
                                display.getMetrics(metrics);
                                finalValue = Integer.toString((int)((float)metrics.heightPixels / metrics.density));
                            } else if ("generateuuid".equals(flagForSrc)) {
                                finalValue = UUID.randomUUID().toString();
                            } else if ("is_bluetooth_on".equals(flagForSrc)) {
                                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                                // A device without a Bluetooth adapter reports "false" rather than
                                // failing.
                                finalValue = String.valueOf(adapter != null && adapter.isEnabled());
                            } else if ("has_connection".equals(flagForSrc)) {
                                finalValue = String.valueOf(OtmlApplication.isConnnectionAvailable());
                            } else if ("supports_advanced_permission_management".equals(flagForSrc)) {
                                // True only when both the app's target SDK and the running device
                                // are at API 23 or higher. If the package cannot be found, the
                                // value is false.
                                boolean supportsAdvanced;
                                try {
                                    int targetSdkVersion = OtmlApplication.getContext().getPackageManager().getPackageInfo(OtmlApplication.getContext().getPackageName(), 0).applicationInfo.targetSdkVersion;
                                    supportsAdvanced = targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23;
                                } catch (PackageManager.NameNotFoundException e) {
                                    supportsAdvanced = false;
                                }
                                finalValue = String.valueOf(supportsAdvanced);
                            } else if ("last_location_detected".equals(flagForSrc)) {
                                // With no Location available, the answer is "false".
                                Location location = androidx.core.app.g0_2.p();
                                finalValue = Boolean.toString(location != null);
                            } else if ("last_location_latitude".equals(flagForSrc)) {
                                Location location = androidx.core.app.g0_2.p();
                                if (location != null) {
                                    // Locale.US fixes the decimal separator to a dot, and six
                                    // decimals are printed. No location gives "".
                                    finalValue = String.format(Locale.US, "%.6f", location.getLatitude());
                                } else {
                                    finalValue = "";
                                }
                            } else if ("last_location_longitude".equals(flagForSrc)) {
                                Location location = androidx.core.app.g0_2.p();
                                if (location != null) {
                                    finalValue = String.format(Locale.US, "%.6f", location.getLongitude());
                                } else {
                                    finalValue = "";
                                }
                            } else if ("last_location_altitude".equals(flagForSrc)) {
                                // Altitude and accuracy answers start at the "-1" sentinel and
                                // keep it unless the location carries the value. Metres are
                                // truncated to int.
                                finalValue = "-1";
                                Location location = androidx.core.app.g0_2.p();
                                if (location != null && location.hasAltitude()) {
                                    finalValue = String.valueOf((int)location.getAltitude());
                                }
                            } else if ("last_location_horizontal_accuracy".equals(flagForSrc)) {
                                finalValue = "-1";
                                Location location = androidx.core.app.g0_2.p();
                                if (location != null && location.hasAccuracy()) {
                                    finalValue = String.valueOf((int)location.getAccuracy());
                                }
                            } else if ("last_location_vertical_accuracy".equals(flagForSrc)) {
                                finalValue = "-1";
                                Location location = androidx.core.app.g0_2.p();
                                if (location != null && location.hasAccuracy()) {
                                    finalValue = String.valueOf((int)location.getAccuracy());
                                }
                            } else if ("last_location_elapsed".equals(flagForSrc)) {
                                // Elapsed seconds come from the millisecond gap between now and
                                // the fix time, divided by 1000. With no location the answer stays
                                // "-1".
                                finalValue = "-1";
                                Location location = androidx.core.app.g0_2.p();
                                if (location != null) {
                                    finalValue = String.valueOf((int)((new Date()).getTime() - location.getTime()) / 1000);
                                }
                            } else if ("location_is_gps_available".equals(flagForSrc)) {
                                finalValue = Boolean.toString(OtmlApplication.getContext().getPackageManager().hasSystemFeature("android.hardware.location.gps"));
                            } else if ("location_is_gps_active".equals(flagForSrc)) {
                                // GPS outranks network: "high" when GPS is enabled, "medium" when
                                // only network is, and "off" when neither is.
                                final LocationManager locationManager = (LocationManager)OtmlApplication.getContext().getSystemService("location");
                                boolean gpsEnabled = locationManager.isProviderEnabled("gps");
                                boolean networkEnabled = locationManager.isProviderEnabled("network");
                                finalValue = "off";
                                if (networkEnabled) {
                                    finalValue = "medium";
                                }

                                if (gpsEnabled) {
                                    finalValue = "high";
                                }
                            } else if ("location_is_authorization_needed".equals(flagForSrc)) {
                                finalValue = Boolean.toString(false);
                            } else if ("location_is_authorization_denied_always".equals(flagForSrc)) {
                                finalValue = Boolean.toString(false);
                            } else if ("location_is_authorization_denied_foreground".equals(flagForSrc)) {
                                finalValue = Boolean.toString(false);
                            } else if ("is_device_protected".equals(flagForSrc)) {
                                // UNKNOWN maps to "unknown" and NONE_OR_SLIDER to "false". Every
                                // other lock type counts as protected.
                                LockType.LockTypeResult resultapi = LockTypeDetector.getLockType(OtmlApplication.getContext());
                                if (resultapi.equals(LockType.LockTypeResult.UNKNOWN)) {
                                    finalValue = "unknown";
                                } else if (resultapi.equals(LockType.LockTypeResult.NONE_OR_SLIDER)) {
                                    finalValue = "false";
                                } else {
                                    finalValue = "true";
                                }
                            } else if ("device_protection_method".equals(flagForSrc)) {
                                // Only PIN or password and pattern are named. Any other lock
                                // result, including unknown, reports "none".
                                LockType.LockTypeResult resultapi = LockTypeDetector.getLockType(OtmlApplication.getContext());
                                if (resultapi.equals(LockType.LockTypeResult.PIN_OR_PASSWORD)) {
                                    finalValue = "pin_or_password";
                                } else if (resultapi.equals(LockType.LockTypeResult.PATTERN)) {
                                    finalValue = "pattern";
                                } else {
                                    finalValue = "none";
                                }
                            } else if ("has_permission_exact_alarm".equals(flagForSrc)) {
                                AlarmManager alarmManager = (AlarmManager) OtmlApplication.getContext().getSystemService("alarm");

                                // canScheduleExactAlarms exists only from API 31. Earlier versions
                                // report true without asking.
                                boolean isAndroid12orHigher = Build.VERSION.SDK_INT >= 31;
                                boolean canScheduleExactAlarms = isAndroid12orHigher ? alarmManager.canScheduleExactAlarms() : true;
                                finalValue = String.valueOf(canScheduleExactAlarms);
                            } else if ("has_changed_user_permission_exact_alarm".equals(flagForSrc)) {
                                finalValue = String.valueOf(AlarmReceiverBroadcastRoot.isExactAlarmPermissionStateChanged());
                            } else if ("number_request_ask_permission_exact_alarm".equals(flagForSrc)) {
                                finalValue = String.valueOf(AlarmReceiverBroadcastRoot.getRequestAsk());
                            } else {
                                finalValue = initialValue;
                            }
                        }
                    } else if (srcResolved.equals("otml_permissions")) {
                        finalValue = PermissionUtils.getPermissionStatus(flagForSrc);
                    } else if (srcResolved.equalsIgnoreCase("otml_map_name")) {
                        finalValue = this.activity.getEntry().name;
                    } else if (srcResolved.equalsIgnoreCase("otml_date_time")) {
                        // Date and time values are computed from the device clock at call time.
                        // Formats with a "_us" suffix use US or English conventions whatever the
                        // app locale is.
                        if ("current_timestamp".equals(flagForSrc)) {
                            finalValue = String.valueOf(System.currentTimeMillis());
                        } else {
                            Calendar cal;
                            SimpleDateFormat sdf;
                            if ("date_time_complete".equals(flagForSrc)) {
                                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                cal = Calendar.getInstance();
                                finalValue = sdf.format(cal.getTime());
                            } else if ("date_us".equals(flagForSrc)) {
                                sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
                                cal = Calendar.getInstance();
                                finalValue = sdf.format(cal.getTime());
                            } else if ("time_us_half_hour".equals(flagForSrc)) {
                                // The minute is rounded down to the half hour before formatting.
                                // Example: 10:47 prints as "10:30 AM".
                                sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                                cal = Calendar.getInstance();
                                int minutes = cal.get(Calendar.MINUTE);
                                if (minutes >= 30) {
                                    cal.set(Calendar.MINUTE, 30);
                                } else {
                                    cal.set(Calendar.MINUTE, 0);
                                }

                                finalValue = sdf.format(cal.getTime());
                            } else if ("time_us".equals(flagForSrc)) {
                                sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                                cal = Calendar.getInstance();
                                finalValue = sdf.format(cal.getTime());
                            } else if ("day_of_week_us".equals(flagForSrc)) {
                                sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                                cal = Calendar.getInstance();
                                finalValue = sdf.format(cal.getTime());
                            } else if ("weekday_or_weekend".equals(flagForSrc)) {
                                cal = Calendar.getInstance();
                                int day = cal.get(Calendar.DAY_OF_WEEK);
                                if (day != Calendar.SATURDAY && day != Calendar.SUNDAY) {
                                    finalValue = "Weekday";
                                } else {
                                    finalValue = "Weekend";
                                }
                            } else if ("timezone_offset".equals(flagForSrc)) {
                                // The raw zone offset in milliseconds has the DST savings added
                                // only while daylight time is in effect now, so the value changes
                                // across DST transitions.
                                cal = Calendar.getInstance();
                                TimeZone tz = cal.getTimeZone();
                                int offset = tz.getRawOffset();
                                if (tz.inDaylightTime(new Date())) {
                                    offset += tz.getDSTSavings();
                                }

                                finalValue = String.valueOf(offset / '\uea60');
                            } else if ("daylight_saving_time".equals(flagForSrc)) {
                                cal = Calendar.getInstance();
                                TimeZone tz = cal.getTimeZone();
                                boolean savings = tz.inDaylightTime(new Date());
                                finalValue = String.valueOf(savings);
                            } else {
                                finalValue = initialValue;
                            }
                        }
                    } else if (srcResolved.equals("otml_stored_data")) {
                        // Reads the resource named by the flag from the "otmlstore" cache and
                        // decodes it as UTF-8. Any failure, such as a missing resource, falls back
                        // to the current value.
                        try {
                            ContextHolder builder = new ContextHolder("otmlstore");
                            NameResourceIdentifier identifier = new NameResourceIdentifier(flagForSrc, null);
                            SignedResource resource = builder.readCachedResource(identifier);
                            finalValue = new String(resource.content, "UTF-8");
                        } catch (Exception e) {
                            finalValue = initialValue;
                        }
                    } else {
                        finalValue = initialValue;
                    }
                } else {
                    // Non-otml sources check the launch parameters by exact key first, so a
                    // parameter there hides a component with the same id.
                    if (this.parameters.containsKey(srcResolved)) {
                        finalValue = this.parameters.getString(srcResolved);
                    } else if (StringUtils.isNotEmpty(flagForSrc)) {
                        com.lorrinor.otml.component.OtmlComponent3 tag = this.activity.findComponentById(srcResolved);
                        if (tag != null) {
                            finalValue = tag.getParametrizationValue(flagForSrc);
                            // assertValid throws OtmlValidationException on bad input, which skips
                            // the queueing and recording below. Errors are cleared only after the
                            // value passes.
                            if (validate) {
                                tag.assertValid(flagForSrc, finalValue);
                                tag.clearValidationErrors();
                            }

                            // A component not yet done with its former params is queued after the
                            // requesting component, and the result is flagged as not context data.
                            if (!tag.isFormerParamsHandlingCompleted()) {
                                if (currentComponent != null) {
                                    this.pendingComponents.add(currentComponent);
                                }

                                this.pendingComponents.add(tag);
                                isContextData = false;
                            }

                            this.componentsById.put(name, tag);
                        } else {
                            finalValue = initialValue;
                        }
                    } else {
                        finalValue = initialValue;
                    }
                }
            } else {
                finalValue = initialValue;
            }

            // Every missing value becomes "" from here on, so later steps never see null.
            if (finalValue == null) {
                finalValue = "";
            }

            // A result that is itself a "$" reference is resolved again as a new parameter that
            // keeps only the name. Flags, list-cell data, validation targets and the parameter
            // type are dropped, and cycles of references recurse without limit.
            if (name != null && finalValue.startsWith("$") && !finalValue.startsWith("$$") && !finalValue.equals("$")) {
                return this.resolveParameter(new ActionParameter(name, finalValue, null, null), validate, null);
            } else {
                // Templates are expanded against the list-cell data before the markers are
                // restored, so protected dollars survive expansion. Example: "$$5" becomes marker
                // + "5" and finally "$5".
                finalValue = this.expandTemplate(finalValue, parameter.listCellResolvedData);
                if (finalValue == null) {
                    finalValue = "";
                }

                // Both markers turn into a single "$", so a literal "$$x" ends as "$x" and a lone
                // "$" stays "$".
                finalValue = finalValue.replace("__12019__DOUBLE_DOLLAR__19022__", "$");
                finalValue = finalValue.replace("__12019__SINGLE_DOLLAR__19022__", "$");
                return new OtmlResolvedParameter(name, finalValue, parameter.type, isContextData);
            }
        }
    }

    /**
     * Resolves loose text by wrapping it in a temporary parameter, attaching list-cell data when
     * given, and running resolveParameter without validation. A validation exception is rethrown
     * unchecked, and null input returns "".
     */
    public final String resolveString(String input, com.lorrinor.otml.component.DynamicResolvedData dynamicResolvedData) {
        if (input != null) {
            ActionParameter param = new ActionParameter("foo", input, null, null);
            if (dynamicResolvedData != null) {
                param.attachComponent(dynamicResolvedData);
            }

            OtmlResolvedParameter result;
            try {
                result = this.resolveParameter(param, false, (com.lorrinor.otml.component.OtmlComponent)null);
            } catch (OtmlValidationException e) {
                throw new RuntimeException(e);
            }

            if (result != null) {
                return result.value;
            }
        }

        return "";
    }
}
