package com.dorvevik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.jalbetra.entity.Session;
import com.jalbetra.entity.User;
import com.utils.HelperHttp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the app under Robolectric against the stubs/ shop server (stubs/with-server),
 * which each test starts from its seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetServer() throws Exception {
		stub("/stub/reset");
	}

	/** Calls one of the server's test controls, e.g. "/stub/paid?value=1". */
	protected static String stub(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://shop.example" + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Signs a member in as a saved session (what SplashActivity finds), through login.php and
	 * ParseManager, as LoginActivity does. Seed members: buyer@shop.example/buyer123 (id 1),
	 * seller@shop.example/seller123 (id 2), fbuser@shop.example/fbuser123 (id 3).
	 */
	protected static User signIn(String email, String password) {
		String login = "{\"login\":{\"txtUserName\":\"" + email + "\",\"txtPassword\":\"" + password
				+ "\",\"txtDeviceId\":\"ABC\",\"txtDeviceType\":\"A\"}}";
		User user = ParseManager.parseLoginData(
				HelperHttp.getJSONResponse("https://shop.example/webservices/login.php", login));
		Session.save(user, RuntimeEnvironment.getApplication());
		DataManager.getInstance().setUser(user);
		return user;
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Runs the main looper and background work until the condition holds, or fails after 15 s. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
