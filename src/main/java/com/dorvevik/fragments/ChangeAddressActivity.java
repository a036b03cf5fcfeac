/*
 * Loads the signed-in member's saved address from edit_address.php, lets the user pick a country,
 * state and city from server lists cached in DataManager, and posts the edited address back to the
 * same endpoint. onCreate starts the address load and the country-list fetch. The address reply
 * then fetches the states and cities for the saved ids and fills the views. Picking a country or
 * state clears the levels below it and fetches the next list. The "other" city entry lets the user
 * type a name, which Google's geocoding service must match before it is accepted with the
 * OTHER_CITY id.
 */
package com.dorvevik.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.gson.Gson;
import com.jalbetra.entity.LocationResult;
import com.jalbetra.entity.NameList;
import com.jalbetra.entity.Response;
import com.jalbetra.interfaces.DialogInputListener;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.R;
import com.dorvevik.activity.BaseActivity;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAddressActivity extends BaseActivity implements
		View.OnClickListener {
	EditText edtAddress, edtZip;
	TextView tvCountry, tvState, tvCity;
	/**
	 * Values from the server load, lower-cased except zip; only setData reads them, and later
	 * edits live in the views instead.
	 */
	String country, state, city, address, zip;
	/**
	 * 0 means nothing chosen, which is also what optInt gives when a key is missing. -1 is set
	 * when a parent choice clears this level, and OTHER_CITY marks a typed city name.
	 */
	int countryId, stateId, cityId;
	/**
	 * Sentinel city id: added to the city list as "other", and sent as txtCity together with the
	 * typed txtCityName.
	 */
	static final int OTHER_CITY = -99;
	/**
	 * Shared by showDialogList and its item listener; getCountryAndState sets it to null on every
	 * call.
	 */
	ArrayAdapter<NameList> arrayAdapter;
	/**
	 * Set to this in onCreate so the anonymous listeners and the task can reach the activity.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_address);
		setTitleColor(getResources().getColor(R.color.top_menu_color));
		edtAddress = (EditText) findViewById(R.id.edtAddress);
		edtZip = (EditText) findViewById(R.id.edtZip);
		tvCountry = (TextView) findViewById(R.id.tvCountry);
		tvState = (TextView) findViewById(R.id.tvState);
		tvCity = (TextView) findViewById(R.id.tvCity);
		context = this;
		// Both requests are asynchronous and can finish in either order. The null, null call
		// fetches the country list.
		getAddressDetails();
		getCountryAndState(null, null);
		getLeftMenu().setImageResource(R.drawable.cancel_icon);
		getRightMenu().setImageResource(R.drawable.done_icon);
		getRightMenu().setVisibility(View.VISIBLE);
		getRlActionBar().setBackgroundColor(
				getResources().getColor(R.color.action_bar_color));
		getLeftMenu().setOnClickListener(this);
		getRightMenu().setOnClickListener(this);
		getPageTitle().setText("change address");
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
		// Any touch on the scroll area hides the keyboard; returning false lets the scroll view
		// still handle the gesture.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Helper.hidekeybord(edtAddress);
				return false;
			}
		});
		tvCity.setOnClickListener(this);
		tvState.setOnClickListener(this);
		tvCountry.setOnClickListener(this);
	}

	/**
	 * txtGetAddress 1 asks the endpoint to return the stored address instead of saving one.
	 */
	private void getAddressDetails() {
		JSONObject addressObject = new JSONObject();
		try {
			addressObject.put("txtMemId", DataManager.getInstance().getUser()
					.getId());
			addressObject.put("txtGetAddress", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("edit_address.php");
		webServiceData.setData(addressObject.toString());
		// The params list stays empty because the JSON payload travels in the data field.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				try {
					Response responseCode = ParseManager
							.isValidResponse(result);
					// Replies with any other status are dropped without a message.
					if (responseCode.getStatus() == 1) {
						JSONObject jsonobj = new JSONObject(result);
						// getJSONObject throws when the key is absent, so a reply without
						// user_address ends in the catch below and shows "invalid response".
						JSONObject userAddressObject = jsonobj
								.getJSONObject("user_address");
						if (userAddressObject != null) {
							countryId = userAddressObject.optInt("country_id");
							stateId = userAddressObject.optInt("state_id");
							cityId = userAddressObject.optInt("city_id");
							// optString yields an empty string for missing keys, so toLowerCase
							// never gets null.
							country = userAddressObject.optString(
									"country_name").toLowerCase(
									Locale.getDefault());
							state = userAddressObject.optString("state_name")
									.toLowerCase(Locale.getDefault());
							city = userAddressObject.optString("city_name")
									.toLowerCase(Locale.getDefault());
							address = userAddressObject.optString("address")
									.toLowerCase(Locale.getDefault());
							zip = userAddressObject.optString("zip");
							// The first call fills the state list and the second fills the city
							// list. For example, countryId 5 and stateId 12 send "5" alone, then
							// "5" with "12". An id of 0 still becomes the non-empty string "0" and
							// is sent.
							getCountryAndState("" + countryId, null);
							getCountryAndState("" + countryId, "" + stateId);
							setData();
						}
					}
				} catch (Exception e) {
					Helper.showToast("invalid response", context);
				}
			}

			@Override
			public void onFailed() {
				DialogManager.showShortToast(
						"error occured,please try later", context);
			}
		});
		if (HelperHttp.isNetworkAvailable(this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(this);
		}
	}

	/**
	 * Text is set only for non-empty values, and a hint is set where the id is 0, so a member with
	 * no saved address sees three "select" hints.
	 */
	protected void setData() {
		if (!TextUtils.isEmpty(city)) {
			tvCity.setText(city);
		}
		if (!TextUtils.isEmpty(state)) {
			tvState.setText(state);
		}
		if (!TextUtils.isEmpty(country)) {
			tvCountry.setText(country);
		}
		if (!TextUtils.isEmpty(address)) {
			edtAddress.setText(address);
		}
		if (cityId == 0) {
			tvCity.setHint("select city");
		}
		if (stateId == 0) {
			tvState.setHint("select state");
		}
		if (countryId == 0) {
			tvCountry.setHint("select country");
		}
		// Moves the cursor to the end of the filled text.
		edtAddress.setSelection(edtAddress.getText().length());
		if (!TextUtils.isEmpty(zip)) {
			edtZip.setText(zip);
		}
		edtZip.setSelection(edtZip.getText().length());
	}

	/**
	 * Checks the address, then the country, state and city by their visible text; the first empty
	 * field shows its toast and nothing is sent.
	 */
	private void changeAddress() {
		if (TextUtils.isEmpty(edtAddress.getText().toString())) {
			Helper.showToast("address can not empty", this);
		} else if (TextUtils.isEmpty(tvCountry.getText().toString())) {
			Helper.showToast("please enter country", this);
		} else if (TextUtils.isEmpty(tvState.getText().toString())) {
			Helper.showToast("please enter state", this);
		} else if (TextUtils.isEmpty(tvCity.getText().toString())) {
			Helper.showToast("please enter city", this);
		} else {
			Helper.hidekeybord(edtAddress);
			JSONObject addressObject = new JSONObject();
			try {
				addressObject.put("txtMemId", DataManager.getInstance()
						.getUser().getId());
				addressObject.put("txtAddress", Utils.getData(edtAddress));
				addressObject.put("txtZip", Utils.getData(edtZip));
				// Both branches send cityId. Only the OTHER_CITY branch adds the typed name, which
				// getCityGeocode put into tvCity after the user confirmed the match.
				if (cityId == OTHER_CITY) {
					addressObject.put("txtCity", cityId);
					addressObject
							.put("txtCityName", tvCity.getText().toString());
				} else {
					addressObject.put("txtCity", cityId);
				}
				addressObject.put("txtState", stateId);
				addressObject.put("txtCountry", countryId);
				addressObject.put("txtGetAddress", 0);// 0 for edit address
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("edit_address.php");
			webServiceData.setData(addressObject.toString());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			webServiceData.setParams(params);
			WebServiceManager webServiceManager = new WebServiceManager(this);
			webServiceManager.setWebResponseListener(new WebResponseListener() {

				@Override
				public void onSuccess(String result) {
					try {
						Response responseCode = ParseManager
								.isValidResponse(result);
						// Only status 1 counts as saved, as in the load above.
						if (responseCode.getStatus() == 1) {
							Helper.showToast("address changed successfully.",
									context);
						} else {
							Helper.showToast(
									"error in updating address.please try later",
									context);
						}
					} catch (Exception e) {
						Helper.showToast("invalid response", context);
					}
				}

				@Override
				public void onFailed() {
					DialogManager.showShortToast(
							"error occured,please try later", context);
				}
			});
			if (HelperHttp.isNetworkAvailable(context)) {
				webServiceManager.execute(webServiceData);
			} else {
				DialogManager.noInternetDialog(context);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The switch handles the two action-bar icons, and the if chain after it handles the three
		// selectors; any other view matches neither.
		switch (v.getId()) {
		case R.id.ivLeftMenu:
			finish();
			break;
		case R.id.ivRightMenu:
			changeAddress();
			break;
		}
		if (v == tvCountry) {
			Helper.hidekeybord(edtAddress);
			showDialogList(0);
		} else if (v == tvState) {
			Helper.hidekeybord(edtAddress);
			// A state list can only exist after a country is chosen, so opening it is refused
			// while countryId is 0.
			if (countryId != 0) {
				showDialogList(1);
			} else {
				Helper.showToast("please select country first", context);
			}
		} else if (v == tvCity) {
			Helper.hidekeybord(edtAddress);
			if (countryId != 0) {
				if (stateId != 0) {
					showDialogList(2);
				} else {
					Helper.showToast("please select state first", context);
				}
			} else {
				Helper.showToast("please select country first", context);
			}
		}
	}

	/**
	 * type 0, 1 or 2 picks the country, state or city list from DataManager. If that list is null,
	 * the adapter stays null and a toast replaces the dialog.
	 */
	public void showDialogList(final int type) {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		arrayAdapter = null;
		if (type == 0) {
			builderSingle.setTitle("select country");
			if (DataManager.getInstance().getCountries() != null) {
				arrayAdapter = new ArrayAdapter<NameList>(context,
						android.R.layout.select_dialog_singlechoice,
						DataManager.getInstance().getCountries());
			}
		} else if (type == 1) {
			builderSingle.setTitle("select state");
			if (DataManager.getInstance().getStates() != null) {
				arrayAdapter = new ArrayAdapter<NameList>(context,
						android.R.layout.select_dialog_singlechoice,
						DataManager.getInstance().getStates());
			}
		} else if (type == 2) {
			builderSingle.setTitle("select city");
			if (DataManager.getInstance().getCities() != null) {
				// This is DataManager's own list, so adding "other" changes the cached list. The
				// scan stops a second "other" being added each time the dialog opens.
				List<NameList> list = DataManager.getInstance().getCities();
				boolean bHasOther = false;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId() == OTHER_CITY) {
						bHasOther = true;
					}
				}
				if (!bHasOther) {
					list.add(new NameList(OTHER_CITY, "other"));
				}
				arrayAdapter = new ArrayAdapter<NameList>(context,
						android.R.layout.select_dialog_singlechoice, list);
			}
		}
		builderSingle.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// getPosition marks the current choice as checked; -1 leaves every item unchecked.
		builderSingle.setSingleChoiceItems(arrayAdapter, getPosition(type),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (type == 0) {
							// The adapter is read here, before getCountryAndState in this branch
							// sets the field to null.
							countryId = arrayAdapter.getItem(which).getId();
							tvCountry.setText(arrayAdapter.getItem(which)
									.getName());
							getCountryAndState("" + countryId, null);

							tvState.setEnabled(true);
							tvState.setHint("select state");
							tvCity.setHint("select city");
							tvState.setText("");
							tvCity.setText("");
							// The children are reset and the cached cities emptied, so the old
							// country's cities cannot be offered before a state is picked.
							stateId = -1;
							cityId = -1;
							if (DataManager.getInstance().getCities() != null) {
								DataManager.getInstance().getCities().clear();
							}
						} else if (type == 1) {
							stateId = arrayAdapter.getItem(which).getId();
							tvState.setText(arrayAdapter.getItem(which)
									.getName());
							getCountryAndState("" + countryId, "" + stateId);
							tvCity.setEnabled(true);
							tvCity.setHint("select city");
							tvCity.setText("");
							cityId = -1;
						} else if (type == 2) {
							cityId = arrayAdapter.getItem(which).getId();
							tvCity.setText(arrayAdapter.getItem(which)
									.getName());
							// Choosing "other" clears the city again and asks for a name. Only the
							// positive button starts the geocode lookup, and cityId stays -1 until
							// the user confirms the match there.
							if (cityId == OTHER_CITY) {
								tvCity.setEnabled(true);
								tvCity.setHint("select city");
								tvCity.setText("");
								cityId = -1;
								CustomDialogManager
										.showInputOkCancelDialog(context,
												"city",
												"please enter valid city !",
												"ok", "cancel",
												new DialogInputListener() {

													@Override
													public void onButtonClicked(
															int type,
															String strMsg) {
														if (type == DialogInterface.BUTTON_POSITIVE) {
															getCityGeocode(strMsg);
														}
													}
												});
							}
						}
					}

				});
		if (arrayAdapter != null) {
			builderSingle.show();
		} else {
			if (type == 0) {
				Helper.showToast("no country to select.", context);
			} else if (type == 1) {
				Helper.showToast("no state to select.", context);
			} else if (type == 2) {
				Helper.showToast("no city to select.", context);
			}
		}
	}

	/**
	 * Returns the index of the first entry whose id equals the current id for that level, or -1 if
	 * there is none or the list is null. For example, country ids 3, 7 and 9 with countryId 7 give
	 * position 1.
	 */
	public int getPosition(int type) {
		int position = -1;
		if (type == 0) {
			if (DataManager.getInstance().getCountries() != null) {
				for (int i = 0; i < DataManager.getInstance().getCountries()
						.size(); i++) {
					NameList nameList = DataManager.getInstance()
							.getCountries().get(i);
					if (nameList.getId() == countryId) {
						position = i;
						break;
					}
				}
			}
		} else if (type == 1) {
			if (DataManager.getInstance().getStates() != null) {
				for (int i = 0; i < DataManager.getInstance().getStates()
						.size(); i++) {
					NameList nameList = DataManager.getInstance().getStates()
							.get(i);
					if (nameList.getId() == stateId) {
						position = i;
						break;
					}
				}
			}
		} else if (type == 2) {
			if (DataManager.getInstance().getCities() != null) {
				for (int i = 0; i < DataManager.getInstance().getCities()
						.size(); i++) {
					NameList nameList = DataManager.getInstance().getCities()
							.get(i);
					if (nameList.getId() == cityId) {
						position = i;
						break;
					}
				}
			}
		}
		return position;
	}

	/**
	 * Which list the reply fills depends on the arguments. No ids fills the countries, a country
	 * alone fills the states, and a country with a state fills the cities. A state without a
	 * country matches no branch, so its reply is discarded. Failures are ignored, so the cached
	 * lists keep their old contents.
	 */
	public void getCountryAndState(final String countryId,
			final String stateId) {
		arrayAdapter = null;
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("get_countries_and_state.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(countryId)) {
			params.add(new BasicNameValuePair("txtCountry", countryId));
		}
		if (!TextUtils.isEmpty(stateId)) {
			params.add(new BasicNameValuePair("txtState", stateId));
		}
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (TextUtils.isEmpty(countryId) && TextUtils.isEmpty(stateId)) {
					DataManager.getInstance().setCountries(
							ParseManager.parseCountryList(result));
				} else if (!TextUtils.isEmpty(countryId)
						&& TextUtils.isEmpty(stateId)) {
					DataManager.getInstance().setStates(
							ParseManager.parseStateList(result));
				} else if (!TextUtils.isEmpty(countryId)
						&& !TextUtils.isEmpty(stateId)) {
					DataManager.getInstance().setCities(
							ParseManager.parseCityList(result));
				}
			}

			@Override
			public void onFailed() {
			}
		});
		if (HelperHttp.isNetworkAvailable(context)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(context);
		}
	}

	// URL-encodes one part of the geocode query
	private static String encodeQueryPart(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Runs the lookup off the main thread and shows a progress dialog around it. The user may
	 * accept only a result whose first formatted address splits into exactly three comma-separated
	 * parts.
	 */
	protected void getCityGeocode(final String strCity) {
		class LocateCityTask extends AsyncTask<Void, Void, String> {
			Dialog dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = CustomDialogManager.showProgressDialog(context);

			}

			@Override
			protected String doInBackground(Void... params) {
				// The city, state and country are joined with "+" to form one address query. For
				// example, pune, maharashtra and india give address=pune+maharashtra+india.
				return HelperHttp
						.getJSONResponseFromURL("https://maps.googleapis.com/maps/api/geocode/json?address="
								+ encodeQueryPart(strCity)
								+ "+"
								+ encodeQueryPart(tvState.getText().toString())
								+ "+"
								+ encodeQueryPart(tvCountry.getText().toString()), null);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Gson returns null for a null response, and the null check below turns that into
				// the "please enter valid city!" toast.
				LocationResult.RootObject rootObject = new Gson().fromJson(result,
						LocationResult.RootObject.class);
				final List<LocationResult.Result> list = rootObject != null ? rootObject
						.getResults() : null;
				if (list != null && list.size() > 0) {
					// Only the first result is used, and its first comma part is offered as the
					// city. For example, "Pune, Maharashtra, India" has three parts and offers
					// "pune", while a four-part address is rejected.
					final String arrAdd[] = list.get(0)
							.getFormatted_address().split(",");
					if (arrAdd.length == 3) {
						CustomDialogManager
								.showOkCancelDialog(
										context,
										"city",
										"we found : "
												+ arrAdd[0]
														.toLowerCase(Locale
																.getDefault())
												+ "\ndo you want to continue with this city?",
										new DialogListener() {

											@Override
											public void onButtonClicked(int type) {
												if (type == DialogInterface.BUTTON_POSITIVE) {
													tvCity.setText(arrAdd[0]
															.toLowerCase(Locale
																	.getDefault()));
													// Setting OTHER_CITY makes changeAddress send the
													// confirmed name as txtCityName.
													cityId = OTHER_CITY;
												}
											}
										});
					} else {
						Helper.showToast("please enter valid city!", context);
					}
				} else {
					Helper.showToast("please enter valid city!", context);
				}
				// Closes the progress dialog on every path, after the result dialog or toast is
				// shown.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

		}
		new LocateCityTask().execute();
	}
}
