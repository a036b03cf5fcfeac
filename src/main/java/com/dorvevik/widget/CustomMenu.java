/*
 * Builds the sliding side menu: a profile header with name, country, rating, profile picture and a
 * login button sits on top of a MenuAdapter list, with logout controls below. The constructor
 * inflates everything and, when DataManager holds a user, calls setdata, which picks a member or
 * guest layout depending on whether the user id is -1 and, for members, fetches an activity count
 * into the static MenuAdapter.iActivityCount. List clicks close the pane of the host
 * SlidingBaseActivity and start the matching screen, with Helper.checkGuestUser guarding the
 * member-only entries. Logout asks for confirmation, posts to the server, and on success clears
 * the stored session and the Facebook and Twitter tokens before restarting at LoginActivity. The
 * context is cast to Activity and SlidingBaseActivity, so it has to be one.
 */
package com.dorvevik.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.twitter.TwitterSession;
import com.android.webservices.DataManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.android.gcm.GCMRegistrar;
import com.jalbetra.entity.Session;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.R;
import com.dorvevik.activity.ContactUsActivity;
import com.dorvevik.activity.FollowingScreen;
import com.dorvevik.activity.HomeActivity;
import com.dorvevik.activity.LoginActivity;
import com.dorvevik.activity.MyOrdersActivity;
import com.dorvevik.activity.MyPackagesActivity;
import com.dorvevik.activity.NotificationActivity;
import com.dorvevik.activity.ProfileActivity;
import com.dorvevik.activity.SellActivity;
import com.dorvevik.activity.SlidingBaseActivity;
import com.dorvevik.activity.TermsCondActivity;
import com.dorvevik.activity.UserActivity;
import com.dorvevik.adapter.MenuAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of its own list in init, so onItemClick receives
 * header-offset positions.
 */
public class CustomMenu implements AdapterView.OnItemClickListener {
	ListView lstMenu;
	MenuAdapter adapter;
	Context context;
	LayoutInflater layoutInflater;
	View rootView;
	ImageLoader imageLoader;
	ImageView ivViewProfile, ivProfileLogin;
	TextView tvUserName, tvLocation;
	DisplayImageOptions options;
	RatingBar rbUserRating;
	Button btnLogout;
	RelativeLayout rlLogout;

	/**
	 * init runs right away, so every view exists before getView is called.
	 */
	public CustomMenu(Context context) {
		this.context = context;
		init();
	}
	/**
	 * A new dialog is built on each showOfferDialog call; the three strings are filled by
	 * getOfferDetails just before that call.
	 */
	Dialog offer_dialog;
	String price,price_over,promo_code;
	/**
	 * Position of the menu item to keep selected
	 * */
	int MenuId = 0;

	/**
	 * Builds the profile image options, inflates the menu layout and header, wires all listeners,
	 * and fills user data last so the views it writes to already exist.
	 */
	private void init() {

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile_picdefault) // resource
																	// or
																	// drawable
				.showImageForEmptyUri(R.drawable.profile_picdefault) // resource
																		// or
																		// drawable
				.showImageOnFail(R.drawable.profile_picdefault) // resource or
																// drawable
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent; the caller attaches it through getView.
		rootView = layoutInflater.inflate(R.layout.view_profile, null, false);
		lstMenu = (ListView) rootView.findViewById(R.id.listView1);
		View HeaderView = layoutInflater.inflate(R.layout.view_profile_header,
				null);
		rbUserRating = (RatingBar) HeaderView.findViewById(R.id.rbUserRating);
		ivProfileLogin = (ImageView) HeaderView
				.findViewById(R.id.ivProfileLogin);
		ivProfileLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, LoginActivity.class);
				// The login result comes back to the host activity's onActivityResult with request
				// code 100.
				intent.putExtra("login_type", 1);
				((Activity) context).startActivityForResult(intent, 100);

			}
		});
		// The header is added as not selectable, so it takes list position 0 and menu items start
		// at 1; this is why onItemClick subtracts 1 before toggleSelection.
		lstMenu.addHeaderView(HeaderView, null, false);
		tvLocation = (TextView) HeaderView.findViewById(R.id.tvLocation);
		tvUserName = (TextView) HeaderView.findViewById(R.id.tvUserName);
		lstMenu.setOnItemClickListener(this);
		lstMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lstMenu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asks the parent views not to intercept this gesture so the list keeps its own
				// scrolling; returning false still lets the list handle the touch as usual.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Profile Picture view
		ivViewProfile = (ImageView) HeaderView
				.findViewById(R.id.ivViewProfilePicture);

		ivViewProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens ProfileActivity with request code 500 only when Helper.checkGuestUser
				// returns false.
				if (!Helper.checkGuestUser(context)) {
					Intent intent = new Intent(context, ProfileActivity.class);
					((Activity) context).startActivityForResult(intent, 500);
				}
			}
		});

		// Logout views
		rlLogout = (RelativeLayout) rootView.findViewById(R.id.rlLogout);
		btnLogout = (Button) rootView.findViewById(R.id.btnLogout);

		// The row and its button open the same confirmation dialog, so a tap on either one logs
		// out the same way.
		rlLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});

		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});

		// Code to set value of User
		if (DataManager.getInstance().getUser() != null)
			setdata();

	}

	/**
	 * The caller places this view, which holds the list, its header and the logout row.
	 */
	public View getView() {
		return rootView;
	}

	/**
	 * this is to set data on view for a logged in or guest user
	 * */
	public void setdata() {

		// An id of -1 marks a guest; any other id gets the member layout.
		if (DataManager.getInstance().getUser().getId()!=-1) {
			// A new adapter is set on each call, so calling setdata again after login or logout
			// rebuilds the list and reapplies the stored MenuId selection.
			adapter = new MenuAdapter(context, R.layout.list_item_profile_menu);
			lstMenu.setAdapter(adapter);
			adapter.toggleSelection(MenuId);
			tvUserName.setText(DataManager.getInstance().getUser()
					.getFirstName()
					+ " "
					+ DataManager.getInstance().getUser().getLastName());

			// An empty or null country hides the location line instead of showing a blank row.
			if (!TextUtils.isEmpty((DataManager.getInstance().getUser()
					.getCountry()))) {
				tvLocation.setVisibility(View.VISIBLE);
				tvLocation.setText(DataManager.getInstance().getUser()
						.getCountry());
			} else
				tvLocation.setVisibility(View.GONE);

			imageLoader.displayImage(DataManager.getInstance().getUser()
					.getProfileImageUrl(), ivViewProfile, options);

			rbUserRating.setVisibility(View.VISIBLE);
			rlLogout.setVisibility(View.VISIBLE);
			ivProfileLogin.setVisibility(View.GONE);

			// The rating is kept as a string and parsed with Float.valueOf; when it is null the
			// bar keeps whatever rating it last showed.
			if (DataManager.getInstance().getUser().getAverageRating() != null)
				rbUserRating.setRating(Float.valueOf(DataManager.getInstance()
						.getUser().getAverageRating()));

			// Runs after the adapter is set, because its success callback calls
			// notifyDataSetChanged on that adapter.
			getActivityCount();

		} else // if logged out user
		{
			adapter = new MenuAdapter(context, R.layout.list_item_profile_menu);
			lstMenu.setAdapter(adapter);
			// Guests always get item 0 selected, whatever MenuId holds.
			adapter.toggleSelection(0);
			tvUserName.setText(DataManager.getInstance().getUser()
					.getFirstName()
					+ " "
					+ DataManager.getInstance().getUser().getLastName());
			tvLocation.setVisibility(View.GONE);
			// An empty URI makes the loader show profile_picdefault through showImageForEmptyUri.
			imageLoader.displayImage("", ivViewProfile, options);
			ivProfileLogin.setVisibility(View.VISIBLE);
			rbUserRating.setVisibility(View.GONE);

			rlLogout.setVisibility(View.GONE);

		}

	}

	/**
	 * this is to get details of activity count
	 * */

	private void getActivityCount() {
		/*
		 * PARAMS:-
		 * <p>
		 * txtMemId
		 * </p>
		 */

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id is turned into a string by concatenation, e.g. id 42 becomes "42".
		params.add(new BasicNameValuePair("txtMemId",
				"" + (DataManager.getInstance().getUser()).getId()));

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("activities_count.php");
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(context,
				false);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// status is compared as the string "1", ignoring case; a missing
					// activities_count key stores 0. The value goes into a static field, so every
					// MenuAdapter instance reads it, and notifyDataSetChanged redraws the list
					// with it.
					if (jsonObject.getString("status").equalsIgnoreCase("1")) {
						MenuAdapter.iActivityCount = jsonObject.optInt(
								"activities_count", 0);
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request leaves the previously stored count in place.
			@Override
			public void onFailed() {

			}
		});

		// Without a network the request is skipped silently, unlike logout, which shows a
		// no-internet dialog.
		if (HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(webServiceData);
	}

	/**
	 * This method will show logout dialog on user's click.
	 * */
	private void showLogoutDialog() {
		CustomDialogManager.showOkCancelDialog(context, "logout",
				"are you sure to logout?", "logout", "cancel",
				new DialogListener() {
					@SuppressLint("InlinedApi")
					@Override
					public void onButtonClicked(int type) {

						// Only the positive button logs out; any other button just closes the
						// dialog.
						if (type == AlertDialog.BUTTON_POSITIVE) {
							logoutUser();
						}
					}
				});
	}

	/**
	 * This method will send logout request to the server.
	 */
	private void logoutUser() {
		// The GCM registration id goes out as txtDeviceId together with device type "A" and the
		// member id.
		String regID = GCMRegistrar.getRegistrationId(context);
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("logout.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemberId", ""
				+ DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("txtDeviceId", "" + regID));
		params.add(new BasicNameValuePair("txtDeviceType", "A"));

		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// Any non-zero status counts as success; a missing status reads as 0 and
						// ends in the error toast.
						if (json.optInt("status", 0) != 0) {
							// Resetting UserSession and DataManager
							DataManager.getInstance().clear();
							Session.resetUser(context);
							// The active Facebook session is closed, its token data cleared, and
							// the active session set to null so later code sees no session.
							if (com.facebook.Session.getActiveSession() != null) {
								com.facebook.Session.getActiveSession().close();
								com.facebook.Session.getActiveSession()
										.closeAndClearTokenInformation();
								com.facebook.Session.setActiveSession(null);
							}
							if (new TwitterSession(context).getAccessToken() != null)
								new TwitterSession(context).resetAccessToken();
							((Activity) context).finish();
							// NEW_TASK with CLEAR_TASK starts LoginActivity in a fresh task and
							// drops the remaining back stack, so Back cannot return to screens
							// that expect a logged-in user.
							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							((Activity) context).startActivity(intent);

						} else {
							Helper.showToast(
									"error occured please try later..", context);
						}
					} catch (Exception e) {
						// A malformed response is only logged; the user sees no toast in this
						// case.
						e.printStackTrace();
					}
				} else {
					Helper.showToast("error occured please try later..",
							context);
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..", context);
			}
		});

		// Without a network a no-internet dialog is shown and the server is never contacted.
		if (HelperHttp.isNetworkAvailable(context))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(context);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Subtracting 1 turns list positions into adapter indexes because of the header at
		// position 0; e.g. a tap on position 3 selects adapter item 2.
		adapter.toggleSelection(pos -1);

		// Positions 1 to 11 map to Home, Following, Sell, User, Orders, Profile, Notifications,
		// Packages, Contact, Terms and Offers; the header and any other position do nothing.
		switch (pos) {

		// Home is open to guests. When the host is not already HomeActivity, the current screen is
		// finished and Home is started with CLEAR_TOP, so an existing Home instance is brought
		// back instead of stacking a new one.
		case 1:
			((SlidingBaseActivity) context).closePane();
			// Check if context if other than HomeActivity
			if (!(context instanceof HomeActivity)) {
				((SlidingBaseActivity) context).closePane();

				finishActivity();
				Intent intent = new Intent(context, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
			break;
		case 2:
			// Member-only entry; for guests nothing happens here, not even closing the pane.
			if (!Helper.checkGuestUser(context)) {
				((SlidingBaseActivity) context).closePane();
				// Check if context if other than FollowingScreen
				if (!(context instanceof FollowingScreen)) {
					finishActivity();
					Intent intent = new Intent(context, FollowingScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}

			break;
		// Sell is the only entry that keeps the current activity open, so Back returns to it;
		// start_type 1 is passed to SellActivity.
		case 3:
			if (!Helper.checkGuestUser(context)) {
				((SlidingBaseActivity) context).closePane();
				// Check if context if other than SellActivity
				if (!(context instanceof SellActivity)) {
					Intent intent = new Intent(context, SellActivity.class);
					intent.putExtra("start_type", 1);
					context.startActivity(intent);
				}
			}

			break;
		case 4:
			if (!Helper.checkGuestUser(context)) {
				((SlidingBaseActivity) context).closePane();
				// Check if context if other than UserActivity
				if (!(context instanceof UserActivity)) {
					finishActivity();
					Intent intent = new Intent(context, UserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
			break;

		// Orders, Profile, Notifications and Packages finish the current screen but start the
		// target without CLEAR_TOP.
		case 5:
			if (!Helper.checkGuestUser(context)) {
				((SlidingBaseActivity) context).closePane();
				// Check if context if other than MyOrdersActivity
				if (!(context instanceof MyOrdersActivity)) {
					finishActivity();
					Intent intent = new Intent(context, MyOrdersActivity.class);
					context.startActivity(intent);
				}
			}
			break;
		case 6:
			if (!Helper.checkGuestUser(context)) {
				((SlidingBaseActivity) context).closePane();

				// Check if context if other than ProfileActivity
				if (!(context instanceof ProfileActivity)) {
					finishActivity();
					Intent intent = new Intent(context, ProfileActivity.class);
					context.startActivity(intent);
				}
			}

			break;
		case 7:
			if (!Helper.checkGuestUser(context)) {
				((SlidingBaseActivity) context).closePane();
				// Check if context if other than NotificationActivity
				if (!(context instanceof NotificationActivity)) {
					finishActivity();
					Intent intent = new Intent(context,
							NotificationActivity.class);
					context.startActivity(intent);
				}
			}

			break;
		case 8:
			if (!Helper.checkGuestUser(context)) {
				((SlidingBaseActivity) context).closePane();
				// Check if context if other than MyPackagesActivity
				if (!(context instanceof MyPackagesActivity)) {
					finishActivity();
					Intent intent = new Intent(context,
							MyPackagesActivity.class);
					context.startActivity(intent);
				}
			}

			break;
		// Contact and Terms are open to guests, like Home.
		case 9:
			((SlidingBaseActivity) context).closePane();
			// Check if context if other than ContactUsActivity
			if (!(context instanceof ContactUsActivity)) {
				finishActivity();
				Intent intent = new Intent(context, ContactUsActivity.class);
				context.startActivity(intent);
			}
			break;
		case 10:
			((SlidingBaseActivity) context).closePane();

			// Check if context if other than TermsCondActivity
			if (!(context instanceof TermsCondActivity)) {
				finishActivity();
				Intent intent = new Intent(context, TermsCondActivity.class);
				// Title, URL and fromsell false go to TermsCondActivity.
				intent.putExtra("Title", "terms and conditions");
				intent.putExtra("URL",
						"http://shop.example/webservices//terms-conditions-m");
				intent.putExtra("fromsell", false);
				context.startActivity(intent);
			}

			break;
		// Offers leaves the pane open and only fetches the offer; the dialog opens on top once the
		// response arrives.
		case 11:
			getOfferDetails();
			break;


		default:
			break;
		}

	}


	/**
	 * Posts to offer.php with no parameters. A status of 1 copies the offer fields and shows the
	 * dialog, any other status shows a toast, and network failures and bad JSON are only ignored
	 * or logged.
	 */
	public void getOfferDetails() {

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("offer.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(
				(SlidingBaseActivity) context);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String json) {

				try {
					JSONObject jsonObj = new JSONObject(json);

					if (jsonObj.optInt("status") == 1) {

						JSONObject dataobj = jsonObj.getJSONObject("data");

						// optString returns an empty string for a missing key, so the dialog can
						// still be built with blank values.
						price = dataobj.optString("offer_price");
						price_over = dataobj.optString("offer_price_over");
						promo_code = dataobj.optString("offer_promo_code");

						showOfferDialog();
					}

					else
					{
						Helper.showToast("no offers available", (SlidingBaseActivity) context);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed() {
			}
		});

		if (HelperHttp.isNetworkAvailable((SlidingBaseActivity) context)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog((SlidingBaseActivity) context);
		}

	}

	/**
	 * This method will show the offer dialog to the user.
	 */
	public void showOfferDialog() {
		offer_dialog = new Dialog((SlidingBaseActivity) context);
		offer_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		offer_dialog.setContentView(R.layout.dialog_offers1);
		// A fully transparent background lets the dialog layout draw its own shape without the
		// default window frame.
		offer_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		ImageView iv = (ImageView) offer_dialog
				.findViewById(R.id.ivOfferImage);
		iv.setImageResource(R.drawable.pop_up_image);

		TextView tvOfferPrice = (TextView) offer_dialog.findViewById(R.id.tvOfferPrice);
		TextView tvOfferText = (TextView) offer_dialog.findViewById(R.id.tvOfferTextDialog);
		// E.g. an offer_price of "100" displays as "R100".
		tvOfferPrice.setText("R" + price);
		// Html.fromHtml turns this markup into styled text: bold throughout, two line breaks, and
		// the promo code in a separate colour.
		String offertext = "<b> 1st purchase over R"+price_over+" using<br />our App! use voucher code <br /><font color='#F68A8A'>"+promo_code+"</font> at checkout</b>";
		tvOfferText.setText(Html.fromHtml(offertext));

		ImageView ivClose = (ImageView)offer_dialog.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				offer_dialog.dismiss();
			}
		});

		// Not cancelable, so Back and outside touches are ignored and only ivClose dismisses the
		// dialog.
		offer_dialog.setCancelable(false);
		offer_dialog.show();



	}


	/**
	 * Finishes the current activity unless it is HomeActivity
	 */
	void finishActivity() {
		// HomeActivity is never finished here, so it stays at the bottom of the stack as the
		// screen Back returns to.
		if (!(context instanceof HomeActivity))
			((SlidingBaseActivity) context).finish();
	}

	/**
	 * public method to set Selected Menu Id
	 */
	public void setMenuId(int MenuId) {
		// Stores an adapter index, which is the list position minus 1, for setdata to reuse; when
		// an adapter already exists the selection is applied and redrawn right away.
		this.MenuId = MenuId;
		if (adapter != null) {
			adapter.toggleSelection(MenuId);
			adapter.notifyDataSetChanged();
		}
	}

	public int getMenuId() {
		return MenuId;
	}

}
