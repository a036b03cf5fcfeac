/*
 * Shows one product and lets a viewer like, share, ask, answer, review, make an offer, pick a size
 * and add to cart, or lets the owner edit, delete, open or close and list it higher. onCreate
 * binds the views and calls getProductDetails. When the screen was opened with "fromUserActivity"
 * or "fromOrderDetail", the response fills the productItem field. Otherwise it is parsed for the
 * item at product_position in DataManager's shared list adapter, and setData shows that item.
 * Later actions test productItem == null to pick between these two sources. Server calls go out
 * through WebServiceManager only when the network is up, and finish() reports changes back to the
 * caller.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.socialnetwork.SocialNetworkingManager;
import com.android.socialnetwork.SocialObject;
import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.facebook.Session;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.CartProductItem;
import com.jalbetra.entity.Comment;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.entity.Question;
import com.jalbetra.entity.Response;
import com.jalbetra.entity.SizeItem;
import com.jalbetra.interfaces.DialogInputListener;
import com.jalbetra.interfaces.DialogListener;
import com.jalbetra.interfaces.ReplyListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.CommentAdapter;
import com.dorvevik.adapter.GalleryAdapter;
import com.dorvevik.adapter.ProductSizeAdapter;
import com.dorvevik.adapter.QuantityAdapter;
import com.dorvevik.adapter.QuestionAdapter;
import com.dorvevik.image_zoom_gallery.DetailsPageImageGalleryActivity;
import com.dorvevik.widget.CustomDialogManager;
import com.dorvevik.widget.CustomViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.BadgeView;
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
 * Listens to the slide animations of the expanding questions and reviews panel, and handles clicks
 * for most views in one onClick. As ReplyListener, it lets a question row open the answer dialog
 * for its position.
 */
@SuppressLint("InflateParams")
public class ProductDetailsActivity1 extends ActionbarBaseActivity implements Animation.AnimationListener, View.OnClickListener, ReplyListener,
		View.OnFocusChangeListener {

	/**
	 * Set to this in onCreate and used for toasts, the size dialog and the cart badge.
	 */
	private Context context;
	CustomViewPager viewPager;
	/**
	 * Holds parsed details only when the screen was opened from the user screen or from order
	 * details. It stays null when the list adapter item at product_position is the source, and
	 * later branches test that null.
	 */
	ProductItem productItem;
	GalleryAdapter galleryAdapter;

	CommentAdapter commentAdapter;
	QuestionAdapter questionAdapter;

	ListView lstData;

	RatingBar rbUserRating, rbReviewRating;

	Animation animDown, animUp;

	ImageView ivNext, ivPrevious, ivShowMore, btnLoadMore, ivSendButton, ivProfilePicture, ivLike, ivShare,
			ivQuestionSelect, ivReviewSelect, ivSendReview, ivSendQuestion, ivMakeAnOffer, ivAddToCart;
	RelativeLayout rlReViewSelect, rlQuestionSelect, rlQuestionLayout, rlReviewLayout, rlHeaderView, rlTut;
	TextView tvUserName, tvLocation, tvLike, tvLikeCount, tvTitle, tvBrandName, tvPrice, tvProductDescription, tvQuestionCount,
			tvProductReviewCount, tvTitleData, tvTitleDataCount, tvQuantity;
	EditText edtReviewComment, edtQuestion, edtInputData;
	View vwExpandedView;

	/**
	 * childCount is the number of gallery pages, set whenever a gallery adapter is built.
	 * currentCount is the page the next and previous arrows last aimed at.
	 */
	int childCount = 0, currentCount;
	// flag for checking is question has been selected or review
	boolean isQuestionExpanded = false, likeStatusChanged = false, commentAdded = false, questionAdded = false, loginStatusChanged = false;

	/**
	 * Replaced on every reply request; its close and submit buttons dismiss whichever dialog the
	 * field holds when they are clicked.
	 */
	AlertDialog ReplyQuestionDialog;
	/**
	 * Position of the product in the shared list adapter. It stays -1 when opened with
	 * "fromUserActivity"; otherwise Bundle.getInt gives 0 if the extra is missing.
	 */
	int product_position = -1;
	// flag for checking if data is changed or not
	boolean dataChanged = false;
	// flag to check if product is deleted or not
	boolean boolIsDeleted = false;
	// flag to check if product has been opened or closed
	boolean boolProductClosed = false;
	// flag to check if the product belongs to the logged in user
	boolean boolIsUser;

	DisplayImageOptions optionsUser, optionsProduct;
	ImageLoader imageLoader;
	String productId;
	/**
	 * type picks the first view after loading: 2 scrolls to the bottom, 3 opens the questions
	 * panel and 4 opens the reviews panel. adsType stays 0 unless the "adsType" extra is given;
	 * openCloseProduct sends it as is_close, and it picks the open or close menu title.
	 */
	int type, adsType;

	/**
	 * Request codes for the list-higher flow, both handled in onActivityResult. The same value 2
	 * is also sent as the package type when the flow checks the package.
	 */
	private static final int LIST_HIGHER = 1;
	private static final int LIST_HIGHER_PAYMENT = 2;
	/**
	 * Only ever set to true, when the settings menu opens for a product marked higher listed. It
	 * decides whether the list-higher item starts the package check or shows where the product is
	 * already featured.
	 */
	boolean isHigherListed = false;

	private Spinner sp_quantity;
	/**
	 * Sizes of the shown product. When the list is empty, one placeholder with an empty id is
	 * added so the spinner and the size dialog have a row.
	 */
	ArrayList<SizeItem> alProductSizes;
	private ProductSizeAdapter prodSizeAdapter;
	private TextView tvProductSize;
	private Dialog sizedialog;
	private ListView lvSizes;
	private ImageView ivRightMenu, ivRightMenu1;
	LinearLayout llSpinner;
	private TextView tvSoldOut;

	private boolean isSoldOut = false;
	BadgeView badge;
	/**
	 * cartCount mirrors the user's cart count in DataManager and is the number drawn on the badge.
	 */
	int cartCount = 0, quantity = 0;
	/**
	 * Stock for the chosen size, as last returned by product_quantity.php.
	 */
	private int qty = 0;

	String pro_size_id;
	/**
	 * Starts as the same label the placeholder size carries, so addToCart is refused until a real
	 * size has been picked.
	 */
	String size = "select size";
	QuantityAdapter quantity_adapter;

	/**
	 * tempQty is a copy of qty that addToCart lowers on each successful add, so the sold-out label
	 * can show without another lookup. A value of 0 blocks further adds.
	 */
	private int qtyCount = 0, tempQty = 0;
	/**
	 * Set only in setDataFromOther when the viewer owns the product, and read only there to hide
	 * the offer and cart buttons.
	 */
	private boolean isUser = false;

	/**
	 * Binds the views, reads the launch extras and starts the detail fetch. The screen is filled
	 * later by setData once the response arrives, so no product data is shown yet when this
	 * returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_details1);
		context = this;
		
		Helper.Log("Oncreate", "success");
		ivRightMenu1 = getRightMenu1();
		ivRightMenu = getRightMenu();
		// Runs before setData, which can hide the badge for an owner, and before onResume, whose
		// onResumeCart reuses the badge made here.
		setCartBadge();
		
		Helper.Log("CartCount", cartCount+"");
		tvSoldOut=(TextView)findViewById(R.id.tvSoldOut);
		llSpinner=(LinearLayout)findViewById(R.id.llSpinner);
		
		sp_quantity = (Spinner)findViewById(R.id.sp_quantity);
		
		tvQuantity=(TextView)findViewById(R.id.tvQuantity);
		tvProductSize=(TextView)findViewById(R.id.tvProductSize);
		tvProductSize.setOnClickListener(this);
		ivAddToCart=(ImageView)findViewById(R.id.ivAddToCart);
		// getExtras() must be non-null here. product_id is the key for every server call on this
		// screen.
		productId = getIntent().getExtras().getString("product_id");

		/*
		 * product_position variable has been used to check which product is
		 * being displayed so as to implement the post like ,request answers,
		 * and answer,request question,solved question For product posted by
		 * other user
		 */

		if (!getIntent().hasExtra("fromUserActivity")) {
			Helper.Log("user screen", "false");
			// Only openings from a list carry a position. From the user screen product_position
			// stays -1 and productItem is used instead.
			product_position = getIntent().getExtras().getInt("product_position");
		}

		if (getIntent().hasExtra("adsType")) {
			Helper.Log("user screen", "true");
			adsType = getIntent().getExtras().getInt("adsType");
			// Add-to-cart starts hidden when adsType is passed; setDataFromOther may still make it
			// visible again later.
			ivAddToCart.setVisibility(View.INVISIBLE);
		}

		// getInt gives 0 when "type" is missing, and 0 matches none of the cases 2, 3 or 4 that
		// setData acts on.
		type = getIntent().getExtras().getInt("type");

		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		viewPager = (CustomViewPager) findViewById(R.id.vpProductDetails);
		// Opens the zoom gallery at the current page, with the page count and that page's photo
		// URL taken from whichever source is in use.
		viewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ProductDetailsActivity1.this, DetailsPageImageGalleryActivity.class);
				intent.putExtra("index", viewPager.getCurrentItem());
				intent.putExtra("size", viewPager.getAdapter().getCount());
				// With productItem null, the photo comes from the list adapter item at
				// product_position, so this relies on that adapter still being set.
				if (productItem == null)
					intent.putExtra("url", DataManager.getInstance().getProductListAdapter().getItem(product_position).getGalleryPhotos().get(viewPager.getCurrentItem()).getUrl());
				else
					intent.putExtra("url", productItem.getGalleryPhotos().get(viewPager.getCurrentItem()).getUrl());
				startActivity(intent);

			}
		});
		ivProfilePicture = (ImageView) findViewById(R.id.ivViewProfilePicture);
		ivProfilePicture.setOnClickListener(this);
		ivMakeAnOffer = (ImageView) findViewById(R.id.ivMakeAnOffer);
		ivMakeAnOffer.setOnClickListener(this);
		ivLike = (ImageView) findViewById(R.id.ivLike);

		ivShare = (ImageView) findViewById(R.id.ivShare);
		ivQuestionSelect = (ImageView) findViewById(R.id.ivQuestionSelect);
		ivSendQuestion = (ImageView) findViewById(R.id.ivSendQuestion);

		ivReviewSelect = (ImageView) findViewById(R.id.ivReviewSelect);

		ivSendReview = (ImageView) findViewById(R.id.ivSendReview);
		edtQuestion = (EditText) findViewById(R.id.edtQuestion);
		edtReviewComment = (EditText) findViewById(R.id.edtReviewComment);

		ivQuestionSelect.setOnClickListener(this);
		ivSendQuestion.setOnClickListener(this);
		ivSendReview.setOnClickListener(this);
		ivLike.setOnClickListener(this);

		ivShare.setOnClickListener(this);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvLocation.setOnClickListener(this);
		tvLike = (TextView) findViewById(R.id.tvLike);
		tvLikeCount = (TextView) findViewById(R.id.tvLikeCount);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvBrandName = (TextView) findViewById(R.id.tvBrandName);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvProductDescription = (TextView) findViewById(R.id.tvProductDescription);
		tvQuestionCount = (TextView) findViewById(R.id.tvQuestionCount);
		tvProductReviewCount = (TextView) findViewById(R.id.tvProductReviewCount);

		rlQuestionSelect = (RelativeLayout) findViewById(R.id.rlQuestionSelect);
		rlReViewSelect = (RelativeLayout) findViewById(R.id.rlReViewSelect);

		rlQuestionSelect.setOnClickListener(this);
		rlReViewSelect.setOnClickListener(this);

		rlQuestionLayout = (RelativeLayout) findViewById(R.id.rlQuestionLayout);
		rlReviewLayout = (RelativeLayout) findViewById(R.id.rlReviewLayout);

		findExpandedView();

		rbUserRating = (RatingBar) findViewById(R.id.rbUserRating);
		rbReviewRating = (RatingBar) findViewById(R.id.rbReviewRating);

		imageLoader = ImageLoader.getInstance();

		// Profile pictures show the default image while loading, for an empty URL and on failure.
		// They are cached in memory and on disk.
		optionsUser = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.profile_picdefault)
				.showImageForEmptyUri(R.drawable.profile_picdefault).showImageOnFail(R.drawable.profile_picdefault).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

		ivNext = (ImageView) findViewById(R.id.ivNext);
		ivPrevious = (ImageView) findViewById(R.id.ivPreview);

		ivNext.setOnClickListener(this);
		ivPrevious.setOnClickListener(this);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;

		// The pager height is a fixed fraction of the screen width. A 1080 px wide screen gives
		// (int)(0.616363 * 1080) = 665 px.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (0.616363 * width)));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Shows both arrows first, then hides the one that has nowhere to go. With
				// childCount 3, page 2 hides next and page 0 hides previous. showAnimation sets
				// the arrows the same way for arrow taps.
				ivPrevious.setVisibility(View.VISIBLE);
				ivNext.setVisibility(View.VISIBLE);

				if (arg0 >= childCount -1) {
					ivNext.setVisibility(View.GONE);
				}
				if (arg0 <= 0) {
					ivNext.setVisibility(View.VISIBLE);
					ivPrevious.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		// The action-bar back button behaves like onBackPressed without the tutorial step. It
		// clears DataManager's shared product item, closes the expanded panel if it is open, and
		// otherwise finishes with a result.
		getLeftMenu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataManager.getInstance().getProductItem() != null)
					DataManager.getInstance().setProductItem(null);
				if (vwExpandedView.getVisibility() != View.GONE) {
					vwExpandedView.setVisibility(View.GONE);
				} else {
					// A login change wins over the other flags, and "-1" is sent as id instead of
					// the product id. finish() then sets its own result from the same flags before
					// closing.
					if (loginStatusChanged) {
						Intent intent = new Intent();
						intent.putExtra("id", "-1");
						setResult(RESULT_OK, intent);
						finish();
					} else {
						if (likeStatusChanged || commentAdded || questionAdded) {
							Intent intent = new Intent();
							intent.putExtra("id", productId);
							// Tells the shared list adapter that an item changed, so any list
							// bound to it redraws with the new counts.
							if (DataManager.getInstance().getProductListAdapter() != null)
								DataManager.getInstance().getProductListAdapter().notifyDataSetChanged();
							setResult(RESULT_OK, intent);
							finish();
						}
						// dataChanged is set only after a return from a profile screen (request
						// 500). It is reported here only when this screen was opened with
						// "fromProfile".
						if (dataChanged && getIntent().hasExtra("fromProfile")) {
							Intent intent = new Intent();
							intent.putExtra("dataChanged", true);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							finish();
						}
					}
				}

			}
		});

		// Starts the fetch. The views are filled only from its response, through setData.
		getProductDetails();
		
		rlTut = getRlTut();
        // Tapping the tutorial overlay records it as seen, so later visits do not show it again.
        rlTut.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                TutorialDetails.setProductDetailsTutShown(ProductDetailsActivity1.this, true);
                rlTut.setVisibility(View.GONE);
            }
        });
        
        // Shown on the first visit only: the first image points at the offer button and is placed
        // once layout is done.
        if(!TutorialDetails.isProductDetailsTutShown(ProductDetailsActivity1.this))
        {
            getIvTut1().setImageResource(R.drawable.detail_offer_buttonclick);
            getIvTut2().setImageResource(R.drawable.detail_viewquestion);
            
            rlTut.setVisibility(View.VISIBLE);
            
            getIvTut1().setVisibility(View.VISIBLE);
            getIvTut2().setVisibility(View.GONE);
            getIvTut3().setVisibility(View.GONE);
            
            ViewTreeObserver vto = ivMakeAnOffer.getViewTreeObserver();
            // Runs after a layout pass, when getLocationInWindow returns real positions. The
            // listener removes itself at once, so the images are placed a single time.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout()
                {
                    ivMakeAnOffer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    
                    // Scrolls to the top before measuring, so the positions are taken with the
                    // page at its top, where the overlay is drawn.
                    scrollView.scrollTo(0, 0);
                    
                    int loc_imgMakeAnOffer[] = new int[2];
                    ivMakeAnOffer.getLocationInWindow(loc_imgMakeAnOffer);
                    
                    int loc_imgViewQuestion[] = new int[2];
                    ivQuestionSelect.getLocationInWindow(loc_imgViewQuestion);
                    
                    
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    
                    // setX and setY exist from API 11; older versions place the images with
                    // margins instead. For example, an offer button at x 300 puts the first image
                    // at x 280. On a 1080 px screen with a 300 px wide second image, that image
                    // goes at x 1080 - 350 = 730.
                    if(Build.VERSION.SDK_INT >= 11)
                    {
                        getIvTut1().setY(loc_imgMakeAnOffer[1]);
                        getIvTut1().setX(loc_imgMakeAnOffer[0]-20);
                        getIvTut2().setY(loc_imgViewQuestion[1] - 20);
                        getIvTut2().setX(width - (getIvTut2().getMeasuredWidth() + 50));
                    }
                    else
                    {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = loc_imgMakeAnOffer[0]-20;
                        layoutParams.topMargin = loc_imgMakeAnOffer[1];
                        
                        getIvTut1().setLayoutParams(layoutParams);
                        
                        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams1.leftMargin = (width - (getIvTut2().getMeasuredWidth() + 50));
                        layoutParams1.topMargin = loc_imgViewQuestion[1] - 20;
                        
                        getIvTut2().setLayoutParams(layoutParams1);
                    }
                }
            });
        }
		// Set here because onStart, which sends the app-view hit, runs after onCreate, so the hit
		// carries this screen name.
		DorveVikApplication.getGaTracker().set("&cd", "Android/Product Detail View");
	}
	
	 /**
	  * Shows the cart icon, which opens CartDetailActivity, with a badge of the user's cart count
	  * from DataManager. The badge made here is reused by addToCart, onResumeCart and
	  * setDataFromOther.
	  */
	 private void setCartBadge()
	    {
		 Helper.Log("setCartCalled", "success");
		 
			ivRightMenu1 = getRightMenu1();
			
	       ivRightMenu1.setImageResource(R.drawable.cart_icon);
	       
	       ivRightMenu1.setVisibility(View.VISIBLE);
	       ivRightMenu1.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ProductDetailsActivity1.this, CartDetailActivity.class);
				startActivity(intent);
				
			}
			});
	   
	        
	        // The count is read from the logged-in user object, so DataManager must hold a user
	        // before this screen opens.
	        cartCount = DataManager.getInstance().getUser().getCartCount();
	        badge = new BadgeView(context,ivRightMenu1);
	        badge.setText(""+cartCount);
	        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
	        badge.setBadgeMargin(0,0);
	        badge.show();
	    }

	/**
	 * Sends an analytics app-view hit each time the activity becomes visible, under the screen
	 * name set in onCreate.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
	
	/**
	 * Sends the product id to delete_product.php. A nonzero status sets boolIsDeleted before
	 * finish(), so the caller receives product_id. A zero status shows the server's "msg" or a
	 * default, and a reply that is not JSON shows a generic error.
	 */
	private void deleteProduct() {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("delete_product.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("prodId", productId));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				// An empty body is reported separately from a parse failure.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.optInt("status", 0) != 0) {
							Helper.showToast("Product deleted successfuly.", ProductDetailsActivity1.this);
							boolIsDeleted = true;
							finish();
						} else
							Helper.showToast(jsonObject.optString("msg", "Error in deleting product."), ProductDetailsActivity1.this);
					} catch (Exception e) {
						Helper.showToast("Error in deleting product.", ProductDetailsActivity1.this);
					}
				} else {
					Helper.showToast("Error in get data, please try later.", ProductDetailsActivity1.this);
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..", ProductDetailsActivity1.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);
	}

	/**
	 * Every finish() passes through here, including the ones in the back handlers, and sets the
	 * result. The caller receives product_id after a delete, and otherwise the ProductClosed flag
	 * with the "id" and "dataChanged" extras of any changes made here. boolIsDeleted and
	 * boolProductClosed must be set before finish() is called for the result to reflect them.
	 */
	@Override
	public void finish() {
		if (boolIsDeleted) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("product_id", productId);
			setResult(RESULT_OK, returnIntent);
		} else {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("ProductClosed", boolProductClosed);
			if (loginStatusChanged)
				returnIntent.putExtra("id", "-1");
			else if (likeStatusChanged || commentAdded || questionAdded)
				returnIntent.putExtra("id", productId);
			if (dataChanged)
				returnIntent.putExtra("dataChanged", true);
			setResult(RESULT_OK, returnIntent);
		}

		super.finish();
	}

	/**
	 * Fetches details of productId as seen by the current member. From the user screen or from
	 * order details, the parsed result becomes productItem. Otherwise the two-argument parse is
	 * given product_position, its return value is not kept, and setDataFromOther reads the item
	 * from the list adapter. This is also called again after a login (request 100) and after a
	 * profile visit (request 500).
	 */
	private void getProductDetails() {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("products_detail.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtProductId", productId));
		params.add(new BasicNameValuePair("txtMemId", DataManager.getInstance().getUser().getId() + ""));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				// The same extras are tested again in setData, so the parse target chosen here and
				// the binder chosen there always match.
				if (getIntent().hasExtra("fromUserActivity")) {
					productItem = ParseManager.parseProductDetails(result);
					setData();
				} else {
					if (getIntent().hasExtra("fromOrderDetail")) {
						productItem = ParseManager.parseProductDetails(result);
						setData();
					} else {
						ParseManager.parseProductDetails(result, product_position);
						setData();
					}
				}

			}

			@Override
			public void onFailed() {
				// A failed request leaves the screen without data and shows only a toast.
				Helper.showToast("error occured please try later..", ProductDetailsActivity1.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);
	}

	/**
	 * Posts an answer as JSON to send_answer.php for the question at position in the current
	 * questionAdapter. On status 1 that row is updated in place with the text and "just now", the
	 * list redraws, and questionAdded marks the change for the caller's result. position must
	 * index the same adapter the reply was picked in.
	 */
	private void submitAnswer(final String answerText, final int position) {

		JSONObject mainObject = new JSONObject();
		try {
			// The question id comes from the row the reply was picked on.
			mainObject.put("txtQuestionId", questionAdapter.getItem(position).getId() + "");
			mainObject.put("txtAnswerText", answerText.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("send_answer.php");
		webServiceData.setData(mainObject.toString());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				// Other statuses show the server's error text. onFailed below shows nothing.
				Response response = ParseManager.isValidResponse(result);
				if (response.getStatus() == 1) {
					questionAdapter.getItem(position).setAnswerAvailable(true);
					questionAdapter.getItem(position).setAnswerAddedTime("just now");
					questionAdapter.getItem(position).setAnswerText(answerText);
					questionAdapter.notifyDataSetChanged();

					questionAdded = true;
				} else
					Helper.showToast(response.getError(), getApplicationContext());
			}

			@Override
			public void onFailed() {

			}
		});
		if (HelperHttp.isNetworkAvailable(ProductDetailsActivity1.this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(ProductDetailsActivity1.this);
	}

	/**
	 * Posts a non-empty trimmed question to send_question.php. On status 1 the question count goes
	 * up by one and a new Question from the current user is put at index 0 of the source's list.
	 * questionAdapter is rebuilt over that list, the input is cleared, and the questions arrow is
	 * enabled. Blank input only shows a toast.
	 */
	private void submitQuestion(final String questionText) {
		if (TextUtils.isEmpty(questionText.trim()) == false) {
			Helper.hidekeybord(edtQuestion);
			JSONObject mainObject = new JSONObject();
			try {
				// The member id and product id are sent as strings inside a JSON body rather than
				// as form parameters.
				mainObject.put("txtMemId", DataManager.getInstance().getUser().getId() + "");

				if (productItem == null)
					mainObject.put("txtProductId", DataManager.getInstance().getProductListAdapter().getItem(product_position).getId()
							+ "");
				else
					mainObject.put("txtProductId", productItem.getId() + "");
				mainObject.put("txtQuestion", questionText.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}

			WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("send_question.php");
			webServiceData.setData(mainObject.toString());

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			webServiceData.setParams(params);

			WebServiceManager webServiceManager = new WebServiceManager(this);
			webServiceManager.setWebResponseListener(new WebResponseListener() {

				@Override
				public void onSuccess(String result) {
					Response response = ParseManager.isValidResponse(result);
					if (response.getStatus() == 1) {
						// Both branches do the same update, one on the list adapter item and one
						// on productItem.
						if (productItem == null) {
							DataManager.getInstance().getProductListAdapter().getItem(product_position)
									.setQuestionCount(DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestionCount() + 1);
													
							Question question = new Question();
							question.setQuestionText(questionText);
							question.setQuestionAddedTime("just now");
							question.setAnswerAvailable(false);
							question.setMemberName(DataManager.getInstance().getUser().getFirstName() + " " + DataManager.getInstance().getUser().getLastName());
							question.setMemberPhoto(DataManager.getInstance().getUser().getProfileImageUrl());
							DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestions().add(0, question);
							
							// A new adapter is built over the updated list and given the reply
							// listener again. showExpandView(0) puts this adapter in the panel the
							// next time it opens.
							questionAdapter = new QuestionAdapter(ProductDetailsActivity1.this, R.layout.list_item, DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestions(),
									DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId());
							
							questionAdapter.setReplyListener(ProductDetailsActivity1.this);
							
							edtQuestion.setText("");
							tvQuestionCount.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestionCount()+"");
							// The question that was just added makes the count at least 1, so the
							// questions arrow can be turned on.
							if (questionAdapter.getCount() != 0) {
								ivQuestionSelect.setEnabled(true);
							}	
						} else {
							productItem.setQuestionCount(productItem.getQuestionCount() + 1);
							Question question = new Question();
							question.setQuestionText(questionText);
							question.setQuestionAddedTime("just now");
							question.setAnswerAvailable(false);
							question.setMemberName(DataManager.getInstance().getUser().getFirstName() + " " + DataManager.getInstance().getUser().getLastName());
							question.setMemberPhoto(DataManager.getInstance().getUser().getProfileImageUrl());
							productItem.getQuestions().add(0, question);
							
							questionAdapter = new QuestionAdapter(ProductDetailsActivity1.this, R.layout.list_item, productItem.getQuestions(),
									productItem.getMember().getId());
							questionAdapter.setReplyListener(ProductDetailsActivity1.this);
							edtQuestion.setText("");
							tvQuestionCount.setText(productItem.getQuestionCount() + "");
							if (questionAdapter.getCount() != 0) {
								ivQuestionSelect.setEnabled(true);
							}
							
						}
						
						Helper.showToast("your question has been posted!\n you will get an answer shortly.", getApplicationContext());
					}
				}

				@Override
				public void onFailed() {

				}
			});
			if (HelperHttp.isNetworkAvailable(ProductDetailsActivity1.this))
				webServiceManager.execute(webServiceData);
			else
				DialogManager.noInternetDialog(ProductDetailsActivity1.this);
		} else
			Helper.showToast("please enter question", ProductDetailsActivity1.this);
	}

	/**
	 * Posts the review text and the RatingBar value as a string such as "3.5" to send_comment.php.
	 * On status 1 the review count goes up by one and the product rating becomes the server's
	 * rating_count cut to an int. The new Comment goes to index 0 with its own rating cut to an
	 * int, so 3.5 gives 3, and the review input row is hidden.
	 */
	private void submitReview(final String reviewText, final String rating) {

		if (TextUtils.isEmpty(reviewText.trim()) == false) {

			Helper.hidekeybord(edtReviewComment);
			JSONObject mainObject = new JSONObject();
			try {
				mainObject.put("txtMemId", DataManager.getInstance().getUser().getId() + "");

				if (productItem == null)
					mainObject.put("txtProductId", DataManager.getInstance().getProductListAdapter().getItem(product_position).getId()
							+ "");
				else
					mainObject.put("txtProductId", productItem.getId() + "");
				mainObject.put("txtComment", reviewText.trim());
				mainObject.put("txtRatingCount", rating);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("send_comment.php");
			webServiceData.setData(mainObject.toString());

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			webServiceData.setParams(params);

			WebServiceManager webServiceManager = new WebServiceManager(this);
			webServiceManager.setWebResponseListener(new WebResponseListener() {

				@Override
				public void onSuccess(String result) {
					{
						Response response = ParseManager.isValidResponse(result);
						if (response.getStatus() == 1) {
							// Defaults to "0.0", so a reply without rating_count still parses to a
							// rating of 0, and "4.0" becomes 4.
							String ResponseRating = "0.0";
							try {
								JSONObject jsonObject = new JSONObject(result);
								ResponseRating = jsonObject.getString("rating_count");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Float.parseFloat throws here if rating_count is not numeric.
							float ratingFloat = Float.parseFloat(ResponseRating);
							
							if (productItem == null) {
								
								// increasing the products comment counter by 1 and updating its value in adapter
								DataManager.getInstance().getProductListAdapter().getItem(product_position).setReviewCount(DataManager.getInstance().getProductListAdapter().getItem(product_position).getReviewCount()+1);

								// setting the user rating in detail page rating controller
								DataManager.getInstance().getProductListAdapter().getItem(product_position).setRating((int)ratingFloat);
																
								rbUserRating.setRating(DataManager.getInstance().getProductListAdapter().getItem(product_position).getRating());

								Comment comment = new Comment();
								comment.setMemberId(DataManager.getInstance().getUser().getId());
								comment.setCommentText(reviewText);
								comment.setCreatedTime("just now");
								comment.setMemberName(DataManager.getInstance().getUser().getFirstName() + " "
										+ DataManager.getInstance().getUser().getLastName());
								comment.setMemberPhoto(DataManager.getInstance().getUser().getProfileImageUrl());
								comment.setRating((int) Float.parseFloat(rating));
								
								DataManager.getInstance().getProductListAdapter().getItem(product_position).getComments().add(0, comment);
								commentAdapter = new CommentAdapter(ProductDetailsActivity1.this, R.layout.list_item,
										DataManager.getInstance().getProductListAdapter().getItem(product_position).getComments());
								edtReviewComment.setText("");
								
								tvProductReviewCount.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getReviewCount()+"");
								// commentAdded makes finish() and the back handlers report this
								// product's id to the caller.
								commentAdded = true;
								
							} else {
								productItem.setReviewCount(productItem.getReviewCount() + 1);
								
								productItem.setRating((int)ratingFloat);
								rbUserRating.setRating(productItem.getRating());

								Comment comment = new Comment();
								comment.setMemberId(DataManager.getInstance().getUser().getId());
								comment.setCommentText(reviewText);
								comment.setCreatedTime("just now");
								comment.setMemberName(DataManager.getInstance().getUser().getFirstName() + " "
										+ DataManager.getInstance().getUser().getLastName());
								comment.setMemberPhoto(DataManager.getInstance().getUser().getProfileImageUrl());
								comment.setRating((int) Float.parseFloat(rating));
								productItem.getComments().add(0, comment);
								commentAdapter = new CommentAdapter(ProductDetailsActivity1.this, R.layout.list_item,
										productItem.getComments());
								edtReviewComment.setText("");
								tvProductReviewCount.setText(productItem.getReviewCount() + "");
								commentAdded = true;
							}

							// With the review just added the count is at least 1, so the reviews
							// arrow is enabled.
							if (commentAdapter.getCount() != 0) {
								ivReviewSelect.setEnabled(true);
							}
							// Hidden after posting; setData hides the same row on load when the
							// first comment belongs to the viewer.
							edtReviewComment.setVisibility(View.GONE);
							ivSendReview.setVisibility(View.GONE);
							rbReviewRating.setVisibility(View.GONE);
							Helper.showToast("your review has been posted!\nthank you for your review", getApplicationContext());
						}
					}

				}

				@Override
				public void onFailed() {

				}
			});
			if (HelperHttp.isNetworkAvailable(ProductDetailsActivity1.this))
				webServiceManager.execute(webServiceData);
			else
				DialogManager.noInternetDialog(ProductDetailsActivity1.this);
		} else
			Helper.showToast("please enter your review in textfield!", ProductDetailsActivity1.this);
	}

	/**
	 * Shows a dialog to type an answer for the question at position. Submit dismisses it and, if
	 * the text is not blank, asks for confirmation before submitAnswer runs.
	 */
	@SuppressLint("InflateParams")
	private void showReplyQuestionDialog(final int position) {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.view_enter_question_answer_, null);
		build.setView(view);
		if (ReplyQuestionDialog != null)
			ReplyQuestionDialog = null;
		// A new dialog is created each time; the old one is only dropped from the field.
		ReplyQuestionDialog = build.create();
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
		ImageView ivSubmit = (ImageView) view.findViewById(R.id.ivSubmit);
		final EditText edtValue = (EditText) view.findViewById(R.id.edtQuestionReply);
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReplyQuestionDialog.dismiss();
			}
		});
		ivSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReplyQuestionDialog.dismiss();
				if (TextUtils.isEmpty(edtValue.getText().toString().trim()) == false) {
					showSubmitConfirmationDialog(edtValue.getText().toString().trim(), position);
				} else {
					Helper.showToast("enter your answer.", getApplicationContext());
				}
			}
		});
		tvTitle.setText("enter your answer");
		ReplyQuestionDialog.show();
	}

	/**
	 * Posts the answer only on the positive button; cancel throws the typed text away.
	 */
	private void showSubmitConfirmationDialog(final String text, final int position) {
		CustomDialogManager.showOkCancelDialog(ProductDetailsActivity1.this, "are you sure?", "are you sure to submit your answer?",
				"ok", "cancel", new DialogListener() {

					@Override
					public void onButtonClicked(int type) {
						if (type == AlertDialog.BUTTON_POSITIVE) {
							Helper.hidekeybord(edtQuestion);
							submitAnswer(text, position);
						}
					}
				});
	}

	/**
	 * Assigned in onCreate. The setDataFrom* methods post their scrolls to it so they run after
	 * the new content has been laid out.
	 */
	ScrollView scrollView;

	/**
	 * Fills the screen from the source the launch extras picked, then sets up the right menu. The
	 * setDataFrom* call must come first because it sets boolIsUser. Owners get a settings popup
	 * for edit, delete, open or close and list higher. Others get the cart icon and, when their
	 * user id is not -1, an overflow menu to report spam.
	 */
	private void setData() {

		if (getIntent().hasExtra("fromUserActivity")) {
			setDataFromUser();
		} else {
			if (getIntent().hasExtra("fromOrderDetail")) {
				
				// Add-to-cart clicks are wired only for openings from order details and from the
				// list; the user-screen path leaves the button without a listener.
				ivAddToCart.setOnClickListener(this);
				setDataFromOrder();
			} else {
				
				ivAddToCart.setOnClickListener(this);
				setDataFromOther();
			}
		}
		
		if (boolIsUser) {
			getRightMenu().setImageResource(R.drawable.setting_icon);
			getRightMenu().setVisibility(View.VISIBLE);

			getRightMenu().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					PopupMenu popup = new PopupMenu(ProductDetailsActivity1.this, getRightMenu());
					popup.getMenuInflater().inflate(R.menu.product, popup.getMenu());

					// Menu items are reached by index in the inflated product menu, so reordering
					// that menu resource changes which items these lines touch. adsType 0 offers
					// opening the product and 1 offers closing it.
					if (adsType == 0) {
						popup.getMenu().getItem(2).setTitle("open product");
					} else if (adsType == 1) {
						popup.getMenu().getItem(2).setTitle("close product");
					}
					if (productItem != null && productItem.isHigherListed())
						isHigherListed = true;

					// With the list source, the item's own flag decides. Once set, isHigherListed
					// is never reset for the life of this screen.
					if (productItem == null && DataManager.getInstance().getProductListAdapter() != null
							&& DataManager.getInstance().getProductListAdapter().getItem(product_position).isHigherListed())
						isHigherListed = true;

					if (isHigherListed) {
						popup.getMenu().getItem(1).setTitle("listed as higher");
						popup.getMenu().getItem(1).setVisible(true);
					}

					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
							case R.id.product_edit:
								// The edit screen receives only the list position, so it works
								// from the list adapter item rather than from productItem.
								Intent editproduct = new Intent(ProductDetailsActivity1.this, EditSizeActivity.class);
								editproduct.putExtra("sellproduct", true);
								editproduct.putExtra("product_position", product_position);
								startActivity(editproduct);

								break;
							case R.id.product_delete:
								CustomDialogManager.showOkCancelDialog(ProductDetailsActivity1.this, "delete", "do you want to delete?",
										new DialogListener() {

											@Override
											public void onButtonClicked(int type) {
												// -1 is the value of
												// DialogInterface.BUTTON_POSITIVE, which
												// showSubmitConfirmationDialog compares by name.
												if (type == -1) {
													deleteProduct();
												}
											}
										});
								break;
							case R.id.product_close:
								openCloseProduct();
								break;
							case R.id.product_makehigher:

								// A product that is not yet higher listed starts with the package
								// check. Otherwise the screen shows where the product is already
								// featured.
								if (!isHigherListed) {
									getPackageValidity(LIST_HIGHER_PAYMENT);
								} else {
									getPackageHigherDetails();
								}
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
		} else {
			getRightMenu1().setVisibility(View.VISIBLE);
			getRightMenu1().setImageResource(R.drawable.cart_icon);
			getRightMenu1().setOnClickListener(this);
			// The overflow menu with spam reporting is added only for a user id other than -1.
			if (DataManager.getInstance().getUser().getId() != -1) {
				getRightMenu().setImageResource(R.drawable.ic_action_overflow);
				getRightMenu().setVisibility(View.VISIBLE);
				getRightMenu().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PopupMenu popup = new PopupMenu(ProductDetailsActivity1.this, getRightMenu());
						popup.getMenuInflater().inflate(R.menu.spam, popup.getMenu());

						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case R.id.spam_product:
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
		}
	}

	/*
	 * This method will be activated when product details are taken from the
	 * product list adapter
	 */
	private void setDataFromOther() {
		Helper.Log("set data from other","success");
			// With no list adapter, an error dialog finishes the screen when closed. A null item
			// at the position leaves the screen unfilled.
			if (DataManager.getInstance().getProductListAdapter() != null) {
				if (DataManager.getInstance().getProductListAdapter().getItem(product_position) != null) {
					// Posted, so the scroll runs after these view changes are laid out and the top
					// of the page is in view.
					scrollView.post(new Runnable() {

						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_UP);
						}
					});

					// With one photo the next arrow stays hidden, and with more it shows; after
					// that onPageSelected and showAnimation manage both arrows. No photos hides
					// the pager.
					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getGalleryPhotos().isEmpty() == false) {
						galleryAdapter = new GalleryAdapter(this,DataManager.getInstance().getProductListAdapter().getItem(product_position).getGalleryPhotos());
						viewPager.setAdapter(galleryAdapter);
						viewPager.setVisibility(View.VISIBLE);
						childCount = galleryAdapter.getCount();
						if (childCount > 1) {
							
							ivNext.setVisibility(View.VISIBLE);	
						}
						else{
							ivNext.setVisibility(View.GONE);
						}
						
					} else {
						viewPager.setVisibility(View.GONE);
					}

					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember() != null) {
						tvUserName.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getName());

						if (!TextUtils.isEmpty(DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember()
								.getCountry())) {

							// A country that trims to a lone comma is treated like an empty one,
							// and the location label is hidden.
							if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getCountry().trim()
									.equals(",")) {
								tvLocation.setVisibility(View.INVISIBLE);
							} else {
								tvLocation.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember()
										.getCountry());
							}

						} else
							tvLocation.setVisibility(View.INVISIBLE);
						
						// The owner's photo is loaded with optionsUser, so it falls back to the
						// default picture.
						imageLoader.displayImage(DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getPhotoUrl(),
										ivProfilePicture, optionsUser);
					}

					// setting the flag of product like here
					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).isLike())
						ivLike.setImageResource(R.drawable.like_icon_selected);
					else
						ivLike.setImageResource(R.drawable.like_icon);
					
					tvLikeCount.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getLikeCount() + "");
					rbUserRating.setRating(DataManager.getInstance().getProductListAdapter().getItem(product_position).getRating());
					
					tvTitle.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getTitle());
					// The price is shown with an "R " prefix in front of the value from the model.
					tvPrice.setText("R " + DataManager.getInstance().getProductListAdapter().getItem(product_position).getPrice());
					tvBrandName.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getBrandName());

					tvProductDescription.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getDescription());

					tvQuestionCount.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestionCount() + "");
					tvProductReviewCount.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getReviewCount()
							+ "");
					tvQuestionCount.setVisibility(View.VISIBLE);
					tvProductReviewCount.setVisibility(View.VISIBLE);

					// Both adapters wrap the item's own lists, so the inserts made in
					// submitQuestion and submitReview land in these same lists.
					commentAdapter = new CommentAdapter(this, R.layout.list_item,  DataManager.getInstance().getProductListAdapter().getItem(product_position).getComments());
					questionAdapter = new QuestionAdapter(this, R.layout.list_item, DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestions(),
							DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId());

					questionAdapter.setReplyListener(this);

					// An empty list disables both the arrow and its row, so the panel cannot open
					// onto nothing.
					if (questionAdapter.getCount() == 0) {

						ivQuestionSelect.setEnabled(false);
						rlQuestionSelect.setEnabled(false);
					}
					if (commentAdapter.getCount() == 0) {

						ivReviewSelect.setEnabled(false);
						rlReViewSelect.setEnabled(false);
					}

					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember() != null) {
						// The member id is a String and is compared with the user's id turned into
						// text. A match hides the question, review and cart inputs and the badge,
						// and sets isUser.
						if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId()
								.equals(DataManager.getInstance().getUser().getId() + "")) {
							edtQuestion.setVisibility(View.GONE);
							ivSendQuestion.setVisibility(View.GONE);
							edtReviewComment.setVisibility(View.GONE);
							ivSendReview.setVisibility(View.GONE);
							rbReviewRating.setVisibility(View.GONE);
							ivAddToCart.setVisibility(View.INVISIBLE);
							badge.hide();
							isUser=true;
							
						}

					}
					// Index 0 is where submitReview puts new reviews. If that comment is the
					// viewer's, the review row is hidden.
					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getComments() != null
							&& DataManager.getInstance().getProductListAdapter().getItem(product_position).getComments().isEmpty() == false) {
						if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getComments().get(0)
								.getMemberId() == DataManager.getInstance().getUser().getId()) {
							edtReviewComment.setVisibility(View.GONE);
							ivSendReview.setVisibility(View.GONE);
							rbReviewRating.setVisibility(View.GONE);
						}
					}

					// Owners see the view-all-offers icon. Other viewers see the view-offer icon
					// once an offer exists, and otherwise one of two offer icons picked by
					// getProd_is_new.
					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId()
							.equals(DataManager.getInstance().getUser().getId() + "")) {
						ivMakeAnOffer.setImageResource(R.drawable.icn_view_all_offers);
						ivAddToCart.setVisibility(View.INVISIBLE);
						
					} else {
						if (DataManager.getInstance().getProductListAdapter().getItem(product_position).isOfferAdded() == false) {
							if(DataManager.getInstance().getProductListAdapter().getItem(product_position).getProd_is_new() == 0)
								ivMakeAnOffer.setImageResource(R.drawable.offer_button);
							else
								ivMakeAnOffer.setImageResource(R.drawable.make_an_offer);
							ivMakeAnOffer.setVisibility(View.VISIBLE);
							
						} else{
							ivMakeAnOffer.setImageResource(R.drawable.icn_view_offer);
							ivMakeAnOffer.setVisibility(View.VISIBLE);	
							
						}
							
					}
					ivQuestionSelect.setOnClickListener(this);
					ivReviewSelect.setOnClickListener(this);
					// Acts on the launch type: 2 scrolls down after layout, 3 opens the questions
					// panel and 4 opens the reviews panel.
					if (type == 2) {
						scrollView.post(new Runnable() {

							@Override
							public void run() {
								scrollView.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					}
					if (type == 3)
						showExpandView(0);
					if (type == 4)
						showExpandView(1);

					// product quantity spinner
					
					alProductSizes = DataManager.getInstance().getProductListAdapter().getItem(product_position)
							.getSizes();
					// An empty size list gets one placeholder with an empty id. Selections at
					// position 0 are skipped, so that row never reaches Integer.parseInt.
					if (alProductSizes.size() == 0) {
						SizeItem item = new SizeItem("", "select size", "");
						alProductSizes.add(item);
					} 
					quantity_adapter = new QuantityAdapter(this,alProductSizes);
					sp_quantity.setAdapter(quantity_adapter);
					
					sp_quantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// A real size saves its id and label into pro_size_id and size and
							// starts a stock lookup for it. addToCart and onResumeQuantity later
							// read these values.
							if(position!=0){
								pro_size_id = alProductSizes.get(position).getId();
								productQuantity(Integer.parseInt(pro_size_id));
								size = alProductSizes.get(position).getSize();		
								
								Helper.Log("Quantity:", qty+"");
								
								Helper.Log("Size", size);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
					});
					// Sets the final buttons and overrides earlier settings in this method. When
					// getProd_is_new is 1, non-owners get add-to-cart instead of the offer button.
					// Otherwise non-owners get the offer button, and owners never get either.
					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getProd_is_new() == 1) {
						if(isUser)
						{
						ivMakeAnOffer.setVisibility(View.INVISIBLE);
						ivAddToCart.setVisibility(View.INVISIBLE);
						}else{
						ivMakeAnOffer.setVisibility(View.INVISIBLE);
						ivAddToCart.setVisibility(View.VISIBLE);
						}
					} else {
						if(isUser)
						{
							ivMakeAnOffer.setVisibility(View.INVISIBLE);
							ivAddToCart.setVisibility(View.INVISIBLE);
							
						}else{
							ivMakeAnOffer.setVisibility(View.VISIBLE);
							ivAddToCart.setVisibility(View.INVISIBLE);
							
						}
					}

				}

			} else {
				DialogManager.showCustomDialog("error", "unable to get details, please try later.", ProductDetailsActivity1.this,
						new DialogManager.DialogStateListener() {

							@Override
							public void onClick(int state) {
								finish();
							}
						});

			}
		
		// Computed after binding; setData reads it as soon as this method returns.
		if (DataManager.getInstance().getProductListAdapter() != null
				&& DataManager.getInstance().getProductListAdapter().getItem(product_position) != null
				&& DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId().equals(DataManager.getInstance().getUser().getId() + ""))
			boolIsUser = true;
	}

	/*
	 * This method will be activated when product details are opened from the
	 * user screen
	 */
	private void setDataFromUser() {
		Helper.Log("set data from user","success");
		// A null productItem means the parse gave nothing, and that error dialog finishes only
		// when its listener reports state 2. An id of 0 is shown as a product that is no longer
		// available.
		if (productItem != null) {
			if (productItem.getId() != 0) {
				scrollView.post(new Runnable() {

					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});

				// Same gallery and arrow rules as the list path, using productItem's photos.
				if (productItem.getGalleryPhotos().isEmpty() == false) {
					galleryAdapter = new GalleryAdapter(this, productItem.getGalleryPhotos());
					viewPager.setAdapter(galleryAdapter);
					viewPager.setVisibility(View.VISIBLE);
					childCount = galleryAdapter.getCount();
					if (childCount > 1) {
						ivNext.setVisibility(View.VISIBLE);
					}
					else{
						ivNext.setVisibility(View.GONE);
					}
				} else {
					viewPager.setVisibility(View.GONE);
				}

				if (productItem.getMember() != null) {
					tvUserName.setText(productItem.getMember().getName());

					if (!TextUtils.isEmpty(productItem.getMember().getCountry())) {

						if (productItem.getMember().getCountry().trim().equals(",")) {
							tvLocation.setVisibility(View.INVISIBLE);
						} else {
							tvLocation.setText(productItem.getMember().getCountry());
						}
					} else
						tvLocation.setVisibility(View.INVISIBLE);
					imageLoader.displayImage(productItem.getMember().getPhotoUrl(), ivProfilePicture, optionsUser);
				}

				// setting the flag of product like here
				if (productItem.isLike())
					ivLike.setImageResource(R.drawable.like_icon_selected);
				else
					ivLike.setImageResource(R.drawable.like_icon);

				tvLikeCount.setText(productItem.getLikeCount() + "");
				rbUserRating.setRating(productItem.getRating());
				tvTitle.setText(productItem.getTitle());
				tvPrice.setText("R " + productItem.getPrice());
				tvBrandName.setText(productItem.getBrandName());

				tvProductDescription.setText(productItem.getDescription());

				tvQuestionCount.setText(productItem.getQuestionCount() + "");
				tvProductReviewCount.setText(productItem.getReviewCount() + "");
				tvQuestionCount.setVisibility(View.VISIBLE);
				tvProductReviewCount.setVisibility(View.VISIBLE);
				// On this path the spinner gets no selection listener, so a size is picked through
				// the tvProductSize dialog.
				alProductSizes = productItem.getSizes();
				if (alProductSizes.size() == 0){
					SizeItem item = new SizeItem("", "select size", "");
					alProductSizes.add(item);
				}
				quantity_adapter = new QuantityAdapter(this,alProductSizes);
				sp_quantity.setAdapter(quantity_adapter);
				commentAdapter = new CommentAdapter(this, R.layout.list_item, productItem.getComments());
				questionAdapter = new QuestionAdapter(this, R.layout.list_item, productItem.getQuestions(), productItem.getMember()
						.getId());
				questionAdapter.setReplyListener(this);

				// As on the list path, empty question or review lists disable their toggles.
				if (questionAdapter.getCount() == 0) {
					ivQuestionSelect.setEnabled(false);
					rlQuestionSelect.setEnabled(false);
				}
				if (commentAdapter.getCount() == 0) {
					ivReviewSelect.setEnabled(false);
					rlReViewSelect.setEnabled(false);
				}

		

				if (productItem.getMember() != null) {
					if (productItem.getMember().getId().equals(DataManager.getInstance().getUser().getId() + "")) {
						edtQuestion.setVisibility(View.GONE);
						ivSendQuestion.setVisibility(View.GONE);
						edtReviewComment.setVisibility(View.GONE);
						ivSendReview.setVisibility(View.GONE);
						rbReviewRating.setVisibility(View.GONE);
						ivMakeAnOffer.setVisibility(View.INVISIBLE);	
						ivAddToCart.setVisibility(View.INVISIBLE);
						
					}
					
				}

				// Hides the review row when the first comment, where new reviews are inserted,
				// belongs to the viewer.
				if (productItem.getComments() != null && productItem.getComments().isEmpty() == false) {

					if (productItem.getComments().get(0).getMemberId() == DataManager.getInstance().getUser().getId()) {

						edtReviewComment.setVisibility(View.GONE);
						ivSendReview.setVisibility(View.GONE);
						rbReviewRating.setVisibility(View.GONE);
					}
				}
              
                // Order matters here. New products hide the offer button and other products hide
                // the cart button. The owner check below can then show the offer button again with
                // the view-all-offers icon.
                if(productItem.getProd_is_new()==1)
                {
                	ivMakeAnOffer.setVisibility(View.INVISIBLE);
                }else
                {
                	ivAddToCart.setVisibility(View.INVISIBLE);
                }

				if (productItem.getMember().getId().equals(DataManager.getInstance().getUser().getId() + "")) {
					ivMakeAnOffer.setImageResource(R.drawable.icn_view_all_offers);
					ivMakeAnOffer.setVisibility(View.VISIBLE);
					ivAddToCart.setVisibility(View.INVISIBLE);
				} else {
					if (productItem.isOfferAdded() == false){
						if(productItem.getProd_is_new() == 0)
						ivMakeAnOffer.setImageResource(R.drawable.offer_button);
						else
							ivMakeAnOffer.setImageResource(R.drawable.make_an_offer);
						ivMakeAnOffer.setVisibility(View.VISIBLE);
					}
					else{
						
						if(productItem.getProd_is_new() == 0)
							ivMakeAnOffer.setImageResource(R.drawable.offer_button);
							else
								ivMakeAnOffer.setImageResource(R.drawable.make_an_offer);
						ivMakeAnOffer.setVisibility(View.VISIBLE);
					}
						
				}

				ivQuestionSelect.setOnClickListener(this);
				ivReviewSelect.setOnClickListener(this);
				// Same launch-type handling as the list path.
				if (type == 2) {
					scrollView.post(new Runnable() {

						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
				if (type == 3)
					showExpandView(0);
				if (type == 4)
					showExpandView(1);
				
			} else {
				DialogManager.showCustomDialog("error", "sorry! the product you are looking for is not available.",
						ProductDetailsActivity1.this, new DialogManager.DialogStateListener() {

							@Override
							public void onClick(int state) {
								finish();
							}
						});
			}

		} else {

			// Reached when parsing gave no product; the screen finishes only when the listener
			// reports state 2.
			DialogManager.showCustomDialog("error", "unable to get details please try later.", ProductDetailsActivity1.this,
					new DialogManager.DialogStateListener() {

						@Override
						public void onClick(int state) {
							if (state == 2)
								finish();
						}
					});

		}
		// Set for the owner so that setData shows the settings menu instead of the spam menu.
		if (productItem != null && productItem.getMember().getId().equals(DataManager.getInstance().getUser().getId() + ""))
			boolIsUser = true;
	}

	/*
	 * This method will be activated when product details are accessed from
	 * order details
	 */

	private void setDataFromOrder() {
		Helper.Log("set data from order","success");
		// Binds a product opened from order details the same way setDataFromUser does; only the
		// button rules at the end differ.
		if (productItem != null) {
			if (productItem.getId() != 0) {
				scrollView.post(new Runnable() {

					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});

				if (productItem.getGalleryPhotos().isEmpty() == false) {
					galleryAdapter = new GalleryAdapter(this, productItem.getGalleryPhotos());
					viewPager.setAdapter(galleryAdapter);
					viewPager.setVisibility(View.VISIBLE);
					childCount = galleryAdapter.getCount();
					if (childCount > 1) {
						
						ivNext.setVisibility(View.VISIBLE);	
					}
					else{
						ivNext.setVisibility(View.GONE);
					}
					
				} else {
					viewPager.setVisibility(View.GONE);
				}

				if (productItem.getMember() != null) {
					tvUserName.setText(productItem.getMember().getName());

					if (!TextUtils.isEmpty(productItem.getMember().getCountry())) {

						if (productItem.getMember().getCountry().trim().equals(",")) {
							tvLocation.setVisibility(View.INVISIBLE);
						} else {
							tvLocation.setText(productItem.getMember().getCountry());
						}
					} else
						tvLocation.setVisibility(View.INVISIBLE);
					imageLoader.displayImage(productItem.getMember().getPhotoUrl(), ivProfilePicture, optionsUser);
				}

				// setting the flag of product like here
				if (productItem.isLike())
					ivLike.setImageResource(R.drawable.like_icon_selected);
				else
					ivLike.setImageResource(R.drawable.like_icon);

				tvLikeCount.setText(productItem.getLikeCount() + "");
				rbUserRating.setRating(productItem.getRating());
				tvTitle.setText(productItem.getTitle());
				tvPrice.setText("R " + productItem.getPrice());
				tvBrandName.setText(productItem.getBrandName());

				tvProductDescription.setText(productItem.getDescription());

				tvQuestionCount.setText(productItem.getQuestionCount() + "");
				tvProductReviewCount.setText(productItem.getReviewCount() + "");
				tvQuestionCount.setVisibility(View.VISIBLE);
				tvProductReviewCount.setVisibility(View.VISIBLE);
				
				// The placeholder rule matches the other binders, so the spinner always has a row.
				alProductSizes = productItem.getSizes();
				if (alProductSizes.size() == 0){
					SizeItem item = new SizeItem("", "select size", "");
					alProductSizes.add(item);
				}
				quantity_adapter = new QuantityAdapter(this,alProductSizes);
				sp_quantity.setAdapter(quantity_adapter);
					
				
				commentAdapter = new CommentAdapter(this, R.layout.list_item, productItem.getComments());
				questionAdapter = new QuestionAdapter(this, R.layout.list_item, productItem.getQuestions(), productItem.getMember()
						.getId());
				questionAdapter.setReplyListener(this);

				if (questionAdapter.getCount() == 0) {
					ivQuestionSelect.setEnabled(false);
					rlQuestionSelect.setEnabled(false);
				}
				if (commentAdapter.getCount() == 0) {
					ivReviewSelect.setEnabled(false);
					rlReViewSelect.setEnabled(false);
				}

		

				if (productItem.getMember() != null) {
					if (productItem.getMember().getId().equals(DataManager.getInstance().getUser().getId() + "")) {
						edtQuestion.setVisibility(View.GONE);
						ivSendQuestion.setVisibility(View.GONE);
						edtReviewComment.setVisibility(View.GONE);
						ivSendReview.setVisibility(View.GONE);
						rbReviewRating.setVisibility(View.GONE);
						ivMakeAnOffer.setVisibility(View.INVISIBLE);
						ivAddToCart.setVisibility(View.INVISIBLE);
						
					}

				}

				if (productItem.getComments() != null && productItem.getComments().isEmpty() == false) {

					if (productItem.getComments().get(0).getMemberId() == DataManager.getInstance().getUser().getId()) {

						edtReviewComment.setVisibility(View.GONE);
						ivSendReview.setVisibility(View.GONE);
						rbReviewRating.setVisibility(View.GONE);
					}
				}
				
				// getProd_is_new 1 hides the offer button and any other value shows it.
				// Add-to-cart keeps whatever visibility was set earlier.
				if(productItem.getProd_is_new()==1)
                {
                	ivMakeAnOffer.setVisibility(View.INVISIBLE);
                }
                else
                {
                	ivMakeAnOffer.setVisibility(View.VISIBLE);
                }
				

				ivQuestionSelect.setOnClickListener(this);
				ivReviewSelect.setOnClickListener(this);
				if (type == 2) {
					scrollView.post(new Runnable() {

						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
				if (type == 3)
					showExpandView(0);
				if (type == 4)
					showExpandView(1);
			} else {
				DialogManager.showCustomDialog("error", "sorry! the product you are looking for is not available.", ProductDetailsActivity1.this,
						new DialogManager.DialogStateListener() {

							@Override
							public void onClick(int state) {
								finish();
							}
						});
			}

		} else {

			DialogManager.showCustomDialog("error", "unable to get details please try later.", ProductDetailsActivity1.this,
					new DialogManager.DialogStateListener() {

						@Override
						public void onClick(int state) {
							if (state == 2)
								finish();
						}
					});

		}
		if (productItem != null && productItem.getMember().getId().equals(DataManager.getInstance().getUser().getId() + ""))
			boolIsUser = true;
	}

	/**
	 * Sends the product id with adsType as is_close to close_product.php. A nonzero status sets
	 * boolProductClosed and finishes, so the caller receives ProductClosed true. Messages mention
	 * opening for adsType 0 and closing for any other value.
	 */
	private void openCloseProduct() {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("close_product.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("prodId", productId));
		params.add(new BasicNameValuePair("is_close", adsType + ""));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A missing status counts as 0 and is reported as an error using the
						// server's "msg", if it sent one.
						if (jsonObject.optInt("status", 0) != 0) {
							boolProductClosed = true;
							if (adsType == 0)
								Helper.showToast("product opened successfuly.", ProductDetailsActivity1.this);
							else
								Helper.showToast("product closed successfuly.", ProductDetailsActivity1.this);
							finish();
						} else {
							if (adsType == 0)
								Helper.showToast(jsonObject.optString("msg", "Error in opening product."), ProductDetailsActivity1.this);
							else
								Helper.showToast(jsonObject.optString("msg", "Error in closing product."), ProductDetailsActivity1.this);
						}
					} catch (Exception e) {
						if (adsType == 0)
							Helper.showToast("Error in opening product.", ProductDetailsActivity1.this);
						else
							Helper.showToast("Error in closing product.", ProductDetailsActivity1.this);
					}
				} else {
					Helper.showToast("Error in get data, please try later.", ProductDetailsActivity1.this);
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..", ProductDetailsActivity1.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);
	}

	/*
	 * method will handle the expanded view inflater
	 */

	private void findExpandedView() {
		// Binds the expandable panel that lists questions or reviews and loads its slide
		// animations. Both animations report to this activity, so onAnimationEnd can set the
		// visibility and arrows when they finish.
		vwExpandedView = findViewById(R.id.vwExpandedView);

		// find the views in expanded view container
		tvTitleData = (TextView) findViewById(R.id.tvTitleData);
		tvTitleDataCount = (TextView) findViewById(R.id.tvTitleDataCount);

		ivShowMore = (ImageView) findViewById(R.id.ivShowMore);
		rlHeaderView = (RelativeLayout) findViewById(R.id.rlHeaderView);
		lstData = (ListView) findViewById(R.id.lstData);
		edtInputData = (EditText) findViewById(R.id.edtInputData);
		ivSendButton = (ImageView) findViewById(R.id.ivSendButton);
		btnLoadMore = (ImageView) findViewById(R.id.btnLoadMore);

		btnLoadMore.setOnClickListener(this);
		ivShowMore.setImageResource(R.drawable.uparrow);
		ivShowMore.setOnClickListener(this);
		rlHeaderView.setOnClickListener(this);
		ivSendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		animUp = AnimationUtils.loadAnimation(this, R.anim.move_up);
		animDown = AnimationUtils.loadAnimation(this, R.anim.move_down);
		// The listeners are needed because the panel's visibility and arrows change only when an
		// animation ends.
		animDown.setAnimationListener(this);
		animUp.setAnimationListener(this);

	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{

		// After sliding down, the panel is hidden and the arrow of the section that was open
		// points down again; isQuestionExpanded tells which one. After sliding up, the panel stays
		// visible.
		if (animation == animDown) {

			vwExpandedView.setVisibility(View.GONE);
			if (isQuestionExpanded) {
				isQuestionExpanded = false;
				ivQuestionSelect.setImageResource(R.drawable.downarrow);
			} else {
				ivReviewSelect.setImageResource(R.drawable.downarrow);
			}
		} else {
			if (animation == animUp) {

				vwExpandedView.setVisibility(View.VISIBLE);
				if (isQuestionExpanded) {
					isQuestionExpanded = true;
					ivQuestionSelect.setImageResource(R.drawable.downarrow);
				} else {
					ivReviewSelect.setImageResource(R.drawable.downarrow);
				}
				
				
			}
		}

		// Clears the finished animation so the view shows its real visibility.
		vwExpandedView.clearAnimation();

	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	/**
	 * Opens the panel for questions (0) or reviews (1). It sets the title and the count from the
	 * source, puts the matching adapter in the list, and sets isQuestionExpanded for btnLoadMore
	 * and onAnimationEnd. Load more shows at 10 or more items, so 10 questions show it and 9 hide
	 * it. Above API 11 the panel slides up; otherwise it just appears.
	 */
	private void showExpandView(int type) {

		vwExpandedView.setVisibility(View.VISIBLE);
		if(Build.VERSION.SDK_INT>11){
		vwExpandedView.startAnimation(animUp);
		}
		ivShowMore.setImageResource(R.drawable.uparrow);

		if (type == 0) {
			// first item is selected

			tvTitleData.setText(getString(R.string.questions));
			if (productItem == null)
				tvTitleDataCount.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestionCount() + "");
			else
				tvTitleDataCount.setText(productItem.getQuestionCount() + "");
			lstData.setAdapter(questionAdapter);
			ivQuestionSelect.setImageResource(R.drawable.uparrow);
			isQuestionExpanded = true;
			if (productItem == null) {
				if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestions().size() >= 10) {
					btnLoadMore.setVisibility(View.VISIBLE);
				} else {
					btnLoadMore.setVisibility(View.GONE);
				}

			} else {

				if (productItem.getQuestions().size() >= 10) {
					btnLoadMore.setVisibility(View.VISIBLE);
				} else {
					btnLoadMore.setVisibility(View.GONE);
				}

			}
		} else {
			if (type == 1) {
				// second item is selected

				tvTitleData.setText(getString(R.string.product_review_rating));

				if (productItem == null) {
					tvTitleDataCount.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getReviewCount()
							+ "");
				} else {
					tvTitleDataCount.setText(productItem.getReviewCount() + "");
				}
				lstData.setAdapter(commentAdapter);

				ivReviewSelect.setImageResource(R.drawable.uparrow);
				isQuestionExpanded = false;
				if (productItem == null) {
					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getComments().size() >= 10) {
						btnLoadMore.setVisibility(View.VISIBLE);
					} else {
						btnLoadMore.setVisibility(View.GONE);
					}
				} else {
					if (productItem.getComments().size() >= 10) {
						btnLoadMore.setVisibility(View.VISIBLE);
					} else {
						btnLoadMore.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Shared click handler. It compares the clicked view with stored fields, so a view wired
	 * elsewhere must be the same object held in those fields.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == ivQuestionSelect || v == rlQuestionSelect) {
			showExpandView(0);
		} else if (v == ivShowMore || v == rlHeaderView) {
			// On API 11 and below there is no slide, so the state that onAnimationEnd would set is
			// set here directly.
			if(Build.VERSION.SDK_INT>11){
			vwExpandedView.startAnimation(animDown);
			}else{
				isQuestionExpanded = false;
				vwExpandedView.setVisibility(View.GONE);
				ivQuestionSelect.setImageResource(R.drawable.downarrow);
				ivReviewSelect.setImageResource(R.drawable.downarrow);
			}
		} else if (v == ivReviewSelect || v == rlReViewSelect) {
			showExpandView(1);
		} else if (v == ivSendQuestion) {
			// Each member action goes ahead only when Helper.checkGuestUser returns false.
			if (Helper.checkGuestUser(this) == false)
				submitQuestion(edtQuestion.getText().toString().trim());
		} else if (v == ivSendReview) {
			// A review needs non-blank text and a rating other than 0, checked in that order with
			// a separate toast for each.
			if (TextUtils.isEmpty(edtReviewComment.getText().toString().trim()) == false) {
				if (rbReviewRating.getRating() != 0) {
					if (Helper.checkGuestUser(this) == false)
						submitReview(edtReviewComment.getText().toString().trim(), rbReviewRating.getRating() + "");
				} else
					Helper.showToast("please select your rating!", getApplicationContext());

			} else {
				Helper.showToast("please enter your review in the textfield!", getApplicationContext());
			}
		} else if (v == ivLike) {
			if (Helper.checkGuestUser(this) == false) {
				// Passes the opposite of the current like state. The model and icon change only
				// after the server confirms.
				if (productItem != null)
					setproductLIke(!productItem.isLike());
				else
					setproductLIke(!DataManager.getInstance().getProductListAdapter().getItem(product_position).isLike());
			}
		} else if (v == ivShare) {
			showShareDialog();
		} else if (v == ivNext) {
			showAnimation(true);
		} else if (v == ivPrevious) {
			showAnimation(false);
		} else if (v == btnLoadMore) {
			// Collapses the panel and opens the full list. Type 1 is sent for questions and 2 for
			// reviews, chosen by isQuestionExpanded.
			vwExpandedView.startAnimation(animDown);
			Intent intent = new Intent(this, LoadQuestionsActivity.class);
			intent.putExtra("product_id", productId);
			if (productItem == null)
				intent.putExtra("user_id", DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId());
			else
				intent.putExtra("user_id", productItem.getMember().getId());

			if (isQuestionExpanded)
				intent.putExtra("type", 1);
			else
				intent.putExtra("type", 2);
			startActivity(intent);

		} else if (v == ivMakeAnOffer) {
			// perform make an offer
			if (Helper.checkGuestUser(this) == false) {
				// Non-owners go to MakeAnOfferActivity (request 300) and owners see offers in
				// MessageActivity (request 301). With productItem, the shared list adapter is
				// cleared and productItem is stored in DataManager for the next screen, which gets
				// no position.
				if (productItem == null) {
					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId()
							.equals(DataManager.getInstance().getUser().getId() + "") == false) {
						Intent intent = new Intent(this, MakeAnOfferActivity.class);
						intent.putExtra("product_position", product_position);
						startActivityForResult(intent, 300);
					} else {
						Intent intent = new Intent(this, MessageActivity.class);
						intent.putExtra("productId", DataManager.getInstance().getProductListAdapter().getItem(product_position).getId()
								+ "");
						startActivityForResult(intent, 301);
					}
				} else {
					DataManager.getInstance().setproductListAdapter(null);
					if (productItem.getMember().getId().equals(DataManager.getInstance().getUser().getId() + "") == false) {
						DataManager.getInstance().setProductItem(productItem);
						Intent intent = new Intent(this, MakeAnOfferActivity.class);
						startActivityForResult(intent, 300);
					} else {
						DataManager.getInstance().setProductItem(productItem);
						Intent intent = new Intent(this, MessageActivity.class);
						intent.putExtra("productId", productItem.getId() + "");
						startActivityForResult(intent, 301);
					}
				}
			}

		} else if (v == ivProfilePicture) {
			// Not offered when this screen was reached with "fromFollower". A RESULT_OK return on
			// request 500 reloads the details.
			if (!getIntent().hasExtra("fromFollower")) {
				Intent intent = new Intent(this, UserProfileActivity.class);
				if (productItem == null)
					intent.putExtra("user_id", Long.valueOf(DataManager.getInstance().getProductListAdapter().getItem(product_position)
							.getMember().getId()));
				else
					intent.putExtra("user_id", Long.valueOf(productItem.getMember().getId()));
				intent.putExtra("ProductDetailsActivity", true);
				startActivityForResult(intent, 500);
			}
		} else if (v == tvLocation) {
			Intent intent = new Intent(this, FeedMapActivity.class);
			String strLat = "", strLong = "", strName, strMemName, strMemId;
			// Coordinates are taken only when both are non-empty, and the map opens only then.
			// They must parse as doubles for Double.valueOf.
			if (productItem == null) {
				if (!DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getLat().isEmpty()
						&& !DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getLon().isEmpty()) {
					strLat = DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getLat();
					strLong = DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getLon();
				}
				strName = DataManager.getInstance().getProductListAdapter().getItem(product_position).getTitle().toLowerCase(Locale.getDefault());
				strMemName = DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getName().toLowerCase(Locale.getDefault());
				strMemId = DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId();
			} else {
				if (!productItem.getMember().getLat().isEmpty() && !productItem.getMember().getLon().isEmpty()) {
					strLat = productItem.getMember().getLat();
					strLong = productItem.getMember().getLon();
				}
				strName = productItem.getTitle().toLowerCase(Locale.getDefault());
				strMemName = productItem.getMember().getName().toLowerCase(Locale.getDefault());
				strMemId = productItem.getMember().getId();
			}

			if (!strLat.isEmpty() && !strLong.isEmpty()) {
				Helper.Log("Product Map", "latitute: " + strLat + "   longitute: " + strLong);
				intent.putExtra("latitute", Double.valueOf(strLat));
				intent.putExtra("longitute", Double.valueOf(strLong));
				intent.putExtra("name", strName);
				intent.putExtra("member_name", strMemName);
				intent.putExtra("member_id", strMemId);
				intent.putExtra("FromProductDetails", true);
				startActivityForResult(intent, 401);
			}
		}
		else if(v==ivRightMenu1)
		{
		
			Intent cartintent = new Intent(this,CartDetailActivity.class);
			startActivity(cartintent);
		}
		else if(v==ivAddToCart)
		{
			
			Helper.Log("Add to cart", "success");
			
				// Checks run in order: the viewer is not the owner, a real size is chosen, the
				// last lookup did not report sold out, and the local count tempQty is not used up.
				if(!boolIsUser)
				{
					
					
					if(size.equals("select size") || size.equals(""))
					{
						Helper.showToast("please select a size", context);
					}
				
					else
					{
						
						if(isSoldOut)
						{
							Helper.showToast("product has been sold out , please try later", context);
						}else
						{
							
							if(tempQty==0)
							{
								Helper.showToast("product has been sold out , please try later", context);
							}
							else
							{
								
								addToCart();
								
							}
							}
					}
				}
				else
				{
					Helper.showToast("uploader can't add own product", context);
				}
				
		}
		
		else if(v==tvProductSize)
		{
			// From the user screen or order details, the dialog opens only for getProd_is_new 1.
			// From a list it is always called, and showSizeDialog decides what to show.
			if (getIntent().hasExtra("fromUserActivity")) {
				
				if(productItem.getProd_is_new() == 1)
					showSizeDialog(true);
				else
					Helper.showToast("no sizes available", context);
					
			} else {
				if (getIntent().hasExtra("fromOrderDetail")) {
					
					if(productItem.getProd_is_new() == 1)
						showSizeDialog(true);
					else
						Helper.showToast("no sizes available", context);
				} else {

					showSizeDialog(false);
				}
			}
		
			
		}
	}

	/**
	 * Posts JSON to add_to_card.php as a POST request, holding the member id and a one-item
	 * ProductList with the product id, pro_size_id and size. On status 1 it lowers tempQty and
	 * shows sold out at 0. It then copies the cart count and shopping id from the first element of
	 * data into the user and the badge. For example, tempQty 2 becomes 1 after one add and 0 after
	 * a second, and later taps are refused.
	 */
	private void addToCart() {
		
		JSONObject cartobj= new JSONObject();
		
		try {
			
			cartobj.put("mem_id", DataManager.getInstance().getUser().getId());
			
			JSONObject cartsizeobj=new JSONObject();
			JSONArray cartsizearr=new JSONArray();
			
			cartsizeobj.put("prod_id", productId);
			cartsizeobj.put("pro_size_id", pro_size_id);
			cartsizeobj.put("size", size);
			
			cartsizearr.put(cartsizeobj);
			
			cartobj.put("ProductList", cartsizearr);
		
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("add_to_card.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setData(cartobj.toString());
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(ProductDetailsActivity1.this);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
	
			@Override
			public void onSuccess(String result) {
				
				Helper.Log("response", result);
				
				try {
					JSONObject jsonObject=new JSONObject(result);
					
				if(jsonObject.optInt("status", 0)==1){
				
				Helper.showToast("product added to cart", context);
				
				JSONArray cartArray = jsonObject.getJSONArray("data");
				
				JSONObject jsonobj = cartArray.getJSONObject(0);
				
				tempQty=tempQty-1;
				
				if(tempQty==0)
					tvSoldOut.setVisibility(View.VISIBLE);
				
				// A missing card_quantity sets the badge and the user's cart count to 0.
				cartCount = jsonobj.optInt("card_quantity",0);
				DataManager.getInstance().getUser().setCartCount(cartCount);
				DataManager.getInstance().getUser().setShoppingId(jsonobj.optInt("sho_id", 0));
				badge.setText(cartCount+"");
				badge.setBadgeMargin(0, 0);
				badge.show();
					
				}else
				{
					
					Helper.showToast(jsonObject.optString("message"), context);
				}
					
				} catch (Exception e) {

					// Any parse problem lands here, including a missing or empty data array.
					Helper.showToast("invalid response", context);

				}
				
				
			}
	
			@Override
			public void onFailed() 
			{
				
				DialogManager.showShortToast("error occured,please try later", context);
			}
		});
	
		
		if (HelperHttp.isNetworkAvailable(this))	
			webServiceManager.execute(webServiceData);		
		else
			DialogManager.noInternetDialog(this);
		
	}

	/**
	 * Moves the pager one page and sets the arrows from the target index. With childCount 3 on
	 * page 1, next aims at 2, moves there and hides next because 2 >= 2. Previous from page 1 aims
	 * at 0 and hides previous.
	 */
	public void showAnimation(boolean next) {

		if (next) {

			currentCount = viewPager.getCurrentItem() + 1;
			if (currentCount < childCount)
				viewPager.setCurrentItem(currentCount, true);
			ivPrevious.setVisibility(View.VISIBLE);

			if (currentCount >= childCount - 1) {
				ivNext.setVisibility(View.GONE);
			}

		} else {
			currentCount = viewPager.getCurrentItem() - 1;
			if (currentCount >= 0)
				viewPager.setCurrentItem(currentCount, true);
			ivNext.setVisibility(View.VISIBLE);
			if (currentCount <= 0) {
				ivPrevious.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a share dialog whose Facebook and Twitter entries close it and pass title,
	 * description, image and link to SocialNetworkingManager. A list-adapter product uses a fixed
	 * link, while productItem uses its own product URL. The tapped entry is disabled while the
	 * share call runs.
	 */
	public void showShareDialog() {

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_product_details_share, null);
		build.setView(view);
		final AlertDialog dialog = build.create();

		// initialize the views
		ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
		TextView tvFacebook = (TextView) view.findViewById(R.id.tvFacebook);
		TextView tvTwitter = (TextView) view.findViewById(R.id.tvTwitter);

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled before the share call and enabled again right after it returns.
				v.setEnabled(false);
				dialog.dismiss();
				
				SocialObject socialObject;
				if (productItem == null) {
					socialObject = new SocialObject();
					socialObject.setTitle("hey check out this " + DataManager.getInstance().getProductListAdapter().getItem(product_position).getTitle() + " on moms list");
					socialObject.setDescription(DataManager.getInstance().getProductListAdapter().getItem(product_position).getDescription());
					socialObject.setImageUrl(DataManager.getInstance().getProductListAdapter().getItem(product_position).getImageUrl());
					socialObject.setLink("http://marketplace.example/");
				} else {
					socialObject = new SocialObject();
					socialObject.setTitle("hey check out this " + productItem.getTitle() + " on moms list");
					socialObject.setDescription(productItem.getDescription());
					socialObject.setImageUrl(productItem.getImageUrl());
					socialObject.setLink(productItem.getProd_url());
				}
				SocialNetworkingManager sociNetworkingManager = new SocialNetworkingManager(ProductDetailsActivity1.this, SocialNetworkingManager.SocialNetworkType.FACEBOOK);
				sociNetworkingManager.doSocialNetworking(socialObject);
				v.setEnabled(true);
			}
		});

		tvTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				dialog.dismiss();
				
				SocialObject socialObject;
				if (productItem == null) {
					socialObject = new SocialObject();
					socialObject.setTitle("hey check out this " + DataManager.getInstance().getProductListAdapter().getItem(product_position).getTitle() + " on moms list");
					socialObject.setDescription(DataManager.getInstance().getProductListAdapter().getItem(product_position).getDescription());
					socialObject.setImageUrl(DataManager.getInstance().getProductListAdapter().getItem(product_position).getImageUrl());
					socialObject.setLink("http://marketplace.example/");
				} else {
					socialObject = new SocialObject();
					socialObject.setTitle("hey check out this " + productItem.getTitle() + " on moms list");
					socialObject.setDescription(productItem.getDescription());
					socialObject.setImageUrl(productItem.getImageUrl());
					socialObject.setLink(productItem.getProd_url());
				}

				SocialNetworkingManager sociNetworkingManager = new SocialNetworkingManager(ProductDetailsActivity1.this, SocialNetworkingManager.SocialNetworkType.TWITTER);
				sociNetworkingManager.doSocialNetworking(socialObject);
				v.setEnabled(true);
			}
		});

		// show the dialog
		dialog.show();
	}

	/**
	 * Shows a non-cancelable dialog of sizes, reading productItem when fromOrder is true and the
	 * list item otherwise. Only getProd_is_new 1 reloads alProductSizes. Any other value shows a
	 * toast and keeps the current list, and the dialog still opens if that list is not empty.
	 */
	public void showSizeDialog(boolean fromOrder) {
		sizedialog = new Dialog(context);
		sizedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sizedialog.setContentView(R.layout.dialog_size_product);
		sizedialog.setCancelable(false);
		sizedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		lvSizes = (ListView) sizedialog.findViewById(R.id.lvSizes);
		
		
		
		if(fromOrder){
			if(productItem.getProd_is_new() == 1)
				alProductSizes = productItem.getSizes();
			else
				Helper.showToast("no size available for the product", context);
		}
		else{
			if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getProd_is_new() == 1)
				alProductSizes = DataManager.getInstance().getProductListAdapter().getItem(product_position).getSizes();
			else
				Helper.showToast("no size available for the product", context);	
		}
		
		// An empty list shows a toast, and the dialog is never shown.
		if (alProductSizes.size() > 0) {
			prodSizeAdapter = new ProductSizeAdapter(this, R.layout.list_item_productsize, alProductSizes);

			lvSizes.setAdapter(prodSizeAdapter);
			lvSizes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking a row sets the shown size, size and pro_size_id, and starts a stock
					// lookup. The placeholder row with an empty id only closes the dialog.
					if (TextUtils.isEmpty(alProductSizes.get(position).getId())) {
						sizedialog.dismiss();
						return;
					}
					productQuantity(Integer.parseInt(alProductSizes.get(position).getId()));
					tvProductSize.setText(alProductSizes.get(position).getSize());
					size=alProductSizes.get(position).getSize();
					pro_size_id = alProductSizes.get(position).getId();
					sizedialog.dismiss();
				}
			});
			sizedialog.show();
		} else {
			Helper.showToast("no sizes available", context);
		}
	}

	// method to like the product
	public void setproductLIke(final boolean isLike) {
		// isLike is the state being asked for, and the request carries only the member and product
		// ids. On status 1 the flag, icon and count follow isLike: 5 likes become 6 on a like and
		// 4 on an unlike. likeStatusChanged is then set for the caller's result.
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("send_like.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("txtMemId", DataManager.getInstance().getUser().getId() + ""));
		if (productItem == null)
			params.add(new BasicNameValuePair("txtProductId", DataManager.getInstance().getProductListAdapter().getItem(product_position).getId()
					+ ""));
		else
			params.add(new BasicNameValuePair("txtProductId", productItem.getId() + ""));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this, true);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				ivLike.setEnabled(true);
				Response response = ParseManager.isValidResponse(result);
				if (response.getStatus() == 1) {

					if(productItem == null){
						if(isLike){
							DataManager.getInstance().getProductListAdapter().getItem(product_position).setLike(true);
							DataManager.getInstance().getProductListAdapter().getItem(product_position).setLikeCount(DataManager.getInstance().getProductListAdapter().getItem(product_position).getLikeCount()+1);
							ivLike.setImageResource(R.drawable.like_icon_selected);	
							tvLikeCount.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getLikeCount() + "");
						}else{
							DataManager.getInstance().getProductListAdapter().getItem(product_position).setLike(false);
							DataManager.getInstance().getProductListAdapter().getItem(product_position).setLikeCount(DataManager.getInstance().getProductListAdapter().getItem(product_position).getLikeCount()-1);
							ivLike.setImageResource(R.drawable.like_icon);
							tvLikeCount.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getLikeCount() + "");
						}
					}else{
						if(isLike){
							
							productItem.setLike(true);
							productItem.setLikeCount(productItem.getLikeCount()+1);
							ivLike.setImageResource(R.drawable.like_icon_selected);
							tvLikeCount.setText(productItem.getLikeCount() + "");
						}else{
							
							productItem.setLike(false);
							productItem.setLikeCount(productItem.getLikeCount()-1);
							ivLike.setImageResource(R.drawable.like_icon);
							tvLikeCount.setText(productItem.getLikeCount() + "");
						}
					}
					likeStatusChanged = true;

				} else
					Helper.showToast("" + response.getError(), ProductDetailsActivity1.this);
			}

			@Override
			public void onFailed() {
				ivLike.setEnabled(true);
				Helper.showToast("Error occured please try later..", ProductDetailsActivity1.this);
			}
		});
		// The button is disabled only when a request is really sent and is enabled again in both
		// callbacks, so taps cannot overlap.
		if (HelperHttp.isNetworkAvailable(this)) {
			ivLike.setEnabled(false);
			webServiceManager.execute(webServiceData);
		} else
			DialogManager.noInternetDialog(this);
	}

	/**
	 * Called through the reply listener given to questionAdapter, with the row position. That
	 * position is passed on to submitAnswer.
	 */
	@Override
	public void onReplyOptionSelected(int position)
	{
		showReplyQuestionDialog(position);
	}

	@Override
    public void onBackPressed()
    {
	    // Closes in order: the tutorial overlay, marking it seen, then the expanded panel, then
	    // the screen. Like the action-bar handler it clears DataManager's shared product item. It
	    // also adds dataChanged to the login and change results.
	    if(rlTut.getVisibility()==View.VISIBLE)
	    {
	        rlTut.setVisibility(View.GONE);
	        TutorialDetails.setProductDetailsTutShown(ProductDetailsActivity1.this, true);
	    }
	    else
	    {
    		if (DataManager.getInstance().getProductItem() != null)
    			DataManager.getInstance().setProductItem(null);
    		
    		if (vwExpandedView.getVisibility() != View.GONE) {
    			vwExpandedView.setVisibility(View.GONE);
    		} else {
    			if (loginStatusChanged) {
    				Intent intent = new Intent();
    				intent.putExtra("id", "-1");
    				if (dataChanged)
    					intent.putExtra("dataChanged", true);
    				setResult(RESULT_OK, intent);
    				finish();
    			} else if (likeStatusChanged || commentAdded || questionAdded) {
    				Intent intent = new Intent();
    				intent.putExtra("id", productId);
    				if (dataChanged)
    					intent.putExtra("dataChanged", true);
    				if(DataManager.getInstance().getProductListAdapter() != null)
    					DataManager.getInstance().getProductListAdapter().notifyDataSetChanged();
    				setResult(RESULT_OK, intent);
    				finish();
    			} else {
    				if (dataChanged && getIntent().hasExtra("fromProfile")) {
    					Intent intent = new Intent();
    					intent.putExtra("dataChanged", true);
    					setResult(RESULT_OK, intent);
    					finish();
    				} else
    					super.onBackPressed();
    			}
    		}
	    }
    }
	
	
	/**
	 * Asks for a spam report message. A blank message shows a toast and reopens the dialog; a
	 * positive press with text calls markAsSpam.
	 */
	private void showInputDialog() {

		CustomDialogManager.showInputOkCancelDialog(ProductDetailsActivity1.this, "report spam", "feedback for product", "send", "cancel",
				"enter your message", new DialogInputListener() {

					@Override
					public void onButtonClicked(int type, String strMsg) {
						if (type == -1) {
							if (TextUtils.isEmpty(strMsg) == false)
								markAsSpam(strMsg);
							else {
								Helper.showToast("please enter message", getApplicationContext());
								showInputDialog();
							}
						}
					}
				});

	}

	/**
	 * Posts the product id, member id and message as JSON to report_spam.php and shows the
	 * server's "msg" in lower case. A reply that is not JSON shows nothing.
	 */
	private void markAsSpam(final String message) {

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("report_spam.php");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("txtProdId", productId);
			jsonObject.put("txtMemId", DataManager.getInstance().getUser().getId() + "");
			jsonObject.put("txtSpamMsg", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		webServiceData.setData(jsonObject.toString());

		WebServiceManager webServiceManager = new WebServiceManager(ProductDetailsActivity1.this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String message = jsonObject.optString("msg", "").toLowerCase(Locale.US);
						Helper.showToast(message, getApplicationContext());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..", ProductDetailsActivity1.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(ProductDetailsActivity1.this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(ProductDetailsActivity1.this);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Handles RESULT_OK returns: 100 (set loginStatusChanged and reload), 300 offer, 500 profile
	 * (set dataChanged and reload), LIST_HIGHER and LIST_HIGHER_PAYMENT. After that, every result
	 * of any code and status goes to the active Facebook Session, so its login flow can complete.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				loginStatusChanged = true;
				getProductDetails();
			}

			if (requestCode == 300) {
				// Expects an "id" string extra that parses as an int. -1 redraws the like count
				// and icon from the model.
				int position = Integer.parseInt(data.getStringExtra("id"));

				if (position == -1) {
					if (productItem == null) {
						tvLikeCount.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getLikeCount() + "");
						
						if(DataManager.getInstance().getProductListAdapter().getItem(product_position).isLike())
							ivLike.setImageResource(R.drawable.like_icon_selected);
						else
							ivLike.setImageResource(R.drawable.like_icon);
						
						if (DataManager.getInstance().getProductListAdapter() != null)
							DataManager.getInstance().getProductListAdapter().notifyDataSetChanged();
					} else {
						tvLikeCount.setText(productItem.getLikeCount() + "");
						
						if(productItem.isLike())
							ivLike.setImageResource(R.drawable.like_icon_selected);
						else
							ivLike.setImageResource(R.drawable.like_icon);
					}
				}
				// An "offerAdded" extra switches the button to the view-offer icon.
				if (data.hasExtra("offerAdded"))
					ivMakeAnOffer.setImageResource(R.drawable.icn_view_offer);
			}

			

			if (requestCode == 500) {
				dataChanged = true;
				getProductDetails();
			}
			// listed higher
			if (requestCode == LIST_HIGHER) {
				// Marks the product as higher listed on whichever sources exist, so the next time
				// the settings menu opens it shows the listed state.
				if (productItem != null)
					productItem.setHigherListed(true);

				if (DataManager.getInstance().getProductListAdapter() != null && product_position != -1)
					DataManager.getInstance().getProductListAdapter().getItem(product_position).setHigherListed(true);

			}
			// after the package is renewed, continue to list the product higher
			if (requestCode == LIST_HIGHER_PAYMENT) {

				// After the package is renewed, the list-higher screen opens directly, without the
				// confirmation asked in getPackageValidity.
				boolean isPackageRenewed = data.getExtras().getBoolean("isPackageRenewed");

				if (isPackageRenewed) {

					Intent i = new Intent(this, MakeItHigherActivity.class);
					i.putExtra("product_id", productId);
					i.putExtra("txtCatId", 0);
					i.putExtra("txtSubCatId", "0");
					startActivityForResult(i, LIST_HIGHER);
				}
			}
		}
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(ProductDetailsActivity1.this, requestCode, resultCode, data);
		}
	}
	
	// checks whether the member's package allows listing the product higher
	private void getPackageValidity(int pckgType) {
		// Sends the member id and package type to check_package.php. A nonzero status asks for
		// confirmation and opens MakeItHigherActivity for LIST_HIGHER with category and
		// subcategory 0. A zero status shows showListHigherAlert. An empty reply or a failed
		// request shows nothing.
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("check_package.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", DataManager.getInstance().getUser().getId() + ""));
		params.add(new BasicNameValuePair("txtPackageType", pckgType + ""));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.optInt("status", 0) != 0) {
							CustomDialogManager.showOkCancelDialog(ProductDetailsActivity1.this, getResources().getString(R.string.menu_heigher),
									"are you sure you want to list it higher?", new DialogListener() {

										@Override
										public void onButtonClicked(int type) {
											if (type == -1) {
												Intent i = new Intent(ProductDetailsActivity1.this, MakeItHigherActivity.class);
												i.putExtra("product_id", productId + "");
												i.putExtra("txtCatId", 0);
												i.putExtra("txtSubCatId", "0");
												startActivityForResult(i, LIST_HIGHER);
											}
										}
									});
						} else {

							showListHigherAlert();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed() {
			}
		});
		if (HelperHttp.isNetworkAvailable(ProductDetailsActivity1.this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(ProductDetailsActivity1.this);
	}

	/**
	 * Asks list_it_higher_info.php where this product is featured and shows the category,
	 * subcategory, country, state and city in lower case. Any other outcome shows the
	 * not-available dialog, except a reply that is not JSON, which shows nothing.
	 */
	private void getPackageHigherDetails() {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("list_it_higher_info.php");
		JSONObject jsonObject = new JSONObject();
		try {
			if (productItem != null)
				jsonObject.put("prodId", productItem.getId() + "");
			else
				jsonObject.put("prodId", DataManager.getInstance().getProductListAdapter().getItem(product_position).getId() + "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		webServiceData.setData(jsonObject.toString());

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String strCat = jsonObject.optString("pcategory", "").toLowerCase(Locale.getDefault());
						String strSubCat = jsonObject.optString("subcategory", "").toLowerCase(Locale.getDefault());
						String strCountry = jsonObject.optString("countryname","").toLowerCase(Locale.getDefault());
						String strState = jsonObject.optString("statename", "").toLowerCase(Locale.getDefault());
						String strCity = jsonObject.optString("cityname", "").toLowerCase(Locale.getDefault());
						
						if (jsonObject.optInt("status", 0) != 0) {
							CustomDialogManager.showOkDialog(ProductDetailsActivity1.this, "featured product", "product is featured product under:",
									strCat, strSubCat, strCountry, strState, strCity);
						} else
							CustomDialogManager.showOkDialog(ProductDetailsActivity1.this, getResources().getString(R.string.menu_heigher),
									"product information not available!");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					CustomDialogManager.showOkDialog(ProductDetailsActivity1.this, getResources().getString(R.string.menu_heigher),
							"product information not available!");
			}

			@Override
			public void onFailed() {
				CustomDialogManager.showOkDialog(ProductDetailsActivity1.this, getResources().getString(R.string.menu_heigher), "product information not available!");
			}
		});
		if (HelperHttp.isNetworkAvailable(ProductDetailsActivity1.this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(ProductDetailsActivity1.this);
	}
	
	
	/**
	 * Offers payment. Proceeding opens PackageListingActivity for package type 2, and its
	 * LIST_HIGHER_PAYMENT result carries the flow on in onActivityResult.
	 */
	public void showListHigherAlert() {
		
		final DialogManager dialogManager = new DialogManager();
		
		final AlertDialog alertDialog = dialogManager.getCustomDialog("package expired", "your package to list product higher has been expired. please extend your package to make your product as featured product.", ProductDetailsActivity1.this);
		
		alertDialog.setButton("proceed to payment", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				alertDialog.dismiss();
				Intent i = new Intent(ProductDetailsActivity1.this, PackageListingActivity.class);
				i.putExtra("PackageType", 2);
				i.putExtra("fromProductDetails", true);
				startActivityForResult(i, LIST_HIGHER_PAYMENT);
				
			}
		});
		
		alertDialog.setButton2("not now", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		
		alertDialog.show();
	}
	
	
	/**
	 * Looks up stock for one size id. The count in the reply sets qty and resets tempQty. A value
	 * of 0 or less marks sold out and shows the label; above 0 clears both. A missing key counts
	 * as 0, so it reads as sold out.
	 */
	public void productQuantity(final int pro_size_id) {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("product_quantity.php");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pro_size_id", pro_size_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		webServiceData.setData(jsonObject.toString());

		WebServiceManager webServiceManager = new WebServiceManager(ProductDetailsActivity1.this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				if (result != null) {
					try {

						JSONObject jsonObject = new JSONObject(result);
						qty =jsonObject.optInt("qunatity",0);

						tempQty=qty;
						Helper.Log("Quantity", qty + "");
						
						if(qty<=0){
							isSoldOut=true;
							Helper.showToast("product has been sold out , please try later", context);
							tvSoldOut.setVisibility(View.VISIBLE);
						}else{
							isSoldOut=false;
							tvSoldOut.setVisibility(View.INVISIBLE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..", ProductDetailsActivity1.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(ProductDetailsActivity1.this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(ProductDetailsActivity1.this);

	}
	
	/**
	 * Runs after onCreate and on every return to this screen, for example from the cart. It
	 * refreshes the badge and checks stock again for the chosen size.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		Helper.Log("setCartCalled", "success");
		onResumeCart();
		
		onResumeQuantity();
		
		Quantity_Updation();
	}

	private void Quantity_Updation()
	{
		 ArrayList<CartProductItem> alCartProducts =  DataManager.getInstance().getCartItems();
		  if(alCartProducts!=null)
		  {
			  for(int i=0;i<alCartProducts.size();i++)
			  {
			  }
		  }
	
	}

	/**
	 * Checks stock again only after setData has built the spinner adapter and a size has been
	 * picked.
	 */
	private void onResumeQuantity()
	{
		if(quantity_adapter!=null)
		
		{
			Helper.Log("Prod Size ID", pro_size_id+"");
			if(pro_size_id!=null)
			{
				productQuantity(Integer.parseInt(pro_size_id));
			}
			
		}
		
	}

	/**
	 * Reuses the badge made in setCartBadge, so it depends on onCreate having run first. The count
	 * comes from DataManager, which addToCart also updates.
	 */
	private void onResumeCart()
	{
		ivRightMenu1 = getRightMenu1();
		
		ivRightMenu1.setImageResource(R.drawable.cart_icon);
		       
		ivRightMenu1.setVisibility(View.VISIBLE);
		
		 ivRightMenu1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(ProductDetailsActivity1.this, CartDetailActivity.class);
					startActivity(intent);
					
				}
			});
	       
		cartCount = DataManager.getInstance().getUser().getCartCount();
		badge.setText(cartCount+"");
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge.setBadgeMargin(0,0);
		badge.show();
	}
}
