/*
 * Parses a server reply envelope with a numeric code, an optional encrypted payload and a
 * signature, and decrypts the payload into json. It then verifies a SHA256withRSA signature
 * against the server public key built from ConfigHolder. Construction succeeds only when the
 * signature holds and the code is zero; otherwise it throws GeneralSecurityException or
 * MtResponseException. Subclasses run this constructor first and then read their fields from json,
 * so they only reach payloads that passed both checks.
 */
package com.jalrevel.mobiletoken.network.response;

import text.StringUtils;

import android.util.Base64;

import androidx.activity.h0_2;

import app.token.request.ResponseStatusHandler;

import com.jalrevel.mobiletoken.network.MtResponseException;
import com.lorrinor.otml.util.CipherUtils;

import ralleria.ConfigHolder;

import app.crypto.CryptoUtils;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

import org.json.JSONObject;

public class MtResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is not serialized and is null in a deserialized object.
     */
    public transient final JSONObject json;

    /**
     * Runs inside this constructor, before any subclass field is set, so an override must not read
     * subclass state.
     */
    public ResponseStatusHandler createErrorHandlingStrategy() {
        return new ResponseStatusHandler();
    }

    public MtResponse(final String response, final byte[] key, final byte[] iv) {
        try {
            final JSONObject json = new JSONObject(response);
            final int code = Integer.parseInt(json.getString("code"));
            // optString yields an empty string when "res" is absent, which selects the empty-json
            // branch below; "code" and "sign" are required.
            final String jsonBase64Encoded = json.optString("res");
            final byte[] signature = Base64.decode(json.getString("sign"), Base64.NO_WRAP);
            if (StringUtils.isNotEmpty(jsonBase64Encoded)) {
                final byte[] jsonCipherText = Base64.decode(jsonBase64Encoded, Base64.NO_WRAP);
                final byte[] resJSON = CipherUtils.decrypt(jsonCipherText, key, iv);
                this.json = new JSONObject(h0_2.R(resJSON));
            } else {
                this.json = new JSONObject();
            }
            // The signed text is the base64 payload, a bar and the code, or just the code when
            // there is no payload: res "QUJD" with code 0 gives "QUJD|0", and no res with code 7
            // gives "7".
            final String dataToSign = (StringUtils.isNotEmpty(jsonBase64Encoded) ? jsonBase64Encoded
                    + '|' : "") + code;
            final PublicKey serverKey = CryptoUtils.createPublicKey(ConfigHolder.keys.serverPublicKeyModulus,
                    ConfigHolder.keys.serverPublicKeyExponent);
            final Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initVerify(serverKey);
            sig.update(h0_2.z(dataToSign));
            final boolean sigOK = sig.verify(signature);
            // Bad signature fails construction, so callers never receive an unverified success or
            // error response.
            if (!sigOK) {
                throw new GeneralSecurityException("Response signature verification failed");
            }
            // An error code counts only once the signature over it has been verified.
            if (code != 0) {
                throw new MtResponseException(code, createErrorHandlingStrategy());
            }
        } catch (Exception e) {
            // Any failure, including the two exceptions thrown above, leaves with its original
            // type.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
