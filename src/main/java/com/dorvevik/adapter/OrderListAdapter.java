/*
 * Shows CartProductItem entries as list_item_order rows with a product image, title, quantity and
 * a price prefixed with "R". Each row is inflated once and its views are kept in a holder in the
 * row's tag for reuse. getItem is overridden to read from the same list that is passed to the
 * ArrayAdapter constructor. The constructor also builds the image display options and stores half
 * the screen width.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetra.entity.CartProductItem;
import com.jalbetra.interfaces.LoadMoreListener;
import com.jalbetra.interfaces.QuantityListener;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class OrderListAdapter extends ArrayAdapter<CartProductItem> {
	String color1 = "#ffffff";
	String color2 = "#59e8e8e8";
	LoadMoreListener loadMoreListener;
	QuantityListener listener;
	boolean loadMoreEnabled = true;
	private int layoutResID;
	boolean isGridView = true;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	ArrayList<CartProductItem> data;
	int width;

	public OrderListAdapter(Context context, int layoutResourceId,
			ArrayList<CartProductItem> data) {
		super(context, layoutResourceId, data);

		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 3;
		option.inScaled = true;

		// Every row uses the same placeholder drawable for loading, empty URIs and failures, and
		// caches images in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dorvevik)
				.showImageForEmptyUri(R.drawable.dorvevik)
				.showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer()).build();

		final DisplayMetrics displayMetrics = getContext().getResources()
				.getDisplayMetrics();
		// Half the screen width in pixels, for example 1080 becomes 540 because of integer
		// division.
		width = displayMetrics.widthPixels;
		width = width / 2;

		this.data = data;
		this.layoutResID = layoutResourceId;

	}

	/**
	 * Reads the stored list directly, so a position outside 0 to size minus 1 throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public CartProductItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		if (row == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Passing the parent with false applies the parent's layout params without attaching
			// the row, because the list attaches it itself.
			row = inflater.inflate(R.layout.list_item_order, parent, false);
			holder.ivProductImg = (ImageView) row
					.findViewById(R.id.ivProductImg);
			holder.tvTitle = (TextView) row.findViewById(R.id.tvTitle);
			holder.tvShoQty = (TextView) row.findViewById(R.id.tvShoQty);
			holder.tvShoPrice = (TextView) row.findViewById(R.id.tvShoPrice);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final CartProductItem item = getItem(position);

		imageLoader.displayImage(item.getGal_image(), holder.ivProductImg,
				options);
		holder.tvTitle.setText(item.getProd_title());
		holder.tvShoQty.setText(item.getSho_detail_quantity());
		// The price is shown as "R" followed by the item's shopping price.
		holder.tvShoPrice.setText("R" + item.getShopping_price());

		return row;

	}

	public void setListener(QuantityListener listener) {
		this.listener = listener;
	}

	private static class ViewHolder {
		public ImageView ivProductImg;
		public TextView tvTitle, tvShoQty, tvShoPrice;
	}
}
