/*
 * Runs one of several app actions, picked by an integer fixed at construction, all through
 * perform. Code 0 deletes the files in the private directory "rsh_mt0", removes two secure-storage
 * entries and the fingerprint keys, then fires the reset trigger and dispatches a reset trace
 * event. Code 1 writes a string resource into the "otmlstore" holder, code 2 opens a phone-number
 * picker, and code 3 shows or dismisses the application dialog. Code 4 exports chosen fields of
 * data sources as JSON and posts it on the event hub; any other code restarts the app, and every
 * path that returns gives true.
 */
package app.mobiletoken;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.h0_2;
import androidx.privacysandbox.ads.adservices.java.internal.PrefixConcat;

import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;
import com.jalrevel.mobiletoken.util.MtTrace;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;
import com.lorrinor.otml.util.SecureStorage;
import com.lorrinor.otml.util.TriggerListener;
import app.action2.ActionCommand;
import app.action2.OtmlAction;
import app.map.PropertyPath;
import app.trace.TraceDispatcher;
import app.trace.TraceEvent;
import resources.StringResource;
import text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultiActionCommand extends ActionCommand {
    /**
     * Set once in the constructor, so a given instance runs the same branch of perform on every
     * call.
     */
    public final int actionCode;

    public MultiActionCommand(String name, int actionCode) {
        super(name);
        this.actionCode = actionCode;
    }

    @Override
    public final boolean perform(OtmlParameterResolver otmlParameterResolver, String activityCode, String contextCode, Bundle params, OtmlAction action, TraceEvent result) {
        switch (this.actionCode) {
            case 0:
                app.mobiletoken.event.TraceEvent resetEvent = new app.mobiletoken.event.TraceEvent(MtTrace.MtEvent.reset);
                resetEvent.setAttribute("deep", "mt_reset_type");
                // The listener may be null; the success trigger below is then skipped, while the
                // trace event is still dispatched.
                TriggerListener resolveTriggerListener = h0_2.C(otmlParameterResolver, params);
                Context appContext = OtmlApplication.getContext();
                // Mode 0 is Context.MODE_PRIVATE; "rsh_" + "mt0" gives the same "rsh_mt0"
                // directory from which PinChangeCommand and TokenRestoreCallback read their
                // encrypted files.
                File dir2 = appContext.getDir("rsh_" + "mt0", 0);
                // If the directory neither exists nor can be created, a RuntimeException ends the
                // reset before any secure entry or key is removed and before any trigger or trace.
                if (dir2.exists() || dir2.mkdirs()) {
                    // File names that survive the reset; none are kept
                    String[] keptNames = new String[0];
                    File[] files = dir2.listFiles();
                    // listFiles returns null when the directory cannot be listed; the file loop is
                    // then skipped, but the secure entries and keys are still removed.
                    if (files != null) {
                        for (File file : files) {
                            // Names are matched without their ".bin" suffix, so a file "x.bin" is
                            // compared as "x" against keptNames.
                            String baseName = StringUtils.removeSuffix(file.getName(), ".bin");
                            boolean kept = false;
                            for (String keptName : keptNames) {
                                if (StringUtils.isEqual(keptName, baseName)) {
                                    kept = true;
                                    break;
                                }
                            }
                            if (!kept) {
                                file.delete();
                            }
                        }
                    }
                    // Secure entries and fingerprint keys are cleared after the files, and the
                    // success trigger fires only once all of them are gone.
                    SecureStorage.remove("xie1aiQu");
                    SecureStorage.remove("cahg3ooG");
                    FingerprintKeys.deleteKeys();
                    if (resolveTriggerListener != null) {
                        resolveTriggerListener.manageTrigger("mt_reset_success");
                    }
                    resetEvent.setStatus("mt_reset_success");
                    resetEvent.setAttribute(action.triggerName, "mt_reset_triggered_by");
                    resetEvent.setAttribute("explicit_reset", "mt_deactivation_reason");
                    resetEvent.markSuccess();
                    TraceDispatcher traceManager = OtmlApplication.getTraceManager();
                    // logEnd runs before dispatch, so the dispatcher receives a completed event.
                    resetEvent.logEnd();
                    traceManager.dispatch(resetEvent);
                } else {
                    throw new RuntimeException(PrefixConcat.prefixed(dir2, "Can't create the directory: "));
                }
                break;
            case 1:
                // Both values come straight from params; a missing key gives null, which is handed
                // on as is to the resource identifier and the resource.
                String str2 = params.getString("filename");
                String str3 = params.getString("filecontent");
                // A failed write ends like a successful one: the exception is caught and true is
                // returned.
                try {
                    new app.storage.ContextHolder("otmlstore").writeResource(new NameResourceIdentifier(str2, null), new StringResource(str3));
                    return true;
                } catch (Exception unused) {
                    return true;
                }
            case 2:
                String str4 = params.getString("delegate");
                // ACTION_PICK over the phone_v2 directory type lets the user pick a phone number;
                // the result comes back under request code 10099, together with the "delegate"
                // value.
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("vnd.android.cursor.dir/phone_v2");
                otmlParameterResolver.activity.startActivityForResult(10099, intent, str4);
                break;
            case 3:
                // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
                // different "show" value dismisses the dialog.
                if (Boolean.parseBoolean(params.getString("show"))) {
                    OtmlApplication.showDialogApplication(otmlParameterResolver.activity);
                    return true;
                } else {
                    OtmlApplication.dismissDialogApplication();
                    return true;
                }
            case 4:
                app.compat.PushRegistrationListener.getInstance().getClass();
                String str = params.getString("path_ds_name");
                // "fields" is split on ';', so "name;address.city" gives the two fields "name" and
                // "address.city".
                String str5 = params.getString("fields");
                String[] strArr;
                // With no "fields" parameter strArr is empty, so no fields are exported.
                if (str5 == null || str5.isEmpty()) {
                    strArr = new String[0];
                } else {
                    strArr = str5.split(";");
                }
                ArrayList<OtmlDataSource> collectDataSources = NavigationManager.collectDataSources(otmlParameterResolver.activity, new PropertyPath(str));
                // More than one source gives a JSON array with one object per source. Zero or one
                // source gives a single object, so zero sources yield "{}" and one source puts its
                // fields straight into that object.
                boolean z = collectDataSources.size() > 1;
                JSONArray jsonArray;
                JSONObject jsonObject;
                if (z) {
                    jsonArray = new JSONArray();
                    jsonObject = null;
                } else {
                    jsonObject = new JSONObject();
                    jsonArray = null;
                }
                JSONObject rowObject = null;
                for (int i2 = 0; i2 < collectDataSources.size(); i2++) {
                    if (z) {
                        rowObject = new JSONObject();
                    }
                    for (String str6 : strArr) {
                        OtmlDataSource dataSource = collectDataSources.get(i2);
                        PropertyPath fieldPath = new PropertyPath(str6);
                        List findAllByPath = dataSource.findAllByPath(fieldPath);
                        // When the path is not flat from index 0, every matching value is gathered
                        // into an array. Otherwise attribute stays null until an entry whose key
                        // equals the whole field name; that entry's value is taken and the search
                        // stops.
                        boolean z3 = !fieldPath.isFlatFrom(0);
                        JSONArray jsonArray2 = z3 ? new JSONArray() : null;
                        Object attribute = jsonArray2;
                        for (int i3 = 0; i3 < findAllByPath.size(); i3++) {
                            OtmlDataSource entry = (OtmlDataSource) findAllByPath.get(i3);
                            // An entry with an empty key and value but at least one element is
                            // treated as a container. Each child becomes a one-key object {key:
                            // value}, added only in array mode, so in flat mode containers add
                            // nothing.
                            if (!entry.getKey().equals("") || !entry.getValue().equals("") || entry.getElements().size() <= 0) {
                                if (z3 || !entry.getKey().equals(str6)) {
                                    if (z3) {
                                        jsonArray2.put(entry.getValue());
                                    }
                                } else {
                                    attribute = entry.getValue();
                                    break;
                                }
                            } else {
                                List<OtmlDataSource> elements = entry.getElements();
                                for (int i4 = 0; i4 < elements.size(); i4++) {
                                    OtmlDataSource element = elements.get(i4);
                                    JSONObject jsonObject2 = new JSONObject();
                                    try {
                                        jsonObject2.put(element.getKey(), element.getValue());
                                    } catch (JSONException unused2) {
                                        // entry without a usable key is left empty
                                    }
                                    if (z3) {
                                        jsonArray2.put(jsonObject2);
                                    }
                                }
                            }
                        }
                        // A field with no match (attribute still null) is left out. The output key
                        // is the first dot segment, so "address.city" is stored as "address", and
                        // a later field with the same first segment replaces the earlier one.
                        if (attribute != null && z) {
                            String[] m = StringUtils.split(str6, '.', false);
                            try {
                                // rowObject is non-null here because z being true means it was
                                // created at the start of this source's pass.
                                rowObject.put(m.length <= 0 ? null : m[0], attribute);
                            } catch (JSONException e) {
                                // field is skipped when it has no usable name
                            }
                        } else if (attribute != null) {
                            String[] m2 = StringUtils.split(str6, '.', false);
                            try {
                                jsonObject.put(m2.length <= 0 ? null : m2[0], attribute);
                            } catch (JSONException e2) {
                                // field is skipped when it has no usable name
                            }
                        }
                    }
                    if (z) {
                        jsonArray.put(rowObject);
                    }
                }
                // Exactly one of the two containers was created above, so this picks the one in
                // use.
                String result2 = jsonObject != null ? jsonObject.toString() : jsonArray.toString();
                if (result2 != null) {
                    // The JSON text is kept on the PushRegistrationListener instance and is also
                    // sent as the payload of the ds_to_json_filter_ok event.
                    app.compat.PushRegistrationListener.getInstance().value = result2;
                    OtmlEventHub.instance.post("ds_to_json_filter_ok", result2);
                } else {
                    app.compat.PushRegistrationListener.getInstance().value = "";
                    OtmlEventHub.instance.post("ds_to_json_filter_ko", "");
                }
                return true;
            default:
                // Any actionCode outside 0 to 4 lands here.
                NavigationManager.instance.restartApp(otmlParameterResolver.activity);
                break;
        }
        return true;
    }
}
