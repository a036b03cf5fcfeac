/*
 * Shows the signed-in user's activity log as a list loaded from a web service ten entries at a
 * time, and reports the entries on screen as read. onCreate builds the list and adapter and asks
 * for page one. getActivityList appends each parsed page and turns load-more on only when a full
 * page arrives. On the first loaded page it can also place a one-time tutorial overlay after
 * layout. onLoadMore steps currentCount and refetches, gated by the loading flag, while taps open
 * product details or a profile by activity type. After each page and whenever scrolling stops, the
 * visible ids are posted as read and the returned count is stored in MenuAdapter.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.kanak.emptylayout.EmptyLayout;
import com.jalbetra.entity.Activity;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.ActivityAdapter;
import com.dorvevik.adapter.MenuAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.TutorialDetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends SlidingBaseActivity implements
		AdapterView.OnItemClickListener, LoadMoreListener, AbsListView.OnScrollListener {

	/**
	 * Backing list shared with the adapter; it grows in getActivityList and shrinks in
	 * onActivityResult, and each change is followed by notifyDataSetChanged.
	 */
	ArrayList<Activity> userActivities;
	ListView lstData;
	ActivityAdapter adapter;
	EmptyLayout emptyLayout;
	RelativeLayout rlFacebook, rlTut;
	/**
	 * One-based page index sent as page_index; onLoadMore raises it before a request, and
	 * getActivityList lowers it again when no network is available.
	 */
	private int currentCount = 1;
	/**
	 * Gate for onLoadMore: it starts true so the first load-more can fire, and it stays false
	 * after a short page, an empty result or a failure, which stops further paging.
	 */
	boolean loading = true;
	/**
	 * Static, so once the Facebook banner is tapped or closed it stays hidden for later instances
	 * of this screen in the same process.
	 */
	static boolean isListShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_activity);
		lstData = (ListView) findViewById(R.id.lstData);
		lstData.setOnItemClickListener(this);
		lstData.setOnScrollListener(this);
		((TextView) findViewById(R.id.tvActionBarTitle))
				.setText("activity");
		((TextView) findViewById(R.id.tvActionBarTitle))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		emptyLayout = new EmptyLayout(this, lstData);
		emptyLayout.setEmptyMessage("no activity found!!");
		userActivities = new ArrayList<Activity>();
		adapter = new ActivityAdapter(getApplicationContext(),
				R.layout.list_item_activity, userActivities);
		adapter.setLoadMoreListener(this);
		lstData.setAdapter(adapter);
		customMenu.setMenuId(3);
		// Page one is requested here, before rlFacebook and rlTut are looked up below, and its
		// success handler uses both fields.
		getActivityList();
		rlFacebook = (RelativeLayout) findViewById(R.id.rlFacebook);
		ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
		if (isListShown) {
			rlFacebook.setVisibility(View.GONE);
		} else {
			rlFacebook.setVisibility(View.VISIBLE);
			rlFacebook.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isListShown = true;
					rlFacebook.setVisibility(View.GONE);
					Intent intent = new Intent(UserActivity.this,
							FacebookUserListActivity.class);
					startActivity(intent);
				}
			});
			ivClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isListShown = true;
					rlFacebook.setVisibility(View.GONE);
				}
			});
		}
		rlTut = getRlTut();

		rlTut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TutorialDetails.setActivityTutShown(UserActivity.this, true);
				rlTut.setVisibility(View.GONE);
			}
		});
		// Stores the screen name under the Analytics "&cd" key so the app-view hit sent in
		// onStart, on every start of the screen, is reported under it.
		DorveVikApplication.getGaTracker().set("&cd",
				"Android/Activity View");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DorveVikApplication.getGaTracker().send(
				MapBuilder.createAppView().build());
	}

	private void getActivityList() {

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("activity_log.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("page_index", "" + currentCount));
		params.add(new BasicNameValuePair("page_size", "" + 10));
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				ArrayList<Activity> temp = ParseManager
						.parseActivityList(result);
				// A null parse result counts as no data: the empty view is shown and paging stops,
				// even when earlier pages are already in the list.
				if (temp != null) {
					if (!TutorialDetails.isActivityTutShown(UserActivity.this)) {
						getIvTut1().setImageResource(
								R.drawable.activity_clicktoviewdetail);
						rlTut.setVisibility(View.VISIBLE);
						getIvTut1().setVisibility(View.VISIBLE);
						getIvTut2().setVisibility(View.GONE);
						getIvTut3().setVisibility(View.GONE);
						// The overlay is placed from rlFacebook's bottom edge, which is only known
						// after a layout pass, so this waits for one and the listener removes
						// itself to run just once.
						ViewTreeObserver vto = rlFacebook
								.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {
								rlFacebook.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
								int bottom = rlFacebook.getBottom();
								// API 11 and later move the image with setX/setY; older versions
								// get the same spot through margins. x is 50 px plus the small
								// profile picture size, and y is the banner bottom plus the action
								// bar height plus half that picture size.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									getIvTut1().setY(
											bottom
													+ getResources()
															.getDimension(
																	R.dimen.action_bar_height)
													+ (getResources()
															.getDimension(R.dimen.profile_picture_small) / 2));
									getIvTut1()
											.setX(
													50
															+ getResources()
																	.getDimension(
																			R.dimen.profile_picture_small));
								} else {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
									params.leftMargin = (int) (50
											+ getResources()
													.getDimension(
															R.dimen.profile_picture_small));
									params.topMargin = (int) (bottom
											+ getResources().getDimension(
													R.dimen.action_bar_height) + (getResources()
											.getDimension(R.dimen.profile_picture_small) / 2));
									getIvTut1().setLayoutParams(params);
								}
							}
						});
					}
					userActivities.addAll(temp);
					adapter.notifyDataSetChanged();
					getListVisibleItems();
					// A full page of 10 means more may exist: 10 entries turn load-more on and
					// reset loading to true, while 7 entries turn it off and leave loading false,
					// so onLoadMore does nothing more.
					if (temp.size() == 10) {
						if (adapter != null) {
							adapter.setLoadMoreEnabled(true);
						}
						loading = true;
					} else {
						if (adapter != null) {
							adapter.setLoadMoreEnabled(false);
						}
					}
				} else {
					emptyLayout.showEmpty();
					loading = false;
					if (adapter != null) {
						adapter.setLoadMoreEnabled(false);
					}
				}
			}

			@Override
			public void onFailed() {
				loading = false;
				if (adapter != null) {
					adapter.setLoadMoreEnabled(false);
				}
				emptyLayout.showError();
				Helper.showToast("error occured please try later..",
						UserActivity.this);
			}
		});
		// Without a network nothing is sent. If onLoadMore had cleared loading, the page index is
		// rolled back and the gate reopened, so currentCount 2 raised to 3 returns to 2 and the
		// next load-more asks for page 3 again. On the first call loading is true, so page 1
		// stays.
		if (HelperHttp.isNetworkAvailable(this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(this);
			if (!loading) {
				currentCount--;
				loading = true;
			}
		}
	}

	@Override
	public void onLoadMore() {
		// `loading` is cleared before the request goes out, so repeated load-more calls fire only
		// one request. It is set true again when a full page arrives, or when no request could
		// be sent for lack of network.
		if (loading) {
			loading = false;
			currentCount++;
			getActivityList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Routing by activity type: types 1 and 6 open product details with no type extra, type 2
		// passes type 4, and types 3 and 4 pass type 3. Type 5 opens the member's profile, and any
		// other type does nothing. Deleted targets only show a toast.
		switch (adapter.getItem(position).getActivityType()) {
		case 1:
			if (!adapter.getItem(position).isProductDeleted()) {
				Intent intent = new Intent(this, ProductDetailsActivity.class);
				intent.putExtra("product_id",
						"" + adapter.getItem(position).getProduct_id());
				intent.putExtra("fromUserActivity", true);
				// Request code 200 is the one onActivityResult checks, so only product detail
				// screens opened from here can remove entries.
				startActivityForResult(intent, 200);
			} else {
				Helper.showToast(
						"sorry! the product you are looking for is deleted.",
						this);
			}
			break;
		case 2:
			if (!adapter.getItem(position).isProductDeleted()) {
				Intent intent = new Intent(this, ProductDetailsActivity.class);
				intent.putExtra("product_id",
						"" + adapter.getItem(position).getProduct_id());
				intent.putExtra("type", 4);
				intent.putExtra("fromUserActivity", true);
				startActivityForResult(intent, 200);
			} else {
				Helper.showToast(
						"sorry! the product you are looking for is deleted.",
						this);
			}
			break;
		case 3:
			if (!adapter.getItem(position).isProductDeleted()) {
				Intent intent = new Intent(this, ProductDetailsActivity.class);
				intent.putExtra("product_id",
						"" + adapter.getItem(position).getProduct_id());
				intent.putExtra("type", 3);
				intent.putExtra("fromUserActivity", true);
				startActivityForResult(intent, 200);
			} else {
				Helper.showToast(
						"sorry! the product you are looking for is deleted.",
						this);
			}
			break;
		case 4:
			if (!adapter.getItem(position).isProductDeleted()) {
				Intent intent = new Intent(this, ProductDetailsActivity.class);
				intent.putExtra("product_id",
						"" + adapter.getItem(position).getProduct_id());
				intent.putExtra("type", 3);
				intent.putExtra("fromUserActivity", true);
				startActivityForResult(intent, 200);
			} else {
				Helper.showToast(
						"sorry! the product you are looking for is deleted.",
						this);
			}
			break;
		case 5:
			if (!adapter.getItem(position).isMemberDeleted()) {
				Intent intent = new Intent(this, UserProfileActivity.class);
				// Wrapped in Long.valueOf so the extra is stored as a long.
				intent.putExtra("user_id", Long.valueOf(adapter.getItem(position)
						.getMember_id()));
				startActivity(intent);
			} else {
				Helper.showToast(
						"sorry! the member you are looking for is deleted.",
						this);
			}
			break;
		case 6:
			if (!adapter.getItem(position).isProductDeleted()) {
				Intent intent = new Intent(this, ProductDetailsActivity.class);
				intent.putExtra("product_id",
						"" + adapter.getItem(position).getProduct_id());
				intent.putExtra("fromUserActivity", true);
				startActivityForResult(intent, 200);
			} else {
				Helper.showToast(
						"sorry! the product you are looking for is deleted.",
						this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK, product details hands back product_id as a string. Only the first entry
		// with that product id is removed, so other entries for the same product remain.
		if (resultCode == RESULT_OK && requestCode == 200) {
			boolean hasProductId = data.hasExtra("product_id");
			if (hasProductId) {
				int productID = Integer.parseInt(data
						.getStringExtra("product_id"));
				boolean isUpdated = false;
				if (userActivities != null) {
					for (int i = 0; i < userActivities.size(); i++) {
						if (userActivities.get(i).getProduct_id() == productID) {
							userActivities.remove(i);
							isUpdated = true;
							break;
						}
					}
				}
				if (isUpdated) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// While the tutorial overlay is up, back only dismisses it and records it as shown; a
		// second press leaves the screen.
		if (rlTut.getVisibility() == View.VISIBLE) {
			rlTut.setVisibility(View.GONE);
			TutorialDetails.setActivityTutShown(this, true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reading visibility only when scrolling stops sends one mark-as-read request per scroll
		// instead of one per scroll frame.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			getListVisibleItems();
		}
	}
	
	// Collects the ids of the visible activities and marks them as read.
	private void getListVisibleItems() {
		// Posted to the list so positions are read after it has laid out rows just added by
		// notifyDataSetChanged.
		lstData.post(new Runnable() {

			@Override
			public void run() {
				StringBuilder builder = new StringBuilder();
				// The loop covers first to last visible position inclusive: with first 3 and last
				// 7, iVisibleItem is 4, iTotalCount is 7, and the ids of rows 3 to 7 are joined,
				// each followed by a comma, trailing one included.
				int iVisibleItem = lstData.getLastVisiblePosition()
						- lstData.getFirstVisiblePosition();
				int iTotalCount = lstData.getFirstVisiblePosition()
						+ iVisibleItem;
				for (int i = lstData.getFirstVisiblePosition(); i <= iTotalCount; i++) {
					Activity activity = (Activity) lstData.getAdapter()
							.getItem(i);
					builder.append(activity.getActivityId() + ",");
				}
				updateActivityRead(builder.toString());
			}
		});
	}
	
	/**
	 * Sends the comma-joined ids to the server without a blocking progress view and refreshes the
	 * activity count kept by the menu.
	 */
	private void updateActivityRead(String strIds) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("markAsReadIds", strIds));
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("activities_count.php");
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(this, false);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A status of "1" (case-insensitive) stores activities_count, defaulting to 0
					// when absent, in the static MenuAdapter field; bad JSON is only printed and a
					// failed call is ignored.
					if (jsonObject.getString("status").equalsIgnoreCase("1")) {
						MenuAdapter.iActivityCount = jsonObject.optInt(
								"activities_count", 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() {
			}
		});
		// With no network the read report is skipped silently, and nothing retries it.
		if (HelperHttp.isNetworkAvailable(this)) {
			webServiceManager.execute(webServiceData);
		}
	}
}
