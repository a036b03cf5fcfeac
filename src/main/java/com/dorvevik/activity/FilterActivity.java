/*
 * Builds the product filter screen: a list of sort, product-type, search-within and price rows
 * backed by FilterAdapter, a keyword field, and a city/suburb field shown only when both category
 * ids are -1. onCreate posts a request for the city list, and the reply fills the city dropdown
 * and installs a watcher that turns typed "city,suburb" text into the city, suburb and cityId
 * fields. The done button reads the choices back from the adapter, stores a Filter in DataManager
 * and opens FilterResultActivity with request code 400. A distance choice or the "nearest" sort
 * first requires both location providers and a known user location. Results from category pickers
 * (200, 300) relabel rows, and a 400 result sets isDataChanged so that closing the screen returns
 * RESULT_OK.
 */
package com.dorvevik.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.CategoryItem;
import com.jalbetra.entity.Filter;
import com.jalbetra.entity.FilterItem;
import com.jalbetra.entity.Item;
import com.jalbetra.entity.NameList;
import com.jalbetra.entity.SectionItem;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.FilterAdapter;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends BaseLocationActivity {
    EditText etSearch;
    AutoCompleteTextView etSearchLocation;
    FilterAdapter filterAdapter;
    ListView listView;
    /**
     * Index into DataManager's category list, not a server id; -1 means no category. It stays 0
     * when the intent has no "cat_data" extra.
     */
    int categoryId;
    int subCategoryId;
    ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Set once a results screen returns RESULT_OK; back and cancel then finish with RESULT_OK
     * instead of the default result.
     */
    boolean isDataChanged = false;
    private Context context;
    /**
     * True after a dropdown entry is picked, false again whenever the location field is emptied.
     */
    private boolean isCitySet;
    private ArrayList<String> citynames;
    /**
     * city and suburb come from the location text and go into every Filter built here.
     */
    private String city, citysearch, suburb;
    /**
     * Server id of the typed city, or 0 when no city name matches exactly.
     */
    private int cityId;
    /**
     * Stays null until the city list reply is parsed.
     */
    ArrayList<NameList> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_filter);

        context = this;

        listView = (ListView) findViewById(R.id.lstData);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Light.otf"));
        etSearchLocation = (AutoCompleteTextView) findViewById(R.id.etSearchLocation);
        etSearchLocation.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Light.otf"));

        // Marks filtering as on in the shared DataManager singleton.
        DataManager.getInstance().FILTER_ENABLED = true;
        etSearch.setVisibility(View.VISIBLE);

        // Starting at "" means a Filter built before any location is typed carries empty strings
        // rather than null.
        suburb = "";
        city = "";

        // The reply comes back through the listener, which fills the dropdown in
        // prepareLocationData.
        getFilterCities();

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("cat_data")) {
                categoryId = getIntent().getExtras().getInt("cat_data");
            }
            if (getIntent().getExtras().containsKey("sub_cat_data")) {
                subCategoryId = getIntent().getExtras().getInt("sub_cat_data");
            }
            // Both ids must be -1 explicitly; missing extras leave them at 0, so the location
            // field stays hidden.
            if (subCategoryId == -1 && categoryId == -1) {

                etSearchLocation.setVisibility(View.VISIBLE);
            }
        }

        // Must run after the extras are read, because the category and subcategory row labels
        // depend on the ids, and before the adapter is built over the same items list.
        createFilterData();

        filterAdapter = new FilterAdapter(this, R.layout.listitem_filter_group_header, items);
        listView.setAdapter(filterAdapter);
        filterAdapter.setCategoryId(categoryId);

        getPageTitle().setText("filter");
        getSupportActionBar().getCustomView().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
        getLeftMenu().setImageResource(R.drawable.cancel_icon);
        getRightMenu().setImageResource(R.drawable.done_icon);

        getLeftMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.hidekeybord(etSearch);
                closeAcivity();
            }
        });

        getRightMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFilterProducts();
            }
        });

        getRightMenu().setVisibility(View.VISIBLE);
        getLeftMenu().setVisibility(View.VISIBLE);

        DorveVikApplication.getGaTracker().set("&cd", "Android/Product Filter View");

    }

    /**
     * Called only from the city-list reply, after cities is assigned. Dropdown names keep the
     * server's order, and an empty list attaches no adapter.
     */
    private void prepareLocationData() {
        etSearchLocation.setTextColor(context.getResources().getColor(R.color.text_color_light_gray));
        if (cities != null) {
            citynames = new ArrayList<String>();

            for (int m = 0; m < cities.size(); m++) {
                citynames.add(cities.get(m).getName());
            }

            if (citynames.size() > 0) {
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, citynames);
                etSearchLocation.setAdapter(adapter1);
            }
        }

        etSearchLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String citytext = s.toString();
                // Example: "Paris,Louvre" gives city "Paris", suburb "Louvre". A space after the
                // comma stays in suburb, and "Paris," splits to one part, because split drops
                // trailing empty strings.
                String separated[] = citytext.split(",");
                if (separated.length > 1) {
                    // Once a comma is typed the dropdown is collapsed to height 0; -2 is
                    // WRAP_CONTENT, which restores it.
                    etSearchLocation.setDropDownHeight(0);
                } else {
                    etSearchLocation.setDropDownHeight(-2);
                }

                if (s.length() == 0) {
                    isCitySet = false;
                }
                Helper.Log("Search City", citytext);

                // The match is exact and case-sensitive, and the last matching entry wins. An
                // empty field gives city "" and cityId 0.
                if (separated.length > 1) {
                    city = separated[0];
                    suburb = separated[1];
                    cityId = 0;
                    for (int i = 0; i < cities.size(); i++) {
                        if (city.equals(cities.get(i).getName())) {
                            cityId = cities.get(i).getId();
                        }
                    }
                } else {
                    city = separated[0];
                    suburb = "";
                    cityId = 0;
                    for (int i = 0; i < cities.size(); i++) {
                        if (city.equals(cities.get(i).getName())) {
                            cityId = cities.get(i).getId();
                        }
                    }
                }

                Helper.Log("city,suburb,cityid", city + "," + suburb + "," + cityId);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        etSearchLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The picked text is not read here; city and suburb come only from the text
                // watcher.
                TextView view1 = (TextView) view;
                isCitySet = true;

                // Collapses the dropdown so the list does not reopen over the chosen entry.
                etSearchLocation.setDropDownHeight(0);
            }
        });
    }

    /**
     * Rows are SectionItem headers followed by FilterItems whose second argument groups them by
     * section. Ids 1–12 are unique: id 5 ("nearest") is checked in getFilterProducts, and ids 9
     * and 10 are relabelled in onActivityResult.
     */
    private void createFilterData() {
        items.add(new SectionItem("sort by"));
        items.add(new FilterItem("highest rated", 0, 1));
        items.add(new FilterItem("recent", 0, 2));
        items.add(new FilterItem("lowest price", 0, 3));
        items.add(new FilterItem("highest price", 0, 4));
        items.add(new FilterItem("nearest", 0, 5));

        items.add(new SectionItem("product type"));
        items.add(new FilterItem("new", 3, 6, true));
        items.add(new FilterItem("pre-loved", 3, 7, true));

        items.add(new SectionItem("search within"));
        items.add(new FilterItem("distance", 1, "--", 8));
        // categoryId is used as a list index here; -1 or an unloaded list shows the placeholder
        // text.
        if (DataManager.getInstance().getCategories() != null) {
            if (categoryId != -1)
                items.add(new FilterItem("category", 1, DataManager.getInstance().getCategories().get(categoryId).getName(), 9));
            else
                items.add(new FilterItem("category", 1, "select category", 9));
        } else {
            items.add(new FilterItem("category", 1, "select category", 9));
        }
        if (DataManager.getInstance().getSubCategories() != null) {
            if (subCategoryId != -1)
                items.add(new FilterItem("subcategory", 1, DataManager.getInstance().getSubCategories().get(subCategoryId).getName(), 10));
            else {
                // With a category but no subcategory chosen, the subcategory row reads "all".
                if (categoryId != -1)
                    items.add(new FilterItem("subcategory", 1, "all", 10));
                else
                    items.add(new FilterItem("subcategory", 1, "select subcategory", 10));
            }
        } else {
            if (categoryId != -1)
                items.add(new FilterItem("subcategory", 1, "all", 10));
            else
                items.add(new FilterItem("subcategory", 1, "select subcategory", 10));
        }

        items.add(new SectionItem("price range"));
        items.add(new FilterItem("minimum", 2, 11));
        items.add(new FilterItem("maximum", 2, 12));
    }

    /**
     * Run by the done button. A non-null search city from the adapter is split into city and
     * suburb like the location field. A one-part city leaves suburb at its previous value.
     */
    public void getFilterProducts() {
        if (filterAdapter.getSearchCity() != null) {
            String citytext = filterAdapter.getSearchCity();
            // An empty search city stops here, so no Filter is stored and no screen is opened.
            if (citytext.equals("")) {
                Helper.showToast("enter a valid city", this);
                return;
            }
            Helper.Log("Search City", citytext);
            String separated[] = citytext.split(",");
            if (separated.length > 1) {
                city = separated[0];
                suburb = separated[1];
            } else {
                city = separated[0];
            }
            Helper.Log("city,suburb", city + "," + suburb);
        }
        // Rejected only when both bounds are non-zero. Example: min 500, max 100 shows the toast;
        // min 500, max 0 passes.
        if ((filterAdapter.getMinimumValue() != 0) && (filterAdapter.getMaxValue() != 0) && (filterAdapter.getMinimumValue() > filterAdapter.getMaxValue()))
            Helper.showToast("minimum value must be less than maximum value.", getApplicationContext());
        else if (filterAdapter.getDistance().contains("--") && (filterAdapter.getSortById() != 5)) {
            // An id of -1, or a list that is not loaded, sends "0". Any other id is an index that
            // is turned into the server id through getId().
            DataManager.getInstance().setFilter(new Filter((categoryId != -1 && DataManager.getInstance().getCategories() != null) ? DataManager.getInstance().getCategories().get(categoryId).getId() + "" : "0", (subCategoryId != -1 && DataManager.getInstance().getSubCategories() != null) ? DataManager.getInstance().getSubCategories().get(subCategoryId).getId() + "" : "0", filterAdapter.getSortById() + "", "0", "0", "0", filterAdapter.getMinimumValue() + "", filterAdapter.getMaxValue() + "", DataManager.getInstance().getUser().getId() + "", filterAdapter.getIsNew(), filterAdapter.getIsPreloved(), etSearch.getText().toString(), city, suburb));
            // Request code 400 is what onActivityResult treats as a finished results screen.
            Intent intent = new Intent(this, FilterResultActivity.class);
            startActivityForResult(intent, 400);
        } else {
            // A distance or "nearest" sort needs the device location, so it goes through the
            // provider check.
            checkGPSEnabled();
        }
    }

    /**
     * Both the GPS and the network provider must be enabled. The Filter then carries the adapter's
     * distance and the location from getUserLocation(), which is called separately for latitude
     * and longitude.
     */
    private void checkGPSEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (getUserLocation() != null) {
                DataManager.getInstance().setFilter(new Filter((categoryId != -1 && DataManager.getInstance().getCategories() != null) ? DataManager.getInstance().getCategories().get(categoryId).getId() + "" : "0", (subCategoryId != -1 && DataManager.getInstance().getSubCategories() != null) ? DataManager.getInstance().getSubCategories().get(subCategoryId).getId() + "" : "0", filterAdapter.getSortById() + "", filterAdapter.getDistance() + "", getUserLocation().getLatitude() + "", getUserLocation().getLongitude() + "", filterAdapter.getMinimumValue() + "", filterAdapter.getMaxValue() + "", DataManager.getInstance().getUser().getId() + "", filterAdapter.getIsNew(), filterAdapter.getIsPreloved(), etSearch.getText().toString(), city, suburb));
                Intent intent = new Intent(this, FilterResultActivity.class);
                startActivityForResult(intent, 400);
            } else {
                Helper.showToast("unable to get your location.", this);
            }
        } else {
            // A positive answer opens the system location settings with request code 23.
            // onActivityResult does not handle that code, so the user has to press done again
            // afterwards.
            CustomDialogManager.showOkCancelDialog(this, "location", "your gps is disabled. would you like to enable it?", "yes", "no", new DialogListener() {
                @Override
                public void onButtonClicked(int type) {
                    if (type == DialogInterface.BUTTON_POSITIVE) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 23);
                    }
                }
            });
        }
    }

    /**
     * Only RESULT_OK results act. For 200 and 300 the returned extras hold list indexes, not
     * server ids, and are used to look up row labels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                subCategoryId = data.getExtras().getInt("sub_cat");
                categoryId = data.getExtras().getInt("cat_id");
                // Row 9 is relabelled only for a real category, and the adapter is told the new
                // index; row 10 only for a real subcategory.
                for (int i = 0; i < filterAdapter.getCount(); i++) {
                    if (!filterAdapter.getItem(i).isSection()) {
                        if (((FilterItem) filterAdapter.getItem(i)).getId() == 9 && categoryId != -1) {
                            ((FilterItem) filterAdapter.getItem(i)).setValue(DataManager.getInstance().getCategories().get(categoryId).getName());
                            filterAdapter.setCategoryId(categoryId);
                        }
                        if (((FilterItem) filterAdapter.getItem(i)).getId() == 10 && subCategoryId != -1)
                            ((FilterItem) filterAdapter.getItem(i)).setValue(DataManager.getInstance().getSubCategories().get(subCategoryId).getName());
                    }
                }
                filterAdapter.notifyDataSetChanged();
            }
            // 300 carries only a subcategory; returning here skips the 400 check, which could not
            // match anyway.
            if (requestCode == 300) {
                subCategoryId = data.getExtras().getInt("sub_cat");
                for (int i = 0; i < filterAdapter.getCount(); i++) {
                    if (!filterAdapter.getItem(i).isSection()) {
                        if (((FilterItem) filterAdapter.getItem(i)).getId() == 10 && subCategoryId != -1)
                            ((FilterItem) filterAdapter.getItem(i)).setValue(DataManager.getInstance().getSubCategories().get(subCategoryId).getName());
                    }
                }
                filterAdapter.notifyDataSetChanged();
                return;
            }

            // Any accepted results screen marks the data as changed, whatever filter was used.
            if (requestCode == 400) {
                isDataChanged = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without changes the default back handling runs; after a 400 result the caller receives
        // RESULT_OK.
        if (!isDataChanged)
            super.onBackPressed();
        else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Same outcome as onBackPressed, used by the cancel button, which also hides the keyboard
     * first.
     */
    private void closeAcivity() {
        if (!isDataChanged)
            finish();
        else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Posts {"city_name": ""} as the body of a POST to filter_city_list.php, with an empty
     * parameter list.
     */
    public void getFilterCities() {

        JSONObject reqobj = new JSONObject();
        try {
            reqobj.put("city_name", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("filter_city_list.php");
        webServiceData.setData(reqobj.toString());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setParams(params);

        WebServiceManager webServiceManager = new WebServiceManager(context);
        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
        webServiceManager.setWebResponseListener(new WebResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        // optString returns "" for a missing status, so any status other than the
                        // string "0", including none, is treated as success.
                        if (!jsonObject.optString("status").equals("0")) {
                            cities = ParseManager.parseFilterCityList(result);
                            prepareLocationData();
                        } else {
                            // The server's message is shown in lower case, and cities stays null.
                            Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request does nothing, leaving cities null and the dropdown empty.
            @Override
            public void onFailed() {
            }
        });

        // Without a network, a dialog is shown and no request is sent.
        if (HelperHttp.isNetworkAvailable(context)) {
            webServiceManager.execute(webServiceData);
        } else {
            HelperHttp.showNoInternetDialog(context);
        }
    }
}
