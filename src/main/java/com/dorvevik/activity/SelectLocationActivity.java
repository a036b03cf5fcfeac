/*
 * Lets the user pick a country, then a state, then a city from single-choice dialogs, and returns
 * the ids and the city name to the calling activity. getCountryAndState fetches the lists from
 * get_countries_and_state.php, and its callback stores them in the shared DataManager singleton.
 * showDialogList reads whatever list is cached when it opens, so each level's list is fetched only
 * when the level above it is picked, and a pick resets every level below it. A city that is not in
 * the list can be typed in, checked with the Google geocoding API in getCityGeocode, and marked
 * with OTHER_CITY. finish attaches the result only after the done button's check has passed.
 */
package com.dorvevik.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.gson.Gson;
import com.jalbetra.entity.LocationResult;
import com.jalbetra.entity.NameList;
import com.jalbetra.interfaces.DialogInputListener;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.R;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectLocationActivity extends BaseLocationActivity implements View.OnClickListener {

    TextView tvCountry, tvState, tvCity;
    ArrayAdapter<NameList> arrayAdapter;
    /**
     * Set only by the done button once all three levels are chosen; finish reads it to decide
     * whether to attach a result, so the cancel button and the back key leave the caller without
     * result data.
     */
    boolean isDone;

    /**
     * Zero means a level was never picked and -1 means it was cleared because a higher level
     * changed; onClick gates on a non-zero id, while the done button requires a positive one.
     */
    int countryId, stateId, cityId;
    String city, state, country, zip, address;

    /**
     * Id of the "other" row appended to the city list, and also the value of cityId once a
     * geocoded city is confirmed.
     */
    static final int OTHER_CITY = -99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        getPageTitle().setText("set location");
        getSupportActionBar().getCustomView()
        .setBackgroundColor(getResources().getColor(R.color.action_bar_color));
        getLeftMenu().setImageResource(R.drawable.cancel_icon);
        getRightMenu().setImageResource(R.drawable.done_icon);
        getLeftMenu().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        getRightMenu().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each level counts as picked only with a positive id, or OTHER_CITY for a
                // confirmed typed city.
                if (countryId <= 0 || stateId <= 0 || (cityId <= 0 && cityId != OTHER_CITY)) {
                    Helper.showToast("please select country, state & city.", SelectLocationActivity.this);
                } else {
                    isDone = true;
                    finish();
                }
            }
        });
        getRightMenu().setVisibility(View.VISIBLE);
        getLeftMenu().setVisibility(View.VISIBLE);

        tvCountry = (TextView) findViewById(R.id.tvCountry);
        tvState = (TextView) findViewById(R.id.tvState);
        tvCity = (TextView) findViewById(R.id.tvCity);

        tvCity.setOnClickListener(this);
        tvState.setOnClickListener(this);
        tvCountry.setOnClickListener(this);

        // With both arguments null only the country list is fetched; states and cities are
        // requested later, after a pick.
        getCountryAndState(null, null);
    }

    /**
     * Extras are attached only when isDone is set; otherwise super.finish() runs alone and the
     * caller receives the default cancelled result.
     */
    public void finish() {
        if (isDone) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("countryId", countryId);
            returnIntent.putExtra("stateId", stateId);
            returnIntent.putExtra("cityId", cityId);
            returnIntent.putExtra("cityName", tvCity.getText().toString());
            setResult(RESULT_OK, returnIntent);
        }
        super.finish();
    }

    /**
     * Each field opens its dialog only when the levels above it hold a non-zero id; otherwise a
     * toast names the level that is missing.
     */
    @Override
    public void onClick(View v) {
        if (v == tvCountry) {
            showDialogList(0);
        } else if (v == tvState) {
            if (countryId != 0) {
                showDialogList(1);
            } else {
                Helper.showToast("please select country first", SelectLocationActivity.this);
            }
        } else if (v == tvCity) {
            if (countryId != 0) {
                if (stateId != 0) {
                    showDialogList(2);
                } else {
                    Helper.showToast("please select state first", SelectLocationActivity.this);
                }
            } else {
                Helper.showToast("please select country first", SelectLocationActivity.this);
            }
        }
    }

    /**
     * 
     * @param type 0 for country, 1 for state, 2 for city
     */
    public void showDialogList(final int type) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(SelectLocationActivity.this);
        // The field is shared with the item click handler below, so it is reset here and rebuilt
        // only when the cached list for this level exists; a null list leaves it null, and the
        // toast at the end replaces the dialog.
        arrayAdapter = null;
        if (type == 0) {
            builderSingle.setTitle("select country");
            if (DataManager.getInstance().getCountries() != null) {
                arrayAdapter = new ArrayAdapter<NameList>(SelectLocationActivity.this,
                        android.R.layout.select_dialog_singlechoice, DataManager.getInstance().getCountries());
            }
        } else if (type == 1) {
            builderSingle.setTitle("select state");
            if (DataManager.getInstance().getStates() != null) {
                arrayAdapter = new ArrayAdapter<NameList>(SelectLocationActivity.this,
                        android.R.layout.select_dialog_singlechoice, DataManager.getInstance().getStates());
            }
        } else if (type == 2) {
            builderSingle.setTitle("select city");
            if (DataManager.getInstance().getCities() != null) {

                // The cached city list is extended in place with an "other" row, and the scan
                // stops a reopened dialog from adding that row a second time.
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

                arrayAdapter = new ArrayAdapter<NameList>(SelectLocationActivity.this,
                        android.R.layout.select_dialog_singlechoice, list);
            }
        }
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // getPosition preselects the row whose id matches the current field, or passes -1 for no
        // checked row when nothing matches, such as after a reset to -1.
        builderSingle.setSingleChoiceItems(arrayAdapter, getPosition(type), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (type == 0) {
                    // The item is read before getCountryAndState is called, because that call
                    // nulls the shared arrayAdapter field.
                    countryId = arrayAdapter.getItem(which).getId();
                    tvCountry.setText(arrayAdapter.getItem(which).getName());
                    // Cached states and cities belong to the previous country, so they are emptied
                    // and the new state list is requested; the state and city ids drop to -1.
                    if (DataManager.getInstance().getStates() != null)
                        DataManager.getInstance().getStates().clear();
                    getCountryAndState(countryId + "", null);
                    tvState.setEnabled(true);
                    tvState.setHint("select state");
                    tvCity.setHint("select city");

                    tvState.setText("");
                    tvCity.setText("");

                    stateId = -1;
                    cityId = -1;

                    if (DataManager.getInstance().getCities() != null)
                        DataManager.getInstance().getCities().clear();
                } else if (type == 1) {
                    stateId = arrayAdapter.getItem(which).getId();
                    tvState.setText(arrayAdapter.getItem(which).getName());
                    // Requests the city list for this country and state pair, and clears the city
                    // so an earlier city cannot stay paired with a new state.
                    getCountryAndState(countryId + "", stateId + "");
                    tvCity.setEnabled(true);
                    tvCity.setHint("select city");
                    tvCity.setText("");
                    cityId = -1;

                } else if (type == 2) {
                    cityId = arrayAdapter.getItem(which).getId();
                    tvCity.setText(arrayAdapter.getItem(which).getName());
                    // Picking "other" does not keep OTHER_CITY: cityId and the text are cleared,
                    // and only a typed name confirmed through getCityGeocode sets that id again.
                    if (cityId == OTHER_CITY) {

                        tvCity.setEnabled(true);
                        tvCity.setHint("select city");
                        tvCity.setText("");
                        cityId = -1;

                        CustomDialogManager.showInputOkCancelDialog(SelectLocationActivity.this, "city",
                                "please enter valid city !", "ok", "cancel", new DialogInputListener() {

                                    @Override
                                    public void onButtonClicked(int type, String strMsg) {
                                        // Only button type -1 from the input dialog starts the
                                        // geocoding lookup with the typed text.
                                        if (type == -1) {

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
        } else if (type == 0) {
            Helper.showToast("no country to select.", SelectLocationActivity.this);
        } else if (type == 1) {
            Helper.showToast("no state to select.", SelectLocationActivity.this);
        } else if (type == 2) {
            Helper.showToast("no city to select.", SelectLocationActivity.this);
        }

    }

    /**
     * Scans the cached list for the level and returns the index whose id equals the current field,
     * or -1 when the list is null or no id matches; for example, with country ids 5, 9 and 12 and
     * countryId 9, it returns 1.
     */
    public int getPosition(int type) {
        if (type == 0) {
            if (DataManager.getInstance().getCountries() != null) {
                for (int i = 0; i < DataManager.getInstance().getCountries().size(); i++) {
                    if (DataManager.getInstance().getCountries().get(i).getId() == countryId) {
                        return i;
                    }
                }
            }
        } else if (type == 1) {
            if (DataManager.getInstance().getStates() != null) {
                for (int i = 0; i < DataManager.getInstance().getStates().size(); i++) {
                    if (DataManager.getInstance().getStates().get(i).getId() == stateId) {
                        return i;
                    }
                }
            }
        } else if (type == 2) {
            if (DataManager.getInstance().getCities() != null) {
                for (int i = 0; i < DataManager.getInstance().getCities().size(); i++) {
                    if (DataManager.getInstance().getCities().get(i).getId() == cityId) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The non-empty arguments decide both the request parameters and which DataManager list
     * onSuccess replaces with the parsed reply: no arguments for countries, the country alone for
     * states, and both for cities. The call returns at once and the list arrives later through the
     * callback; when the network check fails, nothing is requested.
     */
    public void getCountryAndState(final String countryId, final String stateId) {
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
        WebServiceManager webServiceManager = new WebServiceManager(SelectLocationActivity.this);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(countryId) && TextUtils.isEmpty(stateId)) {
                    DataManager.getInstance().setCountries(ParseManager.parseCountryList(result));
                } else if (!TextUtils.isEmpty(countryId) && TextUtils.isEmpty(stateId)) {
                    DataManager.getInstance().setStates(ParseManager.parseStateList(result));
                } else if (!TextUtils.isEmpty(countryId) && !TextUtils.isEmpty(stateId)) {
                    DataManager.getInstance().setCities(ParseManager.parseCityList(result));
                }
            }

            @Override
            public void onFailed() {

            }
        });
        if (HelperHttp.isNetworkAvailable(SelectLocationActivity.this)) {
            webServiceManager.execute(webServiceData);
        } else {
            DialogManager.noInternetDialog(SelectLocationActivity.this);
        }

    }

    /**
     * Runs the lookup in a local AsyncTask, with a progress dialog shown from onPreExecute until
     * the end of onPostExecute.
     */
    protected void getCityGeocode(final String strCity) {
        class LocateCityTask extends AsyncTask<Void, Void, String> {

            Dialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = CustomDialogManager.showProgressDialog(SelectLocationActivity.this);
            }

            @Override
            protected String doInBackground(Void... params) {
                // The query joins the URL-encoded city, state and country with "+", for example
                // "Springfield+Illinois+United+States".
                String strResult = HelperHttp.getJSONResponseFromURL("https://maps.googleapis.com/maps/api/geocode/json?address="
                        + encode(strCity) + "+" + encode(tvState.getText().toString()) + "+"
                        + encode(tvCountry.getText().toString()), null);
                return strResult;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Only the first geocoding result is used, and its formatted address must split
                // into exactly three comma parts; for "Springfield, IL, USA" arrAdd[0] is
                // "Springfield", while a four-part address gets the same toast as no result at
                // all.
                LocationResult.RootObject rootObject = (new Gson()).fromJson(result, LocationResult.RootObject.class);
                List<LocationResult.Result> list = rootObject.getResults();
                if (list.size() > 0) {
                    final String arrAdd[] = list.get(0).getFormatted_address().split(",");
                    if (arrAdd.length == 3) {
                        CustomDialogManager.showOkCancelDialog(SelectLocationActivity.this, "city", "we found : "
                                + arrAdd[0] + "\n" + "do you want to continue with this city?", new DialogListener() {

                            @Override
                            public void onButtonClicked(int type) {
                                // Confirming stores the found name and OTHER_CITY, which the done
                                // button accepts in place of a positive city id; finish then
                                // returns that name as cityName.
                                if (type == -1) {
                                    tvCity.setText(arrAdd[0]);
                                    cityId = OTHER_CITY;
                                }
                            }
                        });
                    } else {
                        Helper.showToast("please enter valid city!", SelectLocationActivity.this);
                    }
                } else {
                    Helper.showToast("please enter valid city!", SelectLocationActivity.this);
                }

                // Dismissed last, after the confirm dialog or toast has been shown, and guarded in
                // case the progress dialog is null or already closed.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        }
        new LocateCityTask().execute();
    }

    /**
     * Percent-encodes the text for the query string as UTF-8, where spaces become "+", so "New
     * York" turns into "New+York"; if the charset is reported as unsupported, the raw text is
     * returned.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
