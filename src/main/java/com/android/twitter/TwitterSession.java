/*
 * Keeps the Twitter log-in in a private SharedPreferences file, so it survives restarts.
 * storeAccessToken() writes all three values in one committed edit. resetAccessToken() empties the
 * whole file, which is what makes getAccessToken() return null again.
 */
package com.android.twitter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Twitter log-in kept on the device: access token, user name and screen name.
 */
public class TwitterSession {

	private static final String PREFS = "twitter_session";
	private static final String TOKEN = "access_token";
	private static final String USER_NAME = "user_name";
	private static final String SCREEN_NAME = "screen_name";

	private final SharedPreferences preferences;

	public TwitterSession(Context context) {
		preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void storeAccessToken(String token, String userName, String screenName) {
		preferences.edit().putString(TOKEN, token).putString(USER_NAME, userName).putString(SCREEN_NAME, screenName)
				.commit();
	}

	public void resetAccessToken() {
		// clear() drops every key in this file, not just the token.
		preferences.edit().clear().commit();
	}

	/**
	 * Null when no one is logged in.
	 */
	public String getAccessToken() {
		return preferences.getString(TOKEN, null);
	}

	public String getUsername() {
		// Both names default to empty rather than null, unlike the token.
		return preferences.getString(USER_NAME, "");
	}

	public String getScreenName() {
		return preferences.getString(SCREEN_NAME, "");
	}
}
