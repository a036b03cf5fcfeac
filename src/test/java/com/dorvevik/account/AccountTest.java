package com.dorvevik.account;

import android.app.Activity;
import android.widget.EditText;

import com.android.webservices.DataManager;
import com.dorvevik.AppTest;
import com.dorvevik.R;
import com.dorvevik.activity.LoginActivity;

import org.junit.Before;

/** The account tests' base: each starts with no user in memory, as after a fresh start of the app. */
public abstract class AccountTest extends AppTest {

	@Before
	public void forgetUser() {
		DataManager.getInstance().clear();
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
