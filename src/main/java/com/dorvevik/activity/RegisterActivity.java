/*
 * Runs the account registration screen: it collects profile fields, a country, state and city
 * chosen from cascading dialogs, the children stored in the shared DataManager list, and an
 * optional profile picture. Lookup lists come from getCountryAndState, which stores them in
 * DataManager, and showDialogList reads them back. The picture passes through gallery pick,
 * optional crop and the image editor, chained through onActivityResult request codes 499, 500 and
 * 501. A register tap runs validateAndRegisterUser, which may first ask once about GPS and push,
 * then callRegisterWebservice posts the JSON payload. On success it saves the session, uploads any
 * picture on a background thread and leaves the screen.
 */
package com.dorvevik.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.push.PushManager;
import com.android.socialnetwork.SocialNetworkingManager;
import com.android.webservices.Constants;
import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.aviary.android.feather.FeatherActivity;
import com.aviary.android.feather.library.utils.DecodeUtils;
import com.aviary.android.feather.library.utils.ImageLoader;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.Child;
import com.jalbetra.entity.NameList;
import com.jalbetra.entity.Session;
import com.jalbetra.entity.SpinnerData;
import com.jalbetra.entity.User;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.ChildAdapter;
import com.dorvevik.adapter.ChildListAdapter;
import com.dorvevik.adapter.MySpinnerAdapter1;
import com.dorvevik.fragments.AddChildActivity;
import com.dorvevik.widget.CustomDialogManager;
import com.dorvevik.widget.CustomEdittextWithDrawable;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getPageTitle and getUserLocation are not declared in this class, so they come from
 * BaseLocationActivity's hierarchy. The touch listener interface is met by onTouch below.
 */
public class RegisterActivity extends BaseLocationActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Set to 1 or 0 by the push-notification dialog and sent as the integer field
     * is_push_activate; it stays 0 if that dialog never runs.
     */
    int is_push_activate = 0;

    /**
     * Null for a plain sign-up. FACEBOOK or TWITTER hides the password fields, skips the password
     * checks and changes the txtSignFrom value and the extra fields in the payload.
     */
    SocialNetworkingManager.SocialNetworkType currentLoginType;
    /**
     * Profile handed in through the "data" extra; it fills the form for social sign-up and
     * supplies the Twitter screen name and Facebook id for the payload.
     */
    User user;
    EditText edtName;
    CheckBox chkTermsConditions, chkSubcription;
    private Button btnAddChild;
    /**
     * Read from the "login_type" extra. 0 sends the user on to HomeActivity after success; any
     * other value returns RESULT_OK to the caller and just finishes.
     */
    int loginType = 0;

    EditText edtFirstName, edtSurName, edtUserName, edtEmail, edtMobile,
            edtPassword, edtRepeatPassword, edtAddress, edtZip;
    TextView edtCountry, edtState, edtCity;
    CustomEdittextWithDrawable edtchild_dob;
    Spinner sp_childgender;
    ListView lv_details;
    ChildListAdapter list_adapter;
    ArrayList<SpinnerData> al_spinnerdata;
    ImageView ivUploadProfile;
    MySpinnerAdapter1 spinner_adapter;
    ArrayList<Child> al_childs,al_wslist;
    private Context context;
    /**
     * Set only when the image editor returns (request 501); a non-null value makes a successful
     * registration upload this file.
     */
    File profilepath;
    ImageView ivRegister;
    private DataManager datamgr;
    LinearLayout ll_main,ll_child;
    /**
     * Ids of the chosen places. They start at 0 and are reset to -1 when a parent choice changes,
     * so choosing a new country without choosing again sends txtState and txtCity as "-1".
     */
    int countryId, stateId, cityId;
    TextView tvTermAndConditions;
    ArrayList<Child> childs;
    /**
     * Rebuilt from alChilds by getChildData right before each send, so it always reflects the list
     * as it was at that moment.
     */
    JSONArray childArray;

    ArrayAdapter<NameList> arrayAdapter;
    private int child_count = 1;
    Spinner[] child_spinners;
    CustomEdittextWithDrawable[] child_dob;
    String []genders={"Boy","Girl"};
    ArrayList<LinearLayout> ll_childlayouts;
    ArrayList<Child> alChilds;
    ArrayAdapter<String> aa_childgender;
    ChildAdapter childAdapter;


    /**
     * One-shot prompt flags. Each is cleared the first time its dialog is shown, so a second
     * register tap goes straight past that prompt.
     */
    boolean askForLocation;
    boolean askforNotification;
    /**
     * Decides whether real coordinates or "0" are sent; set by the GPS check and by the location
     * dialog's buttons.
     */
    boolean isLocationEnabled=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getPageTitle().setText(R.string.register);
        // Without extras, currentLoginType and user stay null and loginType stays 0, which is the
        // plain web sign-up path.
        if (getIntent().getExtras() != null) {
            currentLoginType = (SocialNetworkingManager.SocialNetworkType) getIntent()
                    .getExtras().getSerializable("type");
            user = getIntent().getExtras().getParcelable("data");
            loginType = getIntent().getExtras().getInt("login_type");
        }

        context = this;
        datamgr = DataManager.getInstance();

        edtName = (EditText) findViewById(R.id.edtName);
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtSurName = (EditText) findViewById(R.id.edtSurName);
        edtUserName = (EditText) findViewById(R.id.edtUserName);
        edtEmail = (EditText) findViewById(R.id.edtEmailAddress);
        edtMobile = (EditText) findViewById(R.id.edtMobile);

        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtRepeatPassword = (EditText) findViewById(R.id.edtRepeatPassword);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtZip = (EditText) findViewById(R.id.edtZip);
        edtCountry = (TextView) findViewById(R.id.edtCountry);
        edtState = (TextView) findViewById(R.id.edtState);
        edtCity = (TextView) findViewById(R.id.edtCity);

        edtCountry.setOnClickListener(this);
        edtState.setOnClickListener(this);
        edtCity.setOnClickListener(this);

        chkTermsConditions = (CheckBox) findViewById(R.id.chkIAgreeTerms);
        chkSubcription = (CheckBox) findViewById(R.id.chkSubscribeNewsLetter);

        ivRegister = (ImageView) findViewById(R.id.ivRegister);
        ivRegister.setOnClickListener(this);

        btnAddChild = (Button) findViewById(R.id.btnAddChild);
        btnAddChild.setOnClickListener(this);

        // The child list lives in DataManager so entries made on the add-child screen are seen
        // here. The first visit installs an empty list; later visits show the count, e.g. two
        // children give the label text followed by "(2)".
        if (datamgr.getTempChilds() == null) {
            alChilds = new ArrayList<Child>();
            datamgr.setTempChilds(alChilds);
        } else {
            alChilds = datamgr.getTempChilds();
            String child_text= getResources().getString(R.string.addChildInfo);
            if (alChilds.size() == 0) {
               btnAddChild.setText(child_text);
            } else {
                btnAddChild.setText(child_text+"(" + alChilds.size() + ")");
            }
        }


        ivUploadProfile = (ImageView) findViewById(R.id.ivUploadProfile);
        ivUploadProfile.setOnClickListener(this);

        tvTermAndConditions = (TextView) findViewById(R.id.tvTermsAndConditions);

        // The string resource holds HTML markup, so it is rendered through Html.fromHtml rather
        // than set as plain text.
        tvTermAndConditions.setText(Html.fromHtml(getResources().getString(R.string.term_conditon)));

        tvTermAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms screen gets its title and a fixed page address as the "Title" and
                // "URL" extras.
                Intent objIntent = new Intent(RegisterActivity.this, TermsCondActivity.class);
                objIntent.putExtra("Title", "terms & conditions");
                objIntent.putExtra("URL", "http://app.example/webservices//terms-conditions-m");
                startActivity(objIntent);
            }
        });

                // For social sign-up the password fields are hidden and stay empty. The later
                // equality check then compares "" with "" and passes, while the length and empty
                // checks are skipped because currentLoginType is set.
                if (currentLoginType != null
                        && (currentLoginType == SocialNetworkingManager.SocialNetworkType.FACEBOOK
                        || currentLoginType == SocialNetworkingManager.SocialNetworkType.TWITTER)) {

                    edtPassword.setVisibility(View.GONE);
                    edtRepeatPassword.setVisibility(View.GONE);
                    // Relies on user having come through the "data" extra together with the login
                    // type.
                    edtFirstName.setText(user.getFirstName());
                    edtSurName.setText(user.getLastName());
                    edtEmail.setText(user.getEmail());
                    if (currentLoginType == SocialNetworkingManager.SocialNetworkType.TWITTER) {
                        edtUserName.setText("" + user.getScreenName());
                    }
                }
        // Both prompts are armed once per creation of the screen, not on each resume.
        askForLocation=true;
        askforNotification=true;
        // Two null arguments make getCountryAndState load the country list, which the country
        // dialog needs before it can open.
        getCountryAndState(null, null);
        // Sets the screen name on the tracker; onStart then sends an app-view hit, which carries
        // this name.
        DorveVikApplication.getGaTracker().set("&cd", "Android/Registration View");
    }
    @Override
    protected void onStart() {
        super.onStart();
        DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }

    @Override
    public void onClick(View v) {
        // The first two checks are separate ifs and the location pickers form an else-if chain; a
        // view matches at most one branch, so each tap runs one action.
        if (v == ivRegister) {
            validateAndRegisterUser();
        }
        if (v == btnAddChild) {
            Intent addintent = new Intent(RegisterActivity.this, AddChildActivity.class);
            addintent.putExtra("fromProfile", false);
            startActivity(addintent);
        }
        if (v == edtCountry) {
            // The argument selects the list: 0 for countries, 1 for states, 2 for cities. The same
            // codes are used in showDialogList and getPosition.
            showDialogList(0);
        } else if (v == edtState) {
            showDialogList(1);
        } else if (v == edtCity) {
            showDialogList(2);
        } else if (v == ivUploadProfile) {
            // Request code 499 starts the picture chain handled in onActivityResult.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 499);
        }
    }

    /**
     * This variant also requires address and zip and sends a fixed device id. It skips the
     * location and push prompts.
     */
    private void validateAndRegister() {

        // Checks run in a fixed order and only the first failing one shows its toast, so the user
        // fixes one field per tap.
        if (TextUtils.isEmpty(edtFirstName.getText().toString())) {
            Helper.showToast("please enter first name", getApplicationContext());
        } else if (TextUtils.isEmpty(edtSurName.getText().toString())) {
            Helper.showToast("please enter surname", getApplicationContext());
        } else if (TextUtils.isEmpty(edtUserName.getText().toString())) {
            Helper.showToast("please enter username", getApplicationContext());
        } else if (TextUtils.isEmpty(edtEmail.getText().toString())) {
            Helper.showToast("please enter email", getApplicationContext());
        } else if (currentLoginType == null
                && TextUtils.isEmpty(edtPassword.getText().toString())) {
            Helper.showToast("please enter password", getApplicationContext());
        } else if (currentLoginType == null
                && edtPassword.getText().toString().length() < 6) {
            Helper.showToast("password should be minimum 6 character.",
                    getApplicationContext());
        } else if (currentLoginType == null
                && TextUtils.isEmpty(edtRepeatPassword.getText().toString())) {
            Helper.showToast("please enter repeat password",
                    getApplicationContext());
        }else if (TextUtils.isEmpty(edtAddress.getText().toString())) {
            Helper.showToast("please enter address", getApplicationContext());
        } else if (TextUtils.isEmpty(edtZip.getText().toString())) {
            Helper.showToast("please enter zip", getApplicationContext());
        }
        else if (!edtPassword.getText().toString()
                .equals(edtRepeatPassword.getText().toString())) {
            Helper.showToast("password and repeat password should be same.",
                    getApplicationContext());
        }else {
            // Runs before the empty check so childArray is rebuilt from the current list whatever
            // the outcome.
            getChildData();
            if (alChilds.size() == 0) {
                Helper.showToast("please add your child info", getApplicationContext());
            } else if (!chkTermsConditions.isChecked()) {
                Helper.showToast("please accept terms and conditions.",
                        getApplicationContext());
            } else {
                Helper.hidekeybord(edtPassword);
                JSONObject registerObject = new JSONObject();
                JSONObject object = new JSONObject();
                try {


                    // Only the Twitter branch adds an extra field here, the screen name; Facebook
                    // sends no id in this variant.
                    if (currentLoginType == SocialNetworkingManager.SocialNetworkType.FACEBOOK) {
                       registerObject.put("txtSignFrom", "F");
                    } else if (currentLoginType == SocialNetworkingManager.SocialNetworkType.TWITTER) {
                        registerObject.put("txtSignFrom", "T");
                        registerObject.put("txtScreenName", "" + user.getScreenName());
                    } else {
                        registerObject.put("txtSignFrom", "W");

                    }

                    registerObject.put("txtDeviceId", "007");
                    registerObject.put("txtDeviceType", "A");
                    registerObject.put("txtFirstName", Utils.getData(edtFirstName));
                    registerObject.put("txtLastName", Utils.getData(edtSurName));
                    registerObject.put("txtUserName", Utils.getData(edtUserName));
                    registerObject.put("txtEmailAddress", Utils.getData(edtEmail));
                    registerObject.put("txtPassword", Utils.getData(edtPassword));
                    registerObject.put("txtCountry", "" + countryId);
                    registerObject.put("txtState", "" + stateId);
                    registerObject.put("txtCity", "" + cityId);
                    registerObject.put("txtMobile", Utils.getData(edtMobile));
                    registerObject.put("txtZip", Utils.getData(edtZip));
                    registerObject.put("txtNewsletterSub", chkSubcription.isChecked() ? "1" : "0");
                    registerObject.put("txtAddress", Utils.getData(edtAddress));
                    registerObject.put("ChildList",childArray);
                    object.put("registration", registerObject);

                } catch (JSONException e) {
                    // A JSONException is only printed; the request is still sent with whatever
                    // fields were put before the failure.
                    e.printStackTrace();
                }

                WebServiceData webServiceData = new WebServiceData();
                webServiceData.setUrl("registration.php");
                webServiceData.setData(object.toString());
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                webServiceData.setParams(params);
                WebServiceManager webServiceManager = new WebServiceManager(this);
                webServiceManager.setWebResponseListener(new WebResponseListener() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Success needs status exactly 1; a missing status counts as 0, so the
                            // server's "msg" is shown instead.
                            if (jsonObject.optInt("status", 0) == 1) {
                                // Stores the passed-in profile, not the one parsed from the reply.
                                DataManager.getInstance().setUser(user);
                                if (loginType == 0) {
                                    if (currentLoginType == SocialNetworkingManager.SocialNetworkType.FACEBOOK
                                            || currentLoginType == SocialNetworkingManager.SocialNetworkType.TWITTER) {


                                        // This local shadows the field; it is built from the reply
                                        // and is the one saved in the session.
                                        User user = ParseManager.parseLoginData(result);

                                        Session.save(user, RegisterActivity.this);
                                        Helper.showToast("registration successful!", RegisterActivity.this);
                                        finish();
                                        Intent intent = new Intent(
                                                RegisterActivity.this,
                                                HomeActivity.class);
                                        startActivity(intent);
                                    } else {
                                        // A plain web sign-up goes to the login screen with
                                        // login_type 1, and CLEAR_TOP removes screens above an
                                        // existing login screen in the task.
                                        finish();
                                        Intent intent = new Intent(
                                                RegisterActivity.this,
                                                LoginActivity.class);
            intent.putExtra("login_type", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

                                    }
                                } else {
                                    // With a non-zero loginType the caller gets RESULT_OK and
                                    // decides what comes next.
                                    Helper.showToast("registration successful!", RegisterActivity.this);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                Helper.showToast(jsonObject.optString("msg"), RegisterActivity.this);
                            }
                        } catch (Exception e) {
                            // Catches any exception from parsing or from the success steps, so a
                            // malformed reply ends with a toast rather than a crash.
                            Helper.showToast("invalid response", RegisterActivity.this);
                        }
                    }

                    @Override
                    public void onFailed() {
                        DialogManager.showShortToast("error occured,please try later", RegisterActivity.this);
                    }
                });
                // The request only starts when a network is available; otherwise the no-internet
                // dialog is shown and nothing is sent.
                if (HelperHttp.isNetworkAvailable(this)) {
                    webServiceManager.execute(webServiceData);
                } else {
                    DialogManager.noInternetDialog(this);
                }
            }
        }
    }

    /**
     * Runs the same field checks as validateAndRegister but without address and zip. Once they
     * pass it may show the GPS dialog, then the push dialog, and only then register. Example:
     * first tap with GPS off shows the GPS dialog and returns. Choosing "no" chains to the push
     * dialog, and either push answer registers. Choosing "yes" opens location settings, and
     * request 23 is not handled in onActivityResult, so the user taps register again. That tap
     * skips the GPS check and shows the push dialog.
     */
    private void validateAndRegisterUser() {
        if (TextUtils.isEmpty(edtFirstName.getText().toString())) {
            Helper.showToast("please enter first name", getApplicationContext());
        } else if (TextUtils.isEmpty(edtSurName.getText().toString())) {
            Helper.showToast("please enter surname", getApplicationContext());
        } else if (TextUtils.isEmpty(edtUserName.getText().toString())) {
            Helper.showToast("please enter username", getApplicationContext());
        } else if (TextUtils.isEmpty(edtEmail.getText().toString())) {
            Helper.showToast("please enter email", getApplicationContext());
        } else if (currentLoginType == null
                && TextUtils.isEmpty(edtPassword.getText().toString())) {
            Helper.showToast("please enter password", getApplicationContext());
        } else if (currentLoginType == null
                && edtPassword.getText().toString().length() < 6) {
            Helper.showToast("password should be minimum 6 character.",
                    getApplicationContext());
        }else if (currentLoginType == null
                && TextUtils.isEmpty(edtRepeatPassword.getText().toString())) {
            Helper.showToast("please enter repeat password",
                    getApplicationContext());
        }
        else if (!edtPassword.getText().toString()
                .equals(edtRepeatPassword.getText().toString())) {
            Helper.showToast("password and repeat password should be same.",
                    getApplicationContext());
        } else {
            // Rebuilt here so the child array matches the list even when registration is reached
            // through the dialogs later.
            getChildData();
            if (alChilds.size() == 0) {
                Helper.showToast("please add your child info", getApplicationContext());
            } else if (!chkTermsConditions.isChecked()) {
                Helper.showToast("please accept terms and conditions.",
                        getApplicationContext());
            } else {
                Helper.hidekeybord(edtPassword);

                if(askForLocation){                 // check gps is enable or not.
                    askForLocation=false;
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // Both the GPS and the network provider must be on; either one off counts as
                    // disabled and triggers the dialog.
                    boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    isLocationEnabled = isEnabled;
                    if (!isEnabled) {
                     askLocation();
                        // The return hands control to the dialog; its buttons decide whether
                        // registration continues.
                        return;
                    }
                }

                // On a later tap the push question has already been asked, so registration is sent
                // straight away with the earlier is_push_activate value.
                if(askforNotification){        // ask for push notification.
                    askforNotification=false;
                    askPushNotification();
                }else{
                    callRegisterWebservice();
                }
            }
        }

    }

    /**
     * Ok/cancel dialog about GPS. "Ok" marks location as enabled and opens the system location
     * settings with request 23. "Cancel" marks it disabled and moves on to the push question if
     * that has not been asked. Only the positive and negative buttons are handled; any other value
     * leaves the flow where it is.
     */
    private void askLocation() {
        CustomDialogManager.showOkCancelDialog(this, "location", "your gps is disabled. would you like to enable it?", new DialogListener() {
            @Override
            public void onButtonClicked(int type) {
                if(type== DialogInterface.BUTTON_POSITIVE){
                    // Set before the user changes anything in settings, so the payload later sends
                    // real coordinates only if getUserLocation then has a fix, and "0" otherwise.
                    isLocationEnabled=true;
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 23);
                }else if(type== DialogInterface.BUTTON_NEGATIVE){
                    isLocationEnabled=false;
                    if(askforNotification){        // ask for push notification.
                        askforNotification=false;
                        askPushNotification();
                    }
                }
            }
        });
    }

    /**
     * Both buttons rebuild the child array and send the registration; they differ only in the
     * is_push_activate value, 1 for "ok" and 0 for "cancel".
     */
    private void askPushNotification() {
        CustomDialogManager.showOkCancelDialog(this, "notification", "would you like to enable push notification?", new DialogListener() {
            @Override
            public void onButtonClicked(int type) {
                 if(type== DialogInterface.BUTTON_POSITIVE){
                    is_push_activate=1;
                    getChildData();
                    callRegisterWebservice();
                }else if(type== DialogInterface.BUTTON_NEGATIVE){
                     is_push_activate=0;
                     getChildData();
                     callRegisterWebservice();
                }
            }
        });
    }

    /**
     * Builds the payload as {"registration": {...}} from the form, the chosen place ids, the child
     * array, the location and the push choice. It posts that payload to registration.php, and the
     * listener handles the reply.
     */
    private void callRegisterWebservice() {
        JSONObject registerObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {

            if (currentLoginType == SocialNetworkingManager.SocialNetworkType.FACEBOOK) {
                registerObject.put("txtSignFrom", "F");
                // The Facebook id is added only when a profile came with the intent; a Twitter
                // sign-up reads the screen name without that check.
                if(user!=null){
                    registerObject.put("facebookId", ""+user.getId());
                }
            } else if (currentLoginType == SocialNetworkingManager.SocialNetworkType.TWITTER) {
                registerObject.put("txtSignFrom", "T");
                registerObject.put("txtScreenName", "" + user.getScreenName());
            } else {
                registerObject.put("txtSignFrom", "W");

            }

            // The device id comes from PushManager, which validateAndRegister replaces with a
            // fixed value.
            registerObject.put("txtDeviceId", PushManager.getPushMessageId(this));
            registerObject.put("txtDeviceType", "A");
            registerObject.put("txtFirstName", Utils.getData(edtFirstName));
            registerObject.put("txtLastName", Utils.getData(edtSurName));
            registerObject.put("txtUserName", Utils.getData(edtUserName));
            registerObject.put("txtEmailAddress", Utils.getData(edtEmail));
            registerObject.put("txtPassword", Utils.getData(edtPassword));
            registerObject.put("txtCountry", "" + countryId);
            registerObject.put("txtState", "" + stateId);
            registerObject.put("txtCity", "" + cityId);
            registerObject.put("txtMobile", Utils.getData(edtMobile));
            registerObject.put("txtAddress", Utils.getData(edtAddress));
            registerObject.put("txtZip", Utils.getData(edtZip));
            registerObject.put("txtNewsletterSub", chkSubcription.isChecked() ? "1" : "0");
            // Example: location enabled with a fix at longitude 4.5 and latitude 52.1 sends "4.5"
            // and "52.1". Enabled without a fix, or disabled, sends "0" for both.
            if(isLocationEnabled){
                if(getUserLocation()!=null){
                    registerObject.put("txtLong",""+getUserLocation().getLongitude());
                    registerObject.put("txtLat",""+getUserLocation().getLatitude());
                }else{
                    registerObject.put("txtLong", "0");
                    registerObject.put("txtLat", "0");
                }
            }else{
                registerObject.put("txtLong", "0");
                registerObject.put("txtLat", "0");
            }

            // Put as an int, unlike the other fields, which are strings.
            registerObject.put("is_push_activate",is_push_activate);
            // Whatever getChildData last built; every caller of this method rebuilds it first.
            registerObject.put("ChildList",childArray);
            object.put("registration", registerObject);

        } catch (JSONException e) {
            // The request is still sent after a JSONException, with the fields put before it.
            e.printStackTrace();
        }

        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("registration.php");
        webServiceData.setData(object.toString());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(this);
        webServiceManager.setWebResponseListener(new WebResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status", 0) == 1) {

                        // Parsed from the full reply; the fields later used, such as the id for
                        // the upload, come from this object.
                        User user = ParseManager.parseLoginData(result);
                        if (currentLoginType == SocialNetworkingManager.SocialNetworkType.FACEBOOK
                                || currentLoginType == SocialNetworkingManager.SocialNetworkType.TWITTER) {
                            // Marks social accounts before the session is saved, so the stored
                            // user carries the flag.
                            user.setSocialLogin(true);
                        }

                        // Session and DataManager are updated before any navigation, so the next
                        // screen can read the logged-in user.
                        Session.save(user, RegisterActivity.this);
                        DataManager.getInstance().setUser(user);
                        // The picture goes up as the edit-profile screen sends one, under the new member's id.
                        if (profilepath != null) {
                            // The id is copied into a final local for the thread. The upload runs
                            // off the main thread and its result is not checked; the screen
                            // finishes without waiting for it.
                            final String memId = "" + user.getId();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HelperHttp.uploadFile(profilepath, "http://service.example/webservices/edit_profile_image.php", memId);
                                }
                            }).start();
                        }
                        // With loginType 0, both the social and the web branch show the same toast
                        // and open HomeActivity.
                        if (loginType == 0) {
                            if (currentLoginType == SocialNetworkingManager.SocialNetworkType.FACEBOOK
                                    || currentLoginType == SocialNetworkingManager.SocialNetworkType.TWITTER) {

                                Helper.showToast("registration successful!", RegisterActivity.this);
                                finish();
                                Intent intent = new Intent(
                                        RegisterActivity.this,
                                        HomeActivity.class);
                                startActivity(intent);
                            } else {
                                Helper.showToast("registration successful!", RegisterActivity.this);
                                finish();
                                Intent intent = new Intent(
                                        RegisterActivity.this,
                                        HomeActivity.class);
                                startActivity(intent);

                            }
                        } else {
                            // Any other loginType returns RESULT_OK to the caller instead of
                            // opening a new screen.
                            Helper.showToast("registration successful!", RegisterActivity.this);
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        // A reply without status 1 shows the server's "msg" and keeps the form, so
                        // the user can correct it and tap again.
                        Helper.showToast(jsonObject.optString("msg"), RegisterActivity.this);
                    }
                } catch (Exception e) {
                    Helper.showToast("invalid response", RegisterActivity.this);
                }
            }

            @Override
            public void onFailed() {
                DialogManager.showShortToast("error occured,please try later", RegisterActivity.this);
            }
        });
        if (HelperHttp.isNetworkAvailable(this)) {
            webServiceManager.execute(webServiceData);
        } else {
            DialogManager.noInternetDialog(this);
        }
    }

    /**
     * Fetches one lookup list, chosen by which arguments are non-empty: none loads countries, a
     * country alone loads states, and both load cities. The parsed list replaces the matching
     * DataManager list. A state without a country matches no branch, and the reply is dropped. On
     * failure nothing changes, so dialogs keep showing the previous lists.
     */
    public void getCountryAndState(final String countryId, final String stateId) {
        // Drops the dialog adapter because it may point at a list that this call will replace.
        arrayAdapter=null;
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("get_countries_and_state.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // TextUtils.isEmpty treats null and "" alike, so callers pass null to leave a parameter
        // out.
        if (!TextUtils.isEmpty(countryId)) {
            params.add(new BasicNameValuePair("txtCountry", countryId));
        }
        if (!TextUtils.isEmpty(stateId)) {
            params.add(new BasicNameValuePair("txtState", stateId));
        }
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(this);
        webServiceManager.setWebResponseListener(new WebResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(countryId)
                        && TextUtils.isEmpty(stateId)) {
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
        if (HelperHttp.isNetworkAvailable(this)) {
            webServiceManager.execute(webServiceData);
        } else {
            DialogManager.noInternetDialog(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        return true;
    }

    /**
     * Adds a child row: it locks the gender spinner and the birth-date field of the single-child
     * views and of the last added row, then inflates a fresh row from list_item_child. Example:
     * with two rows present, ll_size is 2 and the row at index 1 is locked before the third is
     * added.
     */
    private void addnewchild() {

        sp_childgender.setEnabled(false);
        edtchild_dob.setEnabled(false);

        int ll_size=ll_childlayouts.size();

        if(ll_childlayouts.size()>0){
            Spinner sp_childgender=(Spinner)ll_childlayouts.get(ll_size-1).findViewById(R.id.sp_childgender);
            sp_childgender.setEnabled(false);
            CustomEdittextWithDrawable edtchilddob=(CustomEdittextWithDrawable)ll_childlayouts.get(ll_size - 1).findViewById(R.id.edtchild_dob);
            edtchilddob.setEnabled(false);

        }


        // Creates a LinearLayout that is not kept; the row comes from the inflated layout below.
        new LinearLayout(this);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout1 = (LinearLayout)getLayoutInflater().inflate(R.layout.list_item_child, null);
        // The layout params are shared by the row added in this call only; each call makes new
        // ones.
        layoutParams.gravity=Gravity.CENTER_VERTICAL;
        final Spinner sp_childgender = (Spinner) linearLayout1
                .findViewById(R.id.sp_childgender);
        sp_childgender.setAdapter(spinner_adapter);

        final CustomEdittextWithDrawable edtchilddob = (CustomEdittextWithDrawable) linearLayout1
                .findViewById(R.id.edtchild_dob);

        // Only a tap on the right-hand drawable opens the date picker, which writes the date into
        // this row's field in yyyy-MM-dd form.
        edtchilddob.setDrawableClickListener(new CustomEdittextWithDrawable.DrawableClickListener(){
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        Utils.DatePickerFragment newFragment = new Utils.DatePickerFragment(edtchilddob,0, "yyyy-MM-dd", false);
                        newFragment.show(getFragmentManager(), "DatePicker");
                        break;
                    default:
                        break;
                }
            }
        });

        // The row is recorded in ll_childlayouts so the next call can find and lock it.
        ll_childlayouts.add(linearLayout1);
        ll_child.addView(linearLayout1, layoutParams);
    }

    /**
     * Turns each Child in alChilds into {"child_gender", "child_birthdate"}. The gender is the
     * upper-cased first letter, e.g. "girl" becomes "G", so each child needs a non-empty gender.
     * The birth date is passed to Utils.change_Date_Format with "dd MMM yyyy" as the source
     * pattern and "yyyy-MM-dd" as the target.
     */
    private void getChildData() {
        Helper.Log("Childlist size:-", ""+alChilds.size());
        // A new array on each call keeps repeated calls, from validation and again from the push
        // dialog, from adding the children twice.
        childArray=new JSONArray();

        for (int i = 0; i < alChilds.size(); i++) {
            JSONObject childobj=new JSONObject();
            try {

                childobj.put("child_gender",(alChilds.get(i).getChild_gender().toUpperCase().substring(0,1)));
                childobj.put("child_birthdate",Utils.change_Date_Format(alChilds.get(i).getChild_dob(),"dd MMM yyyy","yyyy-MM-dd"));
                childArray.put(childobj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a single-choice dialog over the cached country, state or city list (type 0, 1 or 2),
     * with the current choice preselected by getPosition. A choice stores its id and name and, for
     * country or state, fetches the next level and clears what depends on it. When the list is
     * null, a toast replaces the dialog.
     */
    public void showDialogList(final int type) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                this);
        // arrayAdapter is a field that the item listener reads when the user clicks, so it must
        // still be the adapter built here at that time.
        arrayAdapter=null;
        if (type == 0) {
            builderSingle.setTitle("select country");
            if (DataManager.getInstance().getCountries() != null) {
                arrayAdapter = new ArrayAdapter<NameList>(
                        this,
                        android.R.layout.select_dialog_singlechoice,
                        DataManager.getInstance().getCountries());
            }
        } else if (type == 1) {
            builderSingle.setTitle("select state");
            if (DataManager.getInstance().getStates() != null) {
                arrayAdapter = new ArrayAdapter<NameList>(
                        this,
                        android.R.layout.select_dialog_singlechoice,
                        DataManager.getInstance().getStates());
            }
        } else if (type == 2) {
            builderSingle.setTitle("select city");
            if (DataManager.getInstance().getCities() != null) {
                arrayAdapter = new ArrayAdapter<NameList>(
                        this,
                        android.R.layout.select_dialog_singlechoice,
                        DataManager.getInstance().getCities());
            }
        }

        builderSingle.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setSingleChoiceItems(arrayAdapter, getPosition(type),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (type == 0) {
                            countryId = arrayAdapter.getItem(which).getId();
                            edtCountry.setText(arrayAdapter.getItem(which)
                                    .getName());
                            // The state list only refreshes when this request's reply arrives;
                            // until then the state dialog shows whatever list was cached before.
                            getCountryAndState("" + countryId, null);
                            edtState.setEnabled(true);
                            edtState.setText("");
                            edtCity.setText("");
                            // -1 matches no id in getPosition, so the state and city dialogs open
                            // with nothing preselected after a country change.
                            stateId = -1;
                            cityId = -1;
                            // Emptying rather than nulling the city list means the city dialog
                            // still opens, with no items, until a state is chosen.
                            if (DataManager.getInstance().getCities() != null)
                                DataManager.getInstance().getCities().clear();
                        } else if (type == 1) {
                            stateId = arrayAdapter.getItem(which).getId();
                            edtState
                                    .setText(arrayAdapter.getItem(which).getName());
                            // Both ids are sent, which makes getCountryAndState load cities for
                            // this state.
                            getCountryAndState("" + countryId, "" + stateId);
                            edtCity.setEnabled(true);
                            edtCity.setText("");
                            cityId = -1;
                        } else if (type == 2) {
                            cityId = arrayAdapter.getItem(which).getId();
                            edtCity.setText(arrayAdapter.getItem(which).getName());
                        }
                    }
                });

        // A non-null adapter may still be empty; only a missing list gives the "no ... to select"
        // toast.
        if (arrayAdapter != null) {
            builderSingle.show();
        } else {
            if (type == 0) {
                Helper.showToast(
                        "no country to select.",
                        getApplicationContext());
            } else if (type == 1) {
                Helper.showToast(
                        "no state to select.",
                        getApplicationContext());
            } else if (type == 2) {
                Helper.showToast("no city to select.",
                        getApplicationContext());
            }
        }

    }

    /**
     * Linear search of the cached list for the entry whose id equals the stored id for that type.
     * It returns the index, or -1 when the list is null or holds no such id; -1 leaves the dialog
     * with no preselection. Example: after a country change stateId is -1, so the state dialog
     * opens unselected.
     */
    public int getPosition(int type) {
        int position = -1;
        if (type == 0) {
            if (DataManager.getInstance().getCountries() != null) {
                for (int i = 0; i < DataManager.getInstance().getCountries()
                        .size(); i++) {
                    if (DataManager.getInstance().getCountries().get(i).getId() == countryId) {
                        position = i;
                        break;
                    }
                }
            }
        } else if (type == 1) {
            if (DataManager.getInstance().getStates() != null) {
                for (int i = 0; i < DataManager.getInstance().getStates().size(); i++) {
                    if (DataManager.getInstance().getStates().get(i).getId() == stateId) {
                        position = i;
                        break;
                    }
                }
            }

        } else if (type == 2) {
            if (DataManager.getInstance().getCities() != null) {
                for (int i = 0; i < DataManager.getInstance().getCities().size(); i++) {
                    if (DataManager.getInstance().getCities().get(i).getId() == cityId) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }


    /**
     * Handles the picture chain: 499 (gallery pick), 500 (crop) and 501 (editor). Only RESULT_OK
     * is handled, so a cancel at any step leaves the current picture and profilepath as they were.
     * The three checks are separate ifs, but each call has one request code, so one branch runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 499) {
                String strPath = Utils.getRealPath(context, data.getData());
                if (!strPath.isEmpty()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes only the bounds, so the size is known without loading the pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(strPath, options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;
                    // Example: a 640x480 picture fits within 800 by 493 and goes straight to the
                    // editor, but only on KitKat or lower; newer versions get a toast and no
                    // editor. A 1024x768 picture exceeds the limits and goes to ImageCropActivity
                    // first.
                    if (imageWidth <= 800
                            && imageHeight <= 493) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            Intent newIntent = new Intent(this, FeatherActivity.class);
                            newIntent.setData(data.getData());
                            newIntent.putExtra("tools-list", Constants.AVIRY_OPTIONS);
                            startActivityForResult(newIntent, 501);
                        } else {
                            Helper.showToast("device doesn't support editing",this);
                        }
                    } else {
                        Intent intent = new Intent(this, ImageCropActivity.class);
                        intent.setData(data.getData());
                        // The crop result comes back as request 500 and is forwarded to the
                        // editor.
                        startActivityForResult(intent,500);
                    }
                } else {
                    Helper.showToast("Failed to load image data,Please try again later",this);
                }
            }

            if (requestCode == 500) {
                // The cropped image's URI from the crop screen is what the editor receives.
                Intent newIntent = new Intent(this, FeatherActivity.class);
                newIntent.setData(data.getData());
                newIntent.putExtra("tools-list", Constants.AVIRY_OPTIONS);
                startActivityForResult(newIntent,501);
            }

            if (requestCode == 501) {
                ImageLoader.ImageSizes size=new ImageLoader.ImageSizes();
                // Decodes a 40 by 40 preview for the button; the full file path is kept separately
                // for the upload.
                Bitmap bitmap=DecodeUtils.decode(context, data.getData(),40, 40,size);
                // The file path stored here is the one callRegisterWebservice uploads after a
                // successful registration.
                profilepath=new File(Helper.getPath(context, data.getData()));
                ivUploadProfile.setImageBitmap(bitmap);

            }
        }
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column. It returns null
     * when the query gives no cursor, and otherwise reads the first row, so the URI must match a
     * row.
     */
    public String getPath(Uri uri) {
        String path = null;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null)
           return path;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the shared child list on every resume, so coming back from the add-child screen
        // updates the count on the button.
        if (datamgr.getTempChilds() == null) {
            alChilds = new ArrayList<Child>();
            datamgr.setTempChilds(alChilds);
        } else {
            alChilds = datamgr.getTempChilds();

            if (alChilds.size() == 0) {
                // Uses a literal label here, while onCreate uses the addChildInfo string resource;
                // after a resume the button shows this text, e.g. "add ur child's info(3)" for
                // three children.
                btnAddChild.setText("add ur child's info");
            } else {
                btnAddChild.setText("add ur child's info(" + alChilds.size() + ")");
            }
        }

    }
}
