/*
 * Draws the fixed side-menu entries from ITEMS. getView() reuses rows through a ViewHolder, shows
 * the static iActivityCount as a badge on the "activity" row when it is above zero, and highlights
 * the row chosen through toggleSelection(). A new count only appears the next time the rows are
 * redrawn.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvevik.R;

/**
 * Side menu entries, in the order CustomMenu's item positions open them (position = index + 1,
 * after the profile header). The activity entry shows the unread activity count.
 */
public class MenuAdapter extends ArrayAdapter<String> {

	static final String[] ITEMS = { "home", "following", "sell", "activity", "my orders",
			"profile", "notifications", "my packages", "contact us", "terms and conditions",
			"offers" };
	/**
	 * Index of "activity" in ITEMS; it must change if that list is reordered.
	 */
	static final int ACTIVITY_ITEM = 3;

	/**
	 * Static, so every menu instance shows the count last received from activities_count.php.
	 */
	public static int iActivityCount;

	int layoutResID;
	/**
	 * -1 highlights no row, since no position equals it.
	 */
	int selectedPosition = -1;

	public MenuAdapter(Context context, int resource) {
		// The array is wrapped as a fixed-size list, so entries cannot be added or removed through
		// the adapter.
		super(context, resource, ITEMS);
		layoutResID = resource;
	}

	/**
	 * Marks one entry as the current screen; -1 (a tap on the header) marks none.
	 */
	public void toggleSelection(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
			holder = new ViewHolder();
			holder.tvMenuName = (TextView) convertView.findViewById(R.id.tvMenuName);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvMenuName.setText(getItem(position));
		if (position == ACTIVITY_ITEM && iActivityCount > 0) {
			// A count of 3 shows "3"; a count of zero or below hides the badge.
			holder.tvCount.setText("" + iActivityCount);
			holder.tvCount.setVisibility(View.VISIBLE);
		} else {
			holder.tvCount.setVisibility(View.GONE);
		}

		// Both branches set a colour so a recycled row never keeps the highlight.
		if (position == selectedPosition)
			convertView.setBackgroundColor(Color.parseColor("#33FFFFFF"));
		else
			convertView.setBackgroundColor(Color.TRANSPARENT);

		return convertView;
	}

	private static class ViewHolder {
		TextView tvMenuName, tvCount;
	}
}
