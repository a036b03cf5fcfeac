/*
 * Tests that a member without bank details who opens the sell screen is sent to the banking form,
 * that the form will not submit until a bank is picked, and that a save shows both in the app's
 * user and on the server.
 */
package com.dorvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.dorvevik.R;
import com.dorvevik.activity.BankingDetails;
import com.dorvevik.activity.SellActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Banking details, asked for when a member without them starts to sell. */
public class BankingDetailsTest extends ProfileAppTest {

	@Test
	public void bankDetailsAskedBeforeSellingAreSaved() {
		signIn("buyer@shop.example", "buyer123");
		SellActivity sell = start(SellActivity.class);
		// The prompt appears only after the sell screen's check call has answered.
		waitUntil("the bank details dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tvClickHere) != null);
		Dialog asked = ShadowDialog.getLatestDialog();
		tapLink((TextView) asked.findViewById(R.id.tvClickHere));
		// Following the link also closes the sell screen.
		assertTrue(sell.isFinishing());

		BankingDetails b = next(sell, BankingDetails.class);
		Spinner banks = (Spinner) b.findViewById(R.id.sp_bankname);
		// The bank list comes from a call, so the test waits for its six entries.
		waitUntil("banks", () -> banks.getAdapter() != null && banks.getAdapter().getCount() == 6);
		type(b, R.id.edtAccountHolder, "Anna Buyer");
		type(b, R.id.edtAccountNumber, "1234567");
		type(b, R.id.edtBranchCode, "470010");
		tap(b, R.id.ivSubmit);
		// Every text field is filled, but the untouched spinner still counts as no bank chosen.
		assertEquals("please select an bank", toast());
		banks.setSelection(4);
		tap(b, R.id.ivSubmit);
		waitToast("bank details saved successfully");
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		assertTrue(DataManager.getInstance().getUser().isBank_details_present());
		assertTrue(call("bank_details_present.php", "{\"txtMemId\":1}").contains("\"status\":1"));
		// Entry 4 of the seeded bank list is Nedbank.
		assertTrue(call("display_member_bank_details.php", "{\"txtMemId\":1}").contains("\"bank_name\":\"Nedbank\""));
	}
}
