/*
 * Screen where a member enters bank account details. onCreate reads the user and a fromSell flag
 * from the intent and wires up the views. It then loads the bank list from get_bank_name.php into
 * the spinner. Submit validates the fields in form order and posts a JSON object to
 * add_update_bank_details.php. On status "1" it marks the cached user as having bank details,
 * returns RESULT_OK and finishes. It opens HomeActivity unless fromSell is set. showDialogList and
 * getPosition offer a separate dialog picker built from banks1.
 */
package com.dorvevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.android.webservices.WebServiceManagerLocal;
import com.jalbetra.entity.BankItem;
import com.jalbetra.entity.NameList;
import com.jalbetra.entity.SpinnerData;
import com.jalbetra.entity.User;
import com.dorvevik.R;
import com.dorvevik.adapter.BankSpinnerAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BankingDetails extends BaseActivity implements View.OnClickListener {
	
	ImageView ivLeftMenu,  ivSubmit;
	EditText edtAccountHolder, edtAccountNumber, edtBranchCode;
	
	ArrayList<SpinnerData> al_data;
	
	private Context context;
	
	protected SpinnerData bankName;
	protected int bankId;
	private int bankid;
	/**
	 * Decides whether a successful save only returns to the caller or also opens HomeActivity. It
	 * is false unless the "fromSell" extra is true.
	 */
	private boolean fromSell = false;
	
	DataManager dataManager = DataManager.getInstance();
	
	User user;
	/**
	 * Holds the spinner's banks in the same order as the adapter, so a spinner position indexes
	 * straight into this list.
	 */
	ArrayList<BankItem> banks;
	ArrayList<NameList> banks1;
	
	/**
	 * Script names passed to the web service managers. In this class, getbankName feeds the
	 * spinner and updatebankdetails receives the submit.
	 */
	public static String getbankdetails = "bank_details_present.php";
	public static String updatebankdetails = "add_update_bank_details.php";
	public static String getbankName = "get_bank_name.php";
	public static String memberbankdetails = "display_member_bank_details.php";
	
	Spinner sp_bankname;
	
	ArrayAdapter<NameList> arrayAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankingdetails);
		String title = getResources().getString(R.string.bank_head);
		getPageTitle().setText(title);
		context = this;
		
		// The user is set only from the "data" extra. Submit reads user.getId(), so this screen is
		// expected to be opened with that extra.
		if (this.getIntent().hasExtra("data")) {
    		
    		if(this.getIntent().getExtras().getParcelable("data")!=null)
    			user = this.getIntent().getExtras().getParcelable("data");
    		
    		if(this.getIntent().getExtras().getBoolean("fromSell"))
    			fromSell =true;
    		else
    			fromSell =false;
    		
    	}
		
		    
		
		ivLeftMenu = (ImageView)findViewById(R.id.ivLeftMenu);
		ivLeftMenu.setVisibility(View.GONE);
		
		// ivRightMenuSkip is not declared in this class, so it comes from BaseActivity. It is made
		// invisible but still gets a listener, which onClick handles.
		ivRightMenuSkip.setVisibility(View.INVISIBLE);
		ivRightMenuSkip.setOnClickListener(this);
		
		
		edtAccountHolder = (EditText)findViewById(R.id.edtAccountHolder);
		
		edtAccountNumber = (EditText)findViewById(R.id.edtAccountNumber);
		edtBranchCode = (EditText)findViewById(R.id.edtBranchCode);
		ivSubmit = (ImageView)findViewById(R.id.ivSubmit);	
		ivSubmit.setOnClickListener(this);
		
		sp_bankname = (Spinner) findViewById(R.id.sp_bankname);
		// The request runs asynchronously. The spinner adapter is set only when the response
		// succeeds.
		SendGetCall();
		
		sp_bankname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				Helper.hidekeybord(edtAccountHolder);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Helper.hidekeybord(edtAccountHolder);
				
			}
		});
		// The keyboard is hidden on touch, and returning false lets the spinner still handle the
		// touch and open its list.
		sp_bankname.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Helper.hidekeybord(edtAccountHolder);
				return false;
			}
		});
		
		
	}
	private void SendGetCall() {
		// Starting with an empty list means a submit before the response arrives fails the
		// position check and shows the bank prompt, instead of hitting a null list.
		banks=new ArrayList<BankItem>();
		WebServiceManagerLocal webServiceManager = new WebServiceManagerLocal(
				BankingDetails.getbankName, this, true);
		
		
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				// banks is replaced with the parsed list, and the adapter is built from that same
				// list, keeping positions aligned with validation and submit.
				banks=ParseManager.parseBankList(result);
				
				BankSpinnerAdapter adapter=new BankSpinnerAdapter(BankingDetails.this, banks);
				sp_bankname.setAdapter(adapter);

			}

			@Override
			public void onFailed() {
			}
		});
		// The request is sent only when a network is available; otherwise a no-internet dialog is
		// shown and the spinner stays empty.
		if (HelperHttp.isNetworkAvailable(this)) {
			webServiceManager.execute(new WebServiceData[] {});
		} else {
			DialogManager.noInternetDialog(this);
		}

	}
	
	@Override
	public void onClick(View v) {
		
		// The skip button finishes this screen and brings HomeActivity to the top, clearing
		// activities above it.
		if(v == ivRightMenuSkip) {
			finish();
			Intent intent = new Intent(BankingDetails.this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
	   		startActivity(intent);
		}else if(v == ivSubmit) {
			ValidateAndSubmit();
		}
		
	}
	



	private void ValidateAndSubmit() {
		
		// Fields are checked in form order and only the first problem is toasted. The bank check
		// indexes banks by spinner position; a position outside the loaded list or an entry named
		// "bank name" counts as no choice.
		if(TextUtils.isEmpty(edtAccountHolder.getText().toString())) {
			Helper.showToast("please enter account holder name",
					getApplicationContext());
		} 
		else if (sp_bankname.getSelectedItemPosition() < 0
				|| sp_bankname.getSelectedItemPosition() >= banks.size()
				|| banks.get(sp_bankname.getSelectedItemPosition()).getName().equals("bank name")) {
			Helper.showToast("please select an bank", getApplicationContext());
		} 
		
		else if(TextUtils.isEmpty(edtAccountNumber.getText().toString())) {
			Helper.showToast("please enter account number",
					getApplicationContext());
		}
		else if(TextUtils.isEmpty(edtBranchCode.getText().toString())) {
			Helper.showToast("please enter branch code",
					getApplicationContext());
		} 
		else {
			// The request body is this flat object of string fields. The member id is turned into
			// a string by concatenating it with "".
			JSONObject addBankObject = new JSONObject();
			JSONObject object = new JSONObject();
	    	try {
	    		addBankObject.put("txtMemId",""+user.getId());
	    		addBankObject.put("txtAccountholderName", Utils.getData(edtAccountHolder));
	    		addBankObject.put("txtAccountholderNo", Utils.getData(edtAccountNumber));
	    		// The bank id comes from the same spinner position that validation just checked
	    		// against banks.
	    		addBankObject.put("txtBankId", banks.get(sp_bankname.getSelectedItemPosition()).getId());
	    		addBankObject.put("txtBranchCode", Utils.getData(edtBranchCode));
	    		object.put("BankDetail", addBankObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	
	    	
	    	WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl(updatebankdetails);
			webServiceData.setData(addBankObject.toString());
			// An empty parameter list is set; all request data travels in the JSON body.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			webServiceData.setParams(params);

			WebServiceManager webServiceManager = new WebServiceManager(
					this);
			webServiceManager.setWebResponseListener(new WebResponseListener() {

				@Override
				public void onSuccess(String result) {
					Helper.Log("Result",""+result);
					JSONObject json;
					try {
						json = new JSONObject(result);
						// Only the string "1" counts as success. The server message is shown in
						// lowercase.
						if (json.optString("status").equals("1")) {
							Helper.hidekeybord(edtAccountHolder);
							Helper.showToast(json.optString("message").toLowerCase(),
									BankingDetails.this);
							// The cached user is updated so other screens know bank details now
							// exist, without fetching them again.
							DataManager.getInstance().getUser().setBank_details_present(true);
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The result is set before finish so the calling activity receives
							// RESULT_OK.
							BankingDetails.this.setResult(Activity.RESULT_OK);
							BankingDetails.this.finish();
							// go back to home unless opened from the sell flow
							if (!fromSell) {
								Intent homeintent = new Intent(BankingDetails.this,
										HomeActivity.class);
								homeintent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								BankingDetails.this.finish();
								startActivity(homeintent);
							}

						} else {
							// For any other status, the server message is shown unchanged and the
							// screen stays open.
							Helper.hidekeybord(edtAccountHolder);
							Helper.showToast(
									json.optString("message"),
									BankingDetails.this);
						}
					} catch (JSONException e) {
						// An unparsable response is only printed and the user gets no message.
						e.printStackTrace();
					}

				}

				@Override
				public void onFailed() {

				}

			});
			if (HelperHttp.isNetworkAvailable(this)) {
			webServiceManager.execute(new WebServiceData[] { webServiceData });
			} else {
				HelperHttp.showNoInternetDialog(this);
			}
		}
	}
	
	/**
	 * Only type 0 builds the adapter, from banks1. For any other type, arrayAdapter keeps whatever
	 * value it already had.
	 */
	public void showDialogList(int type) {
		final int TYPE = type;
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

		if (TYPE == 0) {
			builderSingle.setTitle("select bank");
			Helper.Log("BanKList", ""+banks1);
			arrayAdapter = new ArrayAdapter<NameList>(
					BankingDetails.this,
					android.R.layout.select_dialog_singlechoice,banks1);
		} 
		
		builderSingle.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		builderSingle.setSingleChoiceItems(arrayAdapter,
				getPosition(TYPE), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						if (TYPE == 0) {
							// The picked entry sets bankId and puts its name into the account
							// holder field.
							bankId=arrayAdapter.getItem(which).getId();
							edtAccountHolder.setText(arrayAdapter.getItem(which).getName());
						}
					}
				});

		// The dialog is shown only when an adapter exists; otherwise type 0 shows a toast.
		if (arrayAdapter != null){
			builderSingle.show();
		}
		else {
			if (TYPE == 0)
				Helper.showToast("no country to select.",
						context);
		}

	}
	/**
	 * The result is always the field bankid, whatever the type and whether banks1 has a match.
	 * showDialogList uses it as the checked-item index.
	 */
	public int getPosition(int type) {
		if (type == 0) {
			if (banks1 != null) {
				for (int i = 0; i < banks1.size(); i++) {
					if (banks1.get(i).getId()==bankid) {
						break;
					}
				}
			}
		} 
		
		return bankid;
	}
	
	
}
