package app.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TokenServer;

/**
 * The token server's error codes as the app's ResponseStatusHandler maps them to triggers, and the
 * reply signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenErrorsTest extends TokenScreens {

    @Test
    public void refusedActivationsReachTheirTriggers() throws Exception {
        String[][] cases = {
            {"nessuno", "480215", "mt_activation_failed_username_not_valid"},
            {newUser("suspended"), "480215", "mt_suspended"},
            {newUser("disabled"), "480215", "mt_disabled"},
            {newUser("disabled_suspended"), "480215", "mt_disabled_suspended"},
            {newUser("blocked"), "480215", "mt_disabled_blocked"},
            {newUser("active"), "111111", "mt_failed_trivial_pin"},
            {newUser("active"), "121212", "mt_failed_multisequence_pin"},
            {newUser("active"), "48021", "mt_failed_pin_match_regex"},
            {newUser("active"), "112233", "mt_failed_pin_match_not_allowed_pins"},
        };
        for (String[] refused : cases) {
            host.type("utente", refused[0]);
            host.type("pin", refused[1]);
            host.tap("Attiva");
            shows(refused[2]);
        }
    }

    @Test
    public void refusedCallsOfAnActiveTokenReachTheirTriggers() throws Exception {
        activate("480215");

        host.type("nuovo_pin", "480215");
        host.tap("Cambia PIN");
        shows("mt_failed_pin_match_last_saved");
        // the token's files restored on another device
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0b1c2d3e4f506172");
        host.tap("Sincronizza");
        shows("generation_failed_mobile_token_broken");
    }

    @Test
    public void aReplyWithATamperedSignatureIsRefused() throws Exception {
        // a refusal whose signature does not hold is no answer of the server's
        server().spoilNextSignature = true;
        host.type("utente", newUser("blocked"));
        host.type("pin", "480215");
        host.tap("Attiva");
        shows("mt_activation_failed");
        assertFalse(host.visibleTexts().contains("mt_disabled_blocked"));

        TokenServer.Token token = activate("480215");
        String first = token.challengesId;

        server().spoilNextSignature = true;
        host.tap("Sincronizzazione profonda");
        shows("mt_sync_failed");

        // the server has moved to new challenges that the app did not take
        assertEquals(first, state().get("Sfide"));
        host.tap("Sincronizza");
        shows("generation_failed_mobile_token_broken");
    }
}
