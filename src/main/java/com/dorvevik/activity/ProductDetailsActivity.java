/*
 * Shows one product's full details and lets the user act on it: like it, ask and answer questions,
 * review it, share it, pick a size and add it to the cart, make an offer or report spam; the owner
 * can also edit, delete, open or close the product and list it higher. onCreate binds the views
 * and calls getProductDetails, whose response goes through setDataToProduct to one of three filler
 * methods chosen by the launching intent's extras. Product data lives in one of two places, and
 * nearly every method checks which one applies: the fetched productItem or, when productItem is
 * null, the entry at product_position in the list adapter held by the DataManager singleton. Each
 * server call is built as a WebServiceData, sent by WebServiceManager after a network check, and
 * answered through a WebResponseListener. Flags set by these actions are read in finish() to build
 * the result handed back to the launching screen.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.socialnetwork.SocialNetworkingManager;
import com.android.socialnetwork.SocialNetworkingManager.SocialNetworkType;
import com.android.socialnetwork.SocialObject;
import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.CartProductItem;
import com.jalbetra.entity.Comment;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.entity.Question;
import com.jalbetra.entity.Response;
import com.jalbetra.entity.Session;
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
import com.utils.DialogManager.DialogStateListener;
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
 * Acts as the click listener for most of its own views, as the ReplyListener that QuestionAdapter
 * rows call when the owner picks "reply", and as the listener for the two animations of the
 * expanded question/review panel.
 */
@SuppressLint("InflateParams")
public class ProductDetailsActivity extends ActionbarBaseActivity implements AnimationListener, OnClickListener, ReplyListener, OnFocusChangeListener
{
	/**
	 * Request code for MakeItHigherActivity; a RESULT_OK return marks the product as higher
	 * listed, both on productItem and on the list entry when one exists.
	 */
	private final static int LIST_HIGHER = 1;
	/**
	 * Request code for PackageListingActivity; on return, if the "isPackageRenewed" extra is true,
	 * MakeItHigherActivity is started under LIST_HIGHER, so a renewal goes straight on to the
	 * listing.
	 */
	private final static int LIST_HIGHER_PAYMENT = 2;

	/**
	 * Hidden when the intent carries "adsType" and again by the fillers when the product belongs
	 * to the signed-in user; its click handling is wired in setDataToProduct once data has
	 * arrived.
	 */
	ImageView ivAddToCart;
	// ========================================================
	// UI Global Declaration
	// ========================================================
	CustomViewPager viewPager;
	/**
	 * ivNext and ivPrevious step the photo pager one page at a time through showAnimation; their
	 * visibility is kept in step with the page by both showAnimation and the page change listener.
	 */
	ImageView ivNext, ivPrevious, ivProfilePicture, ivMakeAnOffer, ivLike, ivQuestionSelect, ivShare;
	TextView tvUserName, tvLocation, tvLike, tvLikeCount, tvTitle, tvBrandName, tvPrice, tvProductDescription, tvQuestionCount, tvProductReviewCount;

	RelativeLayout rlQuestionLayout, rlReviewLayout, rlQuestionSelect, rlReViewSelect;
	RatingBar rbUserRating, rbReviewRating;

	ScrollView scrollView;

	// ========================================================
	// Local Global Declaration
	// ========================================================
	ImageLoader imageLoader;
	DisplayImageOptions optionsUser, optionsProduct;

	/**
	 * The adapters are rebuilt on each data fill and after a new question or review is posted;
	 * showExpandView binds whichever instance is current to lstData.
	 */
	GalleryAdapter galleryAdapter;
	CommentAdapter commentAdapter;
	QuestionAdapter questionAdapter;

	/**
	 * productId comes from the "product_id" extra and identifies the product in every request made
	 * here, including delete, close, spam, cart and load-more.
	 */
	String productId, prod_id;

	/**
	 * Number of photo pages, set when a gallery adapter is built; page indexes run from 0 to
	 * childCount - 1, and both arrow checks compare against childCount - 1.
	 */
	int childCount = 0;

	/**
	 * Cart quantity reported by the last successful add_to_card.php response; it is copied into
	 * the user object, which setCartCount reads for the badge text.
	 */
	int cartCount = 0;

	int quantity = 0;

	/**
	 * Read from the "adsType" extra and left at 0 when that extra is absent. It picks the owner
	 * menu title (0 gives "open product", 1 gives "close product"), is sent as is_close to
	 * close_product.php and selects the matching toast text.
	 */
	int adsType;

	/**
	 * Read from the "type" extra (0 when absent): 2 scrolls to the top, 3 opens the questions
	 * panel and 4 opens the reviews panel once data is filled.
	 */
	int type;

	/**
	 * True while the expanded panel shows questions rather than reviews; it decides which arrow is
	 * reset when the panel closes and whether load-more opens type 1 (questions) or type 2
	 * (reviews).
	 */
	boolean isQuestionExpanded = false;

	/**
	 * likeStatusChanged, commentAdded and questionAdded make finish() return this product's id
	 * under "id", so the caller knows which product to refresh.
	 */
	boolean likeStatusChanged = false;
	boolean commentAdded = false;
	boolean questionAdded = false;
	/**
	 * Set when the edit screen (request 100) returns RESULT_OK; finish() then returns "-1" as the
	 * id instead of the product id.
	 */
	boolean loginStatusChanged = false;

	// ========================================================
	// Expanded view
	// ========================================================
	View vwExpandedView;
	TextView tvTitleData, tvTitleDataCount;
	ImageView ivShowMore;
	RelativeLayout rlHeaderView;
	ListView lstData;
	EditText edtInputData;
	ImageView ivSendButton, btnLoadMore;

	// ========================================================
	// Animations
	// ========================================================
	Animation animUp;
	Animation animDown;

	// ========================================================
	// Product Data
	// ========================================================
	ProductItem productItem;
	/**
	 * Index into the shared product list adapter. It stays -1 when the intent carries
	 * "fromUserActivity"; otherwise it is read from the intent. Lookups through it are used
	 * whenever productItem is null.
	 */
	int product_position = -1;
	/**
	 * Set when the profile screen (request 500) returns RESULT_OK; finish() then adds
	 * "dataChanged" = true to the result.
	 */
	boolean dataChanged = false;

	/**
	 * boolIsDeleted switches finish() to the delete result; boolProductClosed is copied into
	 * "ProductClosed" on every other close.
	 */
	boolean boolIsDeleted = false;
	boolean boolProductClosed = false;

	/**
	 * Kept as a field so the close and submit listeners, which are created before the dialog is
	 * shown, can dismiss the current dialog.
	 */
	AlertDialog ReplyQuestionDialog;

	/**
	 * Holds the badge only while onResumeCart is running; setCartCount shows the count through the
	 * action bar's count view instead.
	 */
	BadgeView badge;
	/**
	 * Photo index used by the arrow buttons, taken from the pager's position on each tap.
	 */
	int currentCount;
	/**
	 * True when the product belongs to the signed-in user, or when the screen was opened with
	 * "fromProfile". It turns the right menu into the owner's settings popup and, on add to cart,
	 * skips the size and stock checks.
	 */
	boolean boolIsUser;

	/**
	 * Once set to true it stays true for the life of the screen; it turns the "make higher" menu
	 * item into a request for the current listing details.
	 */
	boolean isHigherListed = false;
	private Context context;
	EditText edtReviewComment, edtQuestion;
	ImageView ivReviewSelect, ivSendQuestion, ivSendReview;
	private TextView tvProductSize;
	TextView tvQuantity;
	/**
	 * Rebuilt on every showSizeDialog call; it cannot be cancelled with back, so it closes only
	 * through its close icon or a size pick.
	 */
	private Dialog sizedialog;
	private ListView lvSizes;
	private TextView tvLocationProduct;
	private ProductSizeAdapter prodSizeAdapter;
	/**
	 * Size list shared by the quantity spinner and the size dialog; both index into it with the
	 * tapped position. The user and order fillers add a "select size" placeholder when it is
	 * empty.
	 */
	ArrayList<SizeItem> alProductSizes;
	QuantityAdapter quantity_adapter;
	private Spinner sp_quantity;
	/**
	 * "select size" is both the starting value and the placeholder text; add to cart refuses while
	 * size equals it or is empty. pro_size_id stays null until a size is picked, which makes
	 * onResumeQuantity skip the stock check.
	 */
	String size = "select size", pro_size_id;
	private TextView tvCount, tvCount1;
	private ImageView ivRightMenu1;
	private ImageView ivRightMenu;
	private TextView tvOwnProduct;
	private boolean isProductChanged = false;
	private TextView tvSoldOut;
	/**
	 * Set by each productQuantity response: true when the stock left for the chosen size, after
	 * subtracting the cart, is zero or less.
	 */
	private boolean isSoldOut = false;
	private int screen_width;
	ArrayList<String> al_quantities;
	/**
	 * editProductId is not read in the shown code. editProduct is set after a successful edit
	 * return (request 100), and onBackPressed then sets result code 200 with this activity's own
	 * intent.
	 */
	private int editProductId;
	private boolean editProduct = false;
	private LinearLayout llSpinner;
	/**
	 * qty is the server stock for the picked size minus what the cart already holds of that size.
	 * tempQty keeps the raw server stock and goes down by one after each successful add; add to
	 * cart refuses once it reaches 0.
	 */
	private int qty = 0;
	private int qtyCount = 0;
	private int tempQty = 0;
	/**
	 * Set by setDataFromOther when the list entry's seller is the signed-in user.
	 */
	private boolean isUser = false;
	RelativeLayout rlTut;

	/**
	 * Binds every view and listener, reads the intent extras, sizes the photo pager, starts the
	 * details request and, on first use, places the tutorial overlay beside the offer button. The
	 * UI is filled later, when the details response arrives.
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details1);
		context = this;
		Helper.Log("Oncreate", "success");
		ivRightMenu1 = getRightMenu1();
		ivRightMenu = getRightMenu();
		tvOwnProduct = (TextView) findViewById(R.id.tvOwnProduct);
		tvOwnProduct.setVisibility(View.INVISIBLE);

		// A user id of -1 is what this class treats as "not signed in"; the cart count is only
		// shown for signed-in users.
		if (DataManager.getInstance().getUser().getId() != -1)
		{
			setCartCount();
		}
		tvSoldOut = (TextView) findViewById(R.id.tvSoldOut);
		// The sold-out label is wrapped in <b> and passed through Html.fromHtml, so the resource
		// string is shown in bold.
		String text = "<b>" + getResources().getString(R.string.soldout) + "</b>";
		tvSoldOut.setText(Html.fromHtml(text));
		DisplayMetrics displayMetrics1 = getResources().getDisplayMetrics();
		screen_width = displayMetrics1.widthPixels;
		// =========================================================
		// Initialize the local variables
		// =========================================================
		// Quantity Spinner
		llSpinner = (LinearLayout) findViewById(R.id.llSpinner);
		// The quantity spinner holds sizes, not numbers: QuantityAdapter is built from the size
		// list in the fillers.
		sp_quantity = (Spinner) findViewById(R.id.sp_quantity);
		tvQuantity = (TextView) findViewById(R.id.tvQuantity);

		tvProductSize = (TextView) findViewById(R.id.tvProductSize);
		tvProductSize.setOnClickListener(this);

		tvLocationProduct = (TextView) findViewById(R.id.tvLocationProduct);
		ivAddToCart = (ImageView) findViewById(R.id.ivAddToCart);

		// =========================================================
		// Get Intent values
		// =========================================================
		productId = getIntent().getExtras().getString("product_id");
		// Launching code must supply extras, since getExtras() is read directly. Without
		// "fromUserActivity", product_position is read and list-adapter lookups become possible;
		// with it, the screen depends on the fetched productItem.
		if (!getIntent().hasExtra("fromUserActivity"))
		{
			Helper.Log("user screen", "false");
			product_position = getIntent().getExtras().getInt("product_position");
		}
		// An "adsType" extra also hides add to cart from the start, since the button is never made
		// visible again on this path unless a filler shows it for a non-owner.
		if (getIntent().hasExtra("adsType"))
		{
			Helper.Log("user screen", "true");
			adsType = getIntent().getExtras().getInt("adsType");
			ivAddToCart.setVisibility(View.GONE);
		}
		// Bundle.getInt returns 0 when "type" is missing, which matches none of the 2, 3 or 4
		// cases handled by the fillers.
		type = getIntent().getExtras().getInt("type");

		// =========================================================
		// Initialize the UI variable to their IDs
		// =========================================================

		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		viewPager = (CustomViewPager) findViewById(R.id.vpProductDetails);
		// A tap on the pager opens the full-screen gallery with the current page index, the page
		// count and that page's photo URL; the URL comes from the list entry when productItem is
		// null.
		viewPager.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent i = new Intent(ProductDetailsActivity.this, DetailsPageImageGalleryActivity.class);
				i.putExtra("index", viewPager.getCurrentItem());
				i.putExtra("size", viewPager.getAdapter().getCount());
				if (productItem == null)
					i.putExtra("url", DataManager.getInstance().getProductListAdapter().getItem(product_position).getGalleryPhotos().get(viewPager.getCurrentItem()).getUrl());
				else
					i.putExtra("url", productItem.getGalleryPhotos().get(viewPager.getCurrentItem()).getUrl());
				startActivity(i);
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

		// Profile photos show the default profile drawable while loading, for an empty URI and on
		// failure, and are cached in memory and on disk.
		optionsUser = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.profile_picdefault).showImageForEmptyUri(R.drawable.profile_picdefault)
			.showImageOnFail(R.drawable.profile_picdefault).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
			.build();

		ivNext = (ImageView) findViewById(R.id.ivNext);
		ivPrevious = (ImageView) findViewById(R.id.ivPreview);

		ivNext.setOnClickListener(this);

		ivPrevious.setOnClickListener(this);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		// The pager height is derived from the screen width so photos keep a fixed ratio: a 1080
		// px wide screen gives (int)(1080 * 0.616363) = 665 px.
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (width * 0.616363));
		viewPager.setLayoutParams(params);

		// Keeps the arrows matched to swipes. With childCount 3: page 2 hides next, page 1 shows
		// both, page 0 hides previous. The page-0 check runs last and sets next visible again even
		// when childCount is 1.
		viewPager.setOnPageChangeListener(new OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int arg0)
			{

				ivPrevious.setVisibility(View.VISIBLE);
				ivNext.setVisibility(View.VISIBLE);

				if (arg0 >= (childCount - 1))
				{
					ivNext.setVisibility(View.GONE);
				}

				if (arg0 <= 0)
				{
					ivNext.setVisibility(View.VISIBLE);
					ivPrevious.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});

		// The action bar back arrow. When DataManager holds a current product it hides an open
		// panel or sets a result from the change flags before finishing; every path ends in
		// finish(), whose override builds the returned result from the same flags.
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (DataManager.getInstance().getProductItem() != null)
				{
					// Unlike the system back key, which only closes the open panel, this arrow
					// closes the panel and leaves the screen in the same tap.
					if (vwExpandedView.getVisibility() != View.GONE)
					{
						vwExpandedView.setVisibility(View.GONE);
						finish();
						return;
					}
					else if (loginStatusChanged)
					{
						Intent intent = new Intent();
						intent.putExtra("id", "-1");
						setResult(RESULT_OK, intent);
						finish();
					}
					else
					{
						// Refreshing the shared list adapter before leaving lets the list under
						// this screen show the new like, review or question counts.
						if ((likeStatusChanged || commentAdded || questionAdded))
						{
							Intent intent = new Intent();
							intent.putExtra("id", productId);

							if (DataManager.getInstance().getProductListAdapter() != null)
							{
								DataManager.getInstance().getProductListAdapter().notifyDataSetChanged();
							}
							setResult(RESULT_OK, intent);
							finish();
						}
						// Both this check and the one above can pass in the same tap, so more than
						// one finish() call can run; the result still comes from the finish()
						// override.
						if (dataChanged && getIntent().hasExtra("fromProfile"))
						{
							Intent intent = new Intent();
							intent.putExtra("dataChanged", true);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
				finish();
			}
		});

		// The request runs asynchronously, so the code below, including the tutorial, runs before
		// any product data is shown.
		getProductDetails();

		// =========================================================
		// Find all UI and set values accordingly
		// =========================================================

		rlTut = getRlTut();
		// A tap anywhere on the overlay records that the tutorial was seen, so later launches skip
		// it.
		rlTut.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				TutorialDetails.setProductDetailsTutShown(ProductDetailsActivity.this, true);
				rlTut.setVisibility(View.GONE);

			}
		});
		// First launch only: the overlay image is placed next to the offer button once layout has
		// measured it, because positions are not known before layout.
		if (!TutorialDetails.isProductDetailsTutShown(this))
		{
			getIvTut1().setImageResource(R.drawable.detail_offer_buttonclick);
			getIvTut2().setImageResource(R.drawable.detail_viewquestion);

			rlTut.setVisibility(View.VISIBLE);
			getIvTut1().setVisibility(View.VISIBLE);
			getIvTut2().setVisibility(View.GONE);
			getIvTut3().setVisibility(View.GONE);
			ViewTreeObserver vto = ivMakeAnOffer.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener()
			{

				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout()
				{
					// Removing the listener first makes the placement run once; scrolling to the
					// top before reading positions makes the window coordinates match the visible
					// layout.
					ivMakeAnOffer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					scrollView.scrollTo(0, 0);
					int[] val = new int[2];
					ivMakeAnOffer.getLocationInWindow(val);
					int[] val1 = new int[2];
					ivQuestionSelect.getLocationInWindow(val1);

					DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
					int width = displayMetrics.widthPixels;
					// API 11 and later move the images with setX/setY; older versions use margins
					// instead. Example: the offer button at (40, 900) puts tut1 at (70, 900); on a
					// 720 px screen with tut2 measured at 120 px, tut2 goes to x = 720 - 170 =
					// 550, 20 px above the question arrow.
					if (Build.VERSION.SDK_INT >= 11)
					{
						getIvTut1().setY(val[1]);
						getIvTut1().setX(val[0] + 30);
						getIvTut2().setY(val1[1] - 20);
						getIvTut2().setX(width - (getIvTut2().getMeasuredWidth() + 50));
					}
					else
					{
						RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lParam.leftMargin = val[0] + 30;
						lParam.topMargin = val[1];
						getIvTut1().setLayoutParams(lParam);
						RelativeLayout.LayoutParams lParam1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lParam1.leftMargin = width - (getIvTut2().getMeasuredWidth() + 50);
						lParam1.topMargin = val1[1] - 20;
						getIvTut2().setLayoutParams(lParam1);
					}
				}
			});

		}

		// Sets the screen name on the shared analytics tracker; onStart then sends an app view hit
		// with that name each time the screen starts.
		DorveVikApplication.getGaTracker().set(Fields.SCREEN_NAME, "Android/Product Detail View");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	/**
	 * Delete product
	 */
	private void deleteProduct()
	{
		// Posts prodId to delete_product.php. A nonzero "status" sets boolIsDeleted before
		// finish(), so the caller receives the deleted product's id under "product_id".
		WebServiceData webServiceData1 = new WebServiceData();
		webServiceData1.setUrl("delete_product.php");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("prodId", productId));
		webServiceData1.setParams(nameValuePairs);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{

			@Override
			public void onSuccess(String response)
			{
				if (!TextUtils.isEmpty(response))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(response);

						// A missing "status" counts as 0 (failure); the server's "msg" is shown
						// when present, otherwise a fixed message. Unparsable JSON ends in the
						// catch and its own toast.
						if (jsonObject.optInt("status", 0) != 0)
						{
							Helper.showToast("Product deleted successfuly.", ProductDetailsActivity.this);
							boolIsDeleted = true;
							finish();
						}
						else
						{
							Helper.showToast(jsonObject.optString("msg", "Error in deleting product."), ProductDetailsActivity.this);
						}
					}
					catch (Exception e)
					{
						Helper.showToast("Error in deleting product.", ProductDetailsActivity.this);
					}
				}
				else
				{
					Helper.showToast("Error in get data, please try later.", ProductDetailsActivity.this);
				}
			}

			@Override
			public void onFailed()
			{
				Helper.showToast("error occured please try later..", ProductDetailsActivity.this);
			}
		});
		// Without a network the request is not sent; only the no-internet dialog appears. The same
		// check guards every request in this class.
		if (HelperHttp.isNetworkAvailable(this))
		{
			webServiceManager.execute(webServiceData1);
		}
		else
		{
			DialogManager.noInternetDialog(this);
			return;
		}
	}

	@Override
	public void finish()
	{
		// Every close path runs through here and sets the result. Callers get "product_id" after
		// a delete, and otherwise "ProductClosed" with the "id" and "dataChanged" extras of any
		// changes made here.
		if (boolIsDeleted)
		{
			Intent returnIntent = new Intent();
			returnIntent.putExtra("product_id", productId);
			setResult(RESULT_OK, returnIntent);
		}
		else
		{
			Intent returnIntent = new Intent();
			// "ProductClosed" is present on every non-delete close and is true only after
			// openCloseProduct succeeded.
			returnIntent.putExtra("ProductClosed", boolProductClosed);
			// A login change wins over like, comment and question changes: the caller gets "-1"
			// rather than the product id.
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

	// =========================================================
	// Get the list of all the product details
	// =========================================================
	private void getProductDetails()
	{
		// Requests the full product using the product id and the signed-in member's id; the member
		// id lets the server report per-user fields such as the like state and whether an offer
		// was made.
		WebServiceData webServiceData1 = new WebServiceData();
		webServiceData1.setUrl("products_detail.php");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("txtProductId", productId));
		nameValuePairs.add(new BasicNameValuePair("txtMemId", "" + DataManager.getInstance().getUser().getId()));
		webServiceData1.setParams(nameValuePairs);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{

			@Override
			public void onSuccess(String response)
			{
				// With "fromUserActivity", "fromOrderDetail" or "fromProfile" the parsed item
				// becomes productItem and DataManager's current product. From a list, the
				// two-argument parse also receives product_position, then productItem is parsed as
				// well, so setDataToProduct normally reaches setDataFromUser.
				if (getIntent().hasExtra("fromUserActivity"))
				{
					productItem = ParseManager.parseProductDetails(response);
					DataManager.getInstance().setProductItem(productItem);
					setDataToProduct();
				}
				else if (getIntent().hasExtra("fromOrderDetail"))
				{
					productItem = ParseManager.parseProductDetails(response);
					DataManager.getInstance().setProductItem(productItem);
					setDataToProduct();
				}
				else if (getIntent().hasExtra("fromProfile"))
				{
					productItem = ParseManager.parseProductDetails(response);
					DataManager.getInstance().setProductItem(productItem);
					setDataToProduct();
				}
				else
				{
					ParseManager.parseProductDetails(response, product_position);
					productItem = ParseManager.parseProductDetails(response);
					setDataToProduct();
				}
			}

			@Override
			public void onFailed()
			{
				Helper.showToast("error occured please try later..", ProductDetailsActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
		{
			webServiceManager.execute(webServiceData1);
		}
		else
		{
			DialogManager.noInternetDialog(this);
			return;
		}
	}

	// =========================================================
	// Submit answer
	// =========================================================
	private void submitAnswer(final String answerText, final int position)
	{
		// The question id comes from the QuestionAdapter row at position, so position must still
		// index the same list when the confirmation is accepted.
		JSONObject jsonObject = new JSONObject();
		try
		{
			// The question id comes from the row the reply was picked on.
			jsonObject.put("txtQuestionId", "" + questionAdapter.getItem(position).getId());
			jsonObject.put("txtAnswerText", answerText.trim());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		WebServiceData webServiceData1 = new WebServiceData();
		webServiceData1.setUrl("send_answer.php");
		// The body is sent as JSON data with an empty parameter list, as in the other JSON-body
		// requests here.
		webServiceData1.setData(jsonObject.toString());
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		webServiceData1.setParams(nameValuePairs);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{

			@Override
			public void onSuccess(String response)
			{
				Response response1 = ParseManager.isValidResponse(response);
				if (response1.getStatus() == 1)
				{
					// On status 1 the answered row is changed in place and redrawn, and
					// questionAdded makes finish() report this product's id. Any other status
					// shows the server's error text.
					questionAdapter.getItem(position).setAnswerAvailable(true);
					questionAdapter.getItem(position).setAnswerAddedTime("just now");
					questionAdapter.getItem(position).setAnswerText(answerText);
					questionAdapter.notifyDataSetChanged();
					questionAdded = true;
				}
				else
				{
					Helper.showToast(response1.getError(), getApplicationContext());
				}
			}

			@Override
			public void onFailed()
			{

			}
		});

		if (HelperHttp.isNetworkAvailable(this))
		{
			webServiceManager.execute(webServiceData1);
		}
		else
		{
			DialogManager.noInternetDialog(this);
			return;
		}
	}

	// =========================================================
	// Submit question
	// =========================================================
	private void submitQuestion(final String questionText)
	{
		// Text that is blank after trimming is refused with a toast and nothing is sent; otherwise
		// the keyboard is hidden before the request starts.
		if (!TextUtils.isEmpty(questionText.trim()))
		{
			Helper.hidekeybord(edtQuestion);
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("txtMemId", "" + DataManager.getInstance().getUser().getId());

				// The product id comes from the list entry when productItem is null, matching the
				// source the UI was filled from.
				if (productItem == null)
					jsonObject.put("txtProductId", "" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getId());
				else
					jsonObject.put("txtProductId", "" + productItem.getId());

				jsonObject.put("txtQuestion", questionText.trim());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			WebServiceData webServiceData1 = new WebServiceData();
			webServiceData1.setUrl("send_question.php");
			webServiceData1.setData(jsonObject.toString());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			webServiceData1.setParams(nameValuePairs);

			WebServiceManager webServiceManager = new WebServiceManager(this);
			webServiceManager.setWebResponseListener(new WebResponseListener()
			{

				@Override
				public void onSuccess(String response)
				{
					Response response1 = ParseManager.isValidResponse(response);
					if (response1.getStatus() == 1)
					{
						// On status 1 the question count goes up by one and a local Question
						// stamped "just now" is put first, so it shows without a reload. The
						// adapter is rebuilt, so the reply listener is set again; lstData picks up
						// the new adapter on the next showExpandView.
						if (productItem == null)
						{
							DataManager.getInstance().getProductListAdapter().getItem(product_position)
								.setQuestionCount(DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestionCount() + 1);
							Question question = new Question();
							question.setQuestionText(questionText);
							question.setQuestionAddedTime("just now");
							question.setAnswerAvailable(false);
							question.setMemberName(DataManager.getInstance().getUser().getFirstName() + " " + DataManager.getInstance().getUser().getLastName());
							question.setMemberPhoto(DataManager.getInstance().getUser().getProfileImageUrl());
							(DataManager.getInstance().getProductListAdapter().getItem(product_position)).getQuestions().add(0, question);
							questionAdapter = new QuestionAdapter(ProductDetailsActivity.this, R.layout.list_item, (DataManager.getInstance().getProductListAdapter()
								.getItem(product_position)).getQuestions(), DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId());
							questionAdapter.setReplyListener(ProductDetailsActivity.this);

							edtQuestion.setText("");
							tvQuestionCount.setText("" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestionCount());
							if (questionAdapter.getCount() != 0)
							{
								ivQuestionSelect.setEnabled(true);
							}
						}
						else
						{
							productItem.setQuestionCount(productItem.getQuestionCount() + 1);
							Question question = new Question();
							question.setQuestionText(questionText);
							question.setQuestionAddedTime("just now");
							question.setAnswerAvailable(false);
							question.setMemberName(DataManager.getInstance().getUser().getFirstName() + " " + DataManager.getInstance().getUser().getLastName());
							question.setMemberPhoto(DataManager.getInstance().getUser().getProfileImageUrl());
							productItem.getQuestions().add(0, question);

							questionAdapter = new QuestionAdapter(ProductDetailsActivity.this, R.layout.list_item, productItem.getQuestions(), productItem.getMember().getId());
							questionAdapter.setReplyListener(ProductDetailsActivity.this);
							edtQuestion.setText("");
							tvQuestionCount.setText("" + productItem.getQuestionCount());
							if (questionAdapter.getCount() != 0)
							{
								ivQuestionSelect.setEnabled(true);
							}
						}
						Helper.showToast("your question has been posted!\n you will get an answer shortly.", getApplicationContext());
					}
				}

				@Override
				public void onFailed()
				{

				}
			});

			if (HelperHttp.isNetworkAvailable(this))
			{
				webServiceManager.execute(webServiceData1);
			}
			else
			{
				DialogManager.noInternetDialog(this);
				return;
			}
		}
		else
		{
			Helper.showToast("please enter question", this);
		}
	}

	// =========================================================
	// Submit review
	// =========================================================
	private void submitReview(final String reviewText, final String rating)
	{
		// rating arrives as the RatingBar value in text form, for example "4.0"; a blank review is
		// refused with a toast.
		if (!TextUtils.isEmpty(reviewText.trim()))
		{
			Helper.hidekeybord(edtReviewComment);
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("txtMemId", "" + DataManager.getInstance().getUser().getId());

				if (productItem == null)
					jsonObject.put("txtProductId", "" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getId());
				else
					jsonObject.put("txtProductId", "" + productItem.getId());

				jsonObject.put("txtComment", reviewText.trim());
				jsonObject.put("txtRatingCount", rating);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			WebServiceData webServiceData1 = new WebServiceData();
			webServiceData1.setUrl("send_comment.php");
			webServiceData1.setData(jsonObject.toString());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			webServiceData1.setParams(nameValuePairs);

			WebServiceManager webServiceManager = new WebServiceManager(this);
			webServiceManager.setWebResponseListener(new WebResponseListener()
			{

				@Override
				public void onSuccess(String response)
				{
					Response response1 = ParseManager.isValidResponse(response);
					if (response1.getStatus() == 1)
					{
						// The product's new average comes from "rating_count" and falls back to
						// "0.0" when the key is missing. It is cast to int, so "3.7" becomes 3 on
						// the product and in rbUserRating.
						String ResponseRating = "0.0";
						try
						{
							JSONObject jsonObject = new JSONObject(response);
							ResponseRating = jsonObject.getString("rating_count");

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						float rating_response = Float.parseFloat(ResponseRating);

						if (productItem == null)
						{
							DataManager.getInstance().getProductListAdapter().getItem(product_position)
								.setReviewCount(DataManager.getInstance().getProductListAdapter().getItem(product_position).getReviewCount() + 1);
							DataManager.getInstance().getProductListAdapter().getItem(product_position).setRating((int) rating_response);
							rbUserRating.setRating(DataManager.getInstance().getProductListAdapter().getItem(product_position).getRating());
							Comment comment = new Comment();
							comment.setMemberId(DataManager.getInstance().getUser().getId());
							comment.setCommentText(reviewText);
							comment.setCreatedTime("just now");
							comment.setMemberName(DataManager.getInstance().getUser().getFirstName() + " " + DataManager.getInstance().getUser().getLastName());
							comment.setMemberPhoto(DataManager.getInstance().getUser().getProfileImageUrl());
							// The comment stores the user's own rating, for example "4.0" becomes
							// 4, not the product average.
							comment.setRating((int) Float.parseFloat(rating));
							(DataManager.getInstance().getProductListAdapter().getItem(product_position)).getComments().add(0, comment);
							commentAdapter = new CommentAdapter(ProductDetailsActivity.this, R.layout.list_item, (DataManager.getInstance().getProductListAdapter()
								.getItem(product_position)).getComments());
							edtReviewComment.setText("");
							tvProductReviewCount.setText("" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getReviewCount());
							commentAdded = true;
						}
						else
						{
							productItem.setReviewCount(productItem.getReviewCount() + 1);
							productItem.setRating((int) rating_response);
							rbUserRating.setRating(productItem.getRating());
							Comment comment = new Comment();
							comment.setMemberId(DataManager.getInstance().getUser().getId());
							comment.setCommentText(reviewText);
							comment.setCreatedTime("just now");
							comment.setMemberName(DataManager.getInstance().getUser().getFirstName() + " " + DataManager.getInstance().getUser().getLastName());
							comment.setMemberPhoto(DataManager.getInstance().getUser().getProfileImageUrl());
							comment.setRating((int) Float.parseFloat(rating));
							productItem.getComments().add(0, comment);

							commentAdapter = new CommentAdapter(ProductDetailsActivity.this, R.layout.list_item, productItem.getComments());

							edtReviewComment.setText("");
							tvProductReviewCount.setText("" + productItem.getReviewCount());
							commentAdded = true;
						}

						// The review arrow is enabled once the new comment list is non-empty, so a
						// first review makes the list reachable.
						if (commentAdapter.getCount() != 0)
						{
							ivReviewSelect.setEnabled(true);
						}

						// After a post the review input is hidden, matching the fillers, which
						// hide it whenever the newest comment belongs to the signed-in user.
						edtReviewComment.setVisibility(View.GONE);
						ivSendReview.setVisibility(View.GONE);
						rbReviewRating.setVisibility(View.GONE);
						Helper.showToast("your review has been posted!\nthank you for your review", getApplicationContext());
					}
				}

				@Override
				public void onFailed()
				{

				}
			});

			if (HelperHttp.isNetworkAvailable(this))
			{
				webServiceManager.execute(webServiceData1);
			}
			else
			{
				DialogManager.noInternetDialog(this);
				return;
			}
		}
		else
		{
			Helper.showToast("please enter your review in textfield!", this);
		}
	}

	// =========================================================
	// Reply to the question
	// =========================================================
	@SuppressLint("InflateParams")
	private void showReplyQuestionDialog(final int position)
	{
		// Builds a new answer dialog on every call and keeps it in ReplyQuestionDialog so the
		// close and submit listeners can dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View view = getLayoutInflater().inflate(R.layout.view_enter_question_answer_, null);
		builder.setView(view);
		if (ReplyQuestionDialog != null)
		{
			ReplyQuestionDialog = null;
		}
		ReplyQuestionDialog = builder.create();

		// find views
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
		ImageView ivSubmit = (ImageView) view.findViewById(R.id.ivSubmit);
		final EditText edtValue = (EditText) view.findViewById(R.id.edtQuestionReply);
		// set values here
		ivClose.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ReplyQuestionDialog.dismiss();
			}
		});

		ivSubmit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The dialog closes before validation, so an empty answer shows a toast and the
				// user must open reply again.
				ReplyQuestionDialog.dismiss();

				if (!TextUtils.isEmpty(edtValue.getText().toString().trim()))
				{
					showSubmitConfirmationDialog(edtValue.getText().toString().trim(), position);
				}
				else
				{
					Helper.showToast("enter your answer.", getApplicationContext());
				}
			}
		});
		tvTitle.setText("enter your answer");
		ReplyQuestionDialog.show();
	}

	private void showSubmitConfirmationDialog(final String value, final int position)
	{
		// The question position passes unchanged from the reply dialog to submitAnswer; only the
		// positive button submits.
		CustomDialogManager.showOkCancelDialog(this, "are you sure?", "are you sure to submit your answer?", "ok", "cancel", new DialogListener()
		{

			@Override
			public void onButtonClicked(int type)
			{
				if (type == Dialog.BUTTON_POSITIVE)
				{
					// The keyboard is hidden through edtQuestion, the question input on the main
					// screen.
					Helper.hidekeybord(edtQuestion);
					// =========================================================
					// Submit Answer
					// =========================================================
					submitAnswer(value, position);
				}
			}
		});
	}

	// =========================================================
	// Set data to product details screen
	// =========================================================
	private void setDataToProduct()
	{
		// Chooses the filler from the launching extras: "fromUserActivity" and "fromProfile" use
		// setDataFromUser, "fromOrderDetail" uses setDataFromOrder, and any other launch uses
		// setDataFromUser when productItem was parsed, otherwise setDataFromOther. Add to cart is
		// wired on every path.
		if (getIntent().hasExtra("fromUserActivity"))
		{
			ivAddToCart.setOnClickListener(this);
			setDataFromUser();
		}
		else if (getIntent().hasExtra("fromOrderDetail"))
		{
			ivAddToCart.setOnClickListener(this);
			setDataFromOrder();
		}
		else if (getIntent().hasExtra("fromProfile"))
		{
			ivAddToCart.setOnClickListener(this);
			setDataFromUser();
			// A "fromProfile" launch is treated as the owner's view; this comes after the filler,
			// which may already have set boolIsUser.
			boolIsUser = true;
		}
		else
		{
			ivAddToCart.setOnClickListener(this);
			if (productItem != null)
			{
				setDataFromUser();
			}
			else
			{
				setDataFromOther();
			}
		}

		// =========================================================
		// Right menu bar button
		// =========================================================
		if (boolIsUser)
		{
			// The owner gets a settings popup; others get the cart icon and, when signed in, an
			// overflow menu with a spam report.
			getRightMenu().setImageResource(R.drawable.setting_icon);
			getRightMenu().setVisibility(View.VISIBLE);
			getRightMenu().setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					PopupMenu popup = new PopupMenu(ProductDetailsActivity.this, getRightMenu());
					// Inflating the Popup using xml file
					popup.getMenuInflater().inflate(R.menu.product, popup.getMenu());

					// Menu items are addressed by position in R.menu.product: item 2 is retitled
					// from adsType, item 1 becomes "listed as higher" and visible when either data
					// source says the product is higher listed.
					if (adsType == 0)
						popup.getMenu().getItem(2).setTitle("open product");
					else if (adsType == 1)
						popup.getMenu().getItem(2).setTitle("close product");

					if (productItem != null)
						if (productItem.isHigherListed())
							isHigherListed = true;

					// The list entry is only checked when a list adapter exists and
					// product_position was read from the intent (not -1).
					if (DataManager.getInstance().getProductListAdapter() != null && product_position != -1)
					{
						if (DataManager.getInstance().getProductListAdapter().getItem(product_position).isHigherListed())
							isHigherListed = true;
					}
					if (isHigherListed)
					{
						popup.getMenu().getItem(1).setTitle("listed as higher");
						popup.getMenu().getItem(1).setVisible(true);
					}
					// registering popup with OnMenuItemClickListener
					popup.setOnMenuItemClickListener(new OnMenuItemClickListener()
					{
						@Override
						public boolean onMenuItemClick(MenuItem item)
						{
							switch (item.getItemId())
							{
							// product_edit opens EditSizeActivity without waiting for a result.
							// product_edit1 opens SellActivity under request 100, whose RESULT_OK
							// return reloads the details.
							case R.id.product_edit:
								DataManager.getInstance().setProductItem(productItem);
								Intent editproduct = new Intent(ProductDetailsActivity.this, EditSizeActivity.class);
								editproduct.putExtra("sellproduct", true);
								editproduct.putExtra("product_position", product_position);
								startActivity(editproduct);
								break;
							case R.id.product_edit1:
								DataManager.getInstance().setProductItem(productItem);
								Intent editproductone = new Intent(ProductDetailsActivity.this, SellActivity.class);
								editproductone.putExtra("sellproduct", true);
								editproductone.putExtra("product", product_position);
								editproductone.putExtra("product_id", productId);
								startActivityForResult(editproductone, 100);
								break;
							// Deletion only runs after the user accepts the confirmation.
							case R.id.product_delete:

								CustomDialogManager.showOkCancelDialog(ProductDetailsActivity.this, "delete", "do you want to delete?", new DialogListener()
								{

									@Override
									public void onButtonClicked(int type)
									{
										if (type == Dialog.BUTTON_POSITIVE)
											deleteProduct();
									}
								});
								break;
							case R.id.product_close:

								openCloseProduct();
								break;

							// Not yet listed higher: check the member's type-2 package first.
							// Already listed: fetch and show the current listing details.
							case R.id.product_makehigher:
								if (!isHigherListed)
									getPackageValidity(2);
								else
									getPackageHigherDetails(); // listed as higher will display details of higher listing
								break;

							default:
								break;
							}
							return true;
						}
					});

					popup.show(); // showing popup menu
				}
			});
		}
		else
		{
			// The cart icon shows even for signed-out users; the CartDetailActivity branch of
			// onClick opens the cart.
			getRightMenu1().setVisibility(View.VISIBLE);
			getRightMenu1().setImageResource(R.drawable.cart_icon);
			getRightMenu1().setOnClickListener(this);
			if (DataManager.getInstance().getUser().getId() != -1)
			{
				getRightMenu().setImageResource(R.drawable.ic_action_overflow);
				getRightMenu().setVisibility(View.VISIBLE);
				getRightMenu().setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						PopupMenu popup = new PopupMenu(ProductDetailsActivity.this, getRightMenu());
						// Inflating the Popup using xml file
						popup.getMenuInflater().inflate(R.menu.spam, popup.getMenu());
						// registering popup with OnMenuItemClickListener
						popup.setOnMenuItemClickListener(new OnMenuItemClickListener()
						{
							@Override
							public boolean onMenuItemClick(MenuItem item)
							{
								switch (item.getItemId())
								{
								// The spam item opens the message dialog; execution then falls
								// into default, which only breaks.
								case R.id.spam_product:
									showInputDialog();
								default:
									break;

								}
								return true;
							}

						});

						popup.show(); // showing popup menu
					}
				});
			}
		}
	}

	/**
	 * Fills the UI from the list entry at product_position. It is reached only when productItem is
	 * null, so every value is read from the shared adapter. A missing adapter shows an error
	 * dialog that finishes the screen.
	 */
	private void setDataFromOther()
	{
		Helper.Log("set data from other", "success");
		if (DataManager.getInstance().getProductListAdapter() != null)
		{
			if (DataManager.getInstance().getProductListAdapter().getItem(product_position) != null)
			{
				if (DataManager.getInstance().getProductListAdapter().getItem(product_position) != null)
				{
					// Makes the list entry DataManager's current product, as the other fillers do
					// with productItem.
					DataManager.getInstance().setProductItem(DataManager.getInstance().getProductListAdapter().getItem(product_position));
				}
				// Posted so the scroll runs after the pending layout pass; scrolling right away
				// could be undone once the content is laid out.
				scrollView.post(new Runnable()
				{
					@Override
					public void run()
					{
						scrollView.scrollTo(0, 0);
					}
				});
				// The pager is hidden when there are no photos, so tapping it cannot open an empty
				// gallery; the next arrow shows only when there are at least two pages.
				if (!DataManager.getInstance().getProductListAdapter().getItem(product_position).getGalleryPhotos().isEmpty())
				{
					galleryAdapter = new GalleryAdapter(ProductDetailsActivity.this,
						DataManager.getInstance().getProductListAdapter().getItem(product_position).getGalleryPhotos());

					viewPager.setAdapter(galleryAdapter);
					viewPager.setVisibility(View.VISIBLE);

					// =========================================================
					// Get list of photo url and add it to viewpager
					// =========================================================
					childCount = galleryAdapter.getCount();
					if (childCount > 1)
					{
						ivNext.setVisibility(View.VISIBLE);
					}
					else
					{
						ivNext.setVisibility(View.GONE);
					}
				}
				else
				{
					viewPager.setVisibility(View.GONE);
				}
				if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember() != null)
				{
					tvUserName.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getName());
					// A country of "," (blank parts joined by a comma) hides the location label
					// the same way a missing country does.
					if (!TextUtils.isEmpty(DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getCountry()))

					{
						if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getCountry().trim().equals(","))
							tvLocation.setVisibility(View.INVISIBLE);
						else
							tvLocation.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getCountry());
					}
					else
					{
						tvLocation.setVisibility(View.INVISIBLE);
					}
					imageLoader.displayImage(DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getPhotoUrl(),
						ivProfilePicture, optionsUser);
				}
				// Either source gives suburb and city; setProductLocation turns them into one
				// lowercase line or hides the label.
				String suburb = "";
				String city = "";
				if (productItem != null)
				{
					suburb = productItem.getSuburb();
					city = productItem.getCity_name();
				}
				else
				{
					suburb = DataManager.getInstance().getProductListAdapter().getItem(product_position).getSuburb();
					city = DataManager.getInstance().getProductListAdapter().getItem(product_position).getCity_name();
				}

				setProductLocation(suburb, city);
				if (DataManager.getInstance().getProductListAdapter().getItem(product_position).isLike())
				{
					ivLike.setImageResource(R.drawable.star_selected);
				}
				else
				{
					ivLike.setImageResource(R.drawable.star);
				}

				tvLikeCount.setText("" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getLikeCount());
				rbUserRating.setRating(DataManager.getInstance().getProductListAdapter().getItem(product_position).getRating());
				tvTitle.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getTitle());
				tvPrice.setText("R " + DataManager.getInstance().getProductListAdapter().getItem(product_position).getPrice());
				tvBrandName.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getBrandName());
				tvProductDescription.setText(DataManager.getInstance().getProductListAdapter().getItem(product_position).getDescription());
				tvQuestionCount.setText("" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestionCount());
				tvProductReviewCount.setText("" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getReviewCount());

				tvQuestionCount.setVisibility(View.VISIBLE);
				tvProductReviewCount.setVisibility(View.VISIBLE);

				commentAdapter = new CommentAdapter(ProductDetailsActivity.this, R.layout.list_item, (DataManager.getInstance().getProductListAdapter()
					.getItem(product_position)).getComments());

				questionAdapter = new QuestionAdapter(ProductDetailsActivity.this, R.layout.list_item, (DataManager.getInstance().getProductListAdapter()
					.getItem(product_position)).getQuestions(), DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId());
				questionAdapter.setReplyListener(this);

				// An empty list disables both the arrow and its row, so the panel cannot open with
				// nothing to show.
				if (questionAdapter.getCount() == 0)
				{
					ivQuestionSelect.setEnabled(false);
					rlQuestionSelect.setEnabled(false);
				}

				if (commentAdapter.getCount() == 0)
				{
					ivReviewSelect.setEnabled(false);
					rlReViewSelect.setEnabled(false);
				}
				if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember() != null)
				{
					// Ownership compares the seller's id string with the user's numeric id turned
					// into text: "42".equals("" + 42) is true. When true, question, review and
					// cart controls are hidden and the offer button switches to "view all offers".
					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId()
						.equals("" + DataManager.getInstance().getUser().getId()))
					{
						edtQuestion.setVisibility(View.GONE);
						ivSendQuestion.setVisibility(View.GONE);

						edtReviewComment.setVisibility(View.GONE);
						ivSendReview.setVisibility(View.GONE);
						rbReviewRating.setVisibility(View.GONE);
						ivAddToCart.setVisibility(View.GONE);
						ivMakeAnOffer.setImageResource(R.drawable.icn_view_all_offers);
						isUser = true;
					}
					else
					{

						ivAddToCart.setVisibility(View.VISIBLE);

					}
				}
				// Index 0 holds the newest comment, since posted reviews are put first; if it is
				// the signed-in user's, the review input is hidden so a second review cannot be
				// posted.
				if ((DataManager.getInstance().getProductListAdapter().getItem(product_position)).getComments() != null)
				{
					if (!(DataManager.getInstance().getProductListAdapter().getItem(product_position)).getComments().isEmpty())
						if ((DataManager.getInstance().getProductListAdapter().getItem(product_position)).getComments().get(0).getMemberId() == DataManager.getInstance()
							.getUser().getId())
						{
							edtReviewComment.setVisibility(View.GONE);
							ivSendReview.setVisibility(View.GONE);
							rbReviewRating.setVisibility(View.GONE);
						}
				}

				if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId()
					.equals("" + DataManager.getInstance().getUser().getId()))
				{
					ivMakeAnOffer.setImageResource(R.drawable.icn_view_all_offers);
					ivMakeAnOffer.setVisibility(View.VISIBLE);
				}
				ivQuestionSelect.setOnClickListener(this);

				ivReviewSelect.setOnClickListener(this);

				// Applies the launching "type" once the data is in place: 2 scrolls to the top, 3
				// opens questions and 4 opens reviews.
				if (type == 2)
				{
					scrollView.post(new Runnable()
					{
						@Override
						public void run()
						{
							scrollView.scrollTo(0, 0);
						}
					});

				}
				if (type == 3)
				{
					showExpandView(0);
				}
				if (type == 4)
				{
					showExpandView(1);
				}

				// showing sizes in the quantity dropdown
				alProductSizes = (DataManager.getInstance().getProductListAdapter().getItem(product_position)).getSizes();
				// Selections in this spinner feed the same size and pro_size_id fields as the size
				// dialog.
				quantity_adapter = new QuantityAdapter(this, alProductSizes);
				sp_quantity.setAdapter(quantity_adapter);

				sp_quantity.setOnItemSelectedListener(new OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						// Position 0 is ignored as the placeholder row. Any other pick starts a
						// stock request for that size id, which must parse as an int, and records
						// the size text for add to cart.
						if (position != 0)
						{
							pro_size_id = alProductSizes.get(position).getId();
							productQuantity(Integer.parseInt(pro_size_id));
							size = alProductSizes.get(position).getSize();

							Helper.Log("Quantity:", "" + qty);
							Helper.Log("Size", size);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});
				// A product flagged new (prod_is_new == 1) hides the offer button whether or not
				// the user owns it; any other value shows it. The next block applies the same rule
				// again, and the sold-out check after it can hide the button again.
				if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getProd_is_new() == 1)
				{
					if (isUser)
					{
						ivMakeAnOffer.setVisibility(View.GONE);
					}
					else
					{
						ivMakeAnOffer.setVisibility(View.GONE);
					}
				}
				else
				{
					if (isUser)
						ivMakeAnOffer.setVisibility(View.VISIBLE);
					else
						ivMakeAnOffer.setVisibility(View.VISIBLE);
				}
				if (DataManager.getInstance().getProductListAdapter().getItem(product_position) != null)
				{
					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getProd_is_new() == 1)
					{
						ivMakeAnOffer.setVisibility(View.GONE);
					}
					else
					{
						ivMakeAnOffer.setVisibility(View.VISIBLE);
					}
				}
				if (DataManager.getInstance().getProductListAdapter().getItem(product_position) != null)
				{
					// Sold out shows the label; the offer button stays for the owner but is hidden
					// for everyone else.
					if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getProduct_sold_out() == 1)
					{
						tvSoldOut.setVisibility(View.VISIBLE);
						if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId()
							.equals("" + DataManager.getInstance().getUser().getId()))
						{

						}
						else
						{
							ivMakeAnOffer.setVisibility(View.GONE);
						}
					}
					else
					{
						tvSoldOut.setVisibility(View.INVISIBLE);
					}
				}
				// For a signed-out user (id -1) the plain offer button is forced visible,
				// overriding the rules above; the tap then goes through the guest check in
				// onClick.
				if (DataManager.getInstance().getUser().getId() == -1)
				{
					ivMakeAnOffer.setVisibility(View.VISIBLE);
					ivMakeAnOffer.setImageResource(R.drawable.offer_button);
				}
			}
		}
		else
		{
			DialogManager.showCustomDialog("error", "unable to get details, please try later.", this, new DialogStateListener()
			{

				@Override
				public void onClick(int state)
				{
					finish();
				}
			});
			return;
		}

		// The owner cannot like their own product: the star turns grey and is disabled, and
		// boolIsUser switches the menus and cart checks.
		if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId().equals("" + DataManager.getInstance().getUser().getId()))
		{
			boolIsUser = true;
			ivLike.setImageResource(R.drawable.gray_star);
			ivLike.setEnabled(false);
		}
		if (DataManager.getInstance().getProductListAdapter().getItem(product_position) != null)
		{
			if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getProd_is_new() == 1)
			{
				ivMakeAnOffer.setVisibility(View.GONE);
			}
			else
			{
				ivMakeAnOffer.setVisibility(View.VISIBLE);
			}
			if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getProduct_sold_out() == 1)
			{
				tvSoldOut.setVisibility(View.VISIBLE);
			}
			else
			{
				tvSoldOut.setVisibility(View.INVISIBLE);
			}
		}
		else if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getProduct_sold_out() == 1)
		{
			tvSoldOut.setVisibility(View.VISIBLE);
		}
		else
		{
			tvSoldOut.setVisibility(View.INVISIBLE);
		}
		// When the user has already made an offer, the visible button shows the "view offer" image
		// instead of the plain offer image.
		if (ivMakeAnOffer.getVisibility() == View.VISIBLE)
		{
			if (DataManager.getInstance().getProductListAdapter().getItem(product_position).isOfferAdded())
			{
				// setting black color for view offer button
				ivMakeAnOffer.setImageResource(R.drawable.icn_view_offer);
			}
		}

		// With both action buttons hidden, the "own product" label replaces them and the tutorial
		// overlay is hidden, since it would point at missing buttons.
		if (ivAddToCart.getVisibility() == View.GONE && ivMakeAnOffer.getVisibility() == View.GONE)
		{
			tvOwnProduct.setVisibility(View.VISIBLE);
			rlTut.setVisibility(View.GONE);
		}
		// When only add to cart is visible on a first visit, the tutorial is moved to point at the
		// cart button instead of the offer button.
		if (ivAddToCart.getVisibility() == View.VISIBLE && ivMakeAnOffer.getVisibility() == View.GONE && !TutorialDetails.isProductDetailsTutShown(this))
		{
			addToCartTutorial();

		}
	}

	private void setProductLocation(String suburb, String city)
	{

		// "-" counts as an empty part. Traces: ("Green Point", "Cape Town") gives "green point,
		// cape town"; ("-", "Durban") gives ", durban"; ("Hill", "") gives "hill ". Both empty
		// hides the label.
		if (!TextUtils.isEmpty(suburb) && suburb.equals("-"))
			suburb = "";
		if (!TextUtils.isEmpty(city) && city.equals("-"))
			city = "";

		if (TextUtils.isEmpty(suburb) && TextUtils.isEmpty(city))
		{
			tvLocationProduct.setVisibility(View.GONE);
		}
		else
		{
			if (!city.equals(""))
			{
				suburb = suburb + ",";
			}
			tvLocationProduct.setText(suburb.toLowerCase() + " " + city.toLowerCase());
			tvLocationProduct.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Fills the UI from productItem and makes it DataManager's current product. An id of 0 means
	 * the product is not available, shown in a dialog that finishes the screen; a null productItem
	 * shows an error that finishes only when the dialog reports state 2.
	 */
	private void setDataFromUser()
	{
		Helper.Log("set data from user", "success");
		if (productItem != null)
		{
			DataManager.getInstance().setProductItem(productItem);
			if (productItem.getId() != 0)
			{
				scrollView.post(new Runnable()
				{
					@Override
					public void run()
					{
						scrollView.scrollTo(0, 0);
					}
				});
				// Same gallery rule as the list filler: no photos hides the pager, and two or more
				// pages show the next arrow.
				if (!productItem.getGalleryPhotos().isEmpty())
				{
					galleryAdapter = new GalleryAdapter(ProductDetailsActivity.this, productItem.getGalleryPhotos());

					viewPager.setAdapter(galleryAdapter);
					viewPager.setVisibility(View.VISIBLE);

					// =========================================================
					// Get list of photo url and add it to viewpager
					// =========================================================
					childCount = galleryAdapter.getCount();
					if (childCount > 1)
					{
						ivNext.setVisibility(View.VISIBLE);
					}
					else
					{
						ivNext.setVisibility(View.GONE);
					}
				}
				else
				{
					viewPager.setVisibility(View.GONE);
				}

				if (productItem.getMember() != null)
				{
					tvUserName.setText(productItem.getMember().getName());
					if (!TextUtils.isEmpty(productItem.getMember().getCountry()))
					{
						if (productItem.getMember().getCountry().trim().equals(","))
							tvLocation.setVisibility(View.INVISIBLE);
						else
							tvLocation.setText(productItem.getMember().getCountry());
					}
					else
						tvLocation.setVisibility(View.INVISIBLE);
					imageLoader.displayImage(productItem.getMember().getPhotoUrl(), ivProfilePicture, optionsUser);
				}
				String suburb = productItem.getSuburb();
				String city = productItem.getCity_name();
				setProductLocation(suburb, city);

				if (productItem.isLike())
				{
					ivLike.setImageResource(R.drawable.star_selected);
				}
				else
				{
					ivLike.setImageResource(R.drawable.star);
				}
				tvLikeCount.setText("" + productItem.getLikeCount());
				rbUserRating.setRating(productItem.getRating());
				tvTitle.setText(productItem.getTitle());
				tvPrice.setText("R " + productItem.getPrice());
				tvBrandName.setText(productItem.getBrandName());
				tvProductDescription.setText(productItem.getDescription());
				tvQuestionCount.setText("" + productItem.getQuestionCount());
				tvProductReviewCount.setText("" + productItem.getReviewCount());

				tvQuestionCount.setVisibility(View.VISIBLE);
				tvProductReviewCount.setVisibility(View.VISIBLE);

				// showing sizes in the quantity dropdown
				alProductSizes = productItem.getSizes();
				// An empty size list gets a single "select size" placeholder. showSizeDialog
				// recognises it at index 0 and reports that no sizes are available.
				if (alProductSizes.size() == 0)
				{
					SizeItem obj = new SizeItem("", "select size", "");
					alProductSizes.add(obj);
				}
				quantity_adapter = new QuantityAdapter(this, alProductSizes);
				sp_quantity.setAdapter(quantity_adapter);

				commentAdapter = new CommentAdapter(ProductDetailsActivity.this, R.layout.list_item, (productItem).getComments());

				questionAdapter = new QuestionAdapter(ProductDetailsActivity.this, R.layout.list_item, (productItem).getQuestions(), productItem.getMember().getId());
				questionAdapter.setReplyListener(this);

				if (questionAdapter.getCount() == 0)
				{
					ivQuestionSelect.setEnabled(false);
					rlQuestionSelect.setEnabled(false);
				}

				if (commentAdapter.getCount() == 0)
				{
					ivReviewSelect.setEnabled(false);
					rlReViewSelect.setEnabled(false);
				}
				// When the seller is the signed-in user, question, review, offer and cart controls
				// are all hidden; otherwise add to cart is shown.
				if (productItem.getMember() != null)
				{
					if (productItem.getMember().getId().equals("" + DataManager.getInstance().getUser().getId()))
					{
						edtQuestion.setVisibility(View.GONE);
						ivSendQuestion.setVisibility(View.GONE);

						edtReviewComment.setVisibility(View.GONE);
						ivSendReview.setVisibility(View.GONE);
						rbReviewRating.setVisibility(View.GONE);
						ivMakeAnOffer.setVisibility(View.GONE);
						ivAddToCart.setVisibility(View.GONE);
					}
					else
					{
						ivAddToCart.setVisibility(View.VISIBLE);
					}
				}
				if (productItem.getComments() != null)
				{
					if (!productItem.getComments().isEmpty())
						if (productItem.getComments().get(0).getMemberId() == DataManager.getInstance().getUser().getId())
						{
							edtReviewComment.setVisibility(View.GONE);
							ivSendReview.setVisibility(View.GONE);
							rbReviewRating.setVisibility(View.GONE);
						}
				}

				// Owner: the offer button becomes "view all offers". Everyone else gets the plain
				// offer image whatever prod_is_new and isOfferAdded hold; the later blocks then
				// decide visibility and the "view offer" image.
				if (productItem.getMember().getId().equals("" + DataManager.getInstance().getUser().getId()))
				{
					ivMakeAnOffer.setImageResource(R.drawable.icn_view_all_offers);
					ivMakeAnOffer.setVisibility(View.VISIBLE);
				}
				else if (!productItem.isOfferAdded())
				{// checking for offer_added

					if (productItem.getProd_is_new() == 0)
					{

						ivMakeAnOffer.setImageResource(R.drawable.offer_button);// offer button
					}
					else
					{

						ivMakeAnOffer.setImageResource(R.drawable.offer_button);
					}
					ivMakeAnOffer.setVisibility(View.VISIBLE);
				}
				else
				{

					if (productItem.getProd_is_new() == 0)
					{

						ivMakeAnOffer.setImageResource(R.drawable.offer_button); // offer button
					}
					else
					{
						ivMakeAnOffer.setImageResource(R.drawable.offer_button);
					}
					ivMakeAnOffer.setVisibility(View.VISIBLE);
				}
				ivQuestionSelect.setOnClickListener(this);

				ivReviewSelect.setOnClickListener(this);

				// The launching "type" is applied here in the same way as in setDataFromOther.
				if (type == 2)
				{
					scrollView.post(new Runnable()
					{
						@Override
						public void run()
						{
							scrollView.scrollTo(0, 0);
						}
					});

				}
				if (type == 3)
				{
					showExpandView(0);
				}
				if (type == 4)
				{
					showExpandView(1);
				}
			}
			else
			{
				DialogManager.showCustomDialog("error", "sorry! the product you are looking for is not available.", this, new DialogStateListener()
				{

					@Override
					public void onClick(int state)
					{
						finish();
					}
				});
			}
		}
		else
		{
			DialogManager.showCustomDialog("error", "unable to get details please try later.", this, new DialogStateListener()
			{

				@Override
				public void onClick(int state)
				{
					if (state == 2)
					{
						finish();
					}
				}
			});
		}

		// Runs whatever the branches above decided: the owner's like star is greyed and disabled,
		// and boolIsUser switches the menus.
		if (productItem != null)
			if (productItem.getMember().getId().equals("" + DataManager.getInstance().getUser().getId()))
			{
				boolIsUser = true;
				ivLike.setImageResource(R.drawable.gray_star);
				ivLike.setEnabled(false);
			}

		// The final offer visibility comes from these steps in order: prod_is_new hides or shows
		// it, then sold out hides it for non-owners.
		if (productItem != null)
		{
			if (productItem.getProd_is_new() == 1)
			{
				ivMakeAnOffer.setVisibility(View.GONE);
			}
			else
			{
				ivMakeAnOffer.setVisibility(View.VISIBLE);
			}
		}

		if (productItem != null)
		{
			if (productItem.getProduct_sold_out() == 1)
			{
				tvSoldOut.setVisibility(View.VISIBLE);
				if (productItem.getMember().getId().equals("" + DataManager.getInstance().getUser().getId()))

				{

				}
				else
				{
					ivMakeAnOffer.setVisibility(View.GONE);
				}
			}
			else
			{
				tvSoldOut.setVisibility(View.INVISIBLE);
			}
		}
		if (ivMakeAnOffer.getVisibility() == View.VISIBLE)
		{
			if (productItem != null && productItem.isOfferAdded())
			{
				// setting black color for view offer button
				ivMakeAnOffer.setImageResource(R.drawable.icn_view_offer);
			}
		}

		// The own-product label check, the same as in the other fillers; here the label is also
		// set back to invisible when either button shows.
		if (ivAddToCart.getVisibility() == View.GONE && ivMakeAnOffer.getVisibility() == View.GONE)
		{
			tvOwnProduct.setVisibility(View.VISIBLE);
			rlTut.setVisibility(View.GONE);

		}
		else
			tvOwnProduct.setVisibility(View.INVISIBLE);
		if (ivAddToCart.getVisibility() == View.GONE && ivMakeAnOffer.getVisibility() == View.GONE)
		{
			tvOwnProduct.setVisibility(View.VISIBLE);
			rlTut.setVisibility(View.GONE);
		}
		else
			tvOwnProduct.setVisibility(View.INVISIBLE);
		// First-visit cart tutorial, under the same conditions as in setDataFromOther.
		if (ivAddToCart.getVisibility() == View.VISIBLE && ivMakeAnOffer.getVisibility() == View.GONE && !TutorialDetails.isProductDetailsTutShown(this))
		{
			addToCartTutorial();

		}
	}

	private void setDataFromOrder()
	{
		Helper.Log("set data from order", "success");
		// Fills the UI from productItem for a launch from an order. It differs from
		// setDataFromUser in that the sold-out label is set before the adapters, the owner's like
		// star is greyed inside the owner check, and a product that is not new gets the "view
		// offer" image.
		if (productItem != null)
		{
			if (productItem.getId() != 0)
			{
				scrollView.post(new Runnable()
				{
					@Override
					public void run()
					{
						scrollView.scrollTo(0, 0);
					}
				});
				if (!productItem.getGalleryPhotos().isEmpty())
				{
					galleryAdapter = new GalleryAdapter(ProductDetailsActivity.this, productItem.getGalleryPhotos());

					viewPager.setAdapter(galleryAdapter);
					viewPager.setVisibility(View.VISIBLE);

					// =========================================================
					// Get list of photo url and add it to viewpager
					// =========================================================
					childCount = galleryAdapter.getCount();
					if (childCount > 1)
					{
						ivNext.setVisibility(View.VISIBLE);
					}
					else
					{
						ivNext.setVisibility(View.GONE);
					}
				}
				else
				{
					viewPager.setVisibility(View.GONE);
				}

				if (productItem.getMember() != null)
				{
					tvUserName.setText(productItem.getMember().getName());
					if (!TextUtils.isEmpty(productItem.getMember().getCountry()))
					{
						if (productItem.getMember().getCountry().trim().equals(","))
							tvLocation.setVisibility(View.INVISIBLE);
						else
							tvLocation.setText(productItem.getMember().getCountry());
					}
					else
						tvLocation.setVisibility(View.INVISIBLE);
					imageLoader.displayImage(productItem.getMember().getPhotoUrl(), ivProfilePicture, optionsUser);
				}
				String suburb = productItem.getSuburb();
				String city = productItem.getCity_name();
				setProductLocation(suburb, city);

				if (productItem.isLike())
				{
					ivLike.setImageResource(R.drawable.star_selected);
				}
				else
				{
					ivLike.setImageResource(R.drawable.star);
				}
				tvLikeCount.setText("" + productItem.getLikeCount());
				rbUserRating.setRating(productItem.getRating());
				tvTitle.setText(productItem.getTitle());
				tvPrice.setText("R " + productItem.getPrice());
				tvBrandName.setText(productItem.getBrandName());
				tvProductDescription.setText(productItem.getDescription());
				tvQuestionCount.setText("" + productItem.getQuestionCount());
				tvProductReviewCount.setText("" + productItem.getReviewCount());

				tvQuestionCount.setVisibility(View.VISIBLE);
				tvProductReviewCount.setVisibility(View.VISIBLE);

				// showing sizes in the quantity dropdown
				alProductSizes = productItem.getSizes();
				if (alProductSizes.size() == 0)
				{
					SizeItem obj = new SizeItem("", "select size", "");
					alProductSizes.add(obj);
				}
				// The sold-out label is set here and set again from the same flag after the main
				// branch.
				if (productItem.getProduct_sold_out() == 1)
				{
					tvSoldOut.setVisibility(View.VISIBLE);

				}
				else
				{
					tvSoldOut.setVisibility(View.INVISIBLE);
				}
				quantity_adapter = new QuantityAdapter(this, alProductSizes);
				sp_quantity.setAdapter(quantity_adapter);

				commentAdapter = new CommentAdapter(ProductDetailsActivity.this, R.layout.list_item, (productItem).getComments());

				questionAdapter = new QuestionAdapter(ProductDetailsActivity.this, R.layout.list_item, (productItem).getQuestions(), productItem.getMember().getId());
				questionAdapter.setReplyListener(this);

				if (questionAdapter.getCount() == 0)
				{
					ivQuestionSelect.setEnabled(false);
					rlQuestionSelect.setEnabled(false);
				}

				if (commentAdapter.getCount() == 0)
				{
					ivReviewSelect.setEnabled(false);
					rlReViewSelect.setEnabled(false);
				}
				if (productItem.getMember() != null)
				{
					if (productItem.getMember().getId().equals("" + DataManager.getInstance().getUser().getId()))
					{
						edtQuestion.setVisibility(View.GONE);
						ivSendQuestion.setVisibility(View.GONE);

						edtReviewComment.setVisibility(View.GONE);
						ivSendReview.setVisibility(View.GONE);
						rbReviewRating.setVisibility(View.GONE);
						ivMakeAnOffer.setVisibility(View.GONE);
						ivAddToCart.setVisibility(View.GONE);
						ivLike.setImageResource(R.drawable.gray_star);
						ivLike.setEnabled(false);
					}
					else
					{
						ivAddToCart.setVisibility(View.VISIBLE);
					}
				}

				if (productItem.getComments() != null)
				{
					if (!productItem.getComments().isEmpty())
						if (productItem.getComments().get(0).getMemberId() == DataManager.getInstance().getUser().getId())
						{
							edtReviewComment.setVisibility(View.GONE);
							ivSendReview.setVisibility(View.GONE);
							rbReviewRating.setVisibility(View.GONE);
						}
				}

				// A product that is not new shows the offer button with the "view offer" image; a
				// new one hides it.
				if (productItem.getProd_is_new() == 1)
				{

					ivMakeAnOffer.setVisibility(View.GONE);
				}
				else
				{

					ivMakeAnOffer.setVisibility(View.VISIBLE);
					ivMakeAnOffer.setImageResource(R.drawable.icn_view_offer);
				}
				ivQuestionSelect.setOnClickListener(this);

				ivReviewSelect.setOnClickListener(this);

				if (type == 2)
				{
					scrollView.post(new Runnable()
					{
						@Override
						public void run()
						{
							scrollView.scrollTo(0, 0);
						}
					});

				}
				if (type == 3)
				{
					showExpandView(0);
				}
				if (type == 4)
				{
					showExpandView(1);
				}
			}
			else
			{

				DialogManager.showCustomDialog("error", "sorry! the product you are looking for is not available.", this, new DialogStateListener()
				{

					@Override
					public void onClick(int state)
					{
						finish();
					}
				});
			}
		}
		else
		{

			DialogManager.showCustomDialog("error", "unable to get details please try later.", this, new DialogStateListener()
			{

				@Override
				public void onClick(int state)
				{
					if (state == 2)
					{
						finish();
					}
				}
			});
		}

		// Only boolIsUser is set here; the like star was already greyed inside the owner branch
		// above.
		if (productItem != null)
			if (productItem.getMember().getId().equals("" + DataManager.getInstance().getUser().getId()))
			{
				boolIsUser = true;
			}

		if (productItem != null)
		{
			if (productItem.getProd_is_new() == 1)
			{
				ivMakeAnOffer.setVisibility(View.GONE);
			}
			else
			{
				ivMakeAnOffer.setVisibility(View.VISIBLE);
			}
		}

		if (productItem != null)
		{
			if (productItem.getProduct_sold_out() == 1)
			{
				tvSoldOut.setVisibility(View.VISIBLE);
				if (productItem.getMember().getId().equals("" + DataManager.getInstance().getUser().getId()))

				{

				}
				else
				{
					ivMakeAnOffer.setVisibility(View.GONE);
				}
			}
			else
			{
				tvSoldOut.setVisibility(View.INVISIBLE);
			}
		}
		if (ivMakeAnOffer.getVisibility() == View.VISIBLE)
		{
			if (productItem != null && productItem.isOfferAdded())
			{
				// setting black color for view offer button
				ivMakeAnOffer.setImageResource(R.drawable.icn_view_offer);
			}
		}

		if (ivAddToCart.getVisibility() == View.GONE && ivMakeAnOffer.getVisibility() == View.GONE)
		{
			tvOwnProduct.setVisibility(View.VISIBLE);
			rlTut.setVisibility(View.GONE);

		}
		else
			tvOwnProduct.setVisibility(View.INVISIBLE);

		if (ivAddToCart.getVisibility() == View.VISIBLE && ivMakeAnOffer.getVisibility() == View.GONE && !TutorialDetails.isProductDetailsTutShown(this))
		{

			addToCartTutorial();
		}
	}

	// =========================================================
	// Open close product
	// =========================================================
	private void openCloseProduct()
	{
		// Sends the product id together with adsType as is_close, so one call opens or closes
		// depending on the value the screen was launched with.
		WebServiceData webServiceData1 = new WebServiceData();
		webServiceData1.setUrl("close_product.php");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("prodId", productId));
		nameValuePairs.add(new BasicNameValuePair("is_close", "" + adsType));
		webServiceData1.setParams(nameValuePairs);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{

			@Override
			public void onSuccess(String response)
			{
				if (!TextUtils.isEmpty(response))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(response);

						// A nonzero status sets boolProductClosed before finish(), so the caller
						// receives "ProductClosed" = true; the toast text follows adsType (0 means
						// opened).
						if (jsonObject.optInt("status", 0) != 0)
						{
							boolProductClosed = true;
							if (adsType == 0)
								Helper.showToast("product opened successfuly.", ProductDetailsActivity.this);
							else
								Helper.showToast("product closed successfuly.", ProductDetailsActivity.this);
							finish();
						}
						else
						{
							if (adsType == 0)
								Helper.showToast(jsonObject.optString("msg", "Error in opening product."), ProductDetailsActivity.this);
							else
								Helper.showToast(jsonObject.optString("msg", "Error in closing product."), ProductDetailsActivity.this);
						}
					}
					catch (Exception e)
					{
						if (adsType == 0)
							Helper.showToast("Error in opening product.", ProductDetailsActivity.this);
						else
							Helper.showToast("Error in closing product.", ProductDetailsActivity.this);
					}
				}
				else
				{
					Helper.showToast("Error in get data, please try later.", ProductDetailsActivity.this);
				}
			}

			@Override
			public void onFailed()
			{
				Helper.showToast("error occured please try later..", ProductDetailsActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
		{
			webServiceManager.execute(webServiceData1);
		}
		else
		{
			DialogManager.noInternetDialog(this);
			return;
		}
	}

	private void findExpandedView()
	{
		// Binds the expanded panel that lists questions or reviews. Taps on its arrow and header
		// go to onClick to collapse it, and load-more goes there too.
		vwExpandedView = findViewById(R.id.vwExpandedView);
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
		ivSendButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});

		// Both animations report to onAnimationEnd, which sets the panel's final visibility once
		// each one ends.
		animUp = AnimationUtils.loadAnimation(this, R.anim.move_up);
		animDown = AnimationUtils.loadAnimation(this, R.anim.move_down);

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
		// Ending the slide-down hides the panel and resets the arrow of whichever list it showed.
		// Ending the slide-up keeps the panel visible with the arrow image reset.
		if (animation == animDown)
		{
			vwExpandedView.setVisibility(View.GONE);
			if (isQuestionExpanded)
			{
				isQuestionExpanded = false;
				ivQuestionSelect.setImageResource(R.drawable.downarrow);
			}
			else
			{
				ivReviewSelect.setImageResource(R.drawable.downarrow);
			}

		}
		else if (animation == animUp)
		{
			vwExpandedView.setVisibility(View.VISIBLE);
			if (isQuestionExpanded)
			{
				isQuestionExpanded = true;
				ivQuestionSelect.setImageResource(R.drawable.downarrow);
			}
			else
			{
				ivReviewSelect.setImageResource(R.drawable.downarrow);
			}
		}

		// Clearing the finished animation leaves the panel in the state set just above.
		vwExpandedView.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	// =========================================================
	// Show expanded view
	// =========================================================
	private void showExpandView(int type)
	{
		// The panel is shown at once and slides up only on API levels above 11; older ones get no
		// animation.
		vwExpandedView.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT > 11)
			vwExpandedView.startAnimation(animUp);

		ivShowMore.setImageResource(R.drawable.uparrow);
		// type 0 shows questions and type 1 shows reviews; each sets the title, the count from the
		// matching source, the adapter and isQuestionExpanded.
		if (type == 0)
		{
			tvTitleData.setText(getString(R.string.questions));
			if (productItem == null)
				tvTitleDataCount.setText("" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getQuestionCount());
			else
				tvTitleDataCount.setText("" + productItem.getQuestionCount());

			lstData.setAdapter(questionAdapter);
			ivQuestionSelect.setImageResource(R.drawable.uparrow);
			isQuestionExpanded = true;

			// Load-more appears when at least 10 items are loaded: 10 questions show it, 9 hide
			// it. Reviews use the same threshold below.
			if (productItem == null)
			{
				if ((DataManager.getInstance().getProductListAdapter().getItem(product_position)).getQuestions().size() >= 10)
					btnLoadMore.setVisibility(View.VISIBLE);
				else
					btnLoadMore.setVisibility(View.GONE);
			}
			else
			{
				if (productItem.getQuestions().size() >= 10)
					btnLoadMore.setVisibility(View.VISIBLE);
				else
					btnLoadMore.setVisibility(View.GONE);
			}

		}
		else if (type == 1)
		{
			tvTitleData.setText(getString(R.string.product_review_rating));
			if (productItem == null)
				tvTitleDataCount.setText("" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getReviewCount());
			else
				tvTitleDataCount.setText("" + productItem.getReviewCount());

			lstData.setAdapter(commentAdapter);
			ivReviewSelect.setImageResource(R.drawable.uparrow);
			isQuestionExpanded = false;
			if (productItem == null)
			{
				if ((DataManager.getInstance().getProductListAdapter().getItem(product_position)).getComments().size() >= 10)
					btnLoadMore.setVisibility(View.VISIBLE);
				else
					btnLoadMore.setVisibility(View.GONE);
			}
			else
			{
				if (productItem.getComments().size() >= 10)
					btnLoadMore.setVisibility(View.VISIBLE);
				else
					btnLoadMore.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// One handler for every view registered with this; each branch compares the view with a
		// stored field.
		if (v == ivQuestionSelect || v == rlQuestionSelect)
		{
			showExpandView(0);

		}
		else if (v == ivShowMore || v == rlHeaderView)
		{
			// On API levels above 11 the slide-down animation hides the panel when it ends. Older
			// versions hide it at once and reset both arrows and isQuestionExpanded directly.
			if (Build.VERSION.SDK_INT > 11)
				vwExpandedView.startAnimation(animDown);
			else
			{
				isQuestionExpanded = false;
				vwExpandedView.setVisibility(View.GONE);
				ivQuestionSelect.setImageResource(R.drawable.downarrow);
				ivReviewSelect.setImageResource(R.drawable.downarrow);
			}
		}
		else if (v == ivReviewSelect || v == rlReViewSelect)
		{
			showExpandView(1);
		}
		else if (v == ivSendQuestion)
		{
			// =========================================================
			// Send the question
			// =========================================================
			if (!Helper.checkGuestUser(this))
			{
				// Helper.checkGuestUser runs before posting; the question is sent only when it
				// returns false.
				submitQuestion(edtQuestion.getText().toString().trim());
			}
		}
		else if (v == ivSendReview)
		{
			// A review needs text and a rating other than 0; the rating is sent in text form such
			// as "4.0".
			if (!TextUtils.isEmpty(edtReviewComment.getText().toString().trim()))
			{
				if (rbReviewRating.getRating() != 0)
				{
					// =========================================================
					// Send the review
					// =========================================================
					if (!Helper.checkGuestUser(this))
					{
						submitReview(edtReviewComment.getText().toString().trim(), rbReviewRating.getRating() + "");
					}
				}
				else
				{
					Helper.showToast("please select your rating!", getApplicationContext());
				}
			}
			else
			{
				Helper.showToast("please enter your review in the textfield!", getApplicationContext());
			}
		}
		else if (v == ivLike)
		{
			if (!Helper.checkGuestUser(this))
			{
				// =========================================================
				// Like the product
				// =========================================================
				if (productItem != null)
				{
					// The seller id is parsed as an int to compare it with the user id; owners get
					// a toast, everyone else toggles the like.
					if ((Integer.parseInt(productItem.getMember().getId())) == DataManager.getInstance().getUser().getId())
					{
						Helper.showToast("own product cannot be liked", context);
					}
					else
					{
						setproductLIke(!productItem.isLike());
					}
				}
				else
				{

					if ((Integer.parseInt((DataManager.getInstance().getProductListAdapter().getItem(product_position)).getMember().getId())) == DataManager.getInstance()
						.getUser().getId())
					{
						Helper.showToast("own product cannot be liked", context);
					}
					else
					{
						// Requests the opposite of the current like state; setproductLIke updates
						// the local state only after the server accepts.
						setproductLIke(!(DataManager.getInstance().getProductListAdapter().getItem(product_position).isLike() ? true : false));
					}
				}
			}
		}
		else if (v == ivShare)
		{
			// =========================================================
			// Share product with other social networking
			// =========================================================
			showShareDialog();
		}
		else if (v == ivNext)
		{
			showAnimation(true);
		}
		else if (v == ivPrevious)
		{
			showAnimation(false);
		}
		else if (v == btnLoadMore)
		{
			// Load-more closes the panel and opens LoadQuestionsActivity for this product and
			// seller, with type 1 for questions and type 2 for reviews, decided by
			// isQuestionExpanded.
			vwExpandedView.startAnimation(animDown);
			Intent loadMoreIntent = new Intent(this, LoadQuestionsActivity.class);
			loadMoreIntent.putExtra("product_id", productId);
			if (productItem == null)
				loadMoreIntent.putExtra("user_id", DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId());
			else
				loadMoreIntent.putExtra("user_id", productItem.getMember().getId());

			if (isQuestionExpanded)
			{
				loadMoreIntent.putExtra("type", 1);
			}
			else
			{
				loadMoreIntent.putExtra("type", 2);
			}
			startActivity(loadMoreIntent);

		}
		else if (v == ivMakeAnOffer)
		{
			// Non-owners go to MakeAnOfferActivity under request 300; the owner goes to
			// MessageActivity under 301 for this product.
			if (!Helper.checkGuestUser(this))
			{
				if (productItem == null)
				{
					if (!DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId()
						.equals("" + DataManager.getInstance().getUser().getId()))
					{
						Intent offerIntent = new Intent(this, MakeAnOfferActivity.class);
						offerIntent.putExtra("product_position", product_position);
						startActivityForResult(offerIntent, 300);
					}
					else
					{
						Intent messageIntent = new Intent(this, MessageActivity.class);
						messageIntent.putExtra("productId", "" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getId());
						startActivityForResult(messageIntent, 301);
					}
				}
				else
				{

					// With productItem present, DataManager's list adapter is cleared before the
					// offer or message screen starts, so later code in this class can no longer
					// use list-entry lookups.
					DataManager.getInstance().setproductListAdapter(null);
					if (!productItem.getMember().getId().equals("" + DataManager.getInstance().getUser().getId()))
					{
						Intent offerIntent = new Intent(this, MakeAnOfferActivity.class);
						startActivityForResult(offerIntent, 300);
					}
					else
					{
						Intent messageIntent = new Intent(this, MessageActivity.class);
						messageIntent.putExtra("productId", "" + productItem.getId());
						startActivityForResult(messageIntent, 301);
					}
				}
			}
		}
		else if (v == ivProfilePicture)
		{
			// Opens the seller's profile under request 500, whose RESULT_OK return reloads the
			// details; screens launched with "fromFollower" skip it.
			if (!getIntent().hasExtra("fromFollower"))
			{
				Intent profileIntent = new Intent(this, UserProfileActivity.class);
				if (productItem == null)
					profileIntent.putExtra("user_id", Long.valueOf(DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId()));
				else
					profileIntent.putExtra("user_id", Long.valueOf(productItem.getMember().getId()));

				profileIntent.putExtra("ProductDetailsActivity", true);
				startActivityForResult(profileIntent, 500);
			}
		}
		else if (v == tvLocation)
		{
			Intent mapIntent = new Intent(this, FeedMapActivity.class);
			String strLat = "";
			String strLong = "";
			String strName = "";
			String strMemName = "";
			String strMemId = "";
			// Coordinates are used only when both latitude and longitude are non-empty; otherwise
			// no map opens. They must parse as doubles for Double.valueOf.
			if (productItem == null)
			{
				if ((!DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getLat().isEmpty()))
				{
					if ((!DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getLon().isEmpty()))
					{
						strLat = DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getLat();
						strLong = DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getLon();
					}
				}

				strName = DataManager.getInstance().getProductListAdapter().getItem(product_position).getTitle().toLowerCase(Locale.getDefault());
				strMemName = DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getName().toLowerCase(Locale.getDefault());
				strMemId = DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId();
			}
			else
			{
				if ((!productItem.getMember().getLat().isEmpty()))
				{
					if ((!productItem.getMember().getLon().isEmpty()))
					{
						strLat = productItem.getMember().getLat();
						strLong = productItem.getMember().getLon();
					}
				}
				strName = productItem.getTitle().toLowerCase(Locale.getDefault());
				strMemName = productItem.getMember().getName().toLowerCase(Locale.getDefault());
				strMemId = productItem.getMember().getId();
			}
			if (!strLat.isEmpty() && !strLong.isEmpty())
			{
				Helper.Log("Product Map", "latitute: " + strLat + "   " + "longitute: " + strLong);
				mapIntent.putExtra("latitute", Double.valueOf(strLat));
				mapIntent.putExtra("longitute", Double.valueOf(strLong));
				mapIntent.putExtra("name", strName);
				mapIntent.putExtra("member_name", strMemName);
				mapIntent.putExtra("member_id", strMemId);
				mapIntent.putExtra("FromProductDetails", true);
				startActivityForResult(mapIntent, 401);
			}
		}
		else if (v == ivRightMenu1)
		{
			Intent cartintent = new Intent(ProductDetailsActivity.this, CartDetailActivity.class);
			startActivity(cartintent);
		}
		else if (v == ivAddToCart)
		{
			// For non-owners a cart add needs a real size, no sold-out flag and tempQty above 0.
			// The seller rule applies to everyone: a seller id of 0 in DataManager accepts any
			// seller, otherwise the product's seller must match it.
			if (!Helper.checkGuestUser(this))
			{
				Helper.Log("Add to cart", "success");
				if (!boolIsUser)
				{

					// "select size" and empty are both treated as no size chosen.
					if (size.equals("select size") || size.equals(""))
					{
						Helper.showToast("please select a size", context);
					}
					else
					{
						// isSoldOut comes from the last stock check after subtracting the cart;
						// tempQty counts down from the raw stock as items are added here.
						if (isSoldOut)
						{
							Helper.showToast("no more quantity left in stock", context);
						}
						else
						{
							if (tempQty == 0)
							{
								Helper.showToast("no more quantity left in stock", context);
							}
							else
							{
								if (DataManager.getInstance().getSellerId() == 0)
									addToCart();
								else
								{
									if (DataManager.getInstance().getSellerId() == Integer.parseInt(getSellerMemberId()))
									{
										addToCart();
									}
									else
									{
										Toast.makeText(
											this,
											"you have already added different seller product.you can't add product of multiple seller in the same order.",
											Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}
				}
				else
				{
					if (DataManager.getInstance().getSellerId() == 0)
					{
						addToCart();
					}
					else
					{
						if (DataManager.getInstance().getSellerId() == Integer.parseInt(getSellerMemberId()))
						{
							addToCart();
						}
						else
						{
							Toast.makeText(
								this,
								"you have already added different seller product.you can't add product of multiple seller in the same order.",
								Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
		else if (v == tvProductSize)
		{
			showSizeDialog(false);
		}
	}

	// =========================================================
	// Add product to cart
	// =========================================================
	private void addToCart()
	{
		// Builds {mem_id, ProductList: [{prod_id, pro_size_id, size}]} for one item, using the
		// size and id picked from the spinner or the size dialog.
		JSONObject cartobj = new JSONObject();
		try
		{
			cartobj.put("mem_id", DataManager.getInstance().getUser().getId());
			JSONObject cartsizeobj = new JSONObject();
			JSONArray cartsizearr = new JSONArray();
			cartsizeobj.put("prod_id", productId);
			cartsizeobj.put("pro_size_id", pro_size_id);
			cartsizeobj.put("size", size);
			cartsizearr.put(cartsizeobj);
			cartobj.put("ProductList", cartsizearr);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		WebServiceData webServiceData1 = new WebServiceData();
		webServiceData1.setUrl("add_to_card.php");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		webServiceData1.setData(cartobj.toString());
		webServiceData1.setParams(nameValuePairs);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		// This request is sent with the POST request type, set explicitly here.
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{

			@Override
			public void onSuccess(String response)
			{
				Helper.Log("response", response);
				try
				{
					JSONObject obj = new JSONObject(response);
					// On status 1 the first add fixes the cart's seller id, so later adds from
					// other sellers are refused in onClick.
					if (obj.optInt("status", 0) == 1)
					{
						Helper.showToast("product added to cart", context);

						if (DataManager.getInstance().getSellerId() == 0)
							DataManager.getInstance().setSellerId(Integer.parseInt(getSellerMemberId()));

						// The server's updated cart quantity and shopping id are in the first
						// element of "data"; both are copied to the user object, saved with the
						// session when "remember me" is on, and the badge is refreshed.
						JSONObject jsonobj = obj.getJSONArray("data").getJSONObject(0);
						// One unit less of this size is left for this screen's checks;
						// onResumeQuantity replaces the value with fresh stock on the next resume.
						tempQty--;

						cartCount = jsonobj.optInt("card_quantity", 0);
						DataManager.getInstance().getUser().setCartCount(cartCount);
						DataManager.getInstance().getUser().setShoppingId(jsonobj.optInt("sho_id", 0));
						if (DataManager.getInstance().getUser().isRememberMe())
							Session.save(DataManager.getInstance().getUser(), ProductDetailsActivity.this);

						setCartCount();
					}
					else
					{
						Helper.showToast(obj.optString("message").toLowerCase(), context);
					}
				}
				catch (Exception e)
				{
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
		{
			webServiceManager.execute(webServiceData1);
		}
		else
		{
			DialogManager.noInternetDialog(this);
			return;
		}
	}

	private String getSellerMemberId()
	{
		// The seller id used by the single-seller cart rule; it must parse as an int in the
		// callers.
		if (productItem != null)
			return productItem.getMember().getId();
		return DataManager.getInstance().getProductListAdapter().getItem(product_position).getMember().getId();
	}

	public void showAnimation(boolean isNext)
	{

		// Next moves to current + 1 only when it exists. With 3 pages on page 1, next goes to page
		// 2 and hides the next arrow because 2 >= 2.
		if (isNext)
		{
			currentCount = viewPager.getCurrentItem() + 1;

			if (currentCount < childCount)
				viewPager.setCurrentItem(currentCount, true);

			ivPrevious.setVisibility(View.VISIBLE);
			if (currentCount >= (childCount - 1))
			{
				ivNext.setVisibility(View.GONE);
			}
		}
		else
		{
			// Previous moves to current - 1 only when that is 0 or more; reaching page 0 hides the
			// previous arrow.
			currentCount = viewPager.getCurrentItem() - 1;
			if (currentCount >= 0)
				viewPager.setCurrentItem(currentCount, true);

			ivNext.setVisibility(View.VISIBLE);
			if (currentCount <= 0)
			{
				ivPrevious.setVisibility(View.GONE);
			}
		}
	}

	public void showShareDialog()
	{
		// Shares the title, description and image through the social networking helper for
		// Facebook or Twitter. The link is the product's own URL when productItem is present,
		// otherwise a fixed link.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_product_details_share, null);
		builder.setView(view);

		final AlertDialog dialog = builder.create();
		ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);

		TextView tvFacebook = (TextView) view.findViewById(R.id.tvFacebook);
		TextView tvTwitter = (TextView) view.findViewById(R.id.tvTwitter);

		ivClose.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		tvFacebook.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The tapped entry is disabled while the share is set up and enabled again
				// afterwards; the dialog is dismissed first.
				v.setEnabled(false);
				dialog.dismiss();

				// =========================================================
				// Get the product information and set it to the SocialObject
				// =========================================================
				if (productItem == null)
				{
					SocialObject socialObject1 = new SocialObject();
					socialObject1.setTitle("hey check out this " + DataManager.getInstance().getProductListAdapter().getItem(product_position).getTitle() + " on shopmate");
					socialObject1.setDescription(DataManager.getInstance().getProductListAdapter().getItem(product_position).getDescription());
					socialObject1.setImageUrl(DataManager.getInstance().getProductListAdapter().getItem(product_position).getImageUrl());
					socialObject1.setLink("http://shop.example/");

					SocialNetworkingManager sociNetworkingManager1 = new SocialNetworkingManager(ProductDetailsActivity.this, SocialNetworkType.FACEBOOK);
					sociNetworkingManager1.doSocialNetworking(socialObject1);
				}
				else
				{
					SocialObject socialObject1 = new SocialObject();
					socialObject1.setTitle("hey check out this " + productItem.getTitle() + " on shopmate");
					socialObject1.setDescription(productItem.getDescription());
					socialObject1.setImageUrl(productItem.getImageUrl());
					socialObject1.setLink(productItem.getProd_url());

					SocialNetworkingManager sociNetworkingManager1 = new SocialNetworkingManager(ProductDetailsActivity.this, SocialNetworkType.FACEBOOK);
					sociNetworkingManager1.doSocialNetworking(socialObject1);

				}
				v.setEnabled(true);
			}
		});

		tvTwitter.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				v.setEnabled(false);
				dialog.dismiss();
				// =========================================================
				// Get the product information and set it to the SocialObject
				// =========================================================
				if (productItem == null)
				{
					SocialObject socialObject1 = new SocialObject();
					socialObject1.setTitle("hey check out this " + DataManager.getInstance().getProductListAdapter().getItem(product_position).getTitle() + " on shopmate");
					socialObject1.setDescription(DataManager.getInstance().getProductListAdapter().getItem(product_position).getDescription());
					socialObject1.setImageUrl(DataManager.getInstance().getProductListAdapter().getItem(product_position).getImageUrl());
					socialObject1.setLink("http://shop.example/");

					SocialNetworkingManager sociNetworkingManager1 = new SocialNetworkingManager(ProductDetailsActivity.this, SocialNetworkType.TWITTER);
					sociNetworkingManager1.doSocialNetworking(socialObject1);
				}
				else
				{
					SocialObject socialObject1 = new SocialObject();
					socialObject1.setTitle("hey check out this " + productItem.getTitle() + " on shopmate");
					socialObject1.setDescription(productItem.getDescription());
					socialObject1.setImageUrl(productItem.getImageUrl());
					socialObject1.setLink(productItem.getProd_url());

					SocialNetworkingManager sociNetworkingManager1 = new SocialNetworkingManager(ProductDetailsActivity.this, SocialNetworkType.TWITTER);
					sociNetworkingManager1.doSocialNetworking(socialObject1);

				}
				v.setEnabled(true);
			}
		});

		dialog.show();
	}

	// ----------------------showsizedialog------------------------
	public void showSizeDialog(boolean isOrder)
	{
		// Lists sizes in a dialog without a title bar on a transparent background; a pick fetches
		// that size's stock and records it for add to cart.
		sizedialog = new Dialog(context);
		sizedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sizedialog.setContentView(R.layout.dialog_size_product);
		sizedialog.setCancelable(false);
		sizedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		lvSizes = (ListView) sizedialog.findViewById(R.id.lvSizes);
		ImageView ivClose = (ImageView) sizedialog.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				sizedialog.dismiss();
			}
		});

		// When the source has no size list, a toast is shown and the earlier alProductSizes, if
		// any, is still used below.
		if (productItem != null)
		{
			if (productItem.getSizes() != null)
			{
				alProductSizes = productItem.getSizes();
			}
			else
			{
				Helper.showToast("no size available for the product", context);
			}
		}
		else
		{
			if (DataManager.getInstance().getProductListAdapter().getItem(product_position).getSizes() != null)
			{

				alProductSizes = DataManager.getInstance().getProductListAdapter().getItem(product_position).getSizes();
			}
			else
			{
				Helper.showToast("no size available for the product", context);
			}
		}

		if (alProductSizes.size() > 0)
		{

			// A "select size" entry at index 0 is the placeholder the fillers add to an empty
			// list, so the dialog is not shown.
			if (alProductSizes.get(0).getSize().equals("select size"))
			{
				Helper.showToast("no size available for the product", context);
				sizedialog.dismiss();
			}
			else
			{
				prodSizeAdapter = new ProductSizeAdapter(this, R.layout.list_item_productsize, alProductSizes);
				lvSizes.setAdapter(prodSizeAdapter);
				sizedialog.show();
			}

			lvSizes.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The size id is parsed as an int for the stock request; the label, size and
					// pro_size_id all take the picked row.
					productQuantity(Integer.parseInt(alProductSizes.get(position).getId()));
					tvProductSize.setText(alProductSizes.get(position).getSize());
					size = alProductSizes.get(position).getSize();
					pro_size_id = alProductSizes.get(position).getId();
					sizedialog.dismiss();
				}
			});
		}
		else
		{
			Helper.showToast("no sizes available", context);
		}
	}

	// /////////////////// like the product////////////////////////////
	public void setproductLIke(final boolean isLike)
	{
		// The request carries only the member and product ids; isLike decides how the local state
		// changes after the server accepts.
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("send_like.php");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("txtMemId", "" + DataManager.getInstance().getUser().getId()));
		if (productItem == null)
			nameValuePairs.add(new BasicNameValuePair("txtProductId", "" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getId()));
		else
			nameValuePairs.add(new BasicNameValuePair("txtProductId", "" + productItem.getId()));
		webServiceData.setParams(nameValuePairs);

		// This manager is built with an extra true flag, unlike the other requests in this class.
		WebServiceManager webServiceManager = new WebServiceManager(this, true);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{

			@Override
			public void onSuccess(String response)
			{
				ivLike.setEnabled(true);
				Response response1 = ParseManager.isValidResponse(response);
				if (response1.getStatus() == 1)
				{
					// On status 1 the like flag and count change on whichever source is in use,
					// for example 12 likes becomes 13, and likeStatusChanged makes finish() report
					// the product.
					if (productItem == null)
					{
						if (isLike)
						{
							(DataManager.getInstance().getProductListAdapter().getItem(product_position)).setLike(true);
							(DataManager.getInstance().getProductListAdapter().getItem(product_position)).setLikeCount((DataManager.getInstance().getProductListAdapter()
								.getItem(product_position)).getLikeCount() + 1);
							ivLike.setImageResource(R.drawable.star_selected);
							tvLikeCount.setText("" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getLikeCount());
						}
						else
						{
							DataManager.getInstance().getProductListAdapter().getItem(product_position).setLike(false);
							(DataManager.getInstance().getProductListAdapter().getItem(product_position))
								.setLikeCount((DataManager.getInstance().getProductListAdapter().getItem(product_position)).getLikeCount() - 1);
							ivLike.setImageResource(R.drawable.star);
							tvLikeCount.setText("" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getLikeCount());
						}
					}
					else
					{
						if (isLike)
						{
							productItem.setLike(true);
							productItem.setLikeCount(productItem.getLikeCount() + 1);
							ivLike.setImageResource(R.drawable.star_selected);
							tvLikeCount.setText("" + productItem.getLikeCount());
						}
						else
						{
							productItem.setLike(false);
							productItem.setLikeCount(productItem.getLikeCount() - 1);
							ivLike.setImageResource(R.drawable.star);
							tvLikeCount.setText("" + productItem.getLikeCount());
						}
					}
					likeStatusChanged = true;
				}
				else
				{
					Helper.showToast("" + response1.getError(), ProductDetailsActivity.this);
				}
			}

			@Override
			public void onFailed()
			{
				ivLike.setEnabled(true);
				Helper.showToast("Error occured please try later..", ProductDetailsActivity.this);
			}
		});

		// The like button is disabled only when a request is actually sent, and both callbacks
		// enable it again.
		if (HelperHttp.isNetworkAvailable(this))
		{
			ivLike.setEnabled(false);
			webServiceManager.execute(webServiceData);
		}
		else
		{
			DialogManager.noInternetDialog(this);
			return;
		}
	}

	@Override
	public void onReplyOptionSelected(int position)
	{
		// Called by QuestionAdapter with the row position, which is passed through the dialogs to
		// submitAnswer.
		showReplyQuestionDialog(position);
	}

	@Override
	public void onBackPressed()
	{
		// Back first dismisses a visible tutorial and records it as seen, without leaving the
		// screen.
		if (rlTut.getVisibility() == View.VISIBLE)
		{
			rlTut.setVisibility(View.GONE);
			TutorialDetails.setProductDetailsTutShown(this, true);
		}
		else
		{
			// After an edit the result code is 200 with this activity's own intent; the finish()
			// override can replace it on the branches below.
			if (editProduct)
			{
				Intent intent = getIntent();
				setResult(200, intent);
			}
			// An open panel is only hidden; the screen stays open until the next back press.
			if (vwExpandedView.getVisibility() != View.GONE)
			{
				vwExpandedView.setVisibility(View.GONE);
			}
			else if (loginStatusChanged)
			{
				Intent intent = new Intent();
				intent.putExtra("id", "-1");
				if (dataChanged)
				{
					intent.putExtra("dataChanged", true);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
			else if ((likeStatusChanged || commentAdded || questionAdded))
			{
				Intent intent = new Intent();
				intent.putExtra("id", productId);
				if (dataChanged)
				{
					intent.putExtra("dataChanged", true);
				}
				if (DataManager.getInstance().getProductListAdapter() != null)
				{
					DataManager.getInstance().getProductListAdapter().notifyDataSetChanged();
				}
				setResult(RESULT_OK, intent);
				finish();
			}
			else if (dataChanged && getIntent().hasExtra("fromProfile"))
			{
				Intent intent = new Intent();
				intent.putExtra("dataChanged", true);
				setResult(RESULT_OK, intent);
				finish();
			}
			else
			{
				super.onBackPressed();
			}
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK returns are handled; the Facebook session below gets every result.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK)
		{
			// After an edit (request 100) details are reloaded, unless this screen's own intent
			// carries "productEdited" = false. The edit also marks the login change and refreshes
			// the cart badge.
			if (requestCode == 100)
			{
				loginStatusChanged = true;
				if (getIntent().hasExtra("productEdited"))
				{
					if (getIntent().getBooleanExtra("productEdited", false))
						getProductDetails();
				}
				else
					getProductDetails();
				editProduct = true;
				setCartCount();
			}
			if (requestCode == 300)
			{
				// The offer screen returns an "id" that must parse as an int; -1 redraws the like
				// state from whichever source is in use.
				int poistion = Integer.parseInt(data.getStringExtra("id"));
				if (poistion == -1)
				{
					if (productItem == null)
					{
						tvLikeCount.setText("" + DataManager.getInstance().getProductListAdapter().getItem(product_position).getLikeCount());

						if (DataManager.getInstance().getProductListAdapter().getItem(product_position).isLike())
						{
							ivLike.setImageResource(R.drawable.star_selected);
						}
						else
						{
							ivLike.setImageResource(R.drawable.star);
						}

						if (DataManager.getInstance().getProductListAdapter() != null)
						{
							DataManager.getInstance().getProductListAdapter().notifyDataSetChanged();
						}
					}
					else
					{
						tvLikeCount.setText("" + productItem.getLikeCount());

						if (productItem.isLike())
						{
							ivLike.setImageResource(R.drawable.star_selected);
						}
						else
						{
							ivLike.setImageResource(R.drawable.star);
						}

					}
				}
				// An "offerAdded" extra switches the button to the "view offer" image without a
				// reload.
				if (data.hasExtra("offerAdded"))
				{
					ivMakeAnOffer.setImageResource(R.drawable.icn_view_offer);
				}
			}
			// Returning from the profile (500) marks the data as changed for the caller and
			// reloads the details.
			if (requestCode == 500)
			{
				dataChanged = true;
				getProductDetails();
			}
			// The higher flag is set on every source available so the owner menu shows "listed as
			// higher" next time.
			if (requestCode == LIST_HIGHER)
			{
				if (productItem != null)
					productItem.setHigherListed(true);

				if (DataManager.getInstance().getProductListAdapter() != null && product_position != -1)
					DataManager.getInstance().getProductListAdapter().getItem(product_position).setHigherListed(true);
			}
			if (requestCode == LIST_HIGHER_PAYMENT)
			{
				if (data.getExtras().getBoolean("isPackageRenewed"))
				{
					Intent i = new Intent(this, MakeItHigherActivity.class);
					i.putExtra("product_id", productId);
					i.putExtra("txtCatId", 0);
					i.putExtra("txtSubCatId", "0");
					startActivityForResult(i, LIST_HIGHER);
				}
			}

			// Request 567 only redraws the UI from the data already loaded.
			if (requestCode == 567)
				setDataToProduct();

		}
		// Passes every activity result to an active Facebook session so a share's login flow can
		// complete.
		com.facebook.Session fbSession = com.facebook.Session.getActiveSession();
		if (fbSession != null)
			fbSession.onActivityResult(ProductDetailsActivity.this, requestCode, resultCode, data);
	}

	private void getPackageValidity(final int pckgType)
	{
		// Asks whether the member's package of the given type (2 for higher listing) is still
		// valid. Valid: confirm, then open MakeItHigherActivity under LIST_HIGHER. Invalid: offer
		// the renewal alert.
		WebServiceData webServiceData1 = new WebServiceData();
		webServiceData1.setUrl("check_package.php");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("txtMemId", "" + DataManager.getInstance().getUser().getId()));
		nameValuePairs.add(new BasicNameValuePair("txtPackageType", pckgType + ""));
		webServiceData1.setParams(nameValuePairs);

		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{

			@Override
			public void onSuccess(String response)
			{
				if (!TextUtils.isEmpty(response))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(response);
						// A missing "status" counts as 0, which leads to the expired-package
						// alert; failures and empty responses show nothing.
						if (jsonObject.optInt("status", 0) != 0)
						{
							CustomDialogManager.showOkCancelDialog(ProductDetailsActivity.this, getResources().getString(R.string.menu_heigher),
								"are you sure you want to list it higher?", new DialogListener()
								{

									@Override
									public void onButtonClicked(int type)
									{
										if (type == Dialog.BUTTON_POSITIVE)
										{
											Intent i = new Intent(ProductDetailsActivity.this, MakeItHigherActivity.class);
											i.putExtra("product_id", productId + "");
											i.putExtra("txtCatId", 0);
											i.putExtra("txtSubCatId", "0");
											startActivityForResult(i, LIST_HIGHER);
										}
									}
								});
						}
						else
						{

							showListHigherAlert();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed()
			{

			}
		});

		if (HelperHttp.isNetworkAvailable(this))
		{
			webServiceManager.execute(webServiceData1);
		}
		else
		{
			DialogManager.noInternetDialog(this);
			return;
		}
	}

	private void getPackageHigherDetails()
	{
		// Fetches where the product is featured; the category, subcategory and place names are
		// lowercased before being shown.
		WebServiceData webServiceData1 = new WebServiceData();
		webServiceData1.setUrl("list_it_higher_info.php");

		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("prodId", "" + productId);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		webServiceData1.setData(jsonObject.toString());
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{

			@Override
			public void onSuccess(String response)
			{
				if (!TextUtils.isEmpty(response))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(response);
						String strCat = jsonObject.optString("pcategory", "").toLowerCase(Locale.getDefault());
						String strSubCat = jsonObject.optString("subcategory", "").toLowerCase(Locale.getDefault());
						String strCountry = jsonObject.optString("countryname", "").toLowerCase(Locale.getDefault());
						String strState = jsonObject.optString("statename", "").toLowerCase(Locale.getDefault());
						String strCity = jsonObject.optString("cityname", "").toLowerCase(Locale.getDefault());

						// Status 0, an empty response or a failed request all show the same "not
						// available" dialog.
						if (jsonObject.optInt("status", 0) != 0)
						{
							CustomDialogManager.showOkDialog(ProductDetailsActivity.this, "featured product", "product is featured product under:", strCat, strSubCat, strCountry,
								strState, strCity);
						}
						else
						{
							CustomDialogManager.showOkDialog(ProductDetailsActivity.this, getResources().getString(R.string.menu_heigher), "product information not available!");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					CustomDialogManager.showOkDialog(ProductDetailsActivity.this, getResources().getString(R.string.menu_heigher), "product information not available!");
				}
			}

			@Override
			public void onFailed()
			{
				CustomDialogManager.showOkDialog(ProductDetailsActivity.this, getResources().getString(R.string.menu_heigher), "product information not available!");
			}
		});

		if (HelperHttp.isNetworkAvailable(this))
		{
			webServiceManager.execute(webServiceData1);
		}
		else
		{
			DialogManager.noInternetDialog(this);
			return;
		}
	}

	public void showListHigherAlert()
	{
		// Expired-package alert; "proceed to payment" opens the type-2 package list under
		// LIST_HIGHER_PAYMENT, whose renewed result continues into higher listing.
		final DialogManager dialogManager = new DialogManager();
		final AlertDialog alertDialog = dialogManager.getCustomDialog("package expired",
			"your package to list product higher has been expired. please extend your package to make your product as featured product.",
			ProductDetailsActivity.this);

		alertDialog.setButton("proceed to payment", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				alertDialog.dismiss();
				Intent i = new Intent(ProductDetailsActivity.this, PackageListingActivity.class);
				i.putExtra("PackageType", 2);
				i.putExtra("fromProductDetails", true);
				startActivityForResult(i, LIST_HIGHER_PAYMENT);
			}
		});

		alertDialog.setButton2("not now", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				alertDialog.dismiss();

			}
		});
		alertDialog.show();
	}

	// --------------------------show input dialog--------------------------
	private void showInputDialog()
	{
		// Spam report entry. An empty message shows a toast and opens the dialog again, so the
		// user either types something or cancels.
		CustomDialogManager.showInputOkCancelDialog(this, "report spam", "feedback for product", "send", "cancel", "enter your message", new DialogInputListener()
		{
			@Override
			public void onButtonClicked(int type, String value)
			{
				if (type == Dialog.BUTTON_POSITIVE)
				{
					if (!TextUtils.isEmpty(value))
					{
						markAsSpam(value);
					}
					else
					{
						Helper.showToast("please enter message", getApplicationContext());
						showInputDialog();
					}
				}
			}
		});
	}

	private void markAsSpam(String value)
	{
		// Sends the product id, member id and message as JSON; the server's "msg" is lowercased
		// and shown as a toast.
		WebServiceData webServiceData1 = new WebServiceData();
		webServiceData1.setUrl("report_spam.php");
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("txtProdId", productId);
			jsonObject.put("txtMemId", "" + DataManager.getInstance().getUser().getId());
			jsonObject.put("txtSpamMsg", value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		webServiceData1.setData(jsonObject.toString());
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{

			@Override
			public void onSuccess(String response)
			{
				if (response != null)
				{
					try
					{
						JSONObject obj = new JSONObject(response);
						Helper.showToast(obj.optString("msg", "").toLowerCase(Locale.US), getApplicationContext());
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed()
			{
				Helper.showToast("error occured please try later..", ProductDetailsActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
		{
			webServiceManager.execute(webServiceData1);
		}
		else
		{
			DialogManager.noInternetDialog(this);
			return;
		}
	}

	public void productQuantity(int pro_size_id)
	{
		// Fetches the stock for one size id. The server value under "qunatity" (0 when missing)
		// goes into both qty and tempQty before the cart adjustment.
		WebServiceData webServiceData1 = new WebServiceData();
		webServiceData1.setUrl("product_quantity.php");
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("pro_size_id", pro_size_id);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		webServiceData1.setData(jsonObject.toString());
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener()
		{
			@Override
			public void onSuccess(String response)
			{

				JSONObject jsonobj;
				try
				{
					if (response != null)
					{
						jsonobj = new JSONObject(response);
						// Example: server stock 5 gives qty = tempQty = 5 and isSoldOut false; if
						// the stock were 0 the sold-out toast would show.
						qty = jsonobj.optInt("qunatity", 0);
						tempQty = qty;

						Helper.Log("Quantity", "" + qty);
						if (qty <= 0)
						{
							isSoldOut = true;
							Helper.showToast("product has been sold out , please try later", context);
						}
						else
						{
							isSoldOut = false;
							tvSoldOut.setVisibility(View.INVISIBLE);
						}

						// subtract what is already in the cart for this size
						ArrayList<CartProductItem> alCartProducts = DataManager.getInstance().getCartItems();
						// For cart rows with this size id, qty becomes stock minus that row's
						// quantity: stock 5 with 2 in the cart leaves 3, not sold out; 5 in the
						// cart leaves 0, sold out. tempQty keeps the raw 5.
						if (alCartProducts != null)
							for (int i = 0; i < alCartProducts.size(); i++)
							{
								if (pro_size_id == alCartProducts.get(i).getPro_size_id())
								{
									qty = tempQty - alCartProducts.get(i).getSho_detail_quantity();
									Helper.Log("Quantity", "" + qty);
									if (qty <= 0)
									{
										isSoldOut = true;
										Helper.showToast("product has been sold out , please try later", context);
									}
									else
									{
										isSoldOut = false;
										tvSoldOut.setVisibility(View.INVISIBLE);
									}
								}

							}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed()
			{
				Helper.showToast("error occured please try later..", ProductDetailsActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
		{
			webServiceManager.execute(webServiceData1);
		}
		else
		{
			DialogManager.noInternetDialog(this);
			return;
		}
	}

	@Override
	protected void onResume()
	{
		// Each resume rechecks the picked size's stock and the cart count, since another screen
		// may have changed the cart; both are skipped for signed-out users.
		super.onResume();
		Helper.Log("setCartCalled", "success");
		if (DataManager.getInstance().getUser() != null && DataManager.getInstance().getUser().getId() != -1)
		{
			onResumeQuantity();
			setCartCount();
		}
	}

	private void Quantity_Updation()
	{
		ArrayList<CartProductItem> alCartProducts = DataManager.getInstance().getCartItems();
		if (alCartProducts != null)
		{
			for (int i = 0; i < alCartProducts.size(); i++)
			{
			}
		}
	}

	private void onResumeQuantity()
	{

		// Runs only after a filler has set up the spinner and a size has been picked, because
		// pro_size_id is null before that.
		if (quantity_adapter != null)
		{
			Helper.Log("Prod Size ID", "" + pro_size_id);
			if (pro_size_id != null)
				productQuantity(Integer.parseInt(pro_size_id));
		}
	}

	private void onResumeCart()
	{
		ivRightMenu1 = getRightMenu1();
		ivRightMenu1.setImageResource(R.drawable.cart_icon);
		ivRightMenu1.setVisibility(View.VISIBLE);
		ivRightMenu1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ProductDetailsActivity.this, CartDetailActivity.class);
				startActivity(intent);
			}
		});
		cartCount = DataManager.getInstance().getUser().getCartCount();
		{
			badge = new BadgeView(this, ivRightMenu1);
			badge.setText("" + cartCount);
			badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badge.setBadgeMargin(0, 0);
			badge.show();
		}
	}

	// ------------setcount------------
	private void setCartCount()
	{
		// The count view and the cart icon both open the cart; the number shown is the cart count
		// stored on the user object.
		tvCount1 = getCount1();
		tvCount1.setVisibility(View.VISIBLE);
		ivRightMenu1 = getRightMenu1();
		ivRightMenu1.setImageResource(R.drawable.cart_icon);
		ivRightMenu1.setVisibility(View.VISIBLE);
		ivRightMenu1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ProductDetailsActivity.this, CartDetailActivity.class);
				startActivity(intent);
			}
		});

		tvCount1.setText("" + DataManager.getInstance().getUser().getCartCount());

		tvCount1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ProductDetailsActivity.this, CartDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("NewApi")
	public void addToCartTutorial()
	{
		// The first-visit tutorial from onCreate, pointed at the add-to-cart button; it is used
		// when the offer button is hidden.
		getIvTut1().setImageResource(R.drawable.add_to_cart_tut);
		getIvTut2().setImageResource(R.drawable.detail_viewquestion);

		rlTut.setVisibility(View.VISIBLE);
		getIvTut1().setVisibility(View.VISIBLE);
		getIvTut2().setVisibility(View.GONE);
		getIvTut3().setVisibility(View.GONE);
		ViewTreeObserver vto = ivAddToCart.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout()
			{
				// Same placement as in onCreate, measured from the add-to-cart button after layout
				// and run once.
				ivAddToCart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				scrollView.scrollTo(0, 0);
				int[] val = new int[2];
				ivAddToCart.getLocationInWindow(val);
				int[] val1 = new int[2];
				ivQuestionSelect.getLocationInWindow(val1);

				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int width = displayMetrics.widthPixels;
				if (Build.VERSION.SDK_INT >= 11)
				{
					getIvTut1().setY(val[1]);
					getIvTut1().setX(val[0] + 30);
					getIvTut2().setY(val1[1] - 20);
					getIvTut2().setX(width - (getIvTut2().getMeasuredWidth() + 50));
				}
				else
				{
					RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lParam.leftMargin = val[0] + 30;
					lParam.topMargin = val[1];
					getIvTut1().setLayoutParams(lParam);
					RelativeLayout.LayoutParams lParam1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lParam1.leftMargin = width - (getIvTut2().getMeasuredWidth() + 50);
					lParam1.topMargin = val1[1] - 20;
					getIvTut2().setLayoutParams(lParam1);
				}
			}
		});

	}
}
