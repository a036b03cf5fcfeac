/*
 * Registers the device for GCM push messages and reads back its registration id. registerDevice()
 * checks the device and manifest first, and GCMRegistrar keeps the id, so getPushMessageId()
 * returns whatever an earlier registration stored.
 */
package com.android.push;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * Registers the device for push messages and gives the registration id the server is told.
 */
public class PushManager {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private final Context context;

	public PushManager(Context context) {
		this.context = context;
	}

	/**
	 * Asks for a registration id unless the device already has one.
	 */
	public void registerDevice() {
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		// Asks for a new id only while none is stored, so repeated calls do not register again.
		if (GCMRegistrar.getRegistrationId(context).equals(""))
			GCMRegistrar.register(context, SENDER_ID);
	}

	/**
	 * The registration id, "" when there is none yet.
	 */
	public static String getPushMessageId(Context context) {
		return GCMRegistrar.getRegistrationId(context);
	}
}
