/*
 * Builds a list of small data sources from the action parameters, one per parameter key, and
 * assigns that list into a target source at the path given by dsKey or target. The position inside
 * the list comes from the optional "otml_index" and "otml_key" parameters, which are passed to
 * assignListAtPath as an int (-1 when absent) and a string. C starts from the stored data source
 * dsName, or a new one when none is stored, and saves the result under dsName. D edits the source
 * NavigationManager returns for the path's first segment and saves nothing.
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

import java.util.ArrayList;
import java.util.List;

public final class IndexedSourceSaver extends e0_2
{
    @Override
    public final void C(final OtmlParameterResolver resolver,
                        final String             dsName,
                        final String             dsKey,
                        final String             componentId,
                        final Bundle             parameters,
                        final OtmlAction         action)
    {
        final PropertyPath path = new PropertyPath(dsKey);
        // Get initially temp variables path/key -> temp data source
        OtmlDataSource tempSource = NavigationManager.getDataSourceManager().getDataSource(dsName);
        // A missing stored entry is not a failure: a fresh source named after the path's first
        // segment is used and later saved.
        if (tempSource == null) {
            tempSource = new OtmlDataSource(path.first());
        }
        // Construct the list of sources
        final ArrayList<OtmlDataSource> singleSources = new ArrayList<>();
        // Every key in parameters becomes an entry, including "otml_index" and "otml_key". The
        // dispatcher has already removed its own save-name and delegate keys.
        for(final String key : parameters.keySet()) {
            final String value = parameters.getString(key);
            final PropertyPath p = new PropertyPath(key);
            final OtmlDataSource source = new OtmlDataSource(p);
            final PathCursor cursor = p.cursor();
            // Skips the first segment of the key, so for key "item.title" the traversal starts at
            // "title" inside a source built for "item.title".
            cursor.next();
            final SetValueOperation operation = new SetValueOperation();
            operation.b = value;
            source.traverse(cursor, operation, null, null, true);
            singleSources.add(source);
        }
        final String otmlIndexS = parameters.getString("otml_index");
        // Integer.parseInt throws NumberFormatException when "otml_index" is present but is not a
        // decimal integer, so the assignment and save never happen.
        final int otmlIndex = otmlIndexS != null ? Integer.parseInt(otmlIndexS) : -1;
        final String otmlId = parameters.getString("otml_key");
        tempSource.assignListAtPath(singleSources, path, otmlIndex, otmlId);
        NavigationManager.getDataSourceManager().saveDataSource(tempSource, dsName);
        OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_ok");
    }

    @Override
    public final void D(final OtmlParameterResolver resolver,
                        final String             target,
                        final String             componentId,
                        final Bundle             parameters,
                        final OtmlAction         action)
    {
        final PropertyPath path = new PropertyPath(target);
        final OtmlDataSource tempSource = NavigationManager.getOrCreateDataSource(path.first());
        final ArrayList<OtmlDataSource> singleSources = new ArrayList<>(parameters.size());
        for(final String key : parameters.keySet()) {
            final String value = parameters.getString(key);
            final PropertyPath p = new PropertyPath(key);
            final OtmlDataSource source = new OtmlDataSource(p);
            final PathCursor cursor = p.cursor();
            cursor.next();
            final SetValueOperation operation = new SetValueOperation();
            operation.b = value;
            source.traverse(cursor, operation, null, null, true);
            singleSources.add(source);
        }
        final String otmlIndexS = parameters.getString("otml_index");
        final int otmlIndex = otmlIndexS != null ? Integer.parseInt(otmlIndexS) : -1;
        final String otmlId = parameters.getString("otml_key");
        tempSource.assignListAtPath(singleSources, path, otmlIndex, otmlId);
        OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_ok");
    }

    public IndexedSourceSaver() {
        super(0);
    }
}
