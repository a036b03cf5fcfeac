/*
 * Shows each SizeItem as its size followed by the stock count; e.g. size M with 3 in stock reads
 * "M (3 available)".
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbetra.entity.SizeItem;
import com.dorvevik.R;

import java.util.List;

public class ProductSizeAdapter extends ArrayAdapter<SizeItem> {
	Context context; 
	int layoutResID;
	List<SizeItem> data ;
	

		public ProductSizeAdapter(Context context, int layoutResourceId,List<SizeItem> data) {
		super(context, layoutResourceId, data);
		this.data = data;
		this.context= context;
		this.layoutResID = layoutResourceId;
	}


		public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				ViewHolder holder = null;

				if(row == null) {
				// The inflater comes from casting the context, so the adapter must be built with
				// an Activity context.
				LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				row = inflater.inflate(R.layout.list_item_productsize, parent, false);

				holder = new ViewHolder();
				holder.tvSize = (TextView)row.findViewById(R.id.tvSize); 
				row.setTag(holder);
				
				} else {
					holder = (ViewHolder)row.getTag();
				}

				// Reads the constructor's list directly by position.
				SizeItem itemdata = data.get(position);
				holder.tvSize.setText(itemdata.getSize()+" ("+itemdata.getQuantity()+" available)");
					return row;
				}

		static class ViewHolder {
			TextView tvSize;
		}
}
