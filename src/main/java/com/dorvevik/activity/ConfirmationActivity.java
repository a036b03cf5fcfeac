/*
 * Shows the result of an order that has just been placed. Cart totals and cart products are drawn
 * straight from DataManager. The order header (id, date, payment, shipping, voucher label) is
 * filled later by an order_detail.php request keyed on the order_id extra. On entry the stored
 * cart count and seller id are reset to 0. Styled spans in three texts open the terms screen. The
 * Facebook and Twitter icons post the last product of the fetched order after a confirmation
 * dialog, so sharing works only once the order detail response has arrived. Continue and back both
 * start HomeActivity and finish this one.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.socialnetwork.SocialNetworkingManager;
import com.android.socialnetwork.SocialObject;
import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.OrderItem;
import com.jalbetra.entity.OrderItemDetail;
import com.jalbetra.entity.Session;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.R;
import com.dorvevik.adapter.ExpMonthAdapter;
import com.dorvevik.adapter.OrderListAdapter1;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ConfirmationActivity is used just to display order details, sharing details of product and showing TERMS & CONDITIONS.
 */
public class ConfirmationActivity extends SlidingBaseActivity {

	private ListView lvOrderList;
	private Context context;
	private TextView tvThankYou, tvTotalAmount, tvSubAmount, tvShippingAddress, tvPaymentMethod, tvOrderId, tvOrderDate, tvShippingAmt, tvDelieveredBy, tvShippingMethod,tvVoucherAmt;
	private TextView tvConfirmTnc, tvShareText, tvThankYou1, tvVoucherLabel;
	private DataManager dataManager;
	private OrderItem orderItem;
	private RelativeLayout rlContinue;
	private ImageView ivFbShare, ivTwitterShare;
	/**
	 * Stays 0 when the intent carries no extras, and that 0 is still sent to order_detail.php.
	 */
	private int order_id;
	/**
	 * Set only by a successful order_detail.php response; both share methods return early while it
	 * is null.
	 */
	private OrderItemDetail orderItem1;
	private OrderListAdapter1 orderlistadapter;
	private ArrayList<String> alMonths;
	private ExpMonthAdapter expAdapter;
	private int fb_count=0;
	private int tw_count=0;
	
	/**
	 * Read by the share dialogs; when true, a toast is shown instead of a post.
	 */
	protected boolean fbposted = false;
	protected boolean twposted = false;
	

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_confirmation);
		context = this;
		dataManager = DataManager.getInstance();
		((TextView) findViewById(R.id.tvActionBarTitle)).setText("confirmation");
		((TextView) findViewById(R.id.tvActionBarTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		// The order is placed, so the cart count and seller id are cleared; with remember-me on,
		// the user is saved again so the zeroed cart count persists in Session.
		dataManager.getUser().setCartCount(0);
		DataManager.getInstance().setSellerId(0);
		if(DataManager. getInstance().getUser().isRememberMe()){
			Session.save(DataManager. getInstance().getUser(), this);
		}
		if (getIntent().getExtras() != null)
			order_id = getIntent().getExtras().getInt("order_id");
		
		lvOrderList = (ListView) findViewById(R.id.lvOrderList);
		
		tvThankYou = (TextView) findViewById(R.id.tvThankYou);
		tvThankYou1 = (TextView) findViewById(R.id.tvThankYou1);
		
		tvConfirmTnc = (TextView) findViewById(R.id.tvConfirmTnc);
		tvShareText = (TextView) findViewById(R.id.tvShareText);
		
		rlContinue = (RelativeLayout) findViewById(R.id.rlContinue);
		ivFbShare = (ImageView) findViewById(R.id.ivFbShare);
		ivTwitterShare = (ImageView) findViewById(R.id.ivTwitterShare);
		
		tvVoucherLabel=(TextView) findViewById(R.id.tvVoucherLabel);
		
		// The activity itself handles these clicks in onClick, which passes the click to the
		// superclass before switching on the view id.
		ivFbShare.setOnClickListener(this);
		ivTwitterShare.setOnClickListener(this);

		rlContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent homeintent=new Intent(ConfirmationActivity.this, HomeActivity.class);
				startActivity(homeintent);
				finish();
			}
		});
		
		
		tvOrderId=  (TextView) findViewById(R.id.tvOrderId);
		tvOrderDate=  (TextView) findViewById(R.id.tvOrderDate);
		tvPaymentMethod=  (TextView) findViewById(R.id.tvPaymentMethod);
		tvShippingMethod=  (TextView) findViewById(R.id.tvShippingMethod);
		tvShippingAddress=  (TextView) findViewById(R.id.tvShippingAddress);
		tvDelieveredBy=  (TextView) findViewById(R.id.tvDelieveredBy);
		
		tvSubAmount = (TextView) findViewById(R.id.tvSubAmount);
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmt);
		tvVoucherAmt = (TextView) findViewById(R.id.tvVoucherAmt);
		tvShippingAmt = (TextView) findViewById(R.id.tvShippingAmt);
		
		// Amounts come from the cart held in DataManager, not from the order detail response, each
		// prefixed with "R"; a sub total of 250 shows as "R250".
		tvSubAmount.setText("R" + dataManager.getCartItem().getSub_total_amt());
		tvTotalAmount.setText("R" + dataManager.getCartItem().getNet_amount());
		tvVoucherAmt.setText("R" + dataManager.getCartItem().getPromo_code_value());
		tvShippingAmt.setText("R" + dataManager.getCartItem().getShip_cost());
		
		// The request is asynchronous, so the order header fields keep their layout text until
		// setOrderData runs from its callback.
		gettingOrderDetails();
		
		// for setting listview
		setOrderList();
		
		// for making different color to words thankyou
		String tytext=	getResources().getString(R.string.thankyou1);
		
		Spannable spanText = new SpannableString(tytext); 
		// The clickable span covers characters 26 to 35 of the string; MyClickableSpan.onClick has
		// no case for tvThankYou, so this span only recolours that range.
		spanText.setSpan(new MyClickableSpan(tytext), 26, 35,0); 
		tvThankYou.setText(spanText); 
		tvThankYou.setMovementMethod(LinkMovementMethod.getInstance()); 
		
		
		
		String shareTextRes=getResources().getString(R.string.confirmtnc);
		
		SpannableString click_text11 = new SpannableString(shareTextRes);
		// The span covers the last 17 characters of the text; a string shorter than 17 gives a
		// negative start and setSpan throws.
		click_text11.setSpan(new MyClickableSpan(shareTextRes), shareTextRes.length()-17, shareTextRes.length(),0);
		tvConfirmTnc.setText(click_text11);

		tvConfirmTnc.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		
		SpannableString s = new SpannableString(getResources().getString(R.string.sharesocial));
		
		String sharetextstr=getResources().getString(R.string.sharesocial);
		
		int startindex=sharetextstr.indexOf("#DorveVik");
		// 9 is the length of "#DorveVik". If the text lacks it, indexOf returns -1 and setSpan
		// throws.
		int endappkageindex=startindex+9;
		// The same pattern applies to "t&c's" (5 characters): this range becomes the clickable
		// span, while the hashtag range only gets a colour.
		int startindex1=sharetextstr.indexOf("t&c's");
		int enddot_index=startindex1+5;
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_menu_color)), startindex, endappkageindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The span is built with the whole share string, which also contains "t&c's", so the
		// "#DorveVik" check in onClick does not match and a click opens the terms.
		s.setSpan(new MyClickableSpan(sharetextstr), startindex1, enddot_index, 0);
		
		tvShareText.setText(s);
		tvShareText.setMovementMethod(LinkMovementMethod.getInstance());

	}
	
	
	 private void setOrderList() {
			
			// The list shows the cart products from DataManager; the products of the fetched order
			// are used only for sharing.
			orderlistadapter = new OrderListAdapter1(context, R.layout.list_item_order, dataManager.getCartItem().getCartProducts());

			lvOrderList.setAdapter(orderlistadapter);
			orderlistadapter.notifyDataSetChanged();
			Helper.setListViewHeightBasedOnChildren(lvOrderList);

		}
	

	/**
	 * For calling webervice order deatils those wil display in order details.
	 */
	
	public void gettingOrderDetails() {
		// A JSONException here only prints its trace; the request is still sent.
		JSONObject orderobj = new JSONObject();
		try {
			orderobj.put("order_id", order_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("order_detail.php");
		webServiceData.setData(orderobj.toString());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The parameter list is empty because the order id travels only in the JSON body.
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		webServiceManager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String result) {

				try {

					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null) {

						// optString returns "" for a missing status, so only an explicit "0"
						// counts as failure; anything else is parsed as order detail and shown.
						if (!jsonObject.optString("status").equals("0")) {
							orderItem1 = ParseManager.parseOrderItemDetail(result);
							setOrderData(orderItem1);
						} else {
							Helper.showToast(jsonObject.optString("message").toLowerCase(), context);

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored, so the header fields keep their layout text.
			@Override
			public void onFailed() {

			}
		});
		
		// Without a connection nothing is sent and the no-internet dialog appears instead.
		if(HelperHttp.isNetworkAvailable(context))	
			webServiceManager.execute(webServiceData);
		else
			HelperHttp.showNoInternetDialog(context);
	}
	

	/**
	 * For setting  orders details textview date as per order details json .
	 *
	 * @param orderItem2 the order item2
	 */
	protected void setOrderData(OrderItemDetail orderItem2) {

		// Appending "" turns the numeric id into text; setText with an int would be read as a
		// string resource id.
		tvOrderId.setText(orderItem2.getOrd_id()+"");
		tvOrderDate.setText(orderItem2.getOrd_transaction_date());
		tvPaymentMethod.setText(orderItem2.getOrd_payment_type());
		tvShippingMethod.setText(orderItem2.getShip_title());
		tvShippingAddress.setText(orderItem2.getOrd_shipping_full_address());

		tvDelieveredBy.setText(orderItem2.getShip_deliver_by());
		
		String voucher_dis=orderItem2.getPromo_code_value_in_percent();
		
		// A value of "0" keeps the layout's label; any other value is appended in brackets, so
		// "10" gives the voucher_discount string followed by "(10)".
		if(!voucher_dis.equals("0")){
			tvVoucherLabel.setText(getResources().getString(R.string.voucher_discount)+"("+voucher_dis+")");
		}
		
		
	}
	
	
	 @Override
		public void onBackPressed() {
			// super.onBackPressed already finishes this activity; HomeActivity is then started, so
			// back leads home rather than to whatever lay below this screen.
			super.onBackPressed();
			Intent homeintent=new Intent(this, HomeActivity.class);
			startActivity(homeintent);
			finish();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivFbShare:

			CustomDialogManager.showOkCancelDialog(context, "share", "are you sure you want to share your purchase on facebook?", new DialogListener() {
				@Override
				public void onButtonClicked(int type) {
					
					// Only type -1 goes on to post; any other button value closes the dialog with
					// no action.
					if(type==-1){
						
						
						if(!fbposted)
							single_product_post();
						else
							Helper.showToast("purchase already shared on facebook", context);
					}
				}
			});
			
			break;
		case R.id.ivTwitterShare:
			
			CustomDialogManager.showOkCancelDialog(context, "share", "are you sure you want to share your purchase on twitter?", new DialogListener() {
				@Override
				public void onButtonClicked(int type) {
					
					if(type==-1){
						
						
						if(!twposted)
							single_twitter_post(0);
						else
							Helper.showToast("purchase shared posted on twitter", context);
					}
					
					
				}
			});
			
			break;

		default:
			break;
		}

	}
	
	
	

	/**
	 * Stores the text it was built with, but onClick picks its action from the id of the TextView
	 * hosting the span. tvConfirmTnc always opens the terms page, tvShareText opens it unless str
	 * is "#DorveVik", and any other view does nothing.
	 */
	class MyClickableSpan extends ClickableSpan {

	    String str = "";
	    public MyClickableSpan(String string) {
	    this.str = string;
	    }

	    @Override
	    public void onClick(View tv) {
	    	 switch (tv.getId()) {
	 		case R.id.tvConfirmTnc:
	 			Intent tncintent=new Intent(ConfirmationActivity.this, TermsCondActivity.class);
	 			tncintent.putExtra("Title", "terms and conditions");
	 			tncintent.putExtra("URL", "http://store.example/webservices//terms-conditions-m");
	 			tncintent.putExtra("fromsell", true);
	 			startActivity(tncintent);
	 			break;
	    	 case R.id.tvShareText:
	    		
	    		 if(!str.equals("#DorveVik")){
	    		 Intent tncintent1=new Intent(ConfirmationActivity.this, TermsCondActivity.class);
		 			tncintent1.putExtra("Title", "terms and conditions");
		 			tncintent1.putExtra("URL", "http://store.example/webservices//terms-conditions-m");
		 			tncintent1.putExtra("fromsell", true);
		 			startActivity(tncintent1);
	    		 }
	 			break;

	 		default:
	 			break;
	 		}
	    }

	    /**
	     * Every span of this class is drawn in top_menu_color with no underline, replacing the
	     * default link look.
	     */
	    @Override
	    public void updateDrawState(TextPaint ds) {
	    	 ds.setColor(getResources().getColor(R.color.top_menu_color));
	         ds.setUnderlineText(false);
	    }
	}
	
	
	
	
	/**
	 * Forwards results to the active Facebook session so a login started during sharing can
	 * complete; with no active session the result is dropped.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		com.facebook.Session session = com.facebook.Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, arg0, arg1, arg2);
		}
	}

	/**
	 * Single_product_post for just single product posting on facebook.
	 */
	public void single_product_post(){
		
		// The Facebook post uses the last product of the fetched order. Before the order detail
		// arrives (orderItem1 null) it posts nothing; the product list must be non-empty, or
		// get(size-1) throws.
		if (orderItem1 == null)
			return;
		// The title is a fixed hashtag; description, image and link come from the last entry of
		// the order's product list.
		SocialObject socialObject = new SocialObject();

		socialObject.setTitle("#Dorvevik");
		
		socialObject.setDescription(orderItem1.getProducts().get(orderItem1.getProducts().size()-1).getProd_title());
		
		socialObject.setImageUrl(orderItem1.getProducts().get(orderItem1.getProducts().size()-1).getGal_image());
		
		socialObject.setLink(orderItem1.getProducts().get(orderItem1.getProducts().size()-1).getProd_url());

		// Posting is handed to SocialNetworkingManager for Facebook, and its completion callback
		// is empty.
		SocialNetworkingManager sociNetworkingManager = new SocialNetworkingManager(this, SocialNetworkingManager.SocialNetworkType.FACEBOOK);

		sociNetworkingManager.doSocialNetworking(socialObject, new SocialNetworkingManager.PostMessageStatusListener() {

			@Override
			public void onMessagePostComplete() {
			}
		});
		
	}
	
	
	/**
	 * Same flow as single_product_post, but it posts to Twitter and sets no description.
	 */
	public void single_twitter_post(final int product_count){
		
		
		if (orderItem1 == null)
			return;
		SocialObject socialObject1 = new SocialObject();

		socialObject1.setTitle("#DorveVik");
		socialObject1.setImageUrl(orderItem1.getProducts().get(orderItem1.getProducts().size()-1).getGal_image());
		socialObject1.setLink(orderItem1.getProducts().get(orderItem1.getProducts().size()-1).getProd_url());

		SocialNetworkingManager socialNetworkingManager = new SocialNetworkingManager(this, SocialNetworkingManager.SocialNetworkType.TWITTER);

		socialNetworkingManager.doSocialNetworking(socialObject1, new SocialNetworkingManager.PostMessageStatusListener() {

			@Override
			public void onMessagePostComplete() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					}
				});
			}
		});
		
	}
	

}
