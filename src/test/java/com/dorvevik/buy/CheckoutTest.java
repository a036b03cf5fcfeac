/*
 * Exercises checkout. A promo code is checked first locally, then by the server. New street and
 * post-office box addresses are entered through form dialogs. The shipping screen's totals are
 * checked for two methods. pick is the shared way to choose from the country, state and city
 * lists; each list is loaded from the server, so pick keeps clicking the field until a list dialog
 * shows. The tests always pick country, state and city in that order.
 */
package com.dorvevik.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvevik.R;
import com.dorvevik.activity.CartDetailActivity;
import com.dorvevik.activity.CheckoutActivity;
import com.dorvevik.activity.ShippingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Checkout takes an address, a promo code and a shipping method. */
public class CheckoutTest extends BuyTest {

	/** Picks an entry of the country, state or city list that the view opens. */
	static void pick(Dialog form, int view, String what, int index) {
		// The click is repeated inside the wait because the list may not open until its data has
		// arrived. The condition holds once the latest alert dialog is showing.
		waitUntil(what + " list", () -> {
			form.findViewById(view).performClick();
			AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
			return list != null && list.isShowing();
		});
		// clickOnItem chooses the entry at index in the list dialog that opened last.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	@Test
	public void addressPromoCodeAndShippingMethodMakeTheTotal() {
		addToCart(1, 1, 1); // R250
		addToCart(1, 3, 5); // R150
		CartDetailActivity cart = openCart("R400.00");
		CheckoutActivity checkout = checkout(cart);

		// An empty field is refused at once, with no wait. An unknown code is refused only after
		// the server answers, and only SAVE10 is applied.
		checkout.findViewById(R.id.btnApply).performClick();
		assertEquals("please enter promo code", toast());
		((EditText) checkout.findViewById(R.id.etPromoCode)).setText("BOGUS");
		checkout.findViewById(R.id.btnApply).performClick();
		waitUntil("refused", () -> toast().equals("invalid promo code"));
		((EditText) checkout.findViewById(R.id.etPromoCode)).setText("SAVE10");
		checkout.findViewById(R.id.btnApply).performClick();
		waitUntil("applied", () -> text(checkout, R.id.tvPromoCodeText).equals("SAVE10 successfully applied!"));

		checkout.findViewById(R.id.ivAddNewAddress).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		// Submitting the empty form reports the first missing field, the first name.
		form.findViewById(R.id.ivSubmitAdd).performClick();
		assertEquals("please enter first name", toast());
		((EditText) form.findViewById(R.id.edtFirstName)).setText("Anna");
		((EditText) form.findViewById(R.id.edtLastName)).setText("Buyer");
		((EditText) form.findViewById(R.id.edtAddress1)).setText("3 Kloof Street");
		pick(form, R.id.tvCountry, "country", 0); // South Africa
		pick(form, R.id.tvState, "state", 1); // Western Cape
		pick(form, R.id.tvCity, "city", 0); // Cape Town
		((EditText) form.findViewById(R.id.edtZip)).setText("8001");
		((EditText) form.findViewById(R.id.edtPhone)).setText("0825550000");
		form.findViewById(R.id.ivSubmitAdd).performClick();
		// The new address is shown as the street, a line break, then city, state, country and zip
		// in lower case.
		assertTrue(text(checkout, R.id.chkAddress).contains("3 Kloof Street \ncape town, western cape, south africa, 8001"));

		checkout.findViewById(R.id.rlProceedChkout).performClick();
		ShippingActivity shipping = opened(checkout, ShippingActivity.class);
		// first method (post office, R40) is chosen at once: 400 - 10% + 40
		waitUntil("post office", () -> text(shipping, R.id.tvShippingAmt).equals("R40.00"));
		// The total reads R400.00 because the 10% discount (R40 of 400) and the R40 post-office
		// charge cancel out. tvVoucherAmt holds the discount.
		assertEquals("R400.00", text(shipping, R.id.tvTotalAmt));
		assertEquals("R40.00", text(shipping, R.id.tvVoucherAmt));
		// The second method, the courier at R90, gives 400 − 40 + 90 = R450.00.
		row(shipping, R.id.lvShippingMethod, 1).findViewById(R.id.chkTitle).performClick(); // courier, R90
		waitUntil("courier", () -> text(shipping, R.id.tvTotalAmt).equals("R450.00"));
		// The server now holds the new address's city.
		assertTrue(call("view_shipping_address.php", "mem_id", "1").contains("\"city\":\"Cape Town\""));
	}

	/** A post-office box in a city not on the list: "other", the city typed, the one found confirmed. */
	@Test
	public void postOfficeBoxInAnOtherCity() {
		addToCart(1, 1, 1); // R250
		CartDetailActivity cart = openCart("R250.00");
		CheckoutActivity checkout = checkout(cart);

		checkout.findViewById(R.id.ivAddPO).performClick();
		Dialog po = ShadowDialog.getLatestDialog();
		((EditText) po.findViewById(R.id.edtPostName)).setText("Somerset Mall");
		((EditText) po.findViewById(R.id.edtPo)).setText("1234");
		pick(po, R.id.tvCountryPo, "country", 0); // South Africa
		pick(po, R.id.tvStatePo, "state", 1); // Western Cape
		// waitCall comes after the state pick and before the city list is opened, so the list
		// picked from belongs to the chosen state.
		waitCall();
		pick(po, R.id.tvCityPo, "city", 2); // Cape Town, Stellenbosch, other
		// Choosing "other" opens an alert whose view is a text field for the city name.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("Somerset West");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button sends the typed name. A different alert then asks to confirm the
		// city the server found, and its positive button accepts it.
		waitUntil("the city found", () -> ShadowAlertDialog.getLatestAlertDialog() != ask && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The city field then shows the confirmed name in lower case.
		waitUntil("the city", () -> ((TextView) po.findViewById(R.id.tvCityPo)).getText().toString().equals("somerset west"));
		((EditText) po.findViewById(R.id.edtZip)).setText("7130");
		((EditText) po.findViewById(R.id.edtPhone)).setText("0825550000");
		po.findViewById(R.id.ivSubmitAddPo).performClick();
		assertTrue(text(checkout, R.id.chkAddress).contains("somerset west"));
	}
}
