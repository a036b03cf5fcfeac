package com.dorvevik.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.android.webservices.DataManager;
import com.dorvevik.AppTest;
import com.dorvevik.R;
import com.dorvevik.activity.LoginActivity;

import org.junit.Before;

/** The account tests' helpers. */
public abstract class AccountTest extends AppTest {

	/** Children added on an earlier test's register screen stay in DataManager otherwise. */
	@Before
	public void forgetChildren() {
		DataManager.getInstance().setTempChilds(null);
	}

	/** Asserts the screen the activity started last, without starting it. */
	static void opened(Activity from, Class<? extends Activity> screen) {
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static LoginActivity typeIn(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edtUsername, name);
		type(login, R.id.edtPassword, password);
		return login;
	}
}
