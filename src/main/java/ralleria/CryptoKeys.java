/*
 * Settable configuration: six endpoint strings, a server public key split into modulus and
 * exponent, a base key and IV, a QR code URL scheme and a salt. Every field is public and stays
 * null until assigned.
 */
package ralleria;

import androidx.activity.h0_2;

import java.math.BigInteger;

public final class CryptoKeys {
    public String activationEndpoint;
    public String confirmationEndpoint;
    public String changePinEndpoint;
    public String deepSyncEndpoint;
    public String simpleSyncEndpoint;
    public String tokenAckEndpoint;
    public BigInteger serverPublicKeyModulus;
    public BigInteger serverPublicKeyExponent;
    /**
     * baseKey and baseIv are read only by toString here, which passes each to h0_2.p0.
     */
    public byte[] baseKey;
    public byte[] baseIv;
    public String qrCodeUrlScheme;

    public String fingerprintSalt;

    @Override
    public String toString() {
        // The text includes every field, key and IV as well, shows userSequenceId as 0, gives
        // dynamicChallengeSalt no value and prints the seven fingerprint entries as the literal
        // null.
        return "MtConfiguration{userSequenceId=0, " +
                "activationEndpoint='" + activationEndpoint + '\'' +
                ", confirmationEndpoint='" + confirmationEndpoint + '\'' +
                ", changePinEndpoint='" + changePinEndpoint + '\'' +
                ", deepSyncEndpoint='" + deepSyncEndpoint + '\'' +
                ", simpleSyncEndpoint='" + simpleSyncEndpoint + '\'' +
                ", tokenAckEndpoint='" + tokenAckEndpoint + '\'' +
                ", serverPublicKeyModulus=" + serverPublicKeyModulus +
                ", serverPublicKeyExponent=" + serverPublicKeyExponent +
                ", baseKey=" + h0_2.p0(baseKey) +
                ", baseIv=" + h0_2.p0(baseIv) +
                ", qrCodeUrlScheme='" + qrCodeUrlScheme + '\'' +
                ", fingerprintSalt='" + fingerprintSalt + '\'' +
                ", dynamicChallengeSalt=" +
                ", fingerprintDialogTitle='" + null + '\'' +
                ", fingerprintUsePasscode='" + null + '\'' +
                ", fingerprintCancel='" + null + '\'' +
                ", fingerprintDescription='" + null + '\'' +
                ", fingerprintHint='" + null + '\'' +
                ", fingerprintNotRecognized='" + null + '\'' +
                ", fingerprintSuccess='" + null + '\'' +
                '}';
    }
}
