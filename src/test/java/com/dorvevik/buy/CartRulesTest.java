/*
 * Checks three cart rules against the server. Picking another size works for a row that is alone
 * in the cart. Quantities stay with their own row after a row above is removed. A closed product
 * blocks checkout until it is removed, after which the empty cart blocks checkout too. Each test
 * seeds the cart with addToCart, opens it with openCart, and waits on a total or a view before it
 * checks a toast.
 */
package com.dorvevik.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.CartDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The cart's rules: the quantity kept for each row, the size of a lone row, what blocks checkout. */
public class CartRulesTest extends BuyTest {

	@Test
	public void sizeOfALoneRowChanges() {
		addToCart(1, 1, 1); // red dress S
		CartDetailActivity cart = openCart("R250.00");
		row(cart, R.id.lvCartList, 0).findViewById(R.id.tvSize).performClick();
		// The size picker is a dialog whose list comes from the server, so the wait lasts until
		// its lvSizes view exists.
		waitUntil("sizes", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lvSizes) != null);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSizes)).performItemClick(null, 1, 0); // M
		// Item position 1 is the second size, M. The row's tvSize changes only after the server
		// confirms.
		waitUntil("size M", () -> "M".equals(((TextView) row(cart, R.id.lvCartList, 0).findViewById(R.id.tvSize)).getText().toString()));
		assertEquals("size changed successfully", toast());
	}

	@Test
	public void rowsKeepTheirOwnQuantityAfterARemoval() {
		addToCart(1, 3, 5);
		addToCart(1, 3, 5);
		// Three adds of the same shirt and size make one row of quantity 3: 3 × R150 = R450, and
		// with the dress R250 the total is R700.00.
		addToCart(1, 3, 5); // 3 shirts L, R450
		addToCart(1, 1, 1); // red dress S, R250
		CartDetailActivity cart = openCart("R700.00");
		// onRemove(0) asks about the first row, the shirts, and the positive button removes it.
		// The dress then moves to position 0.
		cart.onRemove(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("shirts removed", () -> text(cart, R.id.tvAmount).equals("R250.00"));
		// The dress is at quantity 1, so "−" is refused. This shows the row kept its own quantity
		// and not the removed row's 3.
		tapQuantity(cart, 0, false);
		assertEquals("quantity cannot be less than 1", toast());
		tapQuantity(cart, 0, true); // 2 dresses of the 2 in stock
		waitUntil("2 dresses", () -> text(cart, R.id.tvAmount).equals("R500.00"));
		tapQuantity(cart, 0, false);
		waitUntil("1 dress", () -> text(cart, R.id.tvAmount).equals("R250.00"));
	}

	@Test
	public void unavailableItemsBlockCheckout() {
		addToCart(1, 3, 5);
		// Closing product 3 after it was added marks the shirt row unavailable, while the total
		// still counts its R150.
		call("close_product.php", "prodId", "3", "is_close", "1");
		CartDetailActivity cart = openCart("R150.00");
		View shirt = row(cart, R.id.lvCartList, 0);
		assertEquals("this item is unavailable, please remove it to proceed.", ((TextView) shirt.findViewById(R.id.tvChangeNote)).getText().toString());
		cart.findViewById(R.id.btnCheckout).performClick();
		assertEquals("some items are unavailable, please remove it to proceed.", toast());

		cart.onRemove(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the only row is gone, tvNoItems shows and checkout is refused with another toast.
		// The server's card_quantity is then 0.
		waitUntil("empty", () -> cart.findViewById(R.id.tvNoItems).getVisibility() == View.VISIBLE);
		cart.findViewById(R.id.btnCheckout).performClick();
		assertEquals("no items in cart", toast());
		assertTrue(call("shopping_card.php", "mem_id", "1").contains("\"card_quantity\":0"));
	}
}
