/*
 * Lets the signed-in member type a message and send it to the server for push delivery, but only
 * while a paid package of type 3 is active. On create it asks check_package.php about that
 * package, and the reply sets the two flags and shows or hides the buy-package row. The send
 * button reads those flags: it posts the message when both are true and otherwise opens a payment
 * alert. Both the alert and the buy row open PackageListingActivity for result with request code
 * 555, which onActivityResult handles. After a successful send, validity is cleared and checked
 * again, so the next send waits for a fresh server answer.
 */
package com.dorvevik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.webservices.DataManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendPushNotificationActivity extends BaseActivity {
	private EditText etMessage;
	RelativeLayout rlBuyPack;
	/**
	 * Set true by any non-empty or empty successful reply from the package check, even when that
	 * reply says the package is invalid or cannot be parsed.
	 */
	boolean bIsPackageChkd;// true when package is checked at least once
	/**
	 * Set true only by a nonzero check status or a renewal result; cleared after each successful
	 * send.
	 */
	boolean bIsPackageValid; // true if user has valid package
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_push_notification);
		getPageTitle().setText("send push notification");
		getRlActionBar()
				.setBackgroundColor(
						getResources()
								.getColor(R.color.action_bar_color));
		etMessage = (EditText) findViewById(R.id.tvDescription);
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.hidekeybord(etMessage);
				finish();
			}
		});
		rlBuyPack = (RelativeLayout) findViewById(R.id.rlBuyPack);
		rlBuyPack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SendPushNotificationActivity.this, PackageListingActivity.class);
				// Type 3 matches the package type passed to getPackageValidity, and 555 is the
				// request code that onActivityResult checks.
				i.putExtra("PackageType", 3);
				i.putExtra("fromPushNotification", true);
				startActivityForResult(i, 555);
			}
		});
		
		// The check is asynchronous, so until it answers both flags are false and tapping send
		// shows the payment alert.
		getPackageValidity(3);
		
		findViewById(R.id.tvSendPush).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						// Both flags are needed: no answer yet, or an answer with status 0, leads
						// to the payment alert instead of a send.
						if(bIsPackageChkd && bIsPackageValid){
						
						// Only a truly empty field is rejected; text of only spaces is sent.
						if(etMessage.getText().toString().isEmpty())
						{
							Helper.showToast("please enter text..", SendPushNotificationActivity.this);
						}
						else
						{
							sendPushNotification(etMessage.getText()
									.toString());
						}
						
						}
						else
						{
							showPaymentAlert();
						}
					}
				});

		DorveVikApplication.getGaTracker().set("&cd",
				"Android/Send Push Notification View");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
	/**
	 * Posts the member id and package type as form parameters and updates the flags and buy row
	 * from the JSON status. An empty or unparsable reply marks the package as checked but leaves
	 * bIsPackageValid as it was, and status 0 shows the buy row without clearing the flag.
	 */
	private void getPackageValidity(int pckgType)
	{
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("check_package.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", DataManager.getInstance()
				.getUser().getId()
				+ ""));
		params.add(new BasicNameValuePair("txtPackageType", pckgType + ""));

		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String result) {
				bIsPackageChkd = true;
				if(!TextUtils.isEmpty(result))
				{
					try {
						JSONObject jobect = new JSONObject(result);
						if(jobect.optInt("status", 0) != 0)
						{
							bIsPackageValid = true;
							rlBuyPack.setVisibility(View.GONE);
						}
						else
						{
							rlBuyPack.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed() {

			}
		});
		// Without a network the request is never made, so the flags keep their current values.
		if (HelperHttp.isNetworkAvailable(SendPushNotificationActivity.this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(SendPushNotificationActivity.this);

		}
	}
	/**
	 * Unlike the package check, the member id and message go as a JSON body through setData, not
	 * as form parameters.
	 */
	private void sendPushNotification(String strNoti) {
		// webService call here
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("send_notification.php");
		JSONObject parentJobject = new JSONObject();
		try {
			parentJobject.put("txtMemId", DataManager.getInstance().getUser().getId()+"");
			parentJobject.put("txtMsg", strNoti);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		webServiceData.setData(parentJobject.toString());
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jobject = new JSONObject(result);
						// A nonzero status means the send worked; the server's msg is shown if
						// present, else the default text, lowercased in the device locale.
						if (jobject.optInt("status", 0) != 0) {
							etMessage.setText("");
							Helper.showToast(
									jobject.optString("msg",
											"push notification sent successfully")
											.toLowerCase(Locale.getDefault()),
									SendPushNotificationActivity.this);
							// Clearing validity before the recheck makes the send button show the
							// payment alert until check_package.php returns a nonzero status
							// again.
							bIsPackageValid = false;
							getPackageValidity(3);
						} else {
							Helper.showToast(
									jobject.optString(
											"msg",
											"failure in sending push notification, please try later..").toLowerCase(Locale.getDefault()),
									SendPushNotificationActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Helper.showToast("error occured please try later..",
							SendPushNotificationActivity.this);
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..",
						SendPushNotificationActivity.this);
			}
		});
		if (HelperHttp
				.isNetworkAvailable(SendPushNotificationActivity.this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager
					.noInternetDialog(SendPushNotificationActivity.this);

		}
	}
	/**
	 * Proceeding opens the same package listing as the buy row, with the same extras and request
	 * code, so onActivityResult handles both paths alike.
	 */
	public void showPaymentAlert()
	{
		final DialogManager dialog = new DialogManager();
		final AlertDialog alertDialog = dialog
				.getCustomDialog("package expired",
						"your package to list product higher has been expired. please extend your package to make your product as featured product.",
						SendPushNotificationActivity.this);
		alertDialog.setButton("proceed to payment", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				alertDialog.dismiss();
				Intent i = new Intent(SendPushNotificationActivity.this, PackageListingActivity.class);
				i.putExtra("PackageType", 3);
				i.putExtra("fromPushNotification", true);
				startActivityForResult(i, 555);
			}
		});
		alertDialog.setButton2("not now", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with code 555 and a true isPackageRenewed extra counts; the flags are
		// then set locally without asking the server again.
		if(resultCode == RESULT_OK)
		{
			// it means activity is call for result from 'payment for package extend' 
			if(requestCode == 555)
			{
				if(data.getExtras().getBoolean("isPackageRenewed"))
				{
					bIsPackageChkd = true;
					bIsPackageValid = true;
					rlBuyPack.setVisibility(View.GONE);	
				}
			}
		}
	}
}
