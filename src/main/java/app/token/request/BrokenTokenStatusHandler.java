/*
 * Handles token response statuses like ResponseStatusHandler, except that status 405 is reported
 * as a broken token instead of the base's wrong-PIN disable; every other code is passed to the
 * base.
 */
package app.token.request;

import com.jalrevel.mobiletoken.network.MtResponseException;
import com.lorrinor.otml.util.TriggerListener;
import app.mobiletoken.event.TraceEvent;

public final class BrokenTokenStatusHandler extends ResponseStatusHandler {

    @Override
    public final boolean handleHttpStatus(int statusLine, TriggerListener tokenGenerationHandler, TraceEvent traceEvent) {

        if (tokenGenerationHandler == null) tokenGenerationHandler = MtResponseException.sharedHelper;

        if (statusLine == 405) {
            tokenGenerationHandler.manageTrigger("generation_failed_mobile_token_broken");

            //Trace
            traceEvent.recordEvent("generation_failed_mobile_token_broken");
            return true;
        }

        // The listener is already non-null here, so the base's null fallback has no effect.
        return super.handleHttpStatus(statusLine, tokenGenerationHandler, traceEvent);
    }
}
