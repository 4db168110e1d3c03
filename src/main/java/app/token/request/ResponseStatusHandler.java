/*
 * Maps HTTP status codes from mobile-token calls to named outcomes. For each recognised code it
 * fires the name on the trigger listener, records the same name on the trace event and returns
 * true. Any other code returns false so the caller can handle it. Subclasses override
 * handleHttpStatus to remap single codes and delegate the rest here.
 */
package app.token.request;

import com.jalrevel.mobiletoken.network.MtResponseException;
import com.lorrinor.otml.util.TriggerListener;
import app.mobiletoken.event.TraceEvent;

public class ResponseStatusHandler {

    /**
     * A null listener is replaced by the shared helper, but traceEvent is used as given, so it
     * must be non-null whenever a code matches.
     */
    public boolean handleHttpStatus(int statusLine, TriggerListener tokenGenerationHandler, TraceEvent traceEvent) {

        if (tokenGenerationHandler == null) tokenGenerationHandler = MtResponseException.sharedHelper;

        // Several handled codes, such as 201 and 206 to 220, lie in the success range yet report a
        // failed or disabled token here, so a true return does not mean the call worked.
        if (statusLine == 402) {
            tokenGenerationHandler.manageTrigger("generation_failed_wrong_pin");

            //Trace
            traceEvent.recordEvent("generation_failed_wrong_pin");
            return true;

        } else if (statusLine == 207) {
            tokenGenerationHandler.manageTrigger("mt_suspended");
            //Trace
            traceEvent.recordEvent("mt_suspended");
            return true;

        } else if (statusLine == 206) {
            tokenGenerationHandler.manageTrigger("mt_disabled");
            //Trace
            traceEvent.recordEvent("mt_disabled");
            return true;

        } else if (statusLine == 405) {
            tokenGenerationHandler.manageTrigger("mt_disabled_wrong_pin");
            //Trace
            traceEvent.recordEvent("mt_disabled_wrong_pin");
            return true;

        } else if (statusLine == 410) {
            tokenGenerationHandler.manageTrigger("generation_failed_wrong_pin_last_attempt");
            //Trace
            traceEvent.recordEvent("generation_failed_wrong_pin_last_attempt");
            return true;

        } else if (statusLine == 404) {
            tokenGenerationHandler.manageTrigger("generation_failed_mobile_token_broken");
            //Trace
            traceEvent.recordEvent("generation_failed_mobile_token_broken");
            return true;

        } else if (statusLine == 201) {
            tokenGenerationHandler.manageTrigger("mt_failed_trivial_pin");
            //Trace
            traceEvent.recordEvent("mt_failed_trivial_pin");
            return true;

        } else if (statusLine == 302) {
            tokenGenerationHandler.manageTrigger("generation_failed_mobile_token_broken");
            //Trace
            traceEvent.recordEvent("generation_failed_mobile_token_broken");
            return true;

        } else if (statusLine == 408) {
            tokenGenerationHandler.manageTrigger("generation_failed_mobile_token_broken");
            //Trace
            traceEvent.recordEvent("generation_failed_mobile_token_broken");
            return true;

        } else if (statusLine == 212) {
            tokenGenerationHandler.manageTrigger("mt_activation_failed_username_not_valid");
            //Trace
            traceEvent.recordEvent("mt_activation_failed_username_not_valid");
            return true;

        } else if (statusLine == 215) {
            tokenGenerationHandler.manageTrigger("mt_disabled_suspended");
            //Trace
            traceEvent.recordEvent("mt_disabled_suspended");
            return true;

        } else if (statusLine == 216) {
            tokenGenerationHandler.manageTrigger("mt_disabled_blocked");
            //Trace
            traceEvent.recordEvent("mt_disabled_blocked");
            return true;

        } else if (statusLine == 217) {
            tokenGenerationHandler.manageTrigger("mt_failed_multisequence_pin");
            //Trace
            traceEvent.recordEvent("mt_failed_multisequence_pin");
            return true;

        } else if (statusLine == 218) {
            tokenGenerationHandler.manageTrigger("mt_failed_pin_match_regex");
            //Trace
            traceEvent.recordEvent("mt_failed_pin_match_regex");
            return true;

        } else if (statusLine == 219) {
            tokenGenerationHandler.manageTrigger("mt_failed_pin_match_not_allowed_pins");
            //Trace
            traceEvent.recordEvent("mt_failed_pin_match_not_allowed_pins");
            return true;

        } else if (statusLine == 220) {
            tokenGenerationHandler.manageTrigger("mt_failed_pin_match_last_saved");
            //Trace
            traceEvent.recordEvent("mt_failed_pin_match_last_saved");
            return true;
        }

        // Unrecognised codes, including plain 200, leave both the listener and the trace
        // untouched.
        return false;
    }
}
