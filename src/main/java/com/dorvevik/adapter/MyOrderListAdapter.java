/*
 * Binds MyOrderItem rows into list_item_myorder. Each row shows the transaction date in lowercase,
 * the id prefixed with "id- " and the net amount prefixed with "R". In seller mode the amount is
 * hidden, and rows alternate a pink and a white background by position.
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

import com.jalbetra.entity.MyOrderItem;
import com.jalbetra.interfaces.LoadMoreListener;
import com.jalbetra.interfaces.QuantityListener;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyOrderListAdapter extends ArrayAdapter<MyOrderItem> {

	ImageLoader imageLoader;
	int width;
	DisplayImageOptions options;
	String color1 = "#ffffff";
	String color2 = "#59e8e8e8";
	boolean loadMoreEnabled = true;
	boolean isGridView = true;
	ArrayList<MyOrderItem> data;
	private int layoutResID;
	QuantityListener listener;
	LoadMoreListener loadMoreListener;
	private boolean isSeller;

	public MyOrderListAdapter(Context context, int resource,
			ArrayList<MyOrderItem> objects, boolean isSeller) {
		super(context, resource, objects);
		// getItem reads from this reference to the list passed to the constructor.
		this.data = objects;
		this.layoutResID = resource;
		this.isSeller = isSeller;
	}

	@Override
	public MyOrderItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		ViewHolder viewHolder;

		// New rows inflate list_item_myorder and cache their views in the tag; recycled rows reuse
		// the cached holder.
		if (row == null) {

			viewHolder = new ViewHolder();
			row = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_myorder, parent, false);

			viewHolder.tvDate = (TextView) row.findViewById(R.id.tvDate);
			viewHolder.tvOrderId = (TextView) row.findViewById(R.id.tvOrderId);
			viewHolder.tvAmount = (TextView) row.findViewById(R.id.tvAmount);
			viewHolder.ivForward = (ImageView) row.findViewById(R.id.ivForward);
			
			row.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) row.getTag();
		}
		
		MyOrderItem item = getItem(position);
		
		// toLowerCase() uses the default locale. A null date would throw here.
		viewHolder.tvDate.setText(item.getOrd_transaction_date().toLowerCase());
		viewHolder.tvOrderId.setText("id- "+item.getOrd_id());
		viewHolder.tvAmount.setText("R"+item.getOrd_net_amount());
		
		// INVISIBLE keeps the amount's space, so seller and buyer rows share one layout geometry.
		// Both branches are set because a recycled row may carry either state.
		if(isSeller){
			viewHolder.tvAmount.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.tvAmount.setVisibility(View.VISIBLE);
		}
		

		// Even positions (0, 2, 4...) get #FDD9D9 and odd ones white. The colour follows position,
		// not the item, so it stays stable when rows are recycled.
		if (position % 2 == 0)
			row.setBackgroundColor(Color.parseColor("#FDD9D9"));
		else
			row.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		
		return row;
	}

	/**
	 * Stores the QuantityListener; getView never calls it.
	 */
	public void setListener(QuantityListener listener) {
		this.listener = listener;
	}

	private static class ViewHolder {
		public TextView tvOrderId,tvDate,tvAmount;
		public ImageView ivForward;
	}

}
