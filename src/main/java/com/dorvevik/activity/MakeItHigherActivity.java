/*
 * Lets the user pick a category, subcategory and location, then either hands the choices back to
 * the caller or, when a product id arrives in the extras, posts them to make_product_higher.php.
 * Picking a category goes through request 200 and then goes straight on to the subcategory picker
 * (400). Location comes from request 600. onActivityResult writes the chosen ids into shared
 * fields, and the done button reads them. Intent extras seed categoryId and subCategoryId, and
 * setBasicListHigherUI shows their names from the DataManager lists.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.CategoryItem;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MakeItHigherActivity extends BaseLocationActivity {

	TextView tvCategory;
	TextView tvSubCategory;
	TextView tvLocation;
	String productId;
	/**
	 * Stays -1 until a category result arrives, and while it is -1 a subcategory tap opens the
	 * category picker first. A result without "cat_data" sets it to 0, not -1.
	 */
	int categoryPosition = -1;

	/**
	 * These ids stay 0 until chosen. The done button needs categoryId and subCategoryId above 0
	 * and cityId other than 0, because a named city uses -99.
	 */
	int categoryId = 0;
	int subCategoryId = 0;
	int cityId = 0;
	int countryId = 0;
	int stateId = 0;

	ArrayList<CategoryItem> arrlstCategories;
	ArrayList<CategoryItem> arrlstSubCategories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_higher);

		// These lists are only read by getCategoryName and getSubCategoryName to turn the seeded
		// ids into display text.
		arrlstCategories = DataManager.getInstance().getCategories();
		arrlstSubCategories = DataManager.getInstance().getSubCategories();

		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("product_id")) {
				productId = getIntent().getExtras().getString("product_id");
				categoryId = getIntent().getExtras().getInt("txtCatId");
				subCategoryId = getIntent().getExtras().getInt("txtSubCatId");
			}
		}

		// This runs whenever there are extras, so the ids are seeded even without "product_id".
		// Bundle.getInt gives 0 for a missing key, which leaves that id unselected.
		if (getIntent().getExtras() != null) {
			categoryId = getIntent().getExtras().getInt("txtCatId");
			subCategoryId = getIntent().getExtras().getInt("txtSubCatId");
		}

		getPageTitle().setText("list it higher");
		getSupportActionBar().getCustomView().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		getLeftMenu().setImageResource(R.drawable.cancel_icon);
		getRightMenu().setImageResource(R.drawable.done_icon);

		getLeftMenu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel still returns RESULT_OK, so the caller must check "isCanceled" to tell it
				// apart from a real selection.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("isCanceled", true);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		getRightMenu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With a product id, done sends the request and waits for the server. Without one,
				// it only returns the ids and display names to the caller.
				if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("product_id")) {
					if (categoryId > 0 && subCategoryId > 0 && cityId != 0) {
						makeHeigherProduct();
					} else {
						Helper.showToast("please select category, subcategory & location.", MakeItHigherActivity.this);
					}
				} else

				if (categoryId > 0 && subCategoryId > 0 && cityId != 0) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("catId", categoryId);
					returnIntent.putExtra("subCatId", subCategoryId);
					returnIntent.putExtra("cat_name", tvCategory.getText());
					returnIntent.putExtra("sub_cat_name", tvSubCategory.getText());
					returnIntent.putExtra("countryId", countryId);
					returnIntent.putExtra("stateId", stateId);
					returnIntent.putExtra("cityId", cityId);
					returnIntent.putExtra("cityName", tvLocation.getText().toString());
					setResult(RESULT_OK, returnIntent);
					finish();
				} else {
					Helper.showToast("please select category, subcategory & location.", MakeItHigherActivity.this);
				}
			}
		});
		getRightMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setVisibility(View.VISIBLE);

		// The views are bound before setBasicListHigherUI and before any click can reach the
		// handlers that read them.
		tvCategory = (TextView) findViewById(R.id.tvCategory);
		tvSubCategory = (TextView) findViewById(R.id.tvSubCategory);
		tvLocation = (TextView) findViewById(R.id.tvLocation);

		tvCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent iCategory = new Intent(MakeItHigherActivity.this, SelectCategoryActivity.class);
				iCategory.putExtra("catId", categoryId);
				iCategory.putExtra("fromSell", true);
				startActivityForResult(iCategory, 200);
			}
		});

		tvSubCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (categoryPosition == -1) {
					Intent iCategory = new Intent(MakeItHigherActivity.this, SelectCategoryActivity.class);
					iCategory.putExtra("fromSell", true);
					iCategory.putExtra("catId", categoryId);
					startActivityForResult(iCategory, 200);
				} else {
					Intent iSubCategory = new Intent(MakeItHigherActivity.this, SubCategoryActivity.class);
					iSubCategory.putExtra("fromSell", true);
					iSubCategory.putExtra("cat_data", categoryPosition);
					iSubCategory.putExtra("categoryId", categoryId);
					iSubCategory.putExtra("cat_name", tvCategory.getText().toString());
					iSubCategory.putExtra("type", 2);
					startActivityForResult(iSubCategory, 400);
				}

			}
		});

		tvLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent locationIntent = new Intent(MakeItHigherActivity.this, SelectLocationActivity.class);
				startActivityForResult(locationIntent, 600);
			}
		});

		// Fills the two labels only when both seeded ids are non-zero. Any exception, such as a
		// null list during lookup, is printed and the labels keep their layout text.
		setBasicListHigherUI();

		/* Google Analytics Screen visited Tracker */
		DorveVikApplication.getGaTracker().set("&cd", "Android/List It Higher View");
	}

	public void setBasicListHigherUI() {
		try {
			if (categoryId != 0 && subCategoryId != 0) {
				String strCategoryName = getCategoryName(categoryId);
				String strSubCategoryName = getSubCategoryName(subCategoryId);

				tvCategory.setText(strCategoryName);
				tvSubCategory.setText(strSubCategoryName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Google Analytics
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves every chosen value as it was.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {

		case 200:

			tvCategory.setText(data.getStringExtra("cat_name"));
			categoryPosition = data.getIntExtra("cat_data", 0);
			categoryId = data.getIntExtra("cat_id", 0);

			// A new category clears the subcategory, so one from a different category can never be
			// submitted. Done is refused until a 400 result sets it again.
			tvSubCategory.setText(R.string.selectsubcategory);
			subCategoryId = 0;

			// If the picker returned -1, it is reopened with no extras. Otherwise the subcategory
			// picker gets the position, id and name just received.
			if (categoryPosition == -1) {
				Intent iCategory = new Intent(MakeItHigherActivity.this, SelectCategoryActivity.class);
				startActivityForResult(iCategory, 200);
			} else {
				Intent iSubCategory = new Intent(MakeItHigherActivity.this, SubCategoryActivity.class);
				iSubCategory.putExtra("fromSell", true);
				iSubCategory.putExtra("cat_data", categoryPosition);
				iSubCategory.putExtra("categoryId", categoryId);
				iSubCategory.putExtra("cat_name", tvCategory.getText().toString());
				iSubCategory.putExtra("type", 2);
				startActivityForResult(iSubCategory, 400);
			}

			break;

		case 400:
			tvSubCategory.setText(data.getStringExtra("sub_cat_name"));
			subCategoryId = data.getIntExtra("sub_cat_id", 0);
			break;

		// The display name and all three ids are replaced together, so the text always matches the
		// ids that are sent.
		case 600:
			tvLocation.setText(data.getStringExtra("cityName"));

			countryId = data.getIntExtra("countryId", 0);
			stateId = data.getIntExtra("stateId", 0);
			cityId = data.getIntExtra("cityId", 0);

			break;

		default:

			break;
		}
	}

	/** Sends the product with its new subcategory and location to be listed higher */
	private void makeHeigherProduct() {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("make_product_higher.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Only the subcategory id is sent, not categoryId. The member id comes from the user held
		// by DataManager.
		params.add(new BasicNameValuePair("txtProdId", productId));
		params.add(new BasicNameValuePair("txtMemId", "" + DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("txtSubcategoryId", "" + subCategoryId));

		// a city id of -99 means a city entered by name, so the full location is sent
		if (cityId == -99) {
			params.add(new BasicNameValuePair("txtCountry", "" + countryId));
			params.add(new BasicNameValuePair("txtState", "" + stateId));
			params.add(new BasicNameValuePair("txtCityId", "" + cityId));
			params.add(new BasicNameValuePair("txtCityName", tvLocation.getText().toString()));
		} else {
			// For a city other than -99, the server gets only the city id, with no country, state
			// or name.
			params.add(new BasicNameValuePair("txtCityId", "" + cityId));
		}

		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(MakeItHigherActivity.this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				// Any non-zero "status" counts as success: the screen finishes with RESULT_OK. An
				// empty body, a parse error or status 0 each show a toast and keep the screen open
				// for another try.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.optInt("status", 0) != 0) {
							Helper.showToast("product higher successfully.", MakeItHigherActivity.this);

							Intent returnIntent = new Intent();
							setResult(RESULT_OK, returnIntent);
							finish();

						} else {
							Helper.showToast(jsonObject.optString("msg", "error in making product higher"),
									MakeItHigherActivity.this);
						}
					} catch (Exception e) {
						Helper.showToast("error in making product higher", MakeItHigherActivity.this);
					}
				} else {
					Helper.showToast("error in get data, please try later.", MakeItHigherActivity.this);
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..", MakeItHigherActivity.this);
			}
		});

		// With no network, nothing is sent and only the no-internet dialog is shown.
		if (HelperHttp.isNetworkAvailable(MakeItHigherActivity.this))
			webServiceManager.execute(webServiceData);
		else {
			DialogManager.noInternetDialog(MakeItHigherActivity.this);
		}

	}

	/**
	 * Scans the whole list and keeps the name of the last item whose id equals the categoryId
	 * field. It returns "" when nothing matches.
	 */
	public String getCategoryName(int catId) {

		String strCatName = "";

		for (CategoryItem categoryItem : arrlstCategories) {

			if (categoryItem.getId() == categoryId) {
				strCatName = categoryItem.getName();
			}
		}

		return strCatName;
	}

	/**
	 * Works the same way over the subcategory list, matching the subCategoryId field and returning
	 * "" when none match.
	 */
	public String getSubCategoryName(int subCatId) {

		String strSubCatName = "";

		for (CategoryItem categoryItem : arrlstSubCategories) {

			if (categoryItem.getId() == subCategoryId) {
				strSubCatName = categoryItem.getName();
			}
		}

		return strSubCatName;
	}

}
