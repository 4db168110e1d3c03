/*
 * Routes a save action to one of the handler objects held here as shared static instances, by
 * calling either C or D on the given callback. dispatch takes the save name and the delegate
 * component out of the parameters. saveBundleValues writes a bundle of values under a path in a
 * stored data source, and both store and ValueSetter use it.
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

public final class SaveDispatcher
{
    public static final DataSourceSaver dataSourceSaver = new DataSourceSaver();
    public static final SourceCopier sourceCopier = new SourceCopier();
    public static final ValueSetter valueSetter = new ValueSetter();
    public static final PathValueSetter pathValueSetter = new PathValueSetter();
    public static final IndexedSourceSaver indexedSourceSaver = new IndexedSourceSaver();

    public static void dispatch(final OtmlParameterResolver resolver,
                                final String             actionName,
                                final Bundle             parameters,
                                final OtmlAction         otmlAction,
                                final e0_2               callback)
    {
        final String dsName = parameters.getString("otml_ds_save_name");
        final String componentId = parameters.getString("otml_ds_save_delegate");
        // These keys are removed because several handlers iterate every key of parameters and
        // would otherwise write them as data.
        parameters.remove("otml_ds_save_name");
        parameters.remove("otml_ds_save_delegate");
        // A non-blank data source name selects the named save
        if (dsName != null) {
            // An empty name, or one made only of whitespace, falls through to the D branch, so "
            // " is treated like no name.
            for (int i = 0; i < dsName.length(); i++) {
                if (!Character.isWhitespace(dsName.charAt(i))) {
                    callback.C(resolver, dsName, actionName, componentId, parameters, otmlAction);
                    return;
                }
            }
        }
        // Without a usable name, only actions whose name starts with "otml_store_" reach D. Other
        // actions are dropped without triggering the delegate.
        if (!actionName.startsWith("otml_store_")) return;
        callback.D(resolver, actionName, componentId, parameters, otmlAction);
    }

    /** Saves the values under key in the stored data source dsName. */
    public static void store(final String key, final String dsName, final Bundle values) {
        saveBundleValues(dsName, key, values);
    }

    public static void saveBundleValues(final String dsName, final String dsKey, final Bundle values) {
        final PathCursor cursor = new PropertyPath(dsKey).cursor();
        // The first segment is consumed here: "cart.items" gives key "cart" and leaves the cursor
        // on "items" for findFirst.
        final String key = cursor.next();
        OtmlDataSource source = NavigationManager.getDataSourceManager().getDataSource(dsName);
        if (source == null) {
            source = new OtmlDataSource(key);
        }
        final OtmlDataSource temp = source.findFirst(cursor);
        for(final String k : values.keySet()) {
            final String value = values.getString(k);
            final PropertyPath p = new PropertyPath(k);
            final PathCursor pathCursor = p.cursor();
            final SetValueOperation operation = new SetValueOperation();
            operation.b = value;
            // Each value path is traversed from its start relative to temp, unlike
            // IndexedSourceSaver, which skips the first segment.
            temp.traverse(pathCursor, operation, null, null, true);
        }
        // The whole source, not temp, is saved under dsName.
        NavigationManager.getDataSourceManager().saveDataSource(source, dsName);
    }
}
