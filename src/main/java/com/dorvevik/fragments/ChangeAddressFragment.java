/*
 * Shows and edits the user's postal address: free-text street and zip, plus a country, state and
 * city each picked from lists fetched from the server. When the activity is created it requests
 * the saved address and the country list; the address reply then requests the states and cities
 * for the saved ids. Fetched lists live in the DataManager singleton, which showDialogList and
 * getPosition read. Picking a country or state fetches the next level and resets the levels below
 * it. The city list gets an "other" entry (-99) that asks for a typed name and checks it by
 * geocoding. changeAddress validates the fields and posts them to the same endpoint.
 */
package com.dorvevik.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorvevik.activity.EditProfileActivity;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAddressFragment extends Fragment implements View.OnClickListener{

	EditText edtAddress,edtZip;
	TextView tvCountry,tvState,tvCity;
	/**
	 * Current selection ids. 0 means nothing loaded: setData shows hints for 0, and onClick blocks
	 * the state and city pickers while it holds. -1 means reset after a higher-level pick. -99
	 * (OTHER_CITY) marks a typed-in city.
	 */
	int countryId,stateId,cityId;
	String address,city,state,country,zip;

	/**
	 * Adapter shared by showDialogList and its item-click listener, so the listener reads items
	 * from whichever list was last shown; getCountryAndState also sets it to null.
	 */
	ArrayAdapter<NameList> arrayAdapter;
	/**
	 * Id of the synthetic "other" city entry. When cityId holds it at save time, the typed city
	 * name is sent as txtCityName.
	 */
	static final int OTHER_CITY =-99;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_change_address, container, false);

		edtAddress  =(EditText)rootView.findViewById(R.id.edtAddress);
		edtZip  =(EditText)rootView.findViewById(R.id.edtZip);

		tvCountry = (TextView) rootView.findViewById(R.id.tvCountry);
		tvState = (TextView) rootView.findViewById(R.id.tvState);
		tvCity = (TextView) rootView.findViewById(R.id.tvCity);
		ScrollView scrollView = (ScrollView)rootView.findViewById(R.id.scrollView1);


		// Hides the keyboard on any touch of the scroll area. Returning false leaves the event
		// unconsumed, so the ScrollView still scrolls.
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

		return rootView;
	}

	//Gets address of user.
	private void getAddressDetails() {

		// txtGetAddress 1 asks edit_address.php to return the stored address; changeAddress sends
		// 0 to save one. A JSONException from put is only printed, and the request is still sent.
		JSONObject addressObject = new JSONObject();

		try {
			addressObject.put("txtMemId", DataManager.getInstance().getUser().getId());
			addressObject.put("txtGetAddress", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("edit_address.php");
		webServiceData.setData(addressObject.toString());

		// The param list stays empty because the payload travels as the JSON data string.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(getActivity());
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Response res = ParseManager.isValidResponse(response);
					if(res.getStatus() ==1){
						JSONObject rootObject = new JSONObject(response);
						// getJSONObject throws when "user_address" is absent, so that case lands
						// in the catch below and shows "invalid response".
						JSONObject userAddressObject = rootObject.getJSONObject("user_address");
						if(userAddressObject!=null){
							// optInt gives 0 for a missing id, which the rest of the class treats
							// as "not selected".
							countryId =userAddressObject.optInt("country_id");
							stateId =userAddressObject.optInt("state_id");
							cityId =userAddressObject.optInt("city_id");

							// Names are lowercased with the device locale before display; zip is
							// kept as received.
							country = userAddressObject.optString("country_name").toLowerCase(Locale.getDefault());
							state = userAddressObject.optString("state_name").toLowerCase(Locale.getDefault());
							city = userAddressObject.optString("city_name").toLowerCase(Locale.getDefault());
							address = userAddressObject.optString("address").toLowerCase(Locale.getDefault());
							zip = userAddressObject.optString("zip");

							// Loads the state list for the saved country, then the city list for
							// the saved state, so both pickers have data. Each request stores its
							// own result in DataManager from its own success callback.
							getCountryAndState(""+countryId, null);
							getCountryAndState(""+countryId, ""+stateId);
							setData();
						}
					}
				} catch (Exception e) {
					Helper.showToast("invalid response", getActivity());
				}
			}

			@Override
			public void onFailed() {
				DialogManager.showShortToast("error occured,please try later", getActivity());
			}
		});

		// Without a network a dialog is shown and nothing is fetched; the same check guards every
		// request here.
		if(HelperHttp.isNetworkAvailable(getActivity()))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(getActivity());
	}

	//Sets data --> address of user in edit field.
	protected void setData() {
		// Empty values leave the field untouched so its hint can show.
		if(!TextUtils.isEmpty(city))
		tvCity.setText(city);
		if(!TextUtils.isEmpty(state))
		tvState.setText(state);
		if(!TextUtils.isEmpty(country))
		tvCountry.setText(country);
		if(!TextUtils.isEmpty(address))
		edtAddress.setText(address);

		// Hints are set only for id 0, not for the -1 reset value.
		if(cityId==0)
			tvCity.setHint("select city");
		if(stateId==0)
			tvState.setHint("select state");
		if(countryId==0)
			tvCountry.setHint("select country");

		// Moves the caret to the end of any prefilled text.
		edtAddress.setSelection(edtAddress.getText().length());

		if(!TextUtils.isEmpty(zip))
			edtZip.setText(zip);
		
		edtZip.setSelection(edtZip.getText().length());

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The casts require the host to be EditProfileActivity and BaseActivity, or a
		// ClassCastException follows. The fragment registers itself in the activity's
		// changeAddressFragment field, then starts the address fetch and the country fetch (null,
		// null).
		super.onActivityCreated(savedInstanceState);
		((BaseActivity)getActivity()).getPageTitle().setText("change address");
		((EditProfileActivity)getActivity()).changeAddressFragment=this;
		((BaseActivity)getActivity()).getRightMenu().setVisibility(View.VISIBLE);
		((BaseActivity)getActivity()).getLeftMenu().setVisibility(View.VISIBLE);
		getAddressDetails();
		getCountryAndState(null, null);
	}

	//Changes address of user.
	private void changeAddress() {

		// Checks run in order, and the first empty field gets a toast and stops the save. Zip is
		// not required.
		if(TextUtils.isEmpty(edtAddress.getText().toString())){
			Helper.showToast("address can not empty", getActivity());
		}else if(TextUtils.isEmpty(tvCountry.getText().toString())){
			Helper.showToast("please enter country", getActivity());
		}else if(TextUtils.isEmpty(tvState.getText().toString())){
			Helper.showToast("please enter state", getActivity());
		}else if(TextUtils.isEmpty(tvCity.getText().toString())){
			Helper.showToast("please enter city", getActivity());
		}else{
			Helper.hidekeybord(edtAddress);

			JSONObject addressObject = new JSONObject();

			try {
				addressObject.put("txtMemId", DataManager.getInstance().getUser().getId());
				addressObject.put("txtAddress", Utils.getData(edtAddress));
				addressObject.put("txtZip", Utils.getData(edtZip));
				// Both branches send cityId; only the OTHER_CITY case also sends the city text,
				// which getCityGeocode sets after the user accepts a match.
				if(cityId==OTHER_CITY){
					addressObject.put("txtCity", cityId);
					addressObject.put("txtCityName", tvCity.getText().toString());
				}else{
					addressObject.put("txtCity", cityId);
				}
				addressObject.put("txtState", stateId);
				addressObject.put("txtCountry", countryId);
				// 0 tells edit_address.php to save instead of return the address.
				addressObject.put("txtGetAddress", 0);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("edit_address.php");
			webServiceData.setData(addressObject.toString());

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			webServiceData.setParams(params);

			WebServiceManager webServiceManager = new WebServiceManager(getActivity());
			webServiceManager.setWebResponseListener(new WebResponseListener() {

				public void onSuccess(String response) {
					try {
						Response res = ParseManager.isValidResponse(response);
						// Only status 1 is treated as saved, and the screen is then popped back.
						if(res.getStatus()==1){
							Helper.showToast("address changed successfully.", getActivity());
							// On success the fragment clears its activity reference and pops
							// itself, the same steps as the left-menu case in onClick.
							Helper.hidekeybord(edtAddress);
							((BaseActivity)getActivity()).getPageTitle().setText("edit profile");
							((EditProfileActivity)getActivity()).changeAddressFragment=null;
							getActivity().getSupportFragmentManager().popBackStack();
						}else{
							Helper.showToast("error in updating address.please try later", getActivity());
						}
					} catch (Exception e) {
						Helper.showToast("invalid response", getActivity());
					}
				}

				public void onFailed() {
					DialogManager.showShortToast("error occured,please try later", getActivity());
				}
			});

			if(HelperHttp.isNetworkAvailable(getActivity()))
				webServiceManager.execute(webServiceData);
			else
				DialogManager.noInternetDialog(getActivity());
		}
	}

	@Override
	public void onClick(View v) {

		// The switch matches the menu button ids; the if chain below compares view references for
		// the three pickers.
		switch (v.getId()) {

		case R.id.ivLeftMenu:
			Helper.hidekeybord(edtAddress);
			((BaseActivity)getActivity()).getPageTitle().setText("edit profile");
			((EditProfileActivity)getActivity()).changeAddressFragment=null;
			getActivity().getSupportFragmentManager().popBackStack();
			break;

		case R.id.ivRightMenu:
			changeAddress();
			break;

		default:
			break;
		}

		// Gating: the state picker needs countryId nonzero; the city picker needs countryId and
		// stateId both nonzero. A -1 reset value passes these tests.
		if(v==tvCountry){
			Helper.hidekeybord(edtAddress);
			showDialogList(0);
		}else if(v==tvState){
			Helper.hidekeybord(edtAddress);
			if(countryId!=0){
				showDialogList(1);
			}else{
				Helper.showToast("please select country first", getActivity());
			}
		}else if(v==tvCity){
			Helper.hidekeybord(edtAddress);
			if(countryId!=0){
				if(stateId!=0){
					showDialogList(2);
				}else{
					Helper.showToast("please select state first", getActivity());
				}
			}else{
				Helper.showToast("please select country first", getActivity());
			}
		}
	}

	
	//Opens alert dialog to show list of countries,states & cities
	public void showDialogList(final int type){

		// type 0 lists countries, 1 states and 2 cities, all from DataManager. A null list leaves
		// arrayAdapter null, so the final block shows a toast instead of the dialog.
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		arrayAdapter = null;

		if(type==0){
			builderSingle.setTitle("select country");
			if(DataManager.getInstance().getCountries()!=null)
				arrayAdapter = new ArrayAdapter<NameList>(getActivity(), android.R.layout.select_dialog_singlechoice,DataManager.getInstance().getCountries());
		}else if(type==1){
			builderSingle.setTitle("select state");
			if(DataManager.getInstance().getStates()!=null)
				arrayAdapter = new ArrayAdapter<NameList>(getActivity(), android.R.layout.select_dialog_singlechoice,DataManager.getInstance().getStates());
		}else if(type==2){
			builderSingle.setTitle("select city");
			if(DataManager.getInstance().getCities()!=null){
				List<NameList> list = DataManager.getInstance().getCities();
				// Appends the "other" entry (-99) to the shared cities list in place, only when
				// absent. Example: [A, B] becomes [A, B, other]; the next opening finds -99 and
				// adds nothing.
				boolean bHasOther=false;
				for(int i=0;i<list.size();i++){
					if(list.get(i).getId()==-99){
						bHasOther=true;
					}
				}
				if(bHasOther){
				}else{
					
				list.add(new NameList(-99,"other"));
				}
				arrayAdapter = new ArrayAdapter<NameList>(getActivity(), android.R.layout.select_dialog_singlechoice,list);
			}
		}

		builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Preselects the item whose id matches the current selection. getPosition gives -1 when
		// none matches, so no item is checked.
		builderSingle.setSingleChoiceItems(arrayAdapter,getPosition(type), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Country pick: stores the id, fetches that country's states, and resets state and
				// city to -1 with empty text. It also clears the cached cities, so no cities from
				// the previous country remain.
				if(type==0){
					countryId =arrayAdapter.getItem(which).getId();
					tvCountry.setText(arrayAdapter.getItem(which).getName());
					getCountryAndState(""+countryId, null);
					tvState.setEnabled(true);
					tvState.setHint("select state");
					tvCity.setHint("select city");
					tvState.setText("");
					tvCity.setText("");
					stateId=-1;
					cityId=-1;
					if(DataManager.getInstance().getCities()!=null)
					DataManager.getInstance().getCities().clear();
				}else if(type==1){
					// State pick: fetches cities for the country and state pair and resets the
					// city to -1.
					stateId =arrayAdapter.getItem(which).getId();
					tvState.setText(arrayAdapter.getItem(which).getName());
					getCountryAndState(""+countryId, ""+stateId);
					tvCity.setEnabled(true);
					tvCity.setHint("select city");
					tvCity.setText("");
					cityId =-1;
				}else if(type==2){
					cityId =arrayAdapter.getItem(which).getId();
					tvCity.setText(arrayAdapter.getItem(which).getName());
					// For "other", the selection is cleared to -1 and a name is requested. OK
					// passes the text to getCityGeocode, which sets cityId back to -99 only if the
					// user accepts the match found.
					if(cityId ==OTHER_CITY){
						tvCity.setEnabled(true);
						tvCity.setHint("select city");
						tvCity.setText("");
						cityId =-1;
						CustomDialogManager.showInputOkCancelDialog(getActivity(), "city", "please enter valid city !","ok","cancel", new DialogInputListener() {
							
							@Override
							public void onButtonClicked(int type, String strMsg) {
								if(type ==DialogInterface.BUTTON_POSITIVE){
									getCityGeocode(strMsg);
								}
							}
						});
					}
				}              
			}
		});
		// arrayAdapter is null here only when the chosen DataManager list was null, or type was
		// not 0 to 2.
		if(arrayAdapter!=null)
			builderSingle.show();
		else{
			if(type==0)
				Helper.showToast("no country to select.", getActivity());
			else if(type==1)
				Helper.showToast("no state to select.", getActivity());
			else if(type==2)
				Helper.showToast("no city to select.", getActivity());
		}
	}

	//Checks list for the position to be checked.
	public int getPosition(int type){
		// Linear search by id in the list for type. It returns -1 for a null list, an unknown type
		// or an unmatched id such as 0 or -1.
		int position =-1;
		if(type ==0 && DataManager.getInstance().getCountries()!=null){
			for(int i=0;i<DataManager.getInstance().getCountries().size();i++){
				if(DataManager.getInstance().getCountries().get(i).getId()==countryId){
					position=i;
					break;
				}
			}
		}else if(type==1 && DataManager.getInstance().getStates()!=null){
			for(int i=0;i<DataManager.getInstance().getStates().size();i++){
				if(DataManager.getInstance().getStates().get(i).getId()==stateId){
					position=i;
					break;
				}
			}
		}else if(type==2 && DataManager.getInstance().getCities()!=null){
			for(int i=0;i<DataManager.getInstance().getCities().size();i++){
				if(DataManager.getInstance().getCities().get(i).getId()==cityId){
					position=i;
					break;
				}
			}
		}
		return position;
	}

	//Gets list of countries, states or cities depending on the given ids
	public void getCountryAndState(final String countryId,final String stateId){
		// The non-empty ids choose the list fetched: none gives countries, country only gives
		// states, both give cities. A state without a country matches no branch in onSuccess, and
		// the response is dropped.
		arrayAdapter =null;

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("get_countries_and_state.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// TextUtils.isEmpty treats null and "" alike, so both leave the parameter out.
		if(!TextUtils.isEmpty(countryId))
			params.add(new BasicNameValuePair("txtCountry",countryId));

		if(!TextUtils.isEmpty(stateId))
			params.add(new BasicNameValuePair("txtState",stateId));

		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(getActivity());
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String response) {
				if(TextUtils.isEmpty(countryId)&&TextUtils.isEmpty(stateId)){
					DataManager.getInstance().setCountries(ParseManager.parseCountryList(response));
				}else if(!TextUtils.isEmpty(countryId)&&TextUtils.isEmpty(stateId)){
					DataManager.getInstance().setStates(ParseManager.parseStateList(response));
				}else if(!TextUtils.isEmpty(countryId)&&!TextUtils.isEmpty(stateId)){
					DataManager.getInstance().setCities(ParseManager.parseCityList(response));
				}

			}

			@Override
			public void onFailed() {
			}
		});

		if(HelperHttp.isNetworkAvailable(getActivity()))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(getActivity());
	}

	//Gets city & syncs with geo-coding
	protected void getCityGeocode(final String strCity){
		// onPreExecute shows a progress dialog, doInBackground runs the HTTP call, and
		// onPostExecute parses the reply and handles the dialogs.
		class LocateCityTask extends AsyncTask<Void, Void, String>{
			Dialog dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = CustomDialogManager.showProgressDialog(getActivity());
			}

			@Override
			protected String doInBackground(Void... params) {
				// The query joins the city, state and country texts with '+', each URI-encoded,
				// and passes null as the second argument.
				return HelperHttp.getJSONResponseFromURL("https://maps.googleapis.com/maps/api/geocode/json?address="+Uri.encode(strCity)+"+"+Uri.encode(tvState.getText().toString())+"+"+Uri.encode(tvCountry.getText().toString()),
						null);
			}

			@Override
			protected void onPostExecute(String res) {
				super.onPostExecute(res);
				// Only the first geocoding result is used.
				LocationResult.RootObject rootObject = new Gson().fromJson(res, LocationResult.RootObject.class);
				List<LocationResult.Result> list = rootObject.getResults();
				if(list.size()>0)
				{
					// The formatted address is split on commas and accepted only when it has
					// exactly three parts; the first part becomes the city. Example: "Town,
					// Region, Country" offers "town", while a four-part address gives the toast.
					final String [] arrAdd = list.get(0).getFormatted_address().split(",");
					if(arrAdd.length ==3){
						CustomDialogManager.showOkCancelDialog(getActivity(), "city","we found : "+arrAdd[0].toLowerCase(Locale.getDefault())+"\ndo you want to continue with this city?", new DialogListener() {

							@Override
							public void onButtonClicked(int type) {
								if(type ==DialogInterface.BUTTON_POSITIVE){
									tvCity.setText(arrAdd[0].toLowerCase(Locale.getDefault()));
									// The accepted city is stored as OTHER_CITY, so changeAddress
									// sends its text as txtCityName.
									cityId =-99;
								}
							}
						});
					}else{
						Helper.showToast("please enter valid city!", getActivity());
					}
				}else{
					Helper.showToast("please enter valid city!", getActivity());
				}
				// The progress dialog is dismissed after the result is handled, whichever branch
				// ran.
				if(dialog !=null &&dialog.isShowing())
					dialog.dismiss();
			}

		}
		new LocateCityTask().execute();}
}
