/*
 * Checks where the splash screen leads. With no saved member it goes to login, and after signIn it
 * goes to home. If the user backs out and the splash is destroyed, it opens nothing. Each test
 * advances the main looper's clock by 2 s so the splash's delayed step runs, then reads the
 * started intent.
 */
package com.dorvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvevik.activity.HomeActivity;
import com.dorvevik.activity.LoginActivity;
import com.dorvevik.activity.SplashActivity;
import com.google.android.gcm.GCMRegistrar;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The start. */
public class StartTest extends AppTest {

	@Test
	public void splashOpensLoginWithNoSavedUser() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// GCM registration has already produced an id by the time setup returns.
		assertFalse(GCMRegistrar.getRegistrationId(splash).isEmpty());
		// Advances the main looper's clock by 2 s, running any tasks delayed up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(splash.isFinishing());
		LoginActivity login = next(splash, LoginActivity.class);
		assertFalse(login.isFinishing());
	}

	@Test
	public void splashOpensHomeForASavedUser() {
		// The saved session from signIn is what sends the splash to home.
		signIn("buyer@shop.example", "buyer123");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		next(splash, HomeActivity.class);
	}

	@Test
	public void leavingTheSplashOpensNoScreenAfterIt() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		splash.onBackPressed();
		// Back press and destruction come before the delay ends, and the delayed step must then
		// start nothing.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
