// Stands in for Google Cloud Messaging's GCMBroadcastReceiver (com.google.android.gcm): hands each
// intent it receives to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startIntentService(context, new Intent(intent));
	}

	/** Starts the service named GCMIntentService in the app's package with the given intent. */
	static void startIntentService(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// The service is started with no wake lock, which the library takes.
		context.startService(intent);
	}
}
