/*
 * Lists members page by page: recommended users, or the logged-in user's followings or followers,
 * depending on the intent extras. onCreate chooses one of two request methods. Both append parsed
 * members to one list that backs MemberAdapter, and a full page of 10 keeps paging open, so the
 * adapter's load-more callback fetches the next page through the same method. Tapping a member
 * opens their profile. A reported follow change flips that member's flag locally and marks the
 * adapter changed, which makes the back press and the left menu return RESULT_OK.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.kanak.emptylayout.EmptyLayout;
import com.jalbetra.entity.Member;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.MemberAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FollowingActivity extends BaseActivity implements LoadMoreListener, AdapterView.OnItemClickListener {

    ListView lstData;
    MemberAdapter adapter;
    /**
     * Backing list shared with the adapter; responses only ever append to it, so pages accumulate.
     */
    ArrayList<Member> members;
    /**
     * Read from the extras; per the branch below, 2 means followings and any other value
     * followers. It is sent as txtUserType.
     */
    int userType;
    /**
     * Gate for onLoadMore; it starts true, and a request clears it until a full page of 10 sets it
     * again.
     */
    private boolean loading = true;
    /**
     * One-based page index sent as page_index; onLoadMore increments it before each further
     * request.
     */
    private int currentCount = 1;
    EmptyLayout emptyLayout;



    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_following);
        getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));

        lstData = (ListView) findViewById(R.id.lstData);
        lstData.setOnItemClickListener(this);
        emptyLayout = new EmptyLayout(this, lstData);
        emptyLayout.setEmptyMessage("no users found !!!");

        members = new ArrayList<>();
        adapter = new MemberAdapter(getApplicationContext(), R.layout.list_item_following_follower, members);
        adapter.setLoadMoreListener(this);
        adapter.setFollowing(true);
        lstData.setAdapter(adapter);

        TextView textViewTitle = (TextView) findViewById(R.id.tvFollowTitle);
        textViewTitle.setVisibility(View.GONE);

        // Whether the recommended extra is present decides the mode; onLoadMore checks the same
        // extra to pick the matching request.
        if (getIntent().hasExtra("recommended")) {
            getPageTitle().setText("recommended user");
            textViewTitle.setVisibility(View.VISIBLE);
            getRecommendedUser();
            
            DorveVikApplication.getGaTracker().set("&cd", "Android/Recommended View");

        } else {
            // Here the extras must be non-null, otherwise getExtras() makes this line throw.
            userType = getIntent().getExtras().getInt("userType");

            // 2: following users
            if (userType == 2) {
            	
            	DorveVikApplication.getGaTracker().set("&cd", "Android/Followings View");
            	
                getPageTitle().setText("followings");
            } else {
            	
            	DorveVikApplication.getGaTracker().set("&cd", "Android/Followers View");
            	            	
                getPageTitle().setText("followers");
            }

            getList();
        }

        getLeftMenu().setVisibility(View.VISIBLE);
        getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
        // Same result logic as onBackPressed: RESULT_OK is returned only when the adapter reports
        // changed data.
        getLeftMenu().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (!adapter.isDataChanged())
                        FollowingActivity.this.finish();
                    else {
                        setResult(RESULT_OK);
                        FollowingActivity.this.finish();
                    }
                } else {
                    FollowingActivity.this.finish();
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }

    /**
     * Requests one page from following_listing.php for the logged-in user, whose id must already
     * be stored in DataManager.
     */
    private void getList() {
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("following_listing.php");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (getIntent().getExtras() != null) {
            list.add(new BasicNameValuePair("txtUserType", userType + ""));
        }
        list.add(new BasicNameValuePair("txtMemId", DataManager.getInstance().getUser().getId() + ""));
        list.add(new BasicNameValuePair("page_index", currentCount + ""));
        list.add(new BasicNameValuePair("page_size", "10"));
        webServiceData.setParams(list);
        WebServiceManager webServiceManager = new WebServiceManager(this);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String strResponse) {
                ArrayList<Member> temp = ParseManager.parseUserList(strResponse);
                // A null parse shows the empty layout and stops paging, even when earlier pages
                // are already listed.
                if (temp != null) {
                    members.addAll(temp);
                    adapter.notifyDataSetChanged();
                    // Exactly 10 members keeps paging open; a shorter page disables load-more in
                    // the adapter.
                    if (temp.size() == 10) {
                        if (adapter != null)
                            adapter.setLoadMoreEnabled(true);
                        loading = true;
                    } else {
                        if (adapter != null)
                            adapter.setLoadMoreEnabled(false);
                    }
                } else {
                    emptyLayout.showEmpty();
                    loading = false;
                    if (adapter != null)
                        adapter.setLoadMoreEnabled(false);

                }
            }

            @Override
            public void onFailed() {
                // A failure stops paging and shows both the error layout and a toast.
                loading = false;
                if (adapter != null)
                    adapter.setLoadMoreEnabled(false);
                emptyLayout.showError();
                Helper.showToast("error occured please try later..", FollowingActivity.this);
            }
        });
        if (HelperHttp.isNetworkAvailable(this))
            webServiceManager.execute(webServiceData);
        else
            DialogManager.noInternetDialog(this);
    }

    /**
     * Clears DataManager's subcategory list, if any, then requests one page from
     * recommended_user_listing.php; the page-size key here is pageSize, not page_size.
     */
    private void getRecommendedUser() {
        if (DataManager.getInstance().getSubCategories() != null)
            DataManager.getInstance().getSubCategories().clear();
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("recommended_user_listing.php");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("txtMemId", DataManager.getInstance().getUser().getId() + ""));
        list.add(new BasicNameValuePair("page_index", currentCount + ""));
        list.add(new BasicNameValuePair("pageSize", "10"));
        webServiceData.setParams(list);
        WebServiceManager webServiceManager = new WebServiceManager(this);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String strResponse) {
                // Same response handling as getList: members are appended, and paging continues
                // only after a full page of 10.
                ArrayList<Member> temp = ParseManager.parseUserList(strResponse);
                if (temp != null) {
                    members.addAll(temp);
                    adapter.notifyDataSetChanged();
                    if (temp.size() == 10) {
                        if (adapter != null)
                            adapter.setLoadMoreEnabled(true);
                        loading = true;
                    } else {
                        if (adapter != null)
                            adapter.setLoadMoreEnabled(false);
                    }
                } else {
                    emptyLayout.showEmpty();
                    loading = false;
                    if (adapter != null)
                        adapter.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailed() {
                loading = false;
                if (adapter != null)
                    adapter.setLoadMoreEnabled(false);
                emptyLayout.showError();
                Helper.showToast("error occured please try later..", FollowingActivity.this);
            }
        });

        if (HelperHttp.isNetworkAvailable(this))
            webServiceManager.execute(webServiceData);
        else
            DialogManager.noInternetDialog(this);
    }


    @Override
    public void onLoadMore() {
        // Network is checked before the gate is cleared, so an offline attempt leaves loading true
        // and a later callback can still try. Once the request goes out, the page index moves
        // forward.
        if (loading) {
            if (!HelperHttp.isNetworkAvailable(this)) {
                DialogManager.noInternetDialog(this);
                return;
            }
            loading = false;
            currentCount++;
            if (getIntent().hasExtra("recommended"))
                getRecommendedUser();
            else
                getList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View parent, int position, long row) {
        // The id is boxed as a Long extra; request code 500 is matched in onActivityResult.
        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.putExtra("user_id", Long.valueOf(adapter.getItem(position).getId()));
        intent.putExtra("position", position);
        intent.putExtra("fromFollowingActivity", true);
        startActivityForResult(intent, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    // The user extra is true when the follow state changed on the profile; the
                    // local flag is toggled instead of refetching, and a missing position of -1 is
                    // ignored.
                    boolean dataChanged = data.getBooleanExtra("user", false);
                    int position = data.getIntExtra("position", -1);
                    if (position != -1) {
                        if (dataChanged) {
                            adapter.getItem(position).setFollowing(!adapter.getItem(position).isFollowing());
                            adapter.setDataChanged(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // RESULT_OK is returned only if the adapter reports a change, so the caller knows whether
        // to refresh.
        if (adapter != null) {

            if (!adapter.isDataChanged())
                super.onBackPressed();
            else {
                setResult(RESULT_OK);
                finish();
            }

        } else {
            super.onBackPressed();
        }
    }

}
