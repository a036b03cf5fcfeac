/*
 * Turns a list of feed comments or likes into rows showing the member's picture, name, comment
 * text and creation time, reusing each row through a ViewHolder kept in the view's tag. The isLike
 * flag, fixed at construction, hides the comment text and greys the time for a likes list. While
 * loading more is enabled, binding the last row calls the LoadMoreListener, so the caller can page
 * data in by adding items. Tapping a picture opens that member's profile unless the member id is
 * not positive or the member is marked deleted.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;
import com.dorvevik.activity.UserProfileActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.Helper;
import com.utils.ResponseFeedComments;

import java.util.List;

public class FeedLikeCommentsAdapter extends ArrayAdapter<ResponseFeedComments.FeedComment> {
	
	LoadMoreListener loadMoreListener;
	boolean loadMoreEnabled = false;
	
	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Profile pictures fall back to profile_picdefault while loading, for a null or empty URI and
	 * on failure, and are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.profile_picdefault)
			.showImageForEmptyUri(R.drawable.profile_picdefault)
			.showImageOnFail(R.drawable.profile_picdefault)
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.resetViewBeforeLoading(false)
			.displayer(new SimpleBitmapDisplayer())
			.build();

	DisplayImageOptions productOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.dorvevik)
			.showImageForEmptyUri(R.drawable.dorvevik)
			.showImageOnFail(R.drawable.dorvevik)
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.resetViewBeforeLoading(false)
			.displayer(new SimpleBitmapDisplayer())
			.build();

	private Context mContext ;
	private List<ResponseFeedComments.FeedComment> list ;
	/**
	 * Styling that depends on isLike is applied only when a row is first inflated, which is enough
	 * because the flag never changes after construction.
	 */
	boolean isLike;

	public FeedLikeCommentsAdapter(Context context, int resource, List<ResponseFeedComments.FeedComment> objects, boolean boolIsLike) {
		super(context, resource, objects);
		isLike = boolIsLike;
		mContext = context;
		list = objects;
		}
	
	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}
	
	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_feed_like_cmnt_activity,parent, false);
			viewHolder.ivProfilePicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			viewHolder.tvMemName = (TextView) convertView.findViewById(R.id.tvMemName);
			viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			
			if(isLike)
			{
				viewHolder.tvComment.setVisibility(View.GONE);
				viewHolder.tvDate.setTextColor(mContext.getResources().getColor(R.color.text_color_light_gray));
			}
			else
			{
				viewHolder.tvComment.setVisibility(View.VISIBLE);
				viewHolder.tvDate.setTextColor(mContext.getResources().getColor(R.color.top_menu_color));
			}
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// String concatenation turns a null value into the text "null" instead of throwing.
		viewHolder.tvMemName.setText("" + getItem(position).getMember_name());
		
		viewHolder.tvComment.setText("" + getItem(position).getComment_text());
		
		viewHolder.tvDate.setText(""+getItem(position).getTime_created());
		
		imageLoader.displayImage(getItem(position).getMember_image(),viewHolder.ivProfilePicture, options);
		
		//will trigger if it has reached at end of list
		if(loadMoreEnabled) {
			// Fires on every bind of the last position, so with 20 items each redraw of position
			// 19 calls onLoadMore again until the flag is turned off.
			if(position == getCount() - 1)
			{
				if(loadMoreListener != null){
					loadMoreListener.onLoadMore();
				}
			}
		}
		
		// The listener is reattached on each bind, so a recycled row opens the member at its
		// current position, not the one it was first inflated for.
		viewHolder.ivProfilePicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 long id = Long.valueOf(list.get(position).getMem_id());
				 boolean IsMemDeleted;
				 // The deleted flag arrives as text: "0" means active, any other number means
				 // deleted, and non-numeric text makes Integer.parseInt throw. For example, id 42
				 // with flag "1" shows the toast instead of opening the profile.
				 if(Integer.parseInt(list.get(position).getMem_is_delete()) == 0) 
					 IsMemDeleted = false;
				 else
					 IsMemDeleted = true;
							 
					if(id > 0 && !(IsMemDeleted))
					{
						 Intent i = new Intent(mContext,UserProfileActivity.class);
						 i.putExtra("user_id", id);
						 // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not
						 // an Activity.
						 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						 mContext.startActivity(i);
					}
					else{
						com.utils.Helper.showToast("sorry! the user you are looking for is deleted.", mContext);
					}
					
				
			}
		});
		
	return convertView;
	}
	
	private static class ViewHolder {
		ImageView ivProfilePicture;
		TextView tvMemName;
		TextView tvComment;
		TextView tvDate;
	}
  
}
