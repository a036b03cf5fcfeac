/*
 * Covers following from three places: the recommended list on the following screen, a member's
 * profile with its follow toggle and report menu, and the list of members who signed up through
 * Facebook. Each follow or unfollow is checked on screen and also by calling the server's listing
 * script directly, so the change is seen to reach the server. popupItem finds a popup menu through
 * the window manager's private list of root views, because the popup is not in the activity's own
 * view tree.
 */
package com.dorvevik.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevik.R;
import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.dorvevik.activity.FacebookUserListActivity;
import com.dorvevik.activity.FollowingActivity;
import com.dorvevik.activity.FollowingFeedActivity;
import com.dorvevik.activity.FollowingScreen;
import com.dorvevik.activity.UserProfileActivity;

import com.jalbetra.entity.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Following members, from the following screen, the member lists and a member's profile. */
public class FollowingTest extends PeopleAppTest {

	@Test
	public void followARecommendedMemberShowsInBothListsAndTheFeed() {
		signIn("buyer@shop.example", "buyer123");
		FollowingScreen following = start(FollowingScreen.class);
		following.findViewById(R.id.rlRecommendedUser).performClick();
		FollowingActivity recommended = next(following, FollowingActivity.class);
		ListView lst = list(recommended);
		waitUntil("recommended members", () -> count(lst) > 0);
		assertEquals(Arrays.asList("fiona book"), rows(lst, R.id.tvTitle));

		// Tapping the row's user icon follows that member. The server's following list for member
		// 1, type 2, is polled until it includes the new member.
		lst.getAdapter().getView(0, null, lst).findViewById(R.id.ivUserIcon).performClick();
		waitUntil("the follow", () -> call("following_listing.php", "txtMemId", "1", "txtUserType", "2").contains("Fiona"));

		// userType 2 opens the members followed and userType 1 the followers. The list now holds
		// the new member next to the one already followed.
		FollowingActivity followings = start(FollowingActivity.class, new Intent().putExtra("userType", 2));
		waitUntil("followings", () -> count(list(followings)) == 2);
		assertEquals(Arrays.asList("fiona book", "sam seller"), rows(list(followings), R.id.tvTitle));

		FollowingFeedActivity feed = start(FollowingFeedActivity.class);
		waitUntil("the feed", () -> count(list(feed)) > 0);
		// The followed member's check-in now shows in the feed.
		assertTrue(rows(list(feed), R.id.tvTitle).contains("fiona book checked in at 'gateway mall'"));

		// Signed in as the followed member, the followers list holds both the new follower and the
		// one already there.
		signIn("fbuser@shop.example", "fbuser123");
		FollowingActivity followers = start(FollowingActivity.class, new Intent().putExtra("userType", 1));
		waitUntil("followers", () -> count(list(followers)) == 2);
		assertEquals(Arrays.asList("anna buyer", "sam seller"), rows(list(followers), R.id.tvTitle));
	}

	@Test
	public void aProfileShowsTheMemberAndFollowsAndReportsIt() {
		signIn("buyer@shop.example", "buyer123");
		UserProfileActivity profile = start(UserProfileActivity.class, new Intent().putExtra("user_id", 2L));
		GridView products = (GridView) profile.findViewById(R.id.gvData);
		TextView follow = (TextView) profile.findViewById(R.id.ivFollowSeller);
		// Waits until both the products grid and the follow label are filled in before asserting
		// either one.
		waitUntil("the profile and products", () -> count(products) > 0 && follow.getText().length() > 0);
		assertEquals("sam seller", text(profile, R.id.tvUserName));
		assertEquals(4, count(products));
		// Member 2 is already followed at the start, so the label offers to unfollow.
		assertEquals("unfollow seller", follow.getText().toString());

		follow.performClick();
		waitUntil("the unfollow", () -> follow.getText().toString().equals("follow seller"));
		// After the unfollow, the server's listing reports status 0 for that follow.
		assertTrue(call("following_listing.php", "txtMemId", "1", "txtUserType", "2").contains("\"status\":0"));

		profile.getRightMenu().performClick();
		// The right menu opens a popup, and its first entry opens the report dialog.
		popupItem(0);
		AlertDialog report = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's button posts its click to the main looper, so idle() must run before the
		// toast is read.
		idle();
		assertEquals("please enter message", toast());
		// The submit with no message leaves a dialog open, and it is fetched again before the text
		// is entered.
		report = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(report).getView()).setText("sells fakes");
		report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		waitUntil("the report", () -> "thank you, your report has been sent".equals(toast()));
	}

	/** Taps an entry of the popup menu shown last. */
	static void popupItem(int position) {
		// The last entry of WindowManagerGlobal's private mViews list is taken as the popup shown
		// most recently, and its ListView is searched for inside it.
		List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		ListView menu = find(views.get(views.size() - 1), ListView.class);
		// Idles so the popup's list is ready before its item is clicked.
		idle();
		// The clicked view is built from the adapter, and the position also serves as the id.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	/** The Facebook friends (the stand-in: the members who signed up through Facebook); a friend followed shows as followed. */
	@Test
	public void facebookFriendsListTheMembersFromFacebookAndOpenTheirProfiles() {
		// Registers one more member signed up with txtSignFrom F, so the friends list holds two
		// members besides the one signed in.
		call("registration.php", "{\"registration\":{\"txtSignFrom\":\"F\","
				+ "\"txtFirstName\":\"Gina\",\"txtLastName\":\"Green\",\"txtUserName\":\"gina\",\"txtEmailAddress\":\"gina@shop.example\","
				+ "\"txtPassword\":\"gina123\",\"txtCountry\":\"1\",\"txtState\":\"1\",\"txtCity\":\"1\"}}");
		// Signed in through Facebook as LoginActivity does it: check_user.php, then marked a social log-in.
		User user = ParseManager.parseLoginData(call("check_user.php", "txtEmailAddress", "fbuser@shop.example", "txtSignFrom", "F"));
		user.setSocialLogin(true);
		// The parsed user becomes DataManager's current user, and no signIn call is made.
		DataManager.getInstance().setUser(user);
		facebookSession();

		FollowingScreen following = start(FollowingScreen.class);
		following.findViewById(R.id.rlFacebookFriends).performClick();
		FacebookUserListActivity friends = next(following, FacebookUserListActivity.class);
		waitUntil("the friends", () -> count(list(friends)) == 2);
		assertEquals(Arrays.asList("fiona book", "gina green"), rows(list(friends), R.id.tvTitle));
		// Following the second friend reopens the screen. opened returns the new instance, in
		// which that row's icon shows the tick drawable.
		row(friends, R.id.lstData, 1).findViewById(R.id.ivUserIcon).performClick();
		FacebookUserListActivity reopened = opened(friends, FacebookUserListActivity.class);
		waitUntil("the friends again", () -> count(list(reopened)) == 2);
		ImageView followed = (ImageView) row(reopened, R.id.lstData, 1).findViewById(R.id.ivUserIcon);
		assertEquals(R.drawable.icn_user_tick, shadowOf(followed.getDrawable()).getCreatedFromResId());
		// Clicking the followed friend's row opens their profile.
		list(reopened).performItemClick(null, 1, 1);
		UserProfileActivity profile = next(reopened, UserProfileActivity.class);
		waitUntil("the profile", () -> text(profile, R.id.tvUserName).equals("gina green"));
	}
}
