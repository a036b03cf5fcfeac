package com.dorvevik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.android.socialnetwork.SocialNetworkingManager.SocialNetworkType;
import com.android.webservices.DataManager;
import com.dorvevik.R;
import com.dorvevik.activity.HomeActivity;
import com.dorvevik.activity.LoginActivity;
import com.dorvevik.activity.RegisterActivity;
import com.jalbetra.entity.Session;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 3: log-in through Twitter's and Facebook's stand-ins, on to check_user.php. */
public class SocialLoginTest extends AccountTest {

	@Test
	public void twitterUserSignsUpOnceThenLogsInStraight() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.ivTwitter).performClick();
		// check_user.php knows no member with this screen name: the register screen, filled from Twitter
		waitUntil("check_user.php", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(SocialNetworkType.TWITTER, intent.getSerializableExtra("type"));
		ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
		RegisterActivity register = controller.get();
		assertEquals("twitter", ((EditText) register.findViewById(R.id.edtFirstName)).getText().toString());
		assertEquals("twitteruser", ((EditText) register.findViewById(R.id.edtUserName)).getText().toString());
		type(register, R.id.edtEmailAddress, "tweety@shop.example");
		RegisterTest.addChild(controller, 0, "01 Jan 2013");
		((CheckBox) register.findViewById(R.id.chkIAgreeTerms)).setChecked(true);
		register.findViewById(R.id.ivRegister).performClick();
		RegisterTest.answerPrompts();
		waitUntil("registration", register::isFinishing);
		assertTrue(Session.getUser(register).isSocialLogin());
		next(register, HomeActivity.class);

		DataManager.getInstance().clear();
		LoginActivity again = start(LoginActivity.class);
		again.findViewById(R.id.ivTwitter).performClick();
		waitUntil("check_user.php", again::isFinishing);
		next(again, HomeActivity.class);
		assertEquals("tweety@shop.example", DataManager.getInstance().getUser().getEmail());
	}
}
