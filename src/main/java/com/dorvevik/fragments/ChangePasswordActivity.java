/*
 * A screen for changing the member's password, with fields for the current, new and repeated
 * password. The left action-bar button closes it and the right one validates the fields and posts
 * them to change_password.php. The screen closes on a reply with status 1.
 */
package com.dorvevik.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.Response;
import com.dorvevik.R;
import com.dorvevik.activity.BaseActivity;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	EditText edtCurrentPassword, edtNewPassword, edtRepeatNewPassword;
	ImageView ivLeftMenu, ivRightMenu;
	/**
	 * Holds the activity so the anonymous callbacks below can pass it to toasts, since inside them
	 * this refers to the listener.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_change_password);
		edtCurrentPassword = (EditText) findViewById(R.id.edtCurrentPassword);
		edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
		edtRepeatNewPassword = (EditText) findViewById(R.id.edtRepeatNewPassword);
		ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
		ivRightMenu = (ImageView) findViewById(R.id.ivRightMenu);
		setTitleColor(getResources().getColor(R.color.top_menu_color));
    	// Cancel icon on the left and done icon on the right; onClick handles both of them.
    	getLeftMenu().setImageResource(R.drawable.cancel_icon);
    	getRightMenu().setImageResource(R.drawable.done_icon);
    	getRightMenu().setVisibility(View.VISIBLE);
    	getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		
		getLeftMenu().setOnClickListener(this);
		getRightMenu().setOnClickListener(this);
		getPageTitle().setText("change password");
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Helper.hidekeybord(edtCurrentPassword);
				// Returning false leaves the touch unconsumed, so the view still scrolls once the
				// keyboard is hidden.
				return false;
			}
		});
	}

	/**
	 * method to validate the entered password and change password
	 */
	private void changePassword() {
		// Each field must be non-empty, and then the repeat must equal the new password exactly;
		// for example, new "abc12" with repeat "abc13" stops at the mismatch toast and sends
		// nothing. The current password is only checked for being non-empty.
		if (TextUtils.isEmpty(edtCurrentPassword.getText().toString())) {
			Helper.showToast("current password can not empty", context);
		} else if (TextUtils.isEmpty(edtNewPassword.getText().toString())) {
			Helper.showToast("new password can not empty", context);
		} else if (TextUtils.isEmpty(edtRepeatNewPassword.getText().toString())) {
			Helper.showToast("repeat password can not empty", context);
		} else if (!edtRepeatNewPassword.getText().toString()
				.equals(edtNewPassword.getText().toString())) {
			Helper.showToast("repeat password and new passowrd not matched", context);
		} else {
			Helper.hidekeybord(edtCurrentPassword);
			JSONObject passwordObject = new JSONObject();
			try {
				// The body holds the member id with the new and old passwords as JSON request
				// data, and the parameter list is left empty.
				passwordObject.put("txtMemId", DataManager.getInstance()
						.getUser().getId());
				passwordObject.put("txtNewPass",
						Utils.getData(edtNewPassword));
				passwordObject.put("txtOldPass",
						Utils.getData(edtCurrentPassword));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("change_password.php");
			webServiceData.setData(passwordObject.toString());
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			webServiceData.setParams(params);

			WebServiceManager webServiceManager = new WebServiceManager(this);
			webServiceManager.setWebResponseListener(new WebResponseListener() {
				@Override
				public void onSuccess(String result) {
					try {
						Response response = ParseManager
								.isValidResponse(result);
						if (response != null) {
							// Status 1 closes the screen; any other status clears the current
							// password so it must be typed again, then shows the server's error
							// text.
							if (response.getStatus() == 1) {
								Helper.showToast("password changed sucessfully.", context);
								Helper.hidekeybord(edtCurrentPassword);
								finish();
							} else {
								edtCurrentPassword.setText("");
								Helper.showToast(response.getError(), context);
							}
						}
					} catch (Exception e) {
						// Any exception while parsing or handling the reply ends in a generic
						// toast, while a null response shows nothing.
						Helper.showToast("invalid response", context);
					}

				}

				@Override
				public void onFailed() {
					DialogManager.showShortToast(
							"error occured,please try later", context);
				}
			});
			// The request is sent only with a network available; otherwise a no-internet dialog
			// appears.
			if (HelperHttp.isNetworkAvailable(ChangePasswordActivity.this))
				webServiceManager.execute(webServiceData);
			else
				DialogManager.noInternetDialog(ChangePasswordActivity.this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeftMenu:
			// Cancel closes the screen without sending anything.
			finish();
			break;

		case R.id.ivRightMenu:
			changePassword();
			break;

		default:
			break;
		}

	}

}
