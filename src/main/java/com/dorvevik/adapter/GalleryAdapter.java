/*
 * Pages through a product's photos. instantiateItem() builds a centre-cropped ImageView for a
 * position, starts its image load, adds it to the pager and returns the view itself as the page
 * key. isViewFromObject() compares that key by identity, and destroyItem() removes it. The photo
 * list is held by reference, so its owner must call notifyDataSetChanged() after changing it.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalbetra.entity.GalleryPhoto;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * A pager of a product's gallery photos. A tap on a page is passed on as a click on the pager, so
 * the pager's own click listener (which opens the zoom gallery) runs.
 */
public class GalleryAdapter extends PagerAdapter {

	Context context;
	List<GalleryPhoto> photos;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.dorvevik).showImageForEmptyUri(R.drawable.dorvevik)
			.showImageOnFail(R.drawable.dorvevik).cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	public GalleryAdapter(Context context, List<GalleryPhoto> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// CENTER_CROP fills the whole page and cuts off the edges of photos whose shape differs
		// from the pager's.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(photos.get(position).getUrl(), imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				container.performClick();
			}
		});
		// Full size in both directions, so each page fills the pager.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets the pager drop pages far from the current one; they are rebuilt
		// when the user pages back.
		container.removeView((View) object);
	}
}
