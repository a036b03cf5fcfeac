/*
 * Shared helpers for the profile tests: a reset of DataManager's lists before each test, a direct
 * login against login.php, the route to the edit screen, and small actions on views, list dialogs
 * and list rows. The dialog helpers always work on the most recent AlertDialog, so a test must
 * open the dialog it means before calling them.
 */
package com.dorvevik.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.jalbetra.entity.User;
import com.dorvevik.AppTest;
import com.dorvevik.R;
import com.dorvevik.activity.EditProfileActivity;
import com.dorvevik.activity.ProfileActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the profile tests: sign-in with the bank flag, taps, dialogs, rows. */
abstract class ProfileAppTest extends AppTest {

	/** The place and bank lists the screens share through DataManager start empty, as in a new app. */
	@Before
	public void clearLists() {
		// Nulls rather than empty lists, since the tests wait for each list to become non-null as
		// the sign that it has loaded.
		DataManager.getInstance().setCountries(null);
		DataManager.getInstance().setStates(null);
		DataManager.getInstance().setCities(null);
		DataManager.getInstance().setBanklist(null);
	}

	/** Signs in as LoginActivity does (login.php read by parseLoginData1, with the bank flag). */
	static User logIn(String email, String password) {
		// The email and password go into the JSON body unescaped, so they must not contain quotes
		// or backslashes.
		User user = ParseManager.parseLoginData1(call("login.php",
				"{\"login\":{\"txtUserName\":\"" + email + "\",\"txtPassword\":\"" + password + "\"}}"));
		// The parsed user, which is null when the login fails, becomes the current user for the
		// screens opened next.
		DataManager.getInstance().setUser(user);
		return user;
	}

	/** EditProfileActivity as ProfileActivity opens it (tapping the picture, once the profile is shown). */
	static EditProfileActivity editProfile() {
		ProfileActivity p = start(ProfileActivity.class);
		// Waiting for a non-empty name makes sure the profile has loaded before the picture is
		// tapped.
		waitUntil("profile", () -> !text(p, R.id.tvUserName).isEmpty());
		tap(p, R.id.ivProfilePicture);
		return next(p, EditProfileActivity.class);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks the item of the latest list dialog whose text is name. */
	static void pick(String name) {
		AlertDialog d = dialog();
		// Items are matched on toString, exactly and case-sensitively, and the first match is
		// clicked. Without a match the loop ends in an AssertionError.
		for (int i = 0; i < d.getListView().getAdapter().getCount(); i++)
			if (d.getListView().getAdapter().getItem(i).toString().equals(name)) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		throw new AssertionError("no " + name + " in the dialog");
	}

	/** The latest dialog's OK (its listener runs from the main looper). */
	static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the button's click posted, so callers see its
		// effects as soon as ok returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's rows, laid out. */
	static View row(ListView list, int i) {
		// populateItems lays out the adapter's rows as children, so getChildAt can return them.
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}
}
