/*
 * Shared setup for the account tests: it clears children kept in DataManager and opens a log-in
 * screen with both fields filled in.
 */
package com.dorvevik.account;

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

	/**
	 * A fresh log-in screen with both fields set and nothing clicked.
	 */
	static LoginActivity typeIn(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edtUsername, name);
		type(login, R.id.edtPassword, password);
		return login;
	}
}
