/*
 * Shows the settings screen: rows that open other screens, a checkbox for the member's push
 * setting, and a row that resets tutorial data. On create, getPush reads the current push setting
 * from change_user_setting.php and sets the checkbox from it. Tapping the checkbox calls
 * enablePush, which posts the new state to the same endpoint with an extra update flag. Both
 * requests send the member id from DataManager and report results only through toasts. Row clicks
 * go through the shared onClick.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.android.webservices.DataManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.TutorialDetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Each row is wired to this activity's onClick, which tells them apart by view id.
	 */
	LinearLayout llPush, llEditProfile, llOfferSent, llOfferRecieved,llPackage, llShowTut;
	CheckBox chkEnablePush;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		getPageTitle().setText("settings");
		getRlActionBar()
		.setBackgroundColor(
				getResources()
						.getColor(R.color.action_bar_color));
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llEditProfile = (LinearLayout) findViewById(R.id.llEditProfile);
		llOfferSent = (LinearLayout) findViewById(R.id.llOfferSent);
		llOfferRecieved = (LinearLayout) findViewById(R.id.llOfferRecieved);
		llPackage = (LinearLayout) findViewById(R.id.llPackage);
		llPush = (LinearLayout) findViewById(R.id.llPush);
		llShowTut = (LinearLayout) findViewById(R.id.llShowTut);
		
		llOfferSent.setOnClickListener(this);
		llOfferRecieved.setOnClickListener(this);
		llEditProfile.setOnClickListener(this);
		llPackage.setOnClickListener(this);
		llPush.setOnClickListener(this);
		llShowTut.setOnClickListener(this);
		
		chkEnablePush = (CheckBox) findViewById(R.id.chkEnablePush);
		chkEnablePush.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so isChecked is the new state to store; a
				// failed request does not change the box back.
				enablePush(((CheckBox)v).isChecked());
			}
		});
		
		getPush();
		DorveVikApplication.getGaTracker().set("&cd",
				"Android/Settings View");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	/**
	 * The update_push_activate=1 parameter marks this as a write; getPush calls the same URL
	 * without it to read. Checked sends is_push_activate "1" and unchecked sends "0".
	 */
	protected void enablePush(boolean isChecked) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", DataManager.getInstance()
				.getUser().getId()
				+ ""));
		params.add(new BasicNameValuePair("update_push_activate", "1"));
		if(isChecked){
			params.add(new BasicNameValuePair("is_push_activate", "1"));			
		}else
		{
			params.add(new BasicNameValuePair("is_push_activate", "0"));						
		}
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("change_user_setting.php");
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jobect = new JSONObject(result);
						// A nonzero status gets a fixed success toast; otherwise the server's msg
						// is shown, with a fallback text.
						if (jobect.optInt("status", 0) != 0) {
							
							Helper.showToast("push setting updated successfully.",
									SettingsActivity.this);
							
						} else {
							Helper.showToast(jobect.optString("msg",
									"error in set alert."),
									SettingsActivity.this);
						}
					} catch (Exception e) {
						Helper.showToast("error in set alert.",
								SettingsActivity.this);
					}
				} else {
					Helper.showToast("Error in get data, please try later.",
							SettingsActivity.this);
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast(
						"status updated failed, please try later!.",
						SettingsActivity.this);

			}
		});
		if (HelperHttp.isNetworkAvailable(SettingsActivity.this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(SettingsActivity.this);

		}
	
	}

	/**
	 * Sends only the member id, so the server replies with the current setting; a nonzero
	 * push_active checks the box and 0 or a missing key clears it. On any error the box keeps its
	 * layout default.
	 */
	protected void getPush() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", DataManager.getInstance()
				.getUser().getId()
				+ ""));
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("change_user_setting.php");
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jobect = new JSONObject(result);
						if (jobect.optInt("status", 0) != 0) {
							
							// optInt with default 0 treats a missing push_active key as disabled.
							if(jobect.optInt("push_active", 0)!=0){
								
								chkEnablePush.setChecked(true);
							}else
							{
								chkEnablePush.setChecked(false);
							}
						} else {
							Helper.showToast(jobect.optString("msg",
									"error in getting push status."),
									SettingsActivity.this);
						}
					} catch (Exception e) {
						Helper.showToast("error in set alert.",
								SettingsActivity.this);
					}
				} else {
					Helper.showToast("Error in get data, please try later.",
							SettingsActivity.this);
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast(
						"status updated failed, please try later!.",
						SettingsActivity.this);

			}
		});
		// Without a network no request is made and the checkbox keeps its layout state.
		if (HelperHttp.isNetworkAvailable(SettingsActivity.this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(SettingsActivity.this);

		}
	}

	@Override
	public void onClick(View v) {
		// intent is declared in the first case and reused by later cases, because all cases of a
		// switch share one scope.
		switch (v.getId()) {
		case R.id.llEditProfile:
			Intent intent = new Intent(SettingsActivity.this, EditProfileActivity.class);
			startActivity(intent);			
			break;
		case R.id.llOfferSent:
			intent = new Intent(SettingsActivity.this, OfferActivity.class);
			// type 2 opens OfferActivity for sent offers and type 1, below, for received ones.
			intent.putExtra("type", 2);
			startActivity(intent);			
			break;
		case R.id.llOfferRecieved:
			intent = new Intent(SettingsActivity.this, OfferActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);			
			break;
		case R.id.llPush:
			intent = new Intent(SettingsActivity.this, SendPushNotificationActivity.class);
			startActivity(intent);			
			break;
		case R.id.llPackage:
			intent = new Intent(SettingsActivity.this, MyPackagesActivity.class);
			startActivity(intent);			
			break;
		case R.id.llShowTut:
			CustomDialogManager.showOkCancelDialog(SettingsActivity.this, "tutorial", "do you want to show tutorial?", "ok", "cancel", new DialogListener() {
				@Override
				public void onButtonClicked(int type) {
					// -1 is the ok button
					if(type == -1)
					{
						// The tutorial data is cleared before the toast confirms it.
						TutorialDetails.clearTutData(SettingsActivity.this);
						Helper.showToast("you can view tutorial now !", SettingsActivity.this);
					}
				}
			});
			
			break;
		}
	}
}
