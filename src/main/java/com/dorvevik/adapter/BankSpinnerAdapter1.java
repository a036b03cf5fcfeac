/*
 * Supplies a spinner with one row per bank item, showing its name, with the "select credit card
 * type" entry drawn in the hint colour and every other entry in black. Rows are inflated once and
 * reused through a ViewHolder kept in the view tag. BaseAdapter's default drop-down view falls
 * back to getView, so the open list looks the same.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jalbetra.entity.BankItem;
import com.dorvevik.R;

import java.util.ArrayList;

/**
 * Spinner adapter that shows the names of a list of bank items, with the
 * "select credit card type" entry shown in the hint colour
 * 
 */
public class BankSpinnerAdapter1 extends BaseAdapter implements SpinnerAdapter {

	String[] strArray;
	private ArrayList<BankItem> arrayList;
	Context context;

	boolean isStringArray = false;
	boolean isStringList = false;
	String[] array_TAGS;
	ArrayList<String> strArrayList;
	Typeface tf;

	// constructor that would take list as input and construct the adapter based
	// on that
	public BankSpinnerAdapter1(Context context, ArrayList<BankItem> arrayList_Makes) {
		super();
		this.context = context;
		this.arrayList = arrayList_Makes;
	}

	@Override
	public int getCount() {

		// With isStringArray false, as initialised, count and items come from the bank list.
		return isStringArray ? strArray.length : arrayList.size();

	}

	@Override
	public Object getItem(int position) {
		return isStringArray ? strArray[position] : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_spinner1, parent, false);

			holder.tvBankName = (TextView) convertView.findViewById(R.id.tv_text);
			
			// Marquee scrolling runs only on selected views, so this lets a marquee setting in the
			// row layout scroll long names.
			holder.tvBankName.setSelected(true);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankItem item = this.arrayList.get(position);
		// The match is exact and case-sensitive, so "Select credit card type" would be drawn
		// black. Both branches set a colour so that a recycled row does not keep the hint colour.
		if (arrayList.get(position).getName().equals("select credit card type")) {
			holder.tvBankName.setTextColor(context.getResources().getColor(R.color.hintcolor));
		} else {
			holder.tvBankName.setTextColor(context.getResources().getColor(R.color.black));
		}
		holder.tvBankName.setText(arrayList.get(position).getName());

		return convertView;
	}

	public class ViewHolder {
		TextView tvBankName;
	}

}
