/*
 * Reads the activation payload from a response that MtResponse has already verified and decrypted.
 * The payload holds a big-integer modulus and exponent, base64 challenge and seed lists, a
 * sequence seed, a stored key, an activation id, a dynamic challenge and a checksum. Every key is
 * read with a get method, so a missing or malformed entry throws and no object is built. Only the
 * non-transient fields are written by Java serialization; after deserialization challengesId,
 * checksum and challenges hold null or 0.
 */
package com.jalrevel.mobiletoken.network.response;

import android.util.Base64;

import androidx.activity.h0_2;

import java.io.Serializable;
import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivationResponse extends MtResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigInteger privateModulus;

    private BigInteger privateExponent;

    private byte[] storedKey;

    private byte[] sequenceSeed;

    private byte[][] seeds;

    private String activationId;

    private byte[] dynamicChallenge;

    public transient final String challengesId;

    public transient final int checksum;

    public transient final byte[][] challenges;

    public ActivationResponse(final String response, final byte[] sessionKey, final byte[] transportKey) {
        super(response, sessionKey, transportKey);
        try {
            final JSONObject json = super.json;
            // The modulus and exponent arrive as decimal strings, so "65537" becomes the value
            // 65537, and a non-digit character throws NumberFormatException.
            this.privateModulus = new BigInteger(json.getString("modulus"));
            this.privateExponent = new BigInteger(json.getString("exponent"));
            final JSONArray jsonChallenges = json.getJSONArray("challenges");
            this.challenges = new byte[jsonChallenges.length()][];
            for (int i = 0; i < this.challenges.length; i++) {
                // Each array entry is decoded on its own, with NO_WRAP for single-line base64, so
                // an empty JSON array yields a zero-length outer array.
                this.challenges[i] = Base64.decode(jsonChallenges.getString(i), Base64.NO_WRAP);
            }
            this.challengesId = json.getString("challenges_id");
            final JSONArray jsonSeeds = json.getJSONArray("seeds");
            this.seeds = new byte[jsonSeeds.length()][];
            for (int i = 0; i < this.seeds.length; i++) {
                this.seeds[i] = Base64.decode(jsonSeeds.getString(i), Base64.NO_WRAP);
            }
            this.sequenceSeed = Base64.decode(json.getString("sequenceSeed"), Base64.NO_WRAP);
            this.storedKey = Base64.decode(json.getString("storedKey"), Base64.NO_WRAP);
            this.activationId = json.getString("activationID");
            // The "dc" string is passed through h0_2.z as it stands.
            this.dynamicChallenge = h0_2.z(json.getString("dc"));
            this.checksum = Integer.parseInt(json.getString("checksum"));
        } catch (Exception e) {
            this.privateModulus = null;
            this.privateExponent = null;
            this.storedKey = null;
            this.sequenceSeed = null;
            this.seeds = null;
            this.activationId = null;
            this.dynamicChallenge = null;
            throw sneakyThrow(e);
        }
    }

    public final String getActivationId() {
        return this.activationId;
    }

    public final byte[] getDynamicChallenge() {
        return this.dynamicChallenge;
    }

    public final BigInteger getPrivateExponent() {
        return this.privateExponent;
    }

    public final BigInteger getPrivateModulus() {
        return this.privateModulus;
    }

    /**
     * Returns the array held by this object itself, so writes through it change this response's
     * seeds.
     */
    public final byte[][] getSeeds() {
        return this.seeds;
    }

    public final byte[] getStoredKey() {
        return this.storedKey;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
