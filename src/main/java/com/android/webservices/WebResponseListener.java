package com.android.webservices;

/**
 * Callback for the result of a web service call.
 */
public interface WebResponseListener {

	/**
	 * Receives the non-empty response string.
	 */
	public void onSuccess(String parsedData);
	
	/**
	 * Called when the response is null or empty.
	 */
	public void onFailed();
}
