/*
 * Extracts the result of a PIN change from a response that MtResponse has verified and decrypted:
 * a list of base64 challenges with their id, a numeric status and a checksum. Any missing key or
 * unparsable number leaves the constructor with its original exception type.
 */
package com.jalrevel.mobiletoken.network.response;

import android.util.Base64;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangePinResponse extends MtResponse {

    private static final long serialVersionUID = 1L;

    private byte[][] challenges;

    private int status;

    private int checksum;

    private String challengesId;

    public ChangePinResponse(final String response, final byte[] sessionKey, final byte[] transportKey) {
        super(response, sessionKey, transportKey);
        try {
            final JSONObject json = super.json;
            final JSONArray jsonChallenges = json.getJSONArray("challenges");
            this.challenges = new byte[jsonChallenges.length()][];
            for (int i = 0; i < this.challenges.length; i++) {
                this.challenges[i] = Base64.decode(jsonChallenges.getString(i), Base64.NO_WRAP);
            }
            this.challengesId = json.getString("challenges_id");
            // Status and checksum are read as strings and parsed as decimal ints, so "3" gives 3
            // and an empty or non-numeric value throws NumberFormatException.
            this.status = Integer.parseInt(json.getString("status"));
            this.checksum = Integer.parseInt(json.getString("checksum"));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    public final byte[][] getChallenges() {
        return this.challenges;
    }

    public final String getChallengesId() {
        return this.challengesId;
    }

    public final int getChecksum() {
        return this.checksum;
    }

    public final int getStatus() {
        return this.status;
    }

    @Override
    public final String toString() {
        // deepToString prints each challenge's bytes, for example [[1, 2], [3]], rather than array
        // identities.
        return "ChangePinResponse [challenges=" + Arrays.deepToString(this.challenges) + ", status=" + this.status
                + ", checksum=" + this.checksum + ", challengesId=" + this.challengesId + "]";
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
