/*
 * Runs one HTTP request on a background thread with AsyncTask and delivers the response string to
 * a WebResponseListener on the UI thread, optionally behind a progress dialog. doInBackground uses
 * GET on the stored URL. For other types it builds a POST from the WebServiceData, sending its
 * data as the body when non-empty and otherwise its params. Unlike WebServiceManager, it has no
 * url1 routing and adds a constructor that sets the URL, context and dialog flag together.
 */
package com.android.webservices;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dorvevik.widget.CustomDialogManager;
import com.utils.HelperHttp;

@SuppressLint("DefaultLocale")
public class WebServiceManagerLocal extends AsyncTask<WebServiceData, Integer, String> {

	public static final String TAG = WebServiceManagerLocal.class.getSimpleName();

	public enum REQUEST_TYPE {
		GET, POST
	}

	private WebResponseListener mListener;
	private String url = "";
	private REQUEST_TYPE requestType;
	boolean showProgressDialog = true;
	Context context;
	Dialog dialog;

	public WebServiceManagerLocal(Context context) {
		this.context = context;
		showProgressDialog = true;
	}

	public WebServiceManagerLocal(Context context, boolean showProgressDialog) {
		this.context = context;
		this.showProgressDialog = showProgressDialog;
	}

	public WebServiceManagerLocal(REQUEST_TYPE requestType) {
		this.requestType = requestType;
	}

	public WebServiceManagerLocal(String url) {
		requestType = REQUEST_TYPE.GET;
		this.url = "https://shop.example/webservices/" + url;
	}
	
	/**
	 * GET request with the URL prefixed and the dialog chosen by the caller; this is the only
	 * constructor here that sets both the URL and the context.
	 */
	public WebServiceManagerLocal(String url,Context c,boolean showProgressDialog) {
		requestType = REQUEST_TYPE.GET;
		this.url = "https://shop.example/webservices/" + url;
		context = c;
		this.showProgressDialog=showProgressDialog;
	}

	public void setRequestType(REQUEST_TYPE requestType) {
		this.requestType = requestType;
	}

	public void setWebResponseListener(WebResponseListener listener) {
		this.mListener = listener;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = "https://shop.example/webservices/" + url;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Unlike WebServiceManager, context is not checked here, so a dialog is requested whenever
		// the flag is true.
		if (showProgressDialog)
			dialog = CustomDialogManager.showProgressDialog(context);
	}

	@Override
	protected String doInBackground(WebServiceData... params) {
		String resultString = null;

		// A null requestType, left by the context-only constructors, falls to the POST branch,
		// which reads params[0].
		if (requestType == REQUEST_TYPE.GET)
			resultString = HelperHttp.getJSONResponseFromURL(url, null);
		else {

			WebServiceData webServiceData = params[0];

			// Non-empty data goes as the body to the WebServiceData's url; otherwise its params
			// are posted to that url.
			if (!TextUtils.isEmpty(webServiceData.getData())) {
				resultString = HelperHttp.getJSONResponse(
										"https://shop.example/webservices/"
												+ webServiceData.getUrl(),
										webServiceData.getData());
			}
			else
				resultString = HelperHttp.getJSONResponseFromPOSTURL(
										"https://shop.example/webservices/"
												+ webServiceData.getUrl(),
										webServiceData.getParams());
		}
		return resultString;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null or empty result calls onFailed. The listener must be set before execute, and the
		// dialog is closed only after the callback returns.
		if (TextUtils.isEmpty(result))
			mListener.onFailed();
		else
			mListener.onSuccess(result);
		if (showProgressDialog) {
			if (dialog != null)
				dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.d("TAG", "onProgressUpdate");
		super.onProgressUpdate(values);
	}

}
