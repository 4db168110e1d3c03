/*
 * Handles three actions picked by kind: saving a value through SaveDispatcher, calling a
 * JavaScript target with the bundle as JSON, and requesting runtime permissions. The permission
 * branch maps each semicolon-separated OTML permission name to Android permissions and skips those
 * already granted. It requires the rest to be declared in the manifest, and asks only for those
 * not already in PermissionUtils.loadPermissions(). When nothing needs asking, it fires an outcome
 * trigger on the delegate component at once. Otherwise a PolygonManager built for that component
 * is handed to the request.
 */
package app.action2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.h0_2;

import text.StringUtils;

import app.save.SaveDispatcher;
import app.trace.TraceEvent;

import support.PolygonManager;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.PermissionUtils;
import com.lorrinor.otml.util.TriggerListener;

import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ações de gravação de valor, chamada JavaScript e pedido de permissões.
 */
public final class PermissionAction extends ActionCommand {

    /**
     * Chooses the perform branch; it is fixed per instance.
     */
    public final int kind;

    public PermissionAction(String urlPath, int kind) {
        super(urlPath);
        this.kind = kind;
    }

    @Override
    public final boolean perform(OtmlParameterResolver resolver, String path, String value, Bundle cOptions, OtmlAction callStack, TraceEvent callerDepth) {
        switch (kind) {
            case 0:
                // This shares SaveDispatcher.dispatch with SystemAction's kind 2 and differs only
                // in the strategy passed, here valueSetter.
                SaveDispatcher.dispatch(resolver, value, cOptions, callStack, SaveDispatcher.valueSetter);
                return true;

            case 1:
                try {
                    JSONObject json = new JSONObject();
                    // Keys starting with otml_js_bridge_ (any case) hold JSON text and are nested
                    // as parsed arrays or objects, while all other entries stay strings. For
                    // example otml_js_bridge_items="[1,2]" becomes a JSON array.
                    for (String key : cOptions.keySet()) {
                        String jsonValue = cOptions.getString(key);
                        if (key.toLowerCase(Locale.US).startsWith("otml_js_bridge_")) {
                            if (jsonValue.trim().startsWith("[")) {
                                json.put(key, new JSONArray(jsonValue));
                            } else {
                                json.put(key, new JSONObject(jsonValue));
                            }
                        } else {
                            json.put(key, jsonValue);
                        }
                    }
                    String data = json.toString();
                    // value names the JavaScript target. Malformed JSON or any other exception
                    // skips the call silently.
                    resolver.activity.doJavascriptAction(value, data);
                } catch (Exception e) {
                }
                return true;

            default:

                final String permissionsArray = cOptions.getString("permission_type");
                // With no permission_type there is nothing to request and no trigger fires.
                if (StringUtils.isEmpty(permissionsArray))
                    return true;

                final String componentID = cOptions.getString("delegate_id");
                // delegate_id takes precedence over delegate_component when choosing who receives
                // the outcome trigger. otmlComponent may be null, which is checked below.
                final String delegate = componentID != null ? componentID : cOptions.getString("delegate_component");
                final TriggerListener otmlComponent = h0_2.D(resolver, delegate);
                final HashSet<String> alreadyGranted = PermissionUtils.loadPermissions();

                PackageManager packageManager = OtmlApplication.getContext().getPackageManager();
                final HashSet<String> manifestPermissions;
                try {
                    // Obtém todas as permissões deste App
                    String[] permissionsArray2 = packageManager.getPackageInfo(OtmlApplication.getContext().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                    // Cria um indexador rápido com as permissões do App
                    manifestPermissions = new HashSet<>(Arrays.asList(permissionsArray2));
                } catch (PackageManager.NameNotFoundException e) {
                    // Failing to read this app's own package info is treated as fatal and rethrown
                    // unchecked.
                    throw new RuntimeException(e.getMessage(), e);
                }

                // Lista com todas as permissões android necessárias para as permissões OTML
                final ArrayList<String> androidPermissions = new ArrayList<>(3);
                // Lista com todas as permissões OTML não mapeadas para alguma permissão Android
                final List<String> unmappedPermissions = new ArrayList<>(1);
                final List<String> notGranted = new ArrayList<>(1);

                // permission_type is split on ';', so "camera;location" yields two keys, each
                // looked up in permissionsByKey.
                for (String permission : StringUtils.split(permissionsArray, ';', false)) {
                    // Obtém todos os mapeamentos Android para este Permission
                    List<String> mapped = (List<String>) PermissionUtils.permissionsByKey.get(permission);
                    if (mapped != null) {
                        for (String manifestPermission : mapped) {
                            int state = PermissionChecker.checkSelfPermission(resolver.activity, manifestPermission);
                            // Ignora; já foi obtida
                            if (state == 0) {
                                continue;
                            }
                            // A permissão precisa estar declarada no Manifest deste aplicativo
                            if (!manifestPermissions.contains(manifestPermission)) {
                                // A mapped permission missing from the manifest aborts the whole
                                // action with an exception before any request is made.
                                throw new IllegalArgumentException("OTML permission '" + permission + "' maps to Android permission '" + manifestPermission + "' which is not declared in Manifest!");
                            }
                            if (!alreadyGranted.contains(manifestPermission)) {
                                androidPermissions.add(manifestPermission);
                            }
                            // not granted now; one asked before is not asked again and stays denied
                            notGranted.add(manifestPermission);
                        }
                    } else {
                        // Names with no Android mapping are only collected; they never cause a
                        // request.
                        unmappedPermissions.add(permission);
                    }
                }

                // One request covers all collected permissions, and the helper is given the
                // delegate component and the same list.
                if (!androidPermissions.isEmpty()) {
                    // Há permissões Android a serem solicitadas
                    PolygonManager helper = new PolygonManager(otmlComponent, androidPermissions);

                    resolver.activity.requestAndroidPermissions(androidPermissions, helper);

                } else if (otmlComponent != null) {
                    // Nenhuma permissão Android a pedir: já concedidas, ou já pedidas e negadas
                    if (unmappedPermissions.size() > 1) {
                        otmlComponent.manageTrigger("otml_permission_did_complete");
                    } else {
                        otmlComponent.manageTrigger(notGranted.isEmpty() ? "otml_permission_did_granted" : "otml_permission_did_denied");
                    }
                }
        }
        return true;
    }
}
