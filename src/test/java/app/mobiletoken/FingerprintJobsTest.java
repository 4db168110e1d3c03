package app.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrinor.otml.OtmlActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TokenServer;

/**
 * Each fingerprint job from the sample fingerprint screen (stubs/content/maps/fingerprint.xml),
 * through MainActivity's fingerprint controller, the host's sensor and keystore, and the token
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintJobsTest extends TokenScreens {

    /** Activates a new user with touch id from the fingerprint screen; the stand-in's token. */
    private TokenServer.Token activateWithFingerprint() throws Exception {
        // A new user per call keeps the match on the user name below unique across tests.
        String user = newUser("active");
        host.tap("Impronta");
        host.type("utente_impronta", user);
        host.tap("Attiva con impronta");
        shows("mt_activation_ok");
        for (TokenServer.Token token : server().tokens.values()) {
            if (token.user.equals(user)) {
                return token;
            }
        }
        throw new AssertionError("no token for " + user);
    }

    /** Sends the fingerprint label's code to the bank's check and returns its verdict. */
    private String check() throws Exception {
        // The verdict is the text right after the title "Il server dice"; the texts are read
        // before back() leaves the screen.
        host.tap("Verifica codice con impronta");
        host.waitForText("Il server dice", 15000);
        List<String> texts = host.visibleTexts();
        host.back();
        return texts.get(texts.indexOf("Il server dice") + 1);
    }

    private String method() throws Exception {
        host.tap("Stato");
        host.waitForText("Stato del token", 10000);
        List<String> texts = host.visibleTexts();
        host.back();
        // The method is the text right after the title "Metodo".
        return texts.get(texts.indexOf("Metodo") + 1);
    }

    @Test
    public void touchIdActivationKeepsTheAppsOwnPinUnderTheFingerprintKey() throws Exception {
        TokenServer.Token token = activateWithFingerprint();

        assertEquals("active", token.status);
        // Touch id activation types no PIN, yet the token still holds a six-digit one.
        assertTrue(token.pin().matches("[0-9]{6}"));
        assertEquals("touchid", method());
        File dir = RuntimeEnvironment.getApplication().getDir("rsh_mt0", 0);
        assertTrue(new File(dir, "3eir.bin").isFile() && new File(dir, "Ait8.bin").isFile());
    }

    @Test
    public void pinChangeMovesBetweenSmartCodeAndTouchId() throws Exception {
        TokenServer.Token token = activateWithFingerprint();

        // Leaving touch id for the PIN still needs the finger to unlock the current key.
        host.type("nuovo_pin_impronta", "739104");
        host.tap("Passa al PIN");
        host.finger("ok");
        shows("mt_changepin_ok");
        assertEquals("739104", token.pin());
        assertEquals("smartcode", method());

        host.type("pin_impronta", "739104");
        host.tap("Passa all'impronta");
        // Going back to touch id replaces the typed PIN and is acknowledged; both are waited for,
        // as they arrive after the tap.
        until(() -> !"739104".equals(token.pin()) && token.acknowledged);
        assertEquals("touchid", method());
        host.tap("Genera codice con impronta");
        host.finger("ok");
        shows("generation_success");
        assertEquals("accettato", check());
    }

    @Test
    public void theFingerGeneratesACodeTheServerAccepts() throws Exception {
        activateWithFingerprint();

        host.tap("Genera codice con impronta");
        host.finger("ok");
        shows("generation_success");

        assertEquals("accettato", check());
    }

    @Test
    public void theFingerUnlocksTheDeepSync() throws Exception {
        TokenServer.Token token = activateWithFingerprint();
        // The challenges id is taken before the sync; a new id together with the acknowledgement
        // marks the deep sync as done.
        String first = token.challengesId;

        host.tap("Sincronizza con impronta");
        host.finger("ok");

        until(() -> token.acknowledged && !first.equals(token.challengesId));
        shows("mt_sync_success");
    }

    @Test
    public void anUnrecognisedFingerShowsItsMessageAndTheNextTryCounts() throws Exception {
        activateWithFingerprint();
        host.tap("Genera codice con impronta");

        // An unrecognised finger leaves the prompt open, so the next finger still answers the same
        // request.
        host.finger("bad");
        assertTrue(host.visibleTexts().contains("Not recognized"));
        assertFalse(host.visibleTexts().contains("generation_success"));
        host.finger("ok");

        shows("generation_success");
        assertEquals("accettato", check());
    }

    @Test
    public void afterTheCountedErrorsTheDeviceCredentialUnlocksTheCode() throws Exception {
        activateWithFingerprint();
        host.tap("Genera codice con impronta");

        // Five failures are enough here to bring up the device credential screen.
        for (int i = 0; i < 5; i++) {
            host.finger("bad");
        }
        assertTrue(host.visibleTexts().contains("Enter your device PIN"));
        host.finger("ok");

        shows("generation_success");
        assertEquals("accettato", check());
    }

    @Test
    public void cancellingThePromptEndsTheRequest() throws Exception {
        activateWithFingerprint();
        host.tap("Genera codice con impronta");

        host.finger("cancel");

        shows("generation_failed_user_cancelled");
        // A cancelled request leaves the label without a code.
        assertNull(((OtpGenerator) ((OtmlActivity) host.top()).findComponentById("otp_impronta")).otp);
    }

    @Test
    public void aKeyInvalidatedByANewEnrolmentIsReported() throws Exception {
        activateWithFingerprint();
        // The count taken now limits the search to the traces this sync adds.
        int traces = server().traces.size();

        // A new enrolment invalidates the fingerprint key before the sync tries to use it.
        host.finger("enrol");
        host.tap("Sincronizza con impronta");

        shows("mt_sync_failed");
        // The trace may be uploaded after the trigger shows, so it is waited for.
        until(() -> {
            for (String trace : server().traces.subList(traces, server().traces.size())) {
                if (trace.contains("\"mt_event\":\"sync\"") && trace.contains("fingerprint_key_invalidated")) {
                    return true;
                }
            }
            return false;
        });
    }
}
