package ralleria;

import androidx.activity.h0_2;
import com.google.common.base.c_2;

import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class MobileTokenRequest {

    public final String pin;
    public final String datiOp;
    public final byte[] dynamicChallenge;
    public final int securityLevel;
    public boolean activationOtpSet;
    public boolean activationOtpUsed;

    public MobileTokenRequest(
            String pin,
            String datiOp,
            byte[] dynamicChallenge,
            int securityLevel) {
        this.pin = pin;
        this.datiOp = datiOp;
        if (dynamicChallenge != null && dynamicChallenge.length != 32) {
            byte[] decoded = h0_2.z(h0_2.p0(dynamicChallenge));
            try {
                dynamicChallenge = c_2.e(decoded, null, 32);
            } catch (GeneralSecurityException ex) {
                throw new RuntimeException(ex);
            }
        }
        this.dynamicChallenge = dynamicChallenge;
        this.securityLevel = securityLevel;
    }

    @Override
    public String toString() {
        return "MtSignRequest [pin=" + pin + ", datiOp=" + datiOp +
                ", dynamicChallenge=" + Arrays.toString(dynamicChallenge) +
                ", securityLevel=" + h0_2.o(securityLevel) +
                ", userSequenceId=0, activationOtp=" + activationOtpSet + ""+ activationOtpUsed +"]";
    }
}
