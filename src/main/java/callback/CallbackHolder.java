package callback;

import app.mobiletoken.event.TraceEvent;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.util.TriggerListener;

/**
 * What the activation requests need to report back: the trigger listener (may be null), the
 * activation trace, the PIN and auth method for the completion step, and the resolver whose
 * activity runs it.
 */
public final class CallbackHolder {
    /**
     * Null when no trigger listener is given, so check it before calling.
     */
    public final TriggerListener tokenRequestCallback;
    public final TraceEvent trace;
    public final String pin;
    public final String authMethod;
    public final OtmlParameterResolver resolver;

    /**
     * References are stored as given, and the fields cannot be reassigned afterwards.
     */
    public CallbackHolder(TriggerListener tokenRequestCallback, TraceEvent trace, String pin, String authMethod, OtmlParameterResolver resolver) {
        this.tokenRequestCallback = tokenRequestCallback;
        this.trace = trace;
        this.pin = pin;
        this.authMethod = authMethod;
        this.resolver = resolver;
    }
}
