/*
 * Performs one of several data-source and permission actions, picked by the kind fixed at
 * construction, each taking its inputs from the resolver, the dataSource string and the bundle.
 * Kind 0 copies a named data source off a component under a new store name and pushes it onto the
 * navigation stack. Kind 1 opens the image picker with request code 10098, and kind 2 resumes
 * paused executors from ExecutorRegistry. Kind 3 does nothing, and any other kind reports a
 * permission's state through OtmlEventHub. Every path returns true.
 */
package app.action2;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.map.DataSourceProvider;
import app.map.DataSources;
import app.trace.TraceEvent;

import com.lorrinor.otml.ExecutorRegistry;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.OtmlThreadPoolExecutor;
import com.lorrinor.otml.PermissionUtils;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.core.OtmlDataSource;

import java.util.Set;

/**
 * Ações sobre data sources e permissões: copiar data source de componente, escolher imagem,
 * filas de execução e estado de permissão.
 */
public final class DataAction extends ActionCommand {

    /**
     * Selects the branch of perform; it is set once in the constructor and never changed, so one
     * instance always runs the same action.
     */
    public final int kind;

    public DataAction(String url, int kind) {
        super(url);
        this.kind = kind;
    }

    @Override
    public final boolean perform(OtmlParameterResolver resolver, String token, String dataSource, Bundle bundle, OtmlAction params, TraceEvent context) {
        switch (kind) {
            case 0: {
                // otml_source defaults to "response" when absent, so a bundle that holds only
                // otml_store copies the component's response data source.
                String saveStore = bundle.getString("otml_store");
                String dataSourceName = bundle.getString("otml_source");
                if (dataSourceName == null) {
                    dataSourceName = "response";
                }
                // Without a target store name nothing is copied; a missing or empty otml_store
                // makes this a no-op that still returns true.
                if (!TextUtils.isEmpty(saveStore)) {
                    // Here the dataSource argument is a component id, not a data source name, and
                    // only components implementing DataSourceProvider can supply one.
                    OtmlComponent3 originComponent = resolver.activity.findComponentById(dataSource);
                    if (originComponent != null && originComponent instanceof DataSourceProvider) {
                        DataSourceProvider subDsProvider = (DataSourceProvider) originComponent;
                        OtmlDataSource expr = subDsProvider.getDataSource(dataSourceName);
                        if (expr != null) {
                            // The pushed entry is built from the found source and the saveStore
                            // string, then wrapped in DataSources for NavigationManager.
                            expr = new OtmlDataSource(expr, saveStore);
                            NavigationManager.instance.pushEntry(new DataSources(expr));
                        }
                    }
                }
            }
            return true;

            case 1:
                String array = bundle.getString("delegate");
                // The picked image comes back through the activity under request code 10098,
                // passed along with the bundle's delegate value.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                resolver.activity.startActivityForResult(10098, intent, array);
                return true;

            case 2:
                // "otml_all_queue" resumes every registered executor; any other id resumes one
                // executor only.
                if ("otml_all_queue".equals(dataSource)) {
                    // Each key is looked up again and null entries are skipped, so a registry key
                    // mapped to null does no harm.
                    for (String dsk : (Set<String>) ExecutorRegistry.executors.keySet()) {
                        OtmlThreadPoolExecutor queue = (OtmlThreadPoolExecutor) ExecutorRegistry.executors.get(dsk);
                        if (queue != null) {
                            queue.resume();
                        }
                    }
                } else {
                    OtmlThreadPoolExecutor queue = (OtmlThreadPoolExecutor) ExecutorRegistry.executors.get(dataSource);
                    if (queue != null) {
                        queue.resume();
                    }
                }
                return true;

            case 3:
                break;

            default:

                final String permission = bundle.getString("permission");
                final String query;
                // An explicit permission entry wins. The dataSource string is used only when
                // permission is null and dataSource is non-empty, and if both are missing, query
                // stays null.
                if (permission != null || (dataSource == null || dataSource.isEmpty())) {
                    query = permission;
                } else {
                    query = dataSource;
                }

                // Each outcome event name can be overridden in the bundle, and the defaults are
                // the key names themselves. componentId starts as the not-determined name, which
                // result "0" leaves in place.
                String componentId = bundle.getString("otml_permission_state_not_determined", "otml_permission_state_not_determined");
                String prefix = bundle.getString("otml_permission_state_denied", "otml_permission_state_denied");
                String prefix2 = bundle.getString("otml_permission_state_granted", "otml_permission_state_granted");
                String prefix3 = bundle.getString("otml_permission_state_unknown", "otml_permission_state_unknown");
                String prefix4 = bundle.getString("otml_permission_state_denied_permanently", "otml_permission_state_denied_permanently");

                // Result codes map as "0" not determined, "1" denied, "2" granted, "3" denied
                // permanently, and anything else unknown; for example "2" posts the granted event
                // name.
                switch (PermissionUtils.checkPermissionGroup(query)) {
                    case "0":
                        break;
                    case "1":
                        componentId = prefix;
                        break;
                    case "2":
                        componentId = prefix2;
                        break;
                    case "3":
                        componentId = prefix4;
                        break;
                    default:
                        componentId = prefix3;
                }

                // The chosen event name is posted with the queried permission as payload, so
                // listeners can tell which permission the state belongs to.
                OtmlEventHub.instance.post(componentId, query);
                break;
        }
        return true;
    }
}
