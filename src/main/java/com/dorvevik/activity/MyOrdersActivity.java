/*
 * Shows the signed-in user's orders in two tabs, sold and bought, and fetches each tab page by
 * page from its own POST endpoint. Each fetch method sends mem_id, page_index and page_size as a
 * JSON body. Its response listener merges the parsed page into that tab's list in the DataManager
 * singleton, and rebuilds the ListView adapter on that list only if its tab is still selected.
 * isSeller holds the selected tab, shownSeller the tab whose rows are on screen, and loading
 * whether a Load More tap may request the next page. onCreate opens on the seller tab with its
 * first page; row taps open OrderDetailActivity for the tapped order.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.MyOrderItem;
import com.dorvevik.R;
import com.dorvevik.adapter.MyOrderListAdapter;
import com.utils.BadgeView;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersActivity extends SlidingBaseActivity implements
		View.OnClickListener {

	private ListView lvOrders;
	private TextView tvNoOrders;
	/**
	 * Which segmented header is highlighted. It starts true, so a first tap on Sold does not fetch
	 * again; onCreate already loads the first seller page.
	 */
	private boolean isSold = true;
	private MyOrderListAdapter adapter;
	private Context context;
	private BadgeView badge;
	private TextView tvSold;
	private TextView tvBought;
	/**
	 * Reassigned with each parsed response page, but the rows on screen come from the DataManager
	 * lists, not from this field.
	 */
	private ArrayList<MyOrderItem> alMyOrders;
	private int cartCount;
	private View vwLoadingView;
	private ImageView btnLoadMore;
	private DataManager datamgr;
	private ProgressBar progressBar;
	private TextView tvLoading;

	// pagination
	private int pageIndex = 1, pageSize = 10;
	private int currentCount_seller = 0;
	/**
	 * Set to the page index passed to the buyer fetch, so the buyer response can tell whether it
	 * is handling page 1.
	 */
	private int currentCount_buyer = 0;
	/**
	 * Size of the last parsed page, shared by both tabs' responses. It is set to 0 for an empty
	 * page and left unchanged when parsing returns null.
	 */
	private int resultItemCount = 0;
	/**
	 * The current page of each tab is kept across tab switches. Switching back to a tab refetches
	 * the page it last loaded.
	 */
	private int currentPage_buyer = 1;
	private int currentPage_seller = 1;
	private ScrollView svOrderList;
	/**
	 * True only after a full page arrives. Load More acts only while this is set and clears it
	 * before requesting, so a second tap during the request sends nothing.
	 */
	boolean loading = false;
	boolean isSeller = false;
	/**
	 * Each holds the item count of the last page that came back shorter than a full page.
	 */
	private int buyerListCount = 0;
	private int sellerListCount = 0;
	// Tab whose rows the adapter currently holds.
	private boolean shownSeller = false;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders1);

		datamgr = DataManager.getInstance();
		lvOrders = (ListView) findViewById(R.id.lvOrders);
		tvNoOrders = (TextView) findViewById(R.id.tvNoOrders);
		tvSold = (TextView) findViewById(R.id.tvSold);
		tvBought = (TextView) findViewById(R.id.tvBought);
		vwLoadingView = (LinearLayout) findViewById(R.id.vwLoadingView);
		btnLoadMore = (ImageView) findViewById(R.id.btnLoadMore);
		progressBar = (ProgressBar) findViewById(R.id.item_image);
		tvLoading = (TextView) findViewById(R.id.item_label);
		svOrderList = (ScrollView) findViewById(R.id.svOrderList);
		btnLoadMore.setOnClickListener(this);
		tvSold.setOnClickListener(this);
		tvBought.setOnClickListener(this);

		context = this;

		alMyOrders = new ArrayList<MyOrderItem>();
		// This adapter is never attached to lvOrders. Each response creates and attaches its own
		// adapter.
		adapter = new MyOrderListAdapter(context, R.layout.list_item_myorder,
				alMyOrders, false);
		((TextView) findViewById(R.id.tvActionBarTitle)).setText("my orders");
		((TextView) findViewById(R.id.tvActionBarTitle))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Fills the cart badge from the cached user. getUser() must return a user here, and also
		// in both fetch methods.
		setCartCount();

		lvOrders.setOnItemClickListener(itemlistener);

		customMenu.setMenuId(4);
		// The seller tab must be marked selected before its first fetch, because the seller
		// response renders rows only while isSeller is true.
		isSeller = true;
		gettingOrderDetailsSeller(currentPage_seller);

	}

	/**
	 * Makes pageIndex the current buyer page, posts the request to my_orders.php, and handles the
	 * reply asynchronously in the listener below.
	 */
	private void gettingOrderDetailsBuyer(int pageIndex) {
		currentPage_buyer = pageIndex;
		JSONObject reqobj = new JSONObject();
		currentCount_buyer = pageIndex;
		try {
			reqobj.put("mem_id", datamgr.getUser().getId());
			reqobj.put("page_index", pageIndex);
			reqobj.put("page_size", pageSize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("my_orders.php");
		webServiceData.setData(reqobj.toString());
		// The parameter list stays empty; the JSON body carries the whole request.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);

		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String aWebServiceResponse) {

				try {
					JSONObject jsonObject = new JSONObject(aWebServiceResponse);
					ArrayList<MyOrderItem> myorders;
					ArrayList<MyOrderItem> temp;
					if (jsonObject != null) {
						// A status of "0" hides the list and shows the no-orders text. Any other
						// value counts as success, including a missing status, for which optString
						// returns an empty string.
						if (!jsonObject.optString("status").equals("0")) {

							alMyOrders = ParseManager
									.parseMyOrders(aWebServiceResponse);
							// first page starts a fresh list
							if (currentCount_buyer == 1) {
								DataManager.getInstance().setBuyerorderlist(
										null);
							}

							if (DataManager.getInstance().getBuyerorderlist() == null) {
								myorders = new ArrayList<MyOrderItem>();
							} else {

								myorders = DataManager.getInstance()
										.getBuyerorderlist();
							}
							temp = ParseManager
									.parseMyOrders(aWebServiceResponse);
							if (temp != null) {
								if (!temp.isEmpty()) {
									resultItemCount = temp.size();
									if (resultItemCount > 0) {
										for (int i = 0; i < temp.size(); i++) {
											// Items already in the list, judged by MyOrderItem's
											// equals, are skipped. Refetching a page therefore
											// adds no duplicate rows.
											if (!myorders.contains(temp.get(i))) {
												myorders.add(temp.get(i));
											}
										}

										// The grown list is stored back into DataManager, so later
										// pages and the click listener see the same object.
										DataManager.getInstance()
												.setBuyerorderlist(myorders);
									}

								} else {
									resultItemCount = 0;
								}

							}
							if (temp != null) {

								// If the user has switched to the seller tab while this request
								// was in flight, the page is still cached but not displayed.
								if (isSeller) {
								} else if (resultItemCount > 0) {
									// The adapter is rebuilt on the cached buyer list, with false
									// marking buyer rows. shownSeller is then updated so clicks
									// index the matching list.
									adapter = new MyOrderListAdapter(context,
											R.layout.list_item_notification,
											DataManager.getInstance()
													.getBuyerorderlist(), false);
									lvOrders.setAdapter(adapter);
									shownSeller = false;
									Helper.setListViewHeightBasedOnChildren(lvOrders);
									adapter.notifyDataSetChanged();

								} else {
									// Reached when the page parsed to an empty list: no rows are
									// added and a toast is shown.
									Helper.showToast("no orders for the user",
											context);
								}
							} else {

								// A null parse result on page 1 opens an error dialog whose button
								// closes the activity. On later pages, the cached buyer list is
								// shown again instead.
								if (currentPage_buyer == 1) {
									DialogManager.showCustomDialog("error",
											"no order found(s)",
											MyOrdersActivity.this,
											new DialogManager.DialogStateListener() {
												@Override
												public void onClick(
														int aDialogId) {
													finish();
												}
											});
								} else if (!isSeller) {
									adapter = new MyOrderListAdapter(context,
											R.layout.list_item_notification,
											DataManager.getInstance()
													.getBuyerorderlist(), false);
									lvOrders.setAdapter(adapter);
									shownSeller = false;
									Helper.setListViewHeightBasedOnChildren(lvOrders);
									adapter.notifyDataSetChanged();

								}
							}

							// a full page means more may follow
							if (resultItemCount == 10) {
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
								buyerListCount = resultItemCount;
							}

						} else {
							svOrderList.setVisibility(View.GONE);
							tvNoOrders.setVisibility(View.VISIBLE);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() {

			}
		});

		// The request is queued only when a network is available; otherwise the no-internet dialog
		// is shown. The page counter has already been updated either way.
		if (HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(new WebServiceData[] { webServiceData });
		else
			HelperHttp.showNoInternetDialog(context);
	}

	/**
	 * Works like the buyer fetch, but posts to seller_order_history.php and detects page 1 from
	 * currentPage_seller. It caches rows in the seller list, builds the adapter with true, and
	 * displays rows only while isSeller is true.
	 */
	private void gettingOrderDetailsSeller(int pageIndex) {

		currentPage_seller = pageIndex;

		JSONObject reqobj = new JSONObject();
		try {

			reqobj.put("mem_id", datamgr.getUser().getId());
			reqobj.put("page_index", pageIndex);
			reqobj.put("page_size", pageSize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("seller_order_history.php");
		webServiceData.setData(reqobj.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);

		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String aWebServiceResponse) {

				try {
					JSONObject jsonObject = new JSONObject(aWebServiceResponse);
					ArrayList<MyOrderItem> myorders;
					ArrayList<MyOrderItem> temp;
					if (jsonObject != null) {
						if (!jsonObject.optString("status").equals("0")) {

							alMyOrders = ParseManager
									.parseMyOrders(aWebServiceResponse);
							// first page starts a fresh list
							if (currentPage_seller == 1) {
								DataManager.getInstance().setSellerorderlist(
										null);
							}

							if (DataManager.getInstance().getSellerorderlist() == null) {
								myorders = new ArrayList<MyOrderItem>();
							} else {

								myorders = DataManager.getInstance()
										.getSellerorderlist();
							}

							temp = ParseManager
									.parseMyOrders(aWebServiceResponse);

							if (temp != null) {
								if (!temp.isEmpty()) {
									resultItemCount = temp.size();
									if (resultItemCount > 0) {
										for (int i = 0; i < temp.size(); i++) {
											if (!myorders.contains(temp.get(i))) {
												myorders.add(temp.get(i));
											}
										}

										DataManager.getInstance()
												.setSellerorderlist(myorders);
									}

								} else {
									resultItemCount = 0;
								}

							}
							if (temp != null) {

								// If the user has switched to the buyer tab meanwhile, the seller
								// page is cached but not displayed.
								if (!isSeller) {
								} else if (resultItemCount > 0) {
									adapter = new MyOrderListAdapter(context,
											R.layout.list_item_notification,
											DataManager.getInstance()
													.getSellerorderlist(), true);
									lvOrders.setAdapter(adapter);
									shownSeller = true;
									Helper.setListViewHeightBasedOnChildren(lvOrders);
									adapter.notifyDataSetChanged();

								} else {
									Helper.showToast("no orders for the user",
											context);
								}
							} else {

								// As in the buyer response, a null parse on page 1 closes the
								// activity through the dialog, while later pages redisplay the
								// cached seller list.
								if (currentPage_seller == 1) {
									DialogManager.showCustomDialog("error",
											"no order found(s)",
											MyOrdersActivity.this,
											new DialogManager.DialogStateListener() {
												@Override
												public void onClick(
														int aDialogId) {
													finish();
												}
											});
								} else if (isSeller) {
									adapter = new MyOrderListAdapter(context,
											R.layout.list_item_notification,
											DataManager.getInstance()
													.getSellerorderlist(), true);
									lvOrders.setAdapter(adapter);
									shownSeller = true;
									Helper.setListViewHeightBasedOnChildren(lvOrders);
									adapter.notifyDataSetChanged();

								}
							}
							// a full page means more may follow
							if (resultItemCount == 10) {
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
								sellerListCount = resultItemCount;
							}

						} else {
							svOrderList.setVisibility(View.GONE);
							tvNoOrders.setVisibility(View.VISIBLE);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed() {

			}
		});

		if (HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(new WebServiceData[] { webServiceData });
		else
			HelperHttp.showNoInternetDialog(context);
	}

	private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			Intent orderdetail = new Intent(MyOrdersActivity.this,
					OrderDetailActivity.class);
			// pos indexes the DataManager list of the tab whose rows are shown. It is the same list
			// the adapter was built on, so rows and positions line up.
			if (shownSeller) {
				// for seller
				orderdetail.putExtra("order_id", DataManager.getInstance()
						.getSellerorderlist().get(pos).getOrd_id());
			} else {
				// for buyer
				orderdetail.putExtra("order_id",
						DataManager.getInstance().getBuyerorderlist().get(pos)
								.getOrd_id());
			}
			// The detail screen is told which tab's order it is showing, taken from the rows
			// actually displayed.
			orderdetail.putExtra("isSeller", shownSeller);
			startActivity(orderdetail);

		}
	};

	@Override
	public void onClick(View v) {
		// The base activity handles its own menu views first; the branches below cover this
		// screen's views.
		super.onClick(v);
		if (v == ivRightIcon) {
			Intent cartintent = new Intent(this, CartDetailActivity.class);
			startActivity(cartintent);
		} else if (v == tvSold) {
			svOrderList.setVisibility(View.VISIBLE);
			tvNoOrders.setVisibility(View.GONE);
			// Tapping the already-selected Sold header only re-shows the list. Otherwise the
			// headers swap styles and currentPage_seller is refetched; after three pages that is
			// page 3, merged into the cached list without duplicates.
			if (isSold) {
			} else {
				tvSold.setTextColor(Color.WHITE);
				tvSold.setBackgroundResource(R.drawable.rectangle_segmented_button_sel);

				tvBought.setTextColor(getResources().getColor(
						R.color.text_color_light_red));
				tvBought.setBackgroundResource(R.drawable.rectangle_segmented_button_normal);

				gettingOrderDetailsSeller(currentPage_seller);
			}
			isSold = true;
			isSeller = true;
		} else if (v == tvBought) {
			svOrderList.setVisibility(View.VISIBLE);
			tvNoOrders.setVisibility(View.GONE);
			// Mirrors the Sold branch: a fetch happens only when the selection actually moves to
			// Bought, and it reloads the last buyer page loaded.
			if (isSold) {

				tvSold.setTextColor(getResources().getColor(
						R.color.text_color_light_red));
				tvSold.setBackgroundResource(R.drawable.rectangle_segmented_button_normal);

				tvBought.setTextColor(Color.WHITE);
				tvBought.setBackgroundResource(R.drawable.rectangle_segmented_button_sel);

				gettingOrderDetailsBuyer(currentPage_buyer);

			}
			isSold = false;
			isSeller = false;
		} else if (v == btnLoadMore) {

			// The page counter is advanced before the fetch. For example, seller page 1 becomes 2,
			// and the request asks for page_index 2.
			if (loading) {
				loading = false;
				btnLoadMore.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				tvLoading.setVisibility(View.VISIBLE);
				// The spinner and label show while the next page loads.
				vwLoadingView.setVisibility(View.VISIBLE);
				if (isSeller) {
					Log.d("btnLoadMore ", "currentPage: " + currentPage_seller);
					currentPage_seller++;

					gettingOrderDetailsSeller(currentPage_seller);

				} else {

					Log.d("btnLoadMore ", "currentPage: " + currentPage_buyer);
					currentPage_buyer++;

					gettingOrderDetailsBuyer(currentPage_buyer);

				}
			} else {
				// No further page is expected, so the footer is hidden.
				vwLoadingView.setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected void onResume() {

		// The cart count is refreshed on every return to this screen, for example after leaving
		// the cart screen.
		super.onResume();
		setCartCount();

	}

	/**
	 * Shows the cart icon and the cached user's cart count, and makes the right menu area, the
	 * icon and the count each open CartDetailActivity.
	 */
	private void setCartCount() {

		rlRightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cartintent = new Intent(MyOrdersActivity.this,
						CartDetailActivity.class);
				startActivity(cartintent);
			}
		});

		ivRightIcon.setVisibility(View.VISIBLE);
		ivRightIcon.setImageResource(R.drawable.cart_icon);
		tvCount.setVisibility(View.VISIBLE);
		tvCount.setText(""
				+ DataManager.getInstance().getUser().getCartCount());

		ivRightIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cartintent = new Intent(MyOrdersActivity.this,
						CartDetailActivity.class);
				startActivity(cartintent);
			}
		});
		tvCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cartintent = new Intent(MyOrdersActivity.this,
						CartDetailActivity.class);
				startActivity(cartintent);
			}
		});
	}
}
