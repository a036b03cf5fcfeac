/*
 * Handles Twitter log-in and posting for the sharing screens without a network call. authorize()
 * writes a fixed token and names into TwitterSession, builds a User from them and passes it to the
 * state listener. postMessage() appends the status text to the static POSTED list, which every
 * instance shares, and then tells the completion listener. The listeners must be set before these
 * calls, or the calls skip the callback.
 */
package com.android.twitter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.android.socialnetwork.SocialNetworkingManager.StateListener;
import com.android.socialnetwork.SocialObject;
import com.jalbetra.entity.User;

/**
 * Stand-in for the Twitter sign-in and posting service, which is not rebuilt: authorize() logs in
 * the fixed user below at once (kept in TwitterSession) and reports it through the state listener,
 * and a post only records its status text in POSTED before reporting completion.
 */
public class TwitterManager {

	public static final String USER_NAME = "twitter user";
	public static final String SCREEN_NAME = "twitteruser";
	public static final String ACCESS_TOKEN = "stand-in-token";

	/**
	 * The statuses posted, oldest first.
	 */
	public static final List<String> POSTED = new ArrayList<String>();

	private final TwitterSession session;
	private StateListener stateListener;
	private onTweetPostCompleteListener tweetPostCompleteListener;
	private String tweetData;

	public TwitterManager(Context context) {
		session = new TwitterSession(context);
	}

	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setOnTweetPostCompleteListener(onTweetPostCompleteListener listener) {
		this.tweetPostCompleteListener = listener;
	}

	public void setTweetData(String tweetData) {
		this.tweetData = tweetData;
	}

	public boolean isAccessTokenAvailable() {
		// True from authorize() until resetAccessToken() clears the stored preferences.
		return session.getAccessToken() != null;
	}

	public String getTwitterUserName() {
		return session.getUsername();
	}

	public void resetAccessToken() {
		session.resetAccessToken();
	}

	public void authorize() {
		session.storeAccessToken(ACCESS_TOKEN, USER_NAME, SCREEN_NAME);
		// Splits the display name on spaces: "twitter user" gives first name "twitter" and last
		// name "user". A one-word name gives an empty last name, and any words after the second
		// are dropped.
		String[] names = USER_NAME.split(" ");
		User user = new User();
		user.setFirstName(names[0]);
		user.setLastName(names.length > 1 ? names[1] : "");
		user.setScreenName(SCREEN_NAME);
		if (stateListener != null)
			stateListener.onLoginCompled(user);
	}

	public void postMessage(SocialObject socialObject) {
		postMessage(socialObject, tweetPostCompleteListener);
	}

	/**
	 * The status is the object's title and link, or the tweet data when there is no object.
	 */
	public void postMessage(SocialObject socialObject, onTweetPostCompleteListener listener) {
		// With an object, title "Sale" and link "x" give "Sale x", and a null field shows as the
		// text "null". Without an object, tweetData is recorded, which is null if setTweetData()
		// was never called.
		POSTED.add(socialObject != null ? socialObject.getTitle() + " " + socialObject.getLink() : tweetData);
		if (listener != null)
			listener.onTweetPosted();
	}

	public interface onTweetPostCompleteListener {
		void onTweetPosted();
	}
}
