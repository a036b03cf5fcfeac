/*
 * Shows a paged grid of products matching the search filter held in the DataManager singleton, and
 * lets the user register an email for alerts. onCreate clears the shared result list and requests
 * page 1. Each successful response appends to that shared list, which the adapter displays, and a
 * full page of 10 arms the loading flag so the adapter's load-more callback can fetch the next
 * page. Tapping a product registers this screen's adapter in DataManager and opens the details
 * screen; a returned id that is no longer in the list triggers a reload from page 1. A back press
 * restores the previously registered adapter and returns RESULT_OK when data changed.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.Filter;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.ProductListAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FilterResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, LoadMoreListener {

    GridView gridView;
    RelativeLayout rlNoRecord;
    ProductListAdapter adapter;

    int childCount = 0;
    Filter filter;
    /**
     * Size of the last parsed page; a value of 10 (the requested page_size) means another page may
     * exist.
     */
    private int resultItemCount = 0;
    /**
     * Footer-style view inflated without a parent whose button, spinner and label are toggled to
     * match the paging state.
     */
    View vwLoadingView;
    ProgressBar progressBar;
    TextView tvLoading;
    ImageView btnLoadMore;
    /**
     * One-based page index sent as page_index; onLoadMore increments it and a reload resets it to
     * 1.
     */
    private int currentPage = 1;
    /**
     * Gate for paging: true only after a full page arrives, and cleared before the next request so
     * only one request is made per page.
     */
    boolean loading = false;
    int currentCount;
    /**
     * Set once the details screen reports a change; makes a back press return RESULT_OK instead of
     * the default result.
     */
    boolean isDataChanged = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_filter_result);
        gridView = (GridView) findViewById(R.id.gridView1);
        gridView.setOnItemClickListener(this);

        rlNoRecord = (RelativeLayout) findViewById(R.id.rl_no_records);
        rlNoRecord.setVisibility(View.GONE);

        ImageView ivSendAlert = (ImageView) findViewById(R.id.ivSendAlert);
        ivSendAlert.setOnClickListener(this);

        vwLoadingView = getLayoutInflater().inflate(R.layout.loading_view, null);
        btnLoadMore = (ImageView) vwLoadingView.findViewById(R.id.btnLoadMore);
        progressBar = (ProgressBar) vwLoadingView.findViewById(R.id.item_image);
        tvLoading = (TextView) vwLoadingView.findViewById(R.id.item_label);
        // The filter must be read before getFilterProducts, because every request parameter comes
        // from it.
        filter = DataManager.getInstance().getFilter();

        getRightMenu().setVisibility(View.INVISIBLE);
        getLeftMenu().setVisibility(View.INVISIBLE);
        getPageTitle().setText("filter results");
        getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));

        // Clears results left by an earlier screen so the first page starts from an empty list
        // instead of appending to old items.
        DataManager.getInstance().setFilterResults(null);

        getFilterProducts();

        getLeftMenu().setVisibility(View.VISIBLE);
        getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
        getLeftMenu().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FilterResultActivity.this.finish();
            }
        });

        // Sets the screen name on the tracker; onStart then sends the view hit under this name.
        DorveVikApplication.getGaTracker().set("&cd", "Android/Filtered Results View");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so a view hit is sent on every return to
        // this screen, not only on creation.
        DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }

    /**
     * Requests page currentPage, 10 items per page, from search_products.php using every field of
     * the current filter; the listener handles the reply asynchronously and decides whether more
     * pages remain.
     */
    public void getFilterProducts() {
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("search_products.php");

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("txtMainCatId", filter.getCategoryId()));
        list.add(new BasicNameValuePair("txtCatId", filter.getSubCategoryId()));
        list.add(new BasicNameValuePair("txtSortBy", filter.getSortId()));
        list.add(new BasicNameValuePair("txtDist", filter.getDistance()));
        list.add(new BasicNameValuePair("txtLat", filter.getLatitude()));
        list.add(new BasicNameValuePair("txtLong", filter.getLongitude()));
        list.add(new BasicNameValuePair("txtMinPrice", filter.getMinPrice()));
        list.add(new BasicNameValuePair("txtMaxPrice", filter.getMaxPrice()));
        list.add(new BasicNameValuePair("txtMemId", filter.getMemberId()));
        list.add(new BasicNameValuePair("txtIsNew", String.valueOf(filter.getIsNew())));
        list.add(new BasicNameValuePair("txtIsPreLoved", String.valueOf(filter.getIsPreLoved())));
        list.add(new BasicNameValuePair("page_index", "" + currentPage));
        list.add(new BasicNameValuePair("page_size", "10"));
        // Concatenating with "" sends a null field as the text null rather than leaving the
        // parameter out.
        list.add(new BasicNameValuePair("txtKeyword", "" + filter.getTxtKeyword()));
        list.add(new BasicNameValuePair("txtcityName", "" + filter.getCity()));
        list.add(new BasicNameValuePair("txtsuburb", "" + filter.getSuburb()));

        webServiceData.setParams(list);
        WebServiceManager webServiceManager = new WebServiceManager(this);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String strResponse) {
                // On page 1, the old items are cleared so that a reload replaces the list instead
                // of adding to it.
                if (currentPage == 1 && DataManager.getInstance().getFilterResults() != null)
                    DataManager.getInstance().getFilterResults().clear();
                ArrayList<ProductItem> productItems = null;
                // Later pages reuse the shared list, so page 2 adds items 11 to 20 after the first
                // 10.
                if (DataManager.getInstance().getFilterResults() == null)
                    productItems = new ArrayList<ProductItem>();
                else
                    productItems = DataManager.getInstance().getFilterResults();
                ArrayList<ProductItem> temp = ParseManager.parseProductItemList(strResponse);
                resultItemCount = 0;
                // A null parse leaves the list untouched, while an empty list only sets the count
                // to 0; neither case stores anything.
                if (temp != null) {
                    if (!temp.isEmpty()) {
                        resultItemCount = temp.size();
                        productItems.addAll(temp);
                        DataManager.getInstance().setFilterResults(productItems);
                    } else {
                        resultItemCount = 0;
                    }
                }
                if (temp != null) {
                    // The adapter is built once and bound to the shared list; later pages and
                    // page-1 reloads modify that same list, so a notify is enough.
                    if (adapter == null) {
                        adapter = new ProductListAdapter(FilterResultActivity.this, R.layout.grid_item_category_detail,
                                DataManager.getInstance().getFilterResults(), true, 0);
                        adapter.setLoadMoreListener(FilterResultActivity.this);
                        gridView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The no-records view appears only when page 1 parses to null; an empty page 1
                    // does not show it.
                    if (currentPage == 1)
                        rlNoRecord.setVisibility(View.VISIBLE);
                }

                // Exactly 10 items arms the next page and shows the load-more button; fewer, for
                // example 7, ends paging and hides the whole loading view.
                if (resultItemCount == 10) {
                    loading = true;
                    if (adapter != null)
                        adapter.setLoadMoreEnabled(true);
                    btnLoadMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                    vwLoadingView.setVisibility(View.VISIBLE);
                } else {
                    loading = false;
                    if (adapter != null)
                        adapter.setLoadMoreEnabled(false);
                    vwLoadingView.setVisibility(View.GONE);
                    btnLoadMore.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed() {
                // The loading flag is left unchanged, so after a failed next-page request
                // onLoadMore does not request again.
                Helper.showToast("error occured please try later..", FilterResultActivity.this);
            }
        });

        // When offline, only the dialog is shown; no request is made and the listener never runs.
        if (HelperHttp.isNetworkAvailable(this))
            webServiceManager.execute(webServiceData);
        else
            DialogManager.noInternetDialog(this);
    }

    @Override
    public void onClick(View v) {
        // Only the send-alert icon is handled; the typed text must match Patterns.EMAIL_ADDRESS
        // before any request is sent.
        if (v.getId() == R.id.ivSendAlert) {
            EditText editText = (EditText) findViewById(R.id.edtEmail);
            String strEmail = editText.getText().toString();
            if (Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
                // send request to get alert
                sendAlert(strEmail);
            } else {
                Toast.makeText(this, "please enter valid email!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the email to set_alert.php; a JSON reply with a nonzero status counts as success and
     * closes this screen.
     */
    private void sendAlert(String strEmail) {
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("set_alert.php");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("txtAlerEmail", strEmail));
        webServiceData.setParams(list);
        WebServiceManager webServiceManager = new WebServiceManager(this);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String strResponse) {

                if (!TextUtils.isEmpty(strResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResponse);
                        // optInt defaults to 0, so a missing or non-numeric status is treated as
                        // failure, and the server's msg is shown when present.
                        int status = jsonObject.optInt("status", 0);
                        if (status != 0) {
                            Helper.showToast("email registered successfully for alert.", FilterResultActivity.this);
                            FilterResultActivity.this.finish();
                        } else {
                            Helper.showToast(jsonObject.optString("msg", "Error in set alert."),
                                    FilterResultActivity.this);
                        }
                    } catch (Exception e) {
                        Helper.showToast("Error in set alert.", FilterResultActivity.this);
                    }
                } else {
                    Helper.showToast("Error in get data, please try later.", FilterResultActivity.this);
                }
            }

            @Override
            public void onFailed() {
                Helper.showToast("error occured please try later..", FilterResultActivity.this);
            }
        });

        if (HelperHttp.isNetworkAvailable(this))
            webServiceManager.execute(webServiceData);
        else
            DialogManager.noInternetDialog(this);
    }

    /**
     * Saves any adapter already registered in DataManager as the temporary one, so onBackPressed
     * can put it back. It then registers this screen's adapter and opens details with request code
     * 200.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View parent, int position, long row) {

        if (DataManager.getInstance().getProductListAdapter() != null)
            DataManager.getInstance().setTempProductListAdapter(DataManager.getInstance().getProductListAdapter());
        DataManager.getInstance().setproductListAdapter(adapter);
        Intent myIntent = new Intent(this, ProductDetailsActivity.class);
        myIntent.putExtra("product_id", "" + adapter.getItem(position).getId());
        myIntent.putExtra("product_position", position);
        myIntent.putExtra("adsType", 1);
        startActivityForResult(myIntent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    // The id arrives as a string; Integer.parseInt throws if it is not numeric. A
                    // result of -1 means the product is gone, so paging is reset and the list is
                    // refetched from page 1.
                    if (data.hasExtra("id")) {
                        int likeId = getPosition(Integer.parseInt(data.getStringExtra("id")));
                        if (likeId == -1) {
                            loading = false;
                            currentPage = 1;
                            vwLoadingView.setVisibility(View.GONE);
                            isDataChanged = true;
                            getFilterProducts();
                        } else {
                            isDataChanged = true;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Linear search of the shared results by product id; returns the first matching index or -1.
     * It needs the result list to be non-null.
     */
    public int getPosition(int likeId) {
        int position = -1;
        for (int i = 0; i < DataManager.getInstance().getFilterResults().size(); i++) {
            if (DataManager.getInstance().getFilterResults().get(i).getId() == likeId) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onLoadMore() {
        // The flag is cleared before the request so that repeated callbacks while a page is
        // loading cannot request the same page twice; the spinner replaces the button meanwhile.
        if (loading) {
            loading = false;
            currentPage++;
            btnLoadMore.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            tvLoading.setVisibility(View.VISIBLE);
            vwLoadingView.setVisibility(View.VISIBLE);
            getFilterProducts();
        } else {
            // No further page is expected, so the loading view is hidden instead.
            vwLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Drops the shared results and restores the adapter saved in onItemClick, so the earlier
        // screen gets its own adapter back.
        DataManager.getInstance().setFilterResults(null);
        if (DataManager.getInstance().getTempProductListAdapter() != null) {
            DataManager.getInstance().setproductListAdapter(DataManager.getInstance().getTempProductListAdapter());
            DataManager.getInstance().setTempProductListAdapter(null);
        }
        if (!isDataChanged)
            super.onBackPressed();
        else {
            setResult(RESULT_OK);
            finish();
        }

    }
}
