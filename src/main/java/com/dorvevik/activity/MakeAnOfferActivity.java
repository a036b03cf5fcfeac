/*
 * Shows one product's details and lets the user make an offer on it, like it or share it. The
 * product comes from DataManager: from the list adapter at the position passed in the intent when
 * that adapter exists, otherwise from its single product item, and most methods repeat that
 * choice. onCreate binds the views and either calls setData at once or, when an offer already
 * exists, calls viewOfferDetails, whose callback stores the offer and then calls setData. Offers
 * and likes go to the server through WebServiceManager, update the shared product and the views on
 * success, and onBackPressed reports those changes to the caller as the activity result.
 */
package com.dorvevik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.socialnetwork.SocialNetworkingManager;
import com.android.socialnetwork.SocialObject;
import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.facebook.Session;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.Offer;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.entity.Response;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.GalleryAdapter;
import com.dorvevik.widget.CustomViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MakeAnOfferActivity extends ActionbarBaseActivity implements
		OnClickListener {

	ImageView ivLike, ivShare, ivProfilePicture, ivPrevious, ivNext;
	TextView tvUserName, tvLocation, tvLike, tvLikeCount, tvTitle, tvPrice,
			tvProductDescription;
	EditText edtOfferComment, edtOfferAmount;
	CustomViewPager viewPager;
	/**
	 * Index into the product list adapter, read from the "product_position" extra; it stays 0 when
	 * the extra is absent, and it is only used when the adapter exists.
	 */
	int product_position;
	GalleryAdapter galleryAdapter;
	RatingBar rbUserRating;
	ScrollView scrollView;
	ImageView ivMakeAnOffer;
	/**
	 * Set only after a successful make_offer.php response in this activity; onBackPressed reads it
	 * to build the result.
	 */
	boolean isOfferAdded;
	/**
	 * Filled from the view_offer.php response; while it is non-null, setData shows its price and
	 * comment in locked fields.
	 */
	Offer offer;

	ImageLoader imageLoader;
	DisplayImageOptions optionsUser, optionsProduct;
	/**
	 * childCount is the number of gallery pages and stays 0 without photos. currentCount is the
	 * page index used by the arrow buttons, starts at 0, and follows the selected page.
	 */
	int childCount = 0, currentCount;

	/**
	 * loginStatusChanged is set in onActivityResult. likeStatusChanged is set after a successful
	 * like change and makes onBackPressed return RESULT_OK.
	 */
	boolean loginStatusChanged = false;
	boolean likeStatusChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_make_an_offer);
		if (getIntent().hasExtra("product_position")) {
			product_position = getIntent().getExtras().getInt(
					"product_position");
		}

		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		viewPager = (CustomViewPager) findViewById(R.id.vpProductDetails);
		ivProfilePicture = (ImageView) findViewById(R.id.ivViewProfilePicture);
		ivMakeAnOffer = (ImageView) findViewById(R.id.ivMakeAnOffer);
		ivMakeAnOffer.setOnClickListener(MakeAnOfferActivity.this);

		ivLike = (ImageView) findViewById(R.id.ivLike);
		ivShare = (ImageView) findViewById(R.id.ivShare);
		ivLike.setOnClickListener(MakeAnOfferActivity.this);
		ivShare.setOnClickListener(MakeAnOfferActivity.this);
		// The action bar's left button becomes a back arrow that calls finish() directly, so the
		// result built in onBackPressed is not set on this path.
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edtOfferComment = (EditText) findViewById(R.id.edtOfferComment);
		edtOfferAmount = (EditText) findViewById(R.id.edtOfferAmount);

		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvLike = (TextView) findViewById(R.id.tvLike);
		tvLikeCount = (TextView) findViewById(R.id.tvLikeCount);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvProductDescription = (TextView) findViewById(R.id.tvProductDescription);

		rbUserRating = (RatingBar) findViewById(R.id.rbUserRating);

		imageLoader = ImageLoader.getInstance();
		// The default profile drawable covers loading, an empty URL and a failed load, and images
		// are cached in memory and on disc.
		optionsUser = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile_picdefault)
				.showImageForEmptyUri(R.drawable.profile_picdefault)
				.showImageOnFail(R.drawable.profile_picdefault)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		ivNext = (ImageView) findViewById(R.id.ivNext);
		ivPrevious = (ImageView) findViewById(R.id.ivPreview);
		ivNext.setOnClickListener(MakeAnOfferActivity.this);
		ivPrevious.setOnClickListener(MakeAnOfferActivity.this);

		// Keeps currentCount in step with swipes so the arrow buttons continue from the visible
		// page. For example, with childCount 3, selecting page 2 hides the next arrow, and
		// selecting page 0 hides the previous arrow and shows the next one.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentCount = arg0;
				ivPrevious.setVisibility(View.VISIBLE);
				ivNext.setVisibility(View.VISIBLE);
				if (arg0 >= childCount - 1) {
					ivNext.setVisibility(View.GONE);
				}
				if (arg0 <= 0) {
					ivNext.setVisibility(View.VISIBLE);
					ivPrevious.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Chooses the first load. If an offer is already flagged, viewOfferDetails fetches it and
		// its callback renders the screen. Otherwise setData runs at once with offer still null,
		// so the offer fields stay editable.
		if (DataManager.getInstance().getProductListAdapter() != null) {
			if (DataManager.getInstance().getProductListAdapter()
					.getItem(product_position).isOfferAdded()) {
				viewOfferDetails();
			} else {
				setData();
			}
		} else {
			if (DataManager.getInstance().getProductItem().isOfferAdded()) {
				viewOfferDetails();
			} else {
				setData();
			}
		}

		// Sets the tracker's screen name field ("&cd"); the app-view hit sent in onStart carries
		// it, so it must be set before onStart runs.
		DorveVikApplication.getGaTracker().set("&cd", "Android/Make An Offer View");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sent on every start, including a return from the background, so each visit counts as a
		// separate view.
		DorveVikApplication.getGaTracker().send(
				MapBuilder.createAppView().build());
		
	}

	/**
	 * Rejects an amount that is empty after trimming (for example "   " only shows a toast).
	 * Otherwise it builds a JSON body of member id, product id, comment and price, and posts it to
	 * make_offer.php.
	 */
	private void makeOffer() {

		if (TextUtils.isEmpty(edtOfferAmount.getText().toString().trim())) {
			Helper.showToast("please enter amount", MakeAnOfferActivity.this);
		} else {

			JSONObject mainObject = new JSONObject();
			try {

				// Ids are joined with "" so they go out as JSON strings rather than numbers.
				mainObject.put("txtMemId",
						""
								+ DataManager.getInstance().getUser()
										.getId());
				// Here the product is chosen by whether the list adapter exists.
				if (DataManager.getInstance().getProductListAdapter() != null) {
					mainObject
							.put("txtProductId",
									"" + DataManager.getInstance()
											.getProductListAdapter()
											.getItem(product_position).getId());
				} else {
					mainObject.put("txtProductId", ""
							+ DataManager.getInstance().getProductItem().getId());
				}
				mainObject.put("txtOfferComment", edtOfferComment.getText()
						.toString().trim());
				mainObject.put("txtOfferPrice", edtOfferAmount.getText()
						.toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This call sends its JSON as the request body through setData, whereas the other
			// requests here send form pairs through setParams.
			WebServiceData webServiceData = new WebServiceData();
			webServiceData.setUrl("make_offer.php");
			webServiceData.setData(mainObject.toString());

			final WebServiceManager webServiceManager = new WebServiceManager(
					MakeAnOfferActivity.this);
			webServiceManager
					.setWebResponseListener(new WebResponseListener() {

						@Override
						public void onSuccess(String result) {

							// A null parse result is ignored without a toast. Here any non-zero
							// status counts as success, while setproductLIke needs a status of
							// exactly 1.
							Response res = ParseManager.isValidResponse(result);
							if (res != null) {
								if (res.getStatus() != 0) {
									isOfferAdded = true;
									// The offer flag is set on the product chosen by the intent
									// extra, not by whether the adapter exists as in the code
									// above.
									if (getIntent().hasExtra("product_position")) {
										DataManager
												.getInstance()
												.getProductListAdapter()
												.getItem(product_position)
												.setOfferAdded(true);
									} else {
										DataManager.getInstance()
												.getProductItem()
												.setOfferAdded(true);
									}

									Helper.showToast("offer added succesfully.",
											MakeAnOfferActivity.this);
									// Locks the form and hides the button so that this screen
									// cannot send the same offer a second time.
									edtOfferComment.setEnabled(false);
									edtOfferComment.setHint("");
									edtOfferAmount.setEnabled(false);
									ivMakeAnOffer.setVisibility(View.GONE);
								} else {
									Helper.showToast(res.getError(),
											MakeAnOfferActivity.this);
								}

							}

						}

						@Override
						public void onFailed() {
							Helper.showToast(
									"error occured please try later..",
									MakeAnOfferActivity.this);
						}
					});
			// The listener is attached before this check. Without a network connection, only the
			// dialog appears, no request is sent and the form stays editable.
			if (HelperHttp.isNetworkAvailable(MakeAnOfferActivity.this)) {
				webServiceManager.execute(webServiceData);
			} else {
				DialogManager.noInternetDialog(MakeAnOfferActivity.this);
			}
		}
	}

	/**
	 * Sends the product id and member id as form pairs to view_offer.php. It runs from onCreate
	 * and again after a matching onActivityResult.
	 */
	private void viewOfferDetails() {

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("view_offer.php");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (DataManager.getInstance().getProductListAdapter() != null) {
			params.add(new BasicNameValuePair("txtProductId", ""
					+ DataManager.getInstance().getProductListAdapter()
							.getItem(product_position).getId()));
		} else {
			params.add(new BasicNameValuePair("txtProductId", ""
					+ DataManager.getInstance().getProductItem().getId()));
		}

		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(
				MakeAnOfferActivity.this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				Log.d("view_offer", result);

				// If parsing yields null, setData leaves the offer fields empty and editable;
				// otherwise it fills and locks them.
				offer = ParseManager.parseOffer(result);

				setData();

			}

			@Override
			public void onFailed() {

				Helper.showToast("error occured please try later..",
						MakeAnOfferActivity.this);
			}
		});

		if (HelperHttp.isNetworkAvailable(MakeAnOfferActivity.this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(MakeAnOfferActivity.this);
		}

	}

	/**
	 * Two mirrored branches, one for the list item and one for the single item, fill the same
	 * views. When the chosen product is null, nothing on the screen changes.
	 */
	private void setData() {

		if (DataManager.getInstance().getProductListAdapter() != null) {
			if (DataManager.getInstance().getProductListAdapter()
					.getItem(product_position) != null) {
				if (DataManager.getInstance().getProductListAdapter()
						.getItem(product_position).getGalleryPhotos() != null
						&& !DataManager.getInstance().getProductListAdapter()
								.getItem(product_position).getGalleryPhotos()
								.isEmpty()) {
					// childCount comes from the adapter, and the next arrow shows only when there
					// is more than one page. One photo gives childCount 1 and hides the arrow;
					// four photos show it.
					galleryAdapter = new GalleryAdapter(
							MakeAnOfferActivity.this, DataManager
									.getInstance().getProductListAdapter()
									.getItem(product_position)
									.getGalleryPhotos());
					viewPager.setAdapter(galleryAdapter);
					viewPager.setVisibility(View.VISIBLE);
					childCount = galleryAdapter.getCount();
					if (childCount > 1) {
						ivNext.setVisibility(View.VISIBLE);
					} else {
						ivNext.setVisibility(View.GONE);
					}
				} else {
					// With no photos the pager is hidden and childCount keeps its earlier value,
					// which is 0 on the first load.
					viewPager.setVisibility(View.GONE);
				}

				if (DataManager.getInstance().getProductListAdapter()
						.getItem(product_position).getMember() != null) {
					tvUserName.setText(DataManager.getInstance()
							.getProductListAdapter().getItem(product_position)
							.getMember().getName());
					if (!TextUtils.isEmpty(DataManager.getInstance()
							.getProductListAdapter().getItem(product_position)
							.getMember().getCountry())) {
						tvLocation.setText(DataManager.getInstance()
								.getProductListAdapter()
								.getItem(product_position).getMember()
								.getCountry());
					} else {
						// INVISIBLE keeps the row's space in the layout, whereas GONE would
						// collapse it.
						tvLocation.setVisibility(View.INVISIBLE);
					}

					imageLoader.displayImage(DataManager.getInstance()
							.getProductListAdapter().getItem(product_position)
							.getMember().getPhotoUrl(), ivProfilePicture,
							optionsUser);
				}

				if (DataManager.getInstance().getProductListAdapter()
						.getItem(product_position).isLike()) {
					ivLike.setImageResource(R.drawable.like_icon_selected);
				} else {
					ivLike.setImageResource(R.drawable.like_icon);
				}

				tvLikeCount.setText(""
						+ DataManager.getInstance().getProductListAdapter()
								.getItem(product_position).getLikeCount());
				rbUserRating.setRating(DataManager.getInstance()
						.getProductListAdapter().getItem(product_position)
						.getRating());
				tvTitle.setText(DataManager.getInstance()
						.getProductListAdapter().getItem(product_position)
						.getTitle());
				// The price is shown after a fixed "R " prefix.
				tvPrice.setText("R "
						+ DataManager.getInstance().getProductListAdapter()
								.getItem(product_position).getPrice());
				tvProductDescription.setText(DataManager.getInstance()
						.getProductListAdapter().getItem(product_position)
						.getDescription());

				// The make-offer button is shown only while the product has no offer flag.
				if (!DataManager.getInstance().getProductListAdapter()
						.getItem(product_position).isOfferAdded()) {
					ivMakeAnOffer.setVisibility(View.VISIBLE);
				} else {
					ivMakeAnOffer.setVisibility(View.GONE);
				}

				// A fetched offer is shown read-only, and the hint is cleared so that an empty
				// comment field shows no prompt text.
				if (offer != null) {
					edtOfferAmount.setText(offer.getPrice());
					edtOfferComment.setText(offer.getComment());
					edtOfferComment.setEnabled(false);
					edtOfferAmount.setEnabled(false);
					edtOfferComment.setHint("");
				}

				// Posting the scroll defers it until after the pending layout pass, so it scrolls
				// the fully measured content back to the top.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});

			}
		} else {
			// Performs the same rendering for the single product item held by DataManager.
			if (DataManager.getInstance().getProductItem() != null) {

				if (!DataManager.getInstance().getProductItem()
						.getGalleryPhotos().isEmpty()) {
					galleryAdapter = new GalleryAdapter(
							MakeAnOfferActivity.this, DataManager
									.getInstance().getProductItem()
									.getGalleryPhotos());
					viewPager.setAdapter(galleryAdapter);
					viewPager.setVisibility(View.VISIBLE);
					childCount = galleryAdapter.getCount();
					if (childCount > 1) {
						ivNext.setVisibility(View.VISIBLE);
					} else {
						ivNext.setVisibility(View.GONE);
					}
				} else {
					viewPager.setVisibility(View.GONE);
				}

				if (DataManager.getInstance().getProductItem().getMember() != null) {
					tvUserName.setText(DataManager.getInstance()
							.getProductItem().getMember().getName());
					if (!TextUtils.isEmpty(DataManager.getInstance()
							.getProductItem().getMember().getCountry())) {
						tvLocation.setText(DataManager.getInstance()
								.getProductItem().getMember().getCountry());
					} else {
						tvLocation.setVisibility(View.INVISIBLE);
					}

					imageLoader.displayImage(DataManager.getInstance()
							.getProductItem().getMember().getPhotoUrl(),
							ivProfilePicture, optionsUser);
				}

				if (DataManager.getInstance().getProductItem().isLike()) {
					ivLike.setImageResource(R.drawable.like_icon_selected);
				} else {
					ivLike.setImageResource(R.drawable.like_icon);
				}

				tvLikeCount.setText(""
						+ DataManager.getInstance().getProductItem()
								.getLikeCount());
				rbUserRating.setRating(DataManager.getInstance()
						.getProductItem().getRating());
				tvTitle.setText(DataManager.getInstance().getProductItem()
						.getTitle());
				tvPrice.setText("R "
						+ DataManager.getInstance().getProductItem().getPrice());
				tvProductDescription.setText(DataManager.getInstance()
						.getProductItem().getDescription());

				if (!DataManager.getInstance().getProductItem().isOfferAdded()) {
					ivMakeAnOffer.setVisibility(View.VISIBLE);
				} else {
					ivMakeAnOffer.setVisibility(View.GONE);
				}

				if (offer != null) {
					edtOfferAmount.setText(offer.getPrice());
					edtOfferComment.setText(offer.getComment());
					edtOfferComment.setEnabled(false);
					edtOfferAmount.setEnabled(false);
					edtOfferComment.setHint("");
				}

				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A like is sent only when checkGuestUser returns false. It requests the opposite of the
		// product's current like flag.
		if (v == ivLike) {
			if (!Helper.checkGuestUser(MakeAnOfferActivity.this)) {
				if (DataManager.getInstance().getProductListAdapter() != null) {
					setproductLIke(!DataManager.getInstance()
							.getProductListAdapter().getItem(product_position)
							.isLike());
				} else {
					// The ternary gives the same result as negating the flag.
					setproductLIke(DataManager.getInstance().getProductItem()
							.isLike() ? false : true);
				}
			}
		} else if (v == ivShare) {
			showShareDialog();
		} else if (v == ivNext) {
			showAnimation(true);
		} else if (v == ivPrevious) {
			showAnimation(false);
		} else if (v == ivMakeAnOffer) {
			makeOffer();
		}

	}

	/**
	 * Moves the gallery by one page with a smooth scroll and updates the arrows. For example, with
	 * childCount 3 on page 0, next goes to page 1 and shows previous; next again goes to page 2
	 * and hides next, because 2 >= 2. setCurrentItem also fires onPageSelected, which sets
	 * currentCount again to the same value.
	 */
	public void showAnimation(boolean isNext) {
		if (isNext) {
			currentCount++;
			// This bound keeps the pager from being asked for a page past the last one, even
			// though currentCount itself has already moved.
			if (currentCount < childCount) {
				viewPager.setCurrentItem(currentCount, true);
			}

			ivPrevious.setVisibility(View.VISIBLE);
			if (currentCount >= childCount - 1) {
				ivNext.setVisibility(View.GONE);
			}
		} else {

			currentCount--;
			// Mirrors the bound above for the first page, so a step below 0 does not move the
			// pager.
			if (currentCount >= 0) {
				viewPager.setCurrentItem(currentCount, true);
			}

			ivNext.setVisibility(View.VISIBLE);
			if (currentCount <= 0) {

				ivPrevious.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a custom dialog whose close icon only dismisses it. Each network option copies the
	 * product's title, description and image URL, plus a fixed link, into a SocialObject and hands
	 * it to SocialNetworkingManager for that network.
	 */
	public void showShareDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				MakeAnOfferActivity.this);

		View v = getLayoutInflater().inflate(
				R.layout.dialog_product_details_share, null);
		builder.setView(v);
		final AlertDialog dialog = builder.create();

		ImageView ivClose = (ImageView) v.findViewById(R.id.ivClose);
		TextView tvFacebook = (TextView) v.findViewById(R.id.tvFacebook);
		TextView tvTwitter = (TextView) v.findViewById(R.id.tvTwitter);

		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		tvFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view is disabled while the handler runs and enabled again after
				// doSocialNetworking returns, all on the UI thread.
				v.setEnabled(false);
				// the product comes from the list when there is one, otherwise from the single item
				ProductItem productItem = DataManager.getInstance()
						.getProductListAdapter() != null ? DataManager
						.getInstance().getProductListAdapter()
						.getItem(product_position) : DataManager
						.getInstance().getProductItem();
				SocialObject socialObject = new SocialObject();
				socialObject.setTitle(productItem.getTitle());
				socialObject.setDescription(productItem.getDescription());
				socialObject.setImageUrl(productItem.getImageUrl());

				socialObject.setLink("http://marketplace.example/");
				// The Facebook option dismisses the dialog after building the object, and the
				// Twitter option dismisses it first; in both the dialog closes before the sharing
				// call.
				dialog.dismiss();
				SocialNetworkingManager sociNetworkingManager = new SocialNetworkingManager(
						MakeAnOfferActivity.this,
						SocialNetworkingManager.SocialNetworkType.FACEBOOK);
				sociNetworkingManager.doSocialNetworking(socialObject);
				v.setEnabled(true);
			}
		});

		tvTwitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				dialog.dismiss();
				ProductItem productItem = DataManager.getInstance()
						.getProductListAdapter() != null ? DataManager
						.getInstance().getProductListAdapter()
						.getItem(product_position) : DataManager
						.getInstance().getProductItem();
				SocialObject socialObject = new SocialObject();
				socialObject.setTitle(productItem.getTitle());
				socialObject.setDescription(productItem.getDescription());
				socialObject.setImageUrl(productItem.getImageUrl());
				socialObject.setLink("http://marketplace.example/");
				SocialNetworkingManager sociNetworkingManager = new SocialNetworkingManager(
						MakeAnOfferActivity.this,
						SocialNetworkingManager.SocialNetworkType.TWITTER);
				sociNetworkingManager.doSocialNetworking(socialObject);
				v.setEnabled(true);
			}
		});

		dialog.show();

	}

	/**
	 * isLike is the requested new state. The method posts the member and product ids to
	 * send_like.php and updates the flag, count and icon only when the server confirms.
	 */
	public void setproductLIke(final boolean isLike) {

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("send_like.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		if (DataManager.getInstance().getProductListAdapter() != null) {
			params.add(new BasicNameValuePair("txtProductId", ""
					+ DataManager.getInstance().getProductListAdapter()
							.getItem(product_position).getId()));
		} else {
			params.add(new BasicNameValuePair("txtProductId", ""
					+ DataManager.getInstance().getProductItem().getId()));
		}
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(
				MakeAnOfferActivity.this, true);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				// Re-enables the like button first, so it works again even when the response
				// cannot be parsed.
				ivLike.setEnabled(true);
				Response res = ParseManager.isValidResponse(result);
				if (res == null) {
					return;
				}
				// Status 1 applies the change locally: liking adds one to the count and unliking
				// subtracts one. For example, a count of 5 becomes 6 after a like, or 4 after an
				// unlike.
				if (res.getStatus() == 1) {
					if (DataManager.getInstance().getProductListAdapter() == null) {
						if (isLike) {
							DataManager.getInstance().getProductItem()
									.setLike(true);
							DataManager
									.getInstance()
									.getProductItem()
									.setLikeCount(
											DataManager.getInstance()
													.getProductItem()
													.getLikeCount() + 1);
							ivLike.setImageResource(R.drawable.like_icon_selected);
							tvLikeCount.setText(""
									+ DataManager.getInstance()
											.getProductItem().getLikeCount());
						} else {
							DataManager.getInstance().getProductItem()
									.setLike(false);
							DataManager
									.getInstance()
									.getProductItem()
									.setLikeCount(
											DataManager.getInstance()
													.getProductItem()
													.getLikeCount() - 1);
							ivLike.setImageResource(R.drawable.like_icon);
							tvLikeCount.setText(""
									+ DataManager.getInstance()
											.getProductItem().getLikeCount());
						}
					} else {
						if (isLike) {
							DataManager.getInstance()
									.getProductListAdapter()
									.getItem(product_position).setLike(true);
							DataManager
									.getInstance()
									.getProductListAdapter()
									.getItem(product_position)
									.setLikeCount(
											DataManager
													.getInstance()
													.getProductListAdapter()
													.getItem(product_position)
													.getLikeCount() + 1);
							ivLike.setImageResource(R.drawable.like_icon_selected);
							tvLikeCount.setText(""
									+ DataManager.getInstance()
											.getProductListAdapter()
											.getItem(product_position)
											.getLikeCount());
						} else {
							DataManager.getInstance()
									.getProductListAdapter()
									.getItem(product_position).setLike(false);
							DataManager
									.getInstance()
									.getProductListAdapter()
									.getItem(product_position)
									.setLikeCount(
											DataManager
													.getInstance()
													.getProductListAdapter()
													.getItem(product_position)
													.getLikeCount() - 1);
							ivLike.setImageResource(R.drawable.like_icon);
							tvLikeCount.setText(""
									+ DataManager.getInstance()
											.getProductListAdapter()
											.getItem(product_position)
											.getLikeCount());
						}
					}
					// Marks the like change so that onBackPressed returns RESULT_OK and the caller
					// can refresh.
					likeStatusChanged = true;
				} else {
					// Concatenating with "" turns the error value into a String before the toast.
					Helper.showToast(res.getError() + "",
							MakeAnOfferActivity.this);
				}
			}

			@Override
			public void onFailed() {
				// Re-enables the like button on failure too, so a failed request does not leave it
				// disabled.
				ivLike.setEnabled(true);
				Helper.showToast("Error occured please try later..",
						MakeAnOfferActivity.this);
			}
		});

		if (HelperHttp.isNetworkAvailable(MakeAnOfferActivity.this)) {
			// The button is disabled only when a request actually starts, so the no-network path
			// leaves it usable.
			ivLike.setEnabled(false);
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(MakeAnOfferActivity.this);
		}

	}

	/**
	 * Builds the result in three cases. A like change returns id "-1", with offerAdded if an offer
	 * was also made. An offer alone returns the product's id and offerAdded. With neither, the
	 * default back handling runs and no result is set.
	 */
	@Override
	public void onBackPressed() {
		if (likeStatusChanged) {
			Intent intent = new Intent();
			intent.putExtra("id", "-1");
			if (isOfferAdded) {
				intent.putExtra("offerAdded", true);
			}
			setResult(RESULT_OK, intent);
			finish();
		} else if (isOfferAdded) {
			Intent intent = new Intent();
			// As in makeOffer's success path, the intent extra, not the adapter, chooses which
			// product's id is returned.
			if (getIntent().hasExtra("product_position")) {
				intent.putExtra("id", ""
						+ DataManager.getInstance().getProductListAdapter()
								.getItem(product_position).getId());
			} else {
				intent.putExtra("id", ""
						+ DataManager.getInstance().getProductItem().getId());
			}

			intent.putExtra("offerAdded", true);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK reply to request code 100 sets loginStatusChanged and fetches the offer
		// again, which also re-renders the screen.
		if (resultCode == RESULT_OK && requestCode == 100) {
			loginStatusChanged = true;
			viewOfferDetails();
		}

		// Every result is forwarded to the active Facebook session, if there is one, so the SDK
		// can finish its own requests started from this activity.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(MakeAnOfferActivity.this, requestCode,
					resultCode, data);
		}
	}

}
