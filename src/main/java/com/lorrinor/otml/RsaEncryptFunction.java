/*
 * Encrypts the op1 parameter's UTF-8 bytes with RSA under CipherUtils.publicKey using PKCS#1 v1.5
 * padding, and returns the ciphertext as a single Base64 line.
 */
package com.lorrinor.otml;

import android.util.Base64;

import app.action2.ActionParameter;
import com.lorrinor.otml.util.CipherUtils;

import java.security.SecureRandom;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;

public final class RsaEncryptFunction extends BaseFunction {

    public RsaEncryptFunction(final String name) {
        super(name);
    }

    @Override
    public String evaluate(final ActionParameter action, final LinkedHashMap<String, OtmlResolvedParameter> parameters, final OtmlActivity activity) {
        final OtmlResolvedParameter op1Param = parameters.get("op1");

        if (op1Param == null) {
            throw new IllegalArgumentException("Missing mandatory parameter [op1]");
        }
        else {
            final String message = op1Param.value;

            try {
                final byte[] messageBytes = message.getBytes("UTF-8");
                final SecureRandom random = CipherUtils.secureRandom;
                final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, CipherUtils.publicKey);
                return Base64.encodeToString(cipher.doFinal(messageBytes), Base64.NO_WRAP);
            }
            catch (final Exception e) {
                return "";
            }
        }
    }
}
