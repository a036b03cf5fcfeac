/*
 * Plain holder that a screen fills and WebServiceManager reads. NotificationActivity, for one,
 * sets only url and params and leaves url1 and data null.
 */
package com.android.webservices;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One request for WebServiceManager: a path under the service address (url, or url1 when set), and
 * either a text body (data) or form fields (params).
 */
public class WebServiceData {

	private String url;
	private String url1;
	private String data;
	/**
	 * The caller's list is stored by reference, so later changes to it show through.
	 */
	private List<NameValuePair> params;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl1() {
		return url1;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}
}
