/*
 * Binds ad entries into list rows showing name, category, price, star rating and picture, on
 * alternating row backgrounds. Views are reused through a ViewHolder in the row's tag, and images
 * come from the shared image loader. Binding the last row requests more items while load-more is
 * enabled and a listener is set.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalbetra.entity.Ads;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class AdsAdapter extends ArrayAdapter<Ads> {

	LoadMoreListener loadMoreListener;
	/**
	 * Starts true, so more items are requested as soon as a listener is set, until
	 * setLoadMoreEnabled(false).
	 */
	boolean loadMoreEnabled = true;

	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows a rounded placeholder while loading, and the default picture when the URI is empty or
	 * loading fails.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.rectangle_rounded)
			.showImageForEmptyUri(R.drawable.dorvevik).showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	public AdsAdapter(Context context, int resource, List<Ads> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.list_item_ads_profile, null);
			viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivPicture);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rbRating);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvTitle.setText(getItem(position).getName());
		viewHolder.tvCategory.setText(getItem(position).getCategory());
		// The price follows a literal "R", so a price of 250 displays as "R250".
		viewHolder.tvPrice.setText("R" + getItem(position).getPrice());
		// The rating string must parse as a float; for example, "3.5" sets three and a half stars.
		// A null or empty rating shows no stars; one that is not a number throws, and the row fails to bind.
		String rating = getItem(position).getRating();
		viewHolder.ratingBar.setRating(rating == null || rating.trim().isEmpty() ? 0f : Float.parseFloat(rating));
		
		imageLoader.displayImage(getItem(position).getImage(), viewHolder.ivImage, options);

		// Even positions get the tinted colour and odd ones white, e.g. rows 0 and 2 tinted, row 1
		// white; both branches set a colour because a recycled row keeps the background of the
		// position it showed before.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#80FCDAD9"));
		} else {
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		}
		
		

		// check to see if we need to load more items
		if (loadMoreEnabled && position == getCount() - 1 && loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}

		return convertView;
	}

	/**
	 * @return the loadMoreEnabled
	 */
	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	/**
	 * @param loadMoreEnabled
	 *            the loadMoreEnabled to set
	 */
	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}

	/**
	 * @param loadMoreListener
	 *            the loadMoreListener to set
	 */
	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * Caches the child views so they are looked up only when a row is first inflated.
	 */
	private static class ViewHolder {
		ImageView ivImage;
		TextView tvTitle, tvCategory, tvPrice;
		RatingBar ratingBar;
	}
}
