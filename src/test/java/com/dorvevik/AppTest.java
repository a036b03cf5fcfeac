package com.dorvevik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.jalbetra.entity.Session;
import com.jalbetra.entity.User;
import com.utils.HelperHttp;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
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
		User user = ParseManager.parseLoginData(call("login.php", login));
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

	/** The screen the given one opened, once its call has answered. */
	protected static <T extends Activity> T opened(Activity from, Class<T> screen) {
		waitUntil(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, screen);
	}

	/** Hands the result that the finished screen set back to the screen that started it. */
	protected static void answer(Activity screen, Activity to) {
		shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		waitUntil("the answer", () -> true);
	}

	/** A call to the shop server with a JSON body, as the app sends one. */
	protected static String call(String php, String json) {
		return HelperHttp.getJSONResponse("https://shop.example/webservices/" + php, json);
	}

	/** A form POST to the shop server, as the app sends one: "name", value, ... */
	protected static String call(String php, String... kv) {
		List<NameValuePair> params = new ArrayList<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return HelperHttp.getJSONResponseFromPOSTURL("https://shop.example/webservices/" + php, params);
	}

	/** Waits until the progress dialog of the last call is gone. */
	protected static void waitCall() {
		waitUntil("the call", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The latest toast's text ("" when none), once the main looper has run. */
	protected static String toast() {
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	/** Waits for a toast with this text. */
	protected static void waitToast(String text) {
		waitUntil("toast " + text, () -> text.equals(toast()));
	}

	/** The text a view shows: a TextView's own, or those of the views inside it, each followed by a space. */
	protected static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += text(((ViewGroup) v).getChildAt(i)) + " ";
		return s;
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the first link in a text, as a tap on its words does. */
	protected static void tapLink(TextView text) {
		((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
	}

	/** A list's row as its adapter draws it. */
	protected static View row(Activity a, int list, int position) {
		ListView lv = (ListView) a.findViewById(list);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** A camera picture: a JPEG of the given size, all of one colour. */
	protected static byte[] picture(int size, int color) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The first view of the type in the tree, depth first. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
