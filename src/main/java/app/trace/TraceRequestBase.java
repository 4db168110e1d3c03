package app.trace;

import com.lorrinor.otml.util.CipherUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads stored traces to one endpoint; the one-off AES key and IV of each upload are encrypted
 * with RSA (PKCS#1) under the OTML server key.
 */
public class TraceRequestBase {

	public final String url;

	public TraceRequestBase(String url) {
		this.url = url;
	}

	public byte[] encrypt(byte[] bytes) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// PKCS#1 v1.5 padding limits the input to the key size minus 11 bytes; for example, 245
		// bytes with a 2048-bit key.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, CipherUtils.publicKey);
		return cipher.doFinal(bytes);
	}

	/**
	 * Posts one batch as {"traces": [trace, ...]}; a failed post throws, so the stored files stay
	 * for the next flush.
	 */
	public void send(List traces) throws JSONException, UnsupportedEncodingException {
		JSONArray array = new JSONArray();
		for (Object trace : traces) {
			// Each stored trace must be UTF-8 JSON, and one bad trace throws JSONException and
			// stops the whole batch.
			array.put(new JSONObject(new String(((PersistedTrace) trace).trace, "UTF-8")));
		}
		JSONObject payload = new JSONObject();
		payload.put("traces", array);
		new EncryptedTraceRequest(this, url, payload).fetch();
	}

}
