/*
 * Copies the data sources found at a source path, given by the mandatory "src" parameter, into a
 * target source at another path. The source path is first run through
 * NavigationManager.executeDataSource; a false result is reported as "otml_ds_save_fail" and stops
 * the copy. The collected sources pass through OtmlDataSource.cloneList and are handed to a
 * PushRegistrationListener traversal at the target path. When overwrite is on, an r1_2 pass over
 * the matching target nodes runs first. C works on the stored source named by target and saves it,
 * while D works on the source NavigationManager returns for the path's first segment and saves
 * nothing.
 */
package app.save;

import app.compat.PushRegistrationListener;

import android.os.Bundle;

import androidx.activity.h0_2;
import androidx.biometric.e0_2;
import androidx.recyclerview.widget.r1_2;

import app.action2.OtmlAction;
import app.map.PathCursor;
import app.map.PropertyPath;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.OtmlDataSource;

import java.util.ArrayList;

public final class SourceCopier extends e0_2
{
    @Override
    public final void C(final OtmlParameterResolver resolver,
                        final String             target,
                        final String             dsKey,
                        final String             componentId,
                        final Bundle             parameters,
                        final OtmlAction         action)
    {
        final PropertyPath path = new PropertyPath(dsKey);
        // Get initially temp variables path/key -> temp data source
        OtmlDataSource tempSource = NavigationManager.getDataSourceManager().getDataSource(target);
        // Missing stored data is not a failure: a new source named after dsKey's first segment is
        // used and saved at the end.
        if (tempSource == null) {
            tempSource = new OtmlDataSource(path.first());
        }
        // Take the mirror path from input parameters
        final String mirrorPath = parameters.getString("src");
        // The check comes after the target lookup but before any execution, so a missing "src"
        // changes no stored data.
        if (mirrorPath == null) throw new IllegalArgumentException("Miss mandatory src parameter");
        final PropertyPath mirrorDsPath = new PropertyPath(mirrorPath);
        boolean executionResult = NavigationManager.executeDataSource(resolver.activity, mirrorDsPath);
        if (!executionResult) {
            OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_fail");
            return;
        }
        // Take mirror data sources
        final ArrayList<OtmlDataSource> mirrorSources = NavigationManager.collectDataSources(resolver.activity, mirrorDsPath);
        // Clean data target if needed
        final String mirrorOverwrite = parameters.getString("overwrite");
        // Overwrite is the default: an absent "overwrite" parameter enables the r1_2 pass, and
        // only a present value is passed to h0_2.T.
        final boolean overwriteData = mirrorOverwrite == null || h0_2.T(mirrorOverwrite);
        if (overwriteData) {
            tempSource.traverseMatching(path, new r1_2());
        }
        // Extract cloned data sources
        final ArrayList<OtmlDataSource> clones = OtmlDataSource.cloneList(mirrorSources);
        final PathCursor cursor = path.cursor();
        // Skips the first segment, which names the target source itself, so for dsKey "cart.items"
        // the traversal starts at "items".
        cursor.next();
        final PushRegistrationListener operation = new PushRegistrationListener(7);
        operation.value = clones;
        tempSource.traverse(cursor, operation, null, null, true);
        // Saving happens only on the path that passed executeDataSource.
        NavigationManager.getDataSourceManager().saveDataSource(tempSource, target);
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
        // Get initially temp variables path/key -> temp data source
        final OtmlDataSource tempSource = NavigationManager.getOrCreateDataSource(path.first());
        // Take mirror path
        final String mirrorPath = parameters.getString("src");
        // This is the same mandatory check as in C, but it runs after getOrCreateDataSource has
        // already run.
        if (mirrorPath == null) throw new IllegalArgumentException("Miss mandatory src parameter");
        final PropertyPath mirrorDsPath = new PropertyPath(mirrorPath);
        boolean executionResult = NavigationManager.executeDataSource(resolver.activity, mirrorDsPath);
        if (!executionResult) {
            OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_fail");
            return;
        }
        // Take mirror data sources
        final ArrayList<OtmlDataSource> mirrorSources = NavigationManager.collectDataSources(resolver.activity, mirrorDsPath);
        // Clean data target if needed
        final String mirrorOverwrite = parameters.getString("overwrite");
        final boolean overwriteData = mirrorOverwrite == null || h0_2.T(mirrorOverwrite);
        if (overwriteData) {
            tempSource.traverseMatching(path, new r1_2());
        }
        // Extract cloned data sources
        final ArrayList<OtmlDataSource> clones = OtmlDataSource.cloneList(mirrorSources);
        final PathCursor cursor = path.cursor();
        cursor.next();
        final PushRegistrationListener operation = new PushRegistrationListener(7);
        operation.value = clones;
        // Unlike C, the edited source is not saved through the data source manager.
        tempSource.traverse(cursor, operation, null, null, true);
        OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_ok");
    }

    public SourceCopier() {
        super(0);
    }
}
