/*
 * Supplies a spinner with one row per bank, each showing the bank's name. Rows are inflated once
 * and reused through a ViewHolder in the view tag, and because BaseAdapter's drop-down view falls
 * back to getView, the open list uses the same rows.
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
 * Spinner adapter that shows the names of a list of banks
 * 
 */
public class BankSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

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
	public BankSpinnerAdapter(Context context, ArrayList<BankItem> arrayList_Makes) {
		super();
		this.context = context;
		this.arrayList = arrayList_Makes;
	}

	@Override
	public int getCount() {

		// With isStringArray false, as initialised, the count comes from the bank list.
		return isStringArray ? strArray.length : arrayList.size();

	}

	@Override
	public Object getItem(int position) {
		return isStringArray ? strArray[position] : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_spinner_bank, parent, false);

			holder.tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
			
			// A TextView runs marquee scrolling only while selected, so this lets long names
			// scroll if the row layout asks for a marquee.
			holder.tvBankName.setSelected(true);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankItem item = this.arrayList.get(position);
		
		holder.tvBankName.setText(arrayList.get(position).getName());

		return convertView;
	}

	/**
	 * Keeps the name view so it is looked up only when a row is inflated.
	 */
	public class ViewHolder {
		TextView tvBankName;
	}

}
