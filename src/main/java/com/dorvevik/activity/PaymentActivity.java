/*
 * Drives the checkout payment screen. The user picks card or PayPal with two checkboxes that
 * behave as a pair, and each pick is posted to the shop server through selectPaymentMethod. The
 * proceed button either opens the PayPal screen or validates the card form. A valid card form is
 * wrapped in a SOAP envelope and sent to the card gateway. The XML reply is parsed into a
 * CardPaymentResponse, and an approved result is reported to the shop server, whose reply opens
 * the confirmation screen with the order id. The field paymentMethod ("C" or "P") is state shared
 * between the server replies and the checkbox listeners, and onCreate must run prepareSpinnerData
 * before it reads that field.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.webservices.DataManager;
import com.android.webservices.VollyCustomRequest;
import com.android.webservices.VollyResponseListener;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.android.webservices.WebServiceManager.REQUEST_TYPE;
import com.jalbetra.entity.BankItem;
import com.jalbetra.entity.CardPaymentResponse;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.R;
import com.dorvevik.adapter.BankSpinnerAdapter1;
import com.dorvevik.adapter.ExpMonthAdapter;
import com.dorvevik.adapter.ExpMonthAdapter1;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.BadgeView;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PaymentActivity extends SlidingBaseActivity implements OnClickListener{
  
private CheckBox chkCreditCard, chkPaypal;
private ImageView ivLeftMenu, ivRightMenu;
private RelativeLayout rlProceedChkout;
private TextView tvPayNow;
/**
 * Holds "C" for card or "P" for PayPal. It is loaded from the user in prepareSpinnerData and
 * afterwards changes only when the server accepts a selectPaymentMethod post, so it can lag behind
 * the checkboxes while a request is in flight.
 */
public String paymentMethod;
private Dialog dialog_image;
/**
 * Progress dialog shown while the gateway call runs; the Volley callbacks dismiss it.
 */
Dialog paymentDialog;
public LinearLayout ll_creditcardtext, ll_paypaltext;
/**
 * Spinner labels. Index 0 is the placeholder that ValidateCardData rejects, and the spinner
 * position is used as the index into both this array and alBanks.
 */
private String[] banks = {"select credit card type", "Visa", "MasterCard"};
ArrayList<BankItem> alBanks;
/**
 * cvvsize is the minimum CVV length, set to 3 or 4 by the card-type listener; it stays 0 until
 * that listener fires, and while it is 0 any non-empty CVV passes the length check.
 */
private int cartCount, cvvsize=0;
private BadgeView badge;
private ArrayList<String> alMonths;
private DataManager dataManager;
private Context context;
private LinearLayout llCardDetails;
private Spinner spExpMonth, spBankName;
private EditText edtNameOnCard, edtCardNo, edtExpMonth, edtYear, edtCVV;
private TextView tvPaypalText, tvWhat, tvNote, tvCreditCardNote, tvNotePayment; 
private TextView tvPaypalNoteText;
private ExpMonthAdapter expAdapter;
private ExpMonthAdapter1 expAdapter1;
private BankSpinnerAdapter1 bankadapter;
View vwPayPalSeperator;
/**
 * Card-type positions whose CVV needs three digits; onCreate fills it with 1, 2 and 3.
 */
private Set<Integer> threedigset;
/**
 * Last parsed gateway reply; parsePaymentResponse overwrites it on every call.
 */
CardPaymentResponse paymentResponse;

	@SuppressLint("InlinedApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		context=this;
		dataManager = DataManager.getInstance();
		((TextView) findViewById(R.id.tvActionBarTitle)).setText("payment");
		((TextView) findViewById(R.id.tvActionBarTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		chkCreditCard = (CheckBox) findViewById(R.id.chkCreditCard);
		chkPaypal = (CheckBox) findViewById(R.id.chkPaypal);
		rlProceedChkout = (RelativeLayout) findViewById(R.id.rlProceedChkout);
		tvPayNow = (TextView) findViewById(R.id.tvPayNow);
		llCardDetails = (LinearLayout) findViewById(R.id.llCardDetails);
		ll_creditcardtext = (LinearLayout) findViewById(R.id.ll_creditcardtext);
		ll_paypaltext = (LinearLayout) findViewById(R.id.ll_paypaltext);
		tvPaypalText = (TextView) findViewById(R.id.tvPaypalText);
		vwPayPalSeperator = findViewById(R.id.payPalSeperatorView);
		tvPaypalText.setOnClickListener(this);
		
		// Positions 1 to 3 go in, so Visa (1) and MasterCard (2) need three digits, while the
		// placeholder at 0 and any position above 3 ask for four.
		threedigset = new HashSet<Integer>();
		for(int i=1;i<4;i++){
			threedigset.add(i);
			
		}
		
		// Runs before the form views are looked up because it only touches the action-bar views of
		// the base activity.
		setCartCount();
		edtNameOnCard = (EditText) findViewById(R.id.edtNameOnCard);
		edtCardNo = (EditText) findViewById(R.id.edtCardNo);
		spExpMonth = (Spinner) findViewById(R.id.spExpMonth);
		spBankName = (Spinner) findViewById(R.id.spBankName);
		edtYear = (EditText) findViewById(R.id.edtYear);
		edtCVV = (EditText) findViewById(R.id.edtCVV);
		tvWhat = (TextView) findViewById(R.id.tvWhat);
		tvNote = (TextView) findViewById(R.id.tvNotePayment);
		tvPaypalNoteText = (TextView) findViewById(R.id.tvPaypalNoteText);
		tvCreditCardNote = (TextView) findViewById(R.id.tvCreditCardNote);
		
		String whattext = getResources().getString(R.string.whathis);
		SpannableString click_text1 = new SpannableString(whattext);
		// The whole "what is this" text is one link; its click is routed by view id in
		// MyClickableSpan.
		click_text1.setSpan(new MyClickableSpan(whattext,0), 0, whattext.length(), 0); 		    
		tvWhat.setText(click_text1);
		tvWhat.setMovementMethod(LinkMovementMethod.getInstance());
		
		String helptext = getResources().getString(R.string.notehelp);
		Spannable spanText= new SpannableString(helptext);
		// Two links are cut from the end of the help text: for a 40-character string, occurrence 0
		// covers characters 30 to 40 and occurrence 1 covers 14 to 25. The text must be at least
		// 26 characters long, or setSpan throws on the negative start.
		spanText.setSpan(new MyClickableSpan(helptext,0), (helptext.length() - 10), helptext.length(), 0);
		spanText.setSpan(new MyClickableSpan(helptext,1), (helptext.length()- 26), (helptext.length()-15), 0);
		tvNote.setText(spanText);
		tvNote.setMovementMethod(LinkMovementMethod.getInstance());
		
		String tytext = getResources().getString(R.string.exchange_text);
		Spannable termstext= new SpannableString(tytext);
		// For a 30-character terms text the link covers characters 18 to 24. The same spannable is
		// reused for the PayPal note, and the two clicks are told apart later by view id.
		termstext.setSpan(new MyClickableSpan(tytext,0), (tytext.length() - 12), (tytext.length()-6), 0);
		tvCreditCardNote.setText(termstext);
		tvCreditCardNote.setMovementMethod(LinkMovementMethod.getInstance());
		tvPaypalNoteText.setText(termstext);
		tvPaypalNoteText.setMovementMethod(LinkMovementMethod.getInstance());

		// Must come before the checks below, since it is what fills paymentMethod from the user;
		// it also posts that method back to the server.
		prepareSpinnerData();
		tvWhat.setOnClickListener(this);
		Helper.Log("Payment Method", paymentMethod);
		// The checkbox listeners are not attached yet, so these setChecked calls change the boxes
		// without triggering server posts.
		if(paymentMethod.equals("C")){
			chkCreditCard.setChecked(true);
			ll_creditcardtext.setVisibility(View.GONE);
		}else{
			chkPaypal.setChecked(true);
			ll_paypaltext.setVisibility(View.VISIBLE);
		}
		
		/*pass total amount dynamically*/
		tvPayNow.setText("R" + DataManager.getInstance().getCartItem().getNet_amount()+" pay now");
		
		/*onclick check Paypal button*/
		chkPaypal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the checking edge is handled. Unchecking a box directly leaves both boxes
				// clear, and the proceed button then falls through to card validation.
				if(isChecked)
				{
					 // The post is skipped when the field already says P, which is also the case
					 // once an earlier request from this listener has succeeded.
					 if(!paymentMethod.equals("P")){
						 selectPaymentMethod("P");
					}
					
					
					// Unchecking the other box fires its listener with false, which that listener
					// ignores, so the two listeners do not call each other back and forth.
					chkCreditCard.setChecked(false);
					llCardDetails.setVisibility(View.GONE);
					ll_paypaltext.setVisibility(View.VISIBLE);
					ll_creditcardtext.setVisibility(View.GONE);
					vwPayPalSeperator.setVisibility(View.GONE);
				}
			}
		});
		/*onclick Credit card select */
		chkCreditCard.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					if(!paymentMethod.equals("C")){
						 selectPaymentMethod("C");
					}
					chkPaypal.setChecked(false);
					llCardDetails.setVisibility(View.VISIBLE);
					ll_paypaltext.setVisibility(View.GONE);
					ll_creditcardtext.setVisibility(View.VISIBLE);
					vwPayPalSeperator.setVisibility(View.VISIBLE);
					
				}
			}
		});
		
		spBankName.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// A card-type change clears the number, expiry and CVV, so values typed for one
				// type are not checked against another type's CVV length.
				Helper.hidekeybord(edtCardNo);
				edtCardNo.setText("");
				spExpMonth.setSelection(0);
				edtYear.setText("");
				edtCVV.setText("");
				
				// Sets both the field's width in ems and the minimum length that ValidateCardData
				// enforces.
				if(threedigset.contains(position))
				{
					edtCVV.setEms(3);
					cvvsize=3;
				}
				else
				{
					edtCVV.setEms(4);
					cvvsize=4;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Helper.hidekeybord(edtCardNo);
			}
		});
		
		// Returning false lets the spinner still open after the keyboard is hidden.
		spBankName.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Helper.hidekeybord(edtCardNo);
				return false;
			}
			
		
		});
		
		spExpMonth.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Helper.hidekeybord(edtCardNo);
				return false;
			}
		});
		
		rlProceedChkout.setOnClickListener(this);
		// The box checked above is already checked, so setChecked here does not fire its listener;
		// the panels are therefore set directly to match paymentMethod.
		if(paymentMethod.equals("P")){
			chkPaypal.setChecked(true);
			llCardDetails.setVisibility(View.GONE);
			ll_paypaltext.setVisibility(View.VISIBLE);
			ll_creditcardtext.setVisibility(View.GONE);
			vwPayPalSeperator.setVisibility(View.GONE);
		}
		else{
			chkCreditCard.setChecked(true);
			llCardDetails.setVisibility(View.VISIBLE);
			ll_paypaltext.setVisibility(View.GONE);
			ll_creditcardtext.setVisibility(View.VISIBLE);
			vwPayPalSeperator.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Checks run in order and only the first failure is toasted. A form that passes every check
	 * starts the gateway payment; with no network, the no-internet dialog is shown instead.
	 */
	private void ValidateCardData(){
		if(TextUtils.isEmpty(edtNameOnCard.getText())){
			Helper.showToast("please enter valid cardname",context);
		}else if(TextUtils.isEmpty(edtCardNo.getText())){
			Helper.showToast("please enter valid card no",context);
		}else if(banks[spBankName.getSelectedItemPosition()].equals("select credit card type")){
			Helper.showToast("please select credit card type",context);
		}else if(spExpMonth.getSelectedItem().equals("expiration month")){
			Helper.showToast("please select expiration month",context);
		}else if(TextUtils.isEmpty(edtYear.getText())){
			Helper.showToast("please enter expiration year",context);
		}else if(Utils.getData(edtYear).length()<4){
			Helper.showToast("please enter correct expiration year",context);
		}else if(TextUtils.isEmpty(edtCVV.getText())){
			Helper.showToast("please enter cvv",context);
		}else if(Utils.getData(edtCVV).toString().length()<cvvsize){
			Helper.showToast("please enter correct CVV code",context);
		}
		else{
			if(HelperHttp.isNetworkAvailable(context)){
				if (paymentDialog != null && paymentDialog.isShowing()) {
					paymentDialog = null;
				}
				// The dialog stays up until a gateway callback or a failure in init dismisses it.
				paymentDialog = CustomDialogManager.showProgressDialog(context);
				paymentDialog.show();
				// The expiry is the two-digit month label followed by the four-digit year, so
				// month 03 and year text yyyy give 03yyyy, six characters.
				getPaygatePaymentResponse(edtCardNo.getText().toString().trim(), spExpMonth.getSelectedItem() + Utils.getData(edtYear), edtCVV.getText().toString());
			}else{
				HelperHttp.showNoInternetDialog(context);
			}
				
		}
	}
	
	/**
	 * Posts the card form as JSON to the shop server's own card endpoint. A status other than "0"
	 * shows an OK dialog whose button opens the confirmation screen with the returned order id;
	 * "0" toasts the "msg" field.
	 */
	public void creditCardPayment(){
		
		JSONObject ccobj = new JSONObject();
		try {
			ccobj.put("sho_id",DataManager.getInstance().getUser().getShoppingId());
			ccobj.put("mem_id",DataManager.getInstance().getUser().getId());
			ccobj.put("name_on_card",Utils.getData(edtNameOnCard));
			// Uses the BankItem name at the spinner position, which is the same label that banks
			// holds at that index.
			ccobj.put("credit_card_type",alBanks.get(spBankName.getSelectedItemPosition()).getName());
			ccobj.put("credit_card_no",Utils.getData(edtCardNo));
			ccobj.put("expiration_date",spExpMonth.getSelectedItem() + Utils.getData(edtYear));
			ccobj.put("ccv",Utils.getData(edtCVV));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("product_cc_payment.php");
		webServiceData.setData(ccobj.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
						if (null != jsonObject) {
							// Any status except the string "0" counts as success, including a
							// missing status, since optString then returns an empty string.
							if(!jsonObject.optString("status").equals("0")){
								int order_id = jsonObject.optInt("order_id");
								CustomDialogManager.showOkDialog(context,"success","your order has been placed successfully",new DialogListener() {
									
									@Override
									public void onButtonClicked(int type) {
										Intent confirmintent = new Intent(PaymentActivity.this, ConfirmationActivity.class);
										confirmintent.putExtra("order_id", order_id);
										startActivity(confirmintent);
										finish();
									}
								});
							}else{
								Helper.showToast(jsonObject.optString("msg").toLowerCase(), context);
							}
							
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			
			}

			@Override
			public void onFailed() {
				
			}
		});
		// The request is built even without a network; only its execution is gated on the
		// connection check.
		if(HelperHttp.isNetworkAvailable(context)) {
			webServiceManager.execute(webServiceData);
		} else{
			HelperHttp.showNoInternetDialog(context);
		}
	}
	
	

	
	/**
	 * Loads the stored payment method, posts it again and fills both spinner adapters. The month
	 * list has the placeholder at index 0, then 01 to 12, zero-padded so that month 3 becomes 03.
	 */
	@SuppressLint("DefaultLocale") private void prepareSpinnerData(){
		paymentMethod = dataManager.getUser().getPayment_method();
		selectPaymentMethod(paymentMethod);
		if(paymentMethod.equals("P")){
			ll_paypaltext.setVisibility(View.VISIBLE);
		}
		alMonths = new ArrayList<String>();
		for (int i = 0; i <= 12; i++) {
			if(i==0){
				alMonths.add("expiration month");
			}else if(i < 10) {
				alMonths.add("0" + i);
			} else {
				alMonths.add("" + i);
			}
		}
			expAdapter1 = new ExpMonthAdapter1(this,alMonths);
			spExpMonth.setAdapter(expAdapter1);
	
	    // Ids start at 1, so the placeholder gets id 1, Visa id 2 and MasterCard id 3, one above
	    // their spinner positions.
	    alBanks = new ArrayList<BankItem>();
	    for (int z = 1; z <= banks.length; z++) {
	    	BankItem item = new BankItem(""+ z, banks[z - 1]);
	    	alBanks.add(item);
		}
	    bankadapter = new BankSpinnerAdapter1(this,alBanks);
		spBankName.setAdapter(bankadapter);
	   
	}
	
	/*responsible for  cart set count & set icon */
   private void setCartCount(){
    	// rlRightMenu, ivLeftIcon, ivRightIcon and tvCount are not declared here and come from the
    	// base activity; all three cart targets call cartClick.
    	rlRightMenu.setOnClickListener(new OnClickListener() {
			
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
				// The back arrow finishes with RESULT_OK, the same as onBackPressed.
				setResult(RESULT_OK);
				finish();
			}
		});
    	
    	ivRightIcon.setVisibility(View.VISIBLE);
		ivRightIcon.setImageResource(R.drawable.cart_icon);
		tvCount.setVisibility(View.VISIBLE);
		// The badge shows the count held on the user object when the screen is created.
		tvCount.setText("" + DataManager.getInstance().getUser().getCartCount());
		
		/*onclick on cart icon */
		ivRightIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cartClick();
			}
		});
    	
    	tvCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cartClick();
			}
		});
    	
    }
   
   /*onclick cart Click */
   public void cartClick(){
		Intent cartintent = new Intent(PaymentActivity.this, CartDetailActivity.class);
		// CLEAR_TOP brings back an existing cart screen by closing the screens above it, and
		// finish removes this one so that back does not return to payment.
		cartintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(cartintent);
		finish();
   }
   
	@Override
	public void onClick(View v) {
		// The base class sees the click first. Only the proceed button is handled here; tvWhat
		// clicks also reach this method but match nothing.
		super.onClick(v);
		if(v == rlProceedChkout){
		/*redirect to payment screen */
			if(chkPaypal.isChecked()){
				Intent paymentintent = new Intent(PaymentActivity.this, PayPalPaymentActivity.class);
				startActivity(paymentintent);
				finish();
			}else{
				ValidateCardData();
			}
			
		}
	}
	
	/**
	 * Posts the chosen method to the server. paymentMethod changes only when the reply's status is
	 * not "0"; otherwise the reply's message is toasted and the field keeps its old value. A
	 * failed request changes nothing.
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
				try {
					JSONObject jsonObject = new JSONObject(result);
						if (null != jsonObject) {
							 if(!jsonObject.optString("status").equals("0")){
									if(method.equals("P")){
										paymentMethod = "P";
									}else{
										paymentMethod = "C";
									}
							}else{
								Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
							}
							
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			
			}

			@Override
			public void onFailed() {
				
			}
		});
		if(HelperHttp.isNetworkAvailable(context)) {
			webServiceManager.execute(webServiceData);
		} else{
			HelperHttp.showNoInternetDialog(context);
		}
	}
	
	/**
	 * One span class serves every link on the screen: the clicked TextView's id picks the action,
	 * and occurence tells apart the two links inside the payment note.
	 */
	class MyClickableSpan extends ClickableSpan {
	    int occurence;
	    /**
	     * The string argument is not stored; only the occurrence number is kept.
	     */
	    public MyClickableSpan(String string,int occurence) {
	      this.occurence = occurence;
	   }

	 @Override
	 public void onClick(View tv) {
		 // Dispatching by view id works because LinkMovementMethod passes in the TextView that
		 // holds the span.
		 switch(tv.getId()){
		 case R.id.tvWhat:
		    	// A new dialog is built on each click; it is not cancelable, so only the close
		    	// icon dismisses it.
		    	dialog_image = new Dialog(context);
				dialog_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_image.setContentView(R.layout.dialog_image);
				dialog_image.setCancelable(false);
				dialog_image.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				ImageView ivClose = (ImageView) dialog_image.findViewById(R.id.ivClose);
				ivClose.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog_image.dismiss();
						
					}
				});
				dialog_image.show();
				break;
		 case R.id.tvNotePayment:
			 // Occurrence 1 is the earlier link in the note and opens the dialer; occurrence 0,
			 // the last ten characters, opens an email chooser.
			 if(occurence==1){
				 Intent callintent = new Intent(Intent.ACTION_DIAL);
		        	callintent.setData(Uri.parse("tel:+15550100"));
		        	startActivity(callintent);
			 }
			 else{
				 Intent intent = new Intent(Intent.ACTION_SEND);
	        	 intent.setType("message/rfc822");
	        	 intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"info@shop.example"});
	        	 intent.putExtra(Intent.EXTRA_SUBJECT, "Example Shop - Shopping cart");
	        	 startActivity(Intent.createChooser(intent, "send email"));
				 
			 }
				break;
		 // Both terms notes open the same terms screen with the same extras.
		 case R.id.tvCreditCardNote:
			 Intent tncintent1 = new Intent(PaymentActivity.this, TermsCondActivity.class);
				tncintent1.putExtra("Title","terms and conditions");
				tncintent1.putExtra("URL","http://shop.example/webservices//terms-conditions-m");
				tncintent1.putExtra("fromsell", true);
				 startActivity(tncintent1);
				 break;
		 case R.id.tvPaypalNoteText:
			 Intent tncintent = new Intent(PaymentActivity.this, TermsCondActivity.class);
			tncintent.putExtra("Title","terms and conditions");
			tncintent.putExtra("URL","http://shop.example/webservices//terms-conditions-m");
			tncintent.putExtra("fromsell", true);
			 startActivity(tncintent);
			 break;
		 }
	   
	 }
	 @Override
	 public void updateDrawState(TextPaint ds) {
	   // Colors every link with the menu color and underlines it, replacing the default link look.
	   ds.setColor(getResources().getColor(R.color.top_menu_color));
	   ds.setUnderlineText(true); // set to false to remove underline
	 }
	 
	}

	@Override
	public void onBackPressed() {
		// Back always finishes with RESULT_OK, the same as the arrow icon.
		setResult(RESULT_OK);
		finish();

	}

	/**
	 * Gateway account values placed in every envelope and also forwarded to the shop server by
	 * sendPaygateResponsetoServer.
	 */
	String PAYGATE_ID = "YOUR_PAYGATE_ID";
	String PASSWORD = "YOUR_PAYGATE_PASSWORD";

	/**
	 * Builds the SOAP single-payment envelope and hands it to a Volley request. The listener
	 * dismisses the progress dialog, parses the XML, and either reports an approval to the shop
	 * server or toasts a message for the result code.
	 */
	public void getPaygatePaymentResponse(final String cardNumber, final String expiryDate, final String cvv){
		
		final StringBuilder soapBuilder = new StringBuilder();
		soapBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		soapBuilder.append("<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		soapBuilder.append("<Body><SinglePaymentRequest xmlns=\"http://www.paygate.co.za/PayHOST\">");
		soapBuilder.append("<CardPaymentRequest>");
		soapBuilder.append("<Account>");
		soapBuilder.append("<PayGateId>"+ PAYGATE_ID +"</PayGateId>");
		soapBuilder.append("<Password>"+ PASSWORD +"</Password>");
		soapBuilder.append("</Account>");
		soapBuilder.append("<Customer>");
		// customer data is escaped so it cannot break the SOAP body
		soapBuilder.append("<FirstName>"+ TextUtils.htmlEncode(String.valueOf(DataManager.getInstance().getUser().getFirstName())) +"</FirstName><LastName>"+ TextUtils.htmlEncode(String.valueOf(DataManager.getInstance().getUser().getLastName())) +"</LastName><Email>"+ TextUtils.htmlEncode(String.valueOf(DataManager.getInstance().getUser().getEmail())) +"</Email>");
		soapBuilder.append("</Customer>");
		soapBuilder.append(" <CardNumber>"+ cardNumber +"</CardNumber><CardExpiryDate>"+ expiryDate +"</CardExpiryDate><CVV>"+cvv+"</CVV>");
		soapBuilder.append("<Redirect><NotifyUrl></NotifyUrl><ReturnUrl></ReturnUrl></Redirect>");
		// The merchant order id joins the member and shopping ids, for example 12_345. The amount
		// drops the decimal point, so a net amount of 149.50 is sent as 14950; a value that is not
		// all digits once the point is removed makes parseInt throw before any request is made.
		soapBuilder.append("<Order><MerchantOrderId>"+ DataManager.getInstance().getUser().getId() + "_" + DataManager.getInstance().getUser().getShoppingId() +"</MerchantOrderId><Currency>ZAR</Currency><Amount>"+ Integer.parseInt(DataManager.getInstance().getCartItem().getNet_amount().replace(".", "")) + "</Amount></Order>");
		soapBuilder.append("</CardPaymentRequest></SinglePaymentRequest></Body></Envelope>");
		
		 VollyResponseListener vollyResponseListener = new VollyResponseListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						if (paymentDialog != null && paymentDialog.isShowing()) {
							paymentDialog.dismiss();
						}
						System.out.println("Error: " + error.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				@Override
				public void onResponse(String response) {
					System.out.println("response :"+response);
					if (!TextUtils.isEmpty(response)) {
											
						if (paymentDialog != null && paymentDialog.isShowing()) {
							paymentDialog.dismiss();
						}
						
						paymentResponse = parsePaymentResponse(response);
						// parsePaymentResponse never returns null, so the else branch is reached
						// when the reply had no non-empty ResultCode element.
						if(paymentResponse!=null &&paymentResponse.getResultCode()!=null){
							// Only this code leads to the server report; each of the other listed
							// codes gets its own toast, and any other code gets a generic failure
							// toast.
							if(paymentResponse.getResultCode().equalsIgnoreCase("990017")){
								// approved transaction: report it to the server
								sendPaygateResponsetoServer(paymentResponse);
							}else if(paymentResponse.getResultCode().equalsIgnoreCase("900003")){
								Helper.showToast("insufficient fund!",PaymentActivity.this);
							}else if(paymentResponse.getResultCode().equalsIgnoreCase("900007")){// If transaction is not approved : 900007, 900004 and 990022
								Helper.showToast("declined transaction!",PaymentActivity.this);
							}else if(paymentResponse.getResultCode().equalsIgnoreCase("900004")){
								Helper.showToast("invalid card number!",PaymentActivity.this);
							}else if(paymentResponse.getResultCode().equalsIgnoreCase("990022")){
								Helper.showToast("unprocessed transaction!",PaymentActivity.this);
							}else{
								Helper.showToast("transaction failed!",PaymentActivity.this);
							}
						}else{
							Helper.showToast("please enter valid card details!",PaymentActivity.this);
						}
						
					}
				}
				
			};
			// Takes the gateway endpoint, the envelope and an action URI; an exception thrown by
			// init dismisses the dialog so the screen is not left behind a spinner.
			VollyCustomRequest request = new VollyCustomRequest(
					"https://secure.paygate.co.za/payhost/process.trans",
					soapBuilder.toString(),
					"http://www.paygate.co.za/payhost/SinglePaymentRequest",
					vollyResponseListener);
			try {
				request.init();
			} catch (Exception e) {
				if (paymentDialog != null && paymentDialog.isShowing()) {
					paymentDialog.dismiss();
				}
				e.printStackTrace();
			}
	}
	
	
	/**
	 * Pull-parses the SOAP reply into a fresh CardPaymentResponse, also stored in the
	 * paymentResponse field, and returns it as soon as the closing CardPaymentResponse tag is
	 * seen. On a parse or IO error the partly filled object is returned, never null.
	 */
	public CardPaymentResponse parsePaymentResponse(String result){
		XmlPullParser parser;
		paymentResponse = new CardPaymentResponse();
		parser = Xml.newPullParser();
		try {
			// With namespace processing off, getName returns the prefixed name, which is why every
			// comparison includes ns2:; a reply that used another prefix would leave every field
			// unset.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new ByteArrayInputStream(result.getBytes("UTF-8")), null);
			// nextTag skips the prolog and whitespace to the root start tag, so the loop begins on
			// a START_TAG event.
			parser.nextTag();
			int eventType = parser.getEventType();
			String qName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
	
					case XmlPullParser.START_TAG:
						qName = parser.getName();
						if(paymentResponse !=null){
						if (qName.equals("ns2:TransactionId")) {
							// nextText reads the element's text and leaves the parser on its end
							// tag; parser.next at the bottom of the loop then moves past it.
							String id = parser.nextText();
							// Empty text is ignored, so a field keeps its earlier value if the
							// same tag appears again with no content.
							if (!TextUtils.isEmpty(id)) {
								paymentResponse.setTransactionId(id);
							}
						}
						if (qName.equals("ns2:Reference")) {
							String id = parser.nextText();
							if (!TextUtils.isEmpty(id)) {
								paymentResponse.setReference(id);
							}
						}
						if (qName.equals("ns2:AcquirerCode")) {
							String type = parser.nextText();
							if (!TextUtils.isEmpty(type)) {
								paymentResponse.setAquirerCode(type);
							}
						}
						if (qName.equals("ns2:StatusName")) {
							String status = parser.nextText();
							if (!TextUtils.isEmpty(status)) {
								paymentResponse.setStatusName(status);
							}
						}
						if (qName.equals("ns2:AuthCode")) {
							String auth = parser.nextText();
							if (!TextUtils.isEmpty(auth)) {
								paymentResponse.setAuthCode(auth);
							}
						}
						if (qName.equals("ns2:PayRequestId")) {
							String created = parser.nextText();
							if (!TextUtils.isEmpty(created)) {
								paymentResponse.setPayRequestId(created);
							}
						}
						if (qName.equals("ns2:TransactionStatusCode")) {
							String statusCode = parser.nextText();
							if (!TextUtils.isEmpty(statusCode)) {
								paymentResponse.setTransactionStatusCode(statusCode);
							}
						}
						if (qName.equals("ns2:TransactionStatusDescription")) {
							String desc = parser.nextText();
							if (!TextUtils.isEmpty(desc)) {
								paymentResponse.setTransactionStatusDescription(desc);
							}
						}
						if (qName.equals("ns2:ResultCode")) {
							String resultCode = parser.nextText();
							if (!TextUtils.isEmpty(resultCode)) {
								paymentResponse.setResultCode(resultCode);
							}
						}
						if (qName.equals("ns2:ResultDescription")) {
							String resultDesc = parser.nextText();
							if (!TextUtils.isEmpty(resultDesc)) {
								paymentResponse.setResultDescription(resultDesc);
							}
						}
						if (qName.equals("ns2:Currency")) {
							String currency = parser.nextText();
							if (!TextUtils.isEmpty(currency)) {
								paymentResponse.setCurrency(currency);
							}
						}
						if (qName.equals("ns2:Amount")) {
							String amt = parser.nextText();
							if (!TextUtils.isEmpty(amt)) {
								paymentResponse.setAmount(amt);
							}
						}
						if (qName.equals("ns2:RiskIndicator")) {
							String risk = parser.nextText();
							if (!TextUtils.isEmpty(risk)) {
								paymentResponse.setRiskIndicator(risk);
							}
						}
						if (qName.equals("ns2:Method")) {
							String method = parser.nextText();
							if (!TextUtils.isEmpty(method)) {
								paymentResponse.setPaymentMethod(method);
							}
						}
						if (qName.equals("ns2:Detail")) {
							String stock = parser.nextText();
							if (!TextUtils.isEmpty(stock)) {
								paymentResponse.setPaymentDetails(stock);
							}
						}
						}
						break;
	
					case XmlPullParser.END_TAG:
						qName = parser.getName();
						// Elements after this closing tag are never read.
						if(qName.equals("ns2:CardPaymentResponse")){
							
							return paymentResponse;
						}
						
						break;
						
					default:
						break;
				}
				eventType = parser.next();
				
			}
	
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return paymentResponse;
	}

	/**
	 * Forwards the gateway result fields to the shop server as form parameters. A status other
	 * than "0" opens the confirmation screen with the returned order id, and "0" toasts the
	 * message. A failed request tells the user the payment went through but the order was not
	 * confirmed.
	 */
	private void sendPaygateResponsetoServer(CardPaymentResponse paymentResponse) {
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("paygate_response.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each value is prefixed with an empty string, so a null getter result is sent as the text
		// null.
		params.add(new BasicNameValuePair("shoId", ""+ DataManager.getInstance().getUser().getShoppingId()));
		params.add(new BasicNameValuePair("memberID", "" + DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("PAYGATE_ID", ""+ PAYGATE_ID));
		params.add(new BasicNameValuePair("REFERENCE", "" + paymentResponse.getReference()));
		params.add(new BasicNameValuePair("AMOUNT", "" + paymentResponse.getAmount()));
		params.add(new BasicNameValuePair("TRANSACTION_STATUS", ""+ paymentResponse.getTransactionStatusCode()));
		params.add(new BasicNameValuePair("RESULT_CODE", "" + paymentResponse.getResultCode()));
		params.add(new BasicNameValuePair("RESULT_DESC", "" + paymentResponse.getResultDescription()));
		params.add(new BasicNameValuePair("AUTH_CODE", "" + paymentResponse.getAuthCode()));
		params.add(new BasicNameValuePair("TRANSACTION_ID", "" + paymentResponse.getTransactionId()));
		params.add(new BasicNameValuePair("RISK_INDICATOR", "" + paymentResponse.getRiskIndicator()));
		params.add(new BasicNameValuePair("PAY_REQUEST_ID", "" + paymentResponse.getPayRequestId()));
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
						if (null != jsonObject) {
							if(!jsonObject.optString("status").equals("0")){
								Helper.showToast("your order has been placed successfully!",PaymentActivity.this);
								Intent intent = new Intent(PaymentActivity.this, ConfirmationActivity.class);
								intent.putExtra("order_id", jsonObject.optInt("order_id"));
								startActivity(intent);
								finish();
							}else{
								Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailed() {
				Helper.showToast("your payment was approved but the order could not be confirmed, please contact us!",PaymentActivity.this);
			}
		});
		if(HelperHttp.isNetworkAvailable(context)) {
			webServiceManager.execute(webServiceData);
		} else{
			HelperHttp.showNoInternetDialog(context);
		}
	}
}
