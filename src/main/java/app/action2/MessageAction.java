/*
 * Runs assorted actions picked by kind: show a toast, share a file, open an installed app or else
 * its store page or a trigger, postpone a delayed event, or parse JSON input into an existing data
 * source. In the share branch launch failures are swallowed, and bad numbers and bad JSON are also
 * ignored. The data-loading branch, however, throws IllegalArgumentException for missing inputs.
 * The appExists helper scans installed packages for the open-app branch.
 */
package app.action2;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.activity.h0_2;

import text.StringUtils;

import app.map.PropertyPath;
import app.trace.TraceEvent;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.core.delayedevent.DelayedEventHolder;
import com.lorrinor.otml.util.SecureStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.parser.ParseException;

/**
 * Ações diversas: toast, compartilhar arquivo, abrir app ou loja, adiar gatilho e carregar dados em data source.
 */
public final class MessageAction extends ActionCommand {

    /**
     * Chooses the perform branch; it is fixed per instance.
     */
    public final int kind;

    public MessageAction(String backup, int kind) {
        super(backup);
        this.kind = kind;
    }

    @Override
    public final boolean perform(OtmlParameterResolver resolver, String string, String toolbar, Bundle toolbarExtras, OtmlAction result, TraceEvent boardcartCategorias) {
        switch (kind) {
            case 0: {
                // Nothing is shown without a text entry. The duration is long unless the bundle
                // gives another value, so "short" or anything else maps to LENGTH_SHORT.
                String text = h0_2.x("text", null, toolbarExtras);
                if (text != null) {
                    String length = h0_2.x("duration", "long", toolbarExtras);
                    int duration = length.equals("long") ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                    Toast.makeText(resolver.activity, text, duration).show();
                }
            }
            return true;

            case 1:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // toolbar is a file path here. Its extension, taken by h0_2.E, selects a MIME
                    // type, and with no known type the intent is sent untyped.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    String ext = h0_2.E(toolbar);
                    if (!TextUtils.isEmpty(ext)) {
                        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        if (!TextUtils.isEmpty(mime)) {
                            intent.setType(mime);
                        }
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(toolbar)));
                    resolver.activity.startActivity(intent);
                } catch (Exception ignore) {
                }
                return true;

            case 2: {
                String appPackageName = toolbarExtras.getString("appPackageName");
                String marketUrl = toolbarExtras.getString("marketUrl");
                String delegateId = toolbarExtras.getString("delegateId");
                String message = toolbarExtras.getString("trigger_event");
                // An installed package wins: it is launched and nothing else in this branch runs.
                if (StringUtils.isNotEmpty(appPackageName)) {
                    if (appExists(resolver, appPackageName)) {
                        resolver.activity.startActivity(
                                resolver.activity.getPackageManager().getLaunchIntentForPackage(appPackageName));
                        return true;
                    }
                }
                // trigger_event takes priority over marketUrl. A given trigger fires on the
                // activity, or on delegateId's component when that is set. The store URL opens
                // only when marketUrl is non-empty and there is no trigger, and with neither one
                // nothing happens.
                if (!StringUtils.isNotEmpty(marketUrl) || message != null) {
                    if (message != null) {
                        if (delegateId == null) {
                            resolver.activity.manageTrigger(message);
                        } else {
                            OtmlAction.triggerComponent(resolver, delegateId, message);
                        }
                    }
                } else {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(marketUrl));
                    resolver.activity.startActivity(it);
                }
            }
            return true;

            case 3:
                String delay = toolbarExtras.getString("delay");
                if (StringUtils.isNotEmpty(delay)) {
                    try {
                        // The delay must be a whole number, and non-numeric text is ignored. It is
                        // passed unchanged to postpone, with the toolbar string as the event key.
                        long delayInNanos = Long.parseLong(delay);
                        DelayedEventHolder.instance.postpone(toolbar, delayInNanos);
                    } catch (NumberFormatException nfe) {
                    }
                }
                return true;

            default: {
                String data = toolbarExtras.getString("input");
                if (data == null) {
                    throw new IllegalArgumentException("Missing required parameter [input]");
                }
                String dataSetName = toolbarExtras.getString("ds_name");
                if (StringUtils.isEmpty(dataSetName)) {
                    throw new IllegalArgumentException("Missing required parameter [ds_name]");
                }
                // The data source is looked up by property path. If none exists the input is
                // dropped silently, and so is JSON that fails to parse.
                OtmlDataSource dataSet = NavigationManager.getDataSource(resolver.activity, new PropertyPath(dataSetName));
                if (dataSet != null) {
                    try {
                        SecureStorage.parseJson(dataSet, data);
                    } catch (ParseException e) {
                    }
                }
            }
            return true;
        }
    }

    // Procura o pacote entre os apps instalados que possuem versionName
    private static boolean appExists(OtmlParameterResolver resolver, String packageName) {
        // Only packages with a versionName count, and the match ignores case, so "Com.Example.App"
        // matches "com.example.app".
        ArrayList<String> installedNames = new ArrayList<>();
        PackageManager packageManager = resolver.activity.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo info = installedPackages.get(i);
            if (info.versionName != null) {
                installedNames.add(info.packageName);
            }
        }
        for (String appName : installedNames) {
            if (appName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }
}
