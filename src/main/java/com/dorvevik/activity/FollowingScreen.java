/*
 * Presents a hub of tappable rows that each launch another screen: recommended users
 * (FollowingActivity with recommended set), Facebook friends, the feed, or the app's Facebook
 * page; a "skip" action in the right menu also opens the feed. It sets the Google Analytics screen
 * name in onCreate and sends an app view on each onStart.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.MapBuilder;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;

public class FollowingScreen extends SlidingBaseActivity implements View.OnClickListener {
	RelativeLayout rlRecommendedUser, rlFacebookFriends, rlRecommendedBlogger, rlFollowDorveVik,
			rlFeed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_following_screen);
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		tvTitle.setText("following");
		customMenu.setMenuId(1);
		rlRecommendedUser = (RelativeLayout) findViewById(R.id.rlRecommendedUser);
		rlFacebookFriends = (RelativeLayout) findViewById(R.id.rlFacebookFriends);
		rlRecommendedBlogger = (RelativeLayout) findViewById(R.id.rlRecommendedBlogger);
		rlFollowDorveVik = (RelativeLayout) findViewById(R.id.rlFollowDorveVik);
		rlFeed = (RelativeLayout) findViewById(R.id.rlFeed);
		rlRecommendedUser.setOnClickListener(this);
		rlFacebookFriends.setOnClickListener(this);
		rlRecommendedBlogger.setOnClickListener(this);
		rlFollowDorveVik.setOnClickListener(this);
		rlFeed.setOnClickListener(this);
		ivRightMenuCheckin.setVisibility(View.VISIBLE);
		ivRightMenuCheckin.setText("skip");
		ivRightMenuCheckin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FollowingScreen.this, FollowingFeedActivity.class);
				startActivity(intent);
			}
		});

		// The screen name is set on the tracker before onStart, so the app view sent there is
		// counted for this screen.
		DorveVikApplication.getGaTracker().set("&cd",
				"Android/Following Initial View");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	@Override
	public void onClick(View view) {
		// rlRecommendedBlogger has a listener but no case here, so its taps reach only the base
		// class.
		super.onClick(view);

		Intent intent;
		switch (view.getId()) {

		case R.id.rlRecommendedUser:
			intent = new Intent(FollowingScreen.this, FollowingActivity.class);
			intent.putExtra("recommended", true);
			startActivity(intent);
			break;

		case R.id.rlFacebookFriends:
			intent = new Intent(FollowingScreen.this, FacebookUserListActivity.class);
			startActivity(intent);
			break;

		case R.id.rlFollowDorveVik:
			// try the Facebook app first, fall back to the browser
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/YOUR_PAGE_ID"));
				startActivity(intent);
			} catch (Exception e) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
				startActivity(intent);
			}
			break;

		case R.id.rlFeed:
			intent = new Intent(this, FollowingFeedActivity.class);
			startActivity(intent);
			break;

		}

	}

}
