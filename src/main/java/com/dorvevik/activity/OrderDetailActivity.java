/*
 * Shows one order's detail screen, for either the buyer or a seller depending on the isSeller
 * extra. onCreate reads the order_id, isSeller and fromNotification extras, wires the header views
 * and sets an empty product list, then calls getProducts. getProducts posts a JSON body to
 * order_detail.php. On success it stores the parsed OrderItemDetail in orderItem, fills the amount
 * views through setAmountData, and marks one header row per seller. It then swaps in a new adapter
 * built on the parsed product list. The info icon, seller taps and cart icons all read that shared
 * state afterwards, so they only act on data from the latest successful response.
 */
package com.dorvevik.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.kanak.emptylayout.EmptyLayout;
import com.jalbetra.entity.OrderItemDetail;
import com.jalbetra.entity.ProductItemOrder;
import com.jalbetra.entity.Session;
import com.jalbetra.interfaces.onSellerClickListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.ProductListOrderAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.BadgeView;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderDetailActivity extends SlidingBaseActivity implements OnItemClickListener,OnClickListener, onSellerClickListener{

	private EmptyLayout mEmptyLayout;
	ListView lstData;
	ProductListOrderAdapter listadapter;
	/**
	 * Replaced by the parsed order's list in onSuccess; onSellerClick indexes it with adapter
	 * positions, which line up because the adapter is built on this same list.
	 */
	ArrayList<ProductItemOrder> products;
	ArrayList<ProductItemOrder> filter_products;
	int pageIndex[] ={1,1,1};
	Context context;
	int lastItem = -1;

	ImageLoader imageLoader;
	DisplayImageOptions options;

	ImageView ivFollwing,ivFollwer,ivProfilePicture;
	RatingBar rbUserRating;
	TextView tvUserName,tvLocation,tvFollowerCount,tvFollowingCount,tvLastLogin,tvAmount,tvDate,tvTotalAmount;
	private TextView tvTransdate;
	private TextView tvPaymethod;
	private TextView tvShipmethod;
	private TextView tvDelivered;
	private TextView tvBname;
	private TextView tvBemail;
	private TextView tvBmobno;
	private TextView tvBaddress;
	private TextView tvSname;
	private TextView tvSemail;
	private TextView tvSmobno;
	private TextView tvSaddress;
	RelativeLayout rlFollwer,rlFollowing;
	private TextView tvTransactionId;
	private Dialog infoDialog;
	private ImageView ivClose;
	/**
	 * Null until the first successful order_detail.php response; setAmountData and setInfoIcon
	 * both read it without a null check, so they must only run after that response.
	 */
	private OrderItemDetail orderItem;
	private int order_id=0;
	private RelativeLayout rlOrderDetail;
	private RelativeLayout rlAmount;
	private int cartCount;
	private TextView tvSubAmount;
	private TextView tvShippingAmt;
	private TextView tvVoucherAmt;
	private TextView tvVoucherLabel;
	private LinearLayout llBreakDownLayout;
	private TextView tvDorveVikCommision;
	private TextView tvSellerIncome;
	private TextView tvSellerTotalIncome;
	private TextView tvBuyerTotal;
	/**
	 * Read from the intent extra. It decides the breakdown layout's visibility, whether mem_id is
	 * sent, and whether CheckIds rewrites the seller fields with the buyer's details.
	 */
	private boolean isSeller;
	private ImageView ivInfo;
	private int adsType =1;

	private BadgeView badge;

	boolean fromNotification= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		this.context = this;	
		// Fills the cart count and points the right-hand menu views at the cart screen; it runs
		// again in onResume so the count is refreshed on return.
		setCartCount();
		rlFollwer = (RelativeLayout)findViewById(R.id.rlFollwer);
		rlFollowing = (RelativeLayout)findViewById(R.id.rlFollowing);
		ivFollwing = (ImageView)findViewById(R.id.ivFollwing);
		ivFollwer = (ImageView)findViewById(R.id.ivFollwer);
		rbUserRating = (RatingBar)findViewById(R.id.rbUserRating);

		rlFollwer.setOnClickListener(this);
		rlFollowing.setOnClickListener(this);
		ivFollwing.setOnClickListener(this);
		ivFollwer.setOnClickListener(this);

		ivLeftIcon.setImageResource(R.drawable.ic_action_previous_item);
		ivLeftIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		ivInfo = (ImageView) findViewById(R.id.ivInfo);
		// Without extras, order_id stays 0 and isSeller and fromNotification stay false; these are
		// read before the isSeller visibility check and the getProducts call below, which depend
		// on them.
		if (getIntent().getExtras() != null) {
			order_id = getIntent().getExtras().getInt("order_id");
			isSeller = getIntent().getExtras().getBoolean("isSeller");
			fromNotification = getIntent().getExtras().getBoolean("fromNotification");	
			Helper.Log("isSeller", isSeller+"");
		}

		lstData = (ListView) findViewById(R.id.lstData);
		// Wraps the list so the loading, empty and error states used by showEmpty, showLoading and
		// showError are drawn over it.
		mEmptyLayout = new EmptyLayout(this, lstData);

		lstData.setOnItemClickListener(this);


		ivProfilePicture = (ImageView) findViewById(R.id.ivProfilePicture);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvFollowerCount = (TextView) findViewById(R.id.tvFollwerCount);
		tvFollowingCount = (TextView) findViewById(R.id.tvFollwingCount);
		tvLastLogin = (TextView) findViewById(R.id.tvLastLoginTime);

		tvTransactionId = (TextView) findViewById(R.id.tvTransactionId);
		rlAmount = (RelativeLayout) findViewById(R.id.rlAmount);
		tvSubAmount = (TextView) findViewById(R.id.tvSubAmount);
		tvShippingAmt = (TextView) findViewById(R.id.tvShippingAmt);
		tvVoucherLabel = (TextView) findViewById(R.id.tvVoucherLabel);
		tvVoucherAmt = (TextView) findViewById(R.id.tvVoucherAmtDetail);

		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvTotalAmount = (TextView) findViewById(R.id.tvSellerTotalAmt);

		llBreakDownLayout = (LinearLayout) findViewById(R.id.llBreakDownLayout);
		tvDorveVikCommision = (TextView) findViewById(R.id.tvDorveVikCommision);
		tvSellerIncome = (TextView) findViewById(R.id.tvSellerIncome);
		tvSellerTotalIncome = (TextView) findViewById(R.id.tvSellerTotalIncome);
		tvBuyerTotal = (TextView) findViewById(R.id.tvBuyerTotal);

		rlAmount.setVisibility(View.VISIBLE);
		// The commission and income breakdown is shown only to sellers; setAmountData fills those
		// views under the same condition.
		if(isSeller){
			llBreakDownLayout.setVisibility(View.VISIBLE);
		}else{
			llBreakDownLayout.setVisibility(View.GONE);
		}
		// Gives the list an adapter before the response arrives; onSuccess replaces it rather than
		// filling this one.
		products = new ArrayList<ProductItemOrder>();
		listadapter = new ProductListOrderAdapter(
				OrderDetailActivity.this, R.layout.list_item_orderdetail1, products,isSeller);
		lstData.setAdapter(listadapter);

		imageLoader = ImageLoader.getInstance();
		// Used only by setData to load the profile picture, falling back to the default drawable
		// while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.profile_picdefault)
		.showImageForEmptyUri(R.drawable.profile_picdefault)
		.showImageOnFail(R.drawable.profile_picdefault)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();


		((TextView)findViewById(R.id.tvActionBarTitle)).setText("id- "+order_id);
		((TextView)findViewById(R.id.tvActionBarTitle)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		customMenu.setMenuId(5);
		ivRightIcon.setImageResource(R.drawable.cart_icon);
		ivRightIcon.setVisibility(View.VISIBLE);
		// Overrides the listener that setCartCount set just above with one that also opens
		// CartDetailActivity; the onResume call to setCartCount sets it again.
		ivRightIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(OrderDetailActivity.this, CartDetailActivity.class);
				OrderDetailActivity.this.startActivity(intent);
				
			}
		});

		ivProfilePicture.setOnClickListener(this);

		// Passes the field read from the extras, so the request and the row rewriting use the same
		// flag.
		getProducts(isSeller);

		// Sets the screen name on the tracker here; onStart runs after onCreate, so the app view
		// it sends carries this name.
		DorveVikApplication.getGaTracker().set("&cd", "Android/User Profile View");
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCartCount();

	}

	/**
	 * Each state method clears the adapter first so the overlay is not drawn over stale rows.
	 */
	public void showEmpty(){    
		listadapter.clear();
		mEmptyLayout.setEmptyMessage("no product(s) found!");
		mEmptyLayout.showEmpty();
	}

	public void showLoading() {        
		listadapter.clear();
		mEmptyLayout.showLoading();        
	}

	public void showError() { 
		listadapter.clear();
		mEmptyLayout.showError();
	}

	/**
	 * Requests the logged-in member's profile; on success setData reads the user back from
	 * DataManager to fill the profile header.
	 */
	private void getProfileDetails()
	{

		WebServiceData webServiceData=new WebServiceData();
		webServiceData.setUrl("view_profile.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", DataManager.getInstance().getUser().getId()+""));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager=new WebServiceManager(OrderDetailActivity.this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				ParseManager.parseProfileDetails(result);	

				setData();
			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..", OrderDetailActivity.this); 
			}
		});

		// When offline no request is sent; the no-internet dialog is shown instead and the views
		// keep their current values.
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(new WebServiceData[]{webServiceData});
		else
		{
			DialogManager.noInternetDialog(this);
		}
	}

	/**
	 * Fetches the order details from the server and shows its products in the list.
	 */
	public void getProducts(final boolean isSeller) {		

		// The request body always carries order_id; mem_id is added only for sellers. If a put
		// throws, the trace is printed and the request is still sent with whatever was added.
		JSONObject reqobj = new JSONObject();
		try
		{
			reqobj.put("order_id", order_id);
			if(isSeller){
				reqobj.put("mem_id",DataManager.getInstance().getUser().getId());
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		final WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("order_detail.php");		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The JSON travels as the request data with an empty parameter list, sent as POST below.
		webServiceData.setData(reqobj.toString());
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(OrderDetailActivity.this);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				orderItem = ParseManager.parseOrderItemDetail(result);
				products = orderItem.getProducts();
				filter_products = new ArrayList<ProductItemOrder>();

				ArrayList<Integer> Ids = new ArrayList<>();
				ArrayList<String> sorted_Items = new ArrayList<>();
				ArrayList<Integer>  seller_ids = new ArrayList<>();
				ArrayList<ProductItemOrder> filterT = new ArrayList<>();
				
				// Padded with a leading space.
				tvTransactionId.setText(" "+orderItem.getOrd_transaction_id());
				// Runs before the products null check, so amounts are shown even when the order
				// has no product list.
				setAmountData();
				// The listener is attached only after orderItem is set, so the dialog can never
				// open without data; each tap builds a new dialog.
				ivInfo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setInfoIcon(orderItem);

					}
				});  
				if(products!=null)

				{
					for(int i=0;i<products.size();i++){
						if(Ids.size()>0){
							Ids.add(products.get(i).getSeller_id());
						}else
							if(!Ids.contains(products.get(i).getSeller_id())){
								Ids.add(products.get(i).getSeller_id());
							}    	 

					}
					Helper.Log("Seller Ids",Ids.toString());

				}	

				{
					// CheckIds mutates products before the adapter is built, so header flags and
					// any rewritten names are in place when rows render.
					if(products!=null) CheckIds() ;
				}

				// A null or empty list leaves the initial empty adapter in place; showEmpty is not
				// called here.
				if(products!=null && products.size()>0)
				{	
					// A new adapter is created because products now refers to the parsed list, not
					// the one the first adapter was built on.
					listadapter = new ProductListOrderAdapter(OrderDetailActivity.this, R.layout.list_item_orderdetail1, products,isSeller);
					listadapter.setSellerClickListener(OrderDetailActivity.this);
					lstData.setAdapter(listadapter);
					// Called after setAdapter so the rows it measures belong to the new adapter.
					Helper.setListViewHeightBasedOnChildren(lstData);
					tvAmount.setText("R"+orderItem.getOrd_net_amount());

				}

			}

			// Marks the first product of each seller as a header; for a seller, shows the buyer instead.
			private void CheckIds() {

				// Seller ids already seen; the first product of each new id becomes a header. For
				// seller ids [7, 7, 9], indexes 0 and 2 get headers.
				ArrayList<Integer> added = new ArrayList<>();

				for(int i=0;i<products.size();i++){

					if(!added.contains(products.get(i).getSeller_id())){
						added.add(products.get(i).getSeller_id());
						products.get(i).setHeader(true);
					}
					// For a seller viewing the order, each row's seller id and name become the
					// buyer's member id and billing name, so taps open the buyer's profile. The
					// header test above reads the id before this overwrite, so grouping still uses
					// the original sellers.
					if(isSeller){
						
					products.get(i).setSeller_id(orderItem.getOrd_member_id());
					products.get(i).setSeller_first_name(orderItem.getOrd_billing_first_name());
					products.get(i).setSeller_last_name(orderItem.getOrd_billing_last_name());
					
				}

				}
			}

			

			@Override
			public void onFailed() {


				// Clears the list and shows the error overlay; the amount views keep whatever they
				// held before.
				showError();
			}
		});

		// When offline no request is sent, so the list stays empty with no loading or error state.
		if (HelperHttp.isNetworkAvailable(OrderDetailActivity.this))
		{
			webServiceManager.execute(new WebServiceData[] {webServiceData});

		}
		else
		{
			DialogManager.noInternetDialog(OrderDetailActivity.this);
		}

	}

	public void setAmountData() {
		// Each amount is the raw value with an "R" prefix; nothing is formatted or recomputed
		// here.
		tvSubAmount.setText("R"+orderItem.getOrd_sub_total_amt());
		tvShippingAmt.setText("R"+orderItem.getShip_cost());
		tvVoucherAmt.setText("R"+orderItem.getPromo_code_value_on_sub_total());
		tvAmount.setText("R"+orderItem.getOrd_net_amount());
		tvTotalAmount.setText("R"+orderItem.getSellerTotal());

		String date = orderItem.getOrd_transaction_date();
		// Keeps only the last 14 characters of the transaction date: for a 20-character string
		// this is substring(6, 20). A string shorter than 14 characters throws.
		tvDate.setText(date.substring(date.length()-14, date.length()));

		String voucher_text = orderItem.getPromo_code_value_in_percent();
		// A percentage of "0" leaves the label as laid out; any other value is appended in
		// brackets after the voucher text.
		if(!voucher_text.equals("0")){
			tvVoucherLabel.setText(getResources().getString(R.string.voucher_discount)+"("+voucher_text+")");
		}
		// Filled only for sellers, matching the breakdown layout that onCreate shows only when
		// isSeller is true.
		if(isSeller){
			tvDorveVikCommision.setText("R"+orderItem.getDorveVikCommissionAmt());
			tvSellerIncome.setText("R"+orderItem.getSellerIncome());
			tvSellerTotalIncome.setText("R"+orderItem.getSellerTotalIncome());

			tvBuyerTotal.setText("R"+orderItem.getOrd_net_amount());
		}


	}

	private void setData() {

		// All profile values come from the user held by DataManager.
		tvUserName.setText(""+DataManager.getInstance().getUser().getMemberName());

		if (!TextUtils.isEmpty(DataManager.getInstance().getUser().getCountry())) 
			tvLocation.setText(""+DataManager.getInstance().getUser().getCountry());
		else
			tvLocation.setVisibility(View.INVISIBLE);
		// The last-login text from Helper.showDate is lowercased in the default locale.
		tvLastLogin.setText(Helper.showDate(""+DataManager.getInstance().getUser().getLastLogin()).toLowerCase(Locale.getDefault()));

		tvFollowerCount.setText(""+DataManager.getInstance().getUser().getFollowerCount());
		tvFollowingCount.setText(""+DataManager.getInstance().getUser().getFollowingCount());

		// A zero count disables the row, so a tap does nothing when there is no list to open.
		if(DataManager.getInstance().getUser().getFollowerCount()==0)
			rlFollwer.setEnabled(false);
		else
			rlFollwer.setEnabled(true);

		if(DataManager.getInstance().getUser().getFollowingCount()==0)
			rlFollowing.setEnabled(false);
		else
			rlFollowing.setEnabled(true);

		rbUserRating.setRating(Float.valueOf(DataManager.getInstance().getUser().getAverageRating()));

		// The updated user is written to the session only when remember-me is set.
		if(DataManager.getInstance().getUser().isRememberMe())
		{
			Session.save(DataManager.getInstance().getUser(),OrderDetailActivity.this);
		}

		imageLoader.displayImage(DataManager.getInstance().getUser().getProfileImageUrl(), ivProfilePicture,options);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shares the current adapter through the DataManager singleton alongside the position
		// extra, so both describe the same list.
		DataManager.getInstance().setproductListAdapterDetail(listadapter);
		Intent intent = new Intent(OrderDetailActivity.this, ProductDetailsActivity.class);
		intent.putExtra("product_id", ""+ listadapter.getItem(position).getProd_id());
		intent.putExtra("product_position", position);
		intent.putExtra("fromOrderDetail", true);
		startActivity(intent);
	}

	/**
	 * Linear search of DataManager's product list; returns the index of the first product whose id
	 * matches, or -1 when none does or the list is empty.
	 */
	public  int getPosition(int id)
	{
		int position=-1;

		for(int i=0;i<DataManager.getInstance().getProducts().size();i++)
		{
			if(DataManager.getInstance().getProducts().get(i).getId()==id)
			{
				position=i;
				break;

			}
		}
		return position;
	}



	@Override
	public void onClick(View v) {
		// The base class handles its own views first; only a tap on the profile picture opens the
		// edit screen, with request code 500.
		super.onClick(v);
		if(v!=ivRightIcon && v==ivProfilePicture)
		{

			Intent intent = new Intent(this,EditProfileActivity.class);
			startActivityForResult(intent, 500);
		}

	}


	@Override
	public void onBackPressed() {
		// When opened from a notification, the result code is set before finish so
		// NotificationActivity receives it. super.onBackPressed still runs afterwards.
		if (fromNotification) {
			Intent notificationintent = new Intent(this,
					NotificationActivity.class);
			setResult(NotificationActivity.notification_code,
					notificationintent);
			finish();
		}
		super.onBackPressed();
	}

	/**
	 * The count badge, the icon and the right-hand menu all open the cart screen. The count is
	 * read from the current user each time this runs.
	 */
	private void setCartCount() {
		rlRightMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cartintent = new Intent(OrderDetailActivity.this,
						CartDetailActivity.class);
				startActivity(cartintent);

			}
		});

		ivRightIcon.setVisibility(View.VISIBLE);
		ivRightIcon.setImageResource(R.drawable.cart_icon);

		tvCount.setVisibility(View.VISIBLE);
		tvCount.setText(DataManager.getInstance().getUser().getCartCount() + "");

		ivRightIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cartintent = new Intent(OrderDetailActivity.this,
						CartDetailActivity.class);
				startActivity(cartintent);

			}
		});

		tvCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cartintent = new Intent(OrderDetailActivity.this,
						CartDetailActivity.class);
				startActivity(cartintent);

			}
		});

	}

	/**
	 * Opens the profile screen with request code 500 and no user_id extra.
	 */
	public void getProfile(){	
		Intent intent = new Intent(this,UserProfileActivity.class);
		startActivityForResult(intent, 500);
	}

	@Override
	public void onSellerClick(int position) {
		Intent intent = new Intent(this,UserProfileActivity.class);
		// The position indexes products, the adapter's list; for seller viewers it holds the
		// buyer's member id written in CheckIds. It is boxed as a Long so the extra is read as a
		// long.
		intent.putExtra("user_id", Long.valueOf(products.get(position).getSeller_id()));
		startActivityForResult(intent, 500);

	}
	private void setInfoIcon(OrderItemDetail ordetItem) {

		// A new dialog is built on every tap, and the dialog text fields are reassigned to its
		// views.
		infoDialog= new Dialog(context);				
		// The title feature must be requested before setContentView, or the window call fails.
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// The transparent window background lets the dialog layout's own background show.
		infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		infoDialog.setContentView(R.layout.dialog_order_details);       

		ImageView ivClose = (ImageView) infoDialog.findViewById(R.id.ivClose);
		tvTransdate=(TextView) infoDialog.findViewById(R.id.tvTransdate);
		tvPaymethod=(TextView) infoDialog.findViewById(R.id.tvPaymethod);
		tvShipmethod=(TextView) infoDialog.findViewById(R.id.tvShipmethod);
		tvDelivered=(TextView) infoDialog.findViewById(R.id.tvDelivered);
		tvBname=(TextView) infoDialog.findViewById(R.id.tvBname);
		tvBemail=(TextView) infoDialog.findViewById(R.id.tvBemail);
		tvBmobno=(TextView) infoDialog.findViewById(R.id.tvBmobno);
		tvBaddress=(TextView) infoDialog.findViewById(R.id.tvBaddress);
		tvSname=(TextView) infoDialog.findViewById(R.id.tvSname);
		tvSemail=(TextView) infoDialog.findViewById(R.id.tvSemail);
		tvSmobno=(TextView) infoDialog.findViewById(R.id.tvSmobno);
		tvSaddress=(TextView) infoDialog.findViewById(R.id.tvSaddress);

		// The full transaction date is shown here, unlike the trimmed form in setAmountData.
		tvTransdate.setText(orderItem.getOrd_transaction_date());
		tvPaymethod.setText(orderItem.getOrd_payment_type());
		tvShipmethod.setText(orderItem.getShip_title());
		tvDelivered.setText(orderItem.getShip_deliver_by());
		tvBname.setText(orderItem.getOrd_billing_first_name()+" "+orderItem.getOrd_billing_last_name());
		tvBemail.setText(orderItem.getOrd_billing_email());
		tvBmobno.setText(orderItem.getOrd_billing_mob());
		tvBaddress.setText(orderItem.getOrd_billing_full_address());
		tvSname.setText(orderItem.getOrd_shipping_first_name()+" "+orderItem.getOrd_shipping_last_name());
		tvSemail.setText(orderItem.getOrd_shipping_email());
		tvSmobno.setText(orderItem.getOrd_shipping_mob());
		tvSaddress.setText(orderItem.getOrd_shipping_full_address());

		// Close only dismisses; the next tap on the info icon builds a fresh dialog.
		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infoDialog.dismiss();
			}


		});
		infoDialog.show();	
	}

}
