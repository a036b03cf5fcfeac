package com.dorvevik.people;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevik.AppTest;
import com.dorvevik.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.utils.HelperHttp;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the people tests: the rows a list shows, the latest toast, a call to the shop server. */
abstract class PeopleAppTest extends AppTest {

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.lstData);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of view id in each row the list's adapter makes (none when it has no adapter). */
	static List<String> rows(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<>();
		Adapter adapter = adapter(list);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication()));
			out.add(row == null ? null : ((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}

	static int count(AdapterView<?> list) {
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	/** The list's own adapter, without the header rows a list may wrap it in. */
	static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The first view of the type in the tree, depth first. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Runs what the main looper holds (a dialog's button posts its click). */
	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The Facebook log-in is not rebuilt: the session it would open, with a token. */
	static void facebookSession() {
		Session session = new Session.Builder(RuntimeEnvironment.getApplication()).setApplicationId("1").build();
		session.open(AccessToken.createFromExistingAccessToken("token", null, null, AccessTokenSource.TEST_USER, null), null);
		Session.setActiveSession(session);
	}

	/** A form POST to the shop server, as the app sends one: "name", value, ... */
	static String call(String php, String... kv) {
		List<NameValuePair> params = new ArrayList<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return HelperHttp.getJSONResponseFromPOSTURL("https://shop.example/webservices/" + php, params);
	}
}
