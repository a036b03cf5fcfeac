/*
 * Shows a paged list of either the likes or the comments of one feed item, picked by the
 * "FlagLike" extra. onCreate reads the extras, binds the adapter to arrayList and requests page 1.
 * Each successful response is parsed with Gson, likes are turned into the comment row type, and
 * the rows are appended to arrayList. Load-more is enabled only when a full page of 10 rows
 * arrived. onLoadMore requests the next page, and the loading flag blocks a second request until
 * the current one is handled. Posting a comment restarts the screen, and finish hands Position and
 * CommentsCount back to the caller in comments mode.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.webservices.DataManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.kanak.emptylayout.EmptyLayout;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;
import com.dorvevik.adapter.FeedLikeCommentsAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.ResponseFeedComments;
import com.utils.ResponseFeedLikes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedLikeCommentsActivity extends BaseActivity implements LoadMoreListener {
	/**
	 * Feed item id, sent with every list request and with a posted comment; null when the activity
	 * was started without extras.
	 */
	private String strFeedID;
	/**
	 * Chooses the endpoint, the Gson type, the title, whether the comment box appears and whether
	 * finish sets a result.
	 */
	private boolean boolIsLike;
	ArrayList<ResponseFeedComments.FeedComment> arrayList;
	/**
	 * Not used here except to be passed back unchanged in finish, so the caller can find the row
	 * it opened.
	 */
	private int iPosition;
	private RelativeLayout RlCommentBox;
	private boolean boolICommentBoxShown;
	private ListView lstData;
	FeedLikeCommentsAdapter adapter;
	private EditText etCommetns;
	private ImageView imSend;
	/**
	 * Starts from the "CommentsCount" extra, goes up by one per posted comment and is returned in
	 * finish.
	 */
	private int iCommnetsCount;
	/**
	 * One-based page index sent as page_index; it starts at 1 and only onLoadMore raises it.
	 */
	private int currentCount = 1;
	/**
	 * True while no page request is pending; onLoadMore sets it false and a handled success
	 * response sets it true again.
	 */
	boolean loading = true;
	EmptyLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_like_comments);
		getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		RlCommentBox = (RelativeLayout) findViewById(R.id.relativeLayout_comment_box);
		etCommetns = (EditText) findViewById(R.id.edtComments);
		imSend = (ImageView) findViewById(R.id.ivSend);
		lstData = (ListView) findViewById(R.id.lstData);
		// The comment box stays hidden until the first successful list response in comments mode.
		RlCommentBox.setVisibility(View.GONE);
		arrayList = new ArrayList<ResponseFeedComments.FeedComment>();
		// Without extras, boolIsLike stays false, so the screen opens in comments mode with a null
		// feed id.
		if (getIntent().getExtras() != null) {
			strFeedID = getIntent().getExtras().getString("FeedID");
			boolIsLike = getIntent().getExtras().getBoolean("FlagLike");
			iPosition = getIntent().getExtras().getInt("Position");
			iCommnetsCount = getIntent().getExtras().getInt("CommentsCount");
		}
		emptyLayout = new EmptyLayout(this, lstData);
		emptyLayout.setEmptyMessage("no record(s) found!");

		if (boolIsLike) {
			getPageTitle().setText("liked by");
		} else {
			getPageTitle().setText("comments");
		}
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);

		getLeftMenu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is built over arrayList itself, so adding to arrayList and calling
		// notifyDataSetChanged is enough to show new rows.
		adapter = new FeedLikeCommentsAdapter(this, R.layout.list_item_feed_like_cmnt_activity, arrayList, boolIsLike);
		lstData.setAdapter(adapter);
		getfeedLikeComments();

		imSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a zero-length text is refused; text made only of spaces is still sent.
				if (etCommetns.getText().toString().isEmpty()) {
					Toast.makeText(FeedLikeCommentsActivity.this, "Please add comments", Toast.LENGTH_SHORT).show();
				} else {
					sendCommentData();
				}
			}
		});

	}

	private void sendCommentData() {
		JSONObject registerObject = new JSONObject();

		try {
			// Appending "" turns the numeric user id into a string.
			registerObject.put("txtMemId", DataManager.getInstance().getUser().getId() + "");
			registerObject.put("txtComment", etCommetns.getText().toString());
			registerObject.put("txtFeedId", strFeedID);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("send_feed_comment.php");
		webServiceData.setData(registerObject.toString());

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Success needs a parseable body with a non-zero "status"; a missing status counts
				// as 0 and shows the error toast.
				if (jsonObject != null && (jsonObject.optInt("status", 0) != 0)) {
					Helper.showToast("comment posted successfully.", FeedLikeCommentsActivity.this);
					iCommnetsCount = iCommnetsCount + 1;
					// restart the screen so the new comment is loaded
					getIntent().putExtra("CommentsCount", iCommnetsCount);
					// Restarting with the same intent reloads page 1 with the new comment; the
					// count is put into the intent first so the new instance starts from it.
					startActivity(getIntent());
					// This goes through the overridden finish, which sets the incremented count as
					// this instance's result.
					finish();
				} else {
					Helper.showToast("error occured please try later..", FeedLikeCommentsActivity.this);
				}
			}

			@Override
			public void onFailed() {
				emptyLayout.showError();
				Helper.showToast("error occured please try later..", FeedLikeCommentsActivity.this);
			}
		});
		// When offline, no request is made and loading is left as it is.
		if (HelperHttp.isNetworkAvailable(this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(this);
		}

	}

	private void getfeedLikeComments() {

		WebServiceData webServiceData = new WebServiceData();
		if (boolIsLike) {

			webServiceData.setUrl("feed_like_listing.php");
		} else {
			webServiceData.setUrl("feed_comments_listing.php");

		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("txtFeedId", strFeedID));
		params.add(new BasicNameValuePair("page_index", currentCount + ""));
		// The page size of 10 must match the full-page check in onSuccess, which decides whether
		// more pages may exist.
		params.add(new BasicNameValuePair("page_size", "10"));

		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				// The box is shown once, on the first response in comments mode, even if that
				// response then fails to parse.
				if (!boolIsLike && !boolICommentBoxShown) {
					boolICommentBoxShown = true;
					RlCommentBox.setVisibility(View.VISIBLE);
				}
				ResponseFeedComments.RootObject objectfeedListing = null;
				ResponseFeedLikes.RootObject objectResponseLikes = null;
				try {
					if (boolIsLike) {
						objectResponseLikes = new Gson().fromJson(result, ResponseFeedLikes.RootObject.class);
					} else {
						objectfeedListing = new Gson().fromJson(result, ResponseFeedComments.RootObject.class);
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
					emptyLayout.showError();
					Helper.showToast("error occured please try later..", FeedLikeCommentsActivity.this);
					return;
				}
				List<ResponseFeedComments.FeedComment> tempList = null;
				if (objectfeedListing != null) {
					tempList = objectfeedListing.getFeed_comments();
				}

				// Each like is copied into a FeedComment built from name, image, time, member id
				// and delete flag, so one adapter type serves both modes.
				if (objectResponseLikes != null) {
					// likes are shown with the same row type as comments
					tempList = new ArrayList<ResponseFeedComments.FeedComment>();
					List<ResponseFeedLikes.FeedLike> likeTemp = objectResponseLikes.getFeed_likes();
					if (objectResponseLikes.getFeed_likes() != null) {
						for (Iterator<ResponseFeedLikes.FeedLike> iterator = likeTemp.iterator(); iterator.hasNext();) {
							ResponseFeedLikes.FeedLike feedLike = iterator.next();
							ResponseFeedComments responseFeedComments = new ResponseFeedComments();
							tempList.add(responseFeedComments.new FeedComment(feedLike.getMember_name(), feedLike
									.getMember_image(), feedLike.getTime_created(), feedLike.getMem_id(), feedLike
									.getMem_is_delete()));
						}
					}
				}

				// tempList is null when the response has no comments or likes list; an empty list
				// takes the branch below instead.
				if (tempList != null) {
					arrayList.addAll(tempList);
					// arrayList holds every page loaded so far, so an empty later page keeps the
					// rows already shown; only an empty first page reaches showEmpty.
					if (!arrayList.isEmpty()) {
						adapter.notifyDataSetChanged();
						adapter.setLoadMoreListener(FeedLikeCommentsActivity.this);
					} else {
						if (adapter != null) {
							adapter.clear();
						}
						emptyLayout.showEmpty();
					}

					// a full page means there may be more to load
					if (tempList.size() == 10) {
						if (adapter != null) {
							adapter.setLoadMoreEnabled(true);
						}
					} else {
						if (adapter != null) {
							adapter.setLoadMoreEnabled(false);
						}
					}
					if (lstData.getAdapter() != adapter) {
						lstData.setAdapter(adapter);
					}
				} else {
					// A missing list on the first page shows the empty view; on later pages the
					// existing rows stay and only load-more is switched off.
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
				// Re-arms onLoadMore, so the next page can be requested only after this response
				// has been handled.
				loading = true;
			}

			@Override
			public void onFailed() {
				emptyLayout.showError();
				Helper.showToast("error occured please try later..", FeedLikeCommentsActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(this);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through finish so the comment count result is set, exactly as with the
		// action bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// In likes mode no result is set, so the caller gets the default result with no data.
		if (!boolIsLike) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("Position", iPosition);
			returnIntent.putExtra("CommentsCount", iCommnetsCount);
			setResult(RESULT_OK, returnIntent);
		}

		super.finish();
	}

	@Override
	public void onLoadMore() {
		// Example: with currentCount 1 and no pending request, this sends page_index "2"; further
		// calls do nothing until that response arrives.
		if (loading) {
			loading = false;
			currentCount++;
			getfeedLikeComments();
		}
	}

}
