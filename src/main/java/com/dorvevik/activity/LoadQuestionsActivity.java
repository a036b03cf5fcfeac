/*
 * Shows a paged list for one product, either its questions (type 1) or its comments (any other
 * type), fetched ten at a time from the server. getQuestions and getComments each request a page,
 * append it to the shared list, build a new adapter over the whole list and set it on the
 * ListView. A footer with a load-more button is shown only after a full page, and a tap on it
 * moves currentPage on and asks for the next page. restoreLoadMore undoes that step when a request
 * fails or there is no network, and the loading flag keeps the button from sending a second
 * request before the first returns.
 */
package com.dorvevik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.Comment;
import com.jalbetra.entity.Question;
import com.dorvevik.R;
import com.dorvevik.adapter.CommentAdapter;
import com.dorvevik.adapter.QuestionAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoadQuestionsActivity extends BaseActivity {

	ListView lstData;
	QuestionAdapter questionAdapter;
	CommentAdapter commentAdapter;
	String productId;
	String memberId;
	ImageView btnLoadMore;
	ProgressBar progressBar;
	TextView tvLoading;

	ArrayList<Question> questions;
	ArrayList<Comment> comments;

	int type;
	View vwLoadingView;

	/**
	 * Size of the last page received; reset to 0 at the start of each request and used to decide
	 * whether another page may exist.
	 */
	private int resultItemCount = 0;
	/**
	 * One-based index of the page most recently requested.
	 */
	private int currentPage = 1;

	/**
	 * True only while a full page has arrived and no further request is pending; cleared on tap so
	 * repeated taps cannot fire parallel requests.
	 */
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_more);

		lstData = (ListView) findViewById(R.id.lstData);

		productId = getIntent().getExtras().getString("product_id");
		memberId = getIntent().getExtras().getString("user_id");
		// A missing "type" extra reads as 0, which selects the comments branch.
		type = getIntent().getExtras().getInt("type");

		// One footer view is inflated here and reused, being removed from and added to the list as
		// pages arrive.
		vwLoadingView = getLayoutInflater().inflate(R.layout.loading_view, null);
		btnLoadMore = (ImageView) vwLoadingView.findViewById(R.id.btnLoadMore);
		progressBar = (ProgressBar) vwLoadingView
				.findViewById(R.id.item_image);
		tvLoading = (TextView) vwLoadingView.findViewById(R.id.item_label);

		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loading) {
					loading = false;
					// currentPage is advanced before the request and is rolled back on
					// failure.
					currentPage++;
					btnLoadMore.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					tvLoading.setVisibility(View.VISIBLE);

					if (type == 1) {
						getQuestions(currentPage);
					} else {
						getComments(currentPage);
					}
				} else {
					// When no request may be made, a tap simply hides the footer.
					vwLoadingView.setVisibility(View.GONE);
				}

			}
		});

		getRlActionBar().setBackgroundColor(
				getResources().getColor(R.color.top_menu_color));

		// The first page is loaded with index 1, matching the initial value of currentPage.
		if (type == 1) {
			getPageTitle().setText("questions");
			questions = new ArrayList<Question>();
			getQuestions(1);
		} else {
			getPageTitle().setText("comments");
			comments = new ArrayList<Comment>();
			getComments(1);
		}
	}

	/**
	 * Requests the given page of questions; on success it merges the page into questions and
	 * refreshes the list and footer, and on failure it rolls back the page step.
	 */
	public void getQuestions(final int pageIndex) {

		resultItemCount = 0;

		WebServiceData wsDataGET = new WebServiceData();
		wsDataGET.setUrl("question_listing.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtProductId", productId));
		params.add(new BasicNameValuePair("page_index", "" + pageIndex));
		params.add(new BasicNameValuePair("page_size", "10"));
		wsDataGET.setParams(params);
		WebServiceManager wsManagerGET = new WebServiceManager(this, false);
		wsManagerGET.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				// A null result and an empty list are handled differently: null means nothing
				// could be parsed, empty means the page held no items.
				ArrayList<Question> temp = ParseManager
						.parseQuestionList(result);

				if (temp != null) {

					if (!temp.isEmpty()) {
						resultItemCount = temp.size();
						questions.addAll(temp);
					} else {
						resultItemCount = 0;
					}
				}

				if (temp != null) {
					// The adapter is rebuilt over the full accumulated list, so after page 2 it
					// holds all twenty items, not only the new ten.
					questionAdapter = new QuestionAdapter(LoadQuestionsActivity.this, R.layout.list_item, questions, memberId);
				} else {
					// A null result on the first page closes the screen once the dialog is
					// dismissed; on later pages the items already shown stay.
					if (currentPage == 1) {
						DialogManager.showCustomDialog("Error", 
								"no question(s) found",
								LoadQuestionsActivity.this,
								new DialogManager.DialogStateListener() {
									@Override
									public void onClick(int state) {
										finish();
									}
								});
					}
				}

				// Only a page of exactly 10 items shows the button again; a page of 7 means the
				// end was reached and the footer is removed.
				if (resultItemCount == 10) {
					loading = true;
					// Removing first keeps the footer from being attached twice when several full
					// pages arrive in a row.
					lstData.removeFooterView(vwLoadingView);
					lstData.addFooterView(vwLoadingView);
					btnLoadMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					tvLoading.setVisibility(View.GONE);

				} else {
					lstData.removeFooterView(vwLoadingView);
					loading = false;
				}

				// After a null first page no adapter exists, so the list is left untouched.
				if (questionAdapter != null) {
					lstData.setAdapter(questionAdapter);
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast("Error occured please try later..", LoadQuestionsActivity.this);
				restoreLoadMore();
			}
		});

		if (HelperHttp.isNetworkAvailable(this)) {
			wsManagerGET.execute(wsDataGET);
		} else {
			DialogManager.noInternetDialog(this);
			restoreLoadMore();
		}

	}

	/**
	 * Same flow as getQuestions but for comments from review_listing.php, filling the comments
	 * list.
	 */
	public void getComments(int pageIndex) {

		resultItemCount = 0;

		WebServiceData wsData = new WebServiceData();
		wsData.setUrl("review_listing.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtProductId", productId));
		params.add(new BasicNameValuePair("page_index", "" + pageIndex));
		params.add(new BasicNameValuePair("page_size", "10"));
		wsData.setParams(params);
		WebServiceManager wsManager = new WebServiceManager(this, false);
		wsManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				ArrayList<Comment> temp = ParseManager.parseCommentList(result);

				if (temp != null) {

					if (!temp.isEmpty()) {
						resultItemCount = temp.size();
						comments.addAll(temp);
					} else {
						resultItemCount = 0;
					}
				}

				if (temp != null) {
					commentAdapter = new CommentAdapter(LoadQuestionsActivity.this, R.layout.list_item, comments);
				} else {
					if (currentPage == 1) {
						DialogManager.showCustomDialog("Error", 
								"no comment(s) found", 
								LoadQuestionsActivity.this, 
								new DialogManager.DialogStateListener() {
									@Override
									public void onClick(int state) {
										finish();
									}
								});
					}
				}

				// Here any page with 10 or more items counts as full, so a reply larger than
				// page_size still offers another page.
				if (resultItemCount >= 10) {
					loading = true;
					lstData.removeFooterView(vwLoadingView);
					lstData.addFooterView(vwLoadingView);
					btnLoadMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					tvLoading.setVisibility(View.GONE);
				} else {
					lstData.removeFooterView(vwLoadingView);
					loading = false;
				}

				if (commentAdapter != null) {
					lstData.setAdapter(commentAdapter);
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast("Error occured please try later..",
						LoadQuestionsActivity.this);
				restoreLoadMore();
			}
		});

		if (HelperHttp.isNetworkAvailable(this)) {
			wsManager.execute(wsData);
		} else {
			DialogManager.noInternetDialog(this);
			restoreLoadMore();
		}

	}

	/**
	 * Undoes the step made by the load-more tap so the same page can be retried: a failure on page
	 * 3 sets currentPage back to 2 and shows the button again. A failure on page 1 changes
	 * nothing, since no step was taken and no footer is shown.
	 */
	private void restoreLoadMore() {
		if (currentPage > 1) {
			currentPage--;
			loading = true;
			btnLoadMore.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tvLoading.setVisibility(View.GONE);
		}
	}
}
