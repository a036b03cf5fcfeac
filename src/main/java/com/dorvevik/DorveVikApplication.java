/*
 * Process-wide setup. onCreate() creates the analytics tracker, kept in a static so any screen can
 * reach it, and initialises the shared image loader the adapters use. The class also broadcasts
 * push messages under GCMIntentService's action and extra, and holds at most one wake lock that
 * turns the screen on.
 */
package com.dorvevik;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader and the analytics tracker once, and carries the push status messages
 * to the screens.
 */
public class DorveVikApplication extends Application {

	private static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";

	private static Tracker gaTracker;
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate() {
		super.onCreate();
		gaTracker = GoogleAnalytics.getInstance(this).getTracker(GA_TRACKING_ID);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Null until onCreate() has run.
	 */
	public static Tracker getGaTracker() {
		return gaTracker;
	}

	/**
	 * Broadcasts the message to the screen that listens for push news (HomeActivity).
	 */
	public void displayMessageOnScreen(Context context, String message) {
		Intent intent = new Intent(GCMIntentService.DISPLAY_MESSAGE_ACTION);
		intent.putExtra(GCMIntentService.EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	@SuppressWarnings("deprecation")
	public void acquireWakeLock(Context context) {
		// Any earlier lock is released first, so repeated calls never leave an extra lock held.
		if (wakeLock != null)
			wakeLock.release();
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "DorveVik:WakeLock");
		wakeLock.acquire();
	}

	public void releaseWakeLock() {
		if (wakeLock != null)
			wakeLock.release();
		// Cleared so that a second call does not release the same lock again.
		wakeLock = null;
	}
}
