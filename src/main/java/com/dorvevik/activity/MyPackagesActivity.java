/*
 * Shows the signed-in member's packages, split into a higher-listing list and a push-notification
 * list, with an info panel the user can toggle from the action bar. onCreate sets up the action
 * bar and the two buy buttons, then calls getMyPackages. That method posts the member id to a web
 * service, and its success callback parses the JSON with Gson and fills the lists. The visibility
 * of rlInfo is shared by the right-menu toggle and onBackPressed, which both reset the page title,
 * so rlInfo must be assigned in onCreate before either can run.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.jalbetra.entity.MyPackage;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.MyPackageAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyPackagesActivity extends BaseActivity {
    /**
     * lstDataHigher holds type "2" packages and lstDataNoti holds type "3"; each is made visible
     * only when its list comes back non-empty.
     */
    ListView lstDataHigher, lstDataNoti;
    RelativeLayout rlInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_package);
        getPageTitle().setText(getResources().getString(R.string.my_packages));
        getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
        getLeftMenu().setVisibility(View.VISIBLE);
        getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
        getLeftMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        getRightMenu().setVisibility(View.VISIBLE);
        getRightMenu().setImageResource(R.drawable.ic_info_w);
        getRightMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The asset is read only while the TextView is empty, so it is loaded on the first
                // open and reused after that.
                TextView tv = (TextView) findViewById(R.id.tvInfo);
                tv.setMovementMethod(new ScrollingMovementMethod());
                if (tv.getText().toString().isEmpty()) {
                    try {
                        InputStream is = getAssets().open("package_info.txt");
                        // available() is taken as the whole asset size, and the text is filled by
                        // a single read into a buffer of that size.
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        String text = new String(buffer);
                        // The text is lowercased with the default locale before Html.fromHtml
                        // turns it into styled text.
                        tv.setText(Html.fromHtml(text.toLowerCase(Locale.getDefault())));
                    } catch (IOException e) {
                        // An IOException is rethrown unchecked, so a failed asset read ends the
                        // click handler with a crash.
                        throw new RuntimeException(e);
                    }
                }
                // Each tap flips the panel, and the title follows it: the benefits title while the
                // panel is open, the my_packages string when it is closed.
                if (rlInfo.getVisibility() == View.GONE) {
                    rlInfo.setVisibility(View.VISIBLE);
                    getPageTitle().setText("packages & their benefits");
                } else {
                    rlInfo.setVisibility(View.GONE);
                    getPageTitle().setText(getResources().getString(R.string.my_packages));
                }
            }
        });


        lstDataHigher = (ListView) findViewById(R.id.lstDataHigher);
        lstDataNoti = (ListView) findViewById(R.id.lstDataNoti);
        findViewById(R.id.rlBuyHigherBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyPackagesActivity.this, PackageListingActivity.class);
                i.putExtra("PackageType", 2);
                i.putExtra("fromMyPackage", true);
                // Both buy buttons use request code 555 and differ only in the PackageType extra
                // (2 or 3).
                startActivityForResult(i, 555);
            }
        });
        findViewById(R.id.rlBuyPushBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyPackagesActivity.this, PackageListingActivity.class);
                i.putExtra("PackageType", 3);
                i.putExtra("fromMyPackage", true);
                startActivityForResult(i, 555);
            }
        });

        getMyPackages();
        // onCreate runs before onStart, so this screen name is already set when onStart sends the
        // app-view hit.
        DorveVikApplication.getGaTracker().set("&cd", "Android/My Packages View");

    }

    @Override
    protected void onStart() {
        super.onStart();
        DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }

    private void getMyPackages() {
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("my_packages.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Prefixing "" turns the numeric id into the string value of txtMemId; this needs
        // DataManager to hold a non-null user.
        params.add(new BasicNameValuePair("txtMemId", "" + DataManager.getInstance().getUser().getId()));
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(this);
        // The listener is attached before execute so that the response has a handler.
        webServiceManager.setWebResponseListener(new WebResponseListener() {
            @Override
            public void onSuccess(String result) {
                MyPackage.RootObject rootObject = new Gson().fromJson(result, MyPackage.RootObject.class);
                java.util.List<MyPackage.Package> temp = rootObject.getPackages();
                List<MyPackage.Package> tempProduct = new ArrayList<>();
                List<MyPackage.Package> tempHigher = new ArrayList<>();
                List<MyPackage.Package> tempPush = new ArrayList<>();
                // If the packages field is null, nothing changes and the screen keeps its no-valid
                // text and buy buttons.
                if (temp != null) {
                    // Split packages by type: "1" product, "2" higher listing, "3" push notification
                    for (int i = 0; i < temp.size(); i++) {
                        // Each package is checked against all three type codes. For example, types
                        // ["2","3","2"] put two entries in tempHigher and one in tempPush.
                        if (temp.get(i).getPac_type().equals("1")) {
                            tempProduct.add(temp.get(i));
                        }
                        if (temp.get(i).getPac_type().equals("2")) {
                            tempHigher.add(temp.get(i));
                        }
                        if (temp.get(i).getPac_type().equals("3")) {
                            tempPush.add(temp.get(i));
                        }
                    }
                    // A non-empty list hides its "no valid" message and buy button and shows the
                    // list. An empty list leaves the placeholder and buy button as they were.
                    if (tempHigher.size() > 0) {
                        findViewById(R.id.tvNoValid2).setVisibility(View.GONE);
                        findViewById(R.id.rlBuyHigherBtn).setVisibility(View.GONE);
                        lstDataHigher.setVisibility(View.VISIBLE);
                        // The adapter gets the application context and a tag string, "listHigher"
                        // here and "pushNotifctn" below, along with the list.
                        MyPackageAdapter higherAdapter = new MyPackageAdapter(getApplicationContext(), R.layout.list_item_my_packages,
                                tempHigher, "listHigher");
                        lstDataHigher.setAdapter(higherAdapter);
                    }
                    if (tempPush.size() > 0) {
                        findViewById(R.id.tvNoValid3).setVisibility(View.GONE);
                        findViewById(R.id.rlBuyPushBtn).setVisibility(View.GONE);
                        lstDataNoti.setVisibility(View.VISIBLE);
                        MyPackageAdapter NotificationAdapter = new MyPackageAdapter(getApplicationContext(), R.layout.list_item_my_packages,
                                tempPush, "pushNotifctn");
                        lstDataNoti.setAdapter(NotificationAdapter);
                    }

                }

            }

            @Override
            public void onFailed() {
                Helper.showToast("error occured please try later..", MyPackagesActivity.this);
            }
        });
        // The request is sent only when a network is available; otherwise a no-internet dialog is
        // shown and the lists stay empty.
        if (HelperHttp.isNetworkAvailable(this)) {
            webServiceManager.execute(webServiceData);
        } else {
            DialogManager.noInternetDialog(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open info panel and restores the title; only when the panel is
        // already hidden does it leave the activity.
        if (rlInfo.getVisibility() == View.VISIBLE) {
            getPageTitle().setText(getResources().getString(R.string.my_packages));
            rlInfo.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


}
