/*
 * Shows the signed-in member's feed as a pull-to-refresh list filled ten items per page from the
 * feed_listing service, and lets the member post a status or open a check-in screen.
 * getFollowingfeed is the single loader: onCreate asks for page 1, and pull-to-refresh, a posted
 * status and a returned check-in clear feedActivities and reset currentCount to 1 before calling
 * it, while onLoadMore asks for the next page. feedActivities is the same list the FeedAdapter
 * shows, so changes to it appear after notifyDataSetChanged. The loading flag stops further
 * load-more requests until a success callback sets it again, and onActivityResult patches or
 * reloads the list when child screens return.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.facebook.Session;
import com.google.gson.Gson;
import com.kanak.emptylayout.EmptyLayout;
import com.markupartist.android.widget.PullToRefreshListView;
import com.jalbetra.entity.Response;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;
import com.dorvevik.adapter.FeedAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.ResponseFeed;
import com.utils.TutorialDetails;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FollowingFeedActivity extends SlidingBaseActivity implements LoadMoreListener,
		View.OnClickListener {
	Button tvStatus, tvCheckIn;
	private PullToRefreshListView lstData;
	/**
	 * Backing list shared with the adapter; pages are appended to it in the order they arrive.
	 */
	List<ResponseFeed.Activity> feedActivities;
	FeedAdapter adapter;
	/**
	 * One-based page index sent as page_index; set back to 1 for each full reload.
	 */
	private int currentCount = 1;
	/**
	 * True while another page may be requested; onLoadMore clears it and a successful response
	 * sets it back.
	 */
	boolean loading = true;
	EmptyLayout emptyLayout;
	/**
	 * Tutorial overlay that stays visible until it is tapped or back is pressed.
	 */
	RelativeLayout rlTut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_following_feed_activity);
		lstData = (PullToRefreshListView) findViewById(R.id.lstData);
		feedActivities = new ArrayList<ResponseFeed.Activity>();
		customMenu.setMenuId(1);
		tvStatus = (Button) findViewById(R.id.btnStatus);
		tvCheckIn = (Button) findViewById(R.id.btnCheckIn);
		tvStatus.setOnClickListener(this);
		tvCheckIn.setOnClickListener(this);
		tvStatus.setOnClickListener(this);
		tvCheckIn.setOnClickListener(this);
		// Wraps the list so the load callbacks can switch it to an empty or error state.
		emptyLayout = new EmptyLayout(this, lstData);
		emptyLayout.setEmptyMessage("no message(s) found !!!");
		// The adapter is given the same list instance, so addAll and clear on feedActivities show
		// up after notifyDataSetChanged.
		adapter = new FeedAdapter(this, R.layout.list_item_feed_activity, feedActivities);
		lstData.setAdapter(adapter);
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		tvTitle.setText("feed");
		getFollowingfeed();

		lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list adds header views, so the tapped position is shifted
				// back by their count; with one header, position 3 maps to item 2.
				int mpos = position - lstData.getHeaderViewsCount();
				// Feed type 2 is a check-in with coordinates; any other item opens product details
				// only when it carries a product, and otherwise the tap does nothing.
				if (Integer.parseInt(adapter.getItem(mpos).getFeed_type()) == 2) {
					// open check-in location on map
					Intent intent = new Intent(FollowingFeedActivity.this, FeedMapActivity.class);
					// The coordinates come back as strings and are parsed to doubles here.
					intent.putExtra("latitute",
							Double.valueOf(adapter.getItem(mpos).getCheckin_lat()));
					intent.putExtra("longitute",
							Double.valueOf(adapter.getItem(mpos).getCheckin_long()));
					intent.putExtra("name", adapter.getItem(mpos).getFeed_msg()
							.toLowerCase(Locale.getDefault()));
					startActivityForResult(intent, 400);
				} else if (adapter.getItem(mpos).getProduct() != null) {
					// open product description
					Intent intent = new Intent(FollowingFeedActivity.this,
							ProductDetailsActivity.class);
					// The product id goes out as a string; case 200 of onActivityResult parses the
					// returned product_id back to an int.
					intent.putExtra("product_id",
							"" + adapter.getItem(mpos).getProduct().getProd_id());
					intent.putExtra("fromUserActivity", true);
					startActivityForResult(intent, 200);
				}
			}
		});

		lstData.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing before restarting at page 1 keeps reloaded pages from being appended
				// twice.
				feedActivities.clear();
				currentCount = 1;
				getFollowingfeed();
			}
		});

		rlTut = getRlTut();
		rlTut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Storing the shown flag keeps the overlay from coming back in later onCreate
				// calls.
				TutorialDetails.setFeedTutShown(FollowingFeedActivity.this, true);
				rlTut.setVisibility(View.GONE);		
			}
		});
		
		// The overlay shows only until first dismissed; two hints point at the status and check-in
		// buttons and the third image is hidden.
		if(!TutorialDetails.isFeedTutShown(this))
		{
			getIvTut1().setImageResource(R.drawable.feed_click_status);
			getIvTut2().setImageResource(R.drawable.feed_click_checkin);
			rlTut.setVisibility(View.VISIBLE);
			getIvTut1().setVisibility(View.VISIBLE);
			getIvTut2().setVisibility(View.VISIBLE);
			getIvTut3().setVisibility(View.GONE);
			ViewTreeObserver vto = tvStatus.getViewTreeObserver(); 
			// position the tutorial hints once the buttons have been laid out
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			    @SuppressLint("NewApi")
				@Override 
			    public void onGlobalLayout() { 
			        // The listener removes itself so the hints are placed once, after layout, when
			        // the button's top and width are known rather than zero.
			        tvStatus.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
			         int top=tvStatus.getTop();
			    	 DisplayMetrics metrics=getResources().getDisplayMetrics();
			         int screenWidth=metrics.widthPixels;
			    	 // setX and setY exist from API 11; older devices get the same placement
			    	 // through RelativeLayout margins. Hint 1 goes at half the status button's
			    	 // width, hint 2 at half the screen width, both at the button top plus the
			    	 // action bar height plus 20 px; with top 10 and a 56 px bar, y is 86.
			    	 if (Build.VERSION.SDK_INT >= 11)
					 {
			    		getIvTut1().setY(top+getResources().getDimension(R.dimen.action_bar_height) + 20);
			    		getIvTut1().setX(tvStatus.getMeasuredWidth()/2);
			    		getIvTut2().setY(top+getResources().getDimension(R.dimen.action_bar_height) + 20);
			    		getIvTut2().setX((float) (screenWidth*.5));
					 }
			    	 else
			    	 {
			    		 
			    		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		                         RelativeLayout.LayoutParams.WRAP_CONTENT, 
		                         RelativeLayout.LayoutParams.WRAP_CONTENT 
		                    ); 
			    		 lp.leftMargin =tvStatus.getMeasuredWidth()/2;
			    		 lp.topMargin=(int) (top+getResources().getDimension(R.dimen.action_bar_height) + 20);
			    		 getIvTut1().setLayoutParams(lp);
				    	 RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
		                         RelativeLayout.LayoutParams.WRAP_CONTENT, 
		                         RelativeLayout.LayoutParams.WRAP_CONTENT 
		                    ); 
				    	 lp2.leftMargin = (int) (screenWidth*.5);
			    		 lp2.topMargin=(int) (top+getResources().getDimension(R.dimen.action_bar_height) + 20);
			    		 
			    		 getIvTut2().setLayoutParams(lp2);
			    	 }			    	    
			    } 
			});
		}
	}

	/**
	 * Posts the member id, page_index and page_size as form fields, then appends the returned
	 * activities to feedActivities and updates paging and empty states.
	 */
	private void getFollowingfeed() {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("feed_listing.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("page_index", "" + currentCount));
		// The size of 10 must match the full-page check in onSuccess.
		params.add(new BasicNameValuePair("page_size", "" + 10));
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(FollowingFeedActivity.this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				Log.v(getClass().getName(), "" + result);
				try {
					// Stops the refresh spinner; any exception is only logged, so the response is
					// still parsed.
					lstData.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ResponseFeed.RootObject rootObject = null;
				try {
					// Malformed JSON leaves rootObject null, which is handled like a response with
					// no activities.
					rootObject = new Gson().fromJson(result, ResponseFeed.RootObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<ResponseFeed.Activity> tempList = rootObject != null ? rootObject.getActivities() : null;
				if (tempList != null) {
					feedActivities.addAll(tempList);
					// The list can still be empty after addAll when page 1 returns an empty array.
					if (!feedActivities.isEmpty()) {
						adapter.notifyDataSetChanged();
						adapter.setLoadMoreListener(FollowingFeedActivity.this);
					} else {
						if (adapter != null) {
							adapter.clear();
						}
						emptyLayout.showEmpty();
					}
					// a full page means more items may follow
					if (tempList.size() == 10) {
						if (adapter != null) {
							// With a page of 10 items load more stays on, so the adapter may ask
							// for the next page; a 7-item page turns it off.
							adapter.setLoadMoreEnabled(true);
						}
					} else {
						if (adapter != null) {
							adapter.setLoadMoreEnabled(false);
						}
					}

					// Only page 1 re-attaches the adapter; later pages just notify it, so the list
					// keeps its scroll position.
					if (currentCount == 1) {
						lstData.setAdapter(adapter);
					}
				} else {
					// On later pages a missing activity list keeps the items already shown and
					// only stops paging.
					if (currentCount == 1) {
						if (adapter != null) {
							adapter.clear();
						}
						emptyLayout.showEmpty();
					}
					if (adapter != null) {
						adapter.setLoadMoreEnabled(false);
					}
				}

				// Any success, even an empty one, lets onLoadMore request again.
				loading = true;

			}

			@Override
			public void onFailed() {
				lstData.onRefreshComplete();
				emptyLayout.showError();
				Helper.showToast("error occured please try later..", FollowingFeedActivity.this);
			}
		});
		// Without a network the request is not sent and only a dialog is shown.
		if (HelperHttp.isNetworkAvailable(FollowingFeedActivity.this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(FollowingFeedActivity.this);
		}
	}

	/**
	 * Sends the status as a JSON body with feed type 1; on status 1 the feed reloads from page 1.
	 */
	private void updateUserStatus(String status) {
		Helper.hidekeybord(lstData);
		final JSONObject object = new JSONObject();
		try {
			// A failing put is only logged, and the body is then sent without that key.
			object.put("txtMemId", "" + DataManager.getInstance().getUser().getId());
			object.put("txtStatus", status);
			object.put("txtFeedType", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("send_status.php");
		webServiceData.setData(object.toString());
		WebServiceManager webServiceManager = new WebServiceManager(FollowingFeedActivity.this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				// A null result from isValidResponse is only logged, with no message to the user.
				Response response = ParseManager.isValidResponse(result);
				if (response != null) {
					if (response.getStatus() == 1) {
						Helper.hidekeybord(lstData);

						Helper.showToast("status updated successfully.", FollowingFeedActivity.this);
						feedActivities.clear();
						currentCount = 1;
						getFollowingfeed();
					} else {
						Helper.showToast("status updated failed, please try later!.",
								FollowingFeedActivity.this);
					}
				} else {
					Log.d("status update", "unsuccessfull");
				}

			}

			@Override
			public void onFailed() {
				Helper.showToast("status updated failed, please try later!.",
						FollowingFeedActivity.this);

			}
		});
		if (HelperHttp.isNetworkAvailable(FollowingFeedActivity.this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(FollowingFeedActivity.this);
		}
	}

	private void updateStatusCheckIn() {
		String status = "";
		if (TextUtils.isEmpty(status)) {
			Helper.showToast("please enter status", FollowingFeedActivity.this);
		} else {
			Helper.hidekeybord(lstData);
			final JSONObject object = new JSONObject();
			try {
				object.put("txtMemId",
						"" + DataManager.getInstance().getUser().getId());
				object.put("txtStatus", status);
				object.put("txtFeedType", "2");
				object.put("txtChekinPlace", "");
				object.put("txtChekinLat", "");
				object.put("txtChekinLong", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("send_status.php");
			webServiceData.setData(object.toString());
			WebServiceManager webServiceManager = new WebServiceManager(FollowingFeedActivity.this);
			webServiceManager.setWebResponseListener(new WebResponseListener() {

				@Override
				public void onSuccess(String result) {
					Response response = ParseManager.isValidResponse(result);
					if (response != null) {
						if (response.getStatus() == 1) {
							Helper.hidekeybord(lstData);
							Helper.showToast("check in successfully.",
									FollowingFeedActivity.this);

						} else {
							Helper.showToast("check in failed, please try later!.",
									FollowingFeedActivity.this);
						}
					} else {
						Log.d("check in", "unsuccessfull");
					}

				}

				@Override
				public void onFailed() {
					Helper.showToast("check in failed, please try later!.",
							FollowingFeedActivity.this);

				}
			});
			if (HelperHttp.isNetworkAvailable(FollowingFeedActivity.this)) {
				webServiceManager.execute(webServiceData);
			} else {
				DialogManager.noInternetDialog(FollowingFeedActivity.this);
			}
		}

	}

	@Override
	public void onLoadMore() {
		if (loading) {
			loading = false;
			currentCount = currentCount + 1;
			getFollowingfeed();

		}

	}

	@Override
	public void onClick(View view) {
		// The base class handles its own menu clicks first; the check-in screen's result comes
		// back under request code 499.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btnStatus:
			showStatusUpdateDialog();
			break;
		case R.id.btnCheckIn:
			Intent intent =new Intent(FollowingFeedActivity.this, FollowingCheckInActivity.class);
			startActivityForResult(intent, 499);
			break;

		default:
			break;
		}

	}

	/**
	 * Kept in a field so the dialog's own click listeners can dismiss it.
	 */
	AlertDialog statusDialog;

	@SuppressLint("InflateParams")
	private void showStatusUpdateDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.view_enter_question_answer_, null);
		build.setView(view);
		if (statusDialog != null) {
			statusDialog = null;

		}
		statusDialog = build.create();

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
		ImageView ivSubmit = (ImageView) view.findViewById(R.id.ivSubmit);
		final EditText edtValue = (EditText) view.findViewById(R.id.edtQuestionReply);
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				statusDialog.dismiss();
			}
		});
		ivSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(edtValue.getText().toString().trim())) {
					Helper.hidekeybord(edtValue);
					ArrayList<String> list = Utils.retrieveLinks(edtValue.getText().toString());
					// With two URLs in the text, a toast appears and the dialog stays open.
					if (list.size() > 1) {
						Helper.showToast("please enter one url", FollowingFeedActivity.this);
					} else {
						statusDialog.dismiss();
						updateUserStatus(edtValue.getText().toString().trim());
					}
				} else {
					Helper.showToast("enter your status.", getApplicationContext());
				}
			}
		});
		tvTitle.setText("enter your status");
		statusDialog.show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result is first passed to the active Facebook session so its flows can finish; after
		// that only RESULT_OK results are handled.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200: {
				boolean isUpdated = false;
				// Removes the first feed item whose product id matches the returned one; a
				// returned "42" removes the first item with product id 42. Without the extra the
				// method returns at once.
				if (data.hasExtra("product_id")) {
					int productID = Integer.parseInt(data.getStringExtra("product_id"));
					if (feedActivities != null)
						for (int i = 0; i < feedActivities.size(); i++) {
							if (feedActivities.get(i).getProduct() != null
									&& Integer.parseInt(feedActivities.get(i).getProduct().getProd_id()) == productID) {
								feedActivities.remove(i);
								isUpdated = true;
								break;
							}
						}
				} else {
					return;
				}

				if (isUpdated) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
			case 999: {
				// Both values default to 0; only the item at index iPos gets the new comment
				// count, and an out-of-range index changes nothing.
				int iPos = data.getIntExtra("Position", 0);
				int iCounts = data.getIntExtra("CommentsCount", 0);
				for (int i = 0; i < feedActivities.size(); i++) {
					if (i == iPos) {
						feedActivities.get(i).setComments_count(new StringBuilder().append(iCounts).toString());
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
			case 499:
				// A posted check-in reloads the feed from page 1, as a status does.
				if (data.getBooleanExtra("ChecInSuccess", false)) {
					feedActivities.clear();
					currentCount = 1;
					getFollowingfeed();
				}
				break;
			default:
				break;
			}
		}

	}
	@Override
	public void onBackPressed() {
		// Back first closes the tutorial overlay and marks it shown; only a later back press
		// leaves the screen.
		if(rlTut.getVisibility()==View.VISIBLE)
		{
			rlTut.setVisibility(View.GONE);
			TutorialDetails.setFeedTutShown(FollowingFeedActivity.this, true);
		}
		else
			super.onBackPressed();
	};
}
