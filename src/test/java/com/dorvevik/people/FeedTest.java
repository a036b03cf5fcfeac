/*
 * Drives the feed screens through Robolectric as a signed-in member would. Each test starts a
 * screen, clicks its views, waits for a list's adapter to reach an expected count, and then checks
 * row texts, toasts or the activity that opens next. The first test posts a status, likes it and
 * comments on it. The second checks how product entries are titled. The third checks in using a
 * preset GPS fix and an open Facebook session, then opens that check-in's map. The last opens a
 * product's map of nearby sellers.
 */
package com.dorvevik.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.FeedLikeCommentsActivity;
import com.dorvevik.activity.FeedMapActivity;
import com.dorvevik.activity.FollowingCheckInActivity;
import com.dorvevik.activity.FollowingFeedActivity;
import com.dorvevik.activity.ProductDetailsActivity;
import com.dorvevik.activity.UserProfileActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The feed, its statuses, check-ins, likes and comments, and the map of a check-in. */
public class FeedTest extends PeopleAppTest {

	/** A view of the feed's row at position, made as the list makes it. */
	static View row(ListView list, int position, int id) {
		// Builds a new row from the unwrapped adapter with no convertView, so it reflects the
		// adapter's current data even after a click has changed it. Position 0 is the first data
		// row, because header rows are not counted.
		return adapter(list).getView(position, null, list).findViewById(id);
	}

	@Test
	public void aStatusShowsInTheFeedAndTakesLikesAndComments() {
		signIn("buyer@shop.example", "buyer123");
		FollowingFeedActivity feed = start(FollowingFeedActivity.class);
		ListView lst = list(feed);
		// The member's feed starts with three entries. Waiting for that baseline means the later
		// count of 4 shows exactly one new status.
		waitUntil("the feed", () -> count(lst) == 3);

		feed.findViewById(R.id.btnStatus).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View form = shadowOf(dialog).getView();
		// Submitting the empty form first checks the empty-status toast before any text is
		// entered.
		form.findViewById(R.id.ivSubmit).performClick();
		assertEquals("enter your status.", toast());
		((EditText) form.findViewById(R.id.edtQuestionReply)).setText("  selling my prams today  ");
		// The text is padded with spaces and the title asserted below has them stripped, so
		// trimming is part of what is checked.
		form.findViewById(R.id.ivSubmit).performClick();
		waitUntil("the new status", () -> count(lst) == 4);
		assertEquals("status updated successfully.", toast());
		// The new status is the first row, so the feed puts the newest entry at the top.
		assertEquals("you posted 'selling my prams today'", rows(lst, R.id.tvTitle).get(0));

		TextView like = (TextView) row(lst, 0, R.id.tvLike);
		like.performClick();
		// Each poll builds a fresh row instead of reading the clicked view, so the count follows
		// the adapter's data.
		waitUntil("the like", () -> "1".equals(((TextView) row(lst, 0, R.id.tvLike)).getText().toString()));

		// Tapping the row's image opens the likes list, which should hold only the one like just
		// given.
		row(lst, 0, R.id.imageView_list).performClick();
		FeedLikeCommentsActivity likes = next(feed, FeedLikeCommentsActivity.class);
		waitUntil("the likes", () -> count(list(likes)) == 1);
		assertEquals(Arrays.asList("Anna Buyer"), rows(list(likes), R.id.tvMemName));

		// The comment link opens the same activity with its comment box. The test waits for the
		// box to become visible before sending.
		row(lst, 0, R.id.tvComment).performClick();
		FeedLikeCommentsActivity comments = next(feed, FeedLikeCommentsActivity.class);
		View box = comments.findViewById(R.id.relativeLayout_comment_box);
		waitUntil("the comment box", () -> box.getVisibility() == View.VISIBLE);
		comments.findViewById(R.id.ivSend).performClick();
		// Sending with no text gives the add-comments toast, and nothing is sent.
		assertEquals("Please add comments", toast());
		((EditText) comments.findViewById(R.id.edtComments)).setText("which sizes?");
		comments.findViewById(R.id.ivSend).performClick();
		// Sending finishes the screen with a result intent whose CommentsCount is 1 for this first
		// comment.
		waitUntil("the comment", comments::isFinishing);
		assertEquals(1, shadowOf(comments).getResultIntent().getIntExtra("CommentsCount", 0));
		// The finished comments screen leads to another FeedLikeCommentsActivity, which lists the
		// comment just sent with its author.
		FeedLikeCommentsActivity again = next(comments, FeedLikeCommentsActivity.class);
		waitUntil("the comments", () -> count(list(again)) == 1);
		assertEquals(Arrays.asList("which sizes?"), rows(list(again), R.id.tvComment));
		assertEquals(Arrays.asList("Anna Buyer"), rows(list(again), R.id.tvMemName));
	}

	/** A product entry names who it is from: "you" for the member's own upload, the name for a followed member's wishlist. */
	@Test
	public void productEntriesNameWhoMadeThem() {
		// Before anyone signs in, a like by member 3 on product 6 is sent straight to the server.
		// This puts a wishlist entry at the top of this member's feed.
		call("send_like.php", "{\"txtMemId\":3,\"txtProductId\":6}");
		signIn("seller@shop.example", "seller123");
		FollowingFeedActivity feed = start(FollowingFeedActivity.class);
		ListView lst = list(feed);
		// Waits until the member's own upload appears in any row, then checks that the top row
		// names the other member.
		waitUntil("the feed", () -> rows(lst, R.id.tvTitle).contains("you uploaded a product red summer dress"));
		assertEquals("fiona book added a product into wishlist.baby romper", rows(lst, R.id.tvTitle).get(0));
	}

	@Test
	public void aCheckInAtANearbyPlaceShowsInTheFeedAndOnItsMap() {
		signIn("buyer@shop.example", "buyer123");
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions and a last-known GPS fix are set before the check-in screen starts,
		// so it can look up nearby places without a real location update.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-33.905);
		here.setLongitude(18.42);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		facebookSession();

		FollowingFeedActivity feed = start(FollowingFeedActivity.class);
		ListView lst = list(feed);
		waitUntil("the feed", () -> count(lst) == 3);
		feed.findViewById(R.id.btnCheckIn).performClick();
		FollowingCheckInActivity checkIn = next(feed, FollowingCheckInActivity.class);
		waitUntil("the places", () -> count(list(checkIn)) > 0);
		assertEquals(Arrays.asList("V&A Waterfront"), rows(list(checkIn), R.id.tvTitle));
		View done = checkIn.findViewById(R.id.ivRightMenuCheckin);
		// Pressing done with nothing selected gives the please-select toast. Selecting row 0 then
		// lets the check-in go through.
		done.performClick();
		assertEquals("please select", toast());
		list(checkIn).performItemClick(null, 0, 0);
		done.performClick();
		waitUntil("the check-in", checkIn::isFinishing);
		assertEquals("check-in added successfully.", toast());

		// Passes the finished check-in screen's result on to the feed, which then reloads to four
		// entries.
		answer(checkIn, feed);
		waitUntil("the feed with the check-in", () -> count(lst) == 4);
		assertEquals("you checked in at 'v&a waterfront'", rows(lst, R.id.tvTitle).get(0));

		// getHeaderViewsCount() is the position of the first data row below any headers. Here that
		// row is the new check-in, and clicking it opens its map.
		lst.performItemClick(null, lst.getHeaderViewsCount(), 0);
		FeedMapActivity map = next(feed, FeedMapActivity.class);
		List<Marker> markers = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
		assertEquals(1, markers.size());
		// The single marker belongs to the check-in. Its title begins with a space, where no name
		// comes before "checked in".
		assertEquals(" checked in at 'v&a waterfront'", markers.get(0).getTitle());
	}

	@Test
	public void aProductsMapShowsTheSellersNearbyAndOpensTheirProfiles() {
		signIn("buyer@shop.example", "buyer123");
		// Product 6 is opened with fromUserActivity set. Its location text is tapped only after it
		// has loaded, to open the map.
		ProductDetailsActivity product = start(ProductDetailsActivity.class,
				new Intent().putExtra("product_id", "6").putExtra("fromUserActivity", true));
		TextView location = (TextView) product.findViewById(R.id.tvLocation);
		waitUntil("the product", () -> location.getText().length() > 0);
		location.performClick();
		FeedMapActivity map = next(product, FeedMapActivity.class);
		// The markers are read only after the nearby-products toast, so all of them have been
		// placed.
		waitUntil("the sellers nearby", () -> "nearby product loaded successfully.".equals(toast()));
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		List<String> titles = new ArrayList<>();
		for (Marker m : googleMap.getMarkers())
			titles.add(m.getTitle());
		// The two markers come in order: the product's own entry, then a nearby seller. The second
		// marker's info window opens that seller's profile, user 3.
		assertEquals(Arrays.asList("fiona book : baby romper", "Fiona"), titles);
		googleMap.clickInfoWindow(googleMap.getMarkers().get(1));
		assertEquals(3L, next(map, UserProfileActivity.class).getIntent().getLongExtra("user_id", 0));
	}
}
