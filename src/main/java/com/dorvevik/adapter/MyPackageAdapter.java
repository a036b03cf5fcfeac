/*
 * Shows one row per MyPackage.Package with its title, a free badge and remaining counts, each
 * computed as allowed minus used from numeric strings. The package type string given at
 * construction narrows the row. "listHigher" keeps only the higher counter, "pushNotifctn" keeps
 * only the push counter, and each shows the buy button once that counter reaches zero. Tapping buy
 * opens PackageListingActivity with the package's numeric type.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbetra.entity.MyPackage;
import com.dorvevik.R;
import com.dorvevik.activity.PackageListingActivity;

import java.util.List;
import java.util.Locale;

public class MyPackageAdapter extends ArrayAdapter<MyPackage.Package> {

	boolean loadMoreEnabled = false;
	Context context;
	String strPckageType = "";

	public MyPackageAdapter(Context context, int resource,
			List<MyPackage.Package> tempProduct,String pckageType) {
		super(context, resource, tempProduct);
		this.context = context;
		// Compared case-insensitively in getView; "listHigher" and "pushNotifctn" are the values
		// that change the layout.
		strPckageType = pckageType;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_my_packages, parent, false);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvRemainingUploaded = (TextView) convertView
					.findViewById(R.id.tvRemainingUploaded);
			viewHolder.tvRemainingHigher = (TextView) convertView
					.findViewById(R.id.tvRemainingHigher);
			viewHolder.tvRemainingPush = (TextView) convertView
					.findViewById(R.id.tvRemainingPush);
			viewHolder.tvFree = (TextView) convertView.findViewById(R.id.tvFree);
			viewHolder.rlBuyBtn = (RelativeLayout) convertView
					.findViewById(R.id.rlBuyBtn);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The title is the cur_package_name string resource, a space, then the package title
		// lowercased with the default locale.
		viewHolder.tvTitle.setText(context.getResources().getString(R.string.cur_package_name) + " " +getItem(position).getPac_title().toLowerCase(Locale.getDefault()));
		// Remaining uploads are allowed minus used. For example, allowed "10" and used "3" give "7
		// out of 10". Integer.parseInt throws NumberFormatException on a null or non-numeric
		// count.
		viewHolder.tvRemainingUploaded.setText(context.getResources().getString(R.string.cur_package_upload_count) +" "+
				(Integer.parseInt(getItem(position).getCurr_allow_upload_count()) - Integer
						.parseInt(getItem(position).getCurr_used_upload_count()))+ " out of "+getItem(position).getCurr_allow_upload_count());

		// Kept as a variable because it decides the buy button's visibility in the "listHigher"
		// mode below.
		int iHigherCount = Integer.parseInt(getItem(position).getCurr_allow_higher_count())
				- Integer.parseInt(getItem(position).getCurr_used_higher_count());
		viewHolder.tvRemainingHigher.setText(context.getResources().getString(R.string.cur_package_higher_count) +" "
				+ iHigherCount + " out of "+getItem(position).getCurr_allow_higher_count());

		int iPushCount = Integer.parseInt(getItem(position).getCurr_allow_push_count())
				- Integer.parseInt(getItem(position).getCurr_used_push_count());
		viewHolder.tvRemainingPush.setText(context.getResources().getString(R.string.cur_package_push_count) +" "
				+ (iPushCount) + " out of "+getItem(position).getCurr_allow_push_count());

		
		boolean isFreePckg = false;
		// Any pac_free value other than "0" marks the package free. A null value would throw from
		// equals.
		if (getItem(position).getPac_free().equals("0"))
			isFreePckg = false;
		else
			isFreePckg = true;

		if (isFreePckg == false) {
			viewHolder.tvFree.setVisibility(View.GONE);
			
		} else {
			viewHolder.tvFree.setVisibility(View.VISIBLE);
		}
		
		

		// Any other type string leaves the three counters and the buy button with whatever
		// visibility they already have.
		if (strPckageType.equalsIgnoreCase("listHigher")) {
			viewHolder.tvRemainingUploaded.setVisibility(View.GONE);
			viewHolder.tvRemainingPush.setVisibility(View.GONE);
			// The button appears when nothing remains. Allowed 5 and used 5 give 0, and an
			// overdrawn count such as -1 also qualifies.
			if (iHigherCount <= 0) {
				viewHolder.rlBuyBtn.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rlBuyBtn.setVisibility(View.GONE);
			}
		} else if (strPckageType.equalsIgnoreCase("pushNotifctn")) {
			viewHolder.tvRemainingUploaded.setVisibility(View.GONE);
			viewHolder.tvRemainingHigher.setVisibility(View.GONE);
			if (iPushCount <= 0) {
				viewHolder.rlBuyBtn.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rlBuyBtn.setVisibility(View.GONE);
			}
		}

		viewHolder.rlBuyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,PackageListingActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the stored context
				// is not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// pac_type is parsed to an int for the "PackageType" extra; fromMyPackage marks
				// where the listing was opened from.
				i.putExtra("PackageType", Integer.parseInt(getItem(position).getPac_type()));
				i.putExtra("fromMyPackage", true);
				context.startActivity(i);
			}
		});
		
		return convertView;

	}

	private static class ViewHolder {
		TextView tvTitle, tvRemainingUploaded, tvRemainingHigher,
				tvRemainingPush, tvFree;
		RelativeLayout rlBuyBtn;
	}
	


}
