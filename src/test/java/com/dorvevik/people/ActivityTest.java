/*
 * Tests the activity log, the notifications list and push messages, with members signed in in
 * turn. In the first test one member follows another through the profile screen. It then checks
 * the followed member's log, that reading the log resets the server's unread count, and the
 * follower's own log. The second test reads two notifications for one member and an empty list for
 * another. The third feeds a push intent through the receiver and the intent service, then checks
 * the posted notification, the user's counters and the dialog the notification opens.
 */
package com.dorvevik.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.dorvevik.GCMIntentService;
import com.dorvevik.R;
import com.dorvevik.activity.DialogActivity;
import com.dorvevik.activity.NotificationActivity;
import com.dorvevik.activity.UserActivity;
import com.dorvevik.activity.UserProfileActivity;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMBroadcastReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The activity log, the notifications, and a push message. */
public class ActivityTest extends PeopleAppTest {

	@Test
	public void theActivityLogListsWhatHappenedAndMarksItRead() {
		signIn("buyer@shop.example", "buyer123");
		// user_id goes as a long extra. Member 3 is the one followed here, whose log is read next.
		UserProfileActivity profile = start(UserProfileActivity.class, new Intent().putExtra("user_id", 3L));
		TextView follow = (TextView) profile.findViewById(R.id.ivFollowSeller);
		// The follow button's text is empty until the profile has loaded.
		waitUntil("the profile", () -> follow.getText().length() > 0);
		follow.performClick();
		waitUntil("the follow", () -> follow.getText().toString().equals("unfollow seller"));

		signIn("fbuser@shop.example", "fbuser123");
		// The follow leaves one unread activity on the server for member 3.
		assertTrue(call("activities_count.php", "txtMemId", "3").contains("\"activities_count\":1"));
		UserActivity activity = start(UserActivity.class);
		ListView lst = list(activity);
		waitUntil("the activity log", () -> count(lst) == 1);
		assertEquals(Arrays.asList("anna buyer started following Fiona Book"), rows(lst, R.id.tvTitle));
		// Opening the log marks it read, so the server's count drops to 0.
		waitUntil("the log read", () -> call("activities_count.php", "txtMemId", "3").contains("\"activities_count\":0"));
		lst.performItemClick(null, 0, 0);
		// Tapping the entry opens the profile of the follower, member 1.
		assertEquals(1L, next(activity, UserProfileActivity.class).getIntent().getLongExtra("user_id", 0));

		signIn("buyer@shop.example", "buyer123");
		UserActivity mine = start(UserActivity.class);
		// The follower's own log lists three entries, with the follow at the top.
		waitUntil("the buyer's log", () -> count(list(mine)) == 3);
		assertEquals("you started following Fiona Book", rows(list(mine), R.id.tvTitle).get(0));
	}

	@Test
	public void theNotificationsListTheMembersMessages() {
		signIn("buyer@shop.example", "buyer123");
		NotificationActivity notifications = start(NotificationActivity.class);
		ListView lst = list(notifications);
		waitUntil("the notifications", () -> count(lst) == 2);
		assertEquals(Arrays.asList("sam seller: boots on sale until friday", "sam seller: new winter stock this week"),
				rows(lst, R.id.tvOrderId));
		// Dates are shown lower-cased in this format, with the later one first.
		assertEquals(Arrays.asList("04 jun 2014 09:00 am", "01 jun 2014 10:20 am"), rows(lst, R.id.tvDate));

		signIn("seller@shop.example", "seller123");
		NotificationActivity none = start(NotificationActivity.class);
		// With no notifications the list gets an empty view, and the message is in a text view
		// inside it.
		waitUntil("no notifications", () -> list(none).getEmptyView() != null);
		assertEquals("no notification(s) found!", find(list(none).getEmptyView(), TextView.class).getText().toString());
	}

	@Test
	public void aPushMessageShowsANotificationThatOpensItsDialog() {
		signIn("buyer@shop.example", "buyer123");
		Application app = RuntimeEnvironment.getApplication();
		int before = DataManager.getInstance().getUser().getNotificationCount();
		// The receiver gets a GCM receive intent with type and title extras and starts the intent
		// service. The test then builds and starts that service itself, using the intent the
		// application shadow captured.
		new GCMBroadcastReceiver().onReceive(app, new Intent(GCMBaseIntentService.ACTION_RECEIVE)
				.putExtra("type", "1").putExtra("title", "Your order id 12 has been shipped"));
		Intent push = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, push).create().get().onStartCommand(push, 0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wait polls the notification manager until the service has posted exactly one
		// notification.
		waitUntil("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);

		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		// Type 1 gives the title "activity", and the text is the title extra as sent.
		assertEquals("activity", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your order id 12 has been shipped", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The push raises the user's notification count by one and leaves the cart count at 0.
		assertEquals(before + 1, DataManager.getInstance().getUser().getNotificationCount());
		assertEquals(0, DataManager.getInstance().getUser().getCartCount());

		// The notification's pending intent opens the dialog, which shows the message lower-cased.
		// OK finishes the dialog.
		DialogActivity dialog = start(DialogActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
		assertEquals("activity", text(dialog, R.id.tvTitle));
		assertEquals("your order id 12 has been shipped", text(dialog, R.id.tvMessage));
		dialog.findViewById(R.id.btnOk).performClick();
		assertTrue(dialog.isFinishing());
	}
}
