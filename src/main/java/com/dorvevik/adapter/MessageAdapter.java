/*
 * Binds Mail items to recycled list rows and tracks which positions the user has picked. getView
 * fills a row from its Mail and loads the sender picture through the shared ImageLoader, with a
 * default picture while loading, for an empty URI and on failure. It tints the row when its
 * position is in selectedIds. toggleSelection and removeSelection change that set and call
 * notifyDataSetChanged so the visible rows redraw. When load-more is enabled and a listener is
 * set, binding the last position calls onLoadMore.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetra.entity.Mail;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.Helper;

import java.util.List;

/**
 * Mail rows: sender picture, name, text and date, unread mails in bold. Rows picked for the
 * delete action mode are kept in a SparseBooleanArray by position and highlighted.
 */
public class MessageAdapter extends ArrayAdapter<Mail> {

	int layoutResID;
	/**
	 * Keyed by list position, not by Mail. A position that is present means selected, so
	 * getSelectedCount is simply its size.
	 */
	SparseBooleanArray selectedIds = new SparseBooleanArray();
	LoadMoreListener loadMoreListener;
	/**
	 * While false, binding the last row never calls the listener, even when one is set.
	 */
	boolean loadMoreEnabled = false;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.profile_picdefault)
			.showImageForEmptyUri(R.drawable.profile_picdefault)
			.showImageOnFail(R.drawable.profile_picdefault).cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	public MessageAdapter(Context context, int resource, List<Mail> objects) {
		super(context, resource, objects);
		layoutResID = resource;
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}

	public void toggleSelection(int position) {
		// Deleting instead of storing false keeps size() equal to the number of picked rows. For
		// example, toggling position 3 twice leaves the array empty and the count at 0.
		if (selectedIds.get(position))
			selectedIds.delete(position);
		else
			selectedIds.put(position, true);
		notifyDataSetChanged();
	}

	public void removeSelection() {
		// This makes a new array rather than clearing the old one, so an array a caller got
		// earlier from getSelectedIds keeps its old entries.
		selectedIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return selectedIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return selectedIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when the list has no row to recycle. A recycled row carries its
		// ViewHolder as its tag, so the four findViewById lookups run once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
			holder = new ViewHolder();
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Mail mail = getItem(position);
		holder.tvUserName.setText(mail.getSenderName());
		holder.tvMessage.setText(Helper.unescape(mail.getText()));
		holder.tvDate.setText(mail.getDate());
		// Both typefaces are set explicitly because a recycled row may still be bold from an
		// unread mail.
		holder.tvMessage.setTypeface(null, mail.isUnread() ? Typeface.BOLD : Typeface.NORMAL);
		// Called on every bind. The default picture covers loading, a null or empty URI and a
		// failed load.
		imageLoader.displayImage(mail.getSenderImage(), holder.ivPicture, options);

		// Both branches set a colour so a recycled row never keeps the highlight.
		if (selectedIds.get(position))
			convertView.setBackgroundColor(Color.parseColor("#FDD9D9"));
		else
			convertView.setBackgroundColor(Color.TRANSPARENT);

		// getCount() - 1 is the last item. With 20 mails this fires when position 19 is bound, and
		// again each time that row is bound after scrolling back.
		if (loadMoreEnabled && loadMoreListener != null && position == getCount() - 1)
			loadMoreListener.onLoadMore();

		return convertView;
	}

	private static class ViewHolder {
		ImageView ivPicture;
		TextView tvUserName, tvMessage, tvDate;
	}
}
