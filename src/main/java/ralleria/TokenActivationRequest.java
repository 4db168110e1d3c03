/*
 * Settable holder of activation inputs: PIN, username, security level, challenge bytes and a
 * payload string.
 */
package ralleria;

import androidx.activity.h0_2;

public final class TokenActivationRequest {
    public String pin;
    public String username;
    public int securityLevel;
    public byte[] activationChallenge;
    public String activationPayload;

    @Override
    public String toString() {
        // The PIN is shown, while the payload is printed as the literal null whatever it holds.
        return "MtTokenActivationRequest [pin=" + pin + ", username=" + username + ", securityLevel=" + h0_2.o(securityLevel) + ", activationChallenge="
                + h0_2.p0(activationChallenge) + ", activationPayload=" + null + ", userSequenceId=0]";
    }
}
