/*
 * Shows an order's products beneath the logged-in user's profile header. onCreate wires the views,
 * builds an empty list adapter and starts two independent requests. The profile request's success
 * handler fills the header from DataManager's current user and saves that user to the session. The
 * order request's success handler swaps in a new adapter over the parsed products and fills the
 * amount and date. Clicks lead to product details, the follower and following lists, settings or
 * profile editing, and onResume refetches the profile after an edit.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.kanak.emptylayout.EmptyLayout;
import com.jalbetra.entity.OrderItemDetail;
import com.jalbetra.entity.ProductItemOrder;
import com.jalbetra.entity.Session;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.ProductListOrderAdapter;
import com.dorvevik.fragments.EditProfileFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.TutorialDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * This activity shows the logged user's profile and the products of an order
 */
public class OrderDetailActivity1 extends SlidingBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    ImageLoader imageLoader;
    DisplayImageOptions options;
    ImageView ivProfilePicture;
    TextView tvUserName, tvLocation, tvFollowerCount;
    TextView tvFollowingCount, tvLastLogin;
    RelativeLayout rlFollwer, rlFollowing;
    ListView lstData;
    ProductListOrderAdapter listadapter;
    RelativeLayout rlTut;
    ImageView ivFollwing, ivFollwer;
    ArrayList<ProductItemOrder> products;
    private EmptyLayout mEmptyLayout;
    int[] pageIndex = new int[]{1, 1, 1};
    private TextView tvAmount;
    private TextView tvDate;
    /**
     * Last parsed order detail; set only by the order request's success handler, which reads the
     * amount and date from it.
     */
    private OrderItemDetail orderItem;
    int lastItem = -1;
    /**
     * Defaults to 0 when the intent has no extras; it is the only value sent in the order request.
     */
    private int order_id = 0;
    private int adsType = 1;
    private RatingBar rbUserRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        rlFollwer = (RelativeLayout) findViewById(R.id.rlFollwer);
        rlFollowing = (RelativeLayout) findViewById(R.id.rlFollowing);
        ivFollwing = (ImageView) findViewById(R.id.ivFollwing);
        ivFollwer = (ImageView) findViewById(R.id.ivFollwer);
        rbUserRating = (RatingBar) findViewById(R.id.rbUserRating);

        rlFollwer.setOnClickListener(this);
        rlFollowing.setOnClickListener(this);
        ivFollwing.setOnClickListener(this);
        ivFollwer.setOnClickListener(this);
        // getInt also yields 0 when extras exist but lack "order_id", so a missing id still
        // produces a request for order 0.
        if (getIntent().getExtras() != null)
            order_id = getIntent().getExtras().getInt("order_id");


        lstData = (ListView) findViewById(R.id.lstData);
        // EmptyLayout switches the list area between its rows and the loading, empty or error
        // views used by showEmpty, showLoading and showError.
        mEmptyLayout = new EmptyLayout(this, lstData);
        lstData.setOnItemClickListener(this);

        ivProfilePicture = (ImageView) findViewById(R.id.ivProfilePicture);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvFollowerCount = (TextView) findViewById(R.id.tvFollwerCount);
        tvFollowingCount = (TextView) findViewById(R.id.tvFollwingCount);
        tvLastLogin = (TextView) findViewById(R.id.tvLastLoginTime);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvAmount = (TextView) findViewById(R.id.tvAmount);

        products = new ArrayList<ProductItemOrder>();
        // The list starts empty so the ListView has an adapter before any response arrives;
        // getProducts later replaces both this adapter and the products field.
        listadapter = new ProductListOrderAdapter(OrderDetailActivity1.this, R.layout.list_item_ads_profile, products, false);
        lstData.setAdapter(listadapter);

        imageLoader = ImageLoader.getInstance();
        // All three placeholders use the default profile picture, so loading, an empty URL and a
        // failed download look the same; images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile_picdefault)
                .showImageForEmptyUri(R.drawable.profile_picdefault)
                .showImageOnFail(R.drawable.profile_picdefault)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        ((TextView) findViewById(R.id.tvActionBarTitle)).setText("id- "+order_id);
        ((TextView) findViewById(R.id.tvActionBarTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        customMenu.setMenuId(5);
        ivRightIcon.setImageResource(R.drawable.setting_icon);
        ivRightIcon.setVisibility(View.VISIBLE);

        ivRightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity1.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        ivProfilePicture.setOnClickListener(this);

        // Both requests start at once and each writes to different views, so their handlers may
        // complete in either order.
        getProfileDetails();
        getProducts();

        // rlTut is the tutorial overlay supplied by the base activity; tapping it hides it and
        // records that the profile tutorial was seen, the same steps onBackPressed performs.
        rlTut = getRlTut();
        rlTut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TutorialDetails.setProfileTutShown(OrderDetailActivity1.this, true);
                rlTut.setVisibility(View.GONE);
            }
        });

        // The screen name is set here so that the app-view hit sent in onStart, which runs after
        // onCreate, is attributed to it.
        DorveVikApplication.getGaTracker().set("&cd", "Android/User Profile View");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The static flag is cleared before refetching, so one profile edit triggers exactly one
        // refresh rather than one per resume.
        if (EditProfileFragment.bIsProfileUpdated) {
            EditProfileFragment.bIsProfileUpdated = false;
            getProfileDetails();
        }
    }

    /**
     * Each state helper clears the adapter first so stale rows never show beneath the state view.
     */
    public void showEmpty() {
        listadapter.clear();
        mEmptyLayout.setEmptyMessage("no product(s) found!");
        mEmptyLayout.showEmpty();
    }

    public void showLoading() {
        listadapter.clear();
        mEmptyLayout.showLoading();
    }

    public void showError() {
        listadapter.clear();
        mEmptyLayout.showError();
    }

    /*
      Method will be used to get profile details
     */
    private void getProfileDetails() {

        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("view_profile.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The logged-in user's member id is the only parameter; the response is handed to
        // ParseManager rather than read here.
        params.add(new BasicNameValuePair("txtMemId", "" + DataManager.getInstance().getUser().getId()));
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(this);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String response) {
                ParseManager.parseProfileDetails(response);
                // setData reads every value from DataManager's user, not from the response string.
                setData();
            }

            @Override
            public void onFailed() {
                // A failed profile request only shows a toast; the header keeps whatever it showed
                // before.
                Helper.showToast("error occured please try later..", OrderDetailActivity1.this);
            }
        });
        // Without a network the request is never sent and a dialog is shown instead, so neither
        // handler runs.
        if (HelperHttp.isNetworkAvailable(this)) {
            webServiceManager.execute(webServiceData);
        } else {
            DialogManager.noInternetDialog(this);
        }
    }

    public void getProducts() {

        JSONObject reqobj = new JSONObject();
        try {
            // The body is a JSON object such as {"order_id":42}, sent as the data of a POST with
            // an empty parameter list.
            reqobj.put("order_id", order_id);

        } catch (Exception e) {
            e.printStackTrace();
        }

        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("order_detail.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setData(reqobj.toString());
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(this);
        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String response) {
                orderItem = ParseManager.parseOrderItemDetail(response);
                products = orderItem.getProducts();
                // When the parsed list is null or empty nothing changes: the amount and date stay
                // as they were and showEmpty is not called.
                if (products != null && products.size() > 0) {
                    listadapter = new ProductListOrderAdapter(OrderDetailActivity1.this, R.layout.list_item_ads_profile, products, false);
                    lstData.setAdapter(listadapter);

                    // This runs after setAdapter so the height is computed from the new rows.
                    Helper.setListViewHeightBasedOnChildren(lstData);
                    // The amount gets a literal "R" prefix, so a net amount of 150.00 shows as
                    // "R150.00".
                    tvAmount.setText("R" + orderItem.getOrd_net_amount());
                    tvDate.setText(orderItem.getOrd_transaction_date());
                }

            }

            @Override
            public void onFailed() {
                // Unlike a profile failure, an order failure clears the rows and shows the error
                // view.
                showError();
            }
        });
        if (HelperHttp.isNetworkAvailable(this)) {
            webServiceManager.execute(webServiceData);
        } else {
            DialogManager.noInternetDialog(this);
        }
    }

    private void setData() {

        tvUserName.setText("" + DataManager.getInstance().getUser().getMemberName());
        // An empty or null country hides the location text but keeps its space, because INVISIBLE
        // is used rather than GONE.
        if (!TextUtils.isEmpty(DataManager.getInstance().getUser().getCountry()))
            tvLocation.setText("" + DataManager.getInstance().getUser().getCountry());
        else
            tvLocation.setVisibility(View.INVISIBLE);
        tvLastLogin.setText(Helper.showDate("" + DataManager.getInstance().getUser().getLastLogin()).toLowerCase(Locale.getDefault()));
        tvFollowerCount.setText("" + DataManager.getInstance().getUser().getFollowerCount());
        tvFollowingCount.setText("" + DataManager.getInstance().getUser().getFollowingCount());

        // A zero count disables the matching row; any non-zero count re-enables it, which matters
        // when setData runs again after onResume.
        if (DataManager.getInstance().getUser().getFollowerCount() == 0)
            rlFollwer.setEnabled(false);
        else
            rlFollwer.setEnabled(true);
        if (DataManager.getInstance().getUser().getFollowingCount() == 0)
            rlFollowing.setEnabled(false);
        else
            rlFollowing.setEnabled(true);

        rbUserRating.setRating(Float.valueOf(DataManager.getInstance().getUser().getAverageRating()));
        Session.save(DataManager.getInstance().getUser(), OrderDetailActivity1.this);

        imageLoader.displayImage(DataManager.getInstance().getUser().getProfileImageUrl(),
                ivProfilePicture, options);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The current adapter is stored in DataManager for ProductDetailsActivity, and the product
        // id is passed as a string along with the row position under request code 200.
        DataManager.getInstance().setproductListAdapterDetail(listadapter);
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        intent.putExtra("product_id", "" + listadapter.getItem(position).getProd_id());
        intent.putExtra("product_position", position);
        startActivityForResult(intent, 200);
    }

    /**
     * Scans DataManager's product list, not this screen's adapter, and returns the first index
     * whose id matches, or -1; with ids 7, 3, 9, id 3 gives 1 and id 5 gives -1.
     */
    public int getPosition(int id) {
        int position = -1;
        for (int i = 0; i < DataManager.getInstance().getProducts().size(); i++) {
            if (DataManager.getInstance().getProducts().get(i).getId() == id) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rlFollwer || v == ivFollwer) {


            // Go to Follower
            Intent intent = new Intent(this, FollowingActivity.class);
            // userType 1 opens the follower list and 2 the following list; both use request code
            // 601.
            intent.putExtra("userType", 1);
            startActivityForResult(intent, 601);

        } else if (v == rlFollowing || v == ivFollwing) {

            // Go to Following
            Intent intent = new Intent(this, FollowingActivity.class);
            intent.putExtra("userType", 2);
            startActivityForResult(intent, 601);

        } else if (v == ivRightIcon) {

            // handled by its own listener
        } else if (v == ivProfilePicture) {
            //edit profile page
            Intent intent = new Intent(this, EditProfileActivity.class);
            // Profile editing uses request code 500; the header is refreshed in onResume when
            // EditProfileFragment's flag is set.
            startActivityForResult(intent, 500);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only dismisses a visible tutorial overlay and marks it shown; a
        // later press reaches the base behavior.
        if (rlTut.getVisibility() == View.VISIBLE) {
            rlTut.setVisibility(View.GONE);
            TutorialDetails.setProfileTutShown(OrderDetailActivity1.this, true);
        } else
            super.onBackPressed();
    }
}
