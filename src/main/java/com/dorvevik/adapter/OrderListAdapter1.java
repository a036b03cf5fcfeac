/*
 * Shows CartProductItem entries as list_item_order rows with an image, title, quantity and a price
 * prefixed with "R". Rows are reused through a holder kept in each row's tag. Background colours
 * alternate by position. getItem reads from the list passed to the constructor, which is the same
 * list the ArrayAdapter holds.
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

import com.jalbetra.entity.CartProductItem;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class OrderListAdapter1 extends ArrayAdapter<CartProductItem> {
	String color1 = "#ffffff";
	String color2 = "#59e8e8e8";
	LoadMoreListener loadMoreListener;
	boolean loadMoreEnabled = true;
	private int layoutResID;
	boolean isGridView = true;
	
	private Context context ;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Uses the same placeholder drawable for loading, empty URIs and failures, and caches images
	 * in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.dorvevik)
			.showImageForEmptyUri(R.drawable.dorvevik)
			.showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.resetViewBeforeLoading(false)
			.displayer(new SimpleBitmapDisplayer()).build();

	ArrayList<CartProductItem> data;
	int width;

	public OrderListAdapter1(Context context, int layoutResourceId,
			ArrayList<CartProductItem> data) {
		super(context, layoutResourceId, data);
		this.data = data;
		this.context = context;
		this.layoutResID = layoutResourceId;
		
	}
	@Override
	public CartProductItem getItem(int position) {
		// An index outside the list bounds throws IndexOutOfBoundsException.
		return data.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		if (row == null) {
			holder = new ViewHolder();
			LayoutInflater inflater =LayoutInflater.from(getContext());
			row = inflater.inflate(R.layout.list_item_order, parent,false);
			holder.ivProductImg = (ImageView) row
					.findViewById(R.id.ivProductImg);
			holder.tvTitle = (TextView) row.findViewById(R.id.tvTitle);
			holder.tvShoQty = (TextView) row.findViewById(R.id.tvShoQty);
			holder.tvShoPrice = (TextView) row.findViewById(R.id.tvShoPrice);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		CartProductItem item = getItem(position);

		imageLoader.displayImage(item.getGal_image(),
				holder.ivProductImg, options);
		holder.tvTitle.setText(item.getProd_title());
		// Concatenating with "" makes setText receive a String, whatever type the quantity getter
		// returns.
		holder.tvShoQty.setText(""+item.getSho_detail_quantity());
		holder.tvShoPrice.setText("R"+ item.getShopping_price());
		
		// Both branches set a colour, so a reused row never keeps the colour from its old
		// position: position 0 is pink, 1 is white, 2 is pink, and so on.
		if(position%2 == 0)
			row.setBackgroundColor(Color.parseColor("#FDD9D9"));
		else row.setBackgroundColor(Color.parseColor("#FFFFFF"));

		return row;

	}
	private static class ViewHolder {
		public ImageView ivProductImg;
		public TextView tvTitle,tvShoQty,tvShoPrice;
	}
}
