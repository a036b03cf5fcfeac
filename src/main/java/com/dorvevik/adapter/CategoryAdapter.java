/*
 * Fills the category grid cells. getView() inflates the layout given to the constructor only when
 * no recycled view is offered, caches the two child views in a ViewHolder tag, then sets the name
 * and asks the shared image loader to show the image.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetra.entity.CategoryItem;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * Category grid cells: the category's image with its name.
 */
public class CategoryAdapter extends ArrayAdapter<CategoryItem> {

	int layoutResID;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * While loading, when there is no url, or when loading fails, the cell shows the app drawable.
	 * Images are cached in memory and on disc and turned upright from their EXIF data.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.dorvevik).showImageForEmptyUri(R.drawable.dorvevik)
			.showImageOnFail(R.drawable.dorvevik).cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	public CategoryAdapter(Context context, int resource, List<CategoryItem> objects) {
		super(context, resource, objects);
		// The layout passed in must contain ivCategory and tvCategoryName, since getView() looks
		// both up.
		layoutResID = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
			holder = new ViewHolder();
			holder.ivCategory = (ImageView) convertView.findViewById(R.id.ivCategory);
			holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvCategoryName.setText(getItem(position).getName());
		// The load runs asynchronously and is tied to the ImageView, so a recycled cell shows this
		// item's image rather than the one it held before.
		imageLoader.displayImage(getItem(position).getImage(), holder.ivCategory, options);

		return convertView;
	}

	private static class ViewHolder {
		ImageView ivCategory;
		TextView tvCategoryName;
	}
}
