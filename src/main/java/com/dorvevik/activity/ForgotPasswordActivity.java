/*
 * Lets a user ask for a password reminder by email. The send button runs validateEmail, which
 * checks the trimmed address locally and then posts it as "txtEmailAddress" to
 * forgot_password.php, but only when the network is available. The JSON reply decides the outcome:
 * a nonzero "status" confirms, hides the keyboard and closes the screen, while any other reply
 * shows the server's "msg" or a fixed error text. The analytics screen name is set in onCreate, so
 * the view hit sent from onStart carries it.
 */
package com.dorvevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {

	EditText edtEmail;
	ImageView ivSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		
		edtEmail = (EditText) findViewById(R.id.edtEmailAddress);
		ivSend = (ImageView) findViewById(R.id.ivSend);

		// Send Button click
		ivSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateEmail();
			}
		});
		
		getPageTitle().setText("lost password?");
		
		// "&cd" is the Google Analytics screen-name field; setting it on the tracker here means
		// the app-view hit sent later in onStart is reported under this name.
		DorveVikApplication.getGaTracker().set("&cd", "Android/Lost Password View");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	/**
	 * A locally invalid address never reaches the server: only a toast is shown and no request is
	 * built.
	 */
	void validateEmail() {
		if (!Helper.validMail(edtEmail.getText().toString().trim())) {
			Helper.showToast("Please enter valid email address",
					ForgotPasswordActivity.this);
		} else {
			WebServiceData wsDataGET = new WebServiceData();
			wsDataGET.setUrl("forgot_password.php");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("txtEmailAddress", Utils
					.getData(edtEmail)));
			wsDataGET.setParams(params);
			WebServiceManager wsManagerGET = new WebServiceManager(
					ForgotPasswordActivity.this);
			wsManagerGET.setWebResponseListener(new WebResponseListener() {

				@Override
				public void onSuccess(String result) {
					// An empty or null body is treated like a failed request rather than parsed.
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject object = new JSONObject(result);
							// A missing "status" defaults to 0, so a reply without it takes the
							// error branch and shows "msg" or the default text.
							if (object.optInt("status", 0) != 0) {
								Helper.showToast(
										"Password sent to your email address.",
										ForgotPasswordActivity.this);
								Helper.hidekeybord(edtEmail);
								finish();
							} else {
								Helper.showToast(
										object.optString("msg",
												"Error in email sending."),
										ForgotPasswordActivity.this);
							}

						} catch (Exception e) {
							// Any body that is not a JSON object lands here instead of crashing
							// the screen.
							Helper.showToast("Error in email sending.",
									ForgotPasswordActivity.this);
						}

					} else {
						Helper.showToast("Error in get data, please try later.",
								ForgotPasswordActivity.this);
					}

				}

				@Override
				public void onFailed() {
					Helper.showToast("Error in get data, please try later.",
							ForgotPasswordActivity.this);
				}
			});

			// The listener is attached before this check, but the request only runs when a network
			// is present; otherwise a dialog is shown and nothing is sent.
			if (HelperHttp.isNetworkAvailable(ForgotPasswordActivity.this)) {
				wsManagerGET.execute(wsDataGET);
			} else {
				DialogManager
						.noInternetDialog(ForgotPasswordActivity.this);
			}
		}
	}

}
