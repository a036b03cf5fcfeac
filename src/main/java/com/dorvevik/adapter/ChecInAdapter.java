/*
 * Fills the check-in list. getView() reuses rows through a ViewHolder, shows each place's name,
 * city and picture, highlights the row at selectedIndex, and calls the load-more listener when the
 * last row is drawn. setSelectedIndex() only stores the index, so the screen must refresh the list
 * for the highlight to move.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetra.entity.CheckInItems;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * Check-in places with picture, name and city. It keeps the tapped row as the selection, and asks
 * for the next page when the last row shows, once a load-more listener is set.
 */
public class ChecInAdapter extends ArrayAdapter<CheckInItems> {

	int layoutResID;
	/**
	 * -1 until a row is tapped.
	 */
	int selectedIndex = -1;
	/**
	 * While this is null, no paging happens.
	 */
	LoadMoreListener loadMoreListener;

	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Uses the same fallback drawable as the other adapters, but without EXIF rotation.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.dorvevik).showImageForEmptyUri(R.drawable.dorvevik)
			.showImageOnFail(R.drawable.dorvevik).cacheInMemory(true).cacheOnDisc(true)
			.displayer(new SimpleBitmapDisplayer()).build();

	public ChecInAdapter(Context context, int resource, List<CheckInItems> objects) {
		super(context, resource, objects);
		layoutResID = resource;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * The index is not range-checked; an index outside the list highlights no row.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
			holder = new ViewHolder();
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CheckInItems item = getItem(position);
		holder.tvTitle.setText(item.getName());
		holder.tvLocation.setText(item.getCity());
		imageLoader.displayImage(item.getImageUrl(), holder.ivPicture, options);

		// Both branches set a colour so a recycled row never keeps the highlight.
		if (position == selectedIndex)
			convertView.setBackgroundColor(Color.parseColor("#FDD9D9"));
		else
			convertView.setBackgroundColor(Color.TRANSPARENT);

		// This runs every time the last row is drawn again: with 20 items, each redraw of position
		// 19 fires it. onLoadMore() must therefore cope with repeat calls for the same page.
		if (loadMoreListener != null && position == getCount() - 1)
			loadMoreListener.onLoadMore();

		return convertView;
	}

	private static class ViewHolder {
		ImageView ivPicture;
		TextView tvTitle, tvLocation;
	}
}
