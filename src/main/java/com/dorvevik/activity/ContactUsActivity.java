/*
 * Collects a contact enquiry. The submit button first runs validateUser, and only when that
 * returns true does sendContactDetails post the four field values as JSON to contact_us.php. A
 * successful reply closes the screen with a toast; every other outcome leaves the form filled and
 * shows a toast.
 */
package com.dorvevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.dorvevik.R;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import org.json.JSONObject;

public class ContactUsActivity extends SlidingBaseActivity {

	EditText editTextName, editTextEmail, editTextSub, editTextMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		tvTitle.setText("contact us");
		editTextName = (EditText) findViewById(R.id.edtName);
		editTextEmail = (EditText) findViewById(R.id.edtEmailAddress);
		editTextSub = (EditText) findViewById(R.id.edtSubject);
		editTextMsg = (EditText) findViewById(R.id.edtMessage);
		TextView textViewSubmit = (TextView) findViewById(R.id.ivSubmit);

		textViewSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateUser()) {
					sendContactDetails();
				}
			}
		});

	}

	protected boolean validateUser() {

		boolean flag = false;

		// Checks run in the order name, subject, message, email, and only the first empty field is
		// reported; an all-blank form just asks for the name.
		if (TextUtils.isEmpty(editTextName.getText().toString())) {
			Helper.showToast("please enter first name.", getApplicationContext());
		} else if (TextUtils.isEmpty(editTextSub.getText().toString())) {
			Helper.showToast("please enter subject.", getApplicationContext());
		} else if (TextUtils.isEmpty(editTextMsg.getText().toString())) {
			Helper.showToast("please enter message.", getApplicationContext());
		} else if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
			Helper.showToast("please enter email id.", getApplicationContext());
		} else {
			String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-]+\\.)+[\\w]+[\\w]$";
			boolean bValidEmail = editTextEmail.getText().toString().matches(EMAIL_REGEX);
			if (bValidEmail) {
				flag = true;
			} else {
				Helper.showToast("please enter valid email id.", getApplicationContext());
				flag = false;
			}
		}
		return flag;
	}

	protected void sendContactDetails() {

		JSONObject object = new JSONObject();
		// Any exception while filling the JSON is only printed; the request is still sent with the
		// fields added so far.
		try {
			object.put("txtName", editTextName.getText().toString());
			object.put("txtEmail", editTextEmail.getText().toString());
			object.put("txtSubject", editTextSub.getText().toString());
			object.put("txtMessage", editTextMsg.getText().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("contact_us.php");
		webServiceData.setData(object.toString());

		WebServiceManager webServiceManager = new WebServiceManager(this);

		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A missing or non-numeric status reads as 0 and is treated as failure;
						// any non-zero value counts as success and finishes the activity.
						int statusValue = jsonObject.optInt("status", 0);
						if (statusValue != 0) {
							Helper.showToast("your enquiry has been sent successfully.", ContactUsActivity.this);
							finish();
						} else {
							// The server's msg text is shown when present, otherwise the generic
							// error.
							Helper.showToast(jsonObject.optString("msg", "error in submiting form."), ContactUsActivity.this);
						}
					} catch (Exception e) {
						// Reached when the body is not valid JSON, among other exceptions.
						Helper.showToast("error in submiting form.", ContactUsActivity.this);
					}
				} else {
					Helper.showToast("error in get data, please try later.", ContactUsActivity.this);
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast("status updated failed, please try later!.", ContactUsActivity.this);
			}
		});

		// Without a connection nothing is sent and a no-internet dialog appears.
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);
	}
}
