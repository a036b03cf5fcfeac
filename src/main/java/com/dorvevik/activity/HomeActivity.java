/*
 * Runs the home browsing screen. onCreate binds the views and, if the network is up, requests the
 * category list and the banner list; each response is parsed into the shared DataManager singleton
 * and then bound to the grid or the pager. For a logged-in user it also fetches the cart, which
 * refreshes the cart badge and may fetch offer details that open an offer dialog. A one-time
 * tutorial overlay is placed once the pager has been laid out. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, turns incoming messages into toasts.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gcm.GCMRegistrar;
import com.jalbetra.entity.CartItem;
import com.jalbetra.entity.CartProductItem;
import com.jalbetra.entity.CategoryItem;
import com.jalbetra.entity.Response;
import com.jalbetra.entity.Session;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.BannerProductsAdapter;
import com.dorvevik.adapter.CategoryAdapter;
import com.dorvevik.adapter.TopProductsAdapter;
import com.dorvevik.widget.CustomDialogManager;
import com.dorvevik.widget.CustomViewPager;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.utils.BadgeView;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.TutorialDetails;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class HomeActivity.
 */
public class HomeActivity extends SlidingBaseActivity implements
		OnItemClickListener {

	/** The Constant cart_activity. */
	public static int cart_activity = 12345;

	/** The context. */
	Context context;

	/**
	 * Built by showBankDetailsDialog and kept as a field so the click handlers of both spans can
	 * dismiss it after starting their screens.
	 */
	Dialog dialog_bankdetails;
	private TextView tvClickHere;

	/** The viewpager. */
	CustomViewPager viewPager;

	/**
	 * Page dots for viewPager. They are bound after each successful banner or feature response and
	 * hidden together with the pager when the parsed list is null.
	 */
	CirclePageIndicator circlePageIndicator;

	/** The adapter. */
	CategoryAdapter adapter;

	/** The cart item. */
	CartItem cartItem;

	/** The banner adapter. */
	BannerProductsAdapter bannerAdapter;

	/** The top categories adapter. */
	TopProductsAdapter topCategoriesAdapter;

	/** The handler. */
	Handler handler = new Handler();

	/** The animation runnable. */
	AnimationRunnable animationRunnable;

	/** The Badge count display of cart items. */
	BadgeView badge;

	/** The session. */
	Session session;

	/**
	 * Product list from the last successful cart response. The seller id of its first entry is
	 * copied into DataManager.
	 */
	protected ArrayList<CartProductItem> alCartProductItems;
	/**
	 * Number of pages in the auto-scrolling pager. It stays 0 until a banner or feature list is
	 * bound, and showAnimation only moves the pager while it is positive.
	 */
	int childCount = 0;
	/**
	 * Index of the page that showAnimation selects next. It is reset to 0 whenever a new list is
	 * bound to the pager.
	 */
	int currentCount;

	GridView gridView;
	private int cartsize;
	private int cartCount;
	ArrayList<String> bankdetails;
	/**
	 * Tutorial overlay obtained from the base class. A tap on it, or a back press while it is
	 * visible, hides it and records it as shown so it is not offered again.
	 */
	RelativeLayout rlTut;
	/**
	 * The bottom edge of btnSell is used to place the first tutorial hint. Clicks on both buttons
	 * arrive in this class's onClick.
	 */
	Button btnSell, btnBuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The content view must be set before any findViewById call below, or those lookups return
		// null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		context = this;
		session = new Session();

		viewPager = (CustomViewPager) findViewById(R.id.vpHome);
		gridView = (GridView) findViewById(R.id.gridView1);

		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		gridView.setOnItemClickListener(this);
		animationRunnable = new AnimationRunnable();

		// With no connection, neither categories nor banners are requested and only a dialog is
		// shown, so the grid and the pager stay empty.
		if (HelperHttp.isNetworkAvailable(this)) {

			getCategories();

			getBannerProducts();
		} else {
			DialogManager.noInternetDialog(this);
		}

		btnSell = (Button) findViewById(R.id.btnSell);
		btnBuy = (Button) findViewById(R.id.btnBuy);

		// The activity is the listener for both buttons. Its onClick only acts on btnSell and
		// passes every click to super.onClick first.
		btnBuy.setOnClickListener(this);
		btnSell.setOnClickListener(this);

		ivRightIcon.setImageResource(R.drawable.filter_icon);
		ivRightIcon.setVisibility(View.VISIBLE);
		// Opens FilterActivity with -1 for both the category and the subcategory extras, using
		// request code 200. onActivityResult here acts only on code 100, so a result for 200
		// reaches only the superclass.
		ivRightIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(HomeActivity.this, FilterActivity.class);
				intent.putExtra("sub_cat_data", -1);
				intent.putExtra("cat_data", -1);
				startActivityForResult(intent,200);
			}
		});
		// A user id of -1 means no one is logged in. Only a real user gets the cart badge and the
		// cart request.
		if (DataManager.getInstance().getUser().getId() != -1) {

			setCartCount();
			getCartProducts();
		}
		customMenu.setMenuId(0);
		// Only the presence of the "bankDetails" extra is checked; its value is never read.
		if (getIntent().hasExtra("bankDetails"))
			showBankDetailsDialog();

		// Registered here and unregistered in onDestroy. The action string must match the one the
		// sender broadcasts, or no message arrives.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.dorvevik.DISPLAY_MESSAGE"));

		rlTut = getRlTut();
		rlTut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TutorialDetails.setHomeTutShown(HomeActivity.this, true);
				rlTut.setVisibility(View.GONE);
			}
		});
		// Sets the screen-name field on the analytics tracker. onStart then sends an app-view hit
		// that carries this name.
		DorveVikApplication.getGaTracker().set("&cd",
				"Android/Browse View");

	}

	/**
	 * Sets the cart count.
	 */
	private void setCartCount() {
		// Three views (the right menu area, the cart icon and the count text) each open
		// CartDetailActivity with the same "cart" extra. This method runs from onCreate, from
		// onResume and after each cart response, so the badge always shows the cart count stored
		// on the DataManager user.
		rlRightMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent cartintent = new Intent(HomeActivity.this,
						CartDetailActivity.class);
				cartintent.putExtra("cart", cart_activity);
				startActivity(cartintent);

			}
		});
		ivRightIcon1.setVisibility(View.VISIBLE);
		ivRightIcon1.setImageResource(R.drawable.cart_icon);
		tvCount1.setVisibility(View.VISIBLE);
		// The count is turned into text by string concatenation. If the user is null, the text
		// keeps its previous value.
		if (DataManager.getInstance().getUser() != null)
			tvCount1.setText(DataManager.getInstance().getUser().getCartCount()
					+ "");

		ivRightIcon1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent cartintent = new Intent(HomeActivity.this,
						CartDetailActivity.class);
				cartintent.putExtra("cart", cart_activity);
				startActivity(cartintent);

			}
		});
		tvCount1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent cartintent = new Intent(HomeActivity.this,
						CartDetailActivity.class);
				cartintent.putExtra("cart", cart_activity);
				startActivity(cartintent);

			}
		});

	}

	/**
	 * Builds a dialog with no title whose two text views carry clickable spans. One span opens
	 * BankingDetails with the current user as "data"; the other opens TermsCondActivity with a
	 * title and a URL. Each span dismisses the dialog after starting its activity.
	 */
	private void showBankDetailsDialog() {
		dialog_bankdetails = new Dialog(context);
		dialog_bankdetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_bankdetails.setContentView(R.layout.dialog_ecommerce);

		tvClickHere = (TextView) dialog_bankdetails
				.findViewById(R.id.tvClickHere);
		tvTerms = (TextView) dialog_bankdetails.findViewById(R.id.tvTerms);
		SpannableString click_text = new SpannableString(getResources()
				.getString(R.string.click_here));
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View view) {
				view.invalidate();
				Intent banking_intent = new Intent(HomeActivity.this,
						BankingDetails.class);
				banking_intent.putExtra("data", DataManager.getInstance().getUser());
				startActivity(banking_intent);
				dialog_bankdetails.dismiss();

			}

		};
		// 7 and 17 are character offsets into the click_here string. If that string becomes
		// shorter than 17 characters, setSpan throws IndexOutOfBoundsException.
		click_text.setSpan(clickableSpan, 7, 17, 0);
		click_text.setSpan(new ForegroundColorSpan(Color.parseColor("#EC7476")),
				7, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod, a ClickableSpan in a TextView does not receive taps.
		tvClickHere.setMovementMethod(LinkMovementMethod.getInstance());
		tvClickHere.setText(click_text, TextView.BufferType.SPANNABLE);

		SpannableString terms_text = new SpannableString(getResources()
				.getString(R.string.terms));
		ClickableSpan clickableSpan1 = new ClickableSpan() {

			@Override
			public void onClick(View view) {
				Intent tncintent = new Intent(HomeActivity.this,
						TermsCondActivity.class);
				tncintent.putExtra("Title", "terms & conditions");
				tncintent
						.putExtra("URL",
								"http://shop.example/webservices//terms-conditions-m");
				startActivity(tncintent);
				view.invalidate();
				dialog_bankdetails.dismiss();
			}

		};
		// Offsets 4 to 21 index into the terms string, so that string must be at least 21
		// characters long. Both spans here are set with flags 0.
		terms_text.setSpan(clickableSpan1, 4, 21, 0);
		terms_text.setSpan(new ForegroundColorSpan(Color.parseColor("#EC7476")),
				4, 21, 0);
		tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
		tvTerms.setText(terms_text, TextView.BufferType.SPANNABLE);

		dialog_bankdetails.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
		// Because both calls share one try block, a throw there also skips GCMRegistrar.onDestroy,
		// and only a log line records it.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}

	}

	/**
	 * Expects the intent to carry extras with a "message" string. If either is missing, the
	 * dereferences below throw. A wake lock is held only while the toast is requested, and the
	 * message is lowercased in the default locale.
	 */
	final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			DorveVikApplication app = (DorveVikApplication) getApplicationContext();
			app.acquireWakeLock(getApplicationContext());
			Helper.showToast(getString(R.string.app_name) + " : " + newMessage.toLowerCase(Locale.getDefault()), HomeActivity.this);
			app.releaseWakeLock();
		}
	};
	private TextView tvTerms;
	private Dialog offer_dialog;
	private TextView tvOfferPrice;
	private TextView tvOfferText;

	/**
	 * Sets the list view height based on children.
	 * 
	 * @param listView
	 *            the new list view height based on children
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {
		// The cast means the grid's adapter must itself be a CategoryAdapter. The height is half
		// the summed item heights plus a 2dp gap between items, which suits a two-column grid. For
		// example, 6 items of 100px at density 2 give (600 + 4*5)/2 = 310px.
		CategoryAdapter listAdapter = (CategoryAdapter) listView.getAdapter();

		if (listAdapter != null) {

			float totalHeight = 0;

			for (int i = 0; i < listAdapter.getCount(); i++) {
				totalHeight += getResources()
						.getDimension(R.dimen.gridview_item_height);
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();

			params.height = (int) ((totalHeight + getPx(2)
					* (listAdapter.getCount() - 1)) / 2);
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}

	/**
	 * Gets the px.
	 * 
	 * @param dp
	 *            the dp
	 * @return the px
	 */
	private float getPx(int dp) {
		// Converts dp to pixels using the display density; for example, 2dp at density 1.5 gives
		// 3.0px.
		Resources r = getResources();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics());
	}

	/**
	 * The Class AnimationRunnable.
	 */
	public class AnimationRunnable implements Runnable {

		/**
		 * Each run calls showAnimation, which posts this same runnable again, so once started the
		 * loop repeats every 2 seconds.
		 */
		@Override
		public void run() {

			showAnimation();
		}
	}

	/**
	 * Show animation.
	 */
	public void showAnimation() {

		// Trace with childCount 3: successive calls select pages 0, 1 and 2, leaving currentCount
		// at 3. The next call resets currentCount to 0 and selects 0, and the call after that
		// selects 0 again before advancing to 1.
		if (childCount > 0) {

			if (currentCount < childCount) {
				viewPager.setCurrentItem(currentCount, true);
				currentCount++;

			} else {
				currentCount = 0;
				viewPager.setCurrentItem(currentCount, true);
			}
			// Pending copies are removed only when pages exist. When childCount is 0 the method
			// only re-posts itself, so it keeps checking every 2 seconds until a list is bound.
			handler.removeCallbacks(animationRunnable);
		}
		handler.postDelayed(animationRunnable, 2000);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

		DorveVikApplication.getGaTracker().send(
				MapBuilder.createAppView().build());

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// An item whose id is -1 opens ProductListActivity in hot-list mode. Any other item opens
		// SubCategoryActivity with its raw grid position as "cat_data", so the receiving screen
		// must index the same DataManager category list.
		CategoryItem categoryItem = (CategoryItem) parent
				.getItemAtPosition(position);

		if (categoryItem.getId() == -1) {

			Intent intent = new Intent(HomeActivity.this,
					ProductListActivity.class);
			intent.putExtra("IsHotList", true);
			startActivity(intent);

		} else {

			Intent intent = new Intent(HomeActivity.this,
					SubCategoryActivity.class);
			intent.putExtra("cat_data", position);
			intent.putExtra("type", 0);
			startActivity(intent);

		}

	}

	/**
	 * Gets the categories.
	 */
	private void getCategories() {

		// Sends isHotlist=1 to the category endpoint. On success, the parsed list is stored in
		// DataManager and shown through an animating adapter; a null parse result shows an error
		// dialog whose listener does nothing.
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("category_listing.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("isHotlist", "1"));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				DataManager.getInstance().setCategories(
						ParseManager.parseCategoryList(result));

				if (DataManager.getInstance().getCategories() != null) {

					adapter = new CategoryAdapter(HomeActivity.this,
							R.layout.grid_item_category, DataManager
									.getInstance().getCategories());
					SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
							adapter);
					// The animating adapter is given the grid before its view animator is used.
					// Java asserts run only when enabled, so the next line does not stop a null
					// animator from being dereferenced.
					swingBottomInAnimationAdapter.setAbsListView(gridView);

					assert swingBottomInAnimationAdapter.getViewAnimator() != null;
					// A zero initial delay lets the first grid items animate in at once.
					swingBottomInAnimationAdapter.getViewAnimator()
							.setInitialDelayMillis(0);
					gridView.setAdapter(swingBottomInAnimationAdapter);

				} else {
					DialogManager.showCustomDialog("error",
							"no category found", HomeActivity.this,
							new DialogManager.DialogStateListener() {

								@Override
								public void onClick(int state) {
								}
							});
				}

			}

			@Override
			public void onFailed() {

				Helper.showToast("Error occured please try later..",
						HomeActivity.this);

			}
		});

		webServiceManager.execute(webServiceData);

	}

	/**
	 * Gets the feature products.
	 */
	public void getFeatureProducts() {

		// Follows the same steps as getBannerProducts but uses the feature endpoint and
		// TopProductsAdapter. Both methods set the same pager, childCount and currentCount, so
		// whichever response binds last decides what the pager shows.
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("feature_products.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this, false);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				DataManager.getInstance().setFeatureProducts(
						ParseManager.parseFeatureProductItemList(result));

				if (DataManager.getInstance().getFeatureProducts() != null) {
					circlePageIndicator.setVisibility(View.VISIBLE);
					topCategoriesAdapter = new TopProductsAdapter(
							HomeActivity.this, DataManager.getInstance()
									.getFeatureProducts());
					viewPager.setAdapter(topCategoriesAdapter);
					circlePageIndicator.setViewPager(viewPager);

					childCount = DataManager.getInstance().getFeatureProducts()
							.size();
					currentCount = 0;
					// The tutorial images are set and made visible only if the tutorial has not
					// been recorded as shown. Their final positions are set in the layout callback
					// below.
					if (!TutorialDetails.isHomeTutShown(HomeActivity.this)) {
						getIvTut1().setImageResource(R.drawable.browse_click_sell);
						getIvTut2().setImageResource(R.drawable.browse_click_slider);
						getIvTut3().setImageResource(R.drawable.browse_click_slidetoright);
						rlTut.setVisibility(View.VISIBLE);
						getIvTut1().setVisibility(View.VISIBLE);
						getIvTut2().setVisibility(View.VISIBLE);
						getIvTut3().setVisibility(View.VISIBLE);

						// Measured widths and getBottom are 0 until layout completes, so placement
						// waits for the pager's global layout. The listener removes itself on its
						// first call, so placement happens once.
						ViewTreeObserver vto = viewPager
								.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {

								viewPager.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);

								DisplayMetrics displayMetrics = getResources()
										.getDisplayMetrics();
								int width = displayMetrics.widthPixels;
								int bottom = viewPager.getBottom();
								// From API 11 on, the hints are moved with setX and setY; older
								// devices use RelativeLayout margins instead. Example at a width
								// of 1080px: hint 1 measuring 200px gets x = 972 - 200 = 772, hint
								// 2 measuring 400px gets x = 540 - 100 = 440, and hint 3 gets x =
								// 10.8.
								if (Build.VERSION.SDK_INT >= 11) {
									// btnSell.getBottom()/2 is integer division. For example, a
									// bottom of 121 with a 56px action bar gives y = 60 + 56 =
									// 116.
									getIvTut1().setY(
											btnSell.getBottom()
													/ 2
													+ getResources()
															.getDimension(
																	R.dimen.action_bar_height));
									getIvTut1().setX(
											(float) (width * 0.9)
													- getIvTut1()
															.getMeasuredWidth());
									getIvTut2().setY(
											bottom
													+ getResources()
															.getDimension(
																	R.dimen.action_bar_height));
									getIvTut2().setX(
											(float) (width * 0.5)
													- getIvTut2()
															.getMeasuredWidth()
													/ 4);
									getIvTut3().setY(
											getResources().getDimension(
													R.dimen.action_bar_height) / 2);
									getIvTut3().setX(
											(float) (width * 0.01));
								} else {
									// The margin path needs the tutorial images to sit inside a
									// RelativeLayout. The casts to int truncate, so 10.8 becomes a
									// left margin of 10.
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									params.leftMargin = (int) (width
											* 0.9 - getIvTut1()
											.getMeasuredWidth());
									params.topMargin = (int) (btnSell
											.getBottom()
											/ 2
											+ getResources()
													.getDimension(
															R.dimen.action_bar_height));
									getIvTut1().setLayoutParams(params);

									RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									params1.leftMargin = (int) (width
											* 0.5 - getIvTut2()
											.getMeasuredWidth() / 4);
									params1.topMargin = (int) (bottom + getResources()
											.getDimension(
													R.dimen.action_bar_height));
									getIvTut2().setLayoutParams(params1);
									
									RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									params11.leftMargin = (int) (width
											* 0.01);
									params11.topMargin = (int) (getResources()
											.getDimension(R.dimen.action_bar_height) / 2);
									getIvTut3().setLayoutParams(params11);
								}
							}
						});
					}

				} else {
					// A null list hides the pager and the dots, but childCount keeps any earlier
					// value.
					viewPager.setVisibility(View.GONE);
					circlePageIndicator.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..",
						HomeActivity.this);

			}
		});

		webServiceManager.execute(webServiceData);

	}

	/**
	 * Gets the banner products.
	 */
	public void getBannerProducts() {

		// Called from onCreate. On success it stores the parsed banners in DataManager, binds them
		// to the pager and dots, resets the slide counters and may show the tutorial, in the same
		// way as getFeatureProducts.
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("banner_listing.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this, false);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				DataManager.getInstance().setBannerlist(
						ParseManager.parseBannerList(result));

				if (DataManager.getInstance().getBannerlist() != null) {
					circlePageIndicator.setVisibility(View.VISIBLE);
					bannerAdapter = new BannerProductsAdapter(HomeActivity.this,
							DataManager.getInstance().getBannerlist());
					viewPager.setAdapter(bannerAdapter);
					circlePageIndicator.setViewPager(viewPager);

					childCount = DataManager.getInstance().getBannerlist().size();
					currentCount = 0;
					if (!TutorialDetails.isHomeTutShown(HomeActivity.this)) {
						getIvTut1().setImageResource(R.drawable.browse_click_sell);
						getIvTut2().setImageResource(R.drawable.browse_click_slider);
						getIvTut3().setImageResource(R.drawable.browse_click_slidetoright);

						rlTut.setVisibility(View.VISIBLE);
						getIvTut1().setVisibility(View.VISIBLE);
						getIvTut2().setVisibility(View.VISIBLE);
						getIvTut3().setVisibility(View.VISIBLE);


						ViewTreeObserver vto = viewPager
								.getViewTreeObserver();
						vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {

								viewPager.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);

								DisplayMetrics displayMetrics = getResources()
										.getDisplayMetrics();
								int width = displayMetrics.widthPixels;
								int bottom = viewPager.getBottom();
								// The placement is the same as in getFeatureProducts: setX and
								// setY from API 11 on, RelativeLayout margins on older devices.
								if (Build.VERSION.SDK_INT >= 11) {
									getIvTut1().setY(
											btnSell.getBottom()
													/ 2
													+ getResources()
															.getDimension(
																	R.dimen.action_bar_height));
									getIvTut1().setX(
											(float) (width * 0.9)
													- getIvTut1()
															.getMeasuredWidth());
									getIvTut2().setY(
											bottom
													+ getResources()
															.getDimension(
																	R.dimen.action_bar_height));
									getIvTut2().setX(
											(float) (width * 0.5)
													- getIvTut2()
															.getMeasuredWidth()
													/ 4);
									getIvTut3().setY(
											getResources().getDimension(
													R.dimen.action_bar_height) / 2);
									getIvTut3().setX(
											(float) (width * 0.01));
								} else {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									params.leftMargin = (int) (width
											* 0.9 - getIvTut1()
											.getMeasuredWidth());
									params.topMargin = (int) (btnSell
											.getBottom()
											/ 2
											+ getResources()
													.getDimension(
															R.dimen.action_bar_height));
									getIvTut1().setLayoutParams(params);

									RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									params1.leftMargin = (int) (width
											* 0.5 - getIvTut2()
											.getMeasuredWidth() / 4);
									params1.topMargin = (int) (bottom + getResources()
											.getDimension(
													R.dimen.action_bar_height));
									getIvTut2().setLayoutParams(params1);
									
									RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									params11.leftMargin = (int) (width
											* 0.01);
									params11.topMargin = (int) (getResources()
											.getDimension(R.dimen.action_bar_height) / 2);
									getIvTut3().setLayoutParams(params11);
								}
							}
						});
					}
				} else {
					// Uses the context field set in onCreate. This is the only null-list branch
					// that also shows a toast.
					Toast.makeText(context, "no banner ad(s) available",
							Toast.LENGTH_SHORT).show();
					viewPager.setVisibility(View.GONE);
					circlePageIndicator.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..",
						HomeActivity.this);

			}
		});

		webServiceManager.execute(webServiceData);

	}

	@Override
	public void onBackPressed() {

		// Precedence on back: the visible tutorial closes first and is recorded as shown, then an
		// open menu closes, and only then is exit confirmed.
		if (rlTut.getVisibility() == View.VISIBLE) {
			rlTut.setVisibility(View.GONE);
			TutorialDetails.setHomeTutShown(HomeActivity.this, true);
		} else if (resideMenu.isOpened())
			resideMenu.closeMenu();
		else {
			showExittDialog();
		}
	}

	/**
	 * Show exitt dialog.
	 */
	private void showExittDialog() {

		// Only the positive button acts. It calls DataManager.clear() before finish(); any other
		// button leaves the screen open.
		CustomDialogManager.showOkCancelDialog(this, "exit",
				"are you sure to exit?", new DialogListener() {

					@Override
					public void onButtonClicked(int type) {

						if (type == DialogInterface.BUTTON_POSITIVE) {

							DataManager.getInstance().clear();
							finish();

						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so the base class can handle its own views. A guest user is
		// stopped by the helper check before SellActivity is started with start_type 1.
		super.onClick(v);
		if (v.equals(btnSell)) {

			if (Helper.checkGuestUser(HomeActivity.this))
				return;

			v.setEnabled(false);
			Intent intent = new Intent(HomeActivity.this, SellActivity.class);
			intent.putExtra("start_type", 1);
			startActivity(intent);
			v.setEnabled(true);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with RESULT_OK refreshes the menu, and only when a user is present
		// in DataManager.
		super.onActivityResult(requestCode, resultCode, data);
		// UPDATE CUSTOM MENU AS PER USER LOGIN OR NOT
		if (resultCode == RESULT_OK && requestCode == 100) {

			if (DataManager.getInstance().getUser() != null)
				customMenu.setdata();
		}
	}

	/**
	 * Logs out: calls the server, then finishes and resets the stored user.
	 */
	@SuppressWarnings("unused")
	public void logout() {

		// Sends a request to the category endpoint. If the intent has any extras, the id of the
		// category at index "cat_data" is added as txtCatId; Bundle.getInt returns 0 for a missing
		// key, so extras without "cat_data" use the first category. On success the screen
		// finishes, then the stored user is reset.
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("category_listing.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (getIntent().getExtras() != null)
			params.add(new BasicNameValuePair("txtCatId", ""
					+ DataManager
							.getInstance()
							.getCategories()
							.get(getIntent().getExtras().getInt("cat_data"))
							.getId()));

		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				finish();
				Session.resetUser(HomeActivity.this);

			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..",
						HomeActivity.this);

			}
		});

		// The request is sent only when the network is available; otherwise only the no-internet
		// dialog appears.
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else {
			DialogManager.noInternetDialog(HomeActivity.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes the badge each time the screen returns, for example after the cart screen.
		setCartCount();
	}

	/**
	 * Gets the cart products.
	 */
	public void getCartProducts() {

		// Builds the request body from the user's member id and shopping id. A JSONException is
		// only logged, so the body may be missing fields.
		JSONObject cartobj = new JSONObject();
		try {
			cartobj.put("mem_id", DataManager.getInstance().getUser().getId());
			cartobj.put("sho_id", DataManager.getInstance().getUser()
					.getShoppingId());
		} catch (JSONException e) {

			e.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("shopping_card.php");
		webServiceData.setData(cartobj.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				Response response = ParseManager.isValidResponse(result);
				// On status 1, the cart is parsed, the user's cart count is updated, and the user
				// is saved only when remember-me is set. The badge is then refreshed, and the
				// product list and seller id are stored; the seller id is 0 when the cart is
				// empty.
				if (response.getStatus() == 1) {

					cartItem = ParseManager.parseCartItem(result);
					DataManager.getInstance().getUser().setCartCount(cartItem.getCartCount());
					DataManager.getInstance().setCartItem(cartItem);

					if (DataManager.getInstance().getUser().isRememberMe()) {
						Session.save(DataManager.getInstance().getUser(),
								HomeActivity.this);
					}
					
					setCartCount();
					alCartProductItems = cartItem.getCartProducts();
					DataManager.getInstance().setCartItems(alCartProductItems);

					DataManager.getInstance().setCartItem(cartItem);

					if (alCartProductItems.size() > 0)
						DataManager.getInstance().setSellerId(
								alCartProductItems.get(0).getSeller_id());
					else
						DataManager.getInstance().setSellerId(0);

					// The offer logic is the same in both status branches. If the intent has
					// extras, only a "fromLogin" key triggers the offer, and it does so every
					// time. If there are no extras and a saved session user exists, the offer is
					// fetched once, guarded by the DataManager showOffer flag.
					if (getIntent().getExtras() != null) {
						if (getIntent().getExtras().containsKey("fromLogin"))
							getOfferDetails();
					} else if (Session.getUser(HomeActivity.this) != null) {

						if (!DataManager.getInstance().isShowOffer()) {

							getOfferDetails();
							DataManager.getInstance().setShowOffer(true);

						}

					}

				} else {
					if (getIntent().getExtras() != null) {

						if (getIntent().getExtras().containsKey("fromLogin")) {

							getOfferDetails();

						}

					} else if (Session.getUser(HomeActivity.this) != null) {

						if (!DataManager.getInstance().isShowOffer()) {

							getOfferDetails();
							DataManager.getInstance().setShowOffer(true);

						}

					}
				}

			}

			// A failed cart request is ignored, so neither the badge nor the offer is updated.
			@Override
			public void onFailed() {
			}
		});

		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else {
			DialogManager.noInternetDialog(HomeActivity.this);
		}

	}

	public void showOfferDialog() {
		// Reads price, price_over and promo_code, which getOfferDetails sets just before calling
		// this method. ColorDrawable(0) makes the window background fully transparent, so only the
		// layout's own shape is visible.
		offer_dialog = new Dialog(this);
		offer_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		offer_dialog.setContentView(R.layout.dialog_offers1);
		offer_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		ImageView ivOfferImage = (ImageView) offer_dialog
				.findViewById(R.id.ivOfferImage);
		ivOfferImage.setImageResource(R.drawable.pop_up_image);
		tvOfferPrice = (TextView) offer_dialog.findViewById(R.id.tvOfferPrice);
		tvOfferText = (TextView) offer_dialog
				.findViewById(R.id.tvOfferTextDialog);
		tvOfferPrice.setText("R" + price);
		// Html.fromHtml renders the bold tags, the line breaks and the coloured promo code. The
		// values are inserted as they arrive.
		String offertext = "<b> 1st purchase over R" + price_over + " using<br />"
				+ "our App! use voucher code <br />"
				+ "<font color='#F68A8A'>" + promo_code + "</font> at checkout</b>";
		tvOfferText.setText(Html.fromHtml(offertext));

		ImageView ivClose = (ImageView) offer_dialog.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				offer_dialog.dismiss();
			}
		});
		
		// dialog will not be cancelable when clicked outside
		offer_dialog.setCancelable(false);

		offer_dialog.show();
	}

	/** The price. */
	private String price;

	/** The price_over. */
	private String price_over;

	/** The promo_code. */
	private String promo_code;

	public void getOfferDetails() {
		// Sends an empty parameter list to the offer endpoint. On status 1 it reads three fields
		// with optString, which yields an empty string for a missing field, and then shows the
		// dialog; any other status shows a toast. Malformed JSON is only logged, and no dialog
		// appears.
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("offer.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		// The request type is set explicitly to POST for this endpoint.
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				try {
					JSONObject json = new JSONObject(result);
					if (json.optInt("status") == 1) {

						JSONObject dataobj = json.getJSONObject("data");
						price = dataobj.optString("offer_price");
						price_over = dataobj.optString("offer_price_over");
						promo_code = dataobj.optString("offer_promo_code");
						showOfferDialog();
					} else
						Helper.showToast("no offers available",
								HomeActivity.this);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed() {

			}
		});

		// As with the cart request, the request is sent only when the network is available;
		// otherwise the dialog is shown.
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else {
			DialogManager.noInternetDialog(HomeActivity.this);
		}

	}
}
