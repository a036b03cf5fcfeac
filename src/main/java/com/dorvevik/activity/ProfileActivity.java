/*
 * Shows the signed-in member's profile header and a list area that switches among three tabs: ads
 * of type 1, ads of type 2, and a favourites list with a running price total and batch cart and
 * remove actions. lastItem records the active tab and pageIndex holds one page counter per tab;
 * the tab buttons, load-more, the retry button and onActivityResult all dispatch on these two
 * fields. Each fetch goes through WebServiceManager with a page size of 10, and its success
 * callback rebuilds adsAdapter over the matching list. Profile data comes from view_profile.php
 * and is rendered by setData from DataManager's user. Favourites are selected through the
 * adapter's check callback and sent as JSON POST requests, after which the favourites list is
 * reloaded or the cart badge refreshed.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.kanak.emptylayout.EmptyLayout;
import com.jalbetra.entity.CartProductItem;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.entity.Session;
import com.jalbetra.interfaces.DialogListener;
import com.jalbetra.interfaces.LoadMoreListener;
import com.jalbetra.interfaces.onCheckChangeListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.ProductListAdapter;
import com.dorvevik.fragments.EditProfileFragment;
import com.dorvevik.widget.CustomDialogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.TutorialDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for row clicks, load-more, view clicks and row check toggles,
 * so each of these callbacks works out which tab it serves from lastItem rather than from its
 * arguments.
 */
public class ProfileActivity extends SlidingBaseActivity implements
		AdapterView.OnItemClickListener, LoadMoreListener, View.OnClickListener,
		onCheckChangeListener {

	private RatingBar rbUserRating;
	ImageView ivProfilePicture, ivFollwing, ivFollwer;
	TextView tvUserName, tvLocation, tvFollowerCount, tvLastLogin;
	TextView tvMailCount, tvFollowingCount, tvMailBox;
	TextView tvOption1, tvOption2, tvOption3;
	RadioButton radioButton1, radioButton2, radioButton3;
	private LinearLayout ftLayout;
	ArrayList<ProductItem> myAds, closedAds, favoritesAds;
	ProductListAdapter adsAdapter;
	ListView lstData;
	RelativeLayout rlFollwer, rlFollowing, rlTut;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	/**
	 * One-based page counter per tab: index 0 for ads type 1, index 1 for ads type 2, index 2 for
	 * favourites. A value of 1 makes the matching success callback clear its list before
	 * appending, and onLoadMore increments it before fetching.
	 */
	int[] pageIndex = { 1, 1, 1 };
	/**
	 * Active tab, 1 to 3. setSelected reads the old value to restyle the previous tab before
	 * overwriting it, so the order of these writes matters.
	 */
	int lastItem = -1;
	LinearLayout llMailBox,llBottom;
	private EmptyLayout mEmptyLayout;
	private RelativeLayout rlProceedCart;
	private RelativeLayout rlRemoveItem;
	private ArrayList<ProductItem> selectedProducts;
	private ArrayList<ProductItem> tempProductList;
	private Context context;
	private TextView tvAmount;
	/**
	 * Product ids chosen for removal, rebuilt on every confirmed delete and joined into
	 * deleteProductIdCSV by removeMultipleItems.
	 */
	private ArrayList<Integer> productDeletionIds;
	private String deleteProductIdCSV;
	/**
	 * Sent to the details screen as adsType: 1, 0 or -1 for the three tabs. Only 1 starts that
	 * screen for a result (request 567), so returning from it reloads the first tab.
	 */
	private int adsType = 1;
	/**
	 * Sum of getPrice over every favourites item, recomputed from the whole list each time instead
	 * of being adjusted per item.
	 */
	private double totalAmount =0.0d;
	/**
	 * Ids of the selected, not sold-out favourites; filled by checkSoldOut and read by
	 * addToCartMultiple to build the request.
	 */
	private ArrayList<Integer> addToCartIds;
	private String addToCartCSV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile1);
		context = this;

		rlFollwer = (RelativeLayout) findViewById(R.id.rlFollwer);
		rlFollowing = (RelativeLayout) findViewById(R.id.rlFollowing);
		ivFollwing = (ImageView) findViewById(R.id.ivFollwing);
		ivFollwer = (ImageView) findViewById(R.id.ivFollwer);
		rbUserRating = (RatingBar) findViewById(R.id.rbUserRating);
		llBottom = (LinearLayout) findViewById(R.id.bottom);
		rlProceedCart = (RelativeLayout) findViewById(R.id.rlProceedCart);
		rlRemoveItem = (RelativeLayout) findViewById(R.id.rlRemoveItem);
		rlProceedCart.setOnClickListener(this);
		rlRemoveItem.setOnClickListener(this);
		
		// The bottom action bar belongs to the favourites tab only, so it starts hidden while the
		// first tab loads.
		llBottom.setVisibility(View.GONE);
		setCartCount();
		rlFollwer.setOnClickListener(this);
		rlFollowing.setOnClickListener(this);
		ivFollwing.setOnClickListener(this);
		ivFollwer.setOnClickListener(this);
		radioButton1 = (RadioButton) findViewById(R.id.button1);
		radioButton2 = (RadioButton) findViewById(R.id.button2);
		radioButton3 = (RadioButton) findViewById(R.id.button3);

		lstData = (ListView) findViewById(R.id.lstData);
		lstData.setOnItemClickListener(this);
		ivProfilePicture = (ImageView) findViewById(R.id.ivProfilePicture);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvFollowerCount = (TextView) findViewById(R.id.tvFollwerCount);
		tvFollowingCount = (TextView) findViewById(R.id.tvFollwingCount);
		tvMailCount = (TextView) findViewById(R.id.tvMailCount);
		tvMailBox = (TextView) findViewById(R.id.tvMailBox);
		tvLastLogin = (TextView) findViewById(R.id.tvLastLoginTime);
		llMailBox = (LinearLayout) findViewById(R.id.llMailBox);
		llMailBox.setOnClickListener(this);
		ftLayout = (LinearLayout) findViewById(R.id.ftTotal);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		myAds = new ArrayList<ProductItem>();
		closedAds = new ArrayList<ProductItem>();
		favoritesAds = new ArrayList<ProductItem>();

		// An adapter exists before any response arrives, so showEmpty and showError always have
		// one to clear; each successful fetch replaces it.
		adsAdapter = new ProductListAdapter(this,
				R.layout.list_item_ads_profile, myAds, false, 0);
		lstData.setAdapter(adsAdapter);

		mEmptyLayout = new EmptyLayout(this, lstData);
		// The retry button re-runs whichever fetch lastItem names.
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

		tvOption1 = (TextView) findViewById(R.id.option1);
		tvOption2 = (TextView) findViewById(R.id.option2);
		tvOption3 = (TextView) findViewById(R.id.option3);

		tvOption1.setOnClickListener(this);
		tvOption2.setOnClickListener(this);
		tvOption3.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile_picdefault)
				.showImageForEmptyUri(R.drawable.profile_picdefault)
				.showImageOnFail(R.drawable.profile_picdefault)

				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();

		( (TextView) findViewById(R.id.tvActionBarTitle))
				.setText("me");
		( (TextView) findViewById(R.id.tvActionBarTitle))
		.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		customMenu.setMenuId(4);
		ivRightIcon1.setImageResource(R.drawable.setting_icon);
		ivRightIcon1.setVisibility(View.VISIBLE);
		ivRightIcon1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProfileActivity.this,
						SettingsActivity.class);
				startActivity(intent);
			}
		});

		// Tapping the picture opens the edit screen with request 500, which reloads the profile on
		// return.
		ivProfilePicture.setOnClickListener(this);
		getProfileDetails();

		// lastItem must be 1 before the first fetch so a retry or load-more raised by that request
		// targets the first tab.
		lastItem = 1;
		getAdsListing(1);
		customMenu.setMenuId(5);
		rlTut = getRlTut();
		// Dismissing the overlay records it as shown, so later ad fetches no longer bring it back.
		rlTut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TutorialDetails.setProfileTutShown(ProfileActivity.this, true);
				rlTut.setVisibility(View.GONE);

			}
		});

		// Sets the screen name on the tracker before onStart sends the app view, so that hit
		// carries it.
		DorveVikApplication.getGaTracker().set("&cd", "Android/User Profile View");
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Retry keeps the tab's current page counter, so a failed load-more asks again for the
			// same page instead of restarting at page 1.
			switch (lastItem) {
			case 1:
				getAdsListing(1);
				break;
			case 2:
				getAdsListing(2);
				break;
			case 3:
				getFavoriteListing();
				break;
			}

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Send a screen view.
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is reset before fetching so a single profile edit triggers exactly one reload
		// here.
		if (EditProfileFragment.bIsProfileUpdated) {
			EditProfileFragment.bIsProfileUpdated = false;
			getProfileDetails();
		}
		// Runs on every resume so the badge matches the cart count stored on the user at that
		// moment.
		setCartCount();
	}

	private void getProfileDetails() {

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("view_profile.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The member id is sent as a string; every request in this class reads it from
		// DataManager's current user.
		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				ParseManager.parseProfileDetails(result);
				// setData renders whatever DataManager's user holds after parsing; the parser's
				// return value is not used here.
				setData();

			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..",
						ProfileActivity.this);
			}
		});
		// Without a network only a dialog is shown; nothing is sent and no callback runs.
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);

	}

	/**
	 * type is 1 or 2 and is sent as txtAdType. Any type other than 1 uses pageIndex[1] and
	 * closedAds. Example: tab 2 on its second page sends page_index "2", page_size "10", txtAdType
	 * "2".
	 */
	private void getAdsListing(final int type) {

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("ads_listing.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("page_index",
				type == 1 ? ("" + pageIndex[0]) : ("" + pageIndex[1])));
		params.add(new BasicNameValuePair("page_size", "10"));
		params.add(new BasicNameValuePair("txtAdType", "" + type));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				ArrayList<ProductItem> temp = ParseManager.parseProduct(result);

				// A null parse result takes the else branch; an empty but non-null list still runs
				// the success path and shows no rows.
				if (temp != null) {
					
					// The tutorial overlay appears only when this page has at least one item and
					// the tutorial has not yet been recorded as shown.
					if (temp.size() > 0
							&& !TutorialDetails.isProfileTutShown(ProfileActivity.this)) {
						getIvTut1().setImageResource(
								R.drawable.myprofile_click_setting);
						getIvTut2().setImageResource(
								R.drawable.myprofile_click_detail);
						rlTut.setVisibility(View.VISIBLE);
						getIvTut1().setVisibility(View.VISIBLE);
						getIvTut2().setVisibility(View.VISIBLE);
						getIvTut3().setVisibility(View.GONE);
						// Positions are computed after layout, because measured widths and the
						// list's window location are not known before it.
						ViewTreeObserver vto = lstData.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							@SuppressLint("NewApi")
							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								// The listener removes itself first so the hints are placed once,
								// not on every later layout pass.
								lstData.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
								DisplayMetrics displayMetrics = getResources()
										.getDisplayMetrics();
								int width = displayMetrics.widthPixels;
								int[] val = new int[2];
								lstData.getLocationInWindow(val);
								// API 11 and later move the hints with setX and setY; older
								// versions get new RelativeLayout margins instead. Example: screen
								// width 1080 and a hint 200 wide put the first hint at x = 1080 -
								// (200 + 70) = 810.
								if (Build.VERSION.SDK_INT >= 11) {
									getIvTut1().setY(
											getResources().getDimension(
													R.dimen.action_bar_height)
													/ 3f);
									getIvTut1()
											.setX(width
													- (getIvTut1()
															.getMeasuredWidth() + 70));
									// The second hint sits 20 pixels right of and below the list's
									// top-left corner in window coordinates.
									getIvTut2().setY(val[1] + 20f);
									getIvTut2().setX(val[0] + 20f);
								} else {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
									params.leftMargin = width
											- (getIvTut1()
													.getMeasuredWidth() + 70);
									params.topMargin = (int) (getResources()
											.getDimension(
													R.dimen.action_bar_height) / 3f);
									getIvTut1().setLayoutParams(params);

									RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
									params1.leftMargin = val[0] + 20;
									params1.topMargin = val[1] + 20;
									getIvTut2().setLayoutParams(params1);
								}
							}

						});

					}

					if (type == 1) {
						// Page 1 replaces the rows, so a tab switch or refresh never shows stale
						// items; later pages append.
						if (pageIndex[0] == 1)
							myAds.clear();

						myAds.addAll(temp);

						// A new adapter is built for every page, so the list height is recomputed
						// right after setting it.
						adsAdapter = new ProductListAdapter(ProfileActivity.this,
								R.layout.list_item_ads_profile, myAds, false, 0);
						lstData.setAdapter(adsAdapter);
						Helper.setListViewHeightBasedOnChildren(lstData);
						lastItem = 1;

						// A full page of exactly 10 keeps load-more on; any shorter page turns it
						// off. Example: 23 ads arrive as pages of 10, 10 and 3, and the third page
						// disables it.
						if (temp.size() == 10)
							adsAdapter.setLoadMoreListener(ProfileActivity.this);
						else {
							adsAdapter.setLoadMoreEnabled(false);
							adsAdapter.setLoadMoreListener(null);
						}

					} else {
						if (pageIndex[1] == 1) {
							closedAds.clear();

						}
						closedAds.addAll(temp);

						adsAdapter = new ProductListAdapter(ProfileActivity.this,
								R.layout.list_item_ads_profile, closedAds,
								false, 0);
						lstData.setAdapter(adsAdapter);
						Helper.setListViewHeightBasedOnChildren(lstData);
						lastItem = 2;

						if (temp.size() == 10)
							adsAdapter.setLoadMoreListener(ProfileActivity.this);
						else {
							adsAdapter.setLoadMoreEnabled(false);
							adsAdapter.setLoadMoreListener(null);
						}

					}
					lstData.setOnItemClickListener(ProfileActivity.this);

				} else {
					// On a null result load-more stops, and the empty state appears only on page
					// 1, so rows already loaded from earlier pages stay visible.
					if (type == 1) {
						adsAdapter.setLoadMoreEnabled(false);
						if (pageIndex[0] == 1) {
							showEmpty();

						}
					} else {
						adsAdapter.setLoadMoreEnabled(false);

						if (pageIndex[1] == 1) {
							showEmpty();

						}
					}

				}
			}

			@Override
			public void onFailed() {
				// showError also clears the adapter, so a failed later page hides rows already
				// loaded.
				showError();

			}
		});
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);

	}

	private void getFavoriteListing() {

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("my_favorites.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		// Favourites use the third page counter and send no ad type.
		params.add(new BasicNameValuePair("page_index", "" + pageIndex[2]));
		params.add(new BasicNameValuePair("page_size", "10"));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				ArrayList<ProductItem> temp = ParseManager.parseProduct(result);
				if (temp != null) {
					lstData.setVisibility(View.VISIBLE);
					if (pageIndex[2] == 1)
						favoritesAds.clear();

					favoritesAds.addAll(temp);
					// Favourites use the wishlist row layout and mode 1, where the ad tabs pass 0.
					adsAdapter = new ProductListAdapter(ProfileActivity.this,
							R.layout.list_item_wishlist, favoritesAds, false, 1);
					lstData.setAdapter(adsAdapter);
					Helper.setListViewHeightBasedOnChildren(lstData);
					// A page shorter than 10 is the last one: only then is the total computed and
					// the total bar shown or hidden. Example: loaded prices "120.50" and "80" give
					// 200.5, shown as "R200.5". After a full page the total bar keeps whatever
					// visibility it already had.
					if (temp.size() != 10) {
						if(favoritesAds.size()==0)
						{
							ftLayout.setVisibility(View.GONE);//hiding the total amount 
						}
						else
						{
							ftLayout.setVisibility(View.VISIBLE);
						}
						
						totalAmount = 0.0D;
						for (int i = 0; i < favoritesAds.size(); i++) {
							totalAmount = totalAmount + Double.parseDouble(favoritesAds.get(i).getPrice());

						}
						tvAmount.setText("R"+totalAmount);
						// The check listener is set on both branches, so row toggles reach
						// onCheckChange on every favourites page.
						adsAdapter.setCheckListener(ProfileActivity.this);

						adsAdapter.setLoadMoreEnabled(false);
						adsAdapter.setLoadMoreListener(null);

						Helper.setListViewHeightBasedOnChildren(lstData);
						adsAdapter.notifyDataSetChanged();

					} else {
						adsAdapter.setLoadMoreListener(ProfileActivity.this);
						adsAdapter.setCheckListener(ProfileActivity.this);
					}
					llBottom.setVisibility(View.VISIBLE);
					lstData.setOnItemClickListener(ProfileActivity.this);

				} else {
					// As with the ad tabs, the empty state replaces the list only when page 1
					// returns nothing.
					adsAdapter.setLoadMoreEnabled(false);
					if (pageIndex[2] == 1)
						showEmpty();
				}
				// Set even when the result was null, so retry and load-more still target
				// favourites.
				lastItem = 3;
			}

			@Override
			public void onFailed() {
				showError();
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);

	}

	private void setData() {

		tvUserName.setText("" + DataManager.getInstance().getUser().getMemberName());

		// An empty country hides the label but keeps its space in the layout.
		if (!TextUtils.isEmpty(DataManager.getInstance().getUser().getCountry())) {
			tvLocation.setText("" + DataManager.getInstance().getUser().getCountry());
		} else
			tvLocation.setVisibility(View.INVISIBLE);
		tvLastLogin.setText(Helper.showDate("" + DataManager.getInstance().getUser().getLastLogin())
				.toLowerCase(Locale.getDefault()));
		tvFollowerCount.setText("" + DataManager.getInstance().getUser().getFollowerCount());
		tvFollowingCount.setText("" + DataManager.getInstance().getUser().getFollowingCount());

		// A mailbox count of zero hides the badge entirely rather than showing "0".
		if (DataManager.getInstance().getUser().getMailBoxCount() != 0) {
			tvMailCount.setText("" + DataManager.getInstance().getUser().getMailBoxCount());
			tvMailCount.setVisibility(View.VISIBLE);
		} else {
			tvMailCount.setVisibility(View.GONE);
		}

		// Follower and following rows are disabled at a count of zero; the icons beside them keep
		// their own click listeners.
		if (DataManager.getInstance().getUser().getFollowerCount() == 0)
			rlFollwer.setEnabled(false);
		else
			rlFollwer.setEnabled(true);
		if (DataManager.getInstance().getUser().getFollowingCount() == 0)
			rlFollowing.setEnabled(false);
		else
			rlFollowing.setEnabled(true);

		rbUserRating.setRating(Float.valueOf(DataManager.getInstance().getUser().getAverageRating()));
		// The refreshed user is persisted only when remember-me is set.
		if (DataManager.getInstance().getUser().isRememberMe())
			Session.save(DataManager.getInstance().getUser(), this);
		// The image options show the default picture while loading, for an empty URL and on
		// failure.
		imageLoader.displayImage(DataManager.getInstance().getUser().getProfileImageUrl(), ivProfilePicture, options);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The current adapter is handed to DataManager before the details screen starts, so it is
		// whichever tab was loaded last.
		DataManager.getInstance().setproductListAdapter(adsAdapter);
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		// The id is passed as a string; the row position and the tab's adsType travel with it.
		intent.putExtra("product_id", "" + adsAdapter.getItem(position).getId());
		intent.putExtra("product_position", position);
		intent.putExtra("adsType", adsType);
		intent.putExtra("fromProfile", true);
		if (adsType == 1)
			startActivityForResult(intent, 567);
		else
			startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are handled; cancelled results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:

				// Returning while favourites are active reloads them from page 1; setSelected(3)
				// is called with lastItem already 3, so the tab is unstyled and restyled in place.
				if (lastItem == 3) {
					setSelected(3);
					pageIndex[2] = 1;
					getFavoriteListing();

				}
				if (data.hasExtra("dataChanged")) {
					getProfileDetails();
				}
				boolean hasProductId = data.hasExtra("product_id");
				if (hasProductId) {
					// The returned product_id is a string and is parsed as an int; a non-numeric
					// value would throw here.
					int productID = Integer.parseInt(data
							.getStringExtra("product_id"));
					boolean isUpdated = false;
					// Each of the three lists loses at most its first matching item, and the
					// adapter is notified once if any list changed.
					for (int i = 0; i < myAds.size(); i++) {
						if (myAds.get(i).getId() == productID) {
							myAds.remove(i);
							isUpdated = true;
							break;
						}
					}
					for (int i = 0; i < closedAds.size(); i++) {
						if (closedAds.get(i).getId() == productID) {
							closedAds.remove(i);
							isUpdated = true;
							break;
						}
					}
					for (int i = 0; i < favoritesAds.size(); i++) {
						if (favoritesAds.get(i).getId() == productID) {
							favoritesAds.remove(i);
							isUpdated = true;
							break;
						}
					}
					if (isUpdated) {
						adsAdapter.notifyDataSetChanged();
					}
				}

				boolean ProductClosed = data.getBooleanExtra("ProductClosed",
						false);
				if (ProductClosed) {
					// Restarting with the same intent and finishing rebuilds the screen from
					// scratch, including all three lists and page counters.
					Intent intent = getIntent();
					startActivity(intent);
					finish();
				}

				break;
			case 500:
				getProfileDetails();
				break;
			case 601:
				getProfileDetails();
				break;
			// Returning from a first-tab details screen reloads that tab from page 1.
			case 567:
				pageIndex[0] = 1;
				getAdsListing(1);
				break;
			case 600:
				getProfileDetails();
				break;
			}
		}
	}

	/**
	 * Works in two passes: first restyle the tab named by the old lastItem as normal, then
	 * highlight the tab named by id and store it in lastItem. Only the favourites tab shows the
	 * bottom bar; the total bar is always hidden here until a last favourites page shows it. An id
	 * outside 1 to 3 unstyles the old tab and leaves lastItem unchanged.
	 */
	public void setSelected(int id) {

		switch (lastItem) {
		case 1:
			tvOption1.setTextColor(getResources().getColor(
					R.color.text_color_light_red));
			tvOption1
					.setBackgroundResource(R.drawable.rectangle_segmented_button_normal);
			llBottom.setVisibility(View.GONE);
			ftLayout.setVisibility(View.GONE);
			break;

		case 2:
			tvOption2.setTextColor(getResources().getColor(
					R.color.text_color_light_red));
			tvOption2
					.setBackgroundResource(R.drawable.rectangle_segmented_button_normal);
			llBottom.setVisibility(View.GONE);
			ftLayout.setVisibility(View.GONE);
			break;
		case 3:
			tvOption3.setTextColor(getResources().getColor(
					R.color.text_color_light_red));
			tvOption3
					.setBackgroundResource(R.drawable.rectangle_segmented_button_normal);
			llBottom.setVisibility(View.VISIBLE);
			ftLayout.setVisibility(View.GONE);
			break;
		}

		switch (id) {
		case 1:
			tvOption1.setTextColor(Color.WHITE);
			tvOption1
					.setBackgroundResource(R.drawable.rectangle_segmented_button_sel);
			lastItem = 1;
			llBottom.setVisibility(View.GONE);
			ftLayout.setVisibility(View.GONE);
			break;
		case 2:
			tvOption2.setTextColor(Color.WHITE);
			tvOption2
					.setBackgroundResource(R.drawable.rectangle_segmented_button_sel);
			lastItem = 2;
			llBottom.setVisibility(View.GONE);
			ftLayout.setVisibility(View.GONE);
			break;
		case 3:
			tvOption3.setTextColor(Color.WHITE);
			tvOption3
					.setBackgroundResource(R.drawable.rectangle_segmented_button_sel);
			lastItem = 3;
			llBottom.setVisibility(View.VISIBLE);
			ftLayout.setVisibility(View.GONE);
			break;
		}
	}

	public void showEmpty() {
		// Each state view clears the adapter first so old rows do not show alongside the message.
		adsAdapter.clear();
		mEmptyLayout.setEmptyMessage("no product(s) found!");
		mEmptyLayout.showEmpty();
	}

	public void showLoading() {
		adsAdapter.clear();
		mEmptyLayout.showLoading();
	}

	public void showError() {
		adsAdapter.clear();
		mEmptyLayout.showError();
	}

	/**
	 * Linear search over DataManager's products; returns the index of the first item with this id,
	 * or -1 when none matches.
	 */
	public int getPosition(int id) {

		int position = -1;
		for (int i = 0; i < DataManager.getInstance().getProducts().size(); i++) {

			if (DataManager.getInstance().getProducts().get(i).getId() == id) {
				position = i;
				break;
			}
		}
		return position;

	}

	@Override
	public void onLoadMore() {
		// Moves the active tab to its next page and fetches it. Example: on tab 2 after its first
		// page, pageIndex[1] becomes 2 and page_index "2" is sent.
		switch (lastItem) {
		case 1:
			pageIndex[0] += 1;
			getAdsListing(1);
			break;
		case 2:
			pageIndex[1] += 1;
			getAdsListing(2);
			break;
		case 3:
			pageIndex[2] += 1;
			getFavoriteListing();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; the checks below cover only this screen's
		// views.
		super.onClick(v);
		if (v == llMailBox) {
			Intent intent = new Intent(this, MessageActivity.class);
			startActivityForResult(intent, 600);

		} else if (v == rlFollwer || v == ivFollwer) {
			Intent intent = new Intent(this, FollowingActivity.class);
			// Followers and following open the same screen, told apart by userType; both use
			// request 601, which reloads the profile on return.
			intent.putExtra("userType", 1);// 1 for follower
			startActivityForResult(intent, 601);
		} else if (v == rlFollowing || v == ivFollwing) {
			Intent intent = new Intent(this, FollowingActivity.class);
			intent.putExtra("userType", 2);// 2 for following
			startActivityForResult(intent, 601);
		} else if (v == ivRightIcon) {

		} else if (v == ivProfilePicture) {

			Intent intent = new Intent(this, EditProfileActivity.class);
			startActivityForResult(intent, 500);
		} else if (v == tvOption1) {
			// Re-tapping the active tab does nothing; otherwise setSelected runs before the page
			// reset so the old tab is restyled from the old lastItem.
			if (lastItem != 1) {
				setSelected(1);

				pageIndex[0] = 1;
				getAdsListing(1);
				adsType = 1;
			}
		} else if (v == tvOption2) {
			if (lastItem != 2) {
				setSelected(2);

				pageIndex[1] = 1;
				getAdsListing(2);
				adsType = 0;
			}
		} else if (v == tvOption3) {
			if (lastItem != 3) {
				setSelected(3);
				pageIndex[2] = 1;
				getFavoriteListing();
				llBottom.setVisibility(View.VISIBLE);
				adsType = -1;
			}
		}

		else if (v == rlProceedCart) {
			// Selection keys are adapter positions; the array is captured final so the dialog
			// callback can read it after the user answers.
			final SparseBooleanArray selected = adsAdapter.getSelectedIds();

			if (selected.size() > 0) {
				CustomDialogManager.showOkCancelDialog(context,
						"add product(s)",
						"are you sure you want to add the selected products to cart?",
						new DialogListener() {

							@Override
							public void onButtonClicked(int type) {
								// -1 marks the positive button, as noted below; any other answer
								// leaves the selection as it is.
								if (type == -1) {
									// positive button
									addToCartIds = new ArrayList<Integer>();
									selectedProducts = new ArrayList<ProductItem>();
									// Walks from the highest key down, so selectedProducts ends up
									// in reverse position order.
									for (int i = (selected.size() - 1); i >= 0; i--) {
										if (selected.valueAt(i)) {

											ProductItem selecteditem = adsAdapter
													.getItem(selected.keyAt(i));
											selectedProducts.add(selecteditem);

										}

									}
									checkSoldOut(selectedProducts);
									// Selection is cleared right after the checks start, whatever
									// their outcome.
									adsAdapter.unSelectAll();
									adsAdapter.removeSelection();
								}
							}

							// Splits the selection into sold-out titles and the rest; only the
							// rest go into addToCartIds and on to the seller check. Titles are
							// joined by stripping the brackets from List.toString, so [A, B]
							// becomes "A, B".
							private void checkSoldOut(
									ArrayList<ProductItem> selectedProducts) {
								ArrayList<String> soldoutproducts = new ArrayList<String>();
								ArrayList<ProductItem> sellerProducts = new ArrayList<ProductItem>();
								for (int i = 0; i < selectedProducts.size(); i++) {

									if (selectedProducts.get(i)
											.getProduct_sold_out() == 1) {
										soldoutproducts.add(selectedProducts
												.get(i).getTitle());
									} else {
										addToCartIds.add(selectedProducts.get(i)
												.getId());
										sellerProducts.add(selectedProducts
												.get(i));
									}
								}

								String soldouttext = soldoutproducts.toString()
										.replace("[", "").replace("]", "");
								if (soldoutproducts.size() > 0) {
									Helper.showToastLong(
											"below product(s) is sold out: "
													+ soldouttext,
											ProfileActivity.this.context);
								}
								if (addToCartIds.size() > 0) {
									checkSeller(sellerProducts);
								}
							}

							// The first loop accepts every product when DataManager's seller id is
							// 0, otherwise requires each product to match it. The second loop then
							// requires neighbouring products to share a seller id, so together all
							// must come from one seller. Example: stored id 0 with sellers 5 and 5
							// passes; 5 and 7 fails. A single product skips the second loop.
							public void checkSeller(
									ArrayList<ProductItem> products) {
								boolean isSeller = false;
								for (int i = 0; i < products.size(); i++) {
									if (DataManager.getInstance().getSellerId() == 0) {
										isSeller = true;
									} else if (DataManager.getInstance()
											.getSellerId() == products.get(i)
											.getSeller_id()) {
										isSeller = true;
									} else {
										isSeller = false;
										break;
									}
								}
								if (isSeller) {
									for (int i = 0; i < products.size() - 1; i++) {
										if (products.get(i).getSeller_id() == products
												.get(i + 1).getSeller_id()) {
											isSeller = true;
										} else {
											isSeller = false;
											break;
										}
									}
								}
								if (isSeller) {
									// The request is sent only when both checks pass; otherwise a
									// toast explains the single-seller rule.
									addToCartMultiple();
								}

								else {
									Toast.makeText(
											ProfileActivity.this.context,
											"you have already added different seller product.you can't add product of multiple seller in the same order.",
											Toast.LENGTH_LONG).show();
								}
							}

						});

			} else {
				Helper.showToast(
						"select at least one product to delete",context);
			}

		}

		else if (v == rlRemoveItem) {
			final SparseBooleanArray selected = adsAdapter.getSelectedIds();

			if (selected.size() > 0) {
				CustomDialogManager
						.showOkCancelDialog(
								context,
								"delete product(s)",
								"are you sure you want to delete the selected products?",
								new DialogListener() {

									@Override
									public void onButtonClicked(int type) {
										if (type == -1) {

											// positive button
											productDeletionIds = new ArrayList<Integer>();

											// Removing from the highest position down keeps the
											// positions of items not yet handled from shifting
											// while rows are removed.
											for (int i = (selected.size() - 1); i >= 0; i--) {
												if (selected.valueAt(i)) {

													ProductItem selecteditem = adsAdapter
															.getItem(selected
																	.keyAt(i));
													productDeletionIds
															.add(selecteditem
																	.getId());

													adsAdapter.remove(adsAdapter
															.getItem((selected
																	.keyAt(i))));

												}

											}

											Helper.Log("deleted product Ids",
													productDeletionIds
															.toString());

											// The server request is sent after the rows are
											// already removed locally; its callback reloads
											// favourites from page 1 either way.
											removeMultipleItems();
											// The total is recomputed from favoritesAds right
											// away, before the server replies.
											totalAmount =0.0d;
											for (int i=0;i<favoritesAds.size();i++)
											{
												totalAmount = totalAmount+Double.parseDouble(favoritesAds.get(i).getPrice());
												
											}
											tvAmount.setText("R"+totalAmount);

										}
									}

								});
			} else {
				Helper.showToast(
						"select at least one product to delete",context);
			}

			// here we will call the API to remove all the selected items from
			// the wishlist
		}// end of the last else if

	}

	/**
	 * Returns each selected product whose id equals the prod_id of a cart entry; a product
	 * matching several entries is added once per entry. A null cart list yields an empty result.
	 */
	protected ArrayList<ProductItem> checkCartItems(
			ArrayList<ProductItem> selectedProducts) {
		ArrayList<ProductItem> product_names = new ArrayList<ProductItem>();
		for (int i = 0; i < selectedProducts.size(); i++) {
			if (DataManager.getInstance().getCartItems() != null) {
				ArrayList<CartProductItem> cartProducts = DataManager
						.getInstance().getCartItems();
				for (int j = 0; j < cartProducts.size(); j++) {
					if (cartProducts.get(j).getProd_id() == selectedProducts
							.get(i).getId()) {
						product_names.add(selectedProducts.get(i));
					}
				}
			}
		}
		return product_names;
	}

	@Override
	public void onBackPressed() {
		// Back closes the tutorial overlay first and records it as shown; only a second press
		// leaves the screen.
		if (rlTut.getVisibility() == View.VISIBLE) {
			rlTut.setVisibility(View.GONE);
			TutorialDetails.setProfileTutShown(this, true);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Sends the selected ids as one comma-separated string in a JSON POST body with no form
	 * params. Example: ids [12, 34] become "12, 34", keeping the space that List.toString puts
	 * after each comma.
	 */
	private void removeMultipleItems() {
		JSONObject reqobj = new JSONObject();
		deleteProductIdCSV = productDeletionIds.toString().replace("[", "");
		deleteProductIdCSV = deleteProductIdCSV.replace("]", "");

		try {

			reqobj.put("product_id", deleteProductIdCSV);
			reqobj.put("mem_id", DataManager.getInstance().getUser().getId());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("remove_multi_from_wishlist.php");
		webServiceData.setData(reqobj.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null) {
						// Any status other than "0" counts as success; "0" shows the server's
						// message in lower case.
						if (!jsonObject.optString("status").equals("0")) {
							Helper.showToast(
									"wishlist item(s) removed sucessfully!",
									ProfileActivity.this.context);

							// The adapter count is checked before the reload so the total bar
							// hides at once when the last item went.
							if (adsAdapter.getCount()==0) {
							
								ftLayout.setVisibility(View.GONE);
						}
							pageIndex[2] = 1;
							getFavoriteListing();

						} else {
							Helper.showToast(jsonObject.optString("message")
									.toLowerCase(), ProfileActivity.this.context);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..",
						ProfileActivity.this.context);
				// Failure also reloads favourites from page 1, so the list again matches the
				// server after the local removal.
				pageIndex[2] = 1;
				getFavoriteListing();
			}
		});
		if (HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(webServiceData);
		else
			HelperHttp.showNoInternetDialog(context);

	}

	/**
	 * Builds one ProductList entry per id with empty size fields, plus the member id, and POSTs it
	 * as JSON. On success the first object of the returned data array supplies the shopping id and
	 * cart quantity, each defaulting to 0, which are stored on the user and shown in the badge.
	 */
	private void addToCartMultiple() {
		JSONArray requestArr = new JSONArray();
		JSONObject mainreqobj = new JSONObject();

		try {

			for (int i = 0; i < addToCartIds.size(); i++) {
				JSONObject reqobj = new JSONObject();
				reqobj.put("prod_id", addToCartIds.get(i));
				reqobj.put("pro_size_id", "");
				reqobj.put("size", "");
				requestArr.put(reqobj);
			}
			mainreqobj.put("ProductList", requestArr);

			mainreqobj.put("mem_id", DataManager.getInstance().getUser().getId());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("add_to_card_without_size.php");
		webServiceData.setData(mainreqobj.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null) {
						if (!jsonObject.optString("status").equals("0")) {
							Helper.showToast("selected product(s) added to cart",
									ProfileActivity.this.context);
							// A missing data array throws JSONException, caught below after the
							// success toast has already been shown.
							JSONObject jsonobj = jsonObject.getJSONArray(
									"data").getJSONObject(0);

							int sho_id = jsonobj.optInt("sho_id", 0);
							int cartCount = jsonobj.optInt("card_quantity", 0);
							DataManager.getInstance().getUser()
									.setShoppingId(sho_id);
							DataManager.getInstance().getUser()
									.setCartCount(cartCount);
							// The updated user is persisted only when remember-me is set, matching
							// setData.
							if (DataManager.getInstance().getUser()
									.isRememberMe())
								Session.save(DataManager.getInstance()
										.getUser(), ProfileActivity.this);
							setCartCount();

						} else {
							Helper.showToast(jsonObject.optString("message")
									.toLowerCase(), ProfileActivity.this.context);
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
			webServiceManager.execute(webServiceData);
		else
			HelperHttp.showNoInternetDialog(context);

	}

	/**
	 * Binds the same cart-screen launch to the menu area, the icon and the count, and shows the
	 * user's current cart count. It relies on the base activity's action bar views, so it runs
	 * only after setContentView.
	 */
	private void setCartCount() {
		rlRightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent cartintent = new Intent(ProfileActivity.this,
						CartDetailActivity.class);
				startActivity(cartintent);

			}
		});
		ivRightIcon.setVisibility(View.VISIBLE);
		ivRightIcon.setImageResource(R.drawable.cart_icon);
		tvCount.setVisibility(View.VISIBLE);
		tvCount.setText((""+DataManager.getInstance().getUser().getCartCount()));
		ivRightIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent cartintent = new Intent(ProfileActivity.this,
						CartDetailActivity.class);
				startActivity(cartintent);

			}
		});
		tvCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent cartintent = new Intent(ProfileActivity.this,
						CartDetailActivity.class);
				startActivity(cartintent);

			}
		});
	}

	@Override
	public void onCheckChange(int position) {
		// Flips the selection at this adapter position; getSelectedIds reads these flags when the
		// cart or remove buttons are pressed.
		adsAdapter.toggleSelection(position);

	}

}
