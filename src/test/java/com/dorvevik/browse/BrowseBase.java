/*
 * Shared setup for the browse tests: DataManager is cleared before each test, and v casts
 * findViewById to whatever view type the caller assigns it to.
 */
package com.dorvevik.browse;

import android.app.Activity;
import android.view.View;

import com.android.webservices.DataManager;
import com.dorvevik.AppTest;

import org.junit.Before;

/** What the browse tests share: a fresh DataManager, views by id. */
public abstract class BrowseBase extends AppTest {

	@Before
	public void freshData() {
		DataManager.getInstance().clear();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T v(Activity a, int id) {
		return (T) a.findViewById(id);
	}

	static String text(View row, int id) {
		return text(row.findViewById(id));
	}
}
