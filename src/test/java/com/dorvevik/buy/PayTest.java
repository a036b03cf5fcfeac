/*
 * Pays for the order built by toPayment with a card, three times. The first try has a missing
 * name, the second is declined, and the third is accepted after the stub sets payment to succeed.
 * The test then checks the confirmation screen and the server's orders. card fills the whole form
 * each time because choosing the card type clears the card fields.
 */
package com.dorvevik.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.dorvevik.R;
import com.dorvevik.activity.ConfirmationActivity;
import com.dorvevik.activity.PaymentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Paying by card through the gateway; declined unless the test set paid. */
public class PayTest extends BuyTest {

	static void card(PaymentActivity pay, String name) {
		((Spinner) pay.findViewById(R.id.spBankName)).setSelection(1); // Visa: clears the card fields
		// Running the main looper lets the clearing caused by the selection happen before the new
		// values are typed, not after them.
		ShadowLooper.idleMainLooper();
		((EditText) pay.findViewById(R.id.edtNameOnCard)).setText(name);
		((EditText) pay.findViewById(R.id.edtCardNo)).setText("4000000000000002");
		((Spinner) pay.findViewById(R.id.spExpMonth)).setSelection(5);
		((EditText) pay.findViewById(R.id.edtYear)).setText("2030");
		((EditText) pay.findViewById(R.id.edtCVV)).setText("123");
	}

	@Test
	public void cardIsDeclinedUntilPaidThenTheOrderIsConfirmed() throws Exception {
		PaymentActivity pay = toPayment();
		assertEquals("R440.00 pay now", text(pay, R.id.tvPayNow));
		card(pay, "");
		pay.findViewById(R.id.rlProceedChkout).performClick();
		// An empty name is refused with a toast and no wait.
		assertEquals("please enter valid cardname", toast());

		card(pay, "Anna Buyer");
		pay.findViewById(R.id.rlProceedChkout).performClick();
		waitUntil("declined", () -> toast().equals("declined transaction!"));
		// The declined attempt still leaves an order on the server, with status 0.
		assertTrue(call("my_orders.php", "mem_id", "1").contains("\"status\":0"));

		// Once the stub is set, the same card goes through. The confirmation shows the first
		// shipping method and R440.00, and the server lists the order under the shown id.
		stub("/stub/paid?value=1");
		card(pay, "Anna Buyer");
		pay.findViewById(R.id.rlProceedChkout).performClick();
		ConfirmationActivity done = opened(pay, ConfirmationActivity.class);
		assertEquals("your order has been placed successfully!", toast());
		waitUntil("order", () -> text(done, R.id.tvOrderId).length() > 0);
		assertEquals("Post Office", text(done, R.id.tvShippingMethod));
		assertEquals("R440.00", text(done, R.id.tvTotalAmt));
		assertTrue(call("my_orders.php", "mem_id", "1").contains("\"ord_id\":" + text(done, R.id.tvOrderId)));
	}
}
