/*
 * Shows the shipping step of checkout, using the cart held in the shared DataManager. onCreate
 * fills in the totals, lists the cart's products and starts getShippingMethods. When the shipping
 * methods arrive, selectShipMethod posts the chosen method to the server and replaces the cart
 * with the server's reply. It then rebuilds the list and refreshes the totals. A tap on a row
 * comes back through onChange and takes the same selectShipMethod path. The proceed row opens
 * PaymentActivity, and an OK result from that screen reloads both lists.
 */
package com.dorvevik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.CartItem;
import com.jalbetra.entity.ShipMethodItem;
import com.jalbetra.interfaces.ShipMethodChange;
import com.dorvevik.R;
import com.dorvevik.adapter.OrderListAdapter1;
import com.dorvevik.adapter.ShippingListAdapter;
import com.utils.BadgeView;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingActivity extends SlidingBaseActivity implements ShipMethodChange,View.OnClickListener{
	private Context context;
	private TextView tvSubAmount,tvShippingAmt,tvVoucherLabel,tvVoucherAmt,tvTotalAmt;
	private ListView lvShippingMethod,lvOrderList;
	/**
	 * Set only when view_shipping_method.php succeeds. onChange and selectShipMethod index into
	 * it, so they can only run after that reply has arrived.
	 */
	private ArrayList<ShipMethodItem> alShippingList;
	private RelativeLayout rlProceed;
	private ShippingListAdapter listAdapter;
	private OrderListAdapter1 orderAdapter;
	private DataManager dataManager;
	/**
	 * Request code for PaymentActivity, checked in onActivityResult.
	 */
	private static int PAYMENT_CALL = 234;
	/**
	 * Replaced by every successful selectShipMethod reply and written back to DataManager, so
	 * later reads of the totals use the server's latest cart.
	 */
	private CartItem cartItem;
	private BadgeView badge;
	private int cartCount;
	private String payment_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping);
		context=this;
		dataManager=DataManager.getInstance();
		cartItem=dataManager.getCartItem();
		// setCartCount uses header views that SlidingBaseActivity.setContentView binds, so it must
		// run after setContentView.
		setCartCount();
		
		tvSubAmount=(TextView)findViewById(R.id.tvSubAmount);
		tvShippingAmt=(TextView)findViewById(R.id.tvShippingAmt);
		tvVoucherLabel=(TextView)findViewById(R.id.tvVoucherLabel);
		tvVoucherAmt=(TextView)findViewById(R.id.tvVoucherAmt);
		tvTotalAmt=(TextView)findViewById(R.id.tvTotalAmt);
		lvShippingMethod=(ListView)findViewById(R.id.lvShippingMethod);
		lvOrderList=(ListView)findViewById(R.id.lvOrderList);
		rlProceed=(RelativeLayout)findViewById(R.id.rlProceed);
		
		((TextView)findViewById(R.id.tvActionBarTitle)).setText("shipping");
		((TextView)findViewById(R.id.tvActionBarTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
       
        rlProceed.setOnClickListener(this);
        
        tvSubAmount.setText("R"+cartItem.getSub_total_amt());
        // Shipping shows R0.00 until the selectShipMethod reply supplies the cart's ship cost.
        tvShippingAmt.setText("R"+"0.00");
        tvTotalAmt.setText("R"+cartItem.getNet_amount());
        tvVoucherAmt.setText("R"+cartItem.getPromo_code_value());
        
        getShippingMethods();
        getOrderList();
        
	}
	
	/**
	 * Wires the header. The cart icon, its container and the count text each call cartClick. The
	 * count comes from the DataManager user. The left icon's listener is replaced by one that
	 * returns RESULT_OK and finishes, so the base class's menu toggle no longer fires from that
	 * icon on this screen.
	 */
	private void setCartCount() {
		rlRightMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cartClick();
			}
		});
		ivRightIcon.setVisibility(View.VISIBLE);
		ivRightIcon.setImageResource(R.drawable.cart_icon);

		tvCount.setVisibility(View.VISIBLE);
		tvCount.setText("" + DataManager.getInstance().getUser().getCartCount());

		ivRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cartClick();
			}
		});

		ivLeftIcon.setVisibility(View.VISIBLE);
		ivLeftIcon.setImageResource(R.drawable.ic_action_previous_item);
		ivLeftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_OK);
				finish();
			}
		});

		tvCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cartClick();
			}
		});
	}
	public void cartClick(){
		// CLEAR_TOP removes any activities above an existing CartDetailActivity in the task.
		// finish also removes this screen, so Back from the cart does not return here.
		Intent cartintent=new Intent(ShippingActivity.this,CartDetailActivity.class);
		cartintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(cartintent);
		finish();
	}
	
	private void getOrderList() {
		// Reads the products from DataManager's cart rather than the cartItem field, so after a
		// payment result it shows the latest stored cart.
		orderAdapter = new OrderListAdapter1(context, R.layout.list_item_order,dataManager.getCartItem().getCartProducts());
		lvOrderList.setAdapter(orderAdapter);
		orderAdapter.notifyDataSetChanged();
		Helper.setListViewHeightBasedOnChildren(lvOrderList);
	}

	
	public void getShippingMethods(){
		 final JSONObject reqobj = new JSONObject();
	        try {
	        	reqobj.put("ship_method_id", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        WebServiceData webServiceData = new WebServiceData();
	        // The request body is the JSON object with an empty ship_method_id. It is posted with
	        // an empty parameter list.
	        webServiceData.setUrl("view_shipping_method.php");
	        webServiceData.setData(reqobj.toString());

	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        webServiceData.setParams(params);

	        WebServiceManager webServiceManager = new WebServiceManager(context);
	        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
	        webServiceManager.setWebResponseListener(new WebResponseListener() {
				
				@Override
				public void onSuccess(String result) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if(jsonObject!=null){
							// Any status other than "0" counts as success. For "0", the server's
							// message is shown as a lowercased toast.
							if(!jsonObject.optString("status").equals("0")){
								alShippingList=ParseManager.parseShipMethods(result);
								// Stored in DataManager as well, so other screens can read the
								// fetched methods.
								DataManager.getInstance().setShipmethods(alShippingList);
								
								// This first adapter uses list_item_shipmethod1. After a selection
								// reply, the adapter is rebuilt with list_item_shipmethod.
								listAdapter=new ShippingListAdapter(context,R.layout.list_item_shipmethod1,alShippingList);
								lvShippingMethod.setAdapter(listAdapter);
								listAdapter.setListener(ShippingActivity.this);
								listAdapter.notifyDataSetChanged();
								Helper.setListViewHeightBasedOnChildren(lvShippingMethod);
								
								// "0" means no method is chosen yet, so the first entry is sent
								// with initial=true. Otherwise the entry whose id matches the
								// cart's id is selected; if none matches, the first entry is sent
								// as for "0".
								if(cartItem.getShip_method_id().equals("0")){
									selectShipMethod(true,0);
								}else{
									int selected=-1;
									for(int i=0;i<alShippingList.size();i++){
										// The item's id goes through String.valueOf so it can be
										// compared with the cart's string id; for example, an id
										// of 3 matches a cart value of "3".
										if(String.valueOf(alShippingList.get(i).getShip_method_id()).equals(cartItem.getShip_method_id())){
											selected=i;
											break;
										}
									}
									if(selected>=0){
										selectShipMethod(false,selected);
									}else{
										selectShipMethod(true,0);
									}
								}
							
								
							}else{
								Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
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
	        
	        // Without a network only the dialog is shown, so alShippingList stays null and no row
	        // can be chosen.
	        if(HelperHttp.isNetworkAvailable(context)){
	            webServiceManager.execute(webServiceData);
	        	}else{
	            HelperHttp.showNoInternetDialog(context);
	        	}
	}
	
	@Override
	public void onChange(int position) {

		// The cost from the tapped row shows at once. When the server replies, selectShipMethod
		// overwrites it with the cart's ship cost.
		selectShipMethod(false,position);
		tvShippingAmt.setText("R"+alShippingList.get(position).getShip_cost());
		
	}
	
	/**
	 * Posts the shopping id, member id and chosen method id; position must be a valid index into
	 * alShippingList. On success, initial=false checks only the row at position and unchecks every
	 * other row; for example, position 2 of 4 leaves only index 2 checked. initial=true leaves the
	 * checked flags as they are. Both paths rebuild the adapter so the list redraws.
	 */
	public void selectShipMethod(final boolean initial,final int position){
		
		 final JSONObject reqobj = new JSONObject();
	        try {
	        	reqobj.put("sho_id", dataManager.getUser().getShoppingId());
	        	reqobj.put("mem_id", dataManager.getUser().getId());
	        	reqobj.put("ship_method_id", alShippingList.get(position).getShip_method_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        WebServiceData webServiceData = new WebServiceData();
	        webServiceData.setUrl("select_shipping_method.php");
	        webServiceData.setData(reqobj.toString());

	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        webServiceData.setParams(params);

	        WebServiceManager webServiceManager = new WebServiceManager(context);
	        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
	        webServiceManager.setWebResponseListener(new WebResponseListener() {
				
				@Override
				public void onSuccess(String result) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if(jsonObject!=null){
							if(!jsonObject.optString("status").equals("0")){
								
								cartItem= ParseManager.parseCartItem(result);
								dataManager.setCartItem(cartItem);
								
								if(!initial){
									for(int i=0;i<alShippingList.size();i++){
										if(i==position){
											alShippingList.get(i).setChecked(true);
										}else{
											alShippingList.get(i).setChecked(false);
										}
									}
									listAdapter=new ShippingListAdapter(context,R.layout.list_item_shipmethod,alShippingList);
									lvShippingMethod.setAdapter(listAdapter);
									listAdapter.setListener(ShippingActivity.this);
								}else{
									listAdapter=new ShippingListAdapter(context,R.layout.list_item_shipmethod,alShippingList);
									lvShippingMethod.setAdapter(listAdapter);
									listAdapter.setListener(ShippingActivity.this);
								}
								
								// The total and shipping cost come from the cart in the reply, not
								// from the list row.
								tvTotalAmt.setText("R"+cartItem.getNet_amount());
								tvShippingAmt.setText("R"+cartItem.getShip_cost());
								
								String discount_per=cartItem.getPromo_code_value_in_percent();
								// The percent is added to the voucher label only when it is not
								// "0"; for example, "10" gives the voucher_discount text followed
								// by "(10)".
								if(!discount_per.equals("0"))
								tvVoucherLabel.setText(getResources().getString(R.string.voucher_discount)+"("+discount_per+")");
								
								
							}else{
								Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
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
	        
	        if(HelperHttp.isNetworkAvailable(context)){
	            webServiceManager.execute(webServiceData);
	        	}else{
	            HelperHttp.showNoInternetDialog(context);
	        	}
		
	}


	@Override
	public void onClick(View v) {
		// Every click goes to the base class first; it only acts on the left header icon, so
		// rlProceed is handled here.
		super.onClick(v);
		switch(v.getId()){
		case R.id.rlProceed:
			Intent confirmintent=new Intent(ShippingActivity.this,PaymentActivity.class);
			startActivityForResult(confirmintent, PAYMENT_CALL);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from PaymentActivity triggers the reload; other results leave the
		// screen as it is.
		if(requestCode==PAYMENT_CALL){
			if(resultCode==RESULT_OK){
				getShippingMethods();
				getOrderList();
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Back returns RESULT_OK, the same as the header's left icon.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

}
