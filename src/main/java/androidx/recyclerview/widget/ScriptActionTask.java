package androidx.recyclerview.widget;

import app.action2.ActionParameter;
import app.action2.OtmlAction;

import com.lorrinor.otml.OtmlActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Kind 1: runs an action that a screen script sent through the OTML bridge, on the UI thread. The
 * action is JSON as action_factory.js builds it:
 * {"type": ..., "target": ..., "trigger": ..., "params": {"name": "value", ...}}.
 */
public final class ScriptActionTask implements Runnable {

    public final OtmlActivity activity;
    public final String json;
    public final int kind;

    public ScriptActionTask(OtmlActivity activity, String json, int kind) {
        this.activity = activity;
        this.json = json;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 1) {
            throw new IllegalStateException("Unknown task kind " + kind);
        }
        // A finished activity no longer has a screen to act on.
        if (activity.isFinishing() || activity.getInflater() == null) {
            return;
        }
        OtmlAction action;
        try {
            JSONObject object = new JSONObject(json);
            ArrayList<ActionParameter> parameters = new ArrayList<ActionParameter>();
            // params is optional, and each value is read as text, with a missing one read as
            // empty.
            JSONObject params = object.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext();) {
                    String name = keys.next();
                    parameters.add(new ActionParameter(name, params.optString(name, ""), null, null));
                }
            }
            // Only type is required, since target defaults to "-" and trigger to "js"; a missing
            // type throws JSONException.
            action = new OtmlAction(object.optString("target", "-"), object.optString("trigger", "js"),
                    object.getString("type"), parameters);
        } catch (JSONException e) {
            // Malformed JSON or a missing type fails the task as IllegalArgumentException, keeping
            // the original text and cause.
            throw new IllegalArgumentException("Bad action from script: " + json, e);
        }
        // The inflater was checked non-null above, before parsing.
        action.runWithComponent(activity.getInflater(), null);
    }
}
