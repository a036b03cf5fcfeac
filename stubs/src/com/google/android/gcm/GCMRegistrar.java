// Stands in for Google Cloud Messaging's GCMRegistrar (com.google.android.gcm). No push service is
// reached: register() makes a registration id, keeps it in SharedPreferences and hands it to the
// app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
	static final String PREFS = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Any device can hold a local registration id, so there is nothing to refuse. */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException when the manifest declares no GCMBroadcastReceiver. */
	public static void checkManifest(Context context) {
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (info.receivers != null)
			for (ActivityInfo receiver : info.receivers)
				if (GCMBroadcastReceiver.class.getName().equals(receiver.name))
					return;
		throw new IllegalStateException("No receiver for " + GCMBroadcastReceiver.class.getName());
	}

	/** The stored registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// The sender ids are ignored and the id is a random UUID made at once, unlike the library,
		// which asks the push service and gets the id back later by broadcast.
		String regId = UUID.randomUUID().toString();
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		GCMBroadcastReceiver.startIntentService(context, intent);
	}

	/** Nothing is held while the app runs, so there is nothing to release. */
	public static void onDestroy(Context context) {
	}
}
