/*
 * Binds activity-feed entries into list rows showing the member's picture, a name-plus-message
 * line and the creation date. getView reuses row views through a ViewHolder kept in the view tag,
 * loads pictures through the shared image loader, and asks the listener for more items when the
 * last row is bound. Tapping a picture opens that member's profile, or shows a toast when the
 * entry points to no usable member.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.jalbetra.entity.Activity;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;
import com.dorvevik.activity.UserProfileActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.Helper;

import java.util.List;

public class ActivityAdapter extends ArrayAdapter<Activity> {

	LoadMoreListener loadMoreListener;
	/**
	 * Starts false, so this adapter requests more items only after setLoadMoreEnabled(true).
	 */
	boolean loadMoreEnabled = false;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.profile_picdefault).showImageForEmptyUri(R.drawable.profile_picdefault)
			.showImageOnFail(R.drawable.profile_picdefault).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
	
	Context mContext;
	/**
	 * The same list handed to the superclass; the picture click handler reads entries from it by
	 * position.
	 */
	List<Activity> list;
	public ActivityAdapter(Context context, int resource, List<Activity> objects) {
		super(context, resource, objects);
		mContext = context;
		list = objects;
	}
	
	/**
	 * @return the loadMoreEnabled
	 */
	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	/**
	 * @param loadMoreEnabled
	 *            the loadMoreEnabled to set
	 */
	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}

	/**
	 * @param loadMoreListener
	 *            the loadMoreListener to set
	 */
	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_activity, parent, false);
			viewHolder.ivProfilePicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		
		
		// The signed-in user's own entries show "you" in place of the member name, with the
		// message's "likes" turned into "liked"; other entries show the name and the message
		// unchanged.
		if(getItem(position).getMember_id() == DataManager. getInstance().getUser().getId()){
			// For example, "likes your ad" becomes "liked your ad"; every occurrence is replaced.
			String strMsg =getItem(position).getMessage().replaceAll("likes", "liked");
			viewHolder.tvUserName.setText(Html.fromHtml("<font color='#EC7476'>" + "you" + "</font>" + "<font color='#0000'>" + strMsg + "</font>"));
		}else{
		viewHolder.tvUserName.setText(Html.fromHtml("<font color='#EC7476'>" + getItem(position).getMemberName() + "</font>" + "<font color='#0000'>" + getItem(position).getMessage() + "</font>"));
		}
		viewHolder.tvDate.setText(getItem(position).getCreatedOn() + "");
		imageLoader.displayImage(getItem(position).getProfileImage(), viewHolder.ivProfilePicture,options);

		// check to see if we need to load more items
		if (loadMoreEnabled && position == getCount() - 1 && loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
		
		// A new listener is set on each bind, so a recycled row opens the member at the position
		// it now shows.
		viewHolder.ivProfilePicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long id = 0;
				boolean IsMemDeleted = false;
				 id = list.get(position).getMember_id();
				IsMemDeleted = list.get(position).isMemberDeleted();
				// Only a positive id of a member not marked deleted opens a profile; an id of 0 or
				// a deleted member gets the toast.
				if(id > 0 && IsMemDeleted ==false){
				Intent intent = new Intent(mContext, UserProfileActivity.class);
				intent.putExtra("user_id", id);
				// Android requires this flag to start an activity from a context that is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				}
				else
					Helper.showToast("sorry! the user you are looking for is deleted.", mContext);
				
				
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		
		ImageView ivProfilePicture;
		TextView tvUserName, tvDate;
		
	}

}
