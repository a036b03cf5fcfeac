/*
 * Runs one HTTP request off the UI thread through AsyncTask and hands the response text to a
 * WebResponseListener on the UI thread. onPreExecute may show a progress dialog. doInBackground
 * picks a GET, a JSON-body POST or a parameter POST through HelperHttp. onPostExecute reports
 * success or failure, then dismisses the dialog. The listener and request type must be set before
 * execute.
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
public class WebServiceManager extends AsyncTask<WebServiceData, Integer, String> {

	public static final String TAG = WebServiceManager.class.getSimpleName();

	public enum REQUEST_TYPE {
		GET, POST
	}

	private WebResponseListener mListener;
	private String url = "";
	private String url1 = "";
	private REQUEST_TYPE requestType;
	boolean showProgressDialog = true;
	Context context;
	Dialog dialog;

	/**
	 * Leaves requestType null, which doInBackground treats as a POST, so execute must then be
	 * given a WebServiceData.
	 */
	public WebServiceManager(Context context) {
		this.context = context;
		showProgressDialog = true;
	}

	public WebServiceManager(Context context, boolean showProgressDialog) {
		this.context = context;
		this.showProgressDialog = showProgressDialog;
	}

	/**
	 * No context is set here, so onPreExecute shows no dialog even though showProgressDialog stays
	 * true.
	 */
	public WebServiceManager(REQUEST_TYPE requestType) {
		this.requestType = requestType;
	}

	/**
	 * Prefixes the fixed service base address and selects GET. For example, "login" becomes that
	 * base followed by login.
	 */
	public WebServiceManager(String url) {
		requestType = REQUEST_TYPE.GET;
		this.url = "https://shop.example/webservices/" + url;
	}

	public String getUrl1() {
		return url1;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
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

	/**
	 * Prefixes the base again, so passing getUrl() back in would double it.
	 */
	public void setUrl(String url) {
		this.url = "https://shop.example/webservices/" + url;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgressDialog && context != null)
			dialog = CustomDialogManager.showProgressDialog(context);
	}

	@Override
	protected String doInBackground(WebServiceData... params) {
		String resultString = null;

		// Any type other than GET, including null, takes the POST branch and reads params[0]; with
		// no argument, that index throws.
		if (requestType == REQUEST_TYPE.GET)
			resultString = HelperHttp.getJSONResponseFromURL(url, null);
		else {

			WebServiceData webServiceData = params[0];

			// A non-empty data string is posted as the body, to the WebServiceData's url1 when
			// that is non-empty and otherwise to its url. An empty or null data string sends its
			// params instead.
			if (!TextUtils.isEmpty(webServiceData.getData())) {
				if (!TextUtils.isEmpty(webServiceData.getUrl1())) {
					resultString = HelperHttp.getJSONResponse(
							"https://shop.example/webservices/"
									+ webServiceData.getUrl1(),
							webServiceData.getData());
				}
				else {
					resultString = HelperHttp.getJSONResponse(
							"https://shop.example/webservices/"
									+ webServiceData.getUrl(), webServiceData.getData());
				}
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
		// A null or empty response counts as failure. mListener is called without a null check, so
		// it must be set before execute. The dialog is dismissed only after the callback returns.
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
