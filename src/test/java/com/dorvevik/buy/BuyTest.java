/*
 * Shared steps for the buying tests, built on AppTest's call, signIn, start, waitUntil, opened and
 * next. The cart is seeded on the server with addToCart, and only then is the cart screen opened
 * and waited on until it shows the expected total. From there a test can fake taps on a row's
 * quantity drawables or go on to checkout. toPayment chains these steps in order and checks the
 * total at each screen before the next click. Every total it compares against comes from the
 * prices the test server returns.
 */
package com.dorvevik.buy;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevik.AppTest;
import com.dorvevik.R;
import com.dorvevik.activity.CartDetailActivity;
import com.dorvevik.activity.CheckoutActivity;
import com.dorvevik.activity.PaymentActivity;
import com.dorvevik.activity.ShippingActivity;

/** Helpers for the buying tests: a cart filled through add_to_card.php, the way to payment. */
public abstract class BuyTest extends AppTest {

	/** Puts one of a product's sizes into the member's cart, as the product screen does. */
	protected static String addToCart(int memId, int prodId, int sizeId) {
		// The body is JSON built by concatenation with a single ProductList entry. The ids are
		// ints, so nothing needs quoting or escaping. Each call adds one unit, so three calls with
		// the same ids make one row of quantity 3, as CartRulesTest relies on.
		return call("add_to_card.php", "{\"mem_id\":" + memId + ",\"ProductList\":[{\"prod_id\":" + prodId
				+ ",\"pro_size_id\":" + sizeId + "}]}");
	}

	/** The buyer, signed in, on the cart screen once it shows the total. */
	protected static CartDetailActivity openCart(String total) {
		signIn("buyer@shop.example", "buyer123");
		CartDetailActivity cart = start(CartDetailActivity.class);
		// The total must match exactly, with the R prefix and two decimals, e.g. "R400.00". The
		// wait keeps polling until the server's answer has filled tvAmount.
		waitUntil("cart", () -> text(cart, R.id.tvAmount).equals(total));
		return cart;
	}

	/** A finger's tap on the "+" (left) or "−" (right) picture of a cart row's quantity field. */
	protected static void tapQuantity(CartDetailActivity cart, int position, boolean add) {
		ListView list = (ListView) cart.findViewById(R.id.lvCartList);
		// getChildAt returns null until the list has rows. position is a child index of the list
		// view, not an adapter index.
		waitUntil("row " + position, () -> list.getChildAt(position) != null);
		TextView qty = (TextView) list.getChildAt(position).findViewById(R.id.etQty);
		// getCompoundDrawables gives left, top, right, bottom, so index 0 is the left "+" picture
		// and index 2 the right "−" picture.
		Rect picture = qty.getCompoundDrawables()[add ? 0 : 2].getBounds();
		// x is the centre of that picture. A left drawable 40 wide with left padding 10 gives 10 +
		// 20 = 30. The right one is measured back from the width minus the right padding.
		float x = add ? qty.getPaddingLeft() + picture.width() / 2f : qty.getWidth() - qty.getPaddingRight() - picture.width() / 2f;
		// A DOWN and then an UP at the same point, both at half the height, make up one tap. Both
		// events use time 0 and meta state 0.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			qty.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, qty.getHeight() / 2f, 0));
	}

	/** Checks the cart out; the checkout screen opens on the buyer's registered address. */
	protected static CheckoutActivity checkout(CartDetailActivity cart) {
		cart.findViewById(R.id.btnCheckout).performClick();
		CheckoutActivity checkout = opened(cart, CheckoutActivity.class);
		// The address reaches chkAddress only after the server answers, so the wait lasts until
		// the registered street appears.
		waitUntil("registered address", () -> text(checkout, R.id.chkAddress).contains("12 Main Road"));
		return checkout;
	}

	/**
	 * The buyer's way from the cart (red dress S R250, shirt L R150) to payment: the registered
	 * address and the first shipping method (post office R40), R440.00 in all.
	 */
	protected static PaymentActivity toPayment() {
		// The dress at R250 and the shirt at R150 make the R400.00 cart, and the R40 shipping
		// brings it to R440.00.
		addToCart(1, 1, 1);
		addToCart(1, 3, 5);
		CartDetailActivity cart = openCart("R400.00");
		CheckoutActivity checkout = checkout(cart);
		checkout.findViewById(R.id.rlProceedChkout).performClick();
		ShippingActivity shipping = opened(checkout, ShippingActivity.class);
		// No shipping method is clicked here: the first one is already chosen when the screen
		// opens.
		waitUntil("shipping", () -> text(shipping, R.id.tvTotalAmt).equals("R440.00"));
		shipping.findViewById(R.id.rlProceed).performClick();
		return next(shipping, PaymentActivity.class);
	}
}
