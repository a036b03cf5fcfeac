/*
 * Base activity for screens that share a custom header. It hides the support action bar and turns
 * off its stock elements. Every subclass layout is placed inside the container of
 * activity_base_test, and the header and tutorial views are exposed through getters. It also runs
 * a Google Play services location client tied to the activity lifecycle. onCreate builds the
 * client, onStart connects it, and onConnected starts updates. onStop removes the updates and
 * disconnects. The latest non-null fix is kept for getUserLocation.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.dorvevik.R;

public class ActionbarBaseActivity extends ActionBarActivity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	ImageView ivLeftMenu, ivRightMenu, ivRightMenu1,ivTut1;
    ImageView ivTut2, ivTut3;
    RelativeLayout rlTut, rlRightMenu, rlRightMenu1;
	
	TextView ivRightMenuCheckin, tvPageTitle, tvCount, tvCount1;

	LocationClient mLocationClient;

	
    public static final int UPDATE_INTERVAL_IN_SECONDS = 600;
    private static final int MILLISECONDS_PER_SECOND = 1000;
    private static final int FASTEST_INTERVAL_IN_SECONDS = 5 * 60;
	/**
	 * 1000 × 600 gives 600000 ms, or ten minutes, between requested updates. The fastest interval
	 * is 1000 × 300 = 300000 ms, which caps delivery at one update per five minutes.
	 */
	private static final long UPDATE_INTERVAL = 1000 * UPDATE_INTERVAL_IN_SECONDS;
	private static final long FASTEST_INTERVAL = 1000* FASTEST_INTERVAL_IN_SECONDS;
	LocationRequest mLocationRequest;
	Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The bar is hidden, but the display flags below are still applied to it.
		getSupportActionBar().hide();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(false);

		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		// If a stock home view exists, its parent is hidden so no home area shows.
		View homeIcon = findViewById(android.R.id.home);

		if (homeIcon != null) {
			((View) homeIcon.getParent()).setVisibility(View.GONE);
		}
		
		// Zero animation resources turn off the transition animation when this activity opens.
		overridePendingTransition(0, 0);
		
		// Must run in onCreate, because onStart calls mLocationClient.connect() and needs the
		// client to exist already.
		getLocation();
     
	}

	@Override
	@SuppressLint("InlinedApi")
	public void setContentView(int layoutResID) {
		// The subclass layout is never the content view itself. The base layout is set first and
		// the requested layout is inflated into its container, so every screen gets the same
		// header. The view fields below stay null until a subclass calls setContentView.
		super.setContentView(R.layout.activity_base_test);
		ViewGroup viewGroup = ((ViewGroup) findViewById(R.id.container));

		// Clearing the container lets a repeated call replace the content instead of stacking
		// layouts.
		viewGroup.removeAllViews();

		// Inflating with a null parent means the root layout_ attributes of the child layout are
		// not applied.
		viewGroup.addView(getLayoutInflater().inflate(layoutResID, null));
		ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
		ivRightMenu = (ImageView) findViewById(R.id.ivRightMenu);
		ivRightMenuCheckin = (TextView) findViewById(R.id.ivRightMenuCheckin);
		ivRightMenu1 = (ImageView) findViewById(R.id.ivRightMenu1);
		tvPageTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		tvCount = (TextView) findViewById(R.id.tvCount);
		tvCount1 = (TextView) findViewById(R.id.tvCount1);

		// Header buttons start invisible, still taking up space, so each subclass shows only the
		// ones it uses. The tutorial overlay starts gone.
		ivRightMenuCheckin.setVisibility(View.INVISIBLE);
		ivLeftMenu.setVisibility(View.INVISIBLE);
		ivRightMenu.setVisibility(View.INVISIBLE);
		ivRightMenu1.setVisibility(View.INVISIBLE);
		
		ivTut1 = (ImageView) findViewById(R.id.ivTut1);
        ivTut2 = (ImageView) findViewById(R.id.ivTut2);
        ivTut3 = (ImageView) findViewById(R.id.ivTut3);
        rlTut=(RelativeLayout) findViewById(R.id.rlTut);
        
        rlTut.setVisibility(View.GONE);
        
	}
	
	
	

    public ImageView getIvTut1() {
        return ivTut1;
    }

    public void setIvTut1(ImageView ivTut1) {
        this.ivTut1 = ivTut1;
    }

    public ImageView getIvTut2() {
        return ivTut2;
    }

    public void setIvTut2(ImageView ivTut2) {
        this.ivTut2 = ivTut2;
    }

    public ImageView getIvTut3() {
        return ivTut3;
    }

    public void setIvTut3(ImageView ivTut3) {
        this.ivTut3 = ivTut3;
    }

    public RelativeLayout getRlTut() {
        return rlTut;
    }

    public void setRlTut(RelativeLayout rlTut) {
        this.rlTut = rlTut;
    }

    private void getLocation() {

        mLocationRequest = new LocationRequest();

        mLocationRequest = LocationRequest.create();
        
        // The request asks for high-accuracy fixes at the intervals defined above.
        mLocationRequest
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

        // This activity acts as the connection callback, the failure listener and the location
        // listener.
        mLocationClient = new LocationClient(this, this, this);

    }

	public TextView getPageTitle() {
		return tvPageTitle;
	}

	public ImageView getLeftMenu() {
		return ivLeftMenu;
	}

	public ImageView getRightMenu() {
		return ivRightMenu;
	}

	public ImageView getRightMenu1() {
		return ivRightMenu1;
	}

	public TextView getCount() {
		return tvCount;
	}

	public TextView getCount1() {
		return tvCount1;
	}

	public RelativeLayout getrlRightMenu() {
		return rlRightMenu;
	}

	public RelativeLayout getrlRightMenu1() {
		return rlRightMenu1;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}

	@Override
	public void onConnected(Bundle conectionHint) {
		// Updates can only be requested once the client is connected, so they start here rather
		// than in onStart. Fixes arrive in onLocationChanged.
		mLocationClient.requestLocationUpdates(mLocationRequest, this);

	}

	@Override
	public void onDisconnected() {

		if (mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(this);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		mLocationClient.connect();

	}

	@Override
	protected void onStop() {

		// Updates are removed only while the client is connected, and this happens before the
		// disconnect and before super.onStop.
		if (mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(this);
		}
		mLocationClient.disconnect();

		super.onStop();
	}

	@Override
	public void onLocationChanged(Location loc) {
		
		// Null fixes are ignored, so the last good location is kept.
		if (loc != null)
			location = loc;
	}

	/**
	 * Returns null until the first fix arrives after connecting.
	 */
	public Location getUserLocation() {
		return location;
	}
}
