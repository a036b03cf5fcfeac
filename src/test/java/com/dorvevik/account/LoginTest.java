/*
 * Tests the log-in screen against the seeded server, driving it through real clicks. One test logs
 * in with remember me and follows home's bank-details prompt and cart count. Another checks the
 * local field checks, a refused password, and that a log-in without remember me saves no session.
 * The last sends a forgotten password from the log-in screen.
 */
package com.dorvevik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.dorvevik.R;
import com.dorvevik.activity.BankingDetails;
import com.dorvevik.activity.ForgotPasswordActivity;
import com.dorvevik.activity.HomeActivity;
import com.dorvevik.activity.LoginActivity;
import com.jalbetra.entity.Session;
import com.jalbetra.entity.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with remember me, then the cart count on home; empty and wrong credentials; forgot password. */
public class LoginTest extends AccountTest {

	@Test
	public void rememberedMemberLogsInAndHomeShowsTheCart() {
		// Puts two items in member 1's cart on the server first, so home's cart counter later
		// reads "2".
		call("add_to_card.php", "{\"mem_id\":1,\"ProductList\":[{\"prod_id\":1,\"pro_size_id\":1},{\"prod_id\":3,\"pro_size_id\":5}]}");
		LoginActivity login = typeIn("buyer@shop.example", "buyer123");
		((CheckBox) login.findViewById(R.id.chkRememberMe)).setChecked(true);
		login.findViewById(R.id.ivLogin).performClick();
		// The screen finishes only after a successful reply, so finishing marks the end of the
		// log-in.
		waitUntil("log-in", login::isFinishing);

		// Remember me was checked, so the session is saved with the buyer's id 1.
		assertEquals(1, Session.getUser(login).getId());
		// The user from the reply also lands in DataManager; "anna" is the seeded buyer's first
		// name.
		assertEquals("anna", DataManager.getInstance().getUser().getFirstName());
		HomeActivity home = next(login, HomeActivity.class);
		// the buyer has no bank details: home asks for them, and the link opens the form for the buyer
		Dialog bank = ShadowDialog.getShownDialogs().stream()
				.filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == home && d.findViewById(R.id.tvClickHere) != null)
				.findFirst().get();
		// The seeded buyer has no bank details, so home shows this prompt.
		assertTrue(bank.isShowing());
		tapLink((TextView) bank.findViewById(R.id.tvClickHere));
		// The form gets the signed-in member as its "data" extra, which here is the buyer with id
		// 1.
		assertEquals(1, ((User) next(home, BankingDetails.class).getIntent().getParcelableExtra("data")).getId());
		TextView count = (TextView) home.findViewById(R.id.tvCount1);
		// The cart count arrives from its own call after home starts, so the test waits for it.
		waitUntil("the cart count", () -> "2".equals(count.getText().toString()));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordShowTheirMessagesAndNothingIsSavedWithoutRememberMe() {
		LoginActivity login = typeIn("", "seller123");
		login.findViewById(R.id.ivLogin).performClick();
		// An empty username fails locally before any call, so the toast is there at once without
		// waiting.
		assertEquals("please enter valid username", ShadowToast.getTextOfLatestToast());

		type(login, R.id.edtUsername, "seller@shop.example");
		type(login, R.id.edtPassword, "");
		login.findViewById(R.id.ivLogin).performClick();
		assertEquals("please enter valid password", ShadowToast.getTextOfLatestToast());

		// One character short of the seeded password: the server refuses it and the screen stays
		// open.
		type(login, R.id.edtPassword, "seller12");
		login.findViewById(R.id.ivLogin).performClick();
		waitUntil("the answer", () -> "invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		// A bare username without a domain is accepted in place of the email address.
		type(login, R.id.edtUsername, "seller");
		type(login, R.id.edtPassword, "seller123");
		login.findViewById(R.id.ivLogin).performClick();
		waitUntil("log-in", login::isFinishing);
		// Without remember me no session is saved, yet DataManager still holds the seller, id 2.
		assertNull(Session.getUser(login));
		assertEquals(2, DataManager.getInstance().getUser().getId());
		// Home starts only after the call answers, so opened waits for it.
		opened(login, HomeActivity.class);
	}

	/** Forgot password, from the log-in screen. */
	@Test
	public void passwordIsSentToAMembersEmailOnly() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.btnForgotPassword).performClick();
		ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);

		// An address with no dotted domain is refused before anything is sent.
		type(forgot, R.id.edtEmailAddress, "buyer@shop");
		forgot.findViewById(R.id.ivSend).performClick();
		assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());

		// A well-formed address that is not registered is refused by the server, and the screen
		// stays open.
		type(forgot, R.id.edtEmailAddress, "nobody@shop.example");
		forgot.findViewById(R.id.ivSend).performClick();
		waitUntil("the refusal", () -> "email address not registered".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forgot.isFinishing());

		// Spaces around a registered address do not stop the send.
		type(forgot, R.id.edtEmailAddress, " buyer@shop.example ");
		forgot.findViewById(R.id.ivSend).performClick();
		waitUntil("forgot_password.php", forgot::isFinishing);
		assertEquals("Password sent to your email address.", ShadowToast.getTextOfLatestToast());
	}
}
