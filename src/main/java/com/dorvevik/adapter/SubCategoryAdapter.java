/*
 * Shows one CategoryItem name per row in the given layout, which must contain a TextView with id
 * tvSubCategoryName.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbetra.entity.CategoryItem;
import com.dorvevik.R;

import java.util.List;

/**
 * Subcategory rows showing each name.
 */
public class SubCategoryAdapter extends ArrayAdapter<CategoryItem> {

	int layoutResID;

	public SubCategoryAdapter(Context context, int resource, List<CategoryItem> objects) {
		super(context, resource, objects);
		layoutResID = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused as they come. No holder is kept, so the TextView is looked up again on
		// every bind.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
		((TextView) convertView.findViewById(R.id.tvSubCategoryName)).setText(getItem(position)
				.getName());
		return convertView;
	}
}
