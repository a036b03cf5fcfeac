/*
 * Shows a single zoomable image, loaded from the "url" extra of the launching Intent, under an
 * action bar titled "Gallery" whose left menu button goes back. onCreate reads the Intent extras
 * first, then sets up the action bar, then inflates the layout and starts the load, so url is
 * filled before displayImage reads it. The "see all" menu item opens SeeAllActivity for a result,
 * and an OK result's "index" extra selects a page of the pager when one is present. The inner
 * pager adapter reports size pages and fills each one with a new TouchImageView that loads the
 * same url.
 */
package com.dorvevik.image_zoom_gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevik.R;
import com.dorvevik.activity.ActionbarBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DetailsPageImageGalleryActivity extends
		ActionbarBaseActivity {
	/**
	 * Read only in onActivityResult, which skips it while it is null.
	 */
	private ExtendedViewPager mViewPager;
	private ActionBar mActionBar;
	/**
	 * Both come from Intent extras and default to 0; size is the page count returned by
	 * TouchImageAdapter, so a missing "size" extra gives an empty pager.
	 */
	private int index, size;
	TouchImageView ivTouch;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataFromIntent();
		initActionBar();
		init();
	}

	private void init() {
		setContentView(R.layout.activity_details_page_image_gallery);
		ivTouch = (TouchImageView) findViewById(R.id.ivTouch);
		// One drawable covers the loading, failed and empty-URI states, and caching in memory and
		// on disc lets repeat displays of the same url skip the download.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dorvevik)
				.showImageOnFail(R.drawable.dorvevik)
				.showImageForEmptyUri(R.drawable.dorvevik).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// A missing "url" extra leaves url null; the options then show the dorvevik drawable, as
		// they do while loading or on failure.
		imageLoader.displayImage(url, ivTouch, options);
		
		// The left menu view gets a previous-item icon and acts as a back button, since the
		// home/up controls are switched off in initActionBar.
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		
		getLeftMenu().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initActionBar() {
		
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setTitle("Gallery");
	}

	private void dataFromIntent() {
		Intent intent = getIntent();
		index = intent.getIntExtra("index", 0);
		size = intent.getIntExtra("size", 0);
		url = intent.getStringExtra("url");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including unknown ids, so no selection reaches the
		// superclass handler.
		switch (item.getItemId()) {
		case R.id.action_see_all:
			Intent intent = new Intent(this, SeeAllActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Cancelled or failed results change nothing; a missing "index" extra selects page 0.
		if (resultCode == RESULT_OK) {
			if (mViewPager != null) {
				mViewPager.setCurrentItem(result.getIntExtra("index", 0));
			}
		}
	}

	public class TouchImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh view; destroyItem removes that same view, and
			// isViewFromObject compares by identity because instantiateItem returns the view
			// itself as the page key.
			TouchImageView tiv_coverflow = new TouchImageView(
					DetailsPageImageGalleryActivity.this);
			imageLoader.displayImage(url, tiv_coverflow, options);
			container.addView(tiv_coverflow, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return tiv_coverflow;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
