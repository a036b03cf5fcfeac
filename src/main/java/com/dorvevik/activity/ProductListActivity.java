/*
 * Shows a product grid for one sub-category, or a "hot list" when the IsHotList extra is true,
 * with a swipeable pager of featured products above it. onCreate wires the views and starts two
 * requests: getproductListing fills the grid ten items per page, and getFeatureProducts fills the
 * pager. Non-hot-list products build up in the DataManager singleton, which the detail screen also
 * reads through the stored adapter; hot-list products build up in a local list. Each response sets
 * the paging fields that the load-more button reads, and the pager listener and showAnimation
 * share the pager position. Results returned from the detail and filter screens reload the grid
 * from page 1.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.ProductItem;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.ProductListAdapter;
import com.dorvevik.adapter.TopProductsAdapter;
import com.dorvevik.widget.CustomViewPager;
import com.dorvevik.widget.ExpandableHeightGridView;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.TutorialDetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Number of featured pages, set from the pager adapter's count in getFeatureProducts; it stays
     * 0 until that response arrives, so the arrows treat the pager as empty before then.
     */
    int childCount = 0;
    CustomViewPager viewPager;
    HomeActivity.AnimationRunnable animationRunnable;
    RelativeLayout vwNavigationView;
    ImageView ivNext, ivPrevious, ivDownArrow, btnLoadMore;
    ExpandableHeightGridView gridView;
    ProgressBar progressBar;
    TextView tvLoading;
    View vwLoadingView;
    TopProductsAdapter topCategoriesAdapter;
    ProductListAdapter adapter;
    RelativeLayout rlTut;
    /**
     * resultItemCount is the size of the last non-empty page parsed, and currentPage is the page
     * the load-more button asks for next; both are compared against the page size of 10 sent in
     * getproductListing.
     */
    private int resultItemCount = 0, currentPage = 1;
    /**
     * loading is true only while a full page was last received, which means another page may
     * exist; the load-more click clears it before requesting, so repeated taps cannot request the
     * same page twice.
     */
    boolean loading = false, boolIsHotList;
    /**
     * Request code for ProductDetailsActivity; onActivityResult reloads page 1 whenever this code
     * comes back, whatever the result code.
     */
    public final static int CommentRequest = 200;
    ScrollView scrollView;
    /**
     * Hot-list products held locally instead of in DataManager; cleared on a page-1 response and
     * appended to on later pages.
     */
    ArrayList<ProductItem> HotlistProducts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_listing);

        // Defaults to false, so the screen runs in sub-category mode unless the caller sets the
        // flag.
        boolIsHotList = getIntent().getBooleanExtra("IsHotList", false);

        HotlistProducts = new ArrayList<ProductItem>();

        viewPager = (CustomViewPager) findViewById(R.id.vpHome);
        // Keeps currentCount in step with swipes so that showAnimation steps from the page the
        // user actually sees, and shows or hides the arrows at either end.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                currentCount = position;
                // With childCount 3, selecting position 2 hides the next arrow; selecting position
                // 0 hides the previous arrow.
                if (position >= (childCount - 1)) {
                    ivNext.setVisibility(View.GONE);

                    ivPrevious.setVisibility(View.VISIBLE);

                }
                if (position <= 0) {
                    ivNext.setVisibility(View.VISIBLE);

                    ivPrevious.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        gridView = (ExpandableHeightGridView) findViewById(R.id.gridView1);
        // Expanded mode lets the grid grow to its full height inside the outer ScrollView, so the
        // pager and grid scroll together.
        gridView.setExpanded(true);
        gridView.setOnItemClickListener(this);

        vwNavigationView = (RelativeLayout) findViewById(R.id.vwNavigationView);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        ivPrevious = (ImageView) findViewById(R.id.ivPreview);

        // Navigation and the down arrow stay hidden until getFeatureProducts gets a non-empty
        // list.
        vwNavigationView.setVisibility(View.GONE);

        ivNext.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);

        ivDownArrow = (ImageView) findViewById(R.id.ivDownArrow);
        ivDownArrow.setOnClickListener(this);

        ivDownArrow.setVisibility(View.GONE);

        vwLoadingView = findViewById(R.id.vwLoadingView);
        btnLoadMore = (ImageView) findViewById(R.id.btnLoadMore);

        progressBar = (ProgressBar) findViewById(R.id.item_image);
        tvLoading = (TextView) findViewById(R.id.item_label);

        btnLoadMore.setOnClickListener(this);
        // The filter button exists only in sub-category mode, because the filter screen needs the
        // category extras.
        if (!boolIsHotList) {
            getRightMenu().setVisibility(View.VISIBLE);
            getRightMenu().setImageResource(R.drawable.filter_icon);

            getRightMenu().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ProductListActivity.this, FilterActivity.class);
                    intent.putExtra("sub_cat_data", getIntent().getExtras().getInt("sub_cat_data"));
                    intent.putExtra("cat_data", getIntent().getExtras().getInt("cat_data"));
                    // Request code 400 is handled in onActivityResult by reloading page 1 with the
                    // new filter.
                    startActivityForResult(intent, 400);
                }
            });
        }
        getLeftMenu().setVisibility(View.VISIBLE);
        getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
        // Back in the action bar clears the same shared DataManager state as onBackPressed before
        // finishing, so the next screen does not see this list's products or adapter.
        getLeftMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManager.getInstance().setproductListAdapter(null);
                DataManager.getInstance().setProducts(null);
                DataManager.getInstance().setFeatureCategory(null);
                finish();
            }
        });

        // Starts with no shared products, so the first response fills a new list instead of
        // appending to one left by an earlier screen.
        DataManager.getInstance().setProducts(null);

        scrollView = (ScrollView) findViewById(R.id.scrollView1);

        // sub_cat_data is an index into the shared sub-category list; getInt returns 0 when the
        // extra is absent, so the first sub-category's name would be used.
        if (DataManager.getInstance().getSubCategories() != null) {
            getPageTitle().setText(
                    ""
                            + DataManager.getInstance()
                            .getSubCategories()
                            .get(getIntent().getExtras()
                                    .getInt("sub_cat_data"))
                            .getName());

        }
        // In hot-list mode this overrides any sub-category title set above.
        if (boolIsHotList) {
            getPageTitle().setText("hot list");
        }
        getRlActionBar().setBackgroundColor(
                getResources().getColor(R.color.action_bar_color));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;

        // The pager height is a fixed ratio of screen width; on a 1080-pixel-wide screen this is
        // (int)(0.616363*1080) = 665 pixels. The tutorial layout below repeats the same formula.
        int viewPagerHeight = (int) (0.616363 * screenWidth);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, viewPagerHeight));
        // Both requests start only when a network is available; otherwise the screen stays empty
        // behind the no-internet dialog.
        if (HelperHttp.isNetworkAvailable(this)) {
            getproductListing(1);
            getFeatureProducts();
        } else {
            DialogManager.noInternetDialog(this);
        }

        rlTut = getRlTut();
        // Tapping the tutorial overlay records it as shown, so the page-1 response will not show
        // it again.
        rlTut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TutorialDetails.setProductListTutShown(ProductListActivity.this,
                        true);
                rlTut.setVisibility(View.GONE);
            }
        });
        // Sets the screen name on the shared tracker, so the app-view hit sent in onStart carries
        // it.
        DorveVikApplication.getGaTracker().set("&cd", "Android/Product Listing View");
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Sends one app-view hit each time the activity becomes visible, including returns from
        // detail or filter screens.
        DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }

    @Override
    public void onClick(View v) {
        if (v == ivNext) {
            showAnimation(true);
        } else if (v == ivPrevious) {
            showAnimation(false);
        } else if (v == btnLoadMore) {
            Log.d("btnLoadMore ", "currentPage: " + currentPage);

            // The button works only after a full page has arrived; incrementing currentPage before
            // the call means page 2 is requested after the first load.
            if (loading) {
                loading = false;
                currentPage++;
                btnLoadMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                tvLoading.setVisibility(View.VISIBLE);
                vwLoadingView.setVisibility(View.VISIBLE);
                getproductListing(currentPage);

            } else {
                // When no further page is expected, a tap just hides the footer.
                vwLoadingView.setVisibility(View.GONE);
            }

        } else if (v == ivDownArrow) {
            // The tag acts as a toggle: with no tag, the first tap scrolls down to the arrow's
            // position and sets "1", and the next tap scrolls back to the top and clears it.
            if (ivDownArrow.getTag() == null) {
                // Posting runs the scroll on a later pass of the UI thread, after pending layout,
                // so getTop and fullScroll work on current positions.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, ivDownArrow.getTop());
                    }
                });

                ivDownArrow.setTag("1");
            } else {
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });

                ivDownArrow.setTag(null);
            }
        }

    }

    /**
     * Current pager page, written by onPageSelected and by showAnimation; it can move one step
     * beyond the valid range, because showAnimation changes it before checking bounds.
     */
    int currentCount;

    /**
     * true moves to the next featured page and false to the previous one. With childCount 3
     * starting at 0, two calls with true select pages 1 then 2 and hide the next arrow on the
     * second call.
     */
    public void showAnimation(boolean direction) {

        if (direction) {
            currentCount++;

            // The bound check avoids setting an index past the last page; the arrow hiding below
            // is what normally stops further taps.
            if (currentCount < childCount)
                viewPager.setCurrentItem(currentCount, true);

            ivPrevious.setVisibility(View.VISIBLE);

            if (currentCount >= (childCount - 1))
                ivNext.setVisibility(View.GONE);
        } else {
            currentCount--;
            if (currentCount >= 0)
                viewPager.setCurrentItem(currentCount, true);
            ivNext.setVisibility(View.VISIBLE);

            if (currentCount <= 0)
                ivPrevious.setVisibility(View.GONE);
        }

    }

    /**
     * Requests one page of ten products. In hot-list mode only the hot-list flag and paging are
     * sent; otherwise the sub-category id and the current user's id are sent as well. No
     * parameters are added when the intent has no extras.
     */
    private void getproductListing(final int pageIndex) {
        // currentCount is used by showAnimation for the pager position; onSuccess reads the
        // requested page from pageIndex.

        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("product_listing.php");

        List<NameValuePair> param = new ArrayList<NameValuePair>();

        if (getIntent().getExtras() != null) {
            if (boolIsHotList) {
                param.add(new BasicNameValuePair("isHotlist", "1"));
                param.add(new BasicNameValuePair("page_index", pageIndex + ""));
                param.add(new BasicNameValuePair("page_size", "10"));
            } else {
                // The category id is looked up by the same sub_cat_data index used for the title,
                // so the shared sub-category list must still be populated.
                param.add(new BasicNameValuePair("txtCatId", ""
                        + DataManager
                        .getInstance()
                        .getSubCategories()
                        .get(getIntent().getExtras()
                                .getInt("sub_cat_data")).getId()));

                param.add(new BasicNameValuePair("txtMemId", ""
                        + DataManager.getInstance().getUser().getId()));
                param.add(new BasicNameValuePair("page_index", pageIndex + ""));
                param.add(new BasicNameValuePair("page_size", "10"));
            }
        }

        webServiceData.setParams(param);

        WebServiceManager webServiceManager = new WebServiceManager(
                ProductListActivity.this);

        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String jsonString) {

                // pageIndex holds the page index passed to getproductListing, so 1 marks a
                // first-page load; only then is the shared product list reset and the tutorial
                // offered.
                if (pageIndex == 1&&!boolIsHotList) {

                    // A fresh first page replaces the shared list instead of appending to it,
                    // which matters when a filter or detail result triggers a reload.
                    DataManager.getInstance().setProducts(null);

                    if (!TutorialDetails.isProductListTutShown(ProductListActivity.this)&&!boolIsHotList) {

                        getIvTut1().setImageResource(
                                R.drawable.listing_click_filter);
                        getIvTut2().setImageResource(
                                R.drawable.listing_click_viewdetail);
                        rlTut.setVisibility(View.VISIBLE);
                        getIvTut1().setVisibility(View.VISIBLE);
                        getIvTut2().setVisibility(View.VISIBLE);
                        getIvTut3().setVisibility(View.GONE);

                        // Position the tutorial overlays once the pager has been laid out
                        ViewTreeObserver vto = viewPager.getViewTreeObserver();
                        // Measured widths are zero until layout has run, so the overlay images are
                        // placed in a global-layout callback.
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @SuppressLint("NewApi")
                            @Override
                            public void onGlobalLayout() {
                                // The listener is removed on its first call so that the overlays
                                // are positioned once and later layouts do not move them again.
                                viewPager.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);

                                DisplayMetrics displayMetrics = getResources()
                                        .getDisplayMetrics();
                                int screenWidth = displayMetrics.widthPixels;

                                int viewPagerHeight = (int) (0.616363 * screenWidth);

                                // setX and setY exist only from API 11, so older devices get the
                                // same positions through RelativeLayout margins instead.
                                if (Build.VERSION.SDK_INT >= 11) {
                                    getIvTut1()
                                            .setY((getResources()
                                                    .getDimension(R.dimen.action_bar_height)) / 3);
                                    // Right-aligns the first overlay: on a 1080-pixel screen with
                                    // a 200-pixel image, x = 880.
                                    getIvTut1().setX(
                                            screenWidth
                                                    - getIvTut1()
                                                    .getMeasuredWidth());
                                    // The second overlay sits below the pager and action bar, plus
                                    // one tenth of the width; with width 1080 and pager height
                                    // 665, y = 665 + action bar height + 108, and x = 810 minus
                                    // its own width.
                                    getIvTut2()
                                            .setY((float) (viewPagerHeight
                                                    + getResources()
                                                    .getDimension(
                                                            R.dimen.action_bar_height)
                                                    + screenWidth * .1));
                                    getIvTut2()
                                            .setX((float) (screenWidth * .75)
                                                    - getIvTut2()
                                                    .getMeasuredWidth());
                                } else {
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.leftMargin = screenWidth
                                            - getIvTut1().getMeasuredWidth();
                                    params.topMargin = (int) (getResources()
                                            .getDimension(R.dimen.action_bar_height) / 3);
                                    getIvTut1().setLayoutParams(params);
                                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params1.leftMargin = (int) ((screenWidth * .75) - getIvTut2()
                                            .getMeasuredWidth());
                                    params1.topMargin = (int) (viewPagerHeight
                                            + getResources()
                                            .getDimension(
                                                    R.dimen.action_bar_height) + screenWidth * .1);
                                    getIvTut2().setLayoutParams(params1);
                                }

                            }
                        });

                    }
                }

                ArrayList<ProductItem> tempArrayList;
                // Sub-category pages append to the shared list so that later pages extend earlier
                // ones; hot-list pages start from an empty list each time and are merged into
                // HotlistProducts below.
                if (DataManager.getInstance().getProducts() != null && !boolIsHotList)
                    tempArrayList = DataManager.getInstance().getProducts();
                else
                    tempArrayList = new ArrayList<ProductItem>();

                ArrayList<ProductItem> clientsResultList = ParseManager
                        .parseProductItemList(jsonString);
                // A null parse result leaves resultItemCount at its previous value, while an empty
                // list sets it to 0 and stops paging.
                if (clientsResultList != null) {
                    if (!clientsResultList.isEmpty()) {
                        resultItemCount = clientsResultList.size();
                        tempArrayList.addAll(clientsResultList);
                        if(!boolIsHotList){
                            DataManager.getInstance().setProducts(tempArrayList);
                        }
                        else{
                            // A page-1 hot-list response clears earlier results so that a reload
                            // does not duplicate items.
                            if(pageIndex ==1){
                                HotlistProducts.clear();
                            }
                            HotlistProducts.addAll(tempArrayList);
                        }
                    } else
                        resultItemCount = 0;
                }
                if (clientsResultList != null) {

                    if(!boolIsHotList){
                        // A new adapter is built on each response over the whole accumulated list,
                        // which keeps the grid in step with DataManager or HotlistProducts.
                        adapter = new ProductListAdapter(ProductListActivity.this, R.layout.grid_item_category_detail,
                                DataManager.getInstance().getProducts(), true, 0);
                    }else{
                        adapter = new ProductListAdapter(ProductListActivity.this, R.layout.grid_item_category_detail,
                                HotlistProducts, true, 0);
                    }

                    gridView.setAdapter(adapter);
                    // Only a first-page load scrolls back to the top; later pages keep the user's
                    // position.
                    if (pageIndex == 1)
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });

                } else {
                    // The "not found" dialog, which closes the screen, appears only while the
                    // current page is 1, so a failed parse on a later page leaves the existing
                    // list in place.
                    if (currentPage == 1) {
                        DialogManager.showCustomDialog(
                                "error",
                                "no product found(s)",
                                ProductListActivity.this,
                                new DialogManager.DialogStateListener() {
                                    @Override
                                    public void onClick(int buttonId) {
                                        finish();
                                    }
                                });
                    }

                }
                // A full page means more results may follow
                if (resultItemCount == 10) {
                    // A full page of 10 shows the load-more button with the spinner hidden; for
                    // example, 10 items on page 1 show the button, and 4 items on page 2 then hide
                    // the whole footer.
                    loading = true;
                    btnLoadMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                    vwLoadingView.setVisibility(View.VISIBLE);
                } else {
                    loading = false;
                    vwLoadingView.setVisibility(View.GONE);
                    btnLoadMore.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailed() {
                // Clearing loading after a failure disables the load-more button until a later
                // full page arrives.
                loading = false;
                Helper.showToast(
                        "error occured please try later..",
                        ProductListActivity.this);
                vwLoadingView.setVisibility(View.GONE);
            }
        });

        if (HelperHttp.isNetworkAvailable(this)) {
            webServiceManager.execute(webServiceData);
        } else {
            DialogManager.noInternetDialog(this);
        }

    }

    /**
     * Loads the featured products for the pager. In sub-category mode the parsed list is stored in
     * DataManager and shared; in hot-list mode it is kept only in the adapter. Both branches show
     * or hide the navigation the same way.
     */
    public void getFeatureProducts() {
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("feature_products.php");

        List<NameValuePair> param = new ArrayList<NameValuePair>();
        if(boolIsHotList){
            param.add(new BasicNameValuePair("isHotlist", "1"));
        }else{
            param.add(new BasicNameValuePair("txtCatId", ""
                    + DataManager
                    .getInstance()
                    .getSubCategories()
                    .get(getIntent().getExtras()
                            .getInt("sub_cat_data")).getId()));
        }


        webServiceData.setParams(param);

        WebServiceManager webServiceManager = new WebServiceManager(
                ProductListActivity.this);

        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String jsonString) {

                ArrayList<ProductItem> categoryResultList;

                if (!boolIsHotList) {
                    DataManager.getInstance().setFeatureCategory(
                            ParseManager
                                    .parseFeatureProductItemList(jsonString));
                    // A null result hides the pager itself, while an empty list keeps the pager
                    // but hides its navigation and the down arrow.
                    if (DataManager.getInstance().getFeatureCategory() != null) {
                        if (!DataManager.getInstance().getFeatureCategory().isEmpty()) {
                            topCategoriesAdapter = new TopProductsAdapter(ProductListActivity.this,DataManager.getInstance()
                                    .getFeatureCategory(), 1);
                            viewPager.setAdapter(topCategoriesAdapter);
                            vwNavigationView.setVisibility(View.VISIBLE);
                            ivDownArrow.setVisibility(View.VISIBLE);

                            // One featured page needs no next arrow; the previous arrow always
                            // starts hidden because the pager opens at page 0.
                            if (topCategoriesAdapter.getCount() > 1)
                                ivNext.setVisibility(View.VISIBLE);
                            else
                                ivNext.setVisibility(View.GONE);

                            // Setting childCount here gives onPageSelected and showAnimation their
                            // upper bound.
                            childCount = topCategoriesAdapter.getCount();
                            ivPrevious.setVisibility(View.GONE);
                        } else {
                            vwNavigationView.setVisibility(View.GONE);
                            ivDownArrow.setVisibility(View.GONE);
                        }
                    } else {
                        viewPager.setVisibility(View.GONE);
                        vwNavigationView.setVisibility(View.GONE);
                        ivDownArrow.setVisibility(View.GONE);
                    }
                } else {
                    categoryResultList = ParseManager
                            .parseFeatureProductItemList(jsonString);
                    if (categoryResultList != null) {
                        if (!categoryResultList.isEmpty()) {
                            topCategoriesAdapter = new TopProductsAdapter(ProductListActivity.this,categoryResultList, 1);
                            viewPager.setAdapter(topCategoriesAdapter);
                            vwNavigationView.setVisibility(View.VISIBLE);
                            ivDownArrow.setVisibility(View.VISIBLE);
                            if (topCategoriesAdapter.getCount() > 1)
                                ivNext.setVisibility(View.VISIBLE);
                            else
                                ivNext.setVisibility(View.GONE);
                            childCount = topCategoriesAdapter.getCount();
                            ivPrevious.setVisibility(View.GONE);
                        } else {
                            vwNavigationView.setVisibility(View.GONE);
                            ivDownArrow.setVisibility(View.GONE);
                        }
                    } else {
                        viewPager.setVisibility(View.GONE);
                        vwNavigationView.setVisibility(View.GONE);
                        ivDownArrow.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed() {
                Helper.showToast(
                        "error occured please try later..",
                        ProductListActivity.this);
            }
        });
        // Unlike getproductListing, this call does not check the network itself; onCreate checks
        // before calling it.
        webServiceManager.execute(webServiceData);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // In sub-category mode the adapter is placed in DataManager and the grid position is
        // passed, so the detail screen can work on this list; hot-list items pass a
        // fromUserActivity flag instead of a position.
        if(!boolIsHotList){
            DataManager.getInstance().setproductListAdapter(adapter);
            Intent intent = new Intent(ProductListActivity.this,
                    ProductDetailsActivity.class);
            // The id is sent as a string; onActivityResult parses the returned ids back with
            // Integer.parseInt.
            intent.putExtra("product_id", adapter.getItem(position).getId() + "");
            intent.putExtra("product_position", position);
            startActivityForResult(intent, CommentRequest);
        }
        else{
            Intent intent = new Intent(ProductListActivity.this,
                    ProductDetailsActivity.class);
            intent.putExtra("product_id", adapter.getItem(position).getId() + "");
            intent.putExtra("fromUserActivity", true);
            startActivityForResult(intent, CommentRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == ProductListActivity.CommentRequest) {
                // A returned "id" that no longer matches any loaded product (getPosition gives -1)
                // resets paging and reloads page 1.
                if (data.hasExtra("id")) {
                    int position = getPosition(Integer.parseInt(data
                            .getStringExtra("id")));

                    if (position == -1) {
                        loading = false;
                        currentPage = 1;
                        vwLoadingView.setVisibility(View.GONE);
                        getproductListing(1);

                    }
                }

                // A returned "product_id" removes the first matching product from the shared list
                // in place and refreshes the adapter only if something was removed.
                boolean removeFlag = data.hasExtra("product_id");
                if (removeFlag) {

                    int productID = Integer.parseInt(data
                            .getStringExtra("product_id"));
                    boolean isUpdated = false;
                    if (DataManager.getInstance().getProducts() != null) {
                        for (int i = 0; i < DataManager.getInstance()
                                .getProducts().size(); i++) {
                            if (DataManager.getInstance().getProducts().get(i)
                                    .getId() == productID) {
                                DataManager.getInstance().getProducts()
                                        .remove(i);
                                isUpdated = true;
                                break;
                            }
                        }
                    }

                    if (isUpdated)
                        adapter.notifyDataSetChanged();
                }

            } else if (requestCode == 400 || requestCode == 100) {
                loading = false;
                currentPage = 1;
                vwLoadingView.setVisibility(View.GONE);
                getproductListing(1);
            }

        }
        // Any return from the detail screen reloads page 1, even when it was cancelled; the shared
        // list is replaced by the page-1 response.
        if (requestCode == ProductListActivity.CommentRequest) {
            currentPage = 1;
            getproductListing(1);
        }
    }

    /**
     * Returns the index of the first shared product whose id equals the argument by a linear scan,
     * or -1 when the list is null or holds no such id.
     */
    public int getPosition(int id) {
        int position = -1;
        if (DataManager.getInstance().getProducts() != null) {
            for (int i = 0; i < DataManager.getInstance().getProducts().size(); i++) {
                if (DataManager.getInstance().getProducts().get(i).getId() == id) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    @Override
    public void onBackPressed() {
        // With the tutorial showing, the first back press only dismisses it and records it as
        // shown; a second press leaves the screen.
        if (rlTut.getVisibility() == View.VISIBLE) {
            rlTut.setVisibility(View.GONE);
            TutorialDetails.setProductListTutShown(ProductListActivity.this,
                    true);
        } else {
            // Clears the shared list, adapter and featured products before leaving, matching the
            // action-bar back button.
            DataManager.getInstance().setproductListAdapter(null);
            DataManager.getInstance().setProducts(null);
            DataManager.getInstance().setFeatureCategory(null);
            super.onBackPressed();
        }
    }
}
