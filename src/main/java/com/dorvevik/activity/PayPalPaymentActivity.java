/*
 * Runs a payment in a WebView and turns the page the server ends on into a result dialog. onCreate
 * loads the payment page using the user's shopping id and member id from DataManager. When a page
 * whose URL contains process_payment.php or cancel_payment.php finishes loading, the view is
 * hidden and injected JavaScript passes the page's whole HTML to WebInterface.showHTML. showHTML
 * strips the markup, parses the text as JSON and, using isSuccess from the page listener, shows a
 * success or failure dialog. The dialog's button opens ConfirmationActivity on success and closes
 * this screen in every case.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.webservices.DataManager;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.R;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalPaymentActivity extends BaseActivity {
	WebView webView;
	DataManager dataManager;
	Dialog dialog;
	private Context context;
	String packageId;
	/**
	 * Set only when a process_payment.php page finishes; a cancel page leaves it false, so
	 * showHTML reports a cancelled transaction.
	 */
	boolean isSuccess;
	int order_id;
	
	/**
	 * Written in showHTML and read later in the dialog callback, carrying the outcome to the
	 * button press.
	 */
	boolean bIsPaymentSuccessful = false;
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_package_details);

		dataManager = DataManager.getInstance();
		context = this;

		getPageTitle().setText("payment");
		
		getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		getLeftMenu().setVisibility(View.INVISIBLE);
		// Dismissed by the first onPageFinished, so it covers only the initial page load.
		dialog = CustomDialogManager.showProgressDialog(PayPalPaymentActivity.this);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered as "HtmlViewer", the name the injected scripts below call.
		webView.addJavascriptInterface(new WebInterface(this),"HtmlViewer");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();

				if (url.contains("process_payment.php")) {
					isSuccess = true;
					// Both branches hide the view and send the HTML; they differ only in the
					// window. prefix on the bridge call.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						webView.setVisibility(WebView.INVISIBLE);
						webView.loadUrl("javascript:HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
					} else {
						webView.setVisibility(WebView.INVISIBLE);
						webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
					}
				}

				if (url.contains("cancel_payment.php")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						webView.setVisibility(WebView.INVISIBLE);
						webView.loadUrl("javascript:HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
					} else {
						webView.setVisibility(WebView.INVISIBLE);
						webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
					}
				}
			}
		});
		
		String strURL = "https://shop.example/webservices/product_paypal_payment.php?sho_id="+dataManager.getUser().getShoppingId()+"&mem_id="+dataManager.getUser().getId();
		webView.loadUrl(strURL);
		
		Log.v("URL : ---", strURL);
	}
	
	class WebInterface {
		private Context ctx;

		WebInterface(Context ctx) {
			this.ctx = ctx;
		}

		@SuppressWarnings("deprecation")
		@JavascriptInterface
		public void showHTML(String html) {
			
			// Html.fromHtml drops the tags, so only the page's text, expected to be a JSON body,
			// is parsed.
			String strResp = Html.fromHtml(html).toString();

			Helper.Log("Response link", strResp);
			
			String title = "";
			
			String msg = "";
			
			JSONObject jsonObject = null;
			// Text that is not valid JSON leaves jsonObject null, which the success branch treats
			// as a failed transaction.
			try {
				jsonObject = new JSONObject(strResp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(isSuccess){
				
				// A nonzero "status" means success, while a missing or zero status means failure;
				// a missing "order_id" defaults to 0.
				if(jsonObject!=null && jsonObject.optInt("status", 0)!=0){
					title = "success";
					
					msg = "your order has been placed successfully.";
					
					order_id = jsonObject.optInt("order_id", 0);
					
					Helper.Log("order_id", ""+order_id);
					
					bIsPaymentSuccessful = true;
				}else{
					title = "error";
					
					msg = "transaction failed!.\nplease try again later";
					
					bIsPaymentSuccessful = false;
				}
			}else{
				title = "error";
				
				msg = "transaction failed!\nyou have cancelled the transaction.";
				
				bIsPaymentSuccessful = false;
			}
			
			CustomDialogManager.showOkDialog(ctx, title, msg, new DialogListener() {
				
				@Override
				public void onButtonClicked(int type) {
					
					if (bIsPaymentSuccessful) {
						
						Intent intent = new Intent(ctx, ConfirmationActivity.class);
						intent.putExtra("order_id", order_id);
						startActivity(intent);
						((Activity)ctx).finish();
					}
					
					((Activity)ctx).finish();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {

		// The button type is ignored, so any press on this dialog ends the payment screen.
		CustomDialogManager.showOkDialog(context, "cancel payment","are you sure you want to cancel payment",
				new DialogListener() {

					@Override
					public void onButtonClicked(int type) {
						((Activity) context).finish();
					}
				});
	}
}
