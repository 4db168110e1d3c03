/*
 * Pairs a URL with a cipher for the key and IV and with the JSON payload that BaseTraceRequest
 * encrypts and posts.
 */
package app.trace;

import app.trace.TraceRequestBase;

import org.json.JSONObject;

public final class EncryptedTraceRequest extends BaseTraceRequest {

	public final TraceRequestBase cipher;
	public final JSONObject payload;

	public EncryptedTraceRequest(TraceRequestBase traceRequestBase, String url, JSONObject payload) {
		super(url);
		this.cipher = traceRequestBase;
		this.payload = payload;
	}

}
