/*
 * Sends one SOAP call through Volley. The constructor fixes POST, the url and one listener for
 * both success and error. The overrides supply the XML content type, the UTF-8 body and the
 * SOAPAction header. init() puts the request on a queue that every instance shares.
 */
package com.android.webservices;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

/**
 * A SOAP POST: the XML body goes to url with the given SOAPAction header, and the answer's text
 * reaches the listener on the UI thread. init() sends it.
 */
public class VollyCustomRequest extends StringRequest {

	private static RequestQueue requestQueue;

	private final String body;
	private final String soapAction;

	public VollyCustomRequest(String url, String body, String soapAction, VollyResponseListener listener) {
		super(Method.POST, url, listener, listener);
		this.body = body;
		this.soapAction = soapAction;
	}

	public void init() {
		// The queue is built and started on first use only. It has no response cache, so each call
		// goes to the network.
		if (requestQueue == null) {
			requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
			requestQueue.start();
		}
		requestQueue.add(this);
	}

	@Override
	public String getBodyContentType() {
		return "text/xml; charset=utf-8";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			return body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform's default charset if UTF-8 is refused.
			return body.getBytes();
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("SOAPAction", soapAction);
		return headers;
	}
}
