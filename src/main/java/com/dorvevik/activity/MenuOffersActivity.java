/*
 * Shows the current app offer. onCreate binds two text views, sets the action bar title and calls
 * getOfferDetails, which POSTs an empty parameter list to offer.php. When the reply has status 1,
 * its "data" object fills the price label and an HTML promo message. Any other status shows a
 * toast.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.dorvevik.R;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuOffersActivity extends SlidingBaseActivity {

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menuoffer);
		
		// Bound before getOfferDetails so the response callback can write to them.
		tvOfferPrice = (TextView) findViewById(R.id.tvOfferPrice);
		tvOfferText = (TextView) findViewById(R.id.tvOfferText);

		((TextView) findViewById(R.id.tvActionBarTitle)).setText("offers");
		((TextView) findViewById(R.id.tvActionBarTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		getOfferDetails();
	}

	TextView tvOfferPrice;
	TextView tvOfferText;

	/** Loads the current offer and shows its price and promo code */
	public void getOfferDetails() {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("offer.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(MenuOffersActivity.this);
		webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);

		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				JSONObject json;

				try {
					json = new JSONObject(result);

					// optInt returns 0 when "status" is missing, so such a reply counts as no
					// offer.
					if (json.optInt("status") == 1) {
						// getJSONObject throws if "data" is missing. The catch below only prints
						// the trace, so the labels stay unchanged with no message.
						JSONObject dataobj = json.getJSONObject("data");
						// optString returns "" for missing keys, so a reply without a price still
						// shows the "R" prefix.
						price = dataobj.optString("offer_price");
						price_over = dataobj.optString("offer_price_over");
						promo_code = dataobj.optString("offer_promo_code");

						tvOfferPrice.setText("R" + price);
						String offertext = "<b> 1st purchase over R" + price_over + " using<br />our App! User voucher code <br /><font color='#F68A8A'>#" + promo_code + "</font> at checkout</b>";

						// Html.fromHtml turns the markup into bold text, line breaks and a
						// coloured promo code.
						tvOfferText.setText(Html.fromHtml(offertext));

					} else {
						Helper.showToast("no offers available", MenuOffersActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request gives the user no feedback.
			@Override
			public void onFailed() {
			}
		});

		if (HelperHttp.isNetworkAvailable(MenuOffersActivity.this))
			webServiceManager.execute(webServiceData);
		else {
			DialogManager.noInternetDialog(MenuOffersActivity.this);
		}

	}

	/**
	 * Written only by the success callback and used only to build the two labels.
	 */
	private String price;
	private String price_over;
	private String promo_code;
}
