/*
 * Shows a Google map with a marker at the latitude and longitude passed in the extras, and zooms
 * to it. When opened from product details, it also fetches nearby members and adds a marker for
 * each member with coordinates, storing position-to-member-id pairs in mapMarkerPosition. In that
 * mode, tapping a marker's info window opens that member's profile: the extras' member for the
 * initial marker, or the mapped id for a nearby one. onCreate sets the analytics screen name and
 * onStart sends the app view.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.NearbyProducts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedMapActivity extends BaseActivity {
	private GoogleMap googleMap;
	private String name;
	private double lat;
	private double lon;
	private boolean bFromProduct;
	private String strMemName;
	private String strMemId;
	// marker position -> member id
	HashMap<LatLng, String> mapMarkerPosition = new HashMap<LatLng, String>();
	/**
	 * Position of the initial marker, or null when no marker was added; used to tell it apart from
	 * the nearby markers.
	 */
	private LatLng latlngMarker;

	private static final float MAP_ZOOM_LEVEL = (float) 12.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_map);
		getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		// These extras must be read before initilizeMap, which builds the initial marker from
		// name, lat, lon and bFromProduct.
		if (getIntent().getExtras() != null) {
			name = getIntent().getExtras().getString("name");
			lat = getIntent().getExtras().getDouble("latitute");
			lon = getIntent().getExtras().getDouble("longitute");
			bFromProduct = getIntent().getExtras().getBoolean("FromProductDetails");
			strMemName = getIntent().getExtras().getString("member_name");
			strMemId = getIntent().getExtras().getString("member_id");
		}

		try {

			initilizeMap();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only product mode fetches nearby members; the check-in view shows just the single
		// marker.
		if (bFromProduct) {
			getPageTitle().setText("location");
			getLocations();

		} else {
			getPageTitle().setText("check in location");
		}
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);

		getLeftMenu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker clickedMarker) {
				// Info window taps do nothing outside product mode.
				if (bFromProduct) {
					// LatLng equality compares coordinates, so a nearby member at exactly the
					// initial marker's position also opens strMemId's profile.
					if (latlngMarker != null && latlngMarker.equals(clickedMarker.getPosition())) {
						if (strMemId != null) {
							Intent intent = new Intent(FeedMapActivity.this, UserProfileActivity.class);
							// The id string is parsed with Long.valueOf and passed as "user_id",
							// with request code 500.
							intent.putExtra("user_id", Long.valueOf(strMemId));
							intent.putExtra("ProductDetailsActivity", true);
							startActivityForResult(intent, 500);
						} else {
							Helper.showToast("member not available!", FeedMapActivity.this);
						}
					} else {
						// Members with identical coordinates share one key, so the member put last
						// decides which profile opens.
						String id = mapMarkerPosition.get(clickedMarker.getPosition());
						if (id != null) {
							Intent intent = new Intent(FeedMapActivity.this, UserProfileActivity.class);
							intent.putExtra("user_id", Long.valueOf(id));
							intent.putExtra("ProductDetailsActivity", true);
							startActivityForResult(intent, 500);
						} else {
							Helper.showToast("member not available!", FeedMapActivity.this);
						}
					}
				}
			}
		});
		// Sets the screen name on the tracker, so the app view sent in onStart is recorded under
		// it.
		DorveVikApplication.getGaTracker().set("&cd", "Android/Product Location View");
	}

	@Override
	  protected void onStart()
	  {
	      super.onStart();
	      DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	  }
	private void getLocations() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("nearbyproducts.php");

		params.add(new BasicNameValuePair("txtMemId", strMemId));
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				NearbyProducts.RootObject objectNearbyProducts = null;
				try {
					objectNearbyProducts = new Gson().fromJson(result, NearbyProducts.RootObject.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				// Null when Gson fails to parse the body or the response has no members list; in
				// that case no markers are added.
				List<NearbyProducts.Member> tempList = objectNearbyProducts != null ? objectNearbyProducts.getMembers() : null;
				boolean bHasLoc = false;
				if (tempList != null) {
					// Only the lookup table is cleared; markers already on the map stay.
					mapMarkerPosition.clear();
					double lastLat = 0;
					double lastLon = 0;
					for (int i = 0; i < tempList.size(); i++) {
						// Members whose latitude or longitude string is empty get no marker and no
						// entry in mapMarkerPosition.
						if (!tempList.get(i).getMem_latitude().isEmpty() && !tempList.get(i).getMem_longitude().isEmpty()) {
							bHasLoc = true;
							// Commas are removed before parsing, so "1,234.5" becomes 1234.5.
							lastLat = Double.valueOf(tempList.get(i).getMem_latitude().replace(",", ""));
							lastLon = Double.valueOf(tempList.get(i).getMem_longitude().replace(",", ""));

							MarkerOptions marker = new MarkerOptions().position(new LatLng(lastLat, lastLon)).title(
									tempList.get(i).getMem_first_name());

							mapMarkerPosition.put(marker.getPosition(), tempList.get(i).getMem_id());

							googleMap.addMarker(marker);
						}

					}
					// The camera moves only when both values are non-zero, so a list without
					// coordinates leaves the view unchanged.
					if (lastLat != 0 && lastLon != 0) {
						// The camera centres on the last member with coordinates in list order,
						// not on the initial marker.
						LatLng latLng = new LatLng(lastLat, lastLon);
						CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM_LEVEL);
						googleMap.animateCamera(cameraUpdate);
					}
				}

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The body is parsed a second time as plain JSON to read "status"; success also
				// needs at least one marker added.
				if (jsonObject != null && (jsonObject.optInt("status", 0) != 0) && bHasLoc) {
					Helper.showToast("nearby product loaded successfully.", FeedMapActivity.this);

				} else {
					Helper.showToast("nearby product not available..", FeedMapActivity.this);
				}
			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..", FeedMapActivity.this);
			}
		});
		if (HelperHttp.isNetworkAvailable(this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(this);
		}

	}

	@SuppressLint("NewApi")
	private void initilizeMap() {
		if (googleMap == null) {
			// The map fragment can return a null map, in which case only a toast is shown and no
			// marker is added.
			googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

			if (googleMap == null) {
				Helper.showToast("Sorry! unable to create maps", getApplicationContext());
			} else {

				// A missing name becomes "" so marker titles do not read "null".
				if (name == null) {
					name = "";
				}
				// Both values must be set (non-zero). The 0.0 defaults left by missing extras
				// therefore add no marker.
				if (lat != 0 && lon != 0) {
					MarkerOptions marker;
					if (bFromProduct) {
						// In product mode the title joins both names, so member name "M" and name
						// "N" give "M : N".
						marker = new MarkerOptions().position(new LatLng(lat, lon)).title(strMemName + " : " + name);
					} else {
						marker = new MarkerOptions().position(new LatLng(lat, lon)).title(name);
					}
					googleMap.addMarker(marker);
					// Saved so the info window listener can recognise taps on this marker.
					latlngMarker = marker.getPosition();
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), MAP_ZOOM_LEVEL);
					googleMap.animateCamera(cameraUpdate);

				}
			}
		}
	}

}
