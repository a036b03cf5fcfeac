/*
 * Tests the make-an-offer screen reached from a product's details. openOffer starts the details
 * screen with the extras used when coming from an order, waits for the title, then taps the offer
 * button. One test sends a new offer and checks that the form locks and that the server stores the
 * offer. The other opens a product that already has an offer, sees the offer shown locked, and
 * toggles the like count.
 */
package com.dorvevik.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.MakeAnOfferActivity;
import com.dorvevik.activity.ProductDetailsActivity;

import org.junit.Test;

/** Make an offer from a product's screen (opened as the cart and the orders open it). */
public class OfferTest extends BuyTest {

	private MakeAnOfferActivity openOffer(String productId) {
		ProductDetailsActivity details = start(ProductDetailsActivity.class,
				new Intent().putExtra("product_id", productId).putExtra("fromOrderDetail", true));
		// The title stays empty until the product loads, so its length shows the details arrived
		// before the offer button is tapped.
		waitUntil("product details", () -> ((TextView) details.findViewById(R.id.tvTitle)).getText().length() > 0);
		details.findViewById(R.id.ivMakeAnOffer).performClick();
		return next(details, MakeAnOfferActivity.class);
	}

	@Test
	public void offerIsSentThenLocked() throws Exception {
		signIn("buyer@shop.example", "buyer123");
		MakeAnOfferActivity offer = openOffer("1");
		assertEquals("red summer dress", ((TextView) offer.findViewById(R.id.tvTitle)).getText().toString().toLowerCase());
		// Sending with no amount is refused with a toast, with no wait.
		offer.findViewById(R.id.ivMakeAnOffer).performClick();
		assertEquals("please enter amount", toast());

		((EditText) offer.findViewById(R.id.edtOfferAmount)).setText("200");
		((EditText) offer.findViewById(R.id.edtOfferComment)).setText("would you take 200?");
		offer.findViewById(R.id.ivMakeAnOffer).performClick();
		// The send button hides once the server accepts, and the amount field is disabled so the
		// offer can't be changed.
		waitUntil("offer sent", () -> offer.findViewById(R.id.ivMakeAnOffer).getVisibility() == View.GONE);
		assertEquals("offer added succesfully.", toast());
		assertFalse(offer.findViewById(R.id.edtOfferAmount).isEnabled());
		// The server keeps the offer price as the string "200".
		assertTrue(call("view_offer.php", "txtMemId", "1", "txtProductId", "1").contains("\"offer_price\":\"200\""));
	}

	@Test
	public void madeOfferIsShownAndLikeToggles() {
		signIn("buyer@shop.example", "buyer123");
		MakeAnOfferActivity offer = openOffer("2");
		// Product 2 already carries an offer of 400. The screen loads it into the amount field,
		// disables the field and hides the send button.
		waitUntil("offer shown", () -> "400".equals(((EditText) offer.findViewById(R.id.edtOfferAmount)).getText().toString()));
		assertFalse(offer.findViewById(R.id.edtOfferAmount).isEnabled());
		assertEquals(View.GONE, offer.findViewById(R.id.ivMakeAnOffer).getVisibility());

		TextView likes = (TextView) offer.findViewById(R.id.tvLikeCount);
		assertEquals("0", likes.getText().toString());
		// Each tap on ivLike flips the like, so the count goes 0 to 1 and then back to 0.
		offer.findViewById(R.id.ivLike).performClick();
		waitUntil("liked", () -> "1".equals(likes.getText().toString()));
		offer.findViewById(R.id.ivLike).performClick();
		waitUntil("unliked", () -> "0".equals(likes.getText().toString()));
	}
}
