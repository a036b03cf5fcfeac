/*
 * Fills each spinner row, closed or dropped down, from its SpinnerData. The ArrayAdapter base
 * inflates or recycles the TextView, then bind overwrites its text with getName() and puts
 * getIcon() as the left compound drawable.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbetra.entity.SpinnerData;

import java.util.ArrayList;

/**
 * Spinner of SpinnerData choices: each shows its label with its icon on the left. The layout's
 * root must be a TextView, as android.R.layout.simple_spinner_item and its drop-down twin are.
 */
public class MySpinnerAdapter extends ArrayAdapter<SpinnerData> {

	public MySpinnerAdapter(Context context, int resource, ArrayList<SpinnerData> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(super.getDropDownView(position, convertView, parent), position);
	}

	private View bind(View view, int position) {
		TextView textView = (TextView) view;
		textView.setText(getItem(position).getName());
		// getIcon() is used as a drawable resource id. The zeros mean no drawable on the other
		// three sides, and an icon of 0 leaves the row without one.
		textView.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcon(), 0, 0, 0);
		return view;
	}
}
