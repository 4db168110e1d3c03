/*
 * Signing request built from a PIN, operation data, a dynamic challenge and a security level;
 * these four are fixed at construction, while four boolean flags stay settable.
 */
package ralleria;

import androidx.activity.h0_2;
import token.MobileTokenService;

import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class MobileTokenRequest {

    public final String pin;
    public final String datiOp;
    public final byte[] dynamicChallenge;
    public final int securityLevel;
    public boolean activationOtpSet;
    public boolean activationOtpUsed;
    public boolean syncRequest;
    public boolean signed;

    public MobileTokenRequest(
            String pin,
            String datiOp,
            byte[] dynamicChallenge,
            int securityLevel) {
        this.pin = pin;
        this.datiOp = datiOp;
        // A challenge that is not already 32 bytes goes through h0_2.p0 and h0_2.z, then to
        // deriveKey with a requested length of 32; a null or 32-byte challenge is kept as given.
        if (dynamicChallenge != null && dynamicChallenge.length != 32) {
            byte[] decoded = h0_2.z(h0_2.p0(dynamicChallenge));
            try {
                dynamicChallenge = MobileTokenService.deriveKey(decoded, null, 32);
            } catch (GeneralSecurityException ex) {
                throw new RuntimeException(ex);
            }
        }
        this.dynamicChallenge = dynamicChallenge;
        this.securityLevel = securityLevel;
    }

    @Override
    public String toString() {
        // The two activation flags are printed back to back with no separator, e.g. truefalse.
        return "MtSignRequest [pin=" + pin + ", datiOp=" + datiOp +
                ", dynamicChallenge=" + Arrays.toString(dynamicChallenge) +
                ", securityLevel=" + h0_2.o(securityLevel) +
                ", userSequenceId=0, activationOtp=" + activationOtpSet + ""+ activationOtpUsed +"]";
    }
}
