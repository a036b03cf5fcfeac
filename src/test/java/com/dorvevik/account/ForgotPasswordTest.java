package com.dorvevik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorvevik.R;
import com.dorvevik.activity.ForgotPasswordActivity;
import com.dorvevik.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 5: forgot password, from the log-in screen. */
public class ForgotPasswordTest extends AccountTest {

	@Test
	public void passwordIsSentToAMembersEmailOnly() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.btnForgotPassword).performClick();
		ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);

		type(forgot, R.id.edtEmailAddress, "buyer@shop");
		forgot.findViewById(R.id.ivSend).performClick();
		assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());

		type(forgot, R.id.edtEmailAddress, "nobody@shop.example");
		forgot.findViewById(R.id.ivSend).performClick();
		waitUntil("the refusal", () -> "email address not registered".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forgot.isFinishing());

		type(forgot, R.id.edtEmailAddress, " buyer@shop.example ");
		forgot.findViewById(R.id.ivSend).performClick();
		waitUntil("forgot_password.php", forgot::isFinishing);
		assertEquals("Password sent to your email address.", ShadowToast.getTextOfLatestToast());
	}
}
