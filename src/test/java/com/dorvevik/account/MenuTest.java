/*
 * Drives the sliding side menu through Robolectric: tapEntry opens the menu if it is hidden, taps
 * a list position and returns the intent that tap started, and each test compares that intent with
 * the screen expected at that position. A member reaches every screen in SCREENS order and then
 * the offer. A guest is sent to the log-in screen with login_type 1 for the member-only entries.
 * Log-out must clear both the session and the DataManager user before the log-in screen opens.
 */
package com.dorvevik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.dorvevik.R;
import com.dorvevik.activity.ContactUsActivity;
import com.dorvevik.activity.FollowingScreen;
import com.dorvevik.activity.HomeActivity;
import com.dorvevik.activity.LoginActivity;
import com.dorvevik.activity.MyOrdersActivity;
import com.dorvevik.activity.MyPackagesActivity;
import com.dorvevik.activity.NotificationActivity;
import com.dorvevik.activity.ProfileActivity;
import com.dorvevik.activity.SellActivity;
import com.dorvevik.activity.TermsCondActivity;
import com.dorvevik.activity.UserActivity;
import com.jalbetra.entity.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The side menu of the sliding screens, for a member and a guest, and log out. */
public class MenuTest extends AccountTest {

	/**
	 * Menu order after the profile header: SCREENS[i] is the screen at list position i + 1, so
	 * position 2 maps to SCREENS[1], FollowingScreen; reordering the array breaks the member
	 * test's loop.
	 */
	static final Class<?>[] SCREENS = { HomeActivity.class, FollowingScreen.class, SellActivity.class, UserActivity.class,
			MyOrdersActivity.class, ProfileActivity.class, NotificationActivity.class, MyPackagesActivity.class,
			ContactUsActivity.class, TermsCondActivity.class };

	/** Opens the menu with the header's menu icon and taps the entry at the list position (the profile header is 0). */
	static Intent tapEntry(Activity screen, int position) {
		ListView menu = (ListView) screen.findViewById(R.id.listView1);
		// The icon is tapped only while the list is hidden, so calls in a row reuse the menu that
		// is already open.
		if (!menu.isShown())
			screen.findViewById(R.id.ivLeftMenu).performClick();
		menu.performItemClick(null, position, 0);
		// Takes the next started intent off the queue; null means the tap started nothing, as when
		// Home is tapped from home itself.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void eachEntryOpensItsScreenForAMember() {
		signIn("seller@shop.example", "seller123");
		DataManager.getInstance().setShowOffer(true); // home has shown its own offer this run
		HomeActivity home = start(HomeActivity.class);
		assertEquals("sam seller", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
		assertNull("home is open already", tapEntry(home, 1));
		for (int position = 2; position <= SCREENS.length; position++)
			assertEquals(SCREENS[position - 1].getName(), tapEntry(home, position).getComponent().getClassName());
		// Opening the other screens leaves home running, whereas the contact screen below finishes
		// when its Home entry is used.
		assertFalse(home.isFinishing());

		tapEntry(home, 11);
		// The flag set above marks home's own offer as shown, so a dialog with an offer price here
		// comes from entry 11, one past the last screen.
		waitUntil("offer.php", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tvOfferPrice) != null);
		assertEquals("R50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvOfferPrice)).getText().toString());

		ContactUsActivity contact = start(ContactUsActivity.class);
		assertEquals(HomeActivity.class.getName(), tapEntry(contact, 1).getComponent().getClassName());
		assertTrue(contact.isFinishing());
	}

	@Test
	public void aGuestIsSentToLogIn() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.ivRightMenuSkip).performClick();
		HomeActivity home = next(login, HomeActivity.class);
		home.findViewById(R.id.ivLeftMenu).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ivProfileLogin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rlLogout).getVisibility());
		// Positions 2 to 8 are SCREENS[1] to SCREENS[7], the member-only screens, and each sends a
		// guest to log in with login_type 1; position 9, ContactUsActivity, opens as it does for a
		// member.
		for (int position = 2; position <= 8; position++) {
			Intent intent = tapEntry(home, position);
			assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(1, intent.getIntExtra("login_type", 0));
		}
		assertEquals(ContactUsActivity.class.getName(), tapEntry(home, 9).getComponent().getClassName());
		home.findViewById(R.id.ivProfileLogin).performClick();
		assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("login_type", 0));
	}

	@Test
	public void logOutEndsTheSession() {
		signIn("buyer@shop.example", "buyer123");
		DataManager.getInstance().setShowOffer(true);
		// Cleared so that a non-null cart in the wait below proves home's own cart request has
		// come back before log-out begins.
		DataManager.getInstance().setCartItem(null);
		HomeActivity home = start(HomeActivity.class);
		waitUntil("home's cart", () -> DataManager.getInstance().getCartItem() != null);
		home.findViewById(R.id.ivLeftMenu).performClick();
		home.findViewById(R.id.btnLogout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("are you sure to logout?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted to the main looper, so the log-out can proceed
		// before the wait.
		ShadowLooper.idleMainLooper();
		waitUntil("logout.php", home::isFinishing);
		assertNull(Session.getUser(home));
		assertNull(DataManager.getInstance().getUser());
		opened(home, LoginActivity.class);
	}
}
