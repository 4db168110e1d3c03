/*
 * Writes parameter values onto existing nodes of a data source, addressing them by a dotted key
 * whose first segment names the source. C reads the stored source dsName, edits a source built
 * from it and saves that under dsName. D looks the source up on NavigationManager's stack by its
 * first segment and edits it in place without saving. A missing source is reported as
 * "otml_ds_save_fail", and success as "otml_ds_save_ok".
 */
package app.save;

import text.StringUtils;

import android.os.Bundle;

import androidx.biometric.e0_2;

import app.action2.OtmlAction;
import app.map.PropertyPath;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.OtmlDataSource;

import java.util.List;

public final class PathValueSetter extends e0_2
{
    @Override
    public final void C(final OtmlParameterResolver resolver,
                        final String             dsName,
                        final String             dsKey,
                        final String             componentId,
                        final Bundle             parameters,
                        final OtmlAction         action)
    {
        final OtmlDataSource initial = NavigationManager.getDataSourceManager().getDataSource(dsName);
        if (initial == null) {
            OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_fail");
        }
        else {
            final OtmlDataSource work = new OtmlDataSource(initial);
            // Drop the leading data source name from the key
            String key = dsKey;
            final int dotIdx = dsKey.indexOf('.');
            // Without a dot the whole key is kept: "profile.address.city" becomes "address.city",
            // but "profile" stays "profile".
            if (dotIdx >= 0) {
                key = key.substring(dotIdx+1);
            }
            final List<OtmlDataSource> workSources = work.findAllByPath(new PropertyPath(key));
            // Only the first match is edited. An empty result makes get(0) throw
            // IndexOutOfBoundsException, which escapes before any save or trigger.
            final OtmlDataSource foundWork = workSources.get(0);
            for(final String k : parameters.keySet()) {
                final String value = parameters.getString(k);
                final PropertyPath p = new PropertyPath(k);
                // Each parameter key is resolved relative to foundWork, and only its first match
                // receives the value. A key with no match throws the same way.
                foundWork.findAllByPath(p).get(0).setValue(value);
            }
            NavigationManager.getDataSourceManager().saveDataSource(work, dsName);
            OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_ok");
        }
    }

    @Override
    public final void D(final OtmlParameterResolver resolver,
                        final String             target,
                        final String             componentId,
                        final Bundle             parameters,
                        final OtmlAction         action)
    {
        // The lookup name is the part before the first dot, which is the same segment that the key
        // strip below removes.
        final String topName = StringUtils.split(target, '.', false)[0];
        final OtmlDataSource tempSource = NavigationManager.instance.stack.findDataSource(topName);
        if (tempSource == null) {
            OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_fail");
        }
        else {
            // Drop the leading data source name from the key
            String key = target;
            final int dotIdx = target.indexOf('.');
            if (dotIdx >= 0) {
                key = key.substring(dotIdx+1);
            }
            final List<OtmlDataSource> workSources = tempSource.findAllByPath(new PropertyPath(key));
            final OtmlDataSource foundWork = workSources.get(0);
            for(final String k : parameters.keySet()) {
                final String value = parameters.getString(k);
                final PropertyPath p = new PropertyPath(k);
                foundWork.findAllByPath(p).get(0).setValue(value);
            }
            OtmlAction.triggerComponent(resolver, componentId, "otml_ds_save_ok");
        }
    }

    public PathValueSetter() {
        super(0);
    }
}
