/*
 * Shows and saves a member's bank account: the holder name, a bank picked from a list loaded from
 * the server, the account number and the branch code. On creation it fetches the bank list and,
 * when the shared user is flagged as having bank details, fills the form from the server record.
 * Picking a bank in the dialog sets bankId and the bank label. Any edit to the four fields reveals
 * the host's done button, and a click on it validates the form and posts it. On success the
 * fragment updates the shared user flag and the host's fields, then pops itself off the back
 * stack. The host activity must be both a BaseActivity and an EditProfileActivity, because the
 * code casts it to each.
 */
package com.dorvevik.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.android.webservices.WebServiceManagerLocal;
import com.jalbetra.entity.NameList;
import com.jalbetra.entity.Response;
import com.jalbetra.interfaces.onMenuChangeListener;
import com.dorvevik.R;
import com.dorvevik.activity.BaseActivity;
import com.dorvevik.activity.EditProfileActivity;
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

public class ChangeBankFragment extends Fragment implements View.OnClickListener, TextWatcher {
    /**
     * Shared singleton that holds the logged-in user and the cached bank list; it is read for the
     * member id and the bank-details flag, and the flag is updated after a successful save.
     */
    DataManager datamanager = DataManager.getInstance();
    EditText edtAccountName, edtAccountNumber, edtBranchCode;
    TextView tvBankName;
    String accountName, bankName, accountNumber,
            branchName;
    /**
     * Read only by getPosition, whose return value becomes the checked row of the bank dialog; it
     * is a separate field from bankId.
     */
    int bankid;
    /**
     * Set to an empty list in gettingBankList and replaced by the parsed server list when that
     * request succeeds, so a dialog opened before then lists no banks.
     */
    ArrayList<NameList> banks;
    ArrayAdapter<NameList> arrayAdapter;
    /**
     * Id of the chosen bank, sent as txtBankId; getBankDetails sets it from the server record and
     * a pick in the bank dialog sets it too, and it stays 0 if neither has happened.
     */
    protected int bankId;
    /**
     * Host callback for the action-bar menu; it stays null until setListener is called, and every
     * use checks for that.
     */
    private onMenuChangeListener listener;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_change_bank,
                container,
                false);
        edtAccountName = (EditText) rootView.findViewById(R.id.edtAccountName);
        edtAccountNumber = (EditText) rootView.findViewById(R.id.edtAccountNumber);
        edtBranchCode = (EditText) rootView.findViewById(R.id.edtBranchCode);
        tvBankName = (TextView) rootView.findViewById(R.id.tvBankName);
        // All four fields report edits to this fragment, so the first change to any of them,
        // including text set from code, makes the done button appear through onTextChanged.
        edtAccountName.addTextChangedListener(this);
        edtAccountNumber.addTextChangedListener(this);
        edtBranchCode.addTextChangedListener(this);
        tvBankName.addTextChangedListener(this);
        tvBankName.setOnClickListener(this);

        // The bank list and the saved details are fetched as two separate asynchronous requests,
        // and neither one waits for the other.
        gettingBankList();

        System.out.println("Bank Details:" + DataManager.getInstance().getUser().isBank_details_present());
        // Only a member already flagged as having bank details gets a prefilled form; otherwise
        // the fields start as the layout defines them.
        if (datamanager.getUser().isBank_details_present())
            getBankDetails();

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Helper.hidekeybord(edtAccountName);
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // after the keyboard is hidden.
                return false;
            }
        });

        return rootView;
    }

    private void getBankDetails() {
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("display_member_bank_details.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The member id goes as a POST form field; a reply with status "1" must carry a data array
        // whose first entry holds the saved record.
        params.add(new BasicNameValuePair("txtMemId", "" + DataManager.getInstance().getUser().getId()));
        webServiceData.setParams(params);

        WebServiceManager webServiceManager = new WebServiceManager(
                getActivity());
        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
        webServiceManager.setWebResponseListener(new WebResponseListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonobj;
                try {
                    jsonobj = new JSONObject(result);
                    if (jsonobj != null) {
                        if (jsonobj.optString("status").equals("1")) {
                            JSONObject dataobj = jsonobj.getJSONArray("data").getJSONObject(0);
                            // Setting these texts fires onTextChanged, so a prefilled form also
                            // shows the done button.
                            edtAccountName.setText(dataobj.optString("mem_acc_holder_name"));
                            tvBankName.setText(dataobj.optString("bank_name"));
                            // bank_id arrives as a string and is parsed into bankId, so saving
                            // without a new pick resubmits the same bank.
                            bankId = Integer.parseInt(dataobj.optString("bank_id"));
                            edtAccountNumber.setText(dataobj.optString("mem_acc_number"));
                            edtBranchCode.setText(dataobj.optString("mem_bank_branch_code"));

                        } else {
                            Helper.showToast(jsonobj.optString("message"), getActivity());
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

        // The request is sent only when a network is available; otherwise a no-internet dialog is
        // shown and nothing is fetched.
        if (HelperHttp.isNetworkAvailable(getActivity()))
            webServiceManager.execute(webServiceData);
        else
            HelperHttp.showNoInternetDialog(getActivity());
    }

    /**
     * validate and submit data to save bank details
     */
    private void ValidateAndSubmit() {
        // The checks stop at the first failing field in form order and show one toast; the request
        // is built only when all four checks pass.
        if (TextUtils.isEmpty(edtAccountName.getText().toString())) {
            Helper.showToast("please enter account holder name", getActivity());
        } else if (tvBankName.getText().toString().equals("bank name")) {
            Helper.showToast("please select an bank", getActivity());
        } else if (TextUtils.isEmpty(edtAccountNumber.getText().toString())) {
            Helper.showToast("please enter account number", getActivity());
        } else if (TextUtils.isEmpty(edtBranchCode.getText().toString())) {
            Helper.showToast("please enter branch code", getActivity());
        } else {
            JSONObject addBankObject = new JSONObject();

            JSONObject object = new JSONObject();
            try {
                // The body is a JSON object with the member id, the three text fields read through
                // Utils.getData, and the numeric bankId.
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
            // The form travels as JSON request data rather than as form parameters, so the
            // parameter list stays empty.
            webServiceData.setData(addBankObject.toString());
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            webServiceData.setParams(params);

            WebServiceManager webServiceManager = new WebServiceManager(getActivity());
            webServiceManager.setWebResponseListener(new WebResponseListener() {

                @Override
                public void onSuccess(String result) {
                    System.out.println("Result:- " + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        // On status "1" the host is told the details changed and drops its
                        // reference to this fragment, and popping the back stack returns to the
                        // edit profile screen; any other status shows only the server message.
                        if (json.optString("status").equals("1")) {

                            Helper.showToast(json.optString("message"), getActivity());
                            Helper.hidekeybord(edtBranchCode);
                            ((BaseActivity) getActivity()).getPageTitle().setText("edit profile");
                            ((EditProfileActivity) getActivity()).changeBankFragment = null;
                            ((EditProfileActivity) getActivity()).bankdetailsChanged = true;
                            // This flag makes onCreateView call getBankDetails the next time the
                            // screen opens.
                            DataManager.getInstance().getUser().setBank_details_present(true);
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {

                            Helper.showToast(json.optString("message"), getActivity());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                }
            });

            if (HelperHttp.isNetworkAvailable(getActivity()))
                webServiceManager.execute(webServiceData);
            else
                HelperHttp.showNoInternetDialog(getActivity());

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host's right-menu clicks are routed to onClick here, and the host keeps a reference
        // to this fragment until a successful save clears it.
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).getLeftMenu().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).getRightMenu().setOnClickListener(this);

        // The done button starts hidden while the host shows the done icon and the title;
        // onTextChanged reveals the button later.
        if (listener != null) {
            listener.onShowHideRightMenu(false);
            listener.onChangeDrawable(R.drawable.done_icon);
            listener.setTitle("bank details");
        }
        ((EditProfileActivity) getActivity()).changeBankFragment = this;

    }

    private void gettingBankList() {
        banks = new ArrayList<NameList>();
        // Fetches get_bank_name.php; the parsed list is kept in banks and is also cached in
        // DataManager.
        WebServiceManagerLocal webServiceManager = new WebServiceManagerLocal("get_bank_name.php", getActivity(), true);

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

        // With no network, banks stays the empty list set above.
        if (HelperHttp.isNetworkAvailable(getActivity()))
            webServiceManager.execute();
        else
            DialogManager.noInternetDialog(getActivity());
    }

    public void gettingBankDetails(int mem_id) {

    }

    /**
     * showing dialog box to select a bank from the bank list
     */
    public void showDialogList(final int type) {
        // Only type 0, the bank list, builds an adapter; the adapter wraps banks as it is at this
        // moment, so a list that arrives later shows only when the dialog is opened again.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        // 0 for bank
        if (type == 0) {
            builderSingle.setTitle("select bank");
            System.out.println("banklist:-" + banks);
            arrayAdapter = new ArrayAdapter<NameList>(getActivity(),
                    android.R.layout.select_dialog_singlechoice, banks);

        }

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        // A pick closes the dialog, stores the item's id in bankId and its name in the label, and
        // the label change then reveals the done button.
        builderSingle.setSingleChoiceItems(arrayAdapter, getPosition(0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (type == 0) {
                    bankId = arrayAdapter.getItem(which).getId();

                    tvBankName.setText(arrayAdapter.getItem(which).getName());
                }
            }
        });

        if (arrayAdapter != null)
            builderSingle.show();
        else
            if (type == 0)
                Helper.showToast("no country to select.", getActivity());
    }

    /**
     * Its return value is used by showDialogList as the index of the row checked when the dialog
     * opens.
     */
    public int getPosition(int type) {
        // Bank
        if (type == 0 && banks != null) {
            for (int i = 0; i < banks.size(); i++) {
                if (banks.get(i).getId() == bankid) {
                    break;
                }
            }
        }
        return bankid;
    }

    /**
     * checks the form fields and calls the change password service
     */
    private void changePassword() {
        if (TextUtils.isEmpty(edtAccountName.getText().toString())) {
            Helper.showToast("current password can not empty", getActivity());
        } else if (TextUtils.isEmpty(edtAccountNumber.getText().toString())) {
            Helper.showToast("new password can not empty", getActivity());
        } else if (TextUtils.isEmpty(edtBranchCode.getText().toString())) {
            Helper.showToast("repeat password can not empty", getActivity());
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

            WebServiceManager webServiceManager = new WebServiceManager(getActivity());
            webServiceManager.setWebResponseListener(new WebResponseListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Response response = ParseManager.isValidResponse(result);
                        if (response != null) {
                            if (response.getStatus() == 1) {
                                Helper.showToast("bank details changed sucessfully.", getActivity());
                                Helper.hidekeybord(edtBranchCode);
                                ((BaseActivity) getActivity()).getPageTitle().setText("edit profile");
                                ((EditProfileActivity) getActivity()).changePasswordFragment = null;
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                Helper.showToast(response.getError(), getActivity());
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
            if (HelperHttp.isNetworkAvailable(getActivity()))
                webServiceManager.execute(webServiceData);
            else
                DialogManager.noInternetDialog(getActivity());
        }

    }

    @Override
    public void onClick(View v) {
        // A tap on the bank label opens the picker, the left menu goes back to edit profile, and
        // the right menu submits the form.
        switch (v.getId()) {
            case R.id.tvBankName:
                showDialogList(0);
                break;

            case R.id.ivLeftMenu:
                ((BaseActivity) getActivity()).getPageTitle().setText("edit profile");
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.ivRightMenu:
                ValidateAndSubmit();
                break;

            default:
                break;
        }

    }

    /**
     * go back to the previous screen
     */
    public void onBackPress() {
        // Pops the back stack without resetting the page title, unlike the left-menu case in
        // onClick.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any character change in the four fields shows the done button, and nothing here hides it
        // again.
        if (listener != null) {
            listener.onShowHideRightMenu(true);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Must be called before onActivityCreated for the initial menu setup to reach the host.
     */
    public void setListener(onMenuChangeListener l) {
        this.listener = l;

    }
}
