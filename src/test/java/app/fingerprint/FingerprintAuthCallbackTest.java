package app.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricPrompt;

import com.jalrevel.mobiletoken.fingerprint.AuthType;
import com.jalrevel.mobiletoken.fingerprint.FingerprintException;
import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;

import it.fenlatec.AppHost;
import it.fenlatec.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowKeyguardManager;

/**
 * The prompt's errors as FingerprintAuthCallback takes them, on MainActivity's controller with the
 * prompt shown: which end the request, which fall back to the device credential (request 6069)
 * and which cancel it.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthCallbackTest {

    private final AppHost host = new AppHost();
    private final List<String> outcomes = new ArrayList<>();
    private FingerprintController controller;

    /**
     * Each outcome is recorded as text so a test compares the whole sequence; an authentication
     * records its AuthType name, e.g. "passcode" after the device credential.
     */
    private final FingerprintCallback caller = new FingerprintCallback() {
        @Override
        public void onError(FingerprintException exception) {
            outcomes.add("error " + exception.code);
        }

        @Override
        public void onCancel() {
            outcomes.add("cancel");
        }

        @Override
        public void onAuthenticated(AuthType authType, Cipher cipher) {
            outcomes.add(authType.name());
        }
    };

    @BeforeClass
    public static void serve() throws Exception {
        AppHost.serve(new File("stubs/content"));
    }

    @Before
    public void showPrompt() throws Exception {
        host.launch();
        host.waitForText("Fenlatec", 20000);
        controller = ((MainActivity) host.top()).getFingerprintController();
        // The key pair is created first because authenticate() builds its decrypt cipher from this
        // key.
        FingerprintKeys.createKeyPair(AuthType.fingerprint);
        authenticate();
    }

    @After
    public void stop() {
        host.close();
    }

    private void authenticate() throws Exception {
        controller.authenticate(FingerprintKeys.createDecryptCipher(AuthType.fingerprint), caller, "Conferma");
        // Gives the prompt time to show; the title check makes sure later errors land on a live
        // session.
        host.run(300);
        assertTrue(host.visibleTexts().contains("Conferma"));
    }

    private void error(int code) throws Exception {
        // authenticateCurrentSessionWithError needs an open prompt session, so every error follows
        // an authenticate().
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(code, "errore " + code);
        host.run(300);
    }

    private boolean credentialShown() {
        return host.visibleTexts().contains("Enter your device PIN");
    }

    @Test
    public void errorsBeforeAnyFailedAttemptAndUnknownErrorsEndTheRequest() throws Exception {
        // The first error ends the request, so a new prompt must be opened before the second one.
        error(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT);
        authenticate();
        error(BiometricPrompt.BIOMETRIC_ERROR_NO_SPACE);

        // 7 and 4 are the values of BIOMETRIC_ERROR_LOCKOUT and BIOMETRIC_ERROR_NO_SPACE.
        assertEquals(List.of("error 7", "error 4"), outcomes);
        assertFalse(credentialShown());
    }

    @Test
    public void aTimeoutAfterAFailedAttemptFallsBackToTheDeviceCredential() throws Exception {
        // The failed attempt first is what turns the later timeout into a fallback instead of an
        // error.
        host.finger("bad");
        error(BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT);
        assertTrue(credentialShown());
        // The fallback keeps the request open: nothing reaches the caller until the credential
        // answers.
        assertTrue(outcomes.isEmpty());

        host.finger("ok");
        assertEquals(List.of("passcode"), outcomes);
    }

    @Test
    public void theNegativeButtonFallsBackAtOnceAndALeftCredentialScreenCancels() throws Exception {
        error(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON);
        assertTrue(credentialShown());

        host.finger("cancel");
        assertEquals(List.of("cancel"), outcomes);
        // Leaving the credential screen also lets go of the caller.
        assertNull(controller.callback);
    }

    @Test
    public void withoutASecureLockScreenTheFallbacksAreErrors() throws Exception {
        ShadowKeyguardManager keyguard = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class));
        // A device that isn't secure has no credential to fall back to.
        keyguard.setIsDeviceSecure(false);

        host.finger("bad");
        error(BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT);
        authenticate();
        error(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON);

        // 3 and 13 are the values of BIOMETRIC_ERROR_TIMEOUT and BIOMETRIC_ERROR_NEGATIVE_BUTTON.
        assertEquals(List.of("error 3", "error 13"), outcomes);
        assertFalse(credentialShown());
        // without a cipher the device credential is asked for at once, and there is none to ask
        controller.authenticate(null, caller, "Conferma");
        host.run(300);
        assertEquals(List.of("error 3", "error 13", "cancel"), outcomes);
    }

    @Test
    public void theCancelAFallbackCausesIsNotTheUsers() throws Exception {
        // Dismissing the prompt for the fallback raises a cancel that the caller must not get;
        // suppressCancel is expected back to false once that cancel has passed.
        controller.fallbackToCredential("Conferma");
        host.run(300);
        assertTrue(outcomes.isEmpty());
        assertFalse(controller.suppressCancel);

        host.finger("ok");
        assertEquals(List.of("passcode"), outcomes);
    }
}
