/*
 * Android screen that shows the member's mail in two paged tabs, inbox and sent, and lets the user
 * open, select and delete messages. onCreate wires the views and loads inbox page 1. A tab click
 * resets that tab's page and fetches it, and the adapter's load-more callback advances pageIndex
 * for the active tab, gated by the shared loading flag. A long-press selection starts a support
 * ActionMode whose delete item asks for confirmation, collects the selected ids into a JSON array
 * and passes them to deleteMails. A productId extra filters the inbox by product and hides the tab
 * bar and compose button. messageViewed decides whether leaving returns RESULT_OK.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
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
import com.jalbetra.entity.Mail;
import com.jalbetra.entity.MailBox;
import com.jalbetra.entity.Response;
import com.jalbetra.interfaces.DialogListener;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.MessageAdapter;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.TutorialDetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class MessageActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, LoadMoreListener {

	LinearLayout llInbox, llTopLayout;
	TextView tvSent, tvInbox, tvInboxCount;
	ListView lstData;
	RelativeLayout rlTut;

	/**
	 * Page numbers start at 1: index 0 is the inbox and index 1 is sent. A tab switch resets a
	 * page to 1 and onLoadMore increments it; page 1 replaces the stored MailBox and later pages
	 * append to it.
	 */
	int[] pageIndex = { 1, 1 };

	/**
	 * Rebuilt over the whole mail list after every successful non-empty load, so selection state
	 * lasts only until the next page arrives.
	 */
	MessageAdapter adapter;
	/**
	 * Each holds the mails gathered so far for its tab; inbox.getCount() feeds the badge in
	 * tvInboxCount.
	 */
	MailBox inbox, sent;
	/**
	 * messageViewed becomes true once an inbox message is opened, and then both the close button
	 * and back return RESULT_OK to the caller.
	 */
	boolean isInbox = true, messageViewed;
	EmptyLayout emptyLayout;
	/**
	 * Gate for onLoadMore: it is cleared when a next-page request starts and set again by the
	 * response callbacks, so repeated scroll callbacks cannot request the same page twice.
	 */
	boolean loading = true;

	String productId = null;

	/**
	 * Non-null only while the contextual selection mode is on screen.
	 */
	ActionMode mActionMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		getRlActionBar().setBackgroundColor(
				getResources().getColor(R.color.action_bar_color));

		llInbox = (LinearLayout) findViewById(R.id.llInbox);
		tvSent = (TextView) findViewById(R.id.tvsent);
		tvInbox = (TextView) findViewById(R.id.tvInbox);
		tvInboxCount = (TextView) findViewById(R.id.tvInboxCount);
		llTopLayout = (LinearLayout) findViewById(R.id.llTopLayout);

		llInbox.setOnClickListener(this);
		tvSent.setOnClickListener(this);

		lstData = (ListView) findViewById(R.id.lstData);
		lstData.setOnItemClickListener(this);

		emptyLayout = new EmptyLayout(this, lstData);
		emptyLayout.setEmptyMessage("no message(s) found!");

		// When launched with a productId, the inbox request is filtered by that product.
		if (getIntent().hasExtra("productId"))
			productId = getIntent().getExtras().getString("productId");

		// In the product-filtered view the tab bar is hidden. Otherwise the right menu opens
		// SendMessageActivity with request code 300, which onActivityResult uses to refresh the
		// sent list.
		if (!TextUtils.isEmpty(productId)) {
			getPageTitle().setText("all offers");
			llTopLayout.setVisibility(View.GONE);
		} else {
			getRightMenu().setVisibility(View.VISIBLE);
			getRightMenu().setImageResource(R.drawable.icn_add);
			getRightMenu().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MessageActivity.this, SendMessageActivity.class);
					startActivityForResult(intent, 300);
				}
			});
		}

		// set delete appearance
		lstData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// Returning true consumes the long press, so the same touch does not also reach
			// onItemClick.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemSelect(position);
				return true;
			}
		});

		// pageIndex starts at {1, 1}, so this first request loads inbox page 1.
		getInboxList();

		getLeftMenu().setImageResource(R.drawable.cancel_icon);
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!messageViewed) {
					finish();
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		});

		rlTut = getRlTut();
		rlTut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TutorialDetails.setMessageTutShown(MessageActivity.this, true);
				rlTut.setVisibility(View.GONE);
			}
		});

		// The tutorial overlay appears only until the member dismisses it, and never in the
		// product-filtered view.
		if (!TutorialDetails.isMessageTutShown(this)
				&& !getIntent().hasExtra("productId")) {
			getIvTut1().setImageResource(R.drawable.message_createmessage);
			getIvTut2().setImageResource(R.drawable.message_clicksendamessage);

			rlTut.setVisibility(View.VISIBLE);
			getIvTut1().setVisibility(View.VISIBLE);
			getIvTut2().setVisibility(View.VISIBLE);
			getIvTut3().setVisibility(View.GONE);

			final ViewTreeObserver vto = tvSent.getViewTreeObserver();
			// Positions are computed in a global layout callback because measured widths and
			// tvSent's window location are valid only after layout.
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					// The listener is removed on its first call, so the overlay is positioned
					// once.
					tvSent.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);

					DisplayMetrics metrics = getResources()
							.getDisplayMetrics();

					int width = metrics.widthPixels;
					int index[] = new int[2];
					tvSent.getLocationInWindow(index);

					// API 11 and above can place the images with setX/setY; older versions get the
					// same offsets as margins. Example: a width of 1080 and an ivTut1 measured at
					// 200 gives x = 1080 - 210 = 870.
					if (Build.VERSION.SDK_INT >= 11) {
						getIvTut1().setY(
								getResources().getDimension(
										R.dimen.action_bar_height) / 3);
						getIvTut1().setX(
								width - (getIvTut1().getMeasuredWidth() + 10));

						getIvTut2().setY(index[1]);
						getIvTut2().setX(
								width - (getIvTut2().getMeasuredWidth() + 50));
					} else {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.leftMargin = width
								- (getIvTut1().getMeasuredWidth() + 10);
						params.topMargin = (int) (getResources()
								.getDimension(R.dimen.action_bar_height) / 3);
						getIvTut1().setLayoutParams(params);

						params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.leftMargin = width
								- (getIvTut2().getMeasuredWidth() + 50);
						params.topMargin = index[1];
						getIvTut2().setLayoutParams(params);
					}
				}
			});
		}

		// Sets the screen name on the tracker so the app-view hit sent in onStart is recorded
		// under it.
		DorveVikApplication.getGaTracker().set("&cd", "Android/Messages View");
	}

	@Override
	protected void onStart() {
		super.onStart();

		DorveVikApplication.getGaTracker().send(
				MapBuilder.createAppView().build());
	}

	/**
	 * Requests inbox page pageIndex[0] with page size 10. The listener merges the result into
	 * inbox, rebuilds the adapter and decides whether more pages can be loaded.
	 */
	private void getInboxList() {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("inbox_mailbox_listing.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("page_index", "" + pageIndex[0]));
		params.add(new BasicNameValuePair("page_size", "" + "10"));
		// Without a product filter, txtProductId is sent as an empty value.
		if (productId == null)
			params.add(new BasicNameValuePair("txtProductId", ""));
		else
			params.add(new BasicNameValuePair("txtProductId", productId));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String result) {
				MailBox tempBox = ParseManager.parseInboxListing(result);
				if (tempBox != null) {
					// A later page appends to inbox, so inbox must already hold page 1 from an
					// earlier successful load.
					if (pageIndex[0] == 1) {
						inbox = tempBox;
					} else {
						inbox.getMails().addAll(tempBox.getMails());
					}
					// The badge is updated only for a nonzero count; a zero count leaves it as it
					// was.
					if (!inbox.getMails().isEmpty()) {
						adapter = new MessageAdapter(MessageActivity.this,
								R.layout.list_item_message, inbox.getMails());
						adapter.setLoadMoreListener(MessageActivity.this);

						if (inbox.getCount() != 0) {
							tvInboxCount.setText("" + inbox.getCount());
							tvInboxCount.setVisibility(View.VISIBLE);
						}
					} else {
						if (adapter != null)
							adapter.clear();
						emptyLayout.showEmpty();
					}

					// Only a full page of 10 enables load-more; for example, 7 mails mean no
					// further page is requested.
					if (tempBox.getMails().size() == 10) {
						if (adapter != null)
							adapter.setLoadMoreEnabled(true);
					} else {
						if (adapter != null)
							adapter.setLoadMoreEnabled(false);
					}
					lstData.setAdapter(adapter);
				} else {
					// When parsing returns null on a later page, the rows already shown stay and
					// only load-more is turned off.
					if (pageIndex[0] == 1) {
						if (adapter != null)
							adapter.clear();
						emptyLayout.showEmpty();
					}
					if (adapter != null)
						adapter.setLoadMoreEnabled(false);
				}

				loading = true;
			}

			@Override
			public void onFailed() {
				// A failed later page rolls pageIndex back, so the next load-more asks for the
				// same page again. For example, page 3 fails, the index returns to 2, and the next
				// onLoadMore requests 3.
				if (pageIndex[0] == 1) {
					if (adapter != null)
						adapter.clear();
					emptyLayout.showError();
				} else {
					pageIndex[0]--;
				}

				Helper.showToast("error occured please try later..",
						MessageActivity.this);

				if (adapter != null)
					adapter.setLoadMoreEnabled(true);
				loading = true;
			}
		});
		// Without network a dialog is shown instead, and neither listener callback runs.
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);
	}

	/**
	 * Works like getInboxList for pageIndex[1], but with no product filter and no badge update.
	 */
	private void getSentMailList() {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("sentBox_mail_listing.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("page_index", "" + pageIndex[1]));
		params.add(new BasicNameValuePair("page_size", "" + "10"));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String result) {
				MailBox tempBox = ParseManager.parseSentMailListing(result);
				if (tempBox != null) {
					if (pageIndex[1] == 1) {
						sent = tempBox;
					} else {
						sent.getMails().addAll(tempBox.getMails());
					}

					if (!sent.getMails().isEmpty()) {
						adapter = new MessageAdapter(MessageActivity.this,
								R.layout.list_item_message, sent.getMails());
						adapter.setLoadMoreListener(MessageActivity.this);
					} else {
						if (adapter != null)
							adapter.clear();
						emptyLayout.showEmpty();
					}

					// Here loading follows the page size: fewer than 10 mails sets it false, which
					// blocks further onLoadMore requests for sent until a tab switch sets it true
					// again.
					if (tempBox.getMails().size() == 10) {
						if (adapter != null)
							adapter.setLoadMoreEnabled(true);
						loading = true;
					} else {
						if (adapter != null)
							adapter.setLoadMoreEnabled(false);
						loading = false;
					}

					lstData.setAdapter(adapter);
				} else {
					if (pageIndex[1] == 1) {
						if (adapter != null)
							adapter.clear();
						emptyLayout.showEmpty();
					}

					if (adapter != null)
						adapter.setLoadMoreEnabled(false);
					loading = false;
				}
			}

			@Override
			public void onFailed() {
				// A sent-list failure leaves pageIndex[1] and loading unchanged and only disables
				// load-more.
				if (pageIndex[1] == 1)
					emptyLayout.showError();

				Helper.showToast("error occured please try later..",
						MessageActivity.this);

				if (adapter != null)
					adapter.setLoadMoreEnabled(false);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);
	}

	@Override
	public void onClick(View v) {
		// A tab refetches only when switching away from the other tab. Tapping the tab already
		// active just sets loading to true.
		switch (v.getId()) {
		case R.id.llInbox:
			loading = true;
			if (!isInbox) {
				tvInbox.setTextColor(Color.WHITE);
				llInbox.setBackgroundResource(R.drawable.rectangle_segmented_button_sel);
				tvSent.setTextColor(getResources().getColor(
						R.color.text_color_light_red));
				tvSent.setBackgroundResource(R.drawable.rectangle_segmented_button_normal);

				tvInboxCount
						.setBackgroundResource(R.drawable.oval);
				tvInboxCount.setTextColor(getResources().getColor(R.color.text_color_light_gray));

				// Switching tabs always restarts from page 1, so an earlier paging position is
				// discarded.
				pageIndex[0] = 1;

				getInboxList();
			}
			isInbox = true;
			break;

		case R.id.tvsent:
			loading = true;
			if (isInbox) {
				tvInbox.setTextColor(getResources().getColor(
						R.color.text_color_light_red));
				llInbox.setBackgroundResource(R.drawable.rectangle_segmented_button_normal);
				tvSent.setTextColor(Color.WHITE);
				tvSent.setBackgroundResource(R.drawable.rectangle_segmented_button_sel);

				pageIndex[1] = 1;

				tvInboxCount
						.setBackgroundResource(R.drawable.oval_sel);
				tvInboxCount.setTextColor(getResources().getColor(R.color.white));

				getSentMailList();
			}
			isInbox = false;
			break;

		default:
			break;
		}
	}

	/**
	 * While items are selected, taps toggle selection instead of opening a message. Otherwise
	 * MessageDetailsActivity opens with the mail's id, order_id and sender name.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// if action mode started
		if (adapter.getSelectedCount() > 0) {
			onListItemSelect(position);
		} else {

			Intent intent = new Intent(MessageActivity.this,
					MessageDetailsActivity.class);
			intent.putExtra("id", adapter.getItem(position).getId());
			intent.putExtra("order_id", adapter.getItem(position).getOrder_id());
			intent.putExtra("name", adapter.getItem(position).getSenderName());

			// Inbox mails open with request code 600 and the frominbox flag set.
			if (isInbox) {
				messageViewed = true;

				intent.putExtra("frominbox", true);
				startActivityForResult(intent, 600);

				// Opening an unread mail marks it read and lowers the badge locally, for example
				// from 3 to 2; going from 1 to 0 hides the badge.
				if (adapter.getItem(position).isUnread()) {
					adapter.getItem(position).setUnread(false);
					inbox.setCount(inbox.getCount() - 1);
					if (inbox.getCount() != 0) {
						tvInboxCount.setText("" + inbox.getCount());
						tvInboxCount.setVisibility(View.VISIBLE);
					} else
						tvInboxCount.setVisibility(View.GONE);
				}

				adapter.notifyDataSetChanged();
			} else {
				// Sent mails open with request code 500, and a RESULT_OK for that code reloads the
				// sent list.
				startActivityForResult(intent, 500);
			}
		}
	}

	private void showConfirmationDialog() {
		CustomDialogManager.showOkCancelDialog(MessageActivity.this,
				"delete", "are you sure to delete message?", "yes", "no",
				new DialogListener() {
					@Override
					public void onButtonClicked(int type) {
						// The confirm button gathers the ids of the selected rows into a JSON
						// array for deleteMails. Cancel ends the action mode, whose
						// onDestroyActionMode clears the selection.
						if (type == DialogInterface.BUTTON_POSITIVE) {
							try {
								JSONArray jsonArray = new JSONArray();

								SparseBooleanArray selected = adapter
										.getSelectedIds();
								for (int i = (selected.size() - 1); i >= 0; i--) {
									// SparseBooleanArray can keep entries whose value is false, so
									// only true entries become ids.
									if (selected.valueAt(i)) {
										Mail selectedItem = adapter
												.getItem(selected.keyAt(i));
										jsonArray.put(selectedItem.getId());
									}
								}
								deleteMails(jsonArray);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (type == DialogInterface.BUTTON_NEGATIVE) {
							if (mActionMode != null) {
								mActionMode.finish();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 300 and 500 reload sent page 1 on RESULT_OK only while the sent tab is
		// showing. Any other code, including 600, falls to the default case.
		switch (requestCode) {
		case 300:

			if (resultCode == RESULT_OK) {
				if (!isInbox) {
					pageIndex[1] = 1;
					getSentMailList();
				}
			}

			break;

		case 500:

			if (resultCode == RESULT_OK && !isInbox) {
				if (!isInbox) {
					pageIndex[1] = 1;
					getSentMailList();
				} else {
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses the tutorial overlay and records it as shown. After an inbox
		// message was viewed, back returns RESULT_OK instead of the default finish.
		if (rlTut.getVisibility() == View.VISIBLE) {
			rlTut.setVisibility(View.GONE);
			TutorialDetails.setMessageTutShown(this, true);
		} else if (!messageViewed) {
			super.onBackPressed();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onLoadMore() {
		// Runs only while loading is true and clears the flag before requesting, so the in-flight
		// request must finish before the next page is asked for.
		if (loading) {
			loading = false;

			if (isInbox) {
				pageIndex[0]++;
				getInboxList();
			} else {
				pageIndex[1]++;
				getSentMailList();
			}
		}
	}

	/**
	 * The first selection starts the action mode and deselecting the last item finishes it; the
	 * title shows the count, for example "3 selected".
	 */
	private void onListItemSelect(int position) {
		adapter.toggleSelection(position);
		boolean hasCheckedItems = adapter.getSelectedCount() > 0;

		if (hasCheckedItems && mActionMode == null)
			// there are some selected items, start the actionMode
			mActionMode = startSupportActionMode(new ActionModeCallback());
		else if (!hasCheckedItems && mActionMode != null)
			// there no selected items, finish the actionMode
			mActionMode.finish();

		if (mActionMode != null)
			mActionMode.setTitle(new StringBuilder().append(
					String.valueOf(adapter.getSelectedCount())).append(" ")
					.append("selected").toString());
	}

	/**
	 * The contextual menu from context_main whose delete item opens the confirmation dialog.
	 */
	private class ActionModeCallback implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// inflate contextual menu
			mode.getMenuInflater().inflate(R.menu.context_main, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.menu_delete:
				// retrieve selected items and delete them out
				showConfirmationDialog();
				return true;

			default:
				break;
			}
			return false;
		}

		/**
		 * Nulling mActionMode lets the next long press start a fresh mode in onListItemSelect.
		 */
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// remove selection
			adapter.removeSelection();
			mActionMode = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Posts the ids as one JSON array string in txtMailIds. On status 1 the selected rows are
	 * removed locally; any other status or an unparsable response ends the action mode and shows
	 * an error.
	 */
	public void deleteMails(JSONArray array) {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("delete_mail.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMailIds", array.toString()));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String result) {
				Response response = ParseManager.isValidResponse(result);
				if (response != null) {
					if (response.getStatus() == 1) {
						Helper.showToast("message deleted successfully.",
								getApplicationContext());

						SparseBooleanArray selected = adapter
								.getSelectedIds();
						// Keys in a SparseBooleanArray are ascending, so walking from the last key
						// removes the highest positions first, and the positions still waiting to
						// be removed do not shift.
						for (int i = (selected.size() - 1); i >= 0; i--) {
							if (selected.valueAt(i)) {
								Mail selectedItem = adapter
										.getItem(selected.keyAt(i));
								adapter.remove(selectedItem);
								adapter.notifyDataSetChanged();

								// When the last row goes, the empty view is shown and load-more is
								// turned off.
								if (adapter.isEmpty()) {
									emptyLayout.showEmpty();
									adapter.setLoadMoreEnabled(false);
								}
							}
						}

						// Finishing the mode runs onDestroyActionMode, which clears the adapter's
						// selection.
						if (mActionMode != null) {
							mActionMode.finish();
						}
					} else {
						if (mActionMode != null) {
							mActionMode.finish();
						}
						Helper.showToast("" + response.getError(),
								getApplicationContext());
					}
				} else {
					if (mActionMode != null) {
						mActionMode.finish();
					}
					Helper.showToast("error occured please try later..",
							MessageActivity.this);
				}
			}

			@Override
			public void onFailed() {
				// On a request failure the action mode and its selection stay, so the user can
				// confirm the delete again.
				Helper.showToast("error occured please try later..",
						MessageActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);
	}
}
