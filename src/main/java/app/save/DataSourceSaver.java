/*
 * Removes entries from data sources and reports the outcome by triggering the component named by
 * componentId with "otml_ds_save_ok" or "otml_ds_save_fail". C works on the stored data source
 * named dsName and saves it back, while D works on the source NavigationManager returns for the
 * path's first segment and saves nothing through the data source manager. Both remove through a
 * RemoveDataSourceOperation, and its removed flag, set during traverseMatching, decides which
 * result is reported.
 */
package app.save;

import android.os.Bundle;

import androidx.biometric.e0_2;

import app.action2.OtmlAction;
import app.map.PropertyPath;
import app.map.RemoveDataSourceOperation;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.OtmlDataSource;

public final class DataSourceSaver extends e0_2
{
    @Override
    public final void C(final OtmlParameterResolver resolver,
                        final String             dsName,
                        final String             dsKey,
                        final String             componentId,
                        final Bundle             parameters,
                        final OtmlAction         action)
    {
        final OtmlDataSource source = NavigationManager.getDataSourceManager().getDataSource(dsName);
        if (source == null) {
            OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_fail");
        }
        else {
            // When dsKey is the source's own key, the whole stored entry is dropped rather than a
            // part of it, so nothing is saved afterwards.
            if (source.getKey().equals(dsKey)) {
                NavigationManager.getDataSourceManager().removeDataSource(dsName);
                OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_ok");
            }
            else {
                final PropertyPath pathToDelete = new PropertyPath(dsKey);
                final RemoveDataSourceOperation operation = new RemoveDataSourceOperation();
                // traverseMatching applies the operation to the nodes matching pathToDelete, so
                // operation.removed is read only after it returns.
                source.traverseMatching(pathToDelete, operation);
                // Nothing is saved when no match was removed, and the caller gets fail in that
                // case.
                if (operation.removed) {
                    NavigationManager.getDataSourceManager().saveDataSource(source, dsName);
                    OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_ok");
                }
                else {
                    OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_fail");
                }
            }
        }
    }

    @Override
    public final void D(final OtmlParameterResolver resolver,
                        final String             target,
                        final String             componentId,
                        final Bundle             parameters,
                        final OtmlAction         action)
    {
        final PropertyPath path = new PropertyPath(target);
        final OtmlDataSource source = NavigationManager.getOrCreateDataSource(path.first());
        // A path with one part names the root source itself: "cart" has one part and "cart.items"
        // has two, so only deeper paths are accepted.
        if (path.parts.length <= 1) {
            throw new IllegalArgumentException("Can't delete root data sources: ["+path+"]");
        }
        final RemoveDataSourceOperation operation = new RemoveDataSourceOperation();
        source.traverseMatching(path, operation);
        if (operation.removed) {
            OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_ok");
        }
        else {
            OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_fail");
        }
    }

    public DataSourceSaver() {
        super(0);
    }
}
