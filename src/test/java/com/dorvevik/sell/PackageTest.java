/*
 * Tests buying packages through the pay screens and finding them among the member's packages. It
 * also tests those screens' unpaid default, and sending a push to followers once a push package is
 * bought. The pay helper acts as the browser: it reads the page the WebView was told to load,
 * posts its form, and feeds the result into the screen's JavaScript interface, so the screen
 * reacts as it would on a device. Unread notification counts read from login.php show whether a
 * push reached each follower.
 */
package com.dorvevik.sell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.MyPackagesActivity;
import com.dorvevik.activity.PackageDetailsActivity;
import com.dorvevik.activity.PackageListingActivity;
import com.dorvevik.activity.PayPalPaymentActivity;
import com.dorvevik.activity.SendPushNotificationActivity;
import com.utils.HelperHttp;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Packages listed, bought through the pay page and shown among the member's packages; a push to followers. */
public class PackageTest extends SellScreens {

	/**
	 * Plays the browser of a pay screen: fetches the page its WebView loaded, posts the page's form,
	 * tells the screen the result page finished and hands it the page's text, as the page would;
	 * answers the message the screen then shows.
	 */
	static String pay(Activity screen) throws Exception {
		WebView web = (WebView) screen.findViewById(R.id.webview);
		// The first action attribute in the fetched page is taken as the form target; the pattern
		// stops at the closing quote.
		Matcher form = Pattern.compile("action=\"([^\"]+)\"").matcher(HelperHttp.getJSONResponseFromURL(shadowOf(web).getLastLoadedUrl(), null));
		// If the page holds no action, find returns false and the group calls below throw, failing
		// the test.
		form.find();
		String result = HelperHttp.getJSONResponseFromPOSTURL(form.group(1), null);
		// The screen is told the form's target finished loading before it gets the page text, the
		// order a browser would give.
		shadowOf(web).getWebViewClient().onPageFinished(web, form.group(1));
		Object page = shadowOf(web).getJavascriptInterface("HtmlViewer");
		Method show = page.getClass().getMethod("showHTML", String.class);
		// setAccessible lets the call go through even when the interface object's class is not
		// public.
		show.setAccessible(true);
		// The POST response is wrapped in a minimal HTML page, as the screen's interface would
		// receive a whole document.
		show.invoke(page, "<html><body>" + result + "</body></html>");
		// The message the screen shows after the payment is returned, and the dialog is answered.
		return dialog(true);
	}

	/** Picks the package of that title in the listing and buys it. */
	static PackageDetailsActivity buy(PackageListingActivity listing, String title) {
		AbsListView list = (AbsListView) listing.findViewById(R.id.lstData);
		waitUntil("the package " + title, () -> row(list, title) >= 0);
		// The row view is built from the adapter rather than taken from the list's children, and a
		// click on its rlParent selects the package before buying.
		list.getAdapter().getView(row(list, title), null, list).findViewById(R.id.rlParent).performClick();
		listing.findViewById(R.id.rlBuyBtn).performClick();
		return opened(listing, PackageDetailsActivity.class);
	}

	/** The unread notifications of a seed member (password: name + "123"), as login.php counts them. */
	static int unread(String member) throws Exception {
		// Seeded passwords are the member name followed by 123, so the one argument serves as both
		// user name and password prefix.
		return new JSONObject(call("login.php", "{\"login\":{\"txtUserName\":\"" + member + "\",\"txtPassword\":\"" + member + "123\"}}"))
				.getJSONObject("user").getInt("notification_count");
	}

	@Test
	public void buysAPushPackageBesideItsListHigherPackage() throws Exception {
		signIn("seller@shop.example", "seller123");
		MyPackagesActivity mine = start(MyPackagesActivity.class);
		AbsListView higher = (AbsListView) mine.findViewById(R.id.lstDataHigher);
		waitUntil("the list it higher package", () -> row(higher, "featured 5") >= 0);
		// The seeded package has 3 of 5 uses left; trim drops the padding around the text.
		assertEquals("list it higher left: 3 out of 5", text(higher.getAdapter().getView(0, null, higher).findViewById(R.id.tvRemainingHigher)).trim());
		// The buy-push button shows while the member has no push package, and it is gone after one
		// is bought.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rlBuyPushBtn).getVisibility());

		mine.findViewById(R.id.rlBuyPushBtn).performClick();
		PackageListingActivity listing = opened(mine, PackageListingActivity.class);
		listing.findViewById(R.id.rlBuyBtn).performClick();
		// Buying with no package selected is refused at once.
		assertEquals("please select your package", ShadowToast.getTextOfLatestToast());
		PackageDetailsActivity details = buy(listing, "push 10");
		stub("/stub/paid?value=1");
		assertEquals("your package has been succesfully renewed.", pay(details));
		MyPackagesActivity after = opened(details, MyPackagesActivity.class);
		AbsListView push = (AbsListView) after.findViewById(R.id.lstDataNoti);
		waitUntil("the push package", () -> row(push, "push 10") >= 0);
		assertEquals(View.GONE, after.findViewById(R.id.rlBuyPushBtn).getVisibility());
		// The member now has two packages, the list-higher one and the new push one.
		assertEquals(2, new JSONObject(call("my_packages.php", "{\"txtMemId\":\"2\"}")).getJSONArray("Packages").length());
	}

	@Test
	public void payPagesAreUnpaidByDefault() throws Exception {
		signIn("buyer@shop.example", "buyer123");
		PackageDetailsActivity details = start(PackageDetailsActivity.class, new Intent().putExtra("packageType", "1"));
		assertEquals("transaction failed!.\nplease try again later", pay(details));
		// Status 0 shows the failed payment left the buyer with no package.
		assertEquals(0, new JSONObject(call("my_packages.php", "{\"txtMemId\":\"1\"}")).getInt("status"));
		// PayPalPaymentActivity has the same unpaid default when no paid stub is set.
		assertEquals("transaction failed!.\nplease try again later", pay(start(PayPalPaymentActivity.class)));
	}

	/** A push notification to the seller's followers (the unread notifications of each), after buying the push package it needs. */
	@Test
	public void sendsAPushToFollowersOnceAPackageIsBought() throws Exception {
		signIn("seller@shop.example", "seller123");
		SendPushNotificationActivity send = start(SendPushNotificationActivity.class);
		View buyPack = send.findViewById(R.id.rlBuyPack);
		// The buy-pack view becomes visible once the package check finds no usable package.
		waitUntil("the package checked", () -> buyPack.getVisibility() == View.VISIBLE);
		send.findViewById(R.id.tvSendPush).performClick();
		assertEquals("your package to list product higher has been expired. please extend your package to make your product as featured product.",
				dialog(true));

		PackageListingActivity listing = opened(send, PackageListingActivity.class);
		PackageDetailsActivity details = buy(listing, "push 10");
		stub("/stub/paid?value=1");
		assertEquals("your package has been succesfully renewed.", pay(details));
		answer(details, listing);
		answer(listing, send);
		// Once the purchase result reaches the send screen, the buy-pack view is hidden.
		assertEquals(View.GONE, buyPack.getVisibility());

		send.findViewById(R.id.tvSendPush).performClick();
		// An empty message is refused at once.
		assertEquals("please enter text..", ShadowToast.getTextOfLatestToast());
		type(send, R.id.tvDescription, "New summer stock this week!");
		// Counts are read just before sending, so the checks below compare against them rather
		// than fixed numbers.
		int buyer = unread("buyer"), fbuser = unread("fbuser"); // the buyer has one from the seed
		send.findViewById(R.id.tvSendPush).performClick();
		// The toast reports two followers, matching the two members whose counts are checked
		// below.
		waitUntil("the push sent", () -> "push notification sent successfully to 2 follower(s)".equals(ShadowToast.getTextOfLatestToast()));
		// A sent message clears the text field.
		assertEquals("", ((TextView) send.findViewById(R.id.tvDescription)).getText().toString());
		assertEquals(buyer + 1, unread("buyer"));
		assertEquals(fbuser + 1, unread("fbuser"));
	}
}
