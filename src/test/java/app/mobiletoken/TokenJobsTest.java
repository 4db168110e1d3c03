package app.mobiletoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrinor.otml.OtmlActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TokenServer;
import token.MobileTokenService;

/**
 * Each token job from the sample token screens, against the token stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenJobsTest extends TokenScreens {

    /**
     * The code the label's OtpGenerator holds; null before any code is generated.
     */
    private String code(String labelId) {
        return ((OtpGenerator) ((OtmlActivity) host.top()).findComponentById(labelId)).otp;
    }

    /** Sends the code of the label to the bank's check and returns its verdict. */
    private String check(String button) throws Exception {
        host.tap(button);
        host.waitForText("Il server dice", 15000);
        List<String> texts = host.visibleTexts();
        host.back();
        return texts.get(texts.indexOf("Il server dice") + 1);
    }

    @Test
    public void activationTakesBothStepsAndKeepsTheSecretEncrypted() throws Exception {
        TokenServer.Token token = activate("480215");

        assertEquals("active", token.status);
        assertTrue(MobileTokenService.isActive());
        byte[] stored = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getDir("rsh_mt0", 0), "acre.bin").toPath());
        // ISO_8859_1 maps every byte to one char, so the plain activation id can be searched for
        // in binary data.
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains(token.activationId));
    }

    @Test
    public void codesOfEachLevelAreAcceptedByTheServer() throws Exception {
        activate("480215");
        host.tap("Codici");
        host.type("pin_codice", "480215");

        // The kind is the assertion message, so a failure names the level.
        for (String kind : new String[] {"con PIN", "a tempo", "con sfida"}) {
            host.tap("Genera codice " + kind);
            assertEquals(kind, "accettato", check("Verifica codice " + kind));
        }
    }

    @Test
    public void halfTheChallengesUsedRunsADeepSyncBeforeTheCode() throws Exception {
        TokenServer.Token token = activate("480215");
        String first = token.challengesId;
        host.tap("Codici");
        host.type("pin_codice", "480215");

        // With 8 challenges, three codes leave the challenges as they are; the fourth reaches half
        // of them used and starts the deep sync.
        for (int i = 0; i < 3; i++) {
            host.tap("Genera codice con PIN");
        }
        assertEquals(first, token.challengesId);
        // The third code is kept to tell the fourth, generated after the sync, apart from it.
        String third = code("otp_p");
        host.tap("Genera codice con PIN");
        shows("generation_performing_auto_deep_sync");
        until(() -> token.acknowledged && !first.equals(token.challengesId) && !third.equals(code("otp_p")));
        assertEquals("accettato", check("Verifica codice con PIN"));
    }

    @Test
    public void signingAnOperationGivesACodeTheServerAccepts() throws Exception {
        activate("480215");
        host.tap("Codici");

        assertEquals("accettato", check("Firma operazione"));
    }

    @Test
    public void simpleSyncKeepsTheChallengesAndDeepSyncAcknowledgesNewOnes() throws Exception {
        TokenServer.Token token = activate("480215");
        String first = token.challengesId;

        host.tap("Sincronizza");
        shows("mt_sync_success");
        assertEquals(first, token.challengesId);
        host.tap("Sincronizzazione profonda");
        until(() -> token.acknowledged && !first.equals(token.challengesId));

        // The state screen must show the server's new challenges id.
        assertEquals(token.challengesId, state().get("Sfide"));
    }

    @Test
    public void aChangedPinTakesThePlaceOfTheOldOne() throws Exception {
        TokenServer.Token token = activate("480215");

        host.type("nuovo_pin", "739104");
        host.tap("Cambia PIN");
        shows("mt_changepin_ok");
        assertEquals("739104", token.pin());
        assertTrue(token.acknowledged);

        host.tap("Codici");
        // The old PIN must now fail.
        host.type("pin_codice", "480215");
        host.tap("Genera codice con PIN");
        shows("generation_failed_wrong_pin");
        host.type("pin_codice", "739104");
        host.tap("Genera codice con PIN");
        assertEquals("accettato", check("Verifica codice con PIN"));
    }

    @Test
    public void resetKeepsOnlyTheActivationIdAndDeepResetNothing() throws Exception {
        TokenServer.Token token = activate("480215");

        host.tap("Reset");
        shows("mt_reset_success");
        Map<String, String> reset = state();
        host.tap("Reset profondo");
        Map<String, String> deepReset = state();

        assertEquals("false", reset.get("Attivo"));
        // "-" is how the state screen shows an empty value.
        assertEquals("-", reset.get("Attivazione"));
        assertEquals(token.activationId, reset.get("Attivazione precedente"));
        assertEquals("-", deepReset.get("Attivazione precedente"));
    }

    @Test
    public void theStatusSetFromTheScreenDecidesWhetherTheTokenIsActive() throws Exception {
        activate("480215");

        // Status "1" makes the token inactive and "2" active again.
        host.type("nuovo_stato", "1");
        host.tap("Imposta stato");
        shows("mt_set_status_success");
        assertEquals("false", state().get("Attivo"));
        host.type("nuovo_stato", "2");
        host.tap("Imposta stato");
        assertEquals("true", state().get("Attivo"));
    }

    @Test
    public void wrongPinsCountDownToTheBlockedToken() throws Exception {
        TokenServer.Token token = activate("480215");
        // PINs that pass the app's own checksum check reach the server; the others stop on the device
        List<String> passing = new ArrayList<>();
        String stopped = null;
        // Counts up from 000000 until three PINs pass the device check, skipping the real PIN,
        // which would be accepted.
        for (int i = 0; passing.size() < 3; i++) {
            String pin = String.format("%06d", i);
            if (pin.equals("480215")) {
                continue;
            }
            try {
                MobileTokenService.verifySmartCode(pin);
                passing.add(pin);
            } catch (com.jalrevel.mobiletoken.util.MtWrongPinException e) {
                // Only the first PIN stopped on the device is kept.
                stopped = stopped == null ? pin : stopped;
            }
        }

        host.type("pin", stopped);
        host.tap("Sincronizzazione profonda");
        shows("generation_failed_wrong_pin");
        // A PIN stopped on the device never reaches the server, so its count stays 0.
        assertEquals(0, token.wrongPins);
        host.tap("Sincronizza");
        // The simple sync shows the token still working before the server's count starts.
        shows("mt_sync_success");
        // The three wrong PINs the server sees: the first is wrong, the second the last attempt,
        // the third disables the token.
        String[] triggers = {"generation_failed_wrong_pin", "generation_failed_wrong_pin_last_attempt", "mt_disabled_wrong_pin"};
        for (int i = 0; i < 3; i++) {
            host.type("pin", passing.get(i));
            host.tap("Sincronizzazione profonda");
            shows(triggers[i]);
        }
        host.tap("Sincronizza");
        shows("mt_disabled_blocked");
    }

    @Test
    public void tokenAndDeviceStateShowOnTheStateScreen() throws Exception {
        Map<String, String> none = state();
        TokenServer.Token token = activate("480215");
        Map<String, String> active = state();
        host.tap("Codici");
        // the last of the 8 challenges stays for the sync
        for (int i = 0; i < 7; i++) {
            host.tap("Genera codice a tempo");
        }
        // state() taps "Stato" on the token screen, so it has to be shown again first.
        host.back();
        Map<String, String> exhausted = state();

        assertEquals("false", none.get("Attivo"));
        assertEquals("-", none.get("Attivazione"));
        assertEquals("smartcode", none.get("Metodo"));
        assertEquals("false", none.get("NFC presente"));
        assertEquals("passcode", none.get("Protezione"));
        assertEquals("true", active.get("Attivo"));
        assertEquals(token.activationId, active.get("Attivazione"));
        assertEquals(token.challengesId, active.get("Sfide"));
        assertEquals("false", active.get("Codici esauriti"));
        assertEquals("true", exhausted.get("Codici esauriti"));
    }
}
