/*
 * Draws each month on listitem_spinner1 instead of the parent's layout, reusing the parent's list
 * and context. It greys only the entry exactly equal to "expiration month", so that entry reads as
 * a prompt row.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevik.R;

import java.util.ArrayList;

/**
 * ExpMonthAdapter on listitem_spinner1, with the "expiration month" prompt entry shown in the
 * hint colour.
 */
public class ExpMonthAdapter1 extends ExpMonthAdapter {

	public ExpMonthAdapter1(Context context, ArrayList<String> months) {
		super(context, months);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_spinner1, parent, false);
		// The colour is chosen per row by an exact, case-sensitive match, so a prompt with
		// different spelling or case stays black.
		TextView tvMonth = (TextView) convertView.findViewById(R.id.tv_text);
		// Both branches set a colour because recycled rows would otherwise keep the hint colour.
		if (months.get(position).equals("expiration month"))
			tvMonth.setTextColor(context.getResources().getColor(R.color.hintcolor));
		else
			tvMonth.setTextColor(context.getResources().getColor(R.color.black));
		tvMonth.setText(months.get(position));
		return convertView;
	}
}
