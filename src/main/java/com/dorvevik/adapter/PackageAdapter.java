/*
 * Lists package choices as rows with a lowercased title, a price, three allowance counts and a
 * free-month marker, with at most one row checked. Tapping a row or checking its box stores that
 * position in selectedIndex and calls notifyDataSetChanged, so every visible row is rebound and
 * its checkbox is set to match. iPackageType, fixed in the constructor, decides which count lines
 * are hidden. Binding the last row can ask a listener for more data, but this is off by default.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbetra.entity.PackageType;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;

import java.util.List;
import java.util.Locale;

public class PackageAdapter extends ArrayAdapter<PackageType.Package> {

	Context context;
	/**
	 * 1 leaves all count lines as laid out, 2 hides the higher and push lines, 3 hides the
	 * uploaded and higher lines, and any other value hides nothing.
	 */
	int iPackageType;
	public PackageAdapter(Context context, int resId,
			List<PackageType.Package> packages,int iPackageType){
		super(context, resId, packages);
		this.context = context;
		this.iPackageType = iPackageType;
	}

	private static class ViewHolder {
		TextView tvTitle;
		TextView tvType;
		TextView tvRemainingUploaded;
		TextView tvRemainingHigher;
		TextView tvRemainingPush;
		CheckBox chkbox;
		RelativeLayout rlParent;
		TextView tvFree;
	}

	LoadMoreListener loadMoreListener;
	boolean loadMoreEnabled = false;

	/**
	 * -1 means nothing is selected, and because no position equals -1, every checkbox is
	 * unchecked.
	 */
	int selectedIndex = -1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_packages,
					parent, false);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvType = (TextView) convertView
					.findViewById(R.id.tvType);
			viewHolder.tvRemainingUploaded = (TextView) convertView
					.findViewById(R.id.tvRemainingUploaded);
			viewHolder.tvRemainingHigher = (TextView) convertView
					.findViewById(R.id.tvRemainingHigher);
			viewHolder.tvRemainingPush = (TextView) convertView
					.findViewById(R.id.tvRemainingPush);
			viewHolder.chkbox = (CheckBox) convertView
					.findViewById(R.id.chkbox);
			viewHolder.tvFree = (TextView) convertView.findViewById(R.id.tvFree);
			viewHolder.rlParent = (RelativeLayout) convertView
					.findViewById(R.id.rlParent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if(iPackageType == 1){
			
		}else if (iPackageType == 2) {		
			viewHolder.tvRemainingHigher.setVisibility(View.GONE);
			viewHolder.tvRemainingPush.setVisibility(View.GONE);
			
		}else if (iPackageType == 3) {
			viewHolder.tvRemainingUploaded.setVisibility(View.GONE);
			viewHolder.tvRemainingHigher.setVisibility(View.GONE);
		}

		// The title is lowercased using the device's default locale.
		viewHolder.tvTitle.setText(getItem(position).getPac_title().toLowerCase(Locale.getDefault()));
		viewHolder.tvType.setText(context.getResources().getString(R.string.pricetext)+" : "+ "R" +getItem(position).getPac_price());
		viewHolder.tvRemainingUploaded.setText(context.getResources().getString(R.string.num_list_higer)+" "+getItem(position).getPac_allow_higher_count());
		viewHolder.tvRemainingHigher.setText(context.getResources().getString(R.string.num_upload) +" "+ getItem(position).getPac_allow_upload_count());
		viewHolder.tvRemainingPush.setText(context.getResources().getString(R.string.num_push) + " "+ getItem(position).getPac_allow_pushmsg_count());

		// Any value other than "0" marks a free month, for example "1". equals is called on the
		// value, so a null value throws NullPointerException.
		final boolean isFreePckg = getItem(position).getPac_get_next_month_free().equals("0") ? false : true;
		
		if(isFreePckg)			
			viewHolder.tvFree.setVisibility(View.VISIBLE);
		else viewHolder.tvFree.setVisibility(View.GONE);
		
		// A final copy, so the click listener below can read this row's checkbox.
		final ViewHolder holder = viewHolder;
		viewHolder.rlParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping a row that is already checked does nothing, so a tap can't clear the
				// selection.
				if(!holder.chkbox.isChecked()){
					selectedIndex = position;
					notifyDataSetChanged();
				}

			}
		});

		// The listener is replaced before setChecked runs below, so a reused box never reports its
		// old position. Only a check changes selectedIndex; the unchecks set for the other rows
		// leave it as it is.
		viewHolder.chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecekd) {
				if(isChecekd){
					selectedIndex = position;
					notifyDataSetChanged();
				}
			}
		});

		// For example, with selectedIndex 2, row 2 is checked and every other bound row is
		// unchecked.
		if(selectedIndex == position)
			viewHolder.chkbox.setChecked(true);
		else viewHolder.chkbox.setChecked(false);

		// This fires whenever the last row is bound, load-more is enabled and a listener is set.
		if(position == getCount() -1 &&  loadMoreEnabled && loadMoreListener!= null){
			loadMoreListener.onLoadMore();
		}
		return convertView;

	}

	/**
	 * Returns -1 until a row has been chosen or set.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}


	/**
	 * Does not call notifyDataSetChanged, so visible checkboxes show the new choice only when
	 * their rows are next rebound.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

}
