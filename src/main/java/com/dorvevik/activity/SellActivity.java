/*
 * Drives the form a member uses to list a product for sale or, when started with the sellproduct
 * extra, to edit an existing listing. onCreate either loads the listing through getProductDetails
 * and setEditProductData2, or checks bank details first and then opens the camera for the first
 * photo. Up to four photos pass from the camera to the crop screen, then optionally the Feather
 * editor, then setImage; onActivityResult dispatches each step on offset request codes, while
 * productFiles, imageobjects, image_set and image_count track the slots. Submit validates the
 * fields and serialises sizes into sizearray, posts JSON, and UploadImageTask then uploads the
 * photos and optionally shares to Facebook and Twitter.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.socialnetwork.SocialNetworkingManager;
import com.android.socialnetwork.SocialObject;
import com.android.webservices.Constants;
import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.aviary.android.feather.FeatherActivity;
import com.aviary.android.feather.library.utils.DecodeUtils;
import com.facebook.Session;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.jalbetra.entity.GalleryPhoto;
import com.jalbetra.entity.ImageObject;
import com.jalbetra.entity.LocationResult;
import com.jalbetra.entity.NameList;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.entity.SizeItem;
import com.jalbetra.entity.User;
import com.jalbetra.interfaces.DialogInputListener;
import com.jalbetra.interfaces.DialogListener;
import com.jalbetra.interfaces.OnDataChanged;
import com.jalbetra.interfaces.sizeChangeListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.SizeAdapter1;
import com.dorvevik.widget.CustomDialogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.TutorialDetails;
import com.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDataChanged so SizeAdapter1 rows can report size edits and delete taps back through
 * onDataChange; every form tap goes through onClick, which calls the base class handler first.
 */
public class SellActivity extends SlidingBaseActivity implements View.OnClickListener,OnDataChanged

{

	RadioGroup rgSellType;
	private RadioButton rbtnNew,rbtnOld;
	ImageView ivInfo,ivSellImage1,ivSellImage2,ivSellImage3,ivSellImage4,ivListItHigherInfo,ivUpdateSize;
	/**
	 * Request codes for the category and subcategory pickers; onActivityResult reads cat_name,
	 * cat_data and cat_id, or sub_cat_name and sub_cat_id, from their result intents.
	 */
	private static final int CATEGORY_SELECT = 124;
	private static final int SUB_CATEGORY_SELECT = 125;
	Uri sellimage1,sellimage2,sellimage3,sellimage4;
	Uri fileUri = null;
	public static final int CAMERA_REQUEST = 404;
	TextView tvCategory,tvSubCategory,tvNoteListed,tvPriceNote;
	Button btnSubmit,btnAddSize;
	CheckBox chkListHigher,chkFacebook,chkTwitter;
	private String[] Image_path_array;
	
	ScrollView scrollView;
	
	EditText etDescription,etTitle,etBrandName,etPrice,etSize,etQuantity,etMetaDesc,etMetaKeywords;
	EditText etDsize,etDquantity;
	/**
	 * Kept so onResume and checkBankDetails can tell whether the bank-details prompt is already
	 * showing, and dismiss it once details exist.
	 */
	private Dialog dialog_bankdetails;
	private TextView tvCountry,tvState,tvCity;
	private EditText etSuburb;
	private Resources resources;
	ListView lvSize;
	LinearLayout llSize;
	/**
	 * For a new listing, the size rows beneath the top size fields, which back the adapter and
	 * grow through AddDialog; in edit mode it starts as the loaded product's full size list, first
	 * entry included.
	 */
	ArrayList<SizeItem> alSizes;
	ArrayList<LinearLayout> al_sizelayouts;
	ImageLoader imgloader ;
	ProductItem productItem;
	private Context context;
	DisplayImageOptions options;
	private boolean listadded=false;
	/**
	 * Set true after a server photo is deleted or after the upload-complete dialog is
	 * acknowledged.
	 */
	private boolean productEdited = false;
	/**
	 * True only after MakeItHigherActivity returns a choice; onResume unchecks chkListHigher while
	 * it is false, and checking the box sets it back to false.
	 */
	private boolean listHigherChosen = false;
	ArrayAdapter<NameList> arrayAdapter;
	int requestCode = -1;
	/**
	 * -1 until a category is picked in this session; while it is -1, tapping the subcategory field
	 * opens the category picker instead.
	 */
	int categoryPosition = -1;
	/**
	 * categoryId is the parent category and subCategoryId the leaf, sent as txtCatId and
	 * txtSubCatId; 0 means nothing chosen.
	 */
	int categoryId = 0;
	int subCategoryId = 0;
	/**
	 * Request code for BankingDetails; its result reloads the country list.
	 */
	static final int bank_intent = 123;
	Dialog editDialog;
	/**
	 * Replaced by a new SizeAdapter1 whenever AddDialog adds a row or setEditProductData2 loads
	 * extra sizes; it stays null while only the top size exists.
	 */
	SizeAdapter1 adapter;
	
	/**
	 * Location ids for a new listing. 0 means unset and gates the state and city pickers, -1 is
	 * written when a parent selection changes, and OTHER_CITY marks a geocoded free-text city.
	 */
	int countryId,stateId,cityId;
	/**
	 * Listing id in edit mode, sent as txtProductId; it is read from the product_position int
	 * extra first and replaced by the product_id string extra when that is present.
	 */
	private int product_id;
	private int product_position;
	private Uri outputFileUri;
	/**
	 * Local image files queued for upload, in upload order; index 0 goes up as the cover for a new
	 * listing. In edit mode it holds only newly added photos, whose index getFileIndex derives
	 * from the slot.
	 */
	ArrayList<File> productFiles = new ArrayList<File>();
	ArrayList<HashMap<Integer, File>> productFilesMap = new ArrayList<HashMap<Integer,File>>();
	
	
	/**
	 * URLs of the photos loaded with the listing, in slot order.
	 */
	private ArrayList<String> serverImagepaths;
	/**
	 * Keys 1 to 4 mark slots that still hold a photo stored on the server; deleteImageWs removes a
	 * key once the server confirms, and showImageReplaceOption and onBackPressed consult the map.
	 */
	private HashMap<Integer, Boolean> image_set;
	/**
	 * While true, UploadImageTask sends edit-mode photos with cover flag 0 so the existing server
	 * cover stays; it is cleared when the server photo in slot 0 is deleted.
	 */
	private boolean isCoverPresent = true;
	
	/**
	 * Category and location chosen in MakeItHigherActivity for a featured listing; a cityHigherId
	 * of -99 means a free-text city held in cityHigherCity, sent together with the country and
	 * state ids.
	 */
	int catHigherId = 0;
	int subCatHigherId = 0;
	int cityHigherId=0,countryHigherId=0,stateHigherId=0;
	String cityHigherCity="";
	
	
	/**
	 * Request codes for the featured-ad flow: LIST_HIGHER for MakeItHigherActivity and
	 * LIST_HIGHER_PAYMENT for PackageListingActivity. Both sit below every offset the photo chain
	 * uses, so they never collide with it.
	 */
	private static final int DIALOG_VISIBILITY = 7;
	private static final int LIST_HIGHER = 5;
	private static final int LIST_HIGHER_PAYMENT = 6;
	RelativeLayout rlTut;
	
	/**
	 * Model of the four photo slots in edit mode: type N is an empty slot, S a server photo with
	 * its URL in path, F a local photo carrying its thumbnail bitmap. setImagePostDelete redraws
	 * the slots from this list.
	 */
	private ArrayList<ImageObject> imageobjects;
	
	/**
	 * In edit mode, the number of photos on the listing, server and local together; submit needs
	 * it above 0, and setImage uses it as the next slot index.
	 */
	private int image_count,image_position;

	
	/**
	 * Camera request codes for slots one to four. Each later step of the photo chain adds a fixed
	 * offset (5050 for cropping, 1234 for the editor, 111 for a replacement photo, 222 for editing
	 * a replacement), and onActivityResult subtracts the offsets to recover the slot.
	 */
	private static final int IMAGE_ONE = 1;
	private static final int IMAGE_TWO = 2;
	private static final int IMAGE_THREE = 3;
	private static final int IMAGE_FOUR = 4;
	
	/**
	 * Edit mode's list behind lvSize: the sizes after the first, with server ids for saved rows
	 * and empty ids for rows added in this session.
	 */
	ArrayList<SizeItem> tempSizes;
	
	ArrayList<SizeItem> newSizes,editSizes;
	/**
	 * Copy of the loaded product's first size, kept for its server id, which parseSizeDataEdit
	 * sends as pro_size_id for the top size fields.
	 */
	private SizeItem firstItem;
	/**
	 * Location ids sent by updateProductDetails; seeded from the loaded product and overwritten by
	 * any picker selection made in edit mode.
	 */
	private int countryIdEdit,stateIdEdit,cityIdEdit;
	OnDataChanged datachangelistener;
	/**
	 * True when the activity was opened with the sellproduct extra; it selects update instead of
	 * create on submit and switches photo and size handling to the edit-mode structures.
	 */
	private boolean editProduct=false;
	
	sizeChangeListener sizeChangeListener;
	
	/**
	 * Names fetched by getAddressDetails, lowercased and shown by setAddressData; setLocationData
	 * resolves countryId from country by name.
	 */
	private String city,state,country;
	private String suburb;
	/**
	 * Image URL picked for the Facebook post in edit mode and reused for the Twitter post.
	 */
	private String editProductPath;
	
	private int sizelistcounter = 0;
	int size_count = 1;
	
	/**
	 * Builds the screen, then picks the mode from the intent: with the sellproduct extra it loads
	 * the listing for editing, otherwise it checks bank details, which on success opens the
	 * camera. initView must run before the checkbox listener and the tutorial code because it
	 * assigns chkListHigher and the other form views they use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell2);
		
		context = this;
		resources = getResources();
		
		((TextView)findViewById(R.id.tvActionBarTitle)).setText(R.string.sell);
		((TextView)findViewById(R.id.tvActionBarTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				
	    al_sizelayouts = new ArrayList<LinearLayout>();
	    imgloader = ImageLoader.getInstance();
	    // Placeholders for loading, empty and failed server photos in edit mode; caching in memory
	    // and on disk applies when setImagePostDelete redisplays shifted photos by URL.
	    options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.sample_camera1) 
			.showImageForEmptyUri(R.drawable.sample_camera1)
			.showImageOnFail(R.drawable.sample_camera1)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer())
			.build();

		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		// Any touch on the scroll area hides the soft keyboard; returning false still lets the
		// ScrollView scroll.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(etTitle!=null)
				{
					Helper.hidekeybord(etTitle);
				}
				return false;
			}
		});
		
		setCartCount();
		initView();
		
		DataManager.getInstance().getUser();
		
		if (getIntent().getExtras() != null)
		{
			// product_position fills product_id first; in edit mode a product_id string extra
			// replaces it through Integer.parseInt, so that extra must be numeric.
			product_id = getIntent().getIntExtra("product_position",0);			
			boolean isSellActivity = getIntent().getBooleanExtra("sellproduct",false);
			
			if(isSellActivity)
			{
				((TextView)findViewById(R.id.tvActionBarTitle)).setText(R.string.editSell);
				editProduct=true;
				
				// Edit mode loads the country list here because checkBankDetails, which does it
				// for a new listing, is skipped.
				getCountryAndState(null,null);
				
				if (getIntent().hasExtra("product_id")) 
				{
					product_id = Integer.parseInt(getIntent().getStringExtra("product_id"));
				}
				
				getProductDetails(product_id);
			}
			else
			{
				checkBankDetails();	
			}

		}else
		{
			checkBankDetails();
		}

		// Checking the box asks the server whether the member holds a featured-ad package (package
		// type 2). A non-zero status opens MakeItHigherActivity to choose category and location;
		// status 0 offers the purchase screen or unchecks the box. Unchecking triggers nothing
		// here; postAdToServer reads the box state directly.
		chkListHigher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					// Cleared so that onResume unchecks the box unless MakeItHigherActivity
					// returns a choice; Android delivers onActivityResult before onResume, so a
					// returned choice sets the flag in time.
					listHigherChosen = false;
					
					WebServiceData webServiceData = new WebServiceData();
					webServiceData.setUrl("check_package.php");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("txtMemId"  ,  ""+DataManager.getInstance().getUser().getId()));
					params.add(new BasicNameValuePair("txtPackageType"  ,  "2"));
					webServiceData.setParams(params);
					
					WebServiceManager webServiceManager = new WebServiceManager(SellActivity.this);
					webServiceManager.setWebResponseListener(new WebResponseListener() {
						
						@Override
						public void onSuccess(String result) 
						{
							if(!TextUtils.isEmpty(result))
							{
								try
								{

									JSONObject jObj = new JSONObject(result);
									
									if(jObj.optInt("status",0) !=0){
										//go to Higher View									
										Intent i = new Intent(SellActivity.this, MakeItHigherActivity.class);
										i.putExtra("txtCatId", catHigherId);
										i.putExtra("txtSubCatId", subCatHigherId);										
										// Passes the featured ids chosen earlier, which are 0 on
										// the first visit.
										startActivityForResult(i, LIST_HIGHER);
										
									}else{
										
										new DialogManager();
										final AlertDialog alertDialog = DialogManager
												.getCustomDialog(
														"package expired",
														"you don\u2019t have a package to place a featured ad. please proceed to payment to buy a featured ad package.",
														SellActivity.this);
										alertDialog.setCancelable(false);
										// setButton and setButton2 fill the positive and negative
										// buttons; the dialog cannot be cancelled, so one of the
										// two always decides the checkbox state.
										alertDialog.setButton("proceed to payment",new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) 
											{
												
												alertDialog.dismiss();
												Intent i = new Intent(SellActivity.this, PackageListingActivity.class);
												i.putExtra("PackageType", 2);
												i.putExtra("fromListHigher", true);
												startActivityForResult(i, LIST_HIGHER_PAYMENT);
										}
									});
										alertDialog.setButton2("not now",new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) 
											{
												alertDialog.dismiss();
												chkListHigher.setChecked(false);
											}
										});

										alertDialog.show();
									}
								}catch (Exception e) 
								{
									e.printStackTrace();
								}
							}

						}
						
						// A failed request leaves the box checked with no featured choice; because
						// listHigherChosen is false, onResume clears it the next time the activity
						// resumes.
						@Override
						public void onFailed() {
							
						}
					});


					if(HelperHttp.isNetworkAvailable(SellActivity.this))
					{
						webServiceManager.execute(webServiceData);
					}
					else
					{
						DialogManager.noInternetDialog(SellActivity.this);
					}
				}

			}


		});

		
		
		// Tutorial overlay from the base class; tapping it hides it and records that the sell
		// tutorial was seen, so it appears only on the first visit.
		rlTut = getRlTut();
		
		rlTut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				TutorialDetails.setSellTutShown(SellActivity.this, true);
				
				rlTut.setVisibility(View.GONE);
			}
		});
		
		// First visit: show only the first tutorial image, pointing at the list-it-higher
		// checkbox, and position it once the layout has real sizes.
		if(!TutorialDetails.isSellTutShown(SellActivity.this))
		{
			getIvTut1().setImageResource(R.drawable.sell_click_onoff);
			
			rlTut.setVisibility(View.VISIBLE);
			getIvTut1().setVisibility(View.VISIBLE);
			getIvTut2().setVisibility(View.GONE);
			getIvTut3().setVisibility(View.GONE);
			
			ViewTreeObserver vto = chkListHigher.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
			{
				
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() 
				{
					
					// Runs once, since the listener removes itself right after scrolling to the
					// bottom. The hint is placed with its right edge on the checkbox's right edge
					// and one and a half checkbox heights above it: with top 900 and height 40, y
					// = 900 - (40 + 20) = 840.
					scrollView.scrollTo(0, scrollView.getBottom());
					chkListHigher.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);

					int[] values = new int[2];

					chkListHigher.getLocationInWindow(values);

					int left = values[0];
					int top = values[1];

					// setX and setY exist from API 11; older versions get the same position from
					// RelativeLayout margins.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

						getIvTut1().setY(
								top
										- (chkListHigher
												.getMeasuredHeight() + chkListHigher
												.getMeasuredHeight() / 2));

						
						getIvTut1().setX(
								(left - getIvTut1().getMeasuredWidth() + chkListHigher
										.getMeasuredWidth()));
						
					} else {

						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.leftMargin = left	- getIvTut1().getMeasuredWidth() + chkListHigher.getMeasuredWidth();
						layoutParams.topMargin = top
										- (chkListHigher
												.getMeasuredHeight() + chkListHigher
												.getMeasuredHeight() / 2);
						getIvTut1().setLayoutParams(layoutParams);

					}
				}
			});


		}
		
		

		// Sets the screen name that the app-view hit in onStart reports.
		DorveVikApplication.getGaTracker().set(Fields.SCREEN_NAME, "Android/Sell View");

	}

	/**
	 * Looks up and wires the form views, writes the location placeholders that later checks
	 * compare against, and builds the price note and the terms link text.
	 */
	private void initView()
	{
		alSizes = new ArrayList<SizeItem>();
		lvSize = (ListView) findViewById(R.id.lvSize);
		llSize = (LinearLayout) findViewById(R.id.llSize);
		
		ivInfo = (ImageView) findViewById(R.id.ivInfo);
		ivInfo.setOnClickListener(this);
		
		ivListItHigherInfo = (ImageView) findViewById(R.id.ivListItHigherInfo);
		ivListItHigherInfo.setOnClickListener(this);
		
		ivSellImage1 = (ImageView) findViewById(R.id.ivSellImage1);
		ivSellImage1.setOnClickListener(this);
		
		ivSellImage2 = (ImageView) findViewById(R.id.ivSellImage2);
		ivSellImage2.setOnClickListener(this);

		ivSellImage3 = (ImageView) findViewById(R.id.ivSellImage3);
		ivSellImage3.setOnClickListener(this);
		
		ivSellImage4 = (ImageView) findViewById(R.id.ivSellImage4);
		ivSellImage4.setOnClickListener(this);

		tvCategory = (TextView) findViewById(R.id.tvCategory);
		tvNoteListed = (TextView) findViewById(R.id.tvNoteListed);
		tvSubCategory = (TextView) findViewById(R.id.tvSubCategory);
		tvCategory.setOnClickListener(this);
		tvSubCategory.setOnClickListener(this);
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		chkListHigher = (CheckBox)findViewById(R.id.chkListHigher);
		rgSellType = (RadioGroup) findViewById(R.id.rgNewOld);
		rbtnNew = (RadioButton) findViewById(R.id.rbtnNew);
		rbtnOld = (RadioButton) findViewById(R.id.rbtnOld);
		etPrice = (EditText) findViewById(R.id.etPrice);
		etDescription = (EditText) findViewById(R.id.etSellDescription);
		
		etMetaKeywords = (EditText) findViewById(R.id.etMetaKeywords);
		etMetaDesc = (EditText) findViewById(R.id.etMetaDesc);
		etTitle = (EditText) findViewById(R.id.etSellTitle);
		etBrandName = (EditText) findViewById(R.id.etBrandName);
		
		chkFacebook = (CheckBox)findViewById(R.id.chkFacebook);
		chkTwitter = (CheckBox)findViewById(R.id.chkTwitter);
		
		customMenu.setMenuId(2);
		
		etSize = (EditText) findViewById(R.id.etSize);
		etQuantity = (EditText) findViewById(R.id.etQuantity);
		
		btnAddSize = (Button) findViewById(R.id.btnAddSize);
		btnAddSize.setOnClickListener(this);
		
		tvCountry = (TextView)findViewById(R.id.tvCountry);
		tvState = (TextView)findViewById(R.id.tvState);
		
		tvCity = (TextView)findViewById(R.id.tvCity);
		
		etSuburb = (EditText)findViewById(R.id.etSuburb);
				
		tvCountry.setOnClickListener(this);
		tvState.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		
		// These placeholder strings double as unset markers: submit validation and setAddressData
		// compare field text against them.
		tvCountry.setText(getResources().getString(R.string.select_country));
		tvState.setText(getResources().getString(R.string.select_state));
		tvCity.setText(getResources().getString(R.string.select_city));
		
		tvPriceNote = (TextView) findViewById(R.id.tvPriceNote);
		
		String pricenote="price must include shipping"+"<br />"+"(WumDrop standard fee approx. R14/ 1km)";
		tvPriceNote.setText(Html.fromHtml(pricenote));
		
		String shareTextRes = getResources().getString(R.string.listedNote);

		SpannableString click_text1= new SpannableString(shareTextRes);
		// Colours the first three characters and makes the last ten clickable; the listedNote
		// string must be at least ten characters long or setSpan throws.
		click_text1.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 3, 0);
		 click_text1.setSpan(new MyClickableSpan(shareTextRes), shareTextRes.length()-10, shareTextRes.length(), 0);
		 
		 tvNoteListed.setText(click_text1);
		 // LinkMovementMethod is what delivers taps to the ClickableSpan.
		 tvNoteListed.setMovementMethod(LinkMovementMethod.getInstance());

	}
	
	/**
	 * Fills the form from productItem once getProductDetails has parsed it. Besides the text
	 * fields it splits sizes into the top fields plus tempSizes, rebuilds imageobjects and
	 * image_set from the gallery photos, and copies category and location ids into the fields
	 * updateProductDetails sends.
	 */
	public void setEditProductData2()
	{
		serverImagepaths = new ArrayList<String>();

		Helper.Log("Product Detail",productItem.toString());

		etTitle.setText(productItem.getTitle());
		etDescription.setText(productItem.getDescription());
		etPrice.setText(productItem.getPrice());
		etBrandName.setText(productItem.getBrandName());

		tvCategory.setText(productItem.getCategory());
		tvSubCategory.setText(productItem.getSubcategory());
		
		
		String country,state,city;
		country = productItem.getCountry_name();
		state = productItem.getState_name();
		city = productItem.getCity_name();
		
		// A name of "-" is treated as empty so that the placeholder is shown below.
		country = country.equals("-")?"":country;
		state = state.equals("-")?"":state;
		city = city.equals("-")?"":city;
		
	
		if(TextUtils.isEmpty(country))
		{
			tvCountry.setText(getResources().getString(R.string.select_country));
		}
		else
		{
			tvCountry.setText(country);
		}
		
		if(TextUtils.isEmpty(state))
		{
			tvState.setText(getResources().getString(R.string.select_state));
		}
		else
		{
			tvState.setText(state);
		}
		
		if(TextUtils.isEmpty(city))
		{
			tvCity.setText(getResources().getString(R.string.select_city));
		}
		else
		{
			tvCity.setText(city);
		}
		
		// With no location on the listing, fall back to the member's saved address.
		if(TextUtils.isEmpty(country) && TextUtils.isEmpty(state) && TextUtils.isEmpty(city))
		{
			getAddressDetails();
		}
		
		alSizes = productItem.getSizes();
		editSizes = productItem.getSizes();

		tempSizes = new ArrayList<SizeItem>();
		
		// The first size fills the top fields and firstItem keeps its id; any further sizes form
		// tempSizes behind lvSize. With sizes S, M and L, etSize shows S and tempSizes holds M and
		// L.
		if(productItem.getSizes().size() > 0)
		{
			etSize.setText(alSizes.get(0).getSize());
			etQuantity.setText(alSizes.get(0).getQuantity());
			
			firstItem = new SizeItem(alSizes.get(0).getId(),alSizes.get(0).getSize(), alSizes.get(0).getQuantity());

			
			if(alSizes.size() > 1)
			{
				ArrayList<SizeItem> sizelist = new ArrayList<SizeItem>();
				for(int i=1;i<alSizes.size();i++)
				{
					sizelist.add(alSizes.get(i));
				}
				
				tempSizes =  sizelist;
				
				adapter = new SizeAdapter1(context, R.layout.list_item_sizeitem, sizelist,"Add");
				adapter.setDataChangeListener(this);
				lvSize.setAdapter(adapter);	
				adapter.notifyDataSetChanged();	
				
				Helper.setListViewHeightBasedOnChildren(lvSize);

			}
			
			
		}
		else
		{
			tempSizes=new ArrayList<SizeItem>();		
		}
		
		if (productItem.getProd_is_new() == 1) 
		{
			rbtnNew.setChecked(true);
		} 
		else 
		{
			rbtnOld.setChecked(true);
		}
		
		if(productItem.isHigherListed())
		{
			chkListHigher.setChecked(true);
		}
		else
		{
			chkListHigher.setChecked(false);
		}
		
		if(productItem.getProd_share_on_fb()==1)
		{
			chkFacebook.setChecked(true);
		}
		else
		{
			chkFacebook.setChecked(false);	
		}

		if(productItem.getProd_share_on_twit()==1)
		{	
			chkTwitter.setChecked(true);
		}
		else
		{
			chkTwitter.setChecked(false);
		}		


		// image_count counts every gallery photo, while only the first four are displayed below.
		image_count = productItem.getGalleryPhotos().size();
		image_set = new HashMap<Integer, Boolean>();
		
		imageobjects = new ArrayList<ImageObject>();

		// Start from four empty N slots so the loop below can overwrite them by index.
		for(int i=0;i<4;i++)
		{
			imageobjects.add(new ImageObject(i, "N", null, null));
		}
		
		for (int i = 0; i < productItem.getGalleryPhotos().size(); i++)
		{
			// Each of the first four photos is shown in its slot, tagged as filled, keyed in
			// image_set by slot number plus one, and recorded as an S entry holding its URL.
			if (i == 0) 
			{
				imgloader.displayImage(productItem.getGalleryPhotos().get(0).getUrl(), ivSellImage1, options);
				ivSellImage1.setTag("1");
				serverImagepaths.add(productItem.getGalleryPhotos().get(0).getUrl());
				image_set.put(1, true);				
				imageobjects.set(0, new ImageObject(0, "S", productItem.getGalleryPhotos().get(0).getUrl(), null));				
				imageobjects.get(0).setType("S");
				imageobjects.get(0).setPosition(0);
				imageobjects.get(0).setPath(productItem.getGalleryPhotos().get(0).getUrl());

			}
			
			if (i == 1) 
			{
				imgloader.displayImage(productItem.getGalleryPhotos().get(1).getUrl(), ivSellImage2, options);
				serverImagepaths.add(productItem.getGalleryPhotos().get(1).getUrl());
				ivSellImage2.setTag("1");
				image_set.put(2, true);
				imageobjects.set(1, new ImageObject(1, "S", productItem.getGalleryPhotos().get(1).getUrl(), null));			
				imageobjects.get(1).setType("S");
				imageobjects.get(1).setPosition(1);
				imageobjects.get(1).setPath(productItem.getGalleryPhotos().get(1).getUrl());
			}
			
			if (i == 2) 
			{
				
				imgloader.displayImage(productItem.getGalleryPhotos().get(2).getUrl(), ivSellImage3, options);
				ivSellImage3.setTag("1");
				serverImagepaths.add(productItem.getGalleryPhotos().get(2).getUrl());
				image_set.put(3, true);
				imageobjects.set(2, new ImageObject(2, "S", productItem.getGalleryPhotos().get(2).getUrl(), null));				
				imageobjects.get(2).setType("S");
				imageobjects.get(2).setPosition(2);
				imageobjects.get(2).setPath(productItem.getGalleryPhotos().get(2).getUrl());

			}

			
			if (i == 3) 
			{
				imgloader.displayImage(productItem.getGalleryPhotos().get(3).getUrl(), ivSellImage4, options);
				ivSellImage4.setTag("1");
				serverImagepaths.add(productItem.getGalleryPhotos().get(3).getUrl());
				image_set.put(4, true);
				imageobjects.set(3, new ImageObject(3, "S", productItem.getGalleryPhotos().get(3).getUrl(), null));
				imageobjects.get(3).setType("S");
				imageobjects.get(3).setPosition(3);
				imageobjects.get(3).setPath(productItem.getGalleryPhotos().get(3).getUrl());
			}
				
		}
		
		// cat_parent_id is the parent category and cat_id the subcategory, matching txtCatId and
		// txtSubCatId on submit. categoryPosition stays -1, so tapping the subcategory field first
		// reopens the category picker.
		categoryId = productItem.getCat_parent_id();
		subCategoryId = productItem.getCat_id();
		
		countryIdEdit = productItem.getCountry_id();
		stateIdEdit = productItem.getSt_id();
		cityIdEdit = productItem.getCity_id();
		etMetaDesc.setText(productItem.getMetadesc());
		etMetaKeywords.setText(productItem.getMetakeyword());
		etSuburb.setText(productItem.getSuburb());
	
		
	}
	/**
	 * Shows the fetched country name and resolves countryId by exact name match against the cached
	 * country list, the last match winning; country must be non-null, as it is after
	 * getAddressDetails.
	 */
	private void setLocationData()
	{
		Helper.Log("country, state , city", country+","+stateId+","+cityId);
	
		if(!country.equals(""))
		{
			tvCountry.setText(country);
			if(DataManager.getInstance().getCountries()!=null)
			{
				ArrayList<NameList> countries = DataManager.getInstance().getCountries();
				
				for (int i = 0; i < countries.size(); i++) 
				{
					if(country.equals(countries.get(i).getName()))
					{
						countryId = countries.get(i).getId();
					}
				}				
			}
		}

		
		
	}
	
	/**
	 * Sends an app-view hit for the screen name set in onCreate each time the activity starts.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
	
	/**
	 * Central tap handler. Location fields open pickers only in order (country, then state, then
	 * city), category taps chain on to the subcategory, image slots either capture a photo or
	 * offer delete and replace, and submit runs a validation chain that stops at the first failure
	 * through break.
	 */
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		
		switch (v.getId())
		{
			
			case R.id.tvCountry:
				Helper.hidekeybord(etTitle);
				showDialogList(0);
				break;
			case R.id.tvState:
				Helper.hidekeybord(etTitle);
				// countryId stays 0 until a country is picked or loaded from the member's address.
				if(countryId!=0)
				{
					showDialogList(1);
				}
				
				else
				{
					Helper.showToast("please select country first", context);
				}
				
				break;
			case R.id.tvCity:
				Helper.hidekeybord(etTitle);
				if(countryId!=0)
				{
					if(stateId!=0)
					{
						showDialogList(2);	
						
					}
					else
					{
						Helper.showToast("please select state first", context);
					}
				}
				else
				{
					Helper.showToast("please select country first", context);
				}
				
				break;
				
			case R.id.tvCategory:
				Intent iCategory = new Intent(this, SelectCategoryActivity.class);
				iCategory.putExtra("fromSell", true);
				startActivityForResult(iCategory, CATEGORY_SELECT);
				break;
				
				
			case R.id.tvSubCategory:
				
				// With no category chosen in this session, go to the category picker; its result
				// calls back into this case.
				if (categoryPosition == -1)
				{
					Intent iCategory1 = new Intent(this, SelectCategoryActivity.class);
					iCategory1.putExtra("fromSell", true);
					startActivityForResult(iCategory1, CATEGORY_SELECT);
				} 
				else 
				{
					Intent iSubCategory = new Intent(this, SubCategoryActivity.class);
					iSubCategory.putExtra("fromSell", true);
					iSubCategory.putExtra("cat_data", categoryPosition);
					iSubCategory.putExtra("cat_name", tvCategory.getText().toString());
					iSubCategory.putExtra("categoryId", categoryId);
					iSubCategory.putExtra("type", 2);
					startActivityForResult(iSubCategory, SUB_CATEGORY_SELECT);
				}
				
				break;
	
			case R.id.ivInfo:
				CustomDialogManager.showOkDialog(
						SellActivity.this,
						getString(R.string.info),
						getString(R.string.infomsg)
						);

			break;
			
			case R.id.ivSellImage1:
				
				// A null tag means the slot is empty: the camera is started with IMAGE_ONE so
				// onActivityResult knows the slot, and the next slot is enabled so photos are
				// added in order.
				if(v.getTag()==null)
				{	

					Intent intent = new Intent(SellActivity.this,CustomCameraActivity.class);
					ivSellImage2.setEnabled(true);
					startActivityForResult(intent, IMAGE_ONE);
	
				}
				else
				{
						// The cover can only be changed once the other three slots are empty.
						if(ivSellImage2.getTag()!=null || ivSellImage3.getTag()!=null || ivSellImage4.getTag()!=null)
					{
							Helper.showToast("delete other images before cover image", context);
					}else
					{
						showImageReplaceOption(0);
					
					}
				}
				
				break;
			case R.id.ivSellImage2:
				
				if(v.getTag()==null)
				{

					Intent intent = new Intent(SellActivity.this,CustomCameraActivity.class);
					ivSellImage3.setEnabled(true);
					// The more extra is passed to CustomCameraActivity for every slot except the
					// first.
					intent.putExtra("more", 2);
					startActivityForResult(intent, IMAGE_TWO);

				}
				else
				{
					showImageReplaceOption(1);
				}
				
				break;
				
			case R.id.ivSellImage3:
				
				if(v.getTag()==null)
				{
					Intent intent = new Intent(SellActivity.this,CustomCameraActivity.class);
					ivSellImage4.setEnabled(true);
					intent.putExtra("more", 2);
					startActivityForResult(intent, IMAGE_THREE);

				}
				else
				{

					showImageReplaceOption(2);
				}
				
				break;
			
			case R.id.ivSellImage4:
				
				if(v.getTag()==null)
				{
					Intent intent = new Intent(SellActivity.this,CustomCameraActivity.class);
					intent.putExtra("more", 2);
					startActivityForResult(intent, IMAGE_FOUR);

				}
				else
				{
					showImageReplaceOption(3);
							
				}
				
				break;

			case R.id.ivListItHigherInfo: 
				CustomDialogManager.showOkDialog(
						SellActivity.this,
						getString(R.string.info),
						getString(R.string.infomsg_list_it_higher)
						);

		
				break;
				
			case R.id.btnSubmit:

				// Photo check first: in edit mode image_count counts server and new photos
				// together; a new listing needs at least one queued file.
				if(editProduct)
				{
					if (image_count == 0) 
					{
						CustomDialogManager.showOkDialog(
								SellActivity.this,
								"please add atleast one picture of the product");

						DialogManager.showCustomDialog(getText(R.string.app_name), "please add atleast one picture of the product",SellActivity.this);
						break;
					}
				}
				else
				{
					if (productFiles.size() == 0) 
					{
						CustomDialogManager.showOkDialog(
								SellActivity.this,
								"please add atleast one picture of the product");

						DialogManager.showCustomDialog(getText(R.string.app_name), "please add atleast one picture of the product",SellActivity.this);

						break;
					}
				}

				if(etTitle.getText().toString().trim().length() == 0)
				{
					CustomDialogManager.showOkDialog(
							SellActivity.this,
							"please enter a title of the product");

					DialogManager.showCustomDialog(getText(R.string.app_name), "please enter a title of the product",SellActivity.this);

					break;
				}
				// Category and subcategory count as unset while their text still equals the
				// selection placeholder.
				if(tvCategory.getText().toString().equals(getString(R.string.selectcategory)))
				{
					CustomDialogManager.showOkDialog(
							SellActivity.this,
							"please select a category of the product");

					DialogManager.showCustomDialog(getText(R.string.app_name), "please select a category of the product",SellActivity.this);

					break;
				}
				if(tvSubCategory.getText().toString().equals(getString(R.string.selectsubcategory)))
				{
					CustomDialogManager.showOkDialog(
							SellActivity.this,
							"please select a subcategory of the product");

					break;
				}
				
				if(etDescription.getText().toString().trim().length() == 0)
				{
					CustomDialogManager.showOkDialog(
							SellActivity.this,
							"please enter a description of the product");

					break;
				}
				if(etMetaKeywords.getText().toString().trim().length() == 0)
				{
					CustomDialogManager.showOkDialog(
							SellActivity.this,
							"please enter meta keywords of the product");

					break;
				}
				if(etMetaDesc.getText().toString().trim().length() == 0)
				{
					CustomDialogManager.showOkDialog(
							SellActivity.this,
							"please enter a meta description of the product");

					break;
				}

				if(etPrice.getText().toString().trim().length() == 0)
				{
					CustomDialogManager.showOkDialog(
							SellActivity.this,
							"please enter price of the product");

					break;
				}
				
				// Location fields count as unset while they show the placeholder; state and city
				// are also checked for empty text, because picking a parent clears them to "".
				if(tvCountry.getText().toString().equals(resources.getString(R.string.select_country)))
				{
					CustomDialogManager.showOkDialog(
							SellActivity.this,
							"please select country");

					break;
				}
				
				if(TextUtils.isEmpty(tvState.getText().toString()) || tvState.getText().toString().equals(resources.getString(R.string.select_state)))
				{
					CustomDialogManager.showOkDialog(
							SellActivity.this,
							"please select state");

					break;
				}
				
				if(TextUtils.isEmpty(tvCity.getText().toString()) || tvCity.getText().toString().equals(resources.getString(R.string.select_city)))
				{
					CustomDialogManager.showOkDialog(
							SellActivity.this,
							"please select city");

					break;
				}
				if(TextUtils.isEmpty(Utils.getData(etSuburb)))
				{
					CustomDialogManager.showOkDialog(
							SellActivity.this,
							"please enter suburb");
					
					break;
				}
							// Size parsing both validates the size rows and fills sizearray, which
							// postAdToServer and updateProductDetails send as SizeList; the
							// request is only sent when it returns true.
							if(editProduct)
							{
								if(parseSizeDataEdit())
								{
									updateProductDetails();
								}
							}
							else
							{
								if(parseSizeData())
								{
									postAdToServer();
								}
							}
				break;
				
			case R.id.btnAddSize:

					// Before a row is added, text typed into the existing rows is copied back into
					// the backing list so that the adapter rebuilt by AddDialog keeps it. Row i is
					// read from child i of lvSize, which assumes every row is attached;
					// new-listing rows get an empty id, edit-mode rows keep theirs.
					if(SizeAdapter1.data!=null && SizeAdapter1.data.size()>0)
					{
						for(int i = 0;i<SizeAdapter1.data.size();i++)
						{
							View view= lvSize.getChildAt(i);
							EditText text = (EditText) view.findViewById(R.id.etQuantity);
							EditText text_size = (EditText) view.findViewById(R.id.etSize);

							if(editProduct)
							{
								tempSizes.set(i, new SizeItem(tempSizes.get(i).getId(), text_size.getText().toString(), text.getText().toString()));

							}else{
								alSizes.set(i, new SizeItem("", text_size.getText().toString(), text.getText().toString()));
								adapter.notifyDataSetChanged();	
							}
						}	
					}
						// The top size and quantity must be filled before further sizes can be
						// added.
						if(checkinitSize())
						{
							AddDialog();
						}
						
					break;
			 
			default:
				break;

		}
	}

	/**
	 * Returns true only when both top size fields have text, toasting which one is missing
	 * otherwise; the quantity is not parsed here.
	 */
	private boolean checkinitSize()
	{
		boolean result=false;
		
		if(TextUtils.isEmpty(Utils.getData(etSize)))
		{
			Helper.showToast("Enter Size",context);
		}
		else if(TextUtils.isEmpty(Utils.getData(etQuantity)))
		{
			Helper.showToast("Enter Quantity",context);
		}
		else
		{
			result=true;
		}
		
		return result;
	}
	
	/**
	 * Posts one size row as a JSON body to edit_product_size with its server id, size and
	 * quantity, and closes the size dialog when the response parses.
	 */
	private void updateSize(SizeItem sitem,int index)
	{
		JSONObject sizeobj = new JSONObject();

		try
		{
			sizeobj.put("pro_size_id", String.valueOf(sitem.getId()));
	    	sizeobj.put("size", sitem.getSize());
			sizeobj.put("quantity", sitem.getQuantity());


		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}	
		
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("edit_product_size.php");
		
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setData(sizeobj.toString());
		webServiceData.setParams(params);
		
		
		

		WebServiceManager webServiceManager = new WebServiceManager(SellActivity.this);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() 
		{


			@Override
			public void onSuccess(String result) 
			{
				Helper.Log("response", result);
				
				try 
				{
                    JSONObject jsonObject=new JSONObject(result);
					
                    if(jsonObject.optInt("status",0)==1)
					{
      					editDialog.dismiss();
						Helper.showToast("product size updated", context);
					}
					else
					{
						Helper.showToast(jsonObject.optString("msg"), context);
						editDialog.dismiss();
					}

				} 
				catch (Exception e) 
				{
					Helper.showToast("product size updated", context);
				}
				
			}
			
			@Override
			public void onFailed()
			{
				DialogManager.showShortToast("error occured,please try later", SellActivity.this);
			}
		});
		
		if(HelperHttp.isNetworkAvailable(SellActivity.this))
		{
			webServiceManager.execute(webServiceData);
		}
		else
		{
			DialogManager.noInternetDialog(SellActivity.this);
		}
	}
	
	/**
	 * Sends the new listing as a JSON body to sell_product. sizearray must already be filled by
	 * parseSizeData; on status 1 the returned product_id starts UploadImageTask, otherwise the
	 * server's msg is toasted.
	 */
	private void postAdToServer() 
	{
		JSONObject sellObject = new JSONObject();
		
		try 
		{
			sellObject.put("txtProductTitle", Utils.getData((etTitle)));
			sellObject.put("txtProductBrand", Utils.getData((etBrandName)));
			// Flags travel as 1 or 0; the list-higher box sets both txtProductFeature and
			// txtProductHigher.
			sellObject.put("txtProductNew", rgSellType.getCheckedRadioButtonId() == R.id.rbtnNew ? 1 : 0);
			sellObject.put("txtProductFeature", chkListHigher.isChecked() ? 1 : 0);
			sellObject.put("txtProductHigher", chkListHigher.isChecked() ? 1 : 0);
			sellObject.put("txtCatId", categoryId);
			sellObject.put("txtSubCatId", ""+subCategoryId);
			sellObject.put("txtMemberId", ""+DataManager.getInstance().getUser().getId());
			sellObject.put("txtProductDesc", ""+Utils.getData(etDescription) );
			sellObject.put("txtMetaKeywords", ""+Utils.getData(etMetaKeywords) );
			sellObject.put("txtMetaDesc", ""+Utils.getData(etMetaDesc) );
			sellObject.put("txtProductPrice",Utils.getData(etPrice));
			sellObject.put("txtFbShare", chkFacebook.isChecked() ? 1 : 0);
			sellObject.put("txtTwittShare", chkTwitter.isChecked() ? 1 : 0);
			sellObject.put("txtLocCountryId", countryId);
			sellObject.put("txtLocStateId", stateId);
			sellObject.put("txtLocCityId", cityId);
			sellObject.put("txtLocSuburb", Utils.getData(etSuburb));

			// Featured listings also carry the ids from MakeItHigherActivity: a free-text city
			// (cityHigherId -99, the OTHER_CITY value) needs country, state and the city name,
			// while a listed city needs only its id.
			if(chkListHigher.isChecked())
			{
				sellObject.put("txtSubcategoryId", subCatHigherId);

				//Location
				
				if(cityHigherId==-99)
				{
					sellObject.put("txtCountry", countryHigherId);
					sellObject.put("txtState", stateHigherId);

					
					sellObject.put("txtCityId", cityHigherId);
					sellObject.put("txtCityName", cityHigherCity);
				}
				else
				{
					sellObject.put("txtCityId", cityHigherId);
				}
				
				
			}
			
			sellObject.put("SizeList", sizearray);
			
		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
		
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("sell_product.php");
		
		// The data goes as a JSON body, so the form parameter list stays empty.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setData(sellObject.toString());
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(SellActivity.this);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() 
		{


			@Override
			public void onSuccess(String result) 
			{
				Helper.Log("response", result);
				
				try 
				{
                    JSONObject jsonObject=new JSONObject(result);
					
                    if(jsonObject.optInt("status",0)==1)
					{

                    	// SizeAdapter1.data is static and outlives this activity, so it is cleared
                    	// once the listing is accepted.
                    	SizeAdapter1.data = null;
                    	
						String product_id = jsonObject.optString("product_id","");
						
						uploadImages(product_id);
					}
					else
					{
						Helper.showToast(jsonObject.optString("msg"), SellActivity.this);
					}

				} 
				catch (Exception e) 
				{
					Helper.showToast("invalid response", SellActivity.this);
				}
				
			}
			
			@Override
			public void onFailed()
			{
				DialogManager.showShortToast("error occured,please try later", SellActivity.this);
			}
		});
		
		if(HelperHttp.isNetworkAvailable(SellActivity.this))
		{
			webServiceManager.execute(webServiceData);
		}
		else
		{
			DialogManager.noInternetDialog(SellActivity.this);
		}
	}

	/**
	 * Starts UploadImageTask for the listing id the server returned, or shows the no-internet
	 * dialog instead.
	 */
	private void uploadImages(final String product_id)
	{
			
			if(HelperHttp.isNetworkAvailable(SellActivity.this))
			{
				
				new UploadImageTask().execute(product_id);
				
			}
			else
			{
				DialogManager.noInternetDialog(SellActivity.this);
			}

	}
	
	/**
	 * Dispatches every returned screen. With RESULT_OK the first switch handles the fixed codes
	 * and the following switches subtract the photo-chain offsets; the offsets are spaced so that
	 * at most one of them matches a given code. Camera results reported as RESULT_PHOTO_TAKEN go
	 * straight to cropping, and the Facebook session always receives the result last.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK)
		{

			boolean isCamera;

			switch (requestCode) 
			{

				// A camera or gallery result for slot n: resolve a file path for the returned URI
				// and open the crop screen with n + 5050.
				case IMAGE_ONE:
				case IMAGE_TWO:
				case IMAGE_THREE:
				case IMAGE_FOUR:

					String imagePathToCropActivity = null;
	
					// No intent data is treated as a camera result, and a camera result without
					// data stops here.
					if (data == null) 
					{
						isCamera = true;
					}
					else 
					{
						String action = data.getAction();
						if (action == null) 
						{
							isCamera = false;
						} 
						else 
						{
							isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
						}
					}
	
					Uri selectedImageUri;
	
					if (isCamera) 
					{
						if (data == null)
						{
							break;
						}
						selectedImageUri = data.getData();
	
	
					}
					else 
					{
						if(data==null)
						{	
							selectedImageUri =null;
						
						}
						else
						{
							selectedImageUri = data.getData();
						}
					}
					
					// The path is resolved with Helper.getPath; if it comes back empty, the lookup
					// below is tried again before the path is handed on.
					if(Build.VERSION.SDK_INT > 19)
					{
						imagePathToCropActivity = Helper.getPath(context, selectedImageUri);
					}
					else
					{
						if(TextUtils.isEmpty(imagePathToCropActivity))
						{
							imagePathToCropActivity = Helper.getPath(this, selectedImageUri);  
						}
					}
					
					
					Intent intentGallery = new Intent(this, ImageCropActivity.class);
					
					if(imagePathToCropActivity !=null && !imagePathToCropActivity.isEmpty())
		        	 {
		        		 intentGallery.putExtra("filepath",imagePathToCropActivity);
		        	 }
		        	 else
		        	 {
						if(Build.VERSION.SDK_INT >19 )
			        	 {
			        		 imagePathToCropActivity = Helper.getPath(context, selectedImageUri);

			        	 }
			        	 else
			        	 {
			        		 if(TextUtils.isEmpty(imagePathToCropActivity))
								{
			        			 imagePathToCropActivity = Helper.getPath(this, selectedImageUri);
								}
			        	 }
		        		 intentGallery.putExtra("filepath",imagePathToCropActivity);


		        	 }
										
					intentGallery.putExtra("isCamera", false);
					
					// For example, a result for IMAGE_TWO (2) opens the crop screen with 5052.
					startActivityForResult(intentGallery, (requestCode+5050));

					break;
	
				case LIST_HIGHER:
					// data is read without a null check, so MakeItHigherActivity must return an
					// intent with RESULT_OK. isCanceled unchecks the box; otherwise the featured
					// category, city and location ids are stored and listHigherChosen keeps
					// onResume from unchecking.
					if(data.hasExtra("isCanceled"))
					{						
						chkListHigher.setChecked(false);
						
					}
					else
					{
						listHigherChosen = true;
						catHigherId = data.getIntExtra("catId", 0);
						subCatHigherId = data.getIntExtra("subCatId", 0);
						
						cityHigherId = data.getIntExtra("cityId", 0);
						cityHigherCity = data.getStringExtra("cityName");
						
						countryHigherId = data.getIntExtra("countryId",0);
						stateHigherId = data.getIntExtra("stateId",0);
					}

					
					break;
					
				case LIST_HIGHER_PAYMENT:

				    // After a package purchase, a renewed package goes straight on to
				    // MakeItHigherActivity; otherwise the featured option is dropped.
				    if(data.getExtras()!=null)
				    {
				    	if(data.getExtras().containsKey("isPackageRenewed"))
				    	{
		
				    		boolean isPackageRenewed = data.getExtras().getBoolean("isPackageRenewed");
				    		if(isPackageRenewed)
				    		{
								//go to Higher View														
								Intent i = new Intent(SellActivity.this,MakeItHigherActivity.class);
								i.putExtra("txtCatId", catHigherId);
								i.putExtra("txtSubCatId", subCatHigherId);
								startActivityForResult(i, LIST_HIGHER);
						    
								
				    		}
				    		else
				    		{
				    			chkListHigher.setChecked(false);	
				    		}
				    		
				    	}
				    }

					
					break;

				case 111:

					Helper.Log("case 111", "success");

					break;
					
				// Picking a category resets the subcategory and immediately opens the subcategory
				// picker by calling onClick with tvSubCategory.
				case CATEGORY_SELECT:

					tvCategory.setText(data.getStringExtra("cat_name"));
					categoryPosition = data.getIntExtra("cat_data", 0);
					categoryId = data.getIntExtra("cat_id", 0);
					tvSubCategory.setText(R.string.selectsubcategory);
					subCategoryId = 0;
					onClick(tvSubCategory);

					break;

				case SUB_CATEGORY_SELECT:

					tvSubCategory.setText(data.getStringExtra("sub_cat_name"));
					subCategoryId = data.getIntExtra("sub_cat_id", 0);

					break;

				

				// Back from the bank details screen: reload the country list.
				case bank_intent:
						getCountryAndState(null, null);
					     Helper.Log("frombank", "true");

					    break;
								
				}

			// result of the image editor after cropping
			switch (requestCode-1234) 
			{
				// Codes 1235 to 1238 come back from the Feather editor started after cropping;
				// 1236 - 1234 = 2 is IMAGE_TWO, passed on as position 1.
				case IMAGE_ONE:

					setImage(data.getData(), 0);

					break;
	
				case IMAGE_TWO:
	
					setImage(data.getData(), 1);
	
					break;
	
				case IMAGE_THREE:
	
					setImage(data.getData(), 2);
	
					break;
	
				case IMAGE_FOUR:
	
					setImage(data.getData(), 3);
	
					break;
	
				}

			// image taken to replace an existing one
			switch(requestCode-111)
			{
				// Codes 112 to 115 come from replaceImage(int). On API 19 and below the photo goes
				// to the Feather editor with 223 to 226; on newer versions slot requestCode - 112
				// is replaced directly when the returned file decodes, and a toast says editing is
				// unavailable.
				case IMAGE_ONE:
				case IMAGE_TWO:
				case IMAGE_THREE:
				case IMAGE_FOUR:			

					String fileNameCamera1 = data.getStringExtra("filepath");
					if(Build.VERSION.SDK_INT<=19 )
					{
					
					Intent newIntent = new Intent(this, FeatherActivity.class);
					newIntent.setData(data.getData());
					newIntent.putExtra("tools-list", Constants.AVIRY_OPTIONS);
					startActivityForResult(newIntent, requestCode-111+222);
					
					}
					else
					{
						Bitmap imageBitmap = BitmapFactory.decodeFile(fileNameCamera1);
						if (imageBitmap != null) 
						{
							replaceImage(data.getData(), requestCode-112);
						}
						
						Helper.showToast("device doesn't support editing", this);
						
							
					}
					break;
				}

			// result of the image editor for a replaced image
			switch(requestCode-222)
			{
				// Codes 223 to 226: the edited replacement for slots 0 to 2 goes through
				// replaceImage, while the fourth slot is handed to setImage.
				case IMAGE_ONE:

					replaceImage(data.getData(), 0);

					break;

				case IMAGE_TWO:

					replaceImage(data.getData(), 1);

					break;

				case IMAGE_THREE:

					replaceImage(data.getData(), 2);
					
					break;

				case IMAGE_FOUR:

					setImage(data.getData(), 3);

					break;
				}

			// result of the crop screen
			switch (requestCode-5050) 
			{
			// Codes 5051 to 5054 come back from the crop screen. Above API 19 the cropped image is
			// placed at once at position requestCode - 5051; older versions open the Feather
			// editor with requestCode - 5050 + 1234, so 5052 becomes 1236.
			case IMAGE_ONE:
			case IMAGE_TWO:
			case IMAGE_THREE:
			case IMAGE_FOUR:

				data.getStringExtra("filepath");

				if(Build.VERSION.SDK_INT > 19)
				{
					setImage(data.getData(), requestCode-5050-1);
				}
				else
				{
				
				Intent newIntent = new Intent(this, FeatherActivity.class);
				newIntent.setData(data.getData());
				newIntent.putExtra("tools-list", Constants.AVIRY_OPTIONS);

				
				startActivityForResult(newIntent, requestCode-5050+1234);
				}
			
				break;

			}

			// result of the crop screen for a replaced image
			switch (requestCode-5050-111)
			{
			// Codes 5162 to 5165 are crops of replacement photos (112 to 115 plus 5050); 5163 -
			// 5050 - 112 = 1 replaces slot 1.
			case IMAGE_ONE:
			case IMAGE_TWO:
			case IMAGE_THREE:
			case IMAGE_FOUR:

				replaceImage(data.getData(), requestCode-5050-112);

				break;
			}
		
		}		
		else if (resultCode == CustomCameraActivity.RESULT_PHOTO_TAKEN) 
		{
			// image path returned by the camera screen
			String fileNameCamera = data.getStringExtra("filepath");
			
			 // Cropping uses the same offset as a RESULT_OK camera result, so a photo for slot n
			 // lands on n + 5050 and a replacement (111 + n) on 5161 + n.
			 Intent intent = new Intent(SellActivity.this, ImageCropActivity.class);
			 intent.putExtra("filepath", fileNameCamera);
			 intent.putExtra("isCamera", false);
	
			 startActivityForResult(intent,requestCode
						+5050);
	
		}
		
		
		// Forwarded for every result so the Facebook SDK session can process results of its own
		// screens.
		Session session = Session.getActiveSession();
	    if (session != null) 
	    {	
	        session.onActivityResult(this, requestCode, resultCode, data);
	    }

		
	}

	/**
	 * Puts a file at position in productFiles, replacing any file already there, shows a thumbnail
	 * decoded for 100 by 100 in the given view, and records the slot as a local F entry.
	 */
	private void setImage(ImageView imageView,Uri data,int position)
	{
		if(position<productFiles.size())
		{
			productFiles.remove(position);
		}		
		productFiles.add(position, new File(getPath(data)));
		
		com.aviary.android.feather.library.utils.ImageLoader.ImageSizes sizes = new com.aviary.android.feather.library.utils.ImageLoader.ImageSizes();
		
		Bitmap bitmap = DecodeUtils.decode(SellActivity.this, data, 100, 100, sizes);
		imageView.setImageBitmap(bitmap);
		imageobjects.set(position, new ImageObject(position, "F", null, bitmap));
		
	}
	
	/**
	 * Adds a finished photo: queues its file and shows a thumbnail. The slot drawn is index, not
	 * position: for a new listing index is the number of files queued before this one, so the
	 * second photo always lands in slot 2 whichever slot was tapped; in edit mode it is the
	 * positive image_count before the increment, and position only selects the imageobjects entry.
	 */
	private void setImage(Uri data,int position)
	{
		int index = productFiles.size();
		
		if(editProduct)
		{
			if(image_count > 0)
			{
				index = image_count;
			}
			image_count++;
		}

		// Files are appended while the list holds at most four; on newer API levels the path comes
		// from Helper.getPath_fromlolipop.
		if(productFiles.isEmpty() || productFiles.size()<=4) 
		{
			if(Build.VERSION.SDK_INT > 19)
			{
				productFiles.add(new File(Helper.getPath_fromlolipop(context,data)));
			}
			else
			{
				productFiles.add(new File(getPath(data)));
			}		
		}

		Bitmap bitmap = null;
		com.aviary.android.feather.library.utils.ImageLoader.ImageSizes sizes = new com.aviary.android.feather.library.utils.ImageLoader.ImageSizes();
		bitmap = DecodeUtils.decode(SellActivity.this, data, 100, 100, sizes);
		
		if(editProduct)
		{
			imageobjects.set(position, new ImageObject(position, "F", null, bitmap));
		}
		
		switch (index) 
		{
			case 0:
	
				ivSellImage1.setImageBitmap(bitmap);
				ivSellImage1.setTag("1");
	
				break;
	
			case 1:
	
				ivSellImage2.setImageBitmap(bitmap);
				ivSellImage2.setTag("1");
				break;
	
			case 2:
	
				ivSellImage3.setImageBitmap(bitmap);
				ivSellImage3.setTag("1");
				break;
	
			case 3:
	
				ivSellImage4.setImageBitmap(bitmap);
				ivSellImage4.setTag("1");
				break;
	
		}
	}
	
	/**
	 * Shows a bitmap in slot 0 to 3 and tags that slot as filled; other positions are ignored.
	 */
	private void setImageBitmapJalbeTra(Bitmap bmCameraImage, int position) 
	{
		switch (position) 
		{

			case 0:

				ivSellImage1.setImageBitmap(bmCameraImage);
				ivSellImage1.setTag("1");
	
				break;
	
			case 1:
	
				ivSellImage2.setImageBitmap(bmCameraImage);
				ivSellImage2.setTag("1");
				break;
	
			case 2:
	
				ivSellImage3.setImageBitmap(bmCameraImage);
				ivSellImage3.setTag("1");
				break;
	
			case 3:
	
				ivSellImage4.setImageBitmap(bmCameraImage);
				ivSellImage4.setTag("1");
				break;
		}
	}
	
	/**
	 * Swaps the queued file at position for the new photo when that index exists, then redraws the
	 * slot with a fresh thumbnail; imageobjects is left unchanged.
	 */
	private void replaceImage(Uri data,int position)
	{
		if(position<productFiles.size())
		{
			productFiles.set(position, new File(Helper.getPath(context, data)));
			
		}
		com.aviary.android.feather.library.utils.ImageLoader.ImageSizes sizes = new com.aviary.android.feather.library.utils.ImageLoader.ImageSizes();
		Bitmap bitmap = DecodeUtils.decode(SellActivity.this, data, 100, 100, sizes);
	
		switch (position)
		{
		case 0:

			ivSellImage1.setImageBitmap(bitmap);
			ivSellImage1.setTag("1");
			break;

		case 1:

			ivSellImage2.setImageBitmap(bitmap);
			ivSellImage2.setTag("1");
			break;

		case 2:

			ivSellImage3.setImageBitmap(bitmap);
			ivSellImage3.setTag("1");
			break;

		case 3:

			ivSellImage4.setImageBitmap(bitmap);
			ivSellImage4.setTag("1");
			
			break;

		}

	}
	
	/**
	 * Offers actions for a filled slot. In edit mode a server photo (image_set holds position + 1)
	 * can only be deleted, through deleteImageWs, while a local photo can also be replaced; for a
	 * new listing every photo can be deleted or replaced. Deleting the cover is refused while
	 * other photos remain.
	 */
	private void showImageReplaceOption(final int position)
	{
		AlertDialog.Builder build;

		// Reads the sellproduct extra directly, the same flag that set editProduct.
		if(getIntent().getBooleanExtra("sellproduct",false))
		{
			if(image_set.containsKey(position+1))
			{
				build = new AlertDialog.Builder(SellActivity.this);
				
				build.setTitle("dorvevik").setMessage("select one option").setPositiveButton("delete image", new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						
						if(position==0)
						{
							// For a server cover, the other slots' tags decide whether removal is
							// refused.
							if(ivSellImage2.getTag()!=null && ivSellImage3.getTag()!=null || ivSellImage4.getTag()!=null)
							{
								Helper.showToast("delete other images before removing cover image", context);
							}else
							{
								if(image_set.containsKey(position+1))
								{
									deleteImageWs(position);
									
								}else
								{
									deleteImage(position);

								}
							}
							
						}else
						{
							if(image_set.containsKey(position+1))
							{
								deleteImageWs(position);

							}else
							{
								deleteImage(position);
							}

						}
					}
				}).setNeutralButton("cancel", new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					
						dialog.dismiss();
					}
				});

				AlertDialog dialog = build.create();
				dialog.show();

			}else
			{
				build = new AlertDialog.Builder(SellActivity.this);
				
				build.setTitle("dorvevik").setMessage("select one option").setPositiveButton("delete image", new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						
						if(position==0)
						{
							// For a local cover, remaining photos are detected through image_set
							// keys 2 to 4, that is server photos in the other slots.
							if(image_set.containsKey(2) || image_set.containsKey(3) || image_set.containsKey(4))
							{
								Helper.showToast("delete other images before removing cover image", context);
							}
							else
							{
								
								if(image_set.containsKey(position+1))
								{
									deleteImageWs(position);

								}else
								{
									deleteImage(position);
								}
							}
							
						}else
						{
							if(image_set.containsKey(position+1))
							{
								deleteImageWs(position);

							}else
							{
								deleteImage(position);
							}

						}
					}
				})
				.setNegativeButton("replace", new DialogInterface.OnClickListener()
				{	
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
							dialog.dismiss();
							replaceImage(position);
					}
				}).setNeutralButton("cancel", new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					
						dialog.dismiss();
					}
				});

				AlertDialog dialog = build.create();
				dialog.show();


			}
		}
		else
		{
			build = new AlertDialog.Builder(SellActivity.this);
			
			build.setTitle("dorvevik").setMessage("select one option").setPositiveButton("delete image", new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
						dialog.dismiss();
						
						deleteImage(position);
				}
			})
			.setNegativeButton("replace", new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
						dialog.dismiss();
						replaceImage(position);
				}
			}).setNeutralButton("cancel", new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				
					dialog.dismiss();
				}
			});

			AlertDialog dialog = build.create();
			dialog.show();
		}
		

		
		
	}
	 
	/**
	 * Removes a photo from the form without contacting the server. In edit mode only F slots own a
	 * file, located by getFileIndex, and all slots are redrawn from imageobjects by
	 * setImagePostDelete; for a new listing the file at position is dropped and the following
	 * thumbnails shift left in the views.
	 */
	private void deleteImage(int position) 
	{
		
		if(editProduct)
		{
			if(imageobjects.get(position).getType().equals("F"))
			{
				int fileIndex = getFileIndex(position);
				if(fileIndex<productFiles.size())
				{
					productFiles.remove(fileIndex);
				}
			}
		}
		else if(position<productFiles.size())
		{
			productFiles.remove(position);
		}
		// size is the file count after removal; the shift loop uses it to decide which slots stay
		// tagged as filled.
		int size = productFiles.size();
		
		if(editProduct)
		{
			image_count--;
		}
		
		
		if(editProduct)
		{
			setImagePostDelete(position);
			
		}else
		{
			switch (position) 
			{
				case 0:
					
					ivSellImage1.setImageBitmap(null);
					ivSellImage1.setImageResource(R.drawable.sample_camera2);
					ivSellImage1.setTag(null);
					break;
			
				case 1:
			
					ivSellImage2.setImageBitmap(null);
					ivSellImage2.setImageResource(R.drawable.sample_camera2);
					ivSellImage2.setTag(null);
					break;
			
				case 2:
			
					ivSellImage3.setImageBitmap(null);
					ivSellImage3.setImageResource(R.drawable.sample_camera2);
					ivSellImage3.setTag(null);
					break;
			
				case 3:
			
					ivSellImage4.setImageBitmap(null);
					ivSellImage4.setImageResource(R.drawable.sample_camera2);
					ivSellImage4.setTag(null);
					break;
			}

			// shift the following images one slot to the left
			for (int i = position; i <= size; i++) 
			{
				// Worked example: three photos, delete slot 1. size is 2; i = 1 copies slot 3's
				// bitmap into slot 2 and keeps it tagged, i = 2 copies slot 4's image into slot 3
				// and untags it. Case 3 runs only when size is at least 3 and resets slot 4.
				switch (i) 
				{
					case 0:
						
						ivSellImage1.setImageBitmap(((BitmapDrawable)ivSellImage2.getDrawable()).getBitmap());
					
						if(size >= 1)
						{
							ivSellImage1.setTag("1");
						}
						else
						{
							ivSellImage1.setTag(null);
						}
			
						break;
			
					case 1:
						
						ivSellImage2.setImageBitmap(((BitmapDrawable)ivSellImage3.getDrawable()).getBitmap());
					
						if(size >= 2)
						{
							ivSellImage2.setTag("1");
						}
						else
						{
							ivSellImage2.setTag(null);
						}
			
						break;
			
					case 2:
					
						ivSellImage3.setImageBitmap(((BitmapDrawable)ivSellImage4.getDrawable()).getBitmap());
	
						ivSellImage3.setTag("1");
					
						if(size >= 3)
						{
							ivSellImage3.setTag("1");
						}
						else
						{
							ivSellImage3.setTag(null);
						}
			
						break;
			
					case 3:
									
						ivSellImage4.setImageBitmap(null);
						ivSellImage4.setImageResource(R.drawable.sample_camera2);
						ivSellImage4.setTag(null);
						break;
				}
			}
		}
				
		
	}
	
	/**
	 * Maps a slot to its index in productFiles by counting the F slots before it, since in edit
	 * mode productFiles holds only local photos in slot order. Types S, F, S, F with position 3
	 * give index 1.
	 */
	private int getFileIndex(int position)
	{
		int index = 0;
		for(int i = 0;i<position;i++)
		{
			if(imageobjects.get(i).getType().equals("F"))
			{
				index++;
			}
		}
		return index;
	}
	
	/**
	 * Marks the slot empty, closes the gap by moving later entries left, and redraws all four
	 * views from imageobjects: S by URL, F from its bitmap, N as an untagged placeholder. Types S,
	 * F, F, N with slot 1 deleted become S, F, N, N.
	 */
	public void setImagePostDelete(int position)
	{
		ivSellImage1.setImageResource(R.drawable.sample_camera2);
		ivSellImage2.setImageResource(R.drawable.sample_camera2);
		ivSellImage3.setImageResource(R.drawable.sample_camera2);
		ivSellImage4.setImageResource(R.drawable.sample_camera2);
		
		imageobjects.set(position, new ImageObject(position, "N", null, null));


		for(int i = 0 ;i<imageobjects.size();i++)
		{
			
			if(i<3)
			{
				if(imageobjects.get(i).getType().equals("N"))
				{
					// Each later entry is rebuilt with its new index as position, keeping type,
					// path and bitmap.
					for(int j=i;j<imageobjects.size()-1;j++)
					{
						imageobjects.set(j, new ImageObject(j, imageobjects.get(j+1).getType() , imageobjects.get(j+1).getPath(),imageobjects.get(j+1).getImgbitmap()));
						
					}
				}
			}
		}
		
		// After the shift the last slot is always emptied.
		imageobjects.set(imageobjects.size()-1, new ImageObject(imageobjects.size()-1, "N", null, null));
		
		for(int i = 0;i<4;i++)
		{
			ImageObject obj = imageobjects.get(i);
			
			switch (i)
			{
				case 0:
					
					if(obj.getType().equals("S"))
					{
						imgloader.displayImage(obj.getPath(), ivSellImage1, options);
					}
					
					else if(obj.getType().equals("F"))
					{
						ivSellImage1.setImageBitmap(obj.getImgbitmap());
					}
					else
					{
						ivSellImage1.setImageBitmap(null);
						ivSellImage1.setImageResource(R.drawable.sample_camera2);
						ivSellImage1.setTag(null);
					}
					
					break;
					
				case 1:
					if(obj.getType().equals("S"))
					{
						imgloader.displayImage(obj.getPath(), ivSellImage2, options);
					}
					
					else if(obj.getType().equals("F"))
					{
						ivSellImage2.setImageBitmap(obj.getImgbitmap());
					}
					else
					{
						ivSellImage2.setImageBitmap(null);
						ivSellImage2.setImageResource(R.drawable.sample_camera2);
						ivSellImage2.setTag(null);
					}
					
					break;
					
				case 2:
					
					if(obj.getType().equals("S"))
					{
						imgloader.displayImage(obj.getPath(), ivSellImage3, options);
					}
					
					else if(obj.getType().equals("F"))
					{
						ivSellImage3.setImageBitmap(obj.getImgbitmap());
					}
					else
					{
						ivSellImage3.setImageBitmap(null);
						ivSellImage3.setImageResource(R.drawable.sample_camera2);
						ivSellImage3.setTag(null);
					}
					
					break;
					
				case 3:
					
					if(obj.getType().equals("S"))
					{
						imgloader.displayImage(obj.getPath(), ivSellImage4, options);
					}
					
					else if(obj.getType().equals("F"))
					{
						ivSellImage4.setImageBitmap(obj.getImgbitmap());
					}
					else
					{
						ivSellImage4.setImageBitmap(null);
						ivSellImage4.setImageResource(R.drawable.sample_camera2);
						ivSellImage4.setTag(null);
					}
					
					
					break;
				
				
			}
		}
	}

	/**
	 * Opens the camera for a replacement with code 111 + slot number, 112 for slot 0 up to 115 for
	 * slot 3, which onActivityResult maps back by subtracting 111 or 112.
	 */
	private void replaceImage(int position)
	{
		switch (position)
		{

			case 0:
					
					Intent intent1 = new Intent(SellActivity.this,CustomCameraActivity.class);
					startActivityForResult(intent1, 112);

				break;
			case 1:

					Intent intent = new Intent(SellActivity.this,CustomCameraActivity.class);
					startActivityForResult(intent, 113);
				
				break;
	
			case 2:
						
					Intent intent2 = new Intent(SellActivity.this,CustomCameraActivity.class);
					startActivityForResult(intent2, 114);
					
				break;

			case 3:
		
					Intent intent3 = new Intent(SellActivity.this,CustomCameraActivity.class);
					startActivityForResult(intent3, 115);
				
				break;

		}
	}
	
	/**
	 * Looks up the file path for a content URI from the MediaStore DATA column of the first row;
	 * returns null when the query yields no cursor.
	 */
	public String getPath(Uri uri) 
	{
	    String[] projection = { MediaStore.Images.Media.DATA };

	    String path = null;
	    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	    if (cursor != null) 
	    {
	      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	      cursor.moveToFirst();
	      path = cursor.getString(column_index);
	      cursor.close();
	    }

	    return path;
	  }
	  
	/**
	 * file URI for a new timestamped JPEG under the public Pictures folder.
	 */
	public Uri getOutputMediaFileUri() 
	{
	      return Uri.fromFile(getOutputMediaFile());
	}
	/**
	 * Creates the DorveVik folder when missing and names the file IMG_ followed by the
	 * yyyyMMdd_HHmmss time and .jpg; returns null when the folder cannot be created.
	 */
	private static File getOutputMediaFile() 
	{
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DorveVik");
		File mediaFile = null;
		if (folder.exists() || folder.mkdirs()) 
		{
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(new Date());
		    mediaFile = new File(folder.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		}
		else
		{
			Helper.Log("DorveVik", "Oops! Failed create "
	                + "DorveVik directory");
		}
		return mediaFile;
	}
	
	/**
	 * Same lookup as getPath, but it reads the DATA column by index and expects the query to
	 * return a cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) 
	{
		Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		return cursor.getString(idx);
	}
	
	/**
	 * Compresses to JPEG at quality 70 into an in-memory byte array.
	 */
	public byte[] getBytesFromBitmap(Bitmap bitmap) 
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		return stream.toByteArray();
	}

	/**
	 * Back first closes the tutorial if it is showing. In edit mode it finishes with RESULT_OK
	 * only while some server photo remains in image_set, and otherwise asks for a cover image
	 * instead of leaving; a new listing leaves normally.
	 */
	@Override
	public void onBackPressed() 
	{
		// SizeAdapter1.data is static, so it is cleared before leaving.
		SizeAdapter1.data = null;
		
		if(rlTut.getVisibility() == View.VISIBLE)
		{
			rlTut.setVisibility(View.GONE);
			
			TutorialDetails.setSellTutShown(SellActivity.this, true);

		}
		else
		{
			if(editProduct)
			{
				if(image_set.size()>0)
				{
				Intent intent = new Intent();
				intent.putExtra("fromProfile", true);
				intent.putExtra("productEdited", productEdited);
				setResult(RESULT_OK);
				finish();
				}
				else if(image_set.size()==0)
				{
						CustomDialogManager.showOkDialog(
						context,
						"upload image",
						"please add cover image for the product",
						new DialogListener() 
						{
							
							@Override
							public void onButtonClicked(int type) {
								
							}
						});
				}
			}
			else
			{
				super.onBackPressed();
			}
		}
	}
	

	/**
	 * Callback from SizeAdapter1 rows. Size and quantity edits write into tempSizes in edit mode
	 * or alSizes otherwise; any other type asks whether to delete the row. In edit mode a row with
	 * a server id is deleted through deleteSize, which removes it from tempSizes only after the
	 * server confirms, while rows without an id are removed at once.
	 */
	@Override
	public void onDataChange(int position, String type, String value) 
	{
		Helper.Log("DataChanged", "Success");
		if(type.equals("size"))
         {
			Helper.hidekeybord(etQuantity);
			(editProduct ? tempSizes : alSizes).get(position).setSize(value);
			adapter.notifyDataSetChanged();
		}
		else if(type.equals("quantity"))
		{
			Helper.hidekeybord(etQuantity);
			(editProduct ? tempSizes : alSizes).get(position).setQuantity(value);
			adapter.notifyDataSetChanged();
		}
		else
		{
			CustomDialogManager.showOkCancelDialog(context,"delete size", "are you sure you want to delete this size?", new DialogListener() 
			{
				
				@Override
				public void onButtonClicked(int type) 
				{
					if(type==DialogInterface.BUTTON_POSITIVE)
					{
						if(editProduct)
						{
							if(!TextUtils.isEmpty(tempSizes.get(position).getId()))
							{
								deleteSize(Integer.parseInt(tempSizes.get(position).getId()),position);
							}
							else
							{
								tempSizes.remove(position);
							}
							adapter.notifyDataSetChanged();
							
							Helper.setListViewHeightBasedOnChildren(lvSize);

						}
						else
						{
							
							alSizes.remove(position);
							
						}
						
						
						adapter.notifyDataSetChanged();
						
						Helper.setListViewHeightBasedOnChildren(lvSize);
					}
					
				}
			});
		}
	}

	@Override
	public void onSizeChange(int size)
	{
	}

	/**
	 * Uploads every queued file for the listing id in params[0], one request per file, then shares
	 * and finishes. The first gal_image returned becomes the result handed to onPostExecute and
	 * the share image; any failed or unparsable upload sets uploadFailed, which changes the final
	 * message.
	 */
	class UploadImageTask extends AsyncTask<String, Integer, String>
	{
		ProgressDialog dialog;
		boolean uploadFailed = false;
		
		@Override
		protected String doInBackground(String... params) 
		{
			String gal_image = "";
			for (int i = 0; i < productFiles.size(); i++) 
			{
				// Only the first queued file is the cover for a new listing. In edit mode the flag
				// is forced to 0 while the server cover still exists, so a new first file becomes
				// the cover only after deleteImageWs removed the old one.
				int isCover = (i == 0 ? 1 : 0);
				
				// Published 1-based, so the dialog reads uploading 1 of n for the first file.
				publishProgress(i+1);

				String s ;
				
				if(editProduct)
				{
					if(isCoverPresent)
					{
						isCover = 0;
					}
					s  = HelperHttp.uploadFile(productFiles.get(i),"http://shop.example/webservices/send_image.php", params[0],""+(isCover));

				}
				else
				{
					s  = HelperHttp.uploadFile(productFiles.get(i),"http://shop.example/webservices/send_image.php", params[0],""+(isCover));

				}
				
				
				try 
				{
					JSONObject job = new JSONObject(s);
					if(job.optInt("status") == 1)
					{
						Helper.Log("Upload success", i+" done");
						
						if(gal_image.equals(""))
						{
							gal_image = job.optString("gal_image");
						}
					}
					else
					{
						uploadFailed = true;
					}
					
				} 
				catch (Exception e)
				{
					e.printStackTrace();
					uploadFailed = true;
				}
			}

			return gal_image;
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			dialog = DialogManager.getProgressDialog(SellActivity.this);
			// The message is updated from onProgressUpdate as each file starts.
			dialog.setMessage("uploading 1 of "+productFiles.size()+" image(s)");
		}
		
		@Override
		protected void onPostExecute(final String result)
		{
			super.onPostExecute(result);
			
			lvSize.setVisibility(View.GONE);
			
			SizeAdapter1.data = null;

			dialog.dismiss();

			// Sharing runs in sequence: Facebook first if checked, then postToTwitter from its
			// completion callback, which ends in showPostAdCompleted.
			if(chkFacebook.isChecked())
			{
				SocialObject socialObject = new SocialObject();
				socialObject.setTitle("I'm selling a \""+Utils.getData(etTitle)+"\" on dorvevik.Make an offer here ");
				socialObject.setDescription(Utils.getData(etDescription));
				if(editProduct)
				{
					// Edit mode shares the server URL when the first slot still holds a server
					// photo, otherwise the first uploaded gal_image; editProductPath keeps that
					// choice for the Twitter post.
					if(imageobjects.get(0).getType().equals("S"))
					{
						editProductPath=imageobjects.get(0).getPath();
						
						socialObject.setImageUrl(editProductPath);
						
					}
					else
					{
						editProductPath = result;
						socialObject.setImageUrl(result);

					}

				}
				else
				{
					socialObject.setImageUrl(result);

				}
				
				
				socialObject.setLink("http://shop.example/");
				
				dialog.dismiss();

				SocialNetworkingManager sociNetworkingManager = new SocialNetworkingManager(SellActivity.this, SocialNetworkingManager.SocialNetworkType.FACEBOOK);
				sociNetworkingManager.doSocialNetworking(socialObject, new SocialNetworkingManager.PostMessageStatusListener() 
				{
					
					@Override
					public void onMessagePostComplete() 
					{
						postToTwitter(result);
						
					}
				});
				
			}
			else
			{
				postToTwitter(result);
			}
		}
		
		/**
		 * Posts to Twitter when that box is checked and then shows the completion dialog through
		 * runOnUiThread; without Twitter the dialog is shown directly. A new listing uses the
		 * local path of the first queued file as the image.
		 */
		private void postToTwitter(String url)
		{
			if(chkTwitter.isChecked())
			{
					SocialObject socialObject = new SocialObject();
					socialObject.setTitle("I'm selling a \""+Utils.getData(etTitle)+"\" on dorvevik.Make an offer here ");
					socialObject.setDescription(Utils.getData(etDescription));
					if(editProduct)
					{
						socialObject.setImageUrl(editProductPath);

					}
					else
					{
						socialObject.setImageUrl(productFiles.get(0).getPath());

					}
					
					socialObject.setLink("http://shop.example/");
					
					dialog.dismiss();

					SocialNetworkingManager sociNetworkingManager = new SocialNetworkingManager(SellActivity.this, SocialNetworkingManager.SocialNetworkType.TWITTER);
					sociNetworkingManager.doSocialNetworking(socialObject, new SocialNetworkingManager.PostMessageStatusListener()
					{
						
						@Override
						public void onMessagePostComplete()
						{

							SellActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run()
								{
									showPostAdCompleted();

									
								}
							});
							
							
							
						}
					});

			}
			else
			{
				showPostAdCompleted();
			}
		}

		/**
		 * Tells the member whether every image went up; acknowledging resets the fields, photos,
		 * share boxes and size fields to their defaults, sets productEdited and finishes with
		 * RESULT_OK.
		 */
		private void showPostAdCompleted()
		{
			CustomDialogManager.showOkDialog(SellActivity.this, SellActivity.this.getText(R.string.app_name),uploadFailed ? "product has been added but some images could not be uploaded" : "product has been added successfully", new DialogListener() 
			{
				
				@Override
				public void onButtonClicked(int type)
				{
					productFiles.clear();
					
					etTitle.getText().clear();
					etTitle.requestFocus();

					etDescription.getText().clear();
					etPrice.getText().clear();
					
					chkListHigher.setChecked(false);
					chkFacebook.setChecked(true);
					chkTwitter.setChecked(true);
					
					tvCategory.setText(R.string.selectcategory);
					tvSubCategory.setText(R.string.selectsubcategory);
					
					((RadioButton)findViewById(R.id.rbtnNew)).setChecked(true);
					
					ivSellImage1.setImageResource(R.drawable.sample_camera2);
					ivSellImage2.setImageResource(R.drawable.sample_camera2);
					ivSellImage3.setImageResource(R.drawable.sample_camera2);
					ivSellImage4.setImageResource(R.drawable.sample_camera2);
					
					ivSellImage1.setTag(null);
					ivSellImage2.setTag(null);
					ivSellImage3.setTag(null);
					ivSellImage4.setTag(null);
					
					scrollView.post(new Runnable() 
					{ 
					    public void run() 
					    { 
					    	scrollView.scrollTo(0, 0); 
					    } 
					});
					
					etSize.setText("");
					etQuantity.setText("");
					
										
					productEdited = true;
					
					Intent intent = new Intent();
					intent.putExtra("fromProfile", true);
					intent.putExtra("productEdited", productEdited);
					setResult(RESULT_OK);
					finish();
					
				}
			});
		}
		
		/**
		 * Runs on the UI thread with the 1-based file number published in doInBackground.
		 */
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			
			dialog.setMessage("uploading "+values[0]+" of "+productFiles.size() +" image(s)");
		}

	}
	
	/**
	 * Link span for the listed note: a tap on tvNoteListed opens the terms screen. The constructor
	 * argument is ignored, and the link is drawn in the menu colour without underline.
	 */
	class MyClickableSpan extends ClickableSpan	
	 {
	     public MyClickableSpan(String tvNoteListed) {
	             
	     }

	     @Override
	     public void onClick(View tv) {

	    	 	 // The view passed to a ClickableSpan is the TextView holding it, so this id check
	    	 	 // matches tvNoteListed.
	    	 	 switch (tv.getId()) {
	    	 	 
				case R.id.tvNoteListed:
						Intent tncintent = new Intent(SellActivity.this, TermsCondActivity.class);
						tncintent.putExtra("Title","terms and conditions");
						tncintent.putExtra("URL", "http://shop.example/webservices//terms-conditions-m");
						tncintent.putExtra("fromsell", true);

						startActivity(tncintent);	
	    	         
					break;
					
				
				default:
					break;
				}
	     }      

	     @Override
	      public void updateDrawState(TextPaint ds) {
	            ds.setColor(getResources().getColor(R.color.top_menu_color));
	            ds.setUnderlineText(false);
	      }
	 }

	/**
	 * Unchecks list-it-higher unless a featured choice was made and refreshes the cart count. It
	 * keeps the bank-details prompt in step with the user: a logged-in member (id not -1) without
	 * bank details sees it on a new listing when the intent carries extras, and it is dismissed
	 * once details exist or no member is logged in.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(!listHigherChosen)
		{
			chkListHigher.setChecked(false);
		}
		
		setCartCount();
		
		if(DataManager.getInstance().getUser()!=null)
		{
			if(DataManager.getInstance().getUser().getId()!=-1)
			{
				if(!DataManager.getInstance().getUser().isBank_details_present())
				{
					if(getIntent().getExtras()!=null)
					{
						boolean isSellActivity = getIntent().getBooleanExtra("sellproduct",false);
						if(!isSellActivity)
						{
							showBankDetailsDialog(DataManager.getInstance().getUser());	
						}
					}

				}
				else
				{
					if(dialog_bankdetails!=null && dialog_bankdetails.isShowing())
					{
						dialog_bankdetails.dismiss();
					}
				}
			}
			else
			{
				if(dialog_bankdetails!=null && dialog_bankdetails.isShowing())
				{
					dialog_bankdetails.dismiss();
				}
			}
		}
		
	}
	
    /**
     * Shows the cart icon with the user's cart count and makes the icon, the count and the right
     * menu area open CartDetailActivity; getUser must be non-null here.
     */
    private void setCartCount()
	{
		rlRightMenu.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{
				Intent cartintent = new Intent(SellActivity.this, CartDetailActivity.class);
				startActivity(cartintent);
				
			}
		});

		ivRightIcon.setVisibility(View.VISIBLE);
		ivRightIcon.setImageResource(R.drawable.cart_icon);
		tvCount.setVisibility(View.VISIBLE);
		tvCount.setText("" + DataManager.getInstance().getUser().getCartCount());
		
		ivRightIcon.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				Intent cartintent = new Intent(SellActivity.this, CartDetailActivity.class);
				startActivity(cartintent);
				
			}
		});
		
		tvCount.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				Intent cartintent = new Intent(SellActivity.this, CartDetailActivity.class);
				startActivity(cartintent);
				
			}
		});

		
	}
	
	/**
	 * Keeps the path in Image_path_array and computes a power-of-two inSampleSize that keeps both
	 * sides at least 200 pixels: a 1600 by 1200 image steps through 1, 2 and 4, and stops at 4
	 * because 1600/4/2 = 200 passes but 1200/4/2 = 150 fails.
	 */
	private void setImage(String selected_img) 
	{
		Image_path_array = new String[1];
		
		String tempPath = selected_img;
		Image_path_array[0] = tempPath;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(tempPath, options);
		
		final int REQUIRED_SIZE = 200;

		int scale = 1;
		while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE)
			scale *= 2;

		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;
		BitmapFactory.decodeFile(tempPath, options);

	}
	
	/**
	 * Shows a prompt for bank details that cannot be cancelled. Its click-here span finishes this
	 * activity and opens BankingDetails, its terms span opens the terms screen, and the back key
	 * closes both the dialog and the activity, so selling cannot continue without bank details.
	 */
	private void showBankDetailsDialog(User user)
	{
		dialog_bankdetails = new Dialog(SellActivity.this);
		
		dialog_bankdetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_bankdetails.setContentView(R.layout.dialog_ecommerce);
		dialog_bankdetails.setCancelable(false);
		
		final User userobj = user;

		TextView tvClickHere = (TextView) dialog_bankdetails.findViewById(R.id.tvClickHere);
		
		TextView tvTerms= (TextView) dialog_bankdetails.findViewById(R.id.tvTerms);

		
		SpannableString click_text = new SpannableString(getResources().getString(R.string.click_here));
	   
		 
		 ClickableSpan clickableSpan = new ClickableSpan() 
		    {
			       	 @Override
			       	 public void onClick(View view) 
			       	 {  
			       		
			       		 dialog_bankdetails.dismiss();
				       	 
				       	 view.invalidate();
				       	 
				       	 Intent banking_intent = new Intent(SellActivity.this,BankingDetails.class);
						 banking_intent.putExtra("data", userobj);
						 banking_intent.putExtra("fromSell", true);
						 SellActivity.this.finish();

						 
						 startActivityForResult(banking_intent, bank_intent);
	
					
			       	 }
		    };
	    	// Characters 7 to 17 of click_here form the link, so that string must be at least 17
	    	// characters long.
	    	click_text.setSpan(clickableSpan, 7,17, 0);
	    	click_text.setSpan(new ForegroundColorSpan(Color.parseColor("#EC7476")), 7, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	tvClickHere.setMovementMethod(LinkMovementMethod.getInstance());
	    	tvClickHere.setText(click_text, TextView.BufferType.SPANNABLE);
	    	


	    	SpannableString terms_text = new SpannableString(getResources().getString(R.string.terms));
	    	ClickableSpan clickableSpan1 = new ClickableSpan() 
		    {
			       	 @Override
			       	 public void onClick(View view) 
			       	 {  
					 
			       		 	dialog_bankdetails.dismiss();
				       	 
			       		 	Intent tncintent = new Intent(SellActivity.this, TermsCondActivity.class);
							tncintent.putExtra("Title","terms & conditions");

							tncintent.putExtra("URL", "http://shop.example/webservices//terms-conditions-m");
							startActivity(tncintent);
			       		 				
			       		 	view.invalidate();
					
			       	 }
		    };

		    // Characters 4 to 21 of terms form the link, so that string must be at least 21
		    // characters long.
		    terms_text.setSpan(clickableSpan1, 4,21, 0);
		    terms_text.setSpan(new ForegroundColorSpan(Color.parseColor("#EC7476")), 4, 21, 0);
		    tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
		    tvTerms.setText(terms_text, TextView.BufferType.SPANNABLE);
	    	
			
	    	if(!dialog_bankdetails.isShowing())
	    	{
				dialog_bankdetails.show();
			}
	    	
	    	dialog_bankdetails.setOnKeyListener(new DialogInterface.OnKeyListener() 
	    	{
			    @Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			    {
			        if (keyCode == KeyEvent.KEYCODE_BACK) 
			        {
			            dialog.dismiss();

			            SellActivity.this.finish();
			            return true; // pretend we've processed it
			        } 
			        else 
			        	return false; // pass on to be processed as normal
			    }
			});

	}
	
	/**
	 * Asks the server whether the member has bank details. Status 1 records that on the cached
	 * user, opens the camera for the first photo, shows the size and submit buttons, loads
	 * countries and prefills the member's address for a new listing; any other status records
	 * false and shows the bank-details prompt unless it is already showing.
	 */
	public void checkBankDetails()
	{
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("bank_details_present.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId"  ,  ""+DataManager.getInstance().getUser().getId()));
		webServiceData.setParams(params);
		
		WebServiceManager webServiceManager = new WebServiceManager(SellActivity.this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			
			@Override
			public void onSuccess(String result) 
			{
				try
				{
					JSONObject jObject = new JSONObject(result);
					
					if(jObject!=null)
					{
						if(jObject.optInt("status",0)==1)
						{
							DataManager.getInstance().getUser().setBank_details_present((true));
							
							Intent intent = new Intent(SellActivity.this,CustomCameraActivity.class);
							// Request code 1 equals IMAGE_ONE, so this photo enters the first-slot
							// chain in onActivityResult.
							startActivityForResult(intent, 1);
							
							btnAddSize.setVisibility(View.VISIBLE);
							btnSubmit.setVisibility(View.VISIBLE);
							
							getCountryAndState(null,null);
							if(!getIntent().getBooleanExtra("sellproduct",false))
							{
								if(DataManager.getInstance().getUser().isBank_details_present())
								{
									getAddressDetails();
								}
							}

						}
						else
						{
							DataManager.getInstance().getUser().setBank_details_present((false));

							if (dialog_bankdetails != null) 
							{
								if (!dialog_bankdetails.isShowing()) 
								{
									showBankDetailsDialog(DataManager.getInstance().getUser());
								}
							}
							else
							{
								showBankDetailsDialog(DataManager.getInstance().getUser());
							}
						}
						
						
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() 
			{
				Helper.showToast("error while connecting, please try later..",SellActivity.this);
			}
		});

		if (HelperHttp.isNetworkAvailable(SellActivity.this))
		{
			webServiceManager.execute(webServiceData);
		}
		else
		{
			DialogManager.noInternetDialog(SellActivity.this);
		}
	}

	/**
	 * Fetches one location list into DataManager, chosen by the ids given: none loads countries, a
	 * country id loads its states, and country plus state ids load cities. The answer arrives
	 * asynchronously, so a picker opened earlier shows the list DataManager held before, or a
	 * toast when it held none.
	 */
	public void getCountryAndState(final String countryId,final String stateId)
	{
		
		// Cleared so showDialogList builds a new adapter; the selection handlers read their chosen
		// item before calling this method.
		arrayAdapter = null;
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("get_countries_and_state.php");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if(!TextUtils.isEmpty(countryId))
		{
			params.add(new BasicNameValuePair("txtCountry"  ,  countryId));
		}
		
		if(!TextUtils.isEmpty(stateId))
		{
			params.add(new BasicNameValuePair("txtState"  ,  stateId));
		}
		
		webServiceData.setParams(params);
		
		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
		
			@Override
			public void onSuccess(final String result) 
			{
						
				// The same ids that shaped the request decide whether the response is parsed as
				// countries, states or cities.
				if(TextUtils.isEmpty(countryId) && TextUtils.isEmpty(stateId))
				{
					DataManager.getInstance().setCountries(ParseManager.parseCountryList(result));
				}
				else if(!TextUtils.isEmpty(countryId) && TextUtils.isEmpty(stateId))
				{
					DataManager.getInstance().setStates(ParseManager.parseStateList(result));					
				}
				else if(!TextUtils.isEmpty(countryId) && !TextUtils.isEmpty(stateId))
				{
					DataManager.getInstance().setCities(ParseManager.parseCityList(result));		
				}

			}


			@Override
			public void onFailed() 
			{

				
			}
		});

		if (HelperHttp.isNetworkAvailable(context)) 
		{
			webServiceManager.execute(webServiceData);
		} 
		else 
		{
			DialogManager.noInternetDialog(context);
		}

	}
	
	/**
	 * Checks a typed city with the Google Geocoding API using the city, state and country text.
	 * When the first match's formatted address has exactly three comma-separated parts, the member
	 * is asked to accept the first part; accepting sets the city text and sets cityId to
	 * OTHER_CITY. A progress dialog covers the request.
	 */
	protected void getCityGeocode(final String strCity) 
	{
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>()
		{

			Dialog dialog;
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				dialog = CustomDialogManager.showProgressDialog(context);
			}
			@Override
			protected String doInBackground(Void... params) 
			{
				// The query joins the typed city with the state and country text shown in the
				// form, each URI-encoded and separated by +.
				String url = "https://maps.googleapis.com/maps/api/geocode/json?address="+Uri.encode(strCity)+"+"+Uri.encode(tvState.getText().toString())+"+"+Uri.encode(tvCountry.getText().toString());
				
				return HelperHttp.getJSONResponseFromURL(url, null);
			}
			
			@Override
			protected void onPostExecute(String result) 
			{
				super.onPostExecute(result);
				
				Gson gson = new Gson();
				LocationResult.RootObject rootObject = gson.fromJson(result, LocationResult.RootObject.class);
				
				List<LocationResult.Result> list = rootObject.getResults();
				
				if(list.size()  > 0)
				{
					// For a match formatted as "Town, Region, Country" the first part, lowercased,
					// is offered; addresses with more or fewer parts are rejected.
					final String[] arrAdd = list.get(0).getFormatted_address().split(",");
					
					if(arrAdd.length == 3)
					{
						CustomDialogManager.showOkCancelDialog(context, "city", "we found : "+arrAdd[0].toLowerCase(Locale.getDefault())+"\ndo you want to continue with this city?", new DialogListener() {
							
							@Override
							public void onButtonClicked(int type) 
							{
								if(type == Dialog.BUTTON_POSITIVE)
								{
									tvCity.setText(arrAdd[0].toLowerCase(Locale.getDefault()));
									cityId = OTHER_CITY;
								}
							}
						});
					
					}
					else
					{
						Helper.showToast("please enter valid city!", context);
					}
					
				}
				else
				{
					Helper.showToast("please enter valid city!", context);
				}
				
				if(dialog != null)
				{
					if(dialog.isShowing())
					{
						dialog.dismiss();
					}
				}

			}
		};
		
		asyncTask.execute();
		
		
	}
	/**
	 * Id of the synthetic other entry in the city picker and of a geocoded free-text city; it is
	 * also the -99 value checked for cityHigherId.
	 */
	static final int OTHER_CITY = -99;
	
	/**
	 * Shows a single-choice picker for countries (type 0), states (1) or cities (2) from the
	 * DataManager lists, preselecting the current id. Choosing a parent clears the child fields
	 * and fetches the child list; choosing other for a city prompts for a typed name, which
	 * getCityGeocode checks.
	 */
	public void showDialogList(final int type)
	{
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		
		if(type == 0)
		{
			builderSingle.setTitle("select country");
			
			if(DataManager.getInstance().getCountries()!=null)
			{
				arrayAdapter = new ArrayAdapter<NameList>(context,android.R.layout.select_dialog_singlechoice,DataManager.getInstance().getCountries());
			}
		}
		else if(type == 1)
		{
			builderSingle.setTitle("select state");
			
			if(DataManager.getInstance().getStates()!=null)
			{
				arrayAdapter = new ArrayAdapter<NameList>(context,android.R.layout.select_dialog_singlechoice,DataManager.getInstance().getStates());
			}
		}
		else if(type == 2)
		{
			builderSingle.setTitle("select city");
			
			if(DataManager.getInstance().getCities()!=null)
			{
				List<NameList> list = DataManager.getInstance().getCities();
				
				boolean bHasOther = false;
				
				// Adds the other entry only once, appending it to the city list object returned by
				// DataManager.
				for(int i =0;i<list.size();i++)
				{
					if(list.get(i).getId() == OTHER_CITY)
					{
						bHasOther = true;
					}
				}
				
				if(bHasOther != true)
				{
					list.add(new NameList(OTHER_CITY, "other"));
				}
				
				arrayAdapter = new ArrayAdapter<NameList>(context,android.R.layout.select_dialog_singlechoice,list);
			}
		}


		builderSingle.setNegativeButton("cancel",new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});

		// getPosition returns -1 when the current id is not in the list, and -1 leaves no item
		// checked.
		builderSingle.setSingleChoiceItems(arrayAdapter, getPosition(type),new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				
				dialog.dismiss();
			  
				if(type==0)
				{
					// Edit mode keeps the Edit ids in step because updateProductDetails sends
					// those instead of countryId, stateId and cityId.
					if(editProduct)
					{
						countryIdEdit = arrayAdapter.getItem(which).getId();
					}
					
					countryId = arrayAdapter.getItem(which).getId();
					
					tvCountry.setText(arrayAdapter.getItem(which).getName());
					
					getCountryAndState(""+countryId,null);
					
					tvState.setEnabled(true);
					tvState.setHint("select state");
					
					tvCity.setHint("select city");

					tvState.setText("");
					tvCity.setText("");

					// -1 marks the child selections as cleared, and the city list of the previous
					// country is emptied too.
					stateId=-1;
					cityId=-1;
					
					if(DataManager.getInstance().getCities()!=null)
					{
						DataManager.getInstance().getCities().clear();
					}
				}
				
				else if(type==1)
				{
					
					if(editProduct)
					{
						stateIdEdit = arrayAdapter.getItem(which).getId();
					}
					
					stateId = arrayAdapter.getItem(which).getId();

					tvState.setText(arrayAdapter.getItem(which).getName());

					getCountryAndState(""+countryId,""+stateId);
					
					tvCity.setEnabled(true);
					tvCity.setHint("select city");

					tvCity.setText("");

					cityId=-1;
				}
				
				else if(type==2)
				{
					
					if(editProduct)
					{
						cityIdEdit = arrayAdapter.getItem(which).getId();
					}
										
					cityId = arrayAdapter.getItem(which).getId();
					
					tvCity.setText(arrayAdapter.getItem(which).getName());
					
					// other is not a real city: the field is cleared and cityId reset until a
					// typed name is confirmed.
					if(cityId==OTHER_CITY)
					{
						tvCity.setEnabled(true);
						tvCity.setHint("select city");

						tvCity.setText("");

						cityId=-1;

						CustomDialogManager.showInputOkCancelDialog(context, "city","please enter valid city !", "ok", "cancel", new DialogInputListener() {
							
							@Override
							public void onButtonClicked(int type, String strMsg)
							{
								if(type == DialogInterface.BUTTON_POSITIVE)
								{
									getCityGeocode(strMsg);
								}
								
							}
						});

					}
				}
			}
		});

		
		// The adapter is null when the list for this type has not loaded yet.
		if(arrayAdapter!=null)
		{
			builderSingle.show();
		}
		else
		{
			if(type==0)
			{
				Helper.showToast("no country to select.", context);
			}
			else if(type==1)
			{
				Helper.showToast("no state to select.", context);
			}
			else if(type==2)
			{
				Helper.showToast("no city to select.", context);
			}
		}
					
	}

	/**
	 * Linear search for the index of the currently selected id in the matching DataManager list;
	 * -1 when the list is null or holds no match.
	 */
	public int getPosition(int type)
	{
		int position = -1;
		
		if(type == 0)
		{
			if(DataManager.getInstance().getCountries()!=null)
			{
				for (int i = 0; i < DataManager.getInstance().getCountries().size(); i++)
				{
					if(DataManager.getInstance().getCountries().get(i).getId() == countryId)
					{
						position = i;
						break;
					}
				}
			}

		}
		else if(type == 1)
		{
			if(DataManager.getInstance().getStates()!=null)
			{
				for (int i = 0; i < DataManager.getInstance().getStates().size(); i++)
				{
					if(DataManager.getInstance().getStates().get(i).getId() == stateId)
					{
						position = i;
						break;
					}
				}
			}

			
		}else if(type == 2)
		{
			if(DataManager.getInstance().getCities()!=null)
			{
				for (int i = 0; i < DataManager.getInstance().getCities().size(); i++)
				{
					if(DataManager.getInstance().getCities().get(i).getId() == cityId)
					{
						position = i;
						break;
					}
				}
			}
			
		}
		return position;
			
	}



	/**
	 * Loads the listing for editing together with the member id and hands the parsed ProductItem
	 * to setEditProductData2.
	 */
	private void getProductDetails(int productId)
	{
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("products_detail.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtProductId"  ,  ""+productId));
		params.add(new BasicNameValuePair("txtMemId"  ,  ""+DataManager.getInstance().getUser().getId()));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(SellActivity.this);
		webServiceManager.setWebResponseListener(new WebResponseListener() 
		{
			@Override
			public void onSuccess(String result) 
			{
				productItem = ParseManager.parseProductDetails(result);
	
				setEditProductData2();
			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..",SellActivity.this);
			}
		});

		if (HelperHttp.isNetworkAvailable(SellActivity.this)) 
		{
			webServiceManager.execute(webServiceData);
		} 
		else 
		{
			DialogManager.noInternetDialog(SellActivity.this);
		}

	}
	
	/**
	 * Edit-mode counterpart of postAdToServer: the same fields plus txtProductId, with location
	 * from the Edit ids, sent to update_product. sizearray must come from parseSizeDataEdit; on
	 * status 1 the new photos in productFiles are uploaded for the returned product_id.
	 */
	public void updateProductDetails()
	{
		JSONObject sellObject = new JSONObject();
		
		try 
		{
			sellObject.put("txtProductId", product_id);
			sellObject.put("txtProductTitle", Utils.getData((etTitle)));
			sellObject.put("txtProductBrand", Utils.getData((etBrandName)));
			sellObject.put("txtProductNew", rgSellType.getCheckedRadioButtonId() == R.id.rbtnNew ? 1 : 0);
			sellObject.put("txtProductFeature", chkListHigher.isChecked() ? 1 : 0);
			sellObject.put("txtProductHigher", chkListHigher.isChecked() ? 1 : 0);
			sellObject.put("txtCatId", categoryId);
			sellObject.put("txtSubCatId", ""+subCategoryId);
			sellObject.put("txtMemberId", ""+DataManager.getInstance().getUser().getId());
			sellObject.put("txtProductDesc", ""+Utils.getData(etDescription) );
			sellObject.put("txtMetaKeywords", ""+Utils.getData(etMetaKeywords) );
			sellObject.put("txtMetaDesc", ""+Utils.getData(etMetaDesc) );
			sellObject.put("txtProductPrice",Utils.getData(etPrice));
			sellObject.put("txtFbShare", chkFacebook.isChecked() ? 1 : 0);
			sellObject.put("txtTwittShare", chkTwitter.isChecked() ? 1 : 0);
			sellObject.put("txtLocCountryId", countryIdEdit);
			sellObject.put("txtLocStateId", stateIdEdit);
			sellObject.put("txtLocCityId", cityIdEdit);
			sellObject.put("txtLocSuburb", Utils.getData(etSuburb));
			
			if(chkListHigher.isChecked())
			{
				sellObject.put("txtSubcategoryId", subCatHigherId);

				//Location
				
				if(cityHigherId==-99)
				{
					sellObject.put("txtCountry", countryHigherId);
					sellObject.put("txtState", stateHigherId);

					
					sellObject.put("txtCityId", cityHigherId);
					sellObject.put("txtCityName", cityHigherCity);
				}
				else
				{
					sellObject.put("txtCityId", cityHigherId);
				}
			}
			sellObject.put("SizeList", sizearray);
			
		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
		
		
		Helper.Log("PostData",sellObject.toString());
		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("update_product.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setData(sellObject.toString());
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(SellActivity.this);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() 
		{


			@Override
			public void onSuccess(String result) 
			{
				Helper.Log("response", result);
				
				try 
				{
                    JSONObject jsonObject=new JSONObject(result);
					
                    if(jsonObject.optInt("status",0)==1)
					{

						String product_id = jsonObject.optString("product_id","");
						uploadImages(product_id);
					}
					else
					{
						Helper.showToast(jsonObject.optString("msg"), SellActivity.this);
					}

				} 
				catch (Exception e) 
				{
					Helper.showToast("invalid response", SellActivity.this);
				}
				
			}
			
			@Override
			public void onFailed()
			{
				DialogManager.showShortToast("error occured,please try later", SellActivity.this);
			}
		});
		
		if(HelperHttp.isNetworkAvailable(SellActivity.this))
		{
			webServiceManager.execute(webServiceData);
		}
		else
		{
			DialogManager.noInternetDialog(SellActivity.this);
		}
	}
	/**
	 * Rebuilt by each parse method and sent as SizeList: the first object comes from the top size
	 * fields, then one object per list row.
	 */
	JSONArray sizearray,updateSizeArray;
	
	/**
	 * Validates the top size and quantity, then fills sizearray for a new listing from the top
	 * fields plus each row of lvSize. A row with an empty size or quantity, or quantity 0, stops
	 * with a toast and false. With top M/2 and one row L/3 the array holds {size M, quantity 2}
	 * then {pro_size_id, size L, quantity 3}, where pro_size_id is the empty id AddDialog gave the
	 * row.
	 */
	public boolean parseSizeData()
	{
		boolean result=false;

		sizearray=new JSONArray();

		if(TextUtils.isEmpty(Utils.getData(etSize)))
		{
			Helper.showToast("Enter Size",context);
			result=false;
		}
		else if(TextUtils.isEmpty(Utils.getData(etQuantity)))
		{
			Helper.showToast("Enter Quantity",context);
			result=false;
		}
		else if(Integer.parseInt(Utils.getData(etQuantity)) == 0)
		{
			Helper.showToast("quantity cannot be 0 , invalid quantity",context);
			result=false;
		}
		else
		{
			if(editProduct)
			{
				alSizes = new ArrayList<SizeItem>();
				alSizes.add(new SizeItem(firstItem.getId(),Utils.getData(etSize), Utils.getData(etQuantity)));
			}
			
			if(SizeAdapter1.data!=null)
			{
				for(int i = 0;i<SizeAdapter1.data.size();i++)
				{
					View view= lvSize.getChildAt(i);
					EditText text = (EditText) view.findViewById(R.id.etQuantity);
					EditText text_size = (EditText) view.findViewById(R.id.etSize);
				}
			}
			
			
				if(SizeAdapter1.data!=null)
				{
					// Runs data.size() + 1 times: index 0 is the top fields and index i reads row
					// i - 1 from child i - 1 of lvSize.
					for (int i = 0; i < SizeAdapter1.data.size()+1; i++)
					{
						
						try {
							
							if(i==0)
							{
								JSONObject jsonobj = new JSONObject();
								if(editProduct)
								{
									jsonobj.put("pro_size_id", alSizes.get(i).getId());
								}
								
						    	jsonobj.put("size", Utils.getData(etSize));
								jsonobj.put("quantity", Utils.getData(etQuantity));
	
								sizearray.put(jsonobj);	
							}
							else
							{
								
									View view= lvSize.getChildAt(i-1);
									EditText text = (EditText) view.findViewById(R.id.etQuantity);
									EditText text_size = (EditText) view.findViewById(R.id.etSize);
				
									JSONObject jsonobj = new JSONObject();
									
									if(alSizes.get(i-1)!=null)
									{
										jsonobj.put("pro_size_id", alSizes.get(i-1).getId());

									}
									
									jsonobj.put("size", text_size.getText().toString());
									jsonobj.put("quantity", text.getText().toString());
									
									if(TextUtils.isEmpty(text_size.getText().toString()))
									{
										Helper.showToast("Enter Size",context);
										return false;
									}
									else if(TextUtils.isEmpty(text.getText().toString()))
									{
										Helper.showToast("Enter Quantity",context);
										return false;
									}
									else if(Integer.parseInt(text.getText().toString()) == 0)
									{
										Helper.showToast("quantity cannot be 0 , invalid quantity",context);
										return false;
									}
									
									
									sizearray.put(jsonobj);
		
								
							}
	
					} catch (Exception e) {
	
						e.printStackTrace();
					}
	
				}
			}
				else
				{
					// Without extra rows only the top size is sent.
					JSONObject jsonobj = new JSONObject();
					try {
						jsonobj.put("size", Utils.getData(etSize));
						jsonobj.put("quantity", Utils.getData(etQuantity));
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					sizearray.put(jsonobj);
				}
		
			result=true;
		}
		
		return result;
	}

	/**
	 * Edit-mode version: the top fields go with firstItem's id, or an empty id when the listing
	 * had no sizes, and each row with its tempSizes id, so saved rows carry their id and new rows
	 * an empty one. Validation and the early false returns match parseSizeData.
	 */
	public boolean parseSizeDataEdit()
	{
		boolean result =false;
		sizearray=new JSONArray();

		if(TextUtils.isEmpty(Utils.getData(etSize)))
		{
			Helper.showToast("Enter Size",context);
			result=false;
		}
		else if(TextUtils.isEmpty(Utils.getData(etQuantity)))
		{
			Helper.showToast("Enter Quantity",context);
			result=false;
		}
		else if(Integer.parseInt(Utils.getData(etQuantity)) == 0)
		{
			Helper.showToast("quantity cannot be 0 , invalid quantity",context);
			result=false;
		}
		else
		{
			ArrayList<SizeItem> parseList=new ArrayList<SizeItem>();
		
			if(SizeAdapter1.data!=null)
			{
				for (int i = 0; i < SizeAdapter1.data.size()+1; i++)
				{
				
				
						if(alSizes.size()>0)
						{
		     				parseList.add(new SizeItem(firstItem.getId(),Utils.getData(etSize), Utils.getData(etQuantity)));
						}
						else
						{
							parseList.add(new SizeItem("",Utils.getData(etSize), Utils.getData(etQuantity)));
						}
					
						for(int j = 0;j<SizeAdapter1.data.size();j++)
						{
							View view= lvSize.getChildAt(j);
							EditText text = (EditText) view.findViewById(R.id.etQuantity);
							EditText text_size = (EditText) view.findViewById(R.id.etSize);
						}
				}
			}
				
				
				if(SizeAdapter1.data!=null)
				{
					for (int i = 0; i < SizeAdapter1.data.size()+1; i++)
					{
						try {
							
							if(i==0)
							{
								JSONObject jsonobj = new JSONObject();
								// firstItem is set only when the loaded product had sizes, which
								// is the case alSizes.size() > 0 tests.
								if(alSizes.size()>0)
								{
									jsonobj.put("pro_size_id", firstItem.getId());
									
								}
								else
								{
									jsonobj.put("pro_size_id", "");
									
								}
								
						    	jsonobj.put("size", Utils.getData(etSize));
								jsonobj.put("quantity", Utils.getData(etQuantity));
	
								sizearray.put(jsonobj);	
							}
							else
							{
								
									View view= lvSize.getChildAt(i-1);
									EditText text = (EditText) view.findViewById(R.id.etQuantity);
									EditText text_size = (EditText) view.findViewById(R.id.etSize);
				
									JSONObject jsonobj = new JSONObject();
									
									jsonobj.put("pro_size_id", tempSizes.get(i-1).getId());

									jsonobj.put("size", text_size.getText().toString());
									jsonobj.put("quantity", text.getText().toString());
									
									if(TextUtils.isEmpty(text_size.getText().toString()))
									{
										Helper.showToast("Enter Size",context);
										return false;
									}
									else if(TextUtils.isEmpty(text.getText().toString()))
									{
										Helper.showToast("Enter Quantity",context);
										return false;
									}
									else if(Integer.parseInt(text.getText().toString()) == 0)
									{
										Helper.showToast("quantity cannot be 0 , invalid quantity",context);
										return false;
									}
									
									sizearray.put(jsonobj);
		
								
							}
	
					} catch (Exception e) {
	
						e.printStackTrace();
					}
	
				}
					Helper.Log("JSONArray:-", sizearray.toString());
			}
				else
				{
					JSONObject jsonobj = new JSONObject();
					try {
						if(alSizes.size()>0)
						{
							jsonobj.put("pro_size_id", firstItem.getId());
						}
						else
						{
							jsonobj.put("pro_size_id", "");
						}
						jsonobj.put("size", Utils.getData(etSize));
						jsonobj.put("quantity", Utils.getData(etQuantity));
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
						
						
					}
					sizearray.put(jsonobj);
					Helper.Log("JSONArray:-", sizearray.toString());
				}
				
				result=true;
		}

		return result;
		
	}
	
	/**
	 * Validates and serialises sizes from the top fields plus the row layouts held in
	 * al_sizelayouts, returning false on an empty size or quantity; a quantity of 0 is not
	 * rejected here.
	 */
	public boolean parseValidateData()
	{
		boolean result=false;

		sizearray=new JSONArray();

		if(TextUtils.isEmpty(Utils.getData(etSize)))
		{
			Helper.showToast("Enter Size",context);
			result=false;
		}
		else if(TextUtils.isEmpty(Utils.getData(etQuantity)))
		{
			Helper.showToast("Enter Quantity",context);
			result=false;
		}
		else
		{
				for (int i = 0; i < al_sizelayouts.size()+1; i++)
				{
					try {
						
						if(i==0)
						{
							JSONObject jsonobj = new JSONObject();
					    	jsonobj.put("size", Utils.getData(etSize));
							jsonobj.put("quantity", Utils.getData(etQuantity));
							sizearray.put(jsonobj);	
						}
						else
						{
							JSONObject jsonobj = new JSONObject();
							String size =Utils.getData((EditText)al_sizelayouts.get(i-1).findViewById(R.id.etSize));
							String qty =Utils.getData((EditText)al_sizelayouts.get(i-1).findViewById(R.id.etQuantity));
							
							if(TextUtils.isEmpty(size))
							{
								Helper.showToast("Enter Size",context);
								return false;
							}
							else if(TextUtils.isEmpty(qty))
							{
								Helper.showToast("Enter Quantity",context);
								return false;
							}
							else
							{
								jsonobj.put("size",size);
								jsonobj.put("quantity", qty);
								sizearray.put(jsonobj);
							}
							
						}
						
						
	
				} catch (Exception e) {
	
					e.printStackTrace();
				}
	
			}
					
				result=true;
		}
		return result;
	}
	
	/**
	 * Deletes a saved size row on the server by posting its pro_size_id as a JSON body; row pos is
	 * removed from tempSizes and the list refreshed only on status 1, so pos must still name that
	 * row when the answer arrives.
	 */
	public void deleteSize(int pro_size_id,final int pos)
	{
		JSONObject sizeobj = new JSONObject();

		try
		{
			sizeobj.put("pro_size_id", String.valueOf(pro_size_id));

		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}	
		

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("delete_product_size.php");


		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setData(sizeobj.toString());
		webServiceData.setParams(params);
		
		

		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() 
		{


			@Override
			public void onSuccess(final String result) 
			{
				Helper.Log("response", result);
				
				try 
				{
                    JSONObject jsonObject=new JSONObject(result);
					
                    if(jsonObject.optInt("status",0)==1)
					{
            		    tempSizes.remove(pos);
    		        	
    		        	adapter.notifyDataSetChanged();	
  							
  						Helper.setListViewHeightBasedOnChildren(lvSize);
  							
  						Helper.showToast("product size deleted", context);
					}
					else
					{
						Helper.showToast(jsonObject.optString("msg"), context);
						editDialog.dismiss();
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
		
		if(HelperHttp.isNetworkAvailable(context))
		{
			webServiceManager.execute(webServiceData);
		}
		else
		{
			DialogManager.noInternetDialog(context);
		}
	}
	
	/**
	 * Reads the member's saved address (txtGetAddress 1) and uses it as the listing location: ids
	 * go into countryId, stateId and cityId, lowercased names into the name fields, and
	 * setAddressData shows them.
	 */
	private void getAddressDetails()

	{
		JSONObject addressObject = new JSONObject();

		try 
		{
			addressObject.put("txtMemId", DataManager.getInstance().getUser().getId());
			addressObject.put("txtGetAddress", 1);

		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("edit_address.php");
		webServiceData.setData(addressObject.toString());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(SellActivity.this);
		webServiceManager.setWebResponseListener(new WebResponseListener() 
		{


			@Override
			public void onSuccess(String result) 
			{
				try 
				{
                    // ParseManager checks the status first; the address itself is then read from
                    // the user_address object.
                    if(ParseManager.isValidResponse(result).getStatus()==1)
					{
                    	JSONObject jsonObject = new JSONObject(result);
                    	
                    	JSONObject userAddressObject = jsonObject.getJSONObject("user_address");
                    	
                    	if(userAddressObject!=null)
                    	{
                    		countryId = userAddressObject.optInt("country_id");
                    		stateId = userAddressObject.optInt("state_id");
                    		cityId = userAddressObject.optInt("city_id");
                    		
                    		country = userAddressObject.optString("country_name").toLowerCase(Locale.getDefault());
                    		state =  userAddressObject.optString("state_name").toLowerCase(Locale.getDefault());
                    		city =  userAddressObject.optString("city_name").toLowerCase(Locale.getDefault());
                    		suburb =  userAddressObject.optString("address").toLowerCase(Locale.getDefault());
                    		
                    		setAddressData();
                    	}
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

		if (HelperHttp.isNetworkAvailable(SellActivity.this)) 
		{
			webServiceManager.execute(webServiceData);
		} 
		else 
		{
			DialogManager.noInternetDialog(SellActivity.this);
		}
	}
	
	/**
	 * Shows the fetched names, or the selection placeholder for any name that is empty or "-".
	 */
	public void setAddressData()
	{  
		
		country = country.equals("-")?"":country;
		state = state.equals("-")?"":state;
		city = city.equals("-")?"":city;
	
		if(TextUtils.isEmpty(country))
		{
			tvCountry.setText(getResources().getString(R.string.select_country));
		}
		else
		{
			tvCountry.setText(country);
		}
		
		if(TextUtils.isEmpty(state))
		{
			tvState.setText(getResources().getString(R.string.select_state));
		}
		else
		{
			tvState.setText(state);
		}
		
		if(TextUtils.isEmpty(city))
		{
			tvCity.setText(getResources().getString(R.string.select_city));
		}
		else
		{
			tvCity.setText(city);
		}
		
	}
	
	
	/**
	 * Opens the add-size dialog. Confirming with both fields filled appends a row with an empty id
	 * to tempSizes in edit mode or alSizes otherwise, binds lvSize to a new SizeAdapter1 over that
	 * list and resizes the list; close just dismisses the dialog.
	 */
	public void AddDialog()
	{
		editDialog = new Dialog(context);
		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.setContentView(R.layout.dialog_size);

		etDsize = (EditText) editDialog.findViewById(R.id.etDSize);
		etDquantity = (EditText) editDialog.findViewById(R.id.etDQuantity);

		ivUpdateSize = (ImageView) editDialog.findViewById(R.id.ivDone);
		
		TextView tvTitle = (TextView) editDialog.findViewById(R.id.tvTitle);
		tvTitle.setText("add size");
		
		ImageView ivClose = (ImageView) editDialog.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new View.OnClickListener()
		{
		
			@Override
			public void onClick(View v)
			{
				Helper.hidekeybord(etDsize);
				editDialog.dismiss();	
				
			}
		});
		
		ivUpdateSize.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
					if(TextUtils.isEmpty(Utils.getData(etDsize)))
					{
						Helper.showToastBottom("enter size & quantity",context);

					}
					else if(TextUtils.isEmpty(Utils.getData(etDquantity)))
					{
						Helper.showToastBottom("enter size & quantity",context);

					}
					else
					{
						
						if(editProduct)
						{
							tempSizes.add(new SizeItem("", Utils.getData(etDsize), Utils.getData(etDquantity)));
							
							adapter = new SizeAdapter1(context, R.layout.list_item_sizeitem, tempSizes,"Add");
							adapter.setDataChangeListener(SellActivity.this);
							lvSize.setAdapter(adapter);		
							adapter.notifyDataSetChanged();	
							
							Helper.setListViewHeightBasedOnChildren(lvSize);
							
						}
						else
						{
							alSizes.add(new SizeItem("", Utils.getData(etDsize), Utils.getData(etDquantity)));
							
							adapter = new SizeAdapter1(context, R.layout.list_item_sizeitem, alSizes,"Add");
							adapter.setDataChangeListener(SellActivity.this);
							lvSize.setAdapter(adapter);		
							adapter.notifyDataSetChanged();	
							
							Helper.setListViewHeightBasedOnChildren(lvSize);
							
						}
						Helper.hidekeybord(etDsize);
						editDialog.dismiss();
					}
			
			}
		});
		
		editDialog.show();
		
	}
	
	
	
	
	/**
	 * Deletes the server photo for slot position, using the gallery id at that index in
	 * DataManager's product item, and updates the form only after status "1": image_set loses the
	 * slot, deleteImage redraws, and deleting slot 0 clears isCoverPresent so the next upload can
	 * set a new cover.
	 */
	private void deleteImageWs(final int position)
	{
		new JSONObject();

		
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("delete_image.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("gallery_id", ""+DataManager.getInstance().getProductItem().getGalleryPhotos().get(position).getId()));
		webServiceData.setParams(params);
		
		WebServiceManager webServiceManager = new WebServiceManager(SellActivity.this);
		webServiceManager.setWebResponseListener(new WebResponseListener() 
		{
			
			@Override
			public void onSuccess(String result) 
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					
					if(jsonObject.optString("status").equals("1"))
					{
						image_set.remove(position+1);
						deleteImage(position);
					    
						if(position == 0)
					    {
					    	isCoverPresent = false;
					    }
						
						productEdited = true;
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
					Helper.showToast("invalid response", context);
				}
			}
			
			@Override
			public void onFailed() 
			{
				DialogManager.showShortToast("error occured,please try later", context);
				
			}
		});
		
		if (HelperHttp.isNetworkAvailable(SellActivity.this)) 
		{
			webServiceManager.execute(webServiceData);
		} 
		else 
		{
			DialogManager.noInternetDialog(SellActivity.this);
		}
	}
	
	
}
