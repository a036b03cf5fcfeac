/*
 * Shows a paged list of packages of the type passed in the "PackageType" extra, lets the user pick
 * one, and opens PackageDetailsActivity for it. onCreate reads at most one origin flag from the
 * extras, builds the list and adapter, and asks for page one. getPackages posts the type, the page
 * index and a page size of 10, then appends the results to the shared packages list. onLoadMore
 * moves currentCount forward, gated by the loading flag. The origin flag decides whether an
 * "isPackageRenewed" result goes back to the caller and where back navigation leads.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.kanak.emptylayout.EmptyLayout;
import com.jalbetra.entity.PackageType;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.PackageAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PackageListingActivity extends ActionbarBaseActivity implements	LoadMoreListener {

	ListView lstData;
	List<PackageType.Package> packages;
	PackageAdapter adapter;
	EmptyLayout emptyLayout;
	/**
	 * Gate for onLoadMore: true means no page request is pending. onLoadMore clears it before
	 * asking for the next page and onSuccess sets it again, so repeated scroll callbacks do not
	 * request the same page twice.
	 */
	boolean loading = true;
	int iPackageType;
	/**
	 * 1-based page index sent as page_index; it starts at 1 and only onLoadMore increments it.
	 */
	private int currentCount = 1;
	/**
	 * Origin flags. onCreate checks the extras in an else-if chain, so at most one is set; if an
	 * intent carries two keys, only the first in that order counts.
	 */
	boolean bFromListHigher = false;
	boolean bFromProductDetails = false;
	boolean bFromfromSell = false;
	boolean bFromfromMyPackage = false;
	boolean bFromfromPush = false;
	
	public final static int PACKAGE_UPLOAD=1;
	public final static int PACKAGE_HIGHER=2;
	public final static int PACKAGE_PUSH=3;
	
	RelativeLayout rlBuyBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_package_listing);
		
		if (getIntent().getExtras() != null) {
		
			if (getIntent().getExtras().containsKey("fromListHigher")) {
				bFromListHigher = getIntent().getExtras().getBoolean(
						"fromListHigher", false);
			} else if (getIntent().getExtras().containsKey("fromProductDetails")) {
				bFromProductDetails = getIntent().getExtras().getBoolean(
						"fromProductDetails", false);
			}else if (getIntent().getExtras().containsKey("fromSell")) {
				bFromfromSell = getIntent().getExtras().getBoolean(
						"fromSell", false);
			}else if (getIntent().getExtras().containsKey("fromMyPackage")) {
				bFromfromMyPackage = getIntent().getExtras().getBoolean(
						"fromMyPackage", false);
			}else if (getIntent().getExtras().containsKey("fromPushNotification")) {
				bFromfromPush = getIntent().getExtras().getBoolean(
						"fromPushNotification", false);
			}
		}
		
		// Read outside the null check above, so callers must always pass extras; a missing
		// "PackageType" key gives 0.
		iPackageType = getIntent().getExtras().getInt("PackageType");
		
		lstData = (ListView) findViewById(R.id.lstData);

		lstData.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		packages = new ArrayList<>();
		
		adapter = new PackageAdapter(PackageListingActivity.this, R.layout.list_item_packages, packages,iPackageType);
		lstData.setAdapter(adapter);

		emptyLayout = new EmptyLayout(PackageListingActivity.this, lstData);
		emptyLayout.setEmptyMessage("no valid package found");


		rlBuyBtn = (RelativeLayout) findViewById(R.id.rlBuyBtn);
		rlBuyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 means no row is selected, so the user gets a toast and stays on this screen.
				if (adapter.getSelectedIndex() == -1) {
					Helper.showToast("please select your package",
							PackageListingActivity.this);
				}else{
					
					PackageType.Package pac = adapter.getItem(adapter.getSelectedIndex());
					
					Intent intent = new Intent(PackageListingActivity.this,PackageDetailsActivity.class);
					
					// The chosen package's id, not the list's package type, goes under the
					// "packageType" key.
					intent.putExtra("packageType",pac.getPac_id());
					
					// Forwards the same single origin flag, in the same order as onCreate, so the
					// details screen knows how to report back.
					if (bFromListHigher) {
						intent.putExtra("fromListHigher", true);
					}else if (bFromProductDetails) {
						intent.putExtra("fromProductDetails", true);
					}else if (bFromfromSell) {
						intent.putExtra("fromSell", true);
					}else if (bFromfromMyPackage) {
						intent.putExtra("fromMyPackage", true);
					}else if (bFromfromPush) {
						intent.putExtra("fromPushNotification", true);
					}
					
					// onActivityResult matches request code 4545 to pass the renewal result on to
					// this screen's caller.
					startActivityForResult(intent, 4545);
					
					// From my packages, this screen closes at once, so it never receives the 4545
					// result for that origin.
					if (bFromfromMyPackage) {
						finish();
					}
				}
			}
		});
		
		getPageTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		getPageTitle().setText("select your package");
		
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fromMyPackage is left out here: that caller gets no result and the screen just
				// closes.
				if (bFromListHigher || bFromProductDetails || bFromfromSell || bFromfromPush) {
					Intent returneIntent = new Intent();
					returneIntent.putExtra("isPackageRenewed", false); // its always false when press back button
					setResult(RESULT_OK, returneIntent);
				}
				finish();
			}
		});
		
		getPackages(iPackageType);
		
		// Sets the screen name on the tracker, so the app-view hit sent in onStart is credited to
		// this screen.
		DorveVikApplication.getGaTracker().set("&cd", "Android/Packages View");
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
	
	private void getPackages(int packageType) {

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("package_listing.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each call sends the current page, e.g. page_index 3 with page_size 10 after two
		// load-more calls.
		params.add(new BasicNameValuePair("txtPackageType", "" + packageType));
		params.add(new BasicNameValuePair("page_index", "" + currentCount));
		params.add(new BasicNameValuePair("page_size", "" + 10));

		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(
				PackageListingActivity.this);

		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String response) {

				PackageType.RootObject rootObject = new Gson().fromJson(response, PackageType.RootObject.class);
				List<PackageType.Package> tempList = rootObject.getPackages();

				if (tempList != null) {

					// Appends rather than replaces, so pages build up in order in the list the
					// adapter shows.
					packages.addAll(tempList);

					// Because results are appended, the list is empty here only when the first
					// page came back as an empty list; then the empty layout is shown.
					if (!packages.isEmpty()) {
						adapter.notifyDataSetChanged();
						adapter.setLoadMoreListener(PackageListingActivity.this);
					} else {
						if(adapter!=null)
							adapter.clear();
						emptyLayout.showEmpty();
					}

					// A full page of 10 means more may follow, while fewer means this was the last
					// page. For 23 packages, pages return 10, 10 and 3, and the third page turns
					// load-more off.
					if (tempList.size() == 10) {
						if(adapter!=null)
							adapter.setLoadMoreEnabled(true);
					} else {
						if(adapter!=null)
							adapter.setLoadMoreEnabled(false);
					}

					lstData.setAdapter(adapter);

				} else {

					// A null list on page one means there is nothing to show; on later pages the
					// rows already loaded stay visible.
					if (currentCount == 1) {
						if(adapter!=null)
							adapter.clear();

						emptyLayout.showEmpty();
					}

					if(adapter!=null)
						adapter.setLoadMoreEnabled(false);
				}

				loading = true;
			}

			@Override
			public void onFailed() {
				Helper.showToast(
						"error occured please try later..",
						PackageListingActivity.this);
			}
		});

		// Without a network connection no request is sent and a no-internet dialog appears
		// instead.
		if (HelperHttp.isNetworkAvailable(this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			
			if (requestCode == 4545) {  // when successfully buy or renew I want to pass the information so call back result
				if (bFromListHigher || bFromProductDetails || bFromfromSell || bFromfromPush) {
	
					// The value is relayed and this screen closed only when the details screen
					// reports "packageRenewed"; otherwise the list stays open for another choice.
					if (data.getExtras()!=null && data.getExtras().containsKey("packageRenewed")) {
						boolean isRenewd=data.getExtras().getBoolean("packageRenewed");
					 
						Intent returneIntent = new Intent();
						returneIntent.putExtra("isPackageRenewed", isRenewd);
						setResult(RESULT_OK, returneIntent);
						finish();
					}
				}
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		// Origins that expect a result get false and close. Any other origin, including
		// fromMyPackage or no flag at all, goes to MyPackagesActivity.
		if (bFromListHigher || bFromProductDetails || bFromfromSell || bFromfromPush) {
			Intent returneIntent = new Intent();
			returneIntent.putExtra("isPackageRenewed", false); // its always false when press back button
			setResult(RESULT_OK, returneIntent);
			finish();
			return;
		}
		Intent intent = new Intent(PackageListingActivity.this,MyPackagesActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onLoadMore() {
		// The flag stays false until onSuccess, so only one page request is pending at a time.
		if (loading) {
			loading = false;
			currentCount++;
			getPackages(iPackageType);
		}
	}

}
