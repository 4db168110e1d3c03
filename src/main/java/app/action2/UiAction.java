/*
 * Runs interface actions picked by kind. It can launch the tutorial screen with the on-screen
 * bounds and texts of its target components, navigate through NavigationManager, or replace
 * matching values in data sources found by path. It can also open an SMS composer or notify
 * NavigationManager that the app is closing. Each branch returns true.
 */
package app.action2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import text.StringUtils;

import app.trace.TraceEvent;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.OtmlComponent.Visibility;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.core.OtmlDataSource;

import java.util.ArrayList;

/**
 * Ações de interface do usuário: tutorial, navegação, alteração de valores em data source, SMS e encerramento.
 */
public final class UiAction extends ActionCommand {

    /**
     * Chooses the perform branch; it is fixed per instance.
     */
    public final int kind;

    public UiAction(String log, int kind) {
        super(log);
        this.kind = kind;
    }

    @Override
    public final boolean perform(OtmlParameterResolver resolver, String id, String message, Bundle setupActivity, OtmlAction action, TraceEvent navigationManager) {
        switch (kind) {
            case 0: {

                OtmlActivity activity = resolver.activity;

                // Each child of the tutorial data source is keyed by a component id. Components
                // that are missing or not visible are left out of targetData.
                OtmlDataSource tutorial = NavigationManager.findDataSource(activity, OtmlApplication.stringOtmlTutorial());
                if (tutorial != null) {
                    Bundle targetData = new Bundle();
                    for (OtmlDataSource comp : tutorial) {
                        String targetId = comp.getKey();
                        OtmlComponent3 target = activity.findComponentById(targetId);
                        // A null visibility counts as visible, and coords is read only when target
                        // is non-null.
                        int[] coords = null;
                        if (target != null)
                            coords = target.getPositionOnScreen();
                        if (target != null && (target.getVisibility() == Visibility.VISIBLE || target.getVisibility() == null)) {
                            Bundle targetCoords = new Bundle();
                            // Bounds are stored per target id, with left and top from
                            // getPositionOnScreen and w and h from the view size. For example a
                            // 200x48 view at (16, 300) gives left 16, top 300, w 200 and h 48.
                            targetCoords.putInt("left", coords[0]);
                            targetCoords.putInt("top", coords[1]);
                            targetCoords.putInt("w", target.getView().getWidth());
                            targetCoords.putInt("h", target.getView().getHeight());
                            // Only the first otml_tutorial_contents child is read. Each entry's
                            // value is used as a string key, and its resolved text is stored under
                            // that same key.
                            ArrayList<OtmlDataSource> list = comp.findChildren("otml_tutorial_contents");
                            if (list.size() > 0) {
                                OtmlDataSource content = list.get(0);
                                for (OtmlDataSource source : content) {
                                    String key = source.getValue();
                                    String translatedDescription = resolver.resolveString(key, null);
                                    targetCoords.putString(key, translatedDescription);
                                }
                            }
                            targetData.putBundle(targetId, targetCoords);
                        }
                    }
                    // The tutorial is started even when no target qualified, in which case
                    // targetData is empty.
                    Intent intent = new Intent(activity, OtmlApplication.getOtmlTutorialActivityClass());
                    intent.putExtra("targetData", targetData);
                    // the tutorial reads its bubbles from the data source the targets came from
                    intent.putExtra("dbRead", OtmlApplication.stringOtmlTutorial());
                    activity.startActivity(intent);
                }
            }
            return true;

            case 1:
                NavigationManager navMgr = NavigationManager.instance;
                // The id, message, bundle and trace event are handed to navigate, and its three
                // remaining arguments are passed as null.
                navMgr.navigate(resolver.activity, id, message, setupActivity, null, null, null, navigationManager);
                break;

            case 2: {
                final String path = setupActivity.getString("ds_path");

                final String destChars = setupActivity.getString("new_value");

                final String target = setupActivity.getString("target_value");

                // ds_path, for example "cart.items", selects the children to edit. Its first
                // segment, "cart" here, is also passed to getOrCreateDataSource.
                final ArrayList<OtmlDataSource> dataSourceArray = NavigationManager.collectDataSourcesByPath(resolver.activity, path);

                final String[] pathElements = StringUtils.split(path, '.', false);
                NavigationManager.getOrCreateDataSource(pathElements.length > 0 ? pathElements[0] : null);

                if (dataSourceArray.size() != 0) {
                    // Procura itens com o valor alvo e troca o seu valor
                    for (OtmlDataSource dsChild : dataSourceArray) {
                        // Without target_value nothing changes. Otherwise every collected child
                        // whose value equals it exactly gets new_value, which is null when
                        // new_value is absent.
                        if (target != null) {
                            String dsChildValue = dsChild.getValue();
                            if (dsChildValue != null && dsChildValue.contentEquals(target))
                                dsChild.setValue(destChars);
                        }
                    }
                }
            }
            return true;

            case 3: {
                String body = setupActivity.getString("text");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // message is the phone number, and the bundle's text goes in the sms_body extra.
                intent.setData(Uri.parse("sms:" + message));
                intent.putExtra("sms_body", body);
                resolver.activity.startActivity(intent);
            }
            break;

            default:
                // Any other kind only notifies NavigationManager that the app is closing; no
                // screen is finished here.
                NavigationManager.instance.notifyAppClosing();
                break;
        }
        return true;
    }
}
