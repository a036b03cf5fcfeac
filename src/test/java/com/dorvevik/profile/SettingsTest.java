/*
 * Covers two screens: the push switch and the location picker. The push setting is saved to the
 * server and shows as unchecked when the screen opens again. The location picker's country, state
 * and city fields each depend on the one before and fill from lists loaded into DataManager. A
 * typed city must pass geocoding before it is accepted. The result handed back carries the state
 * id, the city as typed, and a city id that marks it as typed.
 */
package com.dorvevik.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.webservices.DataManager;
import com.dorvevik.R;
import com.dorvevik.activity.ProfileActivity;
import com.dorvevik.activity.SelectLocationActivity;
import com.dorvevik.activity.SettingsActivity;

import org.junit.Test;

/** The push setting, and choosing a location (with a typed city found by geocoding). */
public class SettingsTest extends ProfileAppTest {

	@Test
	public void pushSettingIsSavedAndShownAgain() {
		signIn("buyer@shop.example", "buyer123");
		ProfileActivity p = start(ProfileActivity.class);
		tap(p, R.id.ivRightMenu1);
		SettingsActivity s = next(p, SettingsActivity.class);
		CheckBox push = (CheckBox) s.findViewById(R.id.chkEnablePush);
		// The seeded member has push on, so the box turns checked once the settings have loaded.
		waitUntil("push on", push::isChecked);
		push.performClick();
		waitToast("push setting updated successfully.");
		// The server now holds push_active 0 for member 1.
		assertTrue(call("change_user_setting.php", "{\"txtMemId\":1}").contains("\"push_active\":0"));

		SettingsActivity again = start(SettingsActivity.class);
		// waitCall lets the new screen's request finish before its box is read.
		waitCall();
		assertFalse(((CheckBox) again.findViewById(R.id.chkEnablePush)).isChecked());
	}

	@Test
	public void locationIsPickedOrTypedAndHandedBack() {
		signIn("buyer@shop.example", "buyer123");
		SelectLocationActivity l = start(SelectLocationActivity.class, new Intent());
		l.getRightMenu().performClick();
		// Nothing is chosen yet, so saving is refused with a toast read at once.
		assertEquals("please select country, state & city.", toast());
		tap(l, R.id.tvState);
		// The state field depends on a country, so it refuses to open before one is chosen.
		assertEquals("please select country first", toast());
		waitUntil("countries", () -> DataManager.getInstance().getCountries() != null);
		tap(l, R.id.tvCountry);
		pick("south africa");
		waitUntil("states", () -> String.valueOf(DataManager.getInstance().getStates()).contains("western cape"));
		tap(l, R.id.tvState);
		pick("western cape");
		waitUntil("cities", () -> String.valueOf(DataManager.getInstance().getCities()).contains("cape town"));
		tap(l, R.id.tvCity);
		pick("cape town");
		assertEquals("cape town", text(l, R.id.tvCity));

		tap(l, R.id.tvCity);
		pick("other");
		((EditText) shadowOf(dialog()).getView()).setText("Atlantis");
		ok();
		waitToast("please enter valid city!");
		tap(l, R.id.tvCity);
		pick("other");
		((EditText) shadowOf(dialog()).getView()).setText("Somerset West");
		ok();
		// The found city is offered in a dialog whose OK accepts it.
		waitUntil("geocoding", () -> dialog().isShowing() && text(dialog().findViewById(android.R.id.message)).startsWith("we found"));
		ok();
		l.getRightMenu().performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		Intent result = shadowOf(l).getResultIntent();
		// The result holds state id 2, cityId -99 for the typed city, and the city exactly as
		// typed, not lower-cased.
		assertEquals(2, result.getIntExtra("stateId", 0));
		assertEquals(-99, result.getIntExtra("cityId", 0));
		assertEquals("Somerset West", result.getStringExtra("cityName"));
	}

	@Test
	public void aCountryAloneIsNotALocation() {
		signIn("buyer@shop.example", "buyer123");
		SelectLocationActivity l = start(SelectLocationActivity.class, new Intent());
		waitUntil("countries", () -> DataManager.getInstance().getCountries() != null);
		tap(l, R.id.tvCountry);
		// Only a country is chosen, so saving is refused and the screen stays open.
		pick("namibia");
		l.getRightMenu().performClick();
		assertEquals("please select country, state & city.", toast());
		assertFalse(l.isFinishing());
	}
}
