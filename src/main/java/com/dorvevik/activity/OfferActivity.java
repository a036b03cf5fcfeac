/*
 * Shows a paged list of offers the user made (type 2) or received (any other type), fetched from a
 * web service ten at a time. onCreate wires the list, adapter and empty-state layout, then
 * requests page 1 when the intent has a "type" extra. The adapter calls onLoadMore when it wants
 * more rows, which advances currentPage and requests the next page with the same type. Each
 * response appends rows and switches further loading on or off. A row click either expands that
 * row's comment panel (made offers) or opens the linked message thread (received offers).
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.kanak.emptylayout.EmptyLayout;
import com.jalbetra.entity.Offer;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.OfferAdapter;
import com.dorvevik.widget.ExpandAnimation;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OfferActivity extends BaseActivity implements
		LoadMoreListener, AdapterView.OnItemClickListener {
	OfferAdapter offerAdapter;
	ArrayList<Offer> offers;
	ListView lstData;
	EmptyLayout emptyLayout;
	/**
	 * One-based page index sent as page_index; it only grows, in onLoadMore, just before the next
	 * request.
	 */
	int currentPage = 1;
	/**
	 * Gate for onLoadMore. It is cleared before each extra-page request so repeated calls while
	 * one is in flight send nothing, and set again only when a full page arrives.
	 */
	boolean loadMore = true;
	/**
	 * List position of the row whose comment panel is open, or -1 when none is open.
	 */
	int lastItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offers);

		lstData = (ListView) findViewById(R.id.lstData);
		lstData.setOnItemClickListener(this);
		offers = new ArrayList<Offer>();

		offerAdapter = new OfferAdapter(this, R.layout.list_item_offer, offers);
		offerAdapter.setLoadMoreListener(this);

		lstData.setAdapter(offerAdapter);
		emptyLayout = new EmptyLayout(this, lstData);
		emptyLayout.setEmptyMessage("no offers found!");
		getRlActionBar().setBackgroundColor(
				getResources().getColor(R.color.action_bar_color));
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without a "type" extra no request is sent and the list stays empty.
		if (getIntent().hasExtra("type")) {
			if (getIntent().getExtras().getInt("type") == 2) {
				getPageTitle().setText("offers i made");
				offerAdapter.setSelfOffer(true);
				DorveVikApplication.getGaTracker().set("&cd", "Android/Offers Made View");
				
			} else {
				DorveVikApplication.getGaTracker().set("&cd", "Android/Offers Received View");
				getPageTitle().setText("offers i received");
			}
			getOffers(getIntent().getExtras().getInt("type"));
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
	
	private void getOffers(final int type) {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("view_my_offers.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("txtOfferType", "" + type));
		params.add(new BasicNameValuePair("page_index", currentPage + ""));
		// Must match the size check in onSuccess, which uses 10 to decide whether another page may
		// exist.
		params.add(new BasicNameValuePair("page_size", "10"));
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String responseString) {

				ArrayList<Offer> tempOffers = ParseManager
						.parseOfferList(responseString);

				if (tempOffers != null) {
					if (!tempOffers.isEmpty()) {
						offers.addAll(tempOffers);
						offerAdapter.notifyDataSetChanged();
						// A full page of 10 may have a successor, so loading is re-enabled; a
						// short page, for example 7 rows, is taken as the last and the adapter
						// stops asking.
						if (tempOffers.size() == 10) {
							if (offerAdapter != null) {
								offerAdapter.setLoadMoreEnabled(true);
							}
							loadMore = true;
						} else {
							if (offerAdapter != null) {
								offerAdapter.setLoadMoreEnabled(false);
							}
						}

					} else if (currentPage == 1) {
						// An empty first page shows the empty message. An empty later page changes
						// nothing, and loadMore stays false from onLoadMore.
						emptyLayout.showEmpty();
						loadMore = false;
						if (offerAdapter != null) {
							offerAdapter.setLoadMoreEnabled(false);
						}
					}
				} else {
					// A null parse result ends paging; on the first page the list is also cleared
					// and the empty message shown.
					if (currentPage == 1) {

						offerAdapter.clear();
						emptyLayout.showEmpty();
					}
					loadMore = false;
					if (offerAdapter != null) {
						offerAdapter.setLoadMoreEnabled(false);
					}
				}
			}

			@Override
			public void onFailed() {
				// Any failure ends paging for this screen, since nothing sets loadMore back to
				// true afterwards.
				loadMore = false;
				if (offerAdapter != null) {
					offerAdapter.setLoadMoreEnabled(false);
				}
				
				emptyLayout.showError();
				Helper.showToast(
						"error occured please try later..",
						OfferActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this))
			webServiceManager.execute(webServiceData);
		else
			DialogManager.noInternetDialog(this);

	}

	@Override
	public void onLoadMore() {
		if (loadMore) {
			if (!HelperHttp.isNetworkAvailable(this)) {
				DialogManager.noInternetDialog(this);
				return;
			}
			// Cleared before the page is advanced, so a second call before the response arrives
			// cannot request the same page twice.
			loadMore = false;
			currentPage++;
			getOffers(getIntent().getExtras().getInt("type"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (getIntent().getExtras().getInt("type") == 2) {
			if (lastItem != -1) {
				// getChildAt counts only visible rows, so the list position is shifted by the
				// first visible one: position 12 with row 10 at the top gives child 2. The result
				// is null if the row has scrolled away.
				View rowItem = lstData.getChildAt(lastItem
						- lstData.getFirstVisiblePosition());
				if (rowItem != null) {
					View tvcomment = rowItem.findViewById(R.id.rlComment);
					ImageView nextArrow = (ImageView) rowItem
							.findViewById(R.id.ivNextArrow);
					nextArrow.setImageResource(R.drawable.downarrow);
					if (tvcomment != null)
						tvcomment.setVisibility(View.GONE);
				}
			}

			// Clicking the open row again only collapses it and resets lastItem to -1; clicking
			// another row collapses the old one and expands the new one.
			if (lastItem != position) {
				View rowItem = lstData.getChildAt(position
						- lstData.getFirstVisiblePosition());
				if (rowItem != null) {
					View tvcomment = rowItem.findViewById(R.id.rlComment);
					ImageView nextArrow = (ImageView) rowItem
							.findViewById(R.id.ivNextArrow);
					nextArrow.setImageResource(R.drawable.uparrow);
					if (tvcomment != null) {
						ExpandAnimation expandAni = new ExpandAnimation(
								tvcomment, 200);
						tvcomment.startAnimation(expandAni);
					}
				}
				lastItem = position;
			} else {
				lastItem = -1;
			}
		} else {
			if (!offerAdapter.getItem(position).isMemberDeleted()) {
				
				Intent intent=new Intent(this, MessageDetailsActivity.class);
				// The offer's mail id is held as a string and parsed to a long for the "id" extra.
				intent.putExtra("id",Long.parseLong(offerAdapter.getItem(position).getMailId()));
				intent.putExtra("name",offerAdapter.getItem(position).getMember());
				intent.putExtra("frominbox",true);
				startActivity(intent);
			} else {
				Helper.showToast("sorry! the member you are looking for is deleted.",
						this);
			}

		}
	}
}
