/*
 * Writes each parameter value into a data source at the path formed by its key. C stores the
 * values under dsKey in the stored source dsName through SaveDispatcher.saveBundleValues and
 * reports "otml_ds_save_ok" whenever that returns. D writes into the source NavigationManager
 * returns for the full target path and saves nothing.
 */
package app.save;

import android.os.Bundle;

import androidx.appcompat.app.SetValueOperation;
import androidx.biometric.e0_2;

import app.action2.OtmlAction;
import app.map.PathCursor;
import app.map.PropertyPath;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.OtmlDataSource;

public final class ValueSetter extends e0_2
{
    @Override
    public final void C(final OtmlParameterResolver resolver,
                        final String             dsName,
                        final String             dsKey,
                        final String             componentId,
                        final Bundle             parameters,
                        final OtmlAction         action)
    {
        SaveDispatcher.saveBundleValues(dsName, dsKey, parameters);
        OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_ok");
    }

    @Override
    public final void D(final OtmlParameterResolver resolver,
                        final String             target,
                        final String             componentId,
                        final Bundle             parameters,
                        final OtmlAction         action)
    {
        final PropertyPath tempPath = new PropertyPath(target);
        // The full target path is used here, unlike the handlers that pass only path.first() to
        // getOrCreateDataSource.
        final OtmlDataSource tempSource = NavigationManager.getOrCreateDataSourceAt(tempPath);
        for(final String key : parameters.keySet()) {
            final String value = parameters.getString(key);
            final PropertyPath p = new PropertyPath(key);
            // The cursor is not advanced, so each key is resolved from its first segment relative
            // to tempSource.
            final PathCursor pathCursor = p.cursor();
            final SetValueOperation operation = new SetValueOperation();
            operation.b = value;
            tempSource.traverse(pathCursor, operation, null, null, true);
        }
        OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_ok");
    }

    public ValueSetter() {
        super(0);
    }
}
