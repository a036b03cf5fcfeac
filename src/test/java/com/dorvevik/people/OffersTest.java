/*
 * Checks the offers lists reached from settings. One member's offers show as made, another has
 * none, and the seller sees them as received, each opening a mail that describes the offer. The
 * menu offer screen is also checked for the app's own offer text. One offer is made directly
 * through the server before any screen opens.
 */
package com.dorvevik.people;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.MenuOffersActivity;
import com.dorvevik.activity.MessageDetailsActivity;
import com.dorvevik.activity.OfferActivity;
import com.dorvevik.activity.SettingsActivity;

import org.junit.Test;

import java.util.Arrays;

/** The offers a member made and received (from the settings), and the app's offer. */
public class OffersTest extends PeopleAppTest {

	@Test
	public void anOfferMadeShowsInMyOffersAndReachesTheSeller() {
		signIn("buyer@shop.example", "buyer123");
		// Makes an offer of 200 on product 1 through the server, so it shows beside the offer
		// already there.
		call("make_offer.php", "{\"txtMemId\":\"1\",\"txtProductId\":\"1\",\"txtOfferComment\":\"Can you post it?\",\"txtOfferPrice\":\"200\"}");
		SettingsActivity settings = start(SettingsActivity.class);
		settings.findViewById(R.id.llOfferSent).performClick();
		OfferActivity made = next(settings, OfferActivity.class);
		waitUntil("the offers made", () -> count(list(made)) == 2);
		assertEquals("offers i made", made.getPageTitle().getText().toString());
		assertEquals(Arrays.asList("red summer dress", "leather ankle boots"), rows(list(made), R.id.tvTitle));
		// Prices show with an R prefix and no decimals, so an offer of 200 shows as R200.
		assertEquals(Arrays.asList("R200", "R400"), rows(list(made), R.id.tvPrice));
		assertEquals(Arrays.asList("offered to sam seller", "offered to sam seller"), rows(list(made), R.id.tvUserName));
		// Idles so the list rows exist as children before one is clicked and read through
		// getChildAt.
		idle();
		list(made).performItemClick(null, 0, 0);
		View comment = list(made).getChildAt(0).findViewById(R.id.rlComment);
		// Clicking an offer expands its comment, which is shown lowercased.
		assertEquals(View.VISIBLE, comment.getVisibility());
		assertEquals("can you post it?", ((TextView) comment.findViewById(R.id.tvCommentMessage)).getText().toString());

		signIn("fbuser@shop.example", "fbuser123");
		// type 2 opens the received offers. This member has none, so the list shows its empty
		// view.
		OfferActivity none = start(OfferActivity.class, new Intent().putExtra("type", 2));
		waitUntil("no offers", () -> list(none).getEmptyView() != null);
		assertEquals("no offers found!", find(list(none).getEmptyView(), TextView.class).getText().toString());

		signIn("seller@shop.example", "seller123");
		settings = start(SettingsActivity.class);
		settings.findViewById(R.id.llOfferRecieved).performClick();
		OfferActivity received = next(settings, OfferActivity.class);
		waitUntil("the offers received", () -> count(list(received)) == 2);
		assertEquals(Arrays.asList("offered by anna buyer", "offered by anna buyer"), rows(list(received), R.id.tvUserName));
		// Clicking a received offer opens a mail that spells out the buyer, price, product and
		// comment.
		list(received).performItemClick(null, 0, 0);
		MessageDetailsActivity mail = next(received, MessageDetailsActivity.class);
		waitUntil("the offer's mail", () -> text(mail, R.id.tvDescriptionMail).length() > 0);
		assertEquals("anna buyer offered r200 for 'red summer dress'. can you post it?", text(mail, R.id.tvDescriptionMail));
	}

	@Test
	public void theOfferScreenShowsTheAppsOffer() {
		signIn("buyer@shop.example", "buyer123");
		MenuOffersActivity offer = start(MenuOffersActivity.class);
		// Waits until the price starts with R, so the text asserted is the loaded text.
		waitUntil("the offer", () -> text(offer, R.id.tvOfferPrice).startsWith("R"));
		assertEquals("R50", text(offer, R.id.tvOfferPrice));
		assertEquals("1st purchase over R200 using\nour App! User voucher code \n#FIRST50 at checkout", text(offer, R.id.tvOfferText));
	}
}
