package com.dorvevik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.socialnetwork.SocialNetworkingManager.SocialNetworkType;
import com.android.webservices.DataManager;
import com.dorvevik.R;
import com.dorvevik.activity.HomeActivity;
import com.dorvevik.activity.LoginActivity;
import com.dorvevik.activity.RegisterActivity;
import com.facebook.AccessTokenSource;
import com.facebook.Request;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.jalbetra.entity.Session;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

/** Log-in through Twitter's and Facebook's stand-ins, on to check_user.php. */
@Config(shadows = SocialLoginTest.ShadowFacebookRequest.class, instrumentedPackages = "com.facebook")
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
		opened(register, HomeActivity.class);

		// the Twitter log-in is kept: the next tap goes straight through check_user.php to home
		LoginActivity again = start(LoginActivity.class);
		again.findViewById(R.id.ivTwitter).performClick();
		waitUntil("check_user.php", again::isFinishing);
		opened(again, HomeActivity.class);
		assertEquals(Session.getUser(register).getId(), DataManager.getInstance().getUser().getId());
	}

	/**
	 * Facebook's sign-in is not rebuilt: the SDK finds the token an earlier Facebook log-in left in its
	 * cache, opens the session with it, and asks graph.facebook.com (the stand-in) who the user is.
	 */
	@Test
	public void facebookUserLogsInThroughTheCachedToken() {
		Bundle token = new Bundle();
		TokenCachingStrategy.putToken(token, "fb-token-fiona");
		TokenCachingStrategy.putExpirationDate(token, new Date(System.currentTimeMillis() + 3600000));
		TokenCachingStrategy.putLastRefreshDate(token, new Date());
		TokenCachingStrategy.putSource(token, AccessTokenSource.WEB_VIEW);
		TokenCachingStrategy.putPermissions(token, Arrays.asList("email", "user_friends"));
		new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).save(token);

		LoginActivity login = start(LoginActivity.class);
		((CheckBox) login.findViewById(R.id.chkRememberMe)).setChecked(true);
		login.findViewById(R.id.ivFacebook).performClick();
		waitUntil("check_user.php", login::isFinishing);
		opened(login, HomeActivity.class);
		assertEquals(3, DataManager.getInstance().getUser().getId());
		assertTrue(DataManager.getInstance().getUser().isSocialLogin());
		// remembered, so the screens after it keep the saved session up to date (cart, orders)
		assertEquals(3, Session.getUser(login).getId());
		assertTrue(DataManager.getInstance().getUser().isRememberMe());
	}

	/**
	 * The Facebook SDK opens every Graph connection in chunked streaming mode, which Android's
	 * HttpURLConnection ignores on a GET but the host JVM's refuses ("cannot write to a URLConnection
	 * if doOutput=false"). Under this shadow the SDK opens its connections as it does, less that mode.
	 */
	@Implements(value = Request.class, isInAndroidSdk = false)
	public static class ShadowFacebookRequest {

		@Implementation
		protected static HttpURLConnection createConnection(URL url) throws IOException {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "FBAndroidSDK");
			connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
			return connection;
		}
	}
}
