package androidx.fragment.app;

import android.os.Bundle;

import app.trace.TraceEvent;
import app.trace.TraceFactory;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.exceptions.OtmlMultiValidationException;
import com.lorrinor.otml.exceptions.OtmlValidationException;

import java.util.List;

/**
 * A box for one value (c): the code a token call produced, or the callbacks handed on to the next
 * request. kind tells the roles apart. Kind 6 is the app's action tracer: c lists the action types
 * it traces.
 */
public class b2_2 implements TraceFactory {
    public Object c;
    public final int kind;

    public b2_2(int kind) {
        this.kind = kind;
    }

    public b2_2(Object c, int kind) {
        this.c = c;
        this.kind = kind;
    }

    /** A trace of an action of a traced type: source, target, trigger, type and its parameters. */
    @Override
    public TraceEvent buildTrace(String source, String target, String trigger, String actionType, Bundle params) {
        // c must hold a List here. Untraced types give null, and null params add no extra
        // attributes.
        if (!((List) c).contains(actionType)) {
            return null;
        }
        TraceEvent event = new TraceEvent();
        // setAttribute takes the value first and the attribute name second.
        event.setAttribute(source, "source");
        event.setAttribute(target, "target");
        event.setAttribute(actionType, "action_type");
        event.setAttribute(trigger, "trigger");
        if (params != null) {
            for (String key : params.keySet()) {
                // String.valueOf turns a null bundle value into "null".
                event.setAttribute(String.valueOf(params.get(key)), key);
            }
        }
        return event;
    }

    @Override
    public void reportValidationError(String source, String target, String trigger, String actionType,
            OtmlMultiValidationException exception) {
        // No params are passed, so only the four base attributes are set before the errors are
        // added.
        TraceEvent event = buildTrace(source, target, trigger, actionType, null);
        if (event != null) {
            for (OtmlValidationException error : exception.getErrors()) {
                // One attribute for each error; a null message becomes "null".
                event.addAttribute("validation_error", String.valueOf(error.getMessage()));
            }
            // Dispatched only when the action type is traced.
            OtmlApplication.getTraceManager().dispatch(event);
        }
    }
}
