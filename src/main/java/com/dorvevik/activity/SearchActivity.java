/*
 * Lets the user search members by keyword and hands the chosen member's name and id back to the
 * calling activity. A search key action clears the shared members list, resets currentPage to 1
 * and calls getList, which posts the request and appends each parsed page to members. The
 * adapter's load-more callback raises currentPage and calls getList again. Tapping a row returns
 * that member with RESULT_OK and finishes.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements LoadMoreListener, OnItemClickListener {

	ListView lstData;
	EditText edtSearchView;
	/**
	 * Single backing list shared by every adapter built here; pages are appended to it, and it is
	 * cleared before a new search and whenever the field becomes blank.
	 */
	ArrayList<Member> members;
	MemberAdapter adapter;
	/**
	 * One-based page counter sent as page_index, reset to 1 for each new search and raised by
	 * onLoadMore before each further fetch.
	 */
	int currentPage = 1;
	EmptyLayout emptyLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		edtSearchView = (EditText) findViewById(R.id.edtSearch);
		lstData = (ListView) findViewById(R.id.lstData);
		lstData.setOnItemClickListener(this);
		// Wraps lstData so loading, empty and error states can be shown in place of the list.
		emptyLayout = new EmptyLayout(this, lstData);
		emptyLayout.setEmptyMessage("search from dorvevik user");
		getPageTitle().setText("select user");
		getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.cancel_icon);
		members = new ArrayList<Member>();
		adapter = new MemberAdapter(this, R.layout.list_item_member_search,
				members);
		lstData.setAdapter(adapter);
		getLeftMenu().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Helper.hidekeybord(edtSearchView);
				finish();
				
			}
		});
		edtSearchView.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// search on the IME search/done action or a hardware enter key press
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| event != null
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// Clearing and resetting before getList makes a new keyword start from page 1
					// instead of appending to the previous keyword's rows.
					members.clear();
					adapter.notifyDataSetChanged();
					currentPage = 1;
					getList();
					handled = true;
				}
				return handled;
			}
		});
		edtSearchView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(edtSearchView.getText().toString().trim())){
					// Emptying the field clears the backing list, so the next search starts from
					// nothing. The list view is told of the change at once.
					members.clear();
					adapter.notifyDataSetChanged();
				}

				
			}
		});
		
		// Sets the screen name on the tracker; onStart then sends an app-view hit under that name
		// each time the activity becomes visible.
		DorveVikApplication.getGaTracker().set("&cd", "Android/Contacts List View");
	}
	@Override
	protected void onStart(){
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	/**
	 * Sends a JSON body with the user's id, the trimmed keyword, currentPage and a fixed page size
	 * of 10 to sender_list.php, but only when a network is available; otherwise a no-internet
	 * dialog is shown and no request is made.
	 */
	private void getList() {
		emptyLayout.showLoading();
		Helper.hidekeybord(edtSearchView);
		JSONObject object = new JSONObject();
		// A failure to put a field is only logged, so the request still goes out with whatever
		// fields were set.
		try {
			object.put("txtMemId", DataManager.getInstance()
					.getUser().getId() + "");
			object.put("txtKeyword", edtSearchView.getText()
					.toString().trim());
			object.put("page_index", currentPage + "");
			object.put("page_size", "10");
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebServiceData data = new WebServiceData();
		data.setUrl("sender_list.php");
		data.setData(object.toString());
		WebServiceManager manager = new WebServiceManager(
				SearchActivity.this);
		manager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String response) {
				// The parsed page is appended to members, and a new adapter over that same list is
				// attached, so earlier pages stay visible above the new rows.
				ArrayList<Member> temp = ParseManager.parseMemberList(response);
				if (temp != null ) {
					members.addAll(temp);
					adapter = new MemberAdapter(SearchActivity.this,
									R.layout.list_item_member_search,
									members);
							lstData.setAdapter(adapter);
							
							// True only when the first page came back with no rows, since later
							// pages add to rows already present.
							if (members.isEmpty()) {
								emptyLayout.setEmptyMessage("no user(s) found!!!");
								emptyLayout.showEmpty();
							}
							// a full page means more results may follow
							if (temp.size() == 10)
								adapter.setLoadMoreEnabled(true);
							else
								adapter.setLoadMoreEnabled(false);
						} else {
							
							// A null parse result shows the empty message only for page 1; on
							// later pages the rows already loaded are left as they are.
							if (currentPage == 1){
								emptyLayout.setEmptyMessage("no user(s) found!!!");
								emptyLayout.showEmpty();
							}
						}
			}

			@Override
			public void onFailed() {
				// The error view replaces the list only on page 1; on later pages the loaded rows
				// stay and only the toast appears.
				if (currentPage == 1){
					emptyLayout.showError();
				}
				Helper.showToast("error occured please try later..",
						SearchActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this)) {
			manager.execute(data);
		} else {
			DialogManager.noInternetDialog(this);
		}
	}

	@Override
	public void onLoadMore() {
		// Raised before the call so getList asks for the next page.
		currentPage++;
		getList();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Helper.hidekeybord(edtSearchView);
		Intent intent = new Intent();
		// Reads from the current adapter over members; the caller receives the values under the
		// "name" and "id" extras.
		intent.putExtra("name", adapter.getItem(position).getName());
		intent.putExtra("id", adapter.getItem(position).getId());
		setResult(RESULT_OK, intent);
		finish();
		
	}
}
