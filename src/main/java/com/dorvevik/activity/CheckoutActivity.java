/*
 * Runs the checkout screen: it loads the member's saved shipping address from the server and lets
 * the user replace it with a street address or a PO box entered in pop-up dialogs. It also lets
 * the user choose credit card or PayPal, apply a promo code, and then post the chosen address
 * before opening the shipping step. Address entry is a chain: getViewAddress shows the address and
 * then loads countries, choosing a country loads states, and choosing a state loads cities, each
 * list cached in the DataManager singleton that showDialogList reads back. Both dialogs share
 * countryId, stateId, cityId, arrayAdapter and the zip and phone fields, so whichever dialog was
 * built last owns those fields. An "other" city is checked against the Google geocoding service on
 * a background task. When the shipping step returns RESULT_OK, the saved address is fetched again.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.android.webservices.WebServiceManager.REQUEST_TYPE;
import com.google.gson.Gson;
import com.jalbetra.entity.AddressItem;
import com.jalbetra.entity.CartItem;
import com.jalbetra.entity.CartProductItem;
import com.jalbetra.entity.LocationResult;
import com.jalbetra.entity.NameList;
import com.jalbetra.interfaces.DialogInputListener;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.R;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.BadgeView;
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

/**
 * Implements OnClickListener so one onClick switch serves the screen buttons and the views inside
 * both address dialogs, which register this activity as their listener.
 */
public class CheckoutActivity extends SlidingBaseActivity implements OnClickListener{

	/**
	 * Input fields of the street-address dialog and the PO dialog; they stay null until
	 * createAddress or createPo binds them, and edtZip and edtPhone are rebound by whichever
	 * dialog was created last.
	 */
	private EditText edtFirstName,edtLastName,edtAddress1,edtAddress2,
	edtCity,edtState,edtCountry,edtZip,edtPhone,edtPo,edtPo1,edtPostName;

	private ImageView ivDone,ivSubmitAdd,ivAddNewAddress,ivAddPO,ivSubmitAddPo,ivDonePo;
	private LinearLayout ll_creditcardtext,llPaypaltext;
	/**
	 * chkAddress doubles as the label that shows the current address as HTML; the two payment
	 * boxes are kept mutually exclusive by their listeners.
	 */
	private CheckBox chkAddress,chkCreditCard,chkPaypal;
	
	private EditText etPromoCode;
	private TextView tvPromoCodeText;
	private Button btnApply;
	
	/**
	 * Country, state and city pickers: the first three belong to the street-address dialog, the Po
	 * ones to the PO dialog, and clicks on any of them open showDialogList.
	 */
	private TextView tvCountry,tvState,tvCity,tvCountryPo,tvStatePo,tvCityPo;
	
	// id of the "other" entry in the city list
	final static int OTHER_CITY = -99;
	// true when the city lookup belongs to the address dialog, false for the PO dialog
	private boolean geocodeForAddress = true;
	
	private TextView tvPayPalTextNote,tvCreditCardNote;
	/**
	 * Selected payment method, "C" for credit card or "P" for PayPal; the checkbox listeners
	 * compare against it so the note panels switch only when the method really changes.
	 */
	private String payment_type="C";
	RelativeLayout rlProceed;
	private Context context;
	public Dialog dialogAddress,dialogPO;
	/**
	 * Ids of the current country, state and city choice, shared by both dialogs; 0 means never
	 * chosen, -1 means reset after a parent selection changed, and OTHER_CITY marks a city
	 * confirmed by geocoding.
	 */
	int countryId,stateId,cityId;
	/**
	 * Adapter of the list dialog being built; getCountryAndState nulls it before each lookup, and
	 * showDialogList reads null as "nothing to select".
	 */
	ArrayAdapter<NameList> arrayAdapter;
	
	DataManager dataManager;
	/**
	 * Promo code text at the moment the server accepted it; the text watcher compares the field
	 * against it to show the button as applied again when the same code is typed back.
	 */
	private String promo_code_temp;
	
	BadgeView badge;
	private int cartCount;
	
	ArrayList<CartProductItem> alCartProductItems;
	AddressItem addressItem;
	CartItem cartItem;
	boolean validpromo=false;
	private AddressItem addressitemlocal;
	/**
	 * Request code for ShippingActivity, matched in onActivityResult.
	 */
	private static int SHIPPING_CALL = 123;
	boolean addressSubmit=false;
	/**
	 * Copied from the address returned by the server in getViewAddress.
	 */
	private int order_address;
	private boolean promo_code_added=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);
		// The activity itself, passed to dialogs, toasts, adapters and every WebServiceManager
		// below.
		context = this;
		dataManager = DataManager.getInstance();
		
		// Sets up the header inherited from the base activity: cart icon with count and a back
		// arrow.
		setCartCount();
		
		ivAddNewAddress=(ImageView)findViewById(R.id.ivAddNewAddress);
		ivAddPO=(ImageView)findViewById(R.id.ivAddPO);
		chkAddress = (CheckBox) findViewById(R.id.chkAddress);
		chkCreditCard = (CheckBox) findViewById(R.id.chkCreditCard);
		chkPaypal = (CheckBox) findViewById(R.id.chkPaypal);
		etPromoCode = (EditText) findViewById(R.id.etPromoCode);
		rlProceed = (RelativeLayout) findViewById(R.id.rlProceedChkout);
		tvPromoCodeText = (TextView) findViewById(R.id.tvPromoCodeText);
		btnApply = (Button) findViewById(R.id.btnApply);
		ll_creditcardtext = (LinearLayout) findViewById(R.id.ll_creditcardtext);
		llPaypaltext = (LinearLayout) findViewById(R.id.llPaypaltext);
		tvPayPalTextNote = (TextView) findViewById(R.id.tvPayPalTextNote);
		tvCreditCardNote = (TextView) findViewById(R.id.tvCreditCardNote);

		btnApply.setOnClickListener(this);
		((TextView)findViewById(R.id.tvActionBarTitle)).setText("checkout");
		((TextView)findViewById(R.id.tvActionBarTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// The checkbox listeners are attached further down, so this setChecked does not fire them;
		// the user record is set to "C" by hand to match payment_type's starting value.
		chkCreditCard.setChecked(true);
		dataManager.getUser().setPayment_method("C");
		
		// chkAddress starts checked because it serves as the address display rather than a real
		// choice.
		chkAddress.setChecked(true);
		
		// Any edit hides the success text. Typing the last accepted code shows the button as
		// applied and disabled again; any other non-empty text re-enables Apply; emptying the
		// field leaves the button as it was. Until a code is accepted promo_code_temp is null, so
		// the first branch cannot match.
		etPromoCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				tvPromoCodeText.setVisibility(View.INVISIBLE);
				if (s.toString().equals(promo_code_temp)){
					btnApply.setText("applied");
					btnApply.setBackgroundResource(R.drawable.corner_borders_grey);
					btnApply.setEnabled(false);
				}
				else if (s.length()>0) {
					btnApply.setText("apply");
					btnApply.setBackgroundResource(R.drawable.corner_borders_pink);
					btnApply.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
			});
		
		// Checking credit card updates the user record and note panels only when the method was
		// not already "C", then unchecks PayPal, whose listener ignores the unchecked event.
		// Unchecking a box directly does nothing, so both can end unchecked while payment_type
		// keeps the last choice.
		chkCreditCard.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					if (!payment_type.equals("C")) {
						dataManager.getUser().setPayment_method("C");
						payment_type="C";
						ll_creditcardtext.setVisibility(View.VISIBLE);
						llPaypaltext.setVisibility(View.GONE);
					}
					chkPaypal.setChecked(false);
				}
			}
		});
		
		// Mirror of the credit card listener for PayPal, setting "P" and showing the PayPal note.
		chkPaypal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					if (!payment_type.equals("P")) {
						dataManager.getUser().setPayment_method("P");
						payment_type="P";
						ll_creditcardtext.setVisibility(View.GONE);
						llPaypaltext.setVisibility(View.VISIBLE);
					}
					chkCreditCard.setChecked(false);
				}
			}
		});
		
		rlProceed.setOnClickListener(this);
		ivAddNewAddress.setOnClickListener(this);
		ivAddPO.setOnClickListener(this);
		
		// Makes a six-character link that ends six characters before the end of the exchange text;
		// for a 40-character string it runs from index 28 up to 34. The text must be at least 12
		// characters long, or setSpan rejects the range.
		String tytext = getResources().getString(R.string.exchange_text);
		Spannable spanText = new SpannableString(tytext);
		spanText.setSpan(new MyClickableSpan(tytext), tytext.length() - 12, tytext.length() - 6, 0);
		tvCreditCardNote.setText(spanText);
		tvCreditCardNote.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The same Spannable goes to both notes; MyClickableSpan tells them apart by the clicked
		// view's id.
		tvPayPalTextNote.setText(spanText);
		tvPayPalTextNote.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Starts the load chain: the saved address first, then the country list once that reply
		// arrives.
		getViewAddress();
		
	}
	
	/**
	 * Wires the header views declared in the base activity: the right menu area, the cart icon and
	 * the count text all open the cart, and the left arrow closes checkout. The count is read from
	 * the user record once, here.
	 */
	private void setCartCount(){

		rlRightMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cartClick();
			}
		});
		
		ivRightIcon.setVisibility(View.VISIBLE);
		ivRightIcon.setImageResource(R.drawable.cart_icon);
		tvCount.setVisibility(View.VISIBLE);
		tvCount.setText(DataManager.getInstance().getUser().getCartCount()+"");
		
		ivRightIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cartClick();
			}
		});
		
		ivLeftIcon.setVisibility(View.VISIBLE);
		ivLeftIcon.setImageResource(R.drawable.ic_action_previous_item);
		ivLeftIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cartClick();
			}
		});
	}
	
	/**
	 * Opens the cart with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing cart screen in
	 * the task are cleared, and then closes checkout.
	 */
	public void cartClick(){
		Intent cartintent = new Intent(CheckoutActivity.this,CartDetailActivity.class);
		cartintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(cartintent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the switch below covers this screen's
		// buttons and the dialog views that registered this activity.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.tvCountry:
			Helper.hidekeybord(edtFirstName);
			showDialogList(0,true);
			break;
			
		// The state list needs a country: an empty country label or a countryId of 0 both block
		// it.
		case R.id.tvState:
			Helper.hidekeybord(edtFirstName);
			if (tvCountry.getText().toString().equals("")) {
				Helper.showToast("please select country first", context);
			} else {
				if (countryId !=0) {
					showDialogList(1,true);
				}
				else {
					Helper.showToast("please select country first", context);
				}
			}
			break;
			
		// The city list needs a state. The empty-label check is what blocks it right after a new
		// country is picked, because stateId is then reset to -1, which passes the stateId != 0
		// test.
		case R.id.tvCity:
			Helper.hidekeybord(edtFirstName);
			if (tvState.getText().toString().equals("")) {
				Helper.showToast("please select state first", context);
			} else {
				if (countryId !=0) {
					if (stateId != 0) {
						showDialogList(2,true);
					} else {
						Helper.showToast("please select state first", context);
					}
				
				} else {
					Helper.showToast("please select country first", context);
				}
			}
			break;
		
		// Proceed sends whatever address DataManager holds, either the one fetched from the server
		// or the last one accepted by a dialog; null means none was found and none was submitted.
		case R.id.rlProceedChkout:
			if (DataManager.getInstance().getAddress() != null) {
				submitAddress(DataManager.getInstance().getAddress());
				
			}
			else {
				Helper.showToast("please enter valid address", context);
			}
			break;
			
		case R.id.ivAddNewAddress:
			Log.d("new", "success");
			createAddress();
			break;
			
		case R.id.ivAddPO:
			createPo();
			break;
		
		// Apply reaches the server only for non-empty text.
		case R.id.btnApply:
			if (!TextUtils.isEmpty(Utils.getData(etPromoCode))) {
				addPromoCode();
			} else {
				Helper.showToast("please enter promo code", context);
			}
			break;
			
		// Same country, state and city chain as above, but updating the PO dialog's labels.
		case R.id.tvCountryPo:
			Helper.hidekeybord(edtPostName);
			showDialogList(0,false);
			break;
			
		case R.id.tvStatePo:
			Helper.hidekeybord(edtPostName);
			if (tvCountryPo.getText().toString().equals("")) {
				Helper.showToast("please select country first", context);
			} else {
				if (countryId !=0) {
					showDialogList(1,false);
				}
				else {
					Helper.showToast("please select country first", context);
				}
			}
			break;
			
		case R.id.tvCityPo:
			Helper.hidekeybord(edtPostName);
			if (tvStatePo.getText().toString().equals("")) {
				Helper.showToast("please select state first", context);
			} else {
				if (countryId !=0) {
					if (stateId != 0) {
						showDialogList(2,false);
					} else {
						Helper.showToast("please select state first", context);
					}
				
				} else {
					Helper.showToast("please select country first", context);
				}
			}
			break;
			
		// Both submit icons only validate and store the address locally; nothing is posted until
		// Proceed.
		case R.id.ivSubmitAddPo:
			
			validatePo();
			break;
			
		case R.id.ivSubmitAdd:
			
			validateAddress();
			break;
			
		default:
			break;
		}
	}
	
	private void validateAddress(){
		
		if (TextUtils.isEmpty(edtFirstName.getText().toString())) {
			Helper.showToast("please enter first name", getApplicationContext());
			
		} else if (TextUtils.isEmpty(edtLastName.getText().toString())) {
			Helper.showToast("please enter last name", getApplicationContext());
			
		} else if (TextUtils.isEmpty(edtAddress1.getText().toString())) {
			Helper.showToast("please enter address", getApplicationContext());
			
		} else if (TextUtils.isEmpty(tvCountry.getText().toString())) {
			Helper.showToast("please enter country name", getApplicationContext());
			
		} else if (TextUtils.isEmpty(tvState.getText().toString())) {
			Helper.showToast("please enter state name", getApplicationContext());
			
		} else if (TextUtils.isEmpty(tvCity.getText().toString())) {
			Helper.showToast("please enter city name", getApplicationContext());
			
		} else if (TextUtils.isEmpty(edtZip.getText().toString())) {
			Helper.showToast("please enter zip/postal code", getApplicationContext());
			
		} else if (TextUtils.isEmpty(edtPhone.getText().toString())) {
			Helper.showToast("please enter phone number", getApplicationContext());
			
		} else {
			addressitemlocal = new AddressItem();
			
			addressitemlocal.setAddress_type(0);
			addressitemlocal.setFirst_name(edtFirstName.getText().toString().trim());
			addressitemlocal.setLast_name(edtLastName.getText().toString().trim());
			addressitemlocal.setCountry_id(countryId);
			addressitemlocal.setCountry(tvCountry.getText().toString());
			addressitemlocal.setState_id(stateId);
			addressitemlocal.setState(tvState.getText().toString());
			addressitemlocal.setCity_id(cityId);
			addressitemlocal.setCity(tvCity.getText().toString());
			addressitemlocal.setZip(Utils.getData(edtZip));
			addressitemlocal.setPhone(Utils.getData(edtPhone));
			// Both address lines are joined with one space, e.g. "12 High St" and "Flat 3" give
			// "12 High St Flat 3".
			addressitemlocal.setAddress(Utils.getData(edtAddress1) + " " +Utils.getData(edtAddress2));
			dialogAddress.dismiss();
			settingAddress(addressitemlocal);
		}
	}
	
	/**
	 * Rebinds the PO fields from dialogPO before checking, because edtZip and edtPhone are shared
	 * with the address dialog and may point at its views. Required: post office name, first box
	 * field, country, state, city, zip and phone; the second box field is optional. On success it
	 * builds a type 1 item whose box number joins both fields with a space, e.g. "12" and "B" give
	 * "12 B".
	 */
	private void validatePo(){
		edtPostName = (EditText) dialogPO.findViewById(R.id.edtPostName);
		edtPo = (EditText) dialogPO.findViewById(R.id.edtPo);
		edtPo1 = (EditText) dialogPO.findViewById(R.id.edtPo1);
		tvCountryPo = (TextView) dialogPO.findViewById(R.id.tvCountryPo);
		tvStatePo = (TextView) dialogPO.findViewById(R.id.tvStatePo);
		tvCityPo = (TextView) dialogPO.findViewById(R.id.tvCityPo);
		edtZip = (EditText) dialogPO.findViewById(R.id.edtZip);
		edtPhone = (EditText) dialogPO.findViewById(R.id.edtPhone);
		
		tvCountryPo.setOnClickListener(this);
		tvStatePo.setOnClickListener(this);
		tvCityPo.setOnClickListener(this);
		
		if (TextUtils.isEmpty(edtPostName.getText().toString())) {
			Helper.showToast("please enter post name", getApplicationContext());
			
		} else if (TextUtils.isEmpty(edtPo.getText().toString())) {
			Helper.showToast("please enter po box no", getApplicationContext());
			
		} else if (TextUtils.isEmpty(tvCountryPo.getText().toString())) {
			Helper.showToast("please enter country name", getApplicationContext());
			
		} else if (TextUtils.isEmpty(tvStatePo.getText().toString())) {
			Helper.showToast("please enter state name", getApplicationContext());
			
		} else if (TextUtils.isEmpty(tvCityPo.getText().toString())) {
			Helper.showToast("please enter city name", getApplicationContext());
			
		} else if (TextUtils.isEmpty(edtZip.getText().toString())) {
			Helper.showToast("please enter zip/postal code", getApplicationContext());
			
		} else if (TextUtils.isEmpty(edtPhone.getText().toString())) {
			Helper.showToast("please enter phone number", getApplicationContext());
			
		} else {
			addressitemlocal = new AddressItem();
			
			addressitemlocal.setAddress_type(1);
			addressitemlocal.setPost_office_name(Utils.getData(edtPostName));
			addressitemlocal.setPo_box_no(Utils.getData(edtPo) + " " + Utils.getData(edtPo1));
			addressitemlocal.setCountry_id(countryId);
			addressitemlocal.setCountry(tvCountryPo.getText().toString());
			addressitemlocal.setState_id(stateId);
			addressitemlocal.setState(tvStatePo.getText().toString());
			addressitemlocal.setCity_id(cityId);
			addressitemlocal.setCity(tvCityPo.getText().toString());
			addressitemlocal.setZip(Utils.getData(edtZip));
			addressitemlocal.setPhone(Utils.getData(edtPhone));
			dialogPO.dismiss();
			settingAddress(addressitemlocal);
		}
	}
	
	/**
	 * Stores the item in DataManager and renders it into chkAddress as HTML. Unlike
	 * settingAddress, it picks the PO layout by a non-empty post office name rather than by
	 * address_type. City, state or country equal to "-" is left out; e.g. post office "Post A",
	 * box "7", city "Oslo", state "-", country "Norway" renders "Post A, 7", a line break, then
	 * "Oslo, Norway". City, state and country must not be null, since equals is called on them.
	 */
	@SuppressLint("DefaultLocale")
	private void settingRegAddress(AddressItem item){
		if (TextUtils.isEmpty(item.getPost_office_name())) {
			DataManager.getInstance().setAddress(item);
			
			String address = "<b>address : </b>" + item.getFirst_name() + " " + item.getLast_name();
			if (! TextUtils.isEmpty(item.getAddress())) {
				String address1 = "<br />" + item.getAddress();
				address+=address1;
			}
			if (!item.getCity().equals("-")) {
				String address1 = "<br />" +  item.getCity();
				address += address1;
			}
			if (!item.getState().equals("-")) {
				String address1 = ", " +  item.getState();
				address += address1;
			}
			if (!item.getCountry().equals("-")) {
				String address1 = ", " +  item.getCountry();
				address += address1;
			}
			if (! TextUtils.isEmpty(item.getZip())) {
				String address1 = ", " + item.getZip();
				address += address1;
			}
			if (! TextUtils.isEmpty(item.getPhone())) {
				String address1 = "<br />Phone : " + item.getPhone();
				address += address1;
			}
			chkAddress.setText(Html.fromHtml(address));
		}
		else {
			DataManager.getInstance().setAddress(item);
			String address = "<b>address : </b>" ;
			if (!TextUtils.isEmpty(item.getPost_office_name())) {
				String address1 = item.getPost_office_name();
				address += address1;
			}
			if (!TextUtils.isEmpty(item.getPo_box_no())) {
				String address1 = ", " + item.getPo_box_no();
				address += address1;
			}
			if (!item.getCity().equals("-")) {
				String address1 = "<br />" + item.getCity();
				address += address1;
			}
			if (!item.getState().equals("-")) {
				String address1 = ", " + item.getState();
				address += address1;
			}
			if (!item.getCountry().equals("-")) {
				String address1 = ", " + item.getCountry();
				address += address1;
			}
			if (!TextUtils.isEmpty(item.getZip())) {
				String address1 = ", " + item.getZip();
				address += address1;
			}
			if (!TextUtils.isEmpty(item.getPhone())) {
				String address1 = "<br />Phone : " + item.getPhone();
				address += address1;
			}
			chkAddress.setText(Html.fromHtml(address));
		}
	}
	
	/**
	 * Same rendering keyed on address_type: 0 gives name, street line, then city, state, country,
	 * zip and phone; any other type starts with post office name and box number. Each part is
	 * appended only when present, and a "-" city, state or country is skipped; these three must
	 * not be null.
	 */
	@SuppressLint("DefaultLocale")
	private void settingAddress(AddressItem item){
		if (item.getAddress_type()==0) {
			DataManager.getInstance().setAddress(item);
			
			String address = "<b>address : </b>" + item.getFirst_name() + " " + item.getLast_name();
			if (! TextUtils.isEmpty(item.getAddress())) {
				String address1 = "<br />" + item.getAddress();
				address+=address1;
			}
			if (!item.getCity().equals("-")) {
				String address1 = "<br />" +  item.getCity();
				address += address1;
			}
			if (!item.getState().equals("-")) {
				String address1 = ", " +  item.getState();
				address += address1;
			}
			if (!item.getCountry().equals("-")) {
				String address1 = ", " +  item.getCountry();
				address += address1;
			}
			if (! TextUtils.isEmpty(item.getZip())) {
				String address1 = ", " + item.getZip();
				address += address1;
			}
			if (! TextUtils.isEmpty(item.getPhone())) {
				String address1 = "<br />Phone : " + item.getPhone();
				address += address1;
			}
			chkAddress.setText(Html.fromHtml(address));
		}
		else {
			DataManager.getInstance().setAddress(item);
			String address = "<b>address : </b>" ;
			if (!TextUtils.isEmpty(item.getPost_office_name())) {
				String address1 = item.getPost_office_name();
				address += address1;
			}
			if (!TextUtils.isEmpty(item.getPo_box_no())) {
				String address1 = ", " + item.getPo_box_no();
				address += address1;
			}
			if (!item.getCity().equals("-")) {
				String address1 = "<br />" + item.getCity();
				address += address1;
			}
			if (!item.getState().equals("-")) {
				String address1 = ", " + item.getState();
				address += address1;
			}
			if (!item.getCountry().equals("-")) {
				String address1 = ", " + item.getCountry();
				address += address1;
			}
			if (!TextUtils.isEmpty(item.getZip())) {
				String address1 = ", " + item.getZip();
				address += address1;
			}
			if (!TextUtils.isEmpty(item.getPhone())) {
				String address1 = "<br />Phone : " + item.getPhone();
				address += address1;
			}
			chkAddress.setText(Html.fromHtml(address));
		}
	}
	
	/**
	 * Builds a fresh title-less dialog with a transparent window background each time and rebinds
	 * every street-address field to it, so earlier input is not kept. The country, state and city
	 * labels and the submit icon route to onClick; the done icon only hides the keyboard and
	 * closes the dialog.
	 */
	private void createAddress(){
		dialogAddress = new Dialog(context);
		dialogAddress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAddress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogAddress.setContentView(R.layout.dialog_address);
		
		edtFirstName = (EditText) dialogAddress.findViewById(R.id.edtFirstName);
		edtLastName = (EditText) dialogAddress.findViewById(R.id.edtLastName);
		edtAddress1 = (EditText) dialogAddress.findViewById(R.id.edtAddress1);
		edtAddress2 = (EditText) dialogAddress.findViewById(R.id.edtAddress2);
		tvCountry = (TextView) dialogAddress.findViewById(R.id.tvCountry);
		tvState = (TextView) dialogAddress.findViewById(R.id.tvState);
		tvCity = (TextView) dialogAddress.findViewById(R.id.tvCity);
		edtZip = (EditText) dialogAddress.findViewById(R.id.edtZip);
		edtPhone = (EditText) dialogAddress.findViewById(R.id.edtPhone);
		
		ivSubmitAdd = (ImageView) dialogAddress.findViewById(R.id.ivSubmitAdd);
		
		ivDone = (ImageView) dialogAddress.findViewById(R.id.ivDone);
		
		tvCountry.setOnClickListener(this);
		tvState.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		
		ivSubmitAdd.setOnClickListener(this);
		
		ivDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.hidekeybord(edtFirstName);
				dialogAddress.dismiss();
			}
		});
		
		dialogAddress.show();
	}
	
	/**
	 * PO counterpart of createAddress: a fresh dialog each time, with the PO fields, the shared
	 * zip and phone fields, and the submit and done icons rebound to it.
	 */
	@SuppressLint("DefaultLocale")
	private void createPo(){
		dialogPO = new Dialog(context);
		dialogPO.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPO.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogPO.setContentView(R.layout.dialog_addpo);
		Log.d("dialog", "success");
		
		
		edtPostName = (EditText) dialogPO.findViewById(R.id.edtPostName);
		edtPo = (EditText) dialogPO.findViewById(R.id.edtPo);
		edtPo1 = (EditText) dialogPO.findViewById(R.id.edtPo1);
		tvCountryPo = (TextView) dialogPO.findViewById(R.id.tvCountryPo);
		tvStatePo = (TextView) dialogPO.findViewById(R.id.tvStatePo);
		tvCityPo = (TextView) dialogPO.findViewById(R.id.tvCityPo);
		edtZip = (EditText) dialogPO.findViewById(R.id.edtZip);
		edtPhone = (EditText) dialogPO.findViewById(R.id.edtPhone);
		
		ivSubmitAddPo = (ImageView) dialogPO.findViewById(R.id.ivSubmitAddPo);
		ivDonePo = (ImageView) dialogPO.findViewById(R.id.ivDone);
		
		tvCountryPo.setOnClickListener(this);
		tvStatePo.setOnClickListener(this);
		tvCityPo.setOnClickListener(this);
		
		ivSubmitAddPo.setOnClickListener(this);
		ivDonePo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.hidekeybord(edtPostName);
				dialogPO.dismiss();
			}
		});
		dialogPO.show();
	}
	
	
	/**
	 * Posts the given address as a JSON body to add_shipping_address.php with the shopping id. An
	 * available_address_id of 0 is sent as an empty string, and a street address (type 0) sends
	 * empty post office fields. A JSONException only stops filling the object; the request still
	 * goes out with the fields put so far.
	 */
	private void submitAddress(AddressItem item){
		
		JSONObject addressobj = new JSONObject();
		
		try {
			addressobj.put("sho_id", DataManager.getInstance().getUser().getShoppingId());
			addressobj.put("address_type", item.getAddress_type());	

			if (item.getAvailable_address_id()==0) {
				addressobj.put("available_address_id", "");
			}
			else {
				addressobj.put("available_address_id", item.getAvailable_address_id());
			}

			addressobj.put("first_name", item.getFirst_name());
			addressobj.put("last_name", item.getLast_name());
			addressobj.put("address", item.getAddress());
			addressobj.put("country_id", item.getCountry_id());
			addressobj.put("state_id", item.getState_id());
			addressobj.put("city_id", item.getCity_id());
			addressobj.put("zip", item.getZip());
			addressobj.put("phone", item.getPhone());
			
			if (item.getAddress_type()==0) {
				addressobj.put("post_office_name", "");
				addressobj.put("po_box_no", "");
			}
			else {
				addressobj.put("post_office_name", item.getPost_office_name());
				addressobj.put("po_box_no", item.getPo_box_no());
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("add_shipping_address.php");
		webServiceData.setData(addressobj.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject!=null) {
						// optInt gives 0 for a missing or non-numeric status, so only a numeric
						// non-zero status such as 1 opens ShippingActivity for result; otherwise
						// the server message is shown in lower case.
						if (jsonObject.optInt("status")!=0) {
							Intent shipintent = new Intent(CheckoutActivity.this, ShippingActivity.class);
							startActivityForResult(shipintent,SHIPPING_CALL);
						}
						else {
							Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed() {}
		});
		
		// Each request runs only when a network is available; otherwise a no-internet dialog is
		// shown and nothing is retried. A failed request gives no feedback here because onFailed
		// is empty.
		if(HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(new WebServiceData[]{webServiceData});
		else
			HelperHttp.showNoInternetDialog(context);
	}
	
	/**
	 * Posts the PO dialog's fields directly, with address_type 1, empty name and street fields,
	 * the shared ids, and the current zip and phone views. A type of "address" blanks the post
	 * office fields; any other value sends the post office name and both box fields joined by a
	 * space. A status other than the string "0" only shows a success toast; the stored address is
	 * not changed.
	 */
	public void submitPo(final String type){
		
		JSONObject addressobj = new JSONObject();
		
		try {
			addressobj.put("sho_id", DataManager.getInstance().getUser().getShoppingId());
			addressobj.put("address_type", 1);	
			addressobj.put("available_address_id", "");
			addressobj.put("first_name", "");
			addressobj.put("last_name", "");
			addressobj.put("address", "");
			addressobj.put("country_id", countryId);
			addressobj.put("state_id", stateId);
			if (cityId==OTHER_CITY) {
				addressobj.put("city_id",cityId);
			}
			else {
				addressobj.put("city_id", cityId);
			}
			addressobj.put("zip", Utils.getData(edtZip));
			addressobj.put("phone", Utils.getData(edtPhone));
			if (type.equals("address")) {
				addressobj.put("post_office_name", "");
				addressobj.put("po_box_no", "");
			}
			else {
				addressobj.put("post_office_name", Utils.getData(edtPostName));
				addressobj.put("po_box_no", Utils.getData(edtPo) + " " + Utils.getData(edtPo1));
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("add_shipping_address.php");
		webServiceData.setData(addressobj.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject!=null) {
						if (! jsonObject.optString("status").equals("0")) {
							Helper.showToast("PO address added successfully", context);
						}
						else {
							Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed() {}
		});
		
		if(HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(new WebServiceData[]{webServiceData});
		else
			HelperHttp.showNoInternetDialog(context);
	}
	
	/**
	 * Fetches the saved shipping address for the member and shopping id. With a non-"0" status and
	 * a data object, it parses the whole reply, stores it and renders it: type 1 goes through
	 * settingRegAddress, any other type through settingAddress. Without a data object, or with a
	 * "0" status, it shows "no address available" and clears the stored address, so Proceed will
	 * refuse. Both status branches then load the country list.
	 */
	public void getViewAddress(){
		JSONObject reqobj = new JSONObject();
		
		try {
			reqobj.put("mem_id", DataManager.getInstance().getUser().getId());
			reqobj.put("sho_id", DataManager.getInstance().getUser().getShoppingId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("view_shipping_address.php");
		webServiceData.setData(reqobj.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject!=null) {
						if (! jsonObject.optString("status").equals("0")) {
							JSONObject dataobj=jsonObject.optJSONObject("data");							
							if (dataobj!=null) {
								addressItem=ParseManager.parseAddress(result);
								DataManager.getInstance().setAddress(addressItem);
								order_address=addressItem.getOrder_address();
								if (addressItem.getAddress_type()==1) {
									settingRegAddress(addressItem);
								}
								else {
									settingAddress(addressItem);
								}
							}
							else {
								String address = "<b>address : </b> no address available";
								chkAddress.setText(Html.fromHtml(address));
								DataManager.getInstance().setAddress(null);
							}
							getCountryAndState(null,null);
						}
						else {
							String address="<b>address : </b> no address available";
							chkAddress.setText(Html.fromHtml(address));
							DataManager.getInstance().setAddress(null);
							Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
							getCountryAndState(null,null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed() {}
		});
		
		if(HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(new WebServiceData[]{webServiceData});
		else
			HelperHttp.showNoInternetDialog(context);
	}
	
	/**
	 * Builds a single-choice list of countries (type 0), states (1) or cities (2) from the lists
	 * cached in DataManager, preselecting the current id through getPosition. isAddress decides
	 * whether the street dialog's or the PO dialog's labels are updated; the ids are shared either
	 * way.
	 */
	public void showDialogList(final int type, final boolean isAddress) {

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		if (type==0) {
			builderSingle.setTitle("select country");
			if (DataManager.getInstance().getCountries()!=null) {
				arrayAdapter = new ArrayAdapter<NameList>(context, android.R.layout.select_dialog_singlechoice, DataManager.getInstance().getCountries());
			}
		}
		else if (type==1) {
			builderSingle.setTitle("select state");
			if (DataManager.getInstance().getStates()!=null) {
				arrayAdapter = new ArrayAdapter<NameList>(context, android.R.layout.select_dialog_singlechoice, DataManager.getInstance().getStates());
			}
		}
		else if (type==2) {
			builderSingle.setTitle("select city");
			if (DataManager.getInstance().getCities()!=null) {
				
				List<NameList> list = DataManager.getInstance().getCities();
				
				// Adds the "other" entry into the cached city list itself, once; the scan over
				// every entry keeps repeated openings from adding it again.
				boolean bHasOther = false;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId() == OTHER_CITY) {
						bHasOther = true;
					}
				}
				if (bHasOther == false) {
					list.add(new NameList(OTHER_CITY, "other"));
				}
				arrayAdapter = new ArrayAdapter<NameList>(context, android.R.layout.select_dialog_singlechoice, list);
			}
		}
		
		builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// A choice closes the list and resets everything below it: a new country sets stateId and
		// cityId to -1, empties the state and city labels, clears the cached cities and requests
		// states; a new state sets cityId to -1 and requests cities.
		builderSingle.setSingleChoiceItems(arrayAdapter, getPosition(type), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				if (type==0) {
					countryId = arrayAdapter.getItem(which).getId();
					if (isAddress) {
						tvCountry.setText(arrayAdapter.getItem(which).getName());
						getCountryAndState(countryId + "", null);
						tvState.setEnabled(true);
						tvState.setHint("select state");
						tvCity.setHint("select city");
						tvState.setText("");
						tvCity.setText("");
						stateId = -1; cityId = -1;
						
						if (DataManager.getInstance().getCities()!=null) {
							DataManager.getInstance().getCities().clear();
						}
					}else{
						tvCountryPo.setText(arrayAdapter.getItem(which).getName());
						getCountryAndState(countryId + "", null);
						tvStatePo.setEnabled(true);
						tvStatePo.setHint("select state");
						tvCityPo.setHint("select city");
						tvStatePo.setText("");
						tvCityPo.setText("");
						stateId = -1; cityId = -1;
						
						if (DataManager.getInstance().getCities()!=null) {
							DataManager.getInstance().getCities().clear();
						}
					}
				}
				else if (type==1) {
					if (isAddress) {
						stateId = arrayAdapter.getItem(which).getId();
						tvState.setText(arrayAdapter.getItem(which).getName());
						getCountryAndState(countryId + "", stateId + "");
						tvCity.setEnabled(true);
						tvCity.setHint("select city");
						tvCity.setText("");
						cityId = -1;
					}else{
						stateId = arrayAdapter.getItem(which).getId();
						tvStatePo.setText(arrayAdapter.getItem(which).getName());
						getCountryAndState(countryId + "", stateId + "");
						tvCityPo.setEnabled(true);
						tvCityPo.setHint("select city");
						tvCityPo.setText("");
						cityId = -1;
					}
				}
				else if (type==2) {
					// Records which dialog the geocode lookup must fill, since getCityGeocode runs
					// later from the input dialog's callback.
					geocodeForAddress = isAddress;
					if (isAddress) {
						cityId = arrayAdapter.getItem(which).getId();
						tvCity.setText(arrayAdapter.getItem(which).getName());
						
						// Choosing "other" does not keep -99: the label and cityId are reset and
						// the user types a name; only a confirmed geocode result sets cityId back
						// to OTHER_CITY.
						if (cityId == OTHER_CITY) {
							tvCity.setEnabled(true);
							tvCity.setHint("select city");
							tvCity.setText("");
							cityId = -1;
							
							CustomDialogManager.showInputOkCancelDialog(context, "city",
									"please enter valid city !", "ok", "cancel",
									new DialogInputListener() {
										@Override
										public void onButtonClicked(int type,String strMsg) {
											if (type == DialogInterface.BUTTON_POSITIVE) {
												// An empty name shows a toast and skips the lookup;
												// the cancel button does nothing.
												if (strMsg.length() == 0) {
													Toast.makeText(context,
															"please enter city name",
															Toast.LENGTH_SHORT).show();
												} else {
													getCityGeocode(strMsg);
												}
											}
										}
									});
						}
					}
					else{
						cityId = arrayAdapter.getItem(which).getId();
						tvCityPo.setText(arrayAdapter.getItem(which).getName());
						
						if (cityId == OTHER_CITY) {
							tvCityPo.setEnabled(true);
							tvCityPo.setHint("select city");
							tvCityPo.setText("");
							cityId = -1;
							
							CustomDialogManager.showInputOkCancelDialog(context, "city",
									"please enter valid city !", "ok", "cancel",
									new DialogInputListener() {
										@Override
										public void onButtonClicked(int type,String strMsg) {
											if (type == DialogInterface.BUTTON_POSITIVE) {
												if (strMsg.length() == 0) {
													Toast.makeText(context,
															"please enter city name",
															Toast.LENGTH_SHORT).show();
												} else {
													getCityGeocode(strMsg);
												}
											}
										}
									});
						}
					}
				}
			}
		});
		
		// arrayAdapter stays null when the cached list is null after a lookup, so a "no ... to
		// select" toast is shown instead of an empty dialog.
		if (arrayAdapter!=null) {
			builderSingle.show();
		}
		else {
			if (type==0) {
				Helper.showToast("no country to select.", context);
			}
			else if (type==1) {
				Helper.showToast("no state to select.", context);
			}
			else if (type==2) {
				Helper.showToast("no city to select.", context);
			}
		}
	}
	
	/**
	 * Loads one level of location lists and caches it in DataManager: no ids loads countries, a
	 * country id loads that country's states, and both ids load that state's cities, sent as
	 * txtCountry and txtState form parameters. The reply arrives asynchronously, so a picker
	 * opened before it lands still reads the previous list or null.
	 */
	public void getCountryAndState(final String countryId, final String stateId){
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
				// The same emptiness checks as the request decide which list the reply is parsed
				// into; a state id without a country id matches no branch and the reply is not
				// stored.
				if (TextUtils.isEmpty(countryId) && TextUtils.isEmpty(stateId)) {
					DataManager.getInstance().setCountries(ParseManager.parseCountryList(result));
				}
				else if (!TextUtils.isEmpty(countryId) && TextUtils.isEmpty(stateId)) {
					DataManager.getInstance().setStates(ParseManager.parseStateList(result));
				}
				else if (!TextUtils.isEmpty(countryId) && !TextUtils.isEmpty(stateId)) {
					DataManager.getInstance().setCities(ParseManager.parseCityList(result));
				}
			}
			
			@Override
			public void onFailed() {}
		});
		
		// Without a network this shows DialogManager's dialog rather than the HelperHttp one used
		// by the other requests.
		if(HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(new WebServiceData[]{webServiceData});
		else
			DialogManager.noInternetDialog(context);
	}
	
	/**
	 * Returns the index in the cached list whose id equals countryId, stateId or cityId for type
	 * 0, 1 or 2. It returns -1 when the list is null or nothing matches, which leaves the dialog
	 * with no item checked. E.g. country ids 5, 9, 12 with countryId 9 give 1.
	 */
	public int getPosition(int type){
		int position = -1;
		if (type==0) {
			if (DataManager.getInstance().getCountries()!=null) {
				for(int i=0;i<DataManager.getInstance().getCountries().size();i++){
					if (DataManager.getInstance().getCountries().get(i).getId()==countryId) {
						position = i;
						break;
					}
				}
			}
		}
		else if (type==1) {
			if (DataManager.getInstance().getStates()!=null) {
				for(int i=0;i<DataManager.getInstance().getStates().size();i++){
					if (DataManager.getInstance().getStates().get(i).getId()==stateId) {
						position = i;
						break;
					}
				}
			}
		}
		else if (type==2) {
			if (DataManager.getInstance().getCities()!=null) {
				for(int i=0;i<DataManager.getInstance().getCities().size();i++){
					if (DataManager.getInstance().getCities().get(i).getId()==cityId) {
						position = i;
						break;
					}
				}
			}
		}
		
		return position;
	}
	
	/**
	 * Posts the promo code with the shopping and member ids. On a non-"0" status the reply is
	 * parsed as the updated cart and stored in DataManager, the accepted text is remembered, and
	 * the button and success text switch to the applied state. On a "0" status only the server
	 * message is shown and validpromo becomes false.
	 */
	public void addPromoCode(){

		JSONObject promocodeobj = new JSONObject();
		
		try {
			promocodeobj.put("sho_id", DataManager.getInstance().getUser().getShoppingId());
			promocodeobj.put("mem_id", DataManager.getInstance().getUser().getId());
			promocodeobj.put("promo_code", Utils.getData(etPromoCode));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("add_promocode.php");
		webServiceData.setData(promocodeobj.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject!=null) {
						if (!jsonObject.optString("status").equals("0")) {
							
							Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
							
							cartItem = ParseManager.parseCartItem(result); 
							// alCartProductItems keeps the product list of the cart returned after
							// the code was applied.
							alCartProductItems = cartItem.getCartProducts();
							DataManager.getInstance().setCartItem(cartItem);
							// Saved before the button changes so the text watcher can recognise
							// this exact code later.
							promo_code_temp=etPromoCode.getText().toString();
							btnApply.setText("applied");
							btnApply.setBackgroundResource(R.drawable.corner_borders_grey);
							btnApply.setEnabled(false);
							tvPromoCodeText.setVisibility(View.VISIBLE);
							tvPromoCodeText.setText(promo_code_temp + " successfully applied!");
							validpromo=true;
						}
						else {
							Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
							validpromo=false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() {}
		});
		
		if(HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(new WebServiceData[]{webServiceData});
		else
			HelperHttp.showNoInternetDialog(context);
	}
	
	/**
	 * Looks up a typed city name together with the state and country labels of the dialog chosen
	 * by geocodeForAddress, on an AsyncTask with a progress dialog. Each part is URL-encoded and
	 * the parts are joined with '+', e.g. "San Jose", "California", "United States" become
	 * San%20Jose+California+United%20States.
	 */
	protected void getCityGeocode(final String strCity) {
		final TextView tvStateSel = geocodeForAddress ? tvState : tvStatePo;
		final TextView tvCountrySel = geocodeForAddress ? tvCountry : tvCountryPo;
		final TextView tvCitySel = geocodeForAddress ? tvCity : tvCityPo;
		class LocateCityTask extends AsyncTask<Void, Void, String> {
			
			Dialog dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				dialog = CustomDialogManager.showProgressDialog(context);
			}

			@Override
			protected String doInBackground(Void... params) {
				
				// Runs on the background thread; the returned string is handed to onPostExecute on
				// the main thread.
				return HelperHttp
						.getJSONResponseFromURL(
								"https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(strCity) + "+" + Uri.encode(tvStateSel.getText().toString()) + "+" + Uri.encode(tvCountrySel.getText().toString()),
								null);
			}

			@Override
			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
				
				// The first result's formatted address must split into exactly three
				// comma-separated parts, and only the first part, lower-cased, is offered as the
				// city; e.g. "Springfield, IL, USA" offers "springfield". Any other part count, no
				// results, or no parsed root object shows an invalid-city toast.
				LocationResult.RootObject rootObject = new Gson().fromJson(result, LocationResult.RootObject.class);
				List<LocationResult.Result> list = rootObject != null ? rootObject.getResults() : null;
				if (list != null && list.size() > 0 ) {
					
					final String[] arrAdd = list.get(0).getFormatted_address().split(",");
					
					if ( arrAdd.length == 3 ) {
						
						CustomDialogManager.showOkCancelDialog(context, "city","we found : "+ arrAdd[0].toLowerCase(Locale.getDefault())+ "\ndo you want to continue with this city?",new DialogListener() {
							
							@Override
							public void onButtonClicked(int type) {
								// Only a positive answer sets the label and marks cityId as
								// OTHER_CITY; the state and country ids stay as chosen.
								if (type == DialogInterface.BUTTON_POSITIVE) {
									tvCitySel.setText( arrAdd[0].toLowerCase(Locale.getDefault()) );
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
				// The progress dialog closes in every branch, after any confirmation dialog has
				// been opened.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
		new LocateCityTask().execute();
	}
	
	/**
	 * Posts the payment type with the shopping and member ids to select_payment_method.php. On a
	 * non-"0" status it toasts "PayPal selected" for "P" and "Credit Card selected" for any other
	 * value; payment_type and the checkboxes are not changed.
	 */
	public void selectPaymentMethod(final String method){

		JSONObject paymentobj = new JSONObject();
		
		try {
			paymentobj.put("sho_id", DataManager.getInstance().getUser().getShoppingId());
			paymentobj.put("member_id", DataManager.getInstance().getUser().getId());
			paymentobj.put("payment_type", method);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("select_payment_method.php");
		webServiceData.setData(paymentobj.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject!=null) {
						if (! jsonObject.optString("status").equals("0")) {
							if(method.equals("P")){
								Helper.showToast("PayPal selected", context);
							}
							else {
								Helper.showToast("Credit Card selected", context);
							}
						}
						else {
							Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed() {}
		});
		
		if(HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(new WebServiceData[]{webServiceData});
		else
			HelperHttp.showNoInternetDialog(context);
	}
	
	// link inside the payment notes that opens the terms and conditions
	class MyClickableSpan extends ClickableSpan {
		/**
		 * The passed text is not stored; the span only reacts to clicks and draws itself.
		 */
		public MyClickableSpan(String text) {}

		/**
		 * Opens TermsCondActivity with a title, a URL and a fromsell flag only when the clicked
		 * view is one of the two payment notes; a click from any other view does nothing.
		 */
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tvCreditCardNote:
			case R.id.tvPayPalTextNote:
				Intent tncintent = new Intent(CheckoutActivity.this, TermsCondActivity.class);
				tncintent.putExtra("Title", "terms and conditions");
				tncintent.putExtra("URL", "http://shop.example/webservices//terms-conditions-m");
				tncintent.putExtra("fromsell", true);
				startActivity(tncintent);
				break;
			}
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			// Draws the link in the top menu colour and underlined.
			textPaint.setColor(getResources().getColor(R.color.top_menu_color));
			textPaint.setUnderlineText(true);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Refetches the saved address when ShippingActivity returns RESULT_OK for SHIPPING_CALL, which
	 * also reloads the country list; any other result leaves the screen as it is.
	 */
	protected void onActivityResult(int reqcode, int rescode, Intent data) {
		super.onActivityResult(reqcode, rescode, data);
		if (rescode==RESULT_OK && reqcode==SHIPPING_CALL) {
			getViewAddress();
		}
	}
}
