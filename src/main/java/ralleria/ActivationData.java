/*
 * Holder with final fields for an activation call: one-time password, challenge, two ids, PIN,
 * timestamp and an extra string.
 */
package ralleria;

public final class ActivationData {

    public final String otp;
    public final String challenge;
    public final String challengesId;
    public final String activationId;
    public final String pin;
    public final long timestamp;
    public final String extraData;


    public ActivationData(
            String otp,
            String challenge,
            String challengesId,
            String activationId,
            String pin,
            long timestamp,
            String userObject) {

        this.otp = otp;
        this.challenge = challenge;
        this.challengesId = challengesId;
        this.activationId = activationId;
        this.pin = pin;
        this.timestamp = timestamp;
        // The userObject argument is kept as extraData.
        this.extraData = userObject;
    }

    @Override
    public String toString() {
        // The text shows userSequenceId as the constant 0, prints PIN and one-time password as
        // they are, and leaves extraData out.
        return "MtSyncRequest [userSequenceId=0" +
                ", otp=" + otp +
                ", challenge=" + challenge +
                ", activationId=" + activationId +
                ", pin=" + pin +
                ", timestamp=" + timestamp +
                ", challenges_id=" + challengesId+ "]";
    }

}
