package com.dorvevik.buy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevik.AppTest;
import com.dorvevik.R;
import com.dorvevik.activity.CartDetailActivity;
import com.dorvevik.activity.CheckoutActivity;
import com.dorvevik.activity.PaymentActivity;
import com.dorvevik.activity.ShippingActivity;
import com.utils.HelperHttp;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the buying tests: a cart filled through add_to_card.php, screens' texts, toasts. */
public abstract class BuyTest extends AppTest {

	/** Puts one of a product's sizes into the member's cart, as the product screen does. */
	protected static String addToCart(int memId, int prodId, int sizeId) {
		return HelperHttp.getJSONResponse("https://shop.example/webservices/add_to_card.php", "{\"mem_id\":" + memId
				+ ",\"ProductList\":[{\"prod_id\":" + prodId + ",\"pro_size_id\":" + sizeId + "}]}");
	}

	/** A form call to the shop server, e.g. call("view_offer.php", "txtMemId=1&txtProductId=2"). */
	protected static String call(String php, String form) {
		return HelperHttp.getJSONResponseFromURL("https://shop.example/webservices/" + php + "?" + form, null);
	}

	protected static String toast() {
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A list's row as its adapter draws it. */
	protected static View row(Activity a, int list, int position) {
		ListView lv = (ListView) a.findViewById(list);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The screen the given one opened, once its call has answered. */
	protected static <T extends Activity> T opened(Activity from, Class<T> screen) {
		waitUntil(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, screen);
	}

	/**
	 * The buyer's way from the cart (red dress S R250, shirt L R150) to payment: the registered
	 * address and the first shipping method (post office R40), R440.00 in all.
	 */
	protected static PaymentActivity toPayment() {
		addToCart(1, 1, 1);
		addToCart(1, 3, 5);
		signIn("buyer@shop.example", "buyer123");
		CartDetailActivity cart = start(CartDetailActivity.class);
		waitUntil("cart", () -> text(cart, R.id.tvAmount).equals("R400.00"));
		cart.findViewById(R.id.btnCheckout).performClick();
		CheckoutActivity checkout = opened(cart, CheckoutActivity.class);
		waitUntil("address", () -> text(checkout, R.id.chkAddress).contains("12 Main Road"));
		checkout.findViewById(R.id.rlProceedChkout).performClick();
		ShippingActivity shipping = opened(checkout, ShippingActivity.class);
		waitUntil("shipping", () -> text(shipping, R.id.tvTotalAmt).equals("R440.00"));
		shipping.findViewById(R.id.rlProceed).performClick();
		return next(shipping, PaymentActivity.class);
	}
}
