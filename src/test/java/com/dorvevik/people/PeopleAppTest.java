/*
 * Gives the people tests list-reading helpers and an open Facebook session, on top of the base
 * test class. adapter strips any HeaderViewListAdapter, so rows, count and positions refer to data
 * rows only. rows builds each row fresh from that adapter to read one view's text.
 */
package com.dorvevik.people;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvevik.AppTest;
import com.dorvevik.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the people tests: the rows a list shows, a Facebook session. */
abstract class PeopleAppTest extends AppTest {

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.lstData);
	}

	/** The text of view id in each row the list's adapter makes (none when it has no adapter). */
	static List<String> rows(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<>();
		Adapter adapter = adapter(list);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A throwaway FrameLayout is the parent, so each row is inflated with layout params
			// without touching the list itself.
			View row = adapter.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication()));
			// A null row gives a null entry, which keeps the result's positions in line with the
			// adapter's.
			out.add(row == null ? null : text(row.findViewById(id)));
		}
		return out;
	}

	static int count(AdapterView<?> list) {
		// A list with no adapter counts as empty, so a wait on a count keeps polling instead of
		// failing.
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	/** The list's own adapter, without the header rows a list may wrap it in. */
	static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Runs what the main looper holds (a dialog's button posts its click). */
	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** The Facebook log-in is not rebuilt: the session it would open, with a token. */
	static void facebookSession() {
		Session session = new Session.Builder(RuntimeEnvironment.getApplication()).setApplicationId("1").build();
		// The session is opened with an existing token, so no log-in screen appears. It is then
		// made the active session for the code under test.
		session.open(AccessToken.createFromExistingAccessToken("fb-token-fiona", null, null, AccessTokenSource.TEST_USER, null), null);
		Session.setActiveSession(session);
	}
}
