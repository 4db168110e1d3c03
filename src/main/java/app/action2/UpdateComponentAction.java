/*
 * Updates a target component from a bundle of strings. Each entry is resolved as an action
 * parameter through the resolver, and the resolved pairs go to the activity's component update;
 * test always returns true.
 */
package app.action2;

import android.os.Bundle;

import androidx.activity.h0_2;

import com.lorrinor.mp.android.util.IndentingWriter;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlResolvedParameter;
import com.lorrinor.otml.exceptions.OtmlValidationException;
import com.lorrinor.otml.OtmlParameterResolver;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class UpdateComponentAction extends Condition {
	public String target;
	public Bundle parameters;

	public UpdateComponentAction() {
		super();
	}
	
	@Override
	public boolean test(OtmlParameterResolver resover) {
		Bundle ps = this.parameters;
		
		OtmlActivity ma = resover.activity;
		
		Bundle nps;
		try {
			nps = new Bundle();
			if (ps != null) {
				// Each key becomes a parameter whose value is the entry's string; a non-string
				// entry reads as null and leaves the value empty. A null resolver result drops
				// that entry.
				for (String key : ps.keySet()) {
					ActionParameter p = new ActionParameter(key, ps.getString(key),null,null);

					boolean enabled = true;
					if (p.condition != null) {
						enabled = p.condition.evaluate(ma, null);
					}
					if (enabled) {
						OtmlResolvedParameter rp = resover.resolveParameter(p,false,null);
						if (rp != null)
							nps.putString(rp.name, rp.value);
					}
				}
			}
		} catch (OtmlValidationException e) {
			// A validation failure is rethrown unchecked, so the component update does not run.
			throw new RuntimeException(e);
		}

		// Also runs when parameters is null, passing an empty bundle.
		ma.updateOtmlComponentFromParameter(target, nps, false);
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(256);
		sb.append("OtmlUpdateComponentAction ").append("target=").append(this.target).append(", parameters=");
		StringWriter sw = new StringWriter(16384);
		IndentingWriter writer = new IndentingWriter(new PrintWriter(sw), "\t");
		h0_2.q(this.parameters, writer);
		sb.append(sw.toString());
		return sb.toString();
	}
}
