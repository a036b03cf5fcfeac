/*
 * Sends HTTP calls over HttpURLConnection in four shapes: GET with a query, url-encoded form POST,
 * JSON POST and multipart upload. Every call goes through open, which sets the method and
 * timeouts, and then read, which turns the answer body into UTF-8 text and always disconnects. The
 * public methods catch every exception, print it and return null. A bad address, a network failure
 * and an error status therefore look the same to callers. isNetworkAvailable lets a caller check
 * connectivity first, and showNoInternetDialog passes the warning on to DialogManager.
 */
package com.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Plain HTTP calls over HttpURLConnection. Each returns the answer's text, or null when the call
 * fails (no connection, or a status of 400 and above).
 */
public class HelperHttp {

	/**
	 * In milliseconds; open applies it separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 30000;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when the connectivity service is missing, when there is no active network,
		// or when the active network is not yet connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showNoInternetDialog(Context context) {
		DialogManager.noInternetDialog(context);
	}

	/**
	 * GET; params, when given, are added to the query.
	 */
	public static String getJSONResponseFromURL(String url, List<NameValuePair> params) {
		// The separator depends on whether the address already has a query: "a.php?x=1" plus
		// name=Bo gives "a.php?x=1&name=Bo", while "a.php" gives "a.php?name=Bo"; a null or empty
		// list leaves the address unchanged.
		if (params != null && !params.isEmpty())
			url += (url.contains("?") ? "&" : "?") + encode(params);
		try {
			return read(open(url, "GET"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * POST of the params as an url-encoded form.
	 */
	public static String getJSONResponseFromPOSTURL(String url, List<NameValuePair> params) {
		// A null list sends an empty body instead of failing.
		return post(url, "application/x-www-form-urlencoded; charset=UTF-8", params == null ? "" : encode(params));
	}

	/**
	 * POST of the data (JSON text) as the body.
	 */
	public static String getJSONResponse(String url, String data) {
		// A null data makes body.getBytes throw inside post, so the call returns null without
		// reaching the server.
		return post(url, "application/json; charset=UTF-8", data);
	}

	/**
	 * Multipart POST of the image with the member id ("txtMemId").
	 */
	public static String uploadFile(File file, String url, String memberId) {
		return upload(file, url, new String[][] { { "txtMemId", memberId } });
	}

	/**
	 * Multipart POST of a product image with the product id ("txtProductId") and cover flag ("txtIsCover").
	 */
	public static String uploadFile(File file, String url, String productId, String isCover) {
		return upload(file, url, new String[][] { { "txtProductId", productId }, { "txtIsCover", isCover } });
	}

	private static String post(String url, String contentType, String body) {
		try {
			HttpURLConnection connection = open(url, "POST");
			// Output must be enabled before getOutputStream, or HttpURLConnection refuses to hand
			// out the stream.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// The body is complete and closed before read asks for the status, so the server
			// receives the whole request first.
			return read(connection);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String upload(File file, String url, String[][] fields) {
		// Boundary example: "----1700000000000"; each part opens with "--" plus it, and the final
		// line adds a trailing "--".
		String boundary = "----" + System.currentTimeMillis();
		try {
			HttpURLConnection connection = open(url, "POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			// Each field becomes its own part, in array order: a boundary line, a
			// Content-Disposition header with the name, a blank line, then the value and CRLF.
			for (String[] field : fields) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
						+ field[1] + "\r\n").getBytes("UTF-8"));
			}
			// The file part is always named "image" and typed application/octet-stream, whatever
			// the file holds; the filename is the file's own name.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// The file is copied 8 KB at a time, so it is never held whole in memory.
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();
			// The leading CRLF ends the file bytes; the "--" after the boundary marks it as the
			// last one.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(connection);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Spaces in the address are sent as %20, as Android's HttpURLConnection sends them. */
	private static HttpURLConnection open(String url, String method) throws Exception {
		// Nothing is sent yet; the method must be set before the connection is made, which happens
		// once output or the response is first asked for.
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	private static String read(HttpURLConnection connection) throws Exception {
		try {
			// Reading the code sends the request if it has not gone out yet; for 400 and above the
			// error body is not read at all.
			if (connection.getResponseCode() >= 400)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
			in.close();
			// Decoded as UTF-8 whatever charset the answer declares.
			return bytes.toString("UTF-8");
		} finally {
			// Runs on every path, including a thrown exception, which still reaches the caller's
			// catch.
			connection.disconnect();
		}
	}

	/**
	 * Form encoding through URLEncoder turns spaces into '+': [("q","a b"),("n",null)] gives
	 * "q=a+b&n=". If an exception is thrown midway, for example on a null name, it is printed and
	 * the pairs encoded so far are returned.
	 */
	private static String encode(List<NameValuePair> params) {
		StringBuilder builder = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				if (builder.length() > 0)
					builder.append('&');
				builder.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
}
