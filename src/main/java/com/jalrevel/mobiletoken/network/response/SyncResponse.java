/*
 * Reads a sync result from a verified and decrypted MtResponse: an optional list of base64
 * challenges with their id, and a required numeric status.
 */
package com.jalrevel.mobiletoken.network.response;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncResponse extends MtResponse {

    private static final long serialVersionUID = 1L;

    private byte[][] challenges;

    private String challengesId;

    private int status;

    public SyncResponse(final String res, final byte[] key, final byte[] iv) {
        super(res, key, iv);
        try {
            final JSONObject json = super.json;
            // optJSONArray returns null when "challenges" is missing, which leaves challenges and
            // challengesId null; "challenges_id" is required only when the array is present.
            final JSONArray jChallenges = json.optJSONArray("challenges");
            if (jChallenges != null) {
                this.challenges = new byte[jChallenges.length()][];
                for (int i = 0; i < this.challenges.length; i++) {
                    this.challenges[i] = Base64.decode(jChallenges.getString(i), Base64.NO_WRAP);
                }
                this.challengesId = json.getString("challenges_id");
            }
            // Status is required in every case and is parsed from a string, so "0" gives 0 and a
            // missing key throws.
            this.status = Integer.parseInt(json.getString("status"));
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

    public final int getStatus() {
        return this.status;
    }

    @Override
    public final String toString() {
        // Concatenating the array prints its type and identity hash, not the challenge bytes.
        return "SyncResponse [challenges=" + this.challenges + ", challengesId=" + this.challengesId + ", status="
                + this.status + "]";
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
