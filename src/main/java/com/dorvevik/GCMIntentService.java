/*
 * Receives Google Cloud Messaging callbacks for registration, unregistration, incoming messages,
 * deleted-message notices and errors. Each callback reports a short status string through the
 * application's displayMessageOnScreen. Messages and deleted-message notices also post a system
 * notification through generateNotification. That notification opens DialogActivity. For order or
 * product messages it also updates the cached user's counters and may persist the session. The
 * application object is fetched from the application context the first time any callback needs it
 * and is reused afterwards.
 */
package com.dorvevik;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.webservices.DataManager;
import com.google.android.gcm.GCMBaseIntentService;
import com.jalbetra.entity.Session;
import com.dorvevik.R;
import com.dorvevik.activity.DialogActivity;

import java.util.Locale;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	/**
	 * Stays null until the first callback runs; every callback checks it before use, so no order
	 * of calls is required.
	 */
	private DorveVikApplication app = null;

	public static final String DISPLAY_MESSAGE_ACTION = "com.dorvevik.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Method called on device registered
	 * 
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		if (app == null)
			app = (DorveVikApplication) getApplicationContext();
		Log.i(TAG, "Device registered: regId = " + registrationId);
		app.displayMessageOnScreen(context, "Your device registred with GCM");
		
	}

	/**
	 * Method called on device unregistered
	 * 
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (app == null)
			app = (DorveVikApplication) getApplicationContext();
		Log.i(TAG, "Device unregistered");
		app.displayMessageOnScreen(context,
				getString(R.string.gcm_unregistered));
		
	}

	/**
	 * Method called on Receiving a new message
	 * 
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		if (app == null)
			app = (DorveVikApplication) getApplicationContext();

		Log.i(TAG, "Received message");
		// Assumes the intent carries extras. The "title" extra becomes the notification body, not
		// its title. Missing values become empty strings, so the equals and toLowerCase calls in
		// generateNotification never see null.
		String type = intent.getExtras().getString("type");
		String message = intent.getExtras().getString("title");
		if (type == null)
			type = "";
		if (message == null)
			message = "";
   
		app.displayMessageOnScreen(context, "Got new notification.");
		generateNotification(context, type, message);
	}

	/**
	 * Method called on receiving a deleted message
	 * 
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		if (app == null)
			app = (DorveVikApplication) getApplicationContext();
		Log.i(TAG, "Received deleted messages notification");
		// The gcm_deleted string is formatted with the number of messages the server dropped.
		String message = getString(R.string.gcm_deleted, total);
		app.displayMessageOnScreen(context, message);
		// notifies user
		generateNotification(context, getString(R.string.app_name), message);
	}

	/**
	 * Method called on Error
	 * 
	 */
	@Override
	public void onError(Context context, String errorId) {
		if (app == null)
			app = (DorveVikApplication) getApplicationContext();

		Log.i(TAG, "Received error: " + errorId);
		app.displayMessageOnScreen(context, getString(R.string.gcm_error,
				errorId));
	}

	/**
	 * Method called on Recoverable Error
	 * 
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		if (app == null)
			app = (DorveVikApplication) getApplicationContext();

		Log.i(TAG, "Received recoverable error: " + errorId);
		app.displayMessageOnScreen(context, getString(
				R.string.gcm_recoverable_error, errorId));
		// The base class's return value decides whether the operation is retried.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String type, String message) {
		
	String title = "notification";
	// Only type "1" gives the title "activity". Any other value, including the empty string from
	// onMessage, keeps "notification".
	if(type.equals("1")){
		title="activity";
	}
		
		NotificationCompat.Builder cBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.app_icon)
				.setContentTitle(title)
				.setAutoCancel(true).setWhen(System.currentTimeMillis())
				.setContentText(message);

		Intent notificationIntent = new Intent(context, DialogActivity.class);
		// Title and message are lowercased with the default locale before being handed to
		// DialogActivity; the type is passed unchanged.
		notificationIntent.putExtra("title",
				title.toLowerCase(Locale.getDefault()));
		notificationIntent.putExtra("message",
				message.toLowerCase(Locale.getDefault()));
		notificationIntent.putExtra("type",type);

		// The check is case-insensitive and needs a loaded user. For example, "Your Order ID 42
		// placed" zeroes the cart count and adds one to the notification count. "Your product has
		// shipped" only adds one.
		if ((message.toLowerCase(Locale.getDefault()).startsWith(
				"your order id") || message.toLowerCase(Locale.getDefault())
				.startsWith("your product has")) && DataManager.getInstance().getUser() != null) {
			
			if(message.toLowerCase(Locale.getDefault()).startsWith(
			"your order id"))
			DataManager.getInstance().getUser().setCartCount(0);
			
			int notification_count = DataManager.getInstance().getUser()
					.getNotificationCount();
			DataManager.getInstance().getUser()
					.setNotificationCount(notification_count + 1);

			// Counter changes are written to storage only when the user chose remember-me;
			// otherwise they live only in memory.
			if (DataManager.getInstance().getUser().isRememberMe()) {
				Session.save(DataManager.getInstance().getUser(), context);
			}
		}

		// The current time in milliseconds, cast to int, serves as both the PendingIntent request
		// code and the notification id. Each notification therefore gets its own intent extras and
		// does not replace an earlier one, unless two are posted in the same millisecond.
		int requestID = (int) System.currentTimeMillis();
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				requestID, notificationIntent, 0);
		cBuilder.setContentIntent(contentIntent);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(requestID, cBuilder.build());
	}

}
