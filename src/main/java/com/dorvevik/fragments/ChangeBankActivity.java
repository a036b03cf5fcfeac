/*
 * Lets a member enter or edit bank account details: holder name, a bank picked from a downloaded
 * list, account number and branch code. onCreate sets up the top bar and listeners, starts
 * downloading the bank list and, if the user record says details exist, fetches them to prefill
 * the form. Tapping the bank label opens a single-choice dialog over that list, and the done icon
 * validates the form, posts it, and closes on status "1". The fields banks, bankId and
 * checkedposition link the list download, the prefill and the dialog.
 */
package com.dorvevik.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.android.webservices.WebServiceManagerLocal;
import com.jalbetra.entity.NameList;
import com.jalbetra.entity.Response;
import com.jalbetra.interfaces.onMenuChangeListener;
import com.dorvevik.R;
import com.dorvevik.activity.BaseActivity;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBankActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	EditText edtAccountName, edtAccountNumber, edtBranchCode;
	/**
	 * Starts as an empty list and is replaced when the bank list response is parsed, so the dialog
	 * shows nothing before that response arrives.
	 */
	ArrayList<NameList> banks;
	ArrayAdapter<NameList> arrayAdapter;
	TextView tvBankName;
	/**
	 * Bank id sent as txtBankId on submit; set either by the prefill response or by a choice in
	 * the bank dialog.
	 */
	protected int bankId;
	private onMenuChangeListener listener;
	/**
	 * Only getPosition reads this; it is compared against bank ids separately from bankId.
	 */
	int bankid;
	/**
	 * Index preselected in the bank dialog; 0 until a prefill match or a dialog choice changes it.
	 */
	private int checkedposition = 0;
	String bankName, accountNumber, branchName, accountName;
	DataManager datamanager = DataManager.getInstance();
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bank);
		context = this;
		edtAccountName = (EditText) findViewById(R.id.edtAccountName);
		edtAccountNumber = (EditText) findViewById(R.id.edtAccountNumber);
		edtBranchCode = (EditText) findViewById(R.id.edtBranchCode);
		tvBankName = (TextView) findViewById(R.id.tvBankName);

		// top bar
		setTitleColor(this.getResources().getColor(R.color.top_menu_color));
		getLeftMenu().setImageResource(R.drawable.cancel_icon);
		getRightMenu().setImageResource(R.drawable.done_icon);
		getRightMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setOnClickListener(this);
		getRightMenu().setOnClickListener(this);
		getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		getPageTitle().setText("bank detail");

		edtAccountName.addTextChangedListener(this);
		edtAccountNumber.addTextChangedListener(this);
		edtBranchCode.addTextChangedListener(this);
		tvBankName.addTextChangedListener(this);
		tvBankName.setOnClickListener(this);
		// Both requests are asynchronous, so the prefill can only find its bank's index in banks
		// if the list response has already arrived.
		gettingBankList();
		if (datamanager.getUser().isBank_details_present()) {
			getBankDetails();
		}

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
		// Any touch on the scroll area hides the keyboard; returning false lets the scroll view
		// still handle the touch and scroll.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Helper.hidekeybord(edtAccountName);
				return false;
			}
		});

	}

	/**
	 * Posts the member id as txtMemId; on status "1" fills the form from the first element of the
	 * "data" array, otherwise shows the server message.
	 */
	private void getBankDetails() {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("display_member_bank_details.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", "" + DataManager.getInstance().getUser().getId()));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			public void onSuccess(String result) {

				try {
					JSONObject jsonobj = new JSONObject(result);

					if (jsonobj != null) {

						if (jsonobj.optString("status").equals("1")) {

							JSONObject dataobj = jsonobj.getJSONArray("data").getJSONObject(0);

							edtAccountName.setText(dataobj.optString("mem_acc_holder_name"));
							// Setting text here, like the other setText calls, fires the text
							// watcher, so the listener is told to show the right menu even though
							// the user typed nothing.
							tvBankName.setText(dataobj.optString("bank_name"));
							// A missing bank_id comes back from optString as an empty string,
							// which Integer.parseInt rejects with NumberFormatException.
							bankId = Integer.parseInt(dataobj.optString("bank_id"));
							edtAccountNumber.setText(dataobj.optString("mem_acc_number"));
							edtBranchCode.setText(dataobj.optString("mem_bank_branch_code"));

							// The loop has no break, so the last match wins; with bank ids [3, 7,
							// 9] and bankId 7, checkedposition becomes 1.
							for (int i = 0; i < banks.size(); i++) {
								if (bankId == banks.get(i).getId()) {
									checkedposition = i;

								}
							}

						} else {
							Helper.showToast(jsonobj.optString("message"), context);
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

		if (HelperHttp.isNetworkAvailable(context)) {
			webServiceManager.execute(webServiceData);
		} else {
			HelperHttp.showNoInternetDialog(context);
		}

	}

	/**
	 * Checks run in order and stop at the first failure with a toast, so only one message appears
	 * per tap of the done icon.
	 */
	private void ValidateAndSubmit() {
		if (TextUtils.isEmpty(edtAccountName.getText().toString())) {
			Helper.showToast("please enter account holder name", context);
			return;
		} else if (tvBankName.getText().toString().equals("bank name")) {
			Helper.showToast("please select an bank", context);
			return;
		} else if (TextUtils.isEmpty(edtAccountNumber.getText().toString())) {
			Helper.showToast("please enter account number", context);
			return;
		} else if (TextUtils.isEmpty(edtBranchCode.getText().toString())) {
			Helper.showToast("please enter branch code", context);
			return;
		} else {
			JSONObject addBankObject = new JSONObject();
			JSONObject object = new JSONObject();

			try {

				// The member id is sent as a string, while txtBankId below is put as a JSON
				// number.
				addBankObject.put("txtMemId", "" + DataManager.getInstance().getUser().getId());
				addBankObject.put("txtAccountholderName", Utils.getData(edtAccountName));
				addBankObject.put("txtAccountholderNo", Utils.getData(edtAccountNumber));
				addBankObject.put("txtBankId", bankId);
				addBankObject.put("txtBranchCode", Utils.getData(edtBranchCode));

				object.put("BankDetail", addBankObject);
			} catch (Exception e) {
				e.printStackTrace();

			}

			WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("add_update_bank_details.php");
			// The flat addBankObject JSON is the request body; the params list stays empty.
			webServiceData.setData(addBankObject.toString());

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			webServiceData.setParams(params);

			WebServiceManager webServiceManager = new WebServiceManager(this.context);
			webServiceManager.setWebResponseListener(new WebResponseListener() {
				public void onSuccess(String result) {
					System.out.println("Result:- " + result);

					JSONObject json;
					try {
						json = new JSONObject(result);
						if (json.optString("status").equals("1")) {
							Helper.hidekeybord(edtAccountName);
							Helper.showToast(json.optString("message").toLowerCase(), context);
							// Setting this flag makes the next opening of this screen fetch and
							// prefill the saved details.
							DataManager.getInstance().getUser().setBank_details_present(true);
							finish();
						} else {
							Helper.hidekeybord(edtAccountName);
							Helper.showToast(json.optString("message").toLowerCase(), context);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailed() {
				}
			});

			if (HelperHttp.isNetworkAvailable(context)) {
				webServiceManager.execute(webServiceData);
			} else {
				HelperHttp.showNoInternetDialog(context);
			}
		}

	}

	/**
	 * Resets banks to an empty list before the fetch; on success the parsed list replaces it and
	 * is also stored in DataManager for other screens.
	 */
	private void gettingBankList() {

		banks = new ArrayList<NameList>();
		WebServiceManagerLocal webServiceManager = new WebServiceManagerLocal("get_bank_name.php", context, true);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				banks = ParseManager.parseBankListDialog(result);
				DataManager.getInstance().setBanklist(banks);

			}

			@Override
			public void onFailed() {

			}
		});

		if (HelperHttp.isNetworkAvailable(context)) {
			webServiceManager.execute();
		} else {
			DialogManager.noInternetDialog(context);
		}

	}

	public void gettingBankDetails(int mem_id) {

	}

	/**
	 * Type 0 builds a fresh adapter over the current banks list; any other type reuses whatever
	 * adapter was built earlier.
	 */
	public void showDialogList(final int type) {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		if (type == 0) {
			builderSingle.setTitle("select bank");
			System.out.println("banklist:-" + banks);
			arrayAdapter = new ArrayAdapter<NameList>(context, android.R.layout.select_dialog_singlechoice, banks);

		}
		builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		// A choice dismisses the dialog and records the index, the bank's id and its name, so
		// reopening preselects the same bank.
		builderSingle.setSingleChoiceItems(arrayAdapter, checkedposition, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (type == 0) {
					checkedposition = which;
					bankId = arrayAdapter.getItem(which).getId();
					tvBankName.setText(arrayAdapter.getItem(which).getName());
				}

			}
		});
		if (arrayAdapter != null)
			builderSingle.show();
		else if (type == 0) {
			Helper.showToast("no country to select.", context);
		}
	}

	/**
	 * Linear search for bankid; returns the first matching index, or -1 when banks is null or has
	 * no match, e.g. ids [4, 8] with bankid 8 gives 1.
	 */
	public int getPosition() {
		int position = -1;
		if (banks != null) {

			for (int i = 0; i < banks.size(); i++) {
				if (banks.get(i).getId() == bankid) {
					position = i;
					break;
				}
			}
			return position;
		}
		return position;
	}

	/**
	 * Reuses the three bank edit texts with password messages, then posts only the member id;
	 * ParseManager.isValidResponse decides the outcome, and a status of 1 closes the screen.
	 */
	private void changePassword() {
		if (TextUtils.isEmpty(edtAccountName.getText().toString())) {
			Helper.showToast("current password can not empty", context);
			return;
		} else if (TextUtils.isEmpty(edtAccountNumber.getText().toString())) {
			Helper.showToast("new password can not empty", context);
			return;
		} else if (TextUtils.isEmpty(edtBranchCode.getText().toString())) {
			Helper.showToast("repeat password can not empty", context);
			return;
		} else {
			Helper.hidekeybord(edtBranchCode);
			JSONObject passwordObject = new JSONObject();
			try {
				passwordObject.put("txtMemId", DataManager.getInstance().getUser().getId());

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("change_password.php");
			webServiceData.setData(passwordObject.toString());

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			webServiceData.setParams(params);

			WebServiceManager webServiceManager = new WebServiceManager(context);
			webServiceManager.setWebResponseListener(new WebResponseListener() {
				@Override
				public void onSuccess(String result) {

					try {
						// Any exception while parsing or reading the response falls to the catch
						// below and shows "invalid response"; a null response shows nothing.
						Response response = ParseManager.isValidResponse(result);
						if (response != null) {
							if (response.getStatus() == 1) {
								Helper.showToast("bank details changed sucessfully.", context);
								finish();
							} else {
								Helper.showToast(response.getError(), context);
							}
						}
					} catch (Exception e) {
						Helper.showToast("invalid response", context);
					}

				}

				@Override
				public void onFailed() {
					// Unlike the other requests in this screen, a failed call here shows an error
					// toast.
					DialogManager.showShortToast("error occured,please try later", context);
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
		switch (v.getId()) {

		case R.id.tvBankName:
			Helper.hidekeybord(edtAccountName);
			showDialogList(0);
			break;

		// The cancel icon closes the screen without saving; the keyboard is hidden after finish is
		// called.
		case R.id.ivLeftMenu:
			finish();
			Helper.hidekeybord(edtAccountName);
			break;

		// The done icon only submits; the screen closes later, in the response callback, and only
		// on status "1".
		case R.id.ivRightMenu:

			ValidateAndSubmit();

			break;

		default:
			break;
		}

	}

	/**
	 * The listener set here is notified on every text change in the four watched fields.
	 */
	public void setListener(onMenuChangeListener l) {
		listener = l;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Called on each edit, typed or set by code, always passing true; nothing here ever asks
		// to hide the menu.
		if (listener != null)
			listener.onShowHideRightMenu(true);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
