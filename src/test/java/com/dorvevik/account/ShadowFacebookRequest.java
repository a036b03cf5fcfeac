package com.dorvevik.account;

import com.facebook.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Facebook SDK opens every Graph connection in chunked streaming mode, which Android's
 * HttpURLConnection ignores on a GET but the host JVM's refuses ("cannot write to a URLConnection
 * if doOutput=false"). Under this shadow the SDK opens its connections as it does, less that mode.
 */
@Implements(value = Request.class, isInAndroidSdk = false)
public class ShadowFacebookRequest {

	@Implementation
	protected static HttpURLConnection createConnection(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("User-Agent", "FBAndroidSDK");
		connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
		return connection;
	}
}
