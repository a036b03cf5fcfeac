/*
 * Abstract Volley callback that joins the String success listener and the error listener;
 * subclasses implement both.
 */
package com.android.webservices;

import com.android.volley.Response;

public abstract class VollyResponseListener implements Response.Listener<String>, Response.ErrorListener {
}
