/*
 * Shows the user's Facebook friends in a paged list loaded from get_facebookfriends.php with the
 * active Facebook session's access token. If the user did not sign in through a social login, or
 * no session is active, a Facebook login runs first and the first page loads once it completes.
 * Pages of 10 are requested; a full page sets hasMorePages, and the scroll listener then fetches
 * the next page when the last row is visible. Each page is appended to the members list that backs
 * the adapter. Tapping a row opens UserProfileActivity for a result.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.socialnetwork.SocialNetworkingManager;
import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.facebook.Session;
import com.kanak.emptylayout.EmptyLayout;
import com.jalbetra.entity.Member;
import com.jalbetra.entity.User;
import com.dorvevik.R;
import com.dorvevik.adapter.MemberAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FacebookUserListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	MemberAdapter adapter;
	ArrayList<Member> members;
	ListView lstData;
	/**
	 * 1-based page index. Empty or failed responses show the full-screen empty or error state only
	 * while it is still 1.
	 */
	int currentItem = 1;
	/**
	 * True only after a full page arrives; it gates the scroll listener so each page is requested
	 * once.
	 */
	private boolean hasMorePages = false;
	EmptyLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_users);
		lstData = (ListView) findViewById(R.id.lstData);
		lstData.setOnItemClickListener(this);
		lstData.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: 10 rows with the first visible at 4 and 6 visible gives 4 + 6 >= 10, so
				// the next page loads. The flag is cleared first so further scroll events during
				// the request don't fire again.
				if (hasMorePages && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					hasMorePages = false;
					currentItem++;
					getFacebookFriends();
				}
			}
		});
		emptyLayout = new EmptyLayout(this, lstData);
		emptyLayout.setEmptyMessage("no record(s) found!");
		members = new ArrayList<Member>();
		getPageTitle().setText("facebook friends");
		getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Friends load straight away only for a social login with an active session; every other
		// case goes through the Facebook login first.
		if (DataManager.getInstance().getUser().isSocialLogin()) {
			if (Session.getActiveSession() != null) {
				getFacebookFriends();
			} else {
				showFacebookLogin();
			}
		} else {
			showFacebookLogin();
		}

	}

	private void showFacebookLogin() {
		SocialNetworkingManager socialNetworkingManager = new SocialNetworkingManager(this, SocialNetworkingManager.SocialNetworkType.FACEBOOK);
		socialNetworkingManager.setStateListener(new SocialNetworkingManager.StateListener() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onLoginCompled(User user) {
				// The first page is fetched only after login completes, because getFacebookFriends
				// reads the token from the active session.
				getFacebookFriends();
			}

			@Override
			public void onFailed() {
				Helper.showToast("unable to login to facebook, please try later..", FacebookUserListActivity.this);
			}
		});
		socialNetworkingManager.login();
	}

	private void getFacebookFriends() {
		WebServiceData data = new WebServiceData();
		data.setUrl("get_facebookfriends.php");
		List<NameValuePair> lst = new ArrayList<NameValuePair>();
		lst.add(new BasicNameValuePair("access_token", "" + Session.getActiveSession().getAccessToken()));
		// page_index starts at 1 and is advanced when the list is scrolled to its end. The page
		// size is fixed at 10.
		lst.add(new BasicNameValuePair("page_index", "" + currentItem));
		lst.add(new BasicNameValuePair("page_size", "" + 10));
		data.setParams(lst);
		WebServiceManager manager = new WebServiceManager(this);
		manager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String response) {
				// A null result counts as no data; on the first page it shows the empty state, and
				// on later pages nothing changes.
				ArrayList<Member> temp = ParseManager.parseMemberList(response);
				if (temp != null) {
					members.addAll(temp);
					// The adapter is created on the first non-null response; later pages only
					// notify it, since it already holds the members list.
					if (adapter == null) {
						adapter = new MemberAdapter(FacebookUserListActivity.this, R.layout.list_item_member_search, members);
						adapter.setFacebookFriends(true);
						lstData.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					if (members.isEmpty()) {
						emptyLayout.setEmptyMessage("no user(s) found!!!");
						emptyLayout.showEmpty();
					}
					// Exactly 10 rows means more may follow; fewer marks the last page. For
					// example, 7 rows turn off load-more and leave hasMorePages false.
					if (temp.size() == 10) {
						adapter.setLoadMoreEnabled(true);
						hasMorePages = true;
					} else {
						adapter.setLoadMoreEnabled(false);
					}
				} else {
					if (currentItem == 1) {
						emptyLayout.setEmptyMessage("no user(s) found!!!");
						emptyLayout.showEmpty();
					}
				}
			}

			@Override
			public void onFailed() {
				// A failed first page shows the error layout; a failed later page turns off
				// load-more. hasMorePages stays false in both cases, so scrolling does not retry.
				if (currentItem == 1) {
					emptyLayout.showError();
				} else if (adapter != null) {
					adapter.setLoadMoreEnabled(false);
				}
				Helper.showToast("error occured, please try later..", FacebookUserListActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(FacebookUserListActivity.this)) {
			manager.execute(data);
		} else {
			DialogManager.noInternetDialog(FacebookUserListActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Facebook session so a login started by showFacebookLogin can
		// complete.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(this, UserProfileActivity.class);
		// The id is passed as a Long extra along with the row position; the request code is 500.
		intent.putExtra("user_id", Long.valueOf(adapter.getItem(pos).getId()));
		intent.putExtra("position", pos);
		intent.putExtra("fromFollowingActivity", true);
		startActivityForResult(intent, 500);
	}
}
