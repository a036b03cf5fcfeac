/*
 * Runs a package payment inside a WebView and reports the outcome. onCreate records which screen
 * opened it, loads the payment page for the package id and the logged-in member, and registers a
 * JavaScript bridge named HtmlViewer. When a page whose URL contains process_payment.php or
 * cancel_payment.php finishes, the WebView is hidden and a script hands the page's HTML to
 * WebInterface.showHTML. That method parses the text as JSON, picks a message and shows an OK
 * dialog, then returns a packageRenewed result or opens MyPackagesActivity before finishing. The
 * isSuccess flag, set on page load, and bIsPaymentSuccessful, set by the bridge, carry state
 * between these steps.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity will used to display the webview contains paypal payment UI
 */
public class PackageDetailsActivity extends BaseActivity {

    WebView webView;
    String packageId;
    Dialog dialog;
    /**
     * Origin flags: at most one is set from the extras, and they decide whether a result is
     * returned or the packages screen is opened.
     */
    boolean bFromListHigher = false;
    /**
     * Set only when the process_payment page finishes and never cleared; while it is false, the
     * bridge treats the page as a cancellation.
     */
    boolean isSuccess;
    boolean bIsPaymentSuccessful = false;
    boolean bFromProductDetails = false;
    boolean bFromfromSell = false;
    boolean bFromfromMyPackage = false;
    boolean bFromfromPush = false;
    
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);

        // The else-if chain reads only the first key present, in the order list-higher, product
        // details, sell, my package, push; extras carrying both fromSell and fromMyPackage set
        // only bFromfromSell.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("fromListHigher")) {
            	 bFromListHigher  = getIntent().getExtras().getBoolean("fromListHigher", false);
			}
            else if (getIntent().getExtras().containsKey("fromProductDetails")) {
            	bFromProductDetails  = getIntent().getExtras().getBoolean("fromProductDetails", false);
           }
            else if (getIntent().getExtras().containsKey("fromSell")) {
            	bFromfromSell  = getIntent().getExtras().getBoolean("fromSell", false);
            }
            else if (getIntent().getExtras().containsKey("fromMyPackage")) {
            	bFromfromMyPackage  = getIntent().getExtras().getBoolean("fromMyPackage", false);
            }
            else if (getIntent().getExtras().containsKey("fromPushNotification")) {
            	bFromfromPush  = getIntent().getExtras().getBoolean("fromPushNotification", false);
            }
            }
        getPageTitle().setText("paypal payment");
        getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
        getLeftMenu().setVisibility(View.VISIBLE);
        getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
        getLeftMenu().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Callers from the four result-expecting origins always get RESULT_OK with
                // packageRenewed true or false; the my-package origin, or no origin, just
                // finishes.
                if (bFromListHigher || bFromProductDetails || bFromfromSell || bFromfromPush) {
                    Intent returnIntent = new Intent();
                    if(bIsPaymentSuccessful){
                    	returnIntent.putExtra("packageRenewed", true);
                    }
                    else
                    	returnIntent.putExtra("packageRenewed", false);
                    
                    setResult(RESULT_OK, returnIntent);
               }
                finish();
            }
        });
        packageId = getIntent().getExtras().getString("packageType");
        // The progress dialog stays up until the first page finishes, whichever page that is.
        dialog = CustomDialogManager.showProgressDialog(this);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge name must match the HtmlViewer name used by the injected scripts below.
        webView.addJavascriptInterface(new WebInterface(this), "HtmlViewer");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (url.contains("process_payment.php")) {
                    isSuccess = true;
                    // Both branches hide the WebView so the raw result page is never seen, and
                    // both call the same bridge method, one through the global name and one
                    // through window.
                    if (Build.VERSION.SDK_INT >= 16) {
                        webView.setVisibility(View.INVISIBLE);
                        // The script rebuilds the document from the inner HTML of the root
                        // element, wraps it in html tags and passes it as one string.
                        webView.loadUrl("javascript:HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    } else {
                        webView.setVisibility(View.INVISIBLE);
                        webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    }
                }
                if (url.contains("cancel_payment.php")) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        webView.setVisibility(View.INVISIBLE);
                        webView.loadUrl("javascript:HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    } else {
                        webView.setVisibility(View.INVISIBLE);
                        webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    }
                }
            }
        });
        // The package id and member id are sent as query parameters of the first page load.
        String strURL = "https://shop.example/webservices/pay_payment.php?txtPackageId=" + packageId + "&txtMemId=" + DataManager.getInstance().getUser().getId();
        webView.loadUrl(strURL);
        Log.v("URL : ---", strURL);
    }

    class WebInterface {
        private Context ctx;

        WebInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showHTML(String html) {
        	
        	// Html.fromHtml drops the tags and leaves the page text, which is expected to be a
        	// JSON object; if parsing fails, jsonObject stays null.
        	String strResp= Html.fromHtml(html).toString();
			JSONObject jsonObject = null;
			
				try {
					jsonObject = new JSONObject(strResp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
            String title,
                    msg = "";
            if (isSuccess){
            	// Success needs both the process page and a non-zero status; optInt defaults to 0,
            	// so {"status":1} succeeds while {"status":0}, a missing status or unparsable text
            	// reports a failed transaction.
            	if(jsonObject!=null && jsonObject.optInt("status", 0)!=0){
            		title = "success";
            		msg = "your package has been succesfully renewed.";
            		bIsPaymentSuccessful = true;
            	}
            	else{
            		title = "error";
            	   msg = "transaction failed!.\nplease try again later";
            	   bIsPaymentSuccessful = false;
            	}
            }
            else{
            	title = "error";
                msg = "transaction failed!\nyou have cancelled the transaction.";
                bIsPaymentSuccessful = false;
            }
            // The OK button repeats the back button's result contract, except that the my-package
            // origin opens MyPackagesActivity; in every case the activity passed to the bridge is
            // then finished.
            CustomDialogManager.showOkDialog(ctx,title, msg, new DialogListener() {
                @Override
                public void onButtonClicked(int type) {
                    if (bFromListHigher || bFromProductDetails || bFromfromSell || bFromfromPush) {
                        Intent returnIntent = new Intent();
                        if(bIsPaymentSuccessful){
                        	returnIntent.putExtra("packageRenewed", true);
                        }
                        else
                        	returnIntent.putExtra("packageRenewed", false);
                        setResult(RESULT_OK, returnIntent);
                    }
                   else if(bFromfromMyPackage){
                        Intent intent = new Intent(ctx, MyPackagesActivity.class);
                        startActivity(intent);
                    }
                    ((Activity) ctx).finish();
                }
            });
        }
    }
}
