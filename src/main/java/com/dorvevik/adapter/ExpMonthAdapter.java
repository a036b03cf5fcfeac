/*
 * Backs the expiry-month spinner with a list of strings. Each row is listitem_spinner with the
 * string in tv_text, and each item's id is its position. getDropDownView() is not overridden, so
 * this same getView() draws both the closed spinner and its drop-down rows.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dorvevik.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the card expiry months ("01" to "12").
 */
public class ExpMonthAdapter extends BaseAdapter implements SpinnerAdapter {

	/**
	 * Package-visible so that ExpMonthAdapter1 can read the list and context directly.
	 */
	ArrayList<String> months;
	Context context;

	public ExpMonthAdapter(Context context, ArrayList<String> months) {
		super();
		this.context = context;
		this.months = months;
	}

	@Override
	public int getCount() {
		return months.size();
	}

	@Override
	public Object getItem(int position) {
		return months.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_spinner, parent, false);
		((TextView) convertView.findViewById(R.id.tv_text)).setText(months.get(position));
		return convertView;
	}
}
