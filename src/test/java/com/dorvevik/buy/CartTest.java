/*
 * Changes a cart's quantities, sizes and rows and checks that each server answer updates the shown
 * total. It then checks that a cart filled after sign-in still loads and checks out. amount reads
 * tvAmount, which the waits poll because every change comes back from the server.
 */
package com.dorvevik.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.CartDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The cart; each change comes back from the server with a new total. */
public class CartTest extends BuyTest {

	static String amount(CartDetailActivity cart) {
		return text(cart, R.id.tvAmount);
	}

	@Test
	public void quantitySizeAndRemoveChangeTheTotal() {
		addToCart(1, 1, 1); // red dress, size S, R250
		addToCart(1, 3, 5); // shirt, size L, R150
		CartDetailActivity cart = openCart("R400.00");

		tapQuantity(cart, 0, true);
		// One more dress: 2 × R250 + R150 = R650.00.
		waitUntil("quantity 2", () -> amount(cart).equals("R650.00"));
		tapQuantity(cart, 0, true);
		// A third dress would go past the stock of 2, so the app answers with a toast instead.
		assertEquals("only 2 items in stock", toast());

		row(cart, R.id.lvCartList, 0).findViewById(R.id.tvSize).performClick();
		waitUntil("sizes", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lvSizes) != null);
		ListView sizes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSizes);
		sizes.performItemClick(null, 1, 0); // M: the quantity goes back to 1
		// The dress row is back at quantity 1: R250 + R150 = R400.00.
		waitUntil("size M", () -> amount(cart).equals("R400.00"));
		assertEquals("M", ((TextView) row(cart, R.id.lvCartList, 0).findViewById(R.id.tvSize)).getText().toString());

		// ivClose on the second row, the shirt, asks first. The positive button removes the shirt,
		// leaving R250.00 and a count of 1 in tvCount1.
		row(cart, R.id.lvCartList, 1).findViewById(R.id.ivClose).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("removed", () -> amount(cart).equals("R250.00"));
		assertEquals("1", ((TextView) cart.findViewById(R.id.tvCount1)).getText().toString());
		assertTrue(call("shopping_card.php", "mem_id", "1").contains("\"net_amount\":\"250.00\""));
	}

	/** The cart filled after sign-in (the count the app keeps still 0): once the server lists the items, checkout goes on. */
	@Test
	public void cartFilledAfterSignInChecksOut() {
		signIn("buyer@shop.example", "buyer123");
		addToCart(1, 1, 1); // red dress, size S, R250
		// The screen is started directly, not through openCart, whose sign-in would come after the
		// add.
		CartDetailActivity cart = start(CartDetailActivity.class);
		waitUntil("cart", () -> amount(cart).equals("R250.00"));
		checkout(cart);
	}
}
