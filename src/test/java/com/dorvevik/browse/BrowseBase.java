package com.dorvevik.browse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.dorvevik.AppTest;
import com.utils.HelperHttp;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the browse tests share: a fresh DataManager, views by id, the shop's calls. */
public abstract class BrowseBase extends AppTest {

	@Before
	public void freshData() {
		DataManager.getInstance().clear();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T v(Activity a, int id) {
		return (T) a.findViewById(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A shop call with a JSON body, as the app sends one. */
	static String call(String php, String json) {
		return HelperHttp.getJSONResponse("https://shop.example/webservices/" + php, json);
	}

	static void waitToast(String text) {
		waitUntil("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** Waits until the progress dialog of the last call is gone. */
	static void waitCall() {
		waitUntil("the call", () -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
