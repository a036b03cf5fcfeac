/*
 * Pages banner images in a ViewPager, one full-size ImageView per banner, and opens the banner's
 * link when a page is tapped. The constructors copy the banners into the adapter's own list and
 * set image options. instantiateItem builds and adds each page view and returns that view as its
 * key, which isViewFromObject compares by identity and destroyItem removes from the container.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalbetra.entity.BannerItem;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class BannerProductsAdapter extends PagerAdapter {

	Context context;
	ArrayList<BannerItem> objects;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	int type = 0;
	public BannerProductsAdapter(Context context, List<BannerItem> objects) {
		this.context = context;
		// Copying into a new list means later changes to the caller's list do not change the page
		// count.
		this.objects = new ArrayList<BannerItem>();
		this.objects.addAll(objects);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.dorvevik)
				.showImageForEmptyUri(R.drawable.dorvevik).showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	}

	/**
	 * Same as the other constructor, except that it stores type and shows a rounded placeholder
	 * while an image loads.
	 */
	public BannerProductsAdapter(Context context, List<BannerItem> objects, int type) {
		this.context = context;
		this.objects = new ArrayList<BannerItem>();
		this.objects.addAll(objects);
		this.type = type;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.rectangle_rounded)
				.showImageForEmptyUri(R.drawable.dorvevik).showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
				 .cacheOnDisk(true).cacheOnDisc(true).considerExifParams(true).
				displayer(new SimpleBitmapDisplayer()).build();

	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		// The image loads asynchronously, so the page is added at once and shows the placeholder
		// until the image arrives.
		imageLoader.displayImage(objects.get(position).getBan_image(), imageView,options);

		ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(imageParams);
		container.addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// ACTION_VIEW lets the system pick an app for the banner URL; the cast
					// requires the constructor's context to be an Activity.
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(objects.get(position).getBan_url()));
					((Activity) context).startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "No application can handle this request." 
					        + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ImageView) object);
	}
}
