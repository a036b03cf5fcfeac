/*
 * Shows a member's profile and a paged grid of the items that member sells, both loaded from web
 * services and drawn into the header views and the grid. userId comes from the launching intent
 * and drives every request. The header decides whether the button edits your own profile or
 * follows another member. Pages of 10 items build up in products, and the loading flag only lets
 * the next page be fetched after a full page came back. Before a product is opened, the shared
 * list adapter in DataManager is swapped for this screen's adapter, and the back paths restore it.
 * The dataChanged and userDetailsChanged flags decide the result sent back to the caller.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.facebook.Session;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.entity.Response;
import com.jalbetra.entity.User;
import com.jalbetra.interfaces.DialogInputListener;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.ProductListAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles grid item taps, clicks on the load-more button and the follow button, and the adapter's
 * load-more callback.
 */
public class UserProfileActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener, LoadMoreListener {

	/**
	 * Stays null until the profile response is parsed; setData and the follow callback both check
	 * for null.
	 */
	User user;
	RatingBar rbUserRating;
	ImageView ivProfilePicture, btnLoadMore;
	TextView tvUserName, tvLocation, tvBuysCount, tvLastLogin,
			tvSalesCount, tvMailCount,tvLoading;
	GridView gridView;
	ProductListAdapter adapter;
	/**
	 * Holds the seller id as a decimal string taken from the long "user_id" extra, so 42L becomes
	 * "42". It stays null if the extra is absent.
	 */
	String userId;
	View vwEmptyView;
	View vwLoadingView;
	LinearLayout llMailBox;
	TextView tvFollowSeller,tvMessage;
	EditText edtHide;
	/**
	 * currentCount is the page index of the latest request and is read back in its callback.
	 * currentPage is the page counter that load-more advances. resultItemCount is the size of the
	 * last non-empty page parsed, or 0 after an empty one.
	 */
	private int currentCount,resultItemCount = 0,currentPage = 1;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * loading is true only while another page may exist and no request for it is running.
	 * dataChanged flips on each successful follow toggle. userDetailsChanged is set when a child
	 * screen returns RESULT_OK.
	 */
	boolean loading = false,dataChanged = false,userDetailsChanged = false;
	boolean adapterParked = false;
	ProgressBar progressBar;
	RelativeLayout rlTut;
	
	/**
	 * Pages are appended here; the list is replaced when a page-1 response arrives.
	 */
	ArrayList<ProductItem> products;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);

		gridView = (GridView) findViewById(R.id.gvData);
		gridView.setOnItemClickListener(this);
		vwEmptyView = findViewById(R.id.vwEmptyView);

		tvFollowSeller = (TextView) findViewById(R.id.ivFollowSeller);
		tvFollowSeller.setOnClickListener(this);
		
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		edtHide = (EditText) findViewById(R.id.edtHide);
		
		rbUserRating = (RatingBar) findViewById(R.id.rbUserRating);
		ivProfilePicture = (ImageView) findViewById(R.id.ivProfilePicture);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvSalesCount = (TextView) findViewById(R.id.tvSalesCount);
		tvBuysCount = (TextView) findViewById(R.id.tvBuysCount);
		tvMailCount = (TextView) findViewById(R.id.tvMailCount);
		tvLastLogin = (TextView) findViewById(R.id.tvLastLoginTime);
		llMailBox = (LinearLayout) findViewById(R.id.llMailBox);
		vwLoadingView = findViewById(R.id.vwLoadingView);
		btnLoadMore = (ImageView) findViewById(R.id.btnLoadMore);
		progressBar = (ProgressBar) findViewById(R.id.item_image);
		tvLoading = (TextView) findViewById(R.id.item_label);

		btnLoadMore.setOnClickListener(this);

		if (getIntent().getExtras().containsKey("user_id")) {
			userId = String.valueOf(getIntent().getExtras().getLong(
					"user_id"));
		}
		
		imageLoader = ImageLoader.getInstance();

		// The default profile picture is shown while loading, for an empty URI and on failure;
		// loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile_picdefault)
				.showImageForEmptyUri(R.drawable.profile_picdefault)
				.showImageOnFail(R.drawable.profile_picdefault)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer()).build();

		products = new ArrayList<ProductItem>();
		
		getPageTitle().setText("profile");
		getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow restores the adapter parked by onItemClick and clears the temp
				// slot, the same as onBackPressed. Unlike onBackPressed it uses finish() and does
				// not check the tutorial overlay first.
				if(DataManager.getInstance().getTempProductListAdapter()!=null){
					DataManager.getInstance().setproductListAdapter(DataManager.getInstance().getTempProductListAdapter());
				}
				
				DataManager.getInstance().setTempProductListAdapter(null);
				
				// When opened from the following list and the follow state ended up changed, the
				// flag and the original row position are returned so the caller can update that
				// row.
				if(getIntent().hasExtra("fromFollowingActivity")){
					if(dataChanged){
						Intent intent = new Intent();
						intent.putExtra("user" , dataChanged);
						intent.putExtra("position", getIntent().getExtras().getInt("position"));
						setResult(RESULT_OK, intent);
						finish();
					}else{
						finish();
					}
				}
				
				// When opened from product details, a bare RESULT_OK tells the caller the profile
				// may have changed.
				if(getIntent().hasExtra("ProductDetailsActivity")){
					if(userDetailsChanged){
						setResult(RESULT_OK);
						finish();
					}else{
						finish();
					}
					
				}else{
					finish();
				}
			}
		});
		
		// The profile and the first page of listings are requested one after the other without
		// waiting; each callback updates only its own views.
		getProfileDetails();
		getproductListing(1);
		
		rlTut = getRlTut();
		// Tapping the overlay records the tutorial as seen, so setData will not show it again.
		rlTut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TutorialDetails.setUserFollowTutShown(UserProfileActivity.this,true);
				rlTut.setVisibility(View.GONE);
				
			}
		});
		
		// The screen name is set once here; onStart sends an app-view hit each time the screen
		// becomes visible.
		DorveVikApplication.getGaTracker().set("&cd", "Android/User Profile View");
	}

	@Override
    protected void onStart() {
        super.onStart();
        DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }
	
	/**
	 * Posts the viewed member's id, plus the current member's id when it isn't -1. On success the
	 * parsed user, possibly null, is passed to setData. Without a network connection no request is
	 * made and a dialog is shown instead.
	 */
	private void getProfileDetails() {
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("view_profile.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
	
		params.add(new BasicNameValuePair("txtMemId", userId));
		
		if (DataManager.getInstance().getUser().getId() != -1)
			params.add(new BasicNameValuePair("txtCurrMemId",""+DataManager.getInstance().getUser().getId()));
		
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				user = ParseManager.parseUserProfileDetails(result);
				setData();
			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..",UserProfileActivity.this);
			}
		});
		
		if(HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);
	}
	
	/**
	 * Fills the header from user and configures the follow button, the overflow menu and the
	 * tutorial overlay; this runs again after each profile reload.
	 */
	private void setData(){
		if(user != null){
			tvUserName.setText(""+user.getMemberName());
			tvMessage.setText(getString(R.string.item_listed_by)+" "+user.getMemberName());
			
			if(!TextUtils.isEmpty(user.getCountry()))
				tvLocation.setText(""+user.getCountry());
			else
				tvLocation.setVisibility(View.GONE);
			
			// The member-since date is formatted by Helper.showDate and lowercased with the device
			// locale.
			tvLastLogin.setText((Helper.showDate("" + user.getMemberSince()))
					.toLowerCase(Locale.getDefault()));
			tvSalesCount.setText(""+user.getSellCount());
			tvBuysCount.setText(""+user.getBuyCount());
			
			if(user.getMailBoxCount() != 0){
				tvMailCount.setText(""+user.getMailBoxCount());
				tvMailCount.setVisibility(View.VISIBLE);
				
			}else
				tvMailCount.setVisibility(View.GONE);
			
			imageLoader.displayImage(user.getProfileImageUrl(), ivProfilePicture, options);
			rbUserRating.setRating(Float.valueOf(user.getAverageRating()));
			
			// Picks the tutorial image: the edit-profile picture for your own profile and the
			// follow picture for anyone else.
			int resId;
			 
			// This is a string comparison, so a userId of "42" matches a current user id of 42.
			if(userId.equals(""+DataManager.getInstance().getUser().getId())){
				
				resId =R.drawable.user_edit_profile;
				tvFollowSeller.setText(R.string.edit_profile);
				tvFollowSeller.setBackgroundResource(R.drawable.pink_followbtn);
			}
			else{
				resId =R.drawable.userseller_click_followuser;
				tvFollowSeller.setVisibility(View.VISIBLE);
				
				if(user.isFollower()){
					tvFollowSeller.setText(R.string.unfollow_seller);
					tvFollowSeller.setBackgroundResource(R.drawable.pink_followbtn);
				}else{
					tvFollowSeller.setText(R.string.follow_seller);
					tvFollowSeller.setBackgroundResource(R.drawable.pink_followbtn);
				}
				
				getRightMenu().setImageResource(R.drawable.ic_action_overflow);
				getRightMenu().setVisibility(View.VISIBLE);
				getRightMenu().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PopupMenu popup = new PopupMenu(UserProfileActivity.this, getRightMenu());
						popup.getMenuInflater().inflate(R.menu.spam_user, popup.getMenu());

						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								
								// Only the spam_user item acts. Returning true marks every menu
								// click as handled.
								switch (item.getItemId()) {
								case R.id.spam_user:
									
									showInputDialog();
									
									break;
								default:
									break;
								}
								return true;
							}
						});

						popup.show();
						
					}
				});
			
			}
			
			
			// The overlay is shown until it is marked seen, either by tapping it or by pressing
			// back while it is visible.
			if(!TutorialDetails.isUserFollowTutShown(UserProfileActivity.this)){
				getIvTut1().setImageResource(resId);
				rlTut.setVisibility(View.VISIBLE);
				getIvTut1().setVisibility(View.VISIBLE);
				getIvTut2().setVisibility(View.GONE);
				getIvTut3().setVisibility(View.GONE);
				
				// position the tutorial image next to the follow button once it has been laid out
				ViewTreeObserver vto = tvFollowSeller.getViewTreeObserver(); 
	            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	                @SuppressLint("NewApi")
					@SuppressWarnings("deprecation")
	    			@Override 
	                public void onGlobalLayout() { 
	                	// Removing the listener first makes this placement run once, not on every
	                	// later layout pass.
	                	tvFollowSeller.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
	                    // val receives the button's window position as x then y. A button at (300,
	                    // 150) puts the tutorial image at (320, 150).
	                    int val[] = new int[2];
	                    tvFollowSeller.getLocationInWindow(val);
	                      
	                    
	                    // setX and setY exist only from API 11; older versions place the image
	                    // through RelativeLayout margins instead.
	                    if(Build.VERSION.SDK_INT >= 11){
	                    	getIvTut1().setY(val[1]);
		                    getIvTut1().setX(val[0] + 20);
	                    }else{
	                    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	        						RelativeLayout.LayoutParams.WRAP_CONTENT,
	        						RelativeLayout.LayoutParams.WRAP_CONTENT);
	        				
	                    	params.leftMargin = val[0] + 20;
	        				params.topMargin = val[1] ;
	        				getIvTut1().setLayoutParams(params);
	                    }
	                  
	                    
	            } }); 
				
			}
			
		}else{
			// A null user means the response could not be parsed into a profile.
			Helper.showToast("unable to get profile details, please try later", getApplicationContext());
		}
			
	}
	
	/**
	 * Requests one page of 10 items for this seller. currentCount records the page so the callback
	 * can tell a first load from an appended page.
	 */
	private void getproductListing(int pageIndex){
		currentCount = pageIndex;
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("product_listing.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// An empty category id is sent whenever the intent carries extras.
		if (getIntent().getExtras() != null)
			params.add(new BasicNameValuePair("txtCatId", ""));

		params.add(new BasicNameValuePair("txtSellerId",userId));
		
		params.add(new BasicNameValuePair("txtMemId",
				"" + DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("page_index","" + pageIndex));
		params.add(new BasicNameValuePair("page_size","10"));
		
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				// A page-1 response starts a new list so a reload does not duplicate items.
				if(currentCount == 1)
					products = new ArrayList<ProductItem>();
				
				ArrayList<ProductItem> temp = ParseManager.parseProductItemList(result);
				
				// A null parse result leaves both products and resultItemCount unchanged.
				if(temp != null ){
					if(!temp.isEmpty()){
						resultItemCount = temp.size();
						products.addAll(temp);
					}else
						resultItemCount = 0;
				}
				
				// A new adapter over the whole accumulated list is set on the grid for every
				// non-empty response, so after page 2 the grid shows up to 20 items.
				if (!products.isEmpty()) {
					adapter = new ProductListAdapter(
							UserProfileActivity.this,
							R.layout.grid_item_category_detail,
							products, true,0);
					adapter.setLoadMoreListener(UserProfileActivity.this);
					
					gridView.setAdapter(adapter);
				}else{
					
					// The empty view replaces the grid only when nothing was found on the first
					// page; an empty later page keeps the items already shown.
					if(currentPage == 1){
						vwEmptyView.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
						
					}
				
					
				}
				
				
				
				// a full page means more items may be available
				if(resultItemCount == 10){
					// Arms loading and shows the load-more button in the footer instead of the
					// spinner and label.
					loading = true;
					if(adapter != null)
						adapter.setLoadMoreEnabled(true);
					btnLoadMore.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					tvLoading.setVisibility(View.GONE);
					vwLoadingView.setVisibility(View.VISIBLE);
					
				}else{
					// A short page, for example 7 items, means no further pages, so the footer is
					// hidden and the adapter stops asking for more.
					loading = false;
					if(adapter != null)
						adapter.setLoadMoreEnabled(false);
						
					vwLoadingView.setVisibility(View.GONE);
					btnLoadMore.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					tvLoading.setVisibility(View.GONE);
					
				}
				
			}

			@Override
			public void onFailed() {
				// Once loading is cleared, neither the button nor onLoadMore requests another
				// page.
				loading = false;
				Helper.showToast("error occured please try later..",UserProfileActivity.this);
				vwLoadingView.setVisibility(View.GONE);
			}
		});
		
		if(HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);
	}

	/**
	 * Opens product details with request code 200, passing the product id as a string and its grid
	 * position. The adapter is set whenever the grid has items to tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Before opening product details, the adapter DataManager already holds is saved as the
		// temp adapter and this screen's adapter is published in its place, only on the first
		// product opened here, so a later one does not park this screen's own adapter. Both back
		// paths restore the saved adapter and clear the temp slot.
		if(!adapterParked && DataManager.getInstance().getProductListAdapter()!=null){
			DataManager.getInstance().setTempProductListAdapter(DataManager.getInstance().getProductListAdapter());
			}
			adapterParked = true;
		
			DataManager.getInstance().setproductListAdapter(adapter);
		
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		intent.putExtra("product_id",""+adapter.getItem(position).getId());
		intent.putExtra("product_position", position);
		intent.putExtra("fromFollower", true);
		startActivityForResult(intent, 200);
	}

	@Override
	public void onClick(View v) {

		// Clearing loading before the request means a second tap while it runs only hides the
		// footer, so the same page is not fetched twice. currentPage goes, for example, from 1 to
		// 2.
		if (v == btnLoadMore) {

			if (loading) {
				loading = false;
				currentPage++;
				btnLoadMore.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				tvLoading.setVisibility(View.VISIBLE);
				vwLoadingView.setVisibility(View.VISIBLE);
				getproductListing(currentPage);
			} else
				vwLoadingView.setVisibility(View.GONE);

		}else if(v == tvFollowSeller){
			
			// On your own profile the button opens the editor with request code 500; otherwise it
			// follows or unfollows unless Helper.checkGuestUser returns true.
			if(userId.equals(""+DataManager.getInstance().getUser().getId())){
				Intent intent = new Intent(this,EditProfileActivity.class);
				startActivityForResult(intent,500);
				
			}else{
				if(!Helper.checkGuestUser(this))
					followUser();
			}
			
		}

	}

	/**
	 * Called by the adapter after setLoadMoreListener; it uses the same guard and footer steps as
	 * the load-more button.
	 */
	@Override
	public void onLoadMore() {
		if (loading) {
			loading = false;
			currentPage++;
			btnLoadMore.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tvLoading.setVisibility(View.VISIBLE);
			vwLoadingView.setVisibility(View.VISIBLE);
			getproductListing(currentPage);
		} else
			vwLoadingView.setVisibility(View.GONE);
	}

	
	/**
	 * While the tutorial is visible, back only dismisses it and marks it seen, and the screen
	 * stays open.
	 */
	@Override
	public void onBackPressed() {
		
		if(rlTut.getVisibility() == View.VISIBLE){
			rlTut.setVisibility(View.GONE);
			TutorialDetails.setUserFollowTutShown(UserProfileActivity.this, true);
		}else{
		
			if(DataManager.getInstance().getTempProductListAdapter()!=null){
				DataManager.getInstance().setproductListAdapter(DataManager.getInstance().getTempProductListAdapter());
			}
		
			DataManager.getInstance().setTempProductListAdapter(null);
			
			
			if(getIntent().hasExtra("fromFollowingActivity")){
				if(dataChanged){
					Intent intent = new Intent();
					intent.putExtra("user" , dataChanged);
					intent.putExtra("position", getIntent().getExtras().getInt("position"));
					setResult(RESULT_OK, intent);
					finish();
				}else{
					super.onBackPressed();
				}
			}
			
			if(getIntent().hasExtra("ProductDetailsActivity")){
				if(userDetailsChanged){
					setResult(RESULT_OK);
					finish();
				}else{
					super.onBackPressed();
				}
				
			}else{
				super.onBackPressed();
			}
		
		}
	}
	
	/**
	 * Request codes 500, 200 and 100 with RESULT_OK all mark the details as changed and reload the
	 * profile, which runs setData again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 500:
				userDetailsChanged = true;
				getProfileDetails();
				break;
			case 200:
				userDetailsChanged = true;
				getProfileDetails();
				break;
			case 100:
				userDetailsChanged = true;
				getProfileDetails();
				
				break;
			default:
				break;
			}
		}
		
		// Every result, whatever its request code, is also forwarded to an active Facebook
		// session.
		Session session = Session.getActiveSession();
		if(session != null){
			
			session.onActivityResult(UserProfileActivity.this, requestCode, resultCode, data);
		}
	}
	
	/**
	 * The same endpoint both follows and unfollows. On status 1 the local isFollower flag and the
	 * button text are flipped. txtMemId is sent only when the intent has extras.
	 */
	private void followUser(){
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("follow_user.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (getIntent().getExtras() != null)
			params.add(new BasicNameValuePair("txtMemId", userId));
			
		params.add(new BasicNameValuePair("txtFollowerId",""+DataManager.getInstance().getUser().getId()));
		

		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				
				Response response = ParseManager.isValidResponse(result);
				
				if(response != null){
					// Any status other than 1 shows the server's error text; a null parsed
					// response shows nothing.
					if(response.getStatus() == 1){
						
						if(user != null && user.isFollower()){
							tvFollowSeller.setText(R.string.follow_seller);
							user.setFollower(false);
						}else if(user != null){
							tvFollowSeller.setText(R.string.unfollow_seller);
							user.setFollower(true);
						}
						
						// toggling twice brings the follow state back to where it started
						dataChanged = dataChanged ? false : true;
						
					}else
						Helper.showToast(response.getError(), getApplicationContext());
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..",UserProfileActivity.this);
			}
		});

		if(HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);
	}
	
	/**
	 * An empty message on send shows a toast and opens the dialog again. Cancel or any other
	 * dismissal hides the keyboard through tvLastLogin's window.
	 */
	private void showInputDialog() {
		CustomDialogManager.showInputOkCancelDialog(UserProfileActivity.this, "report user",
				"feedback for user", "send", "cancel",
				"enter your message", new DialogInputListener() {

					@Override
					public void onButtonClicked(int type,String strMsg) {
						if (type == DialogInterface.BUTTON_POSITIVE){
							if(!TextUtils.isEmpty(strMsg))
								markAsSpamUser(strMsg);
							else{
								Helper.showToast("please enter message", getApplicationContext());
								showInputDialog();
							}
						}
						else if (type == DialogInterface.BUTTON_NEGATIVE){
							Helper.Log("Negative", "success");
							Helper.hidekeybord(tvLastLogin);
						}else{
							Helper.hidekeybord(tvLastLogin);
							
							
						}
					}
				});
	}
	
	/**
	 * The report is sent as a JSON body through setData rather than as form params. A
	 * JSONException from put is only logged, so the body may be partial.
	 */
	private void markAsSpamUser(String message) {
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("report_spam.php");
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("txtMemId", ""+DataManager.getInstance().getUser().getId());
			jsonObject.put("txtSpamMemId", userId);
			jsonObject.put("txtSpamMsg", message);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		webServiceData.setData(jsonObject.toString());

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
			
				if(result != null){
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Shows the server's "msg" field in lowercase; if the field is missing,
						// the toast is empty.
						Helper.showToast(jsonObject.optString("msg", "")
								.toLowerCase(Locale.US), getApplicationContext());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..",UserProfileActivity.this);
			}
		});

		if(HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);
	}
}
