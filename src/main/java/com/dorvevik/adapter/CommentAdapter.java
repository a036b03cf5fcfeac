/*
 * Binds Comment records to recycled list rows showing each commenter's photo, name, text, time and
 * rating. The constructor copies the given comments into the adapter's own list, and getCount,
 * getItem and getView all read that copy, so rows inserted by addComment are what the list shows.
 * Each row is inflated once, and its child views are cached in a ViewHolder stored as the row's
 * tag.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbetra.entity.Comment;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends ArrayAdapter<Comment>{

	/**
	 * This list is separate from the one handed to the superclass, so later changes to the
	 * caller's list are not seen here.
	 */
	List<Comment> objects = new ArrayList<Comment>();
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public CommentAdapter(Context context, int resource, List<Comment> objects) {
		super(context, resource, objects);
		this.objects.addAll(objects);
		imageLoader = ImageLoader.getInstance();
		// The same default picture shows while loading, for an empty photo URI and on failure, and
		// loaded photos are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.profile_picdefault)
		.showImageForEmptyUri(R.drawable.profile_picdefault)
		.showImageOnFail(R.drawable.profile_picdefault).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Comment getItem(int position) {
		return objects.get(position);
	};


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Comment comment = getItem(position);

		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so one is inflated and its view
		// lookups are cached in the tag. Otherwise the cached holder is reused.
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
			viewHolder.ivProfilePicture = (ImageView) convertView.findViewById(R.id.ivProfilePicture);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			viewHolder.tvQuestionText = (TextView) convertView.findViewById(R.id.tvQuestionText);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvDate);
			viewHolder.rlReplyView = (RelativeLayout) convertView.findViewById(R.id.rlReplyView);
			viewHolder.rbUserRating = (RatingBar) convertView.findViewById(R.id.rbUserRating);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		/* set profile image*/
		imageLoader.displayImage(comment.getMemberPhoto(),viewHolder.ivProfilePicture,options);
		/* set user name*/
		viewHolder.tvUserName.setText(comment.getMemberName());
		viewHolder.tvQuestionText.setText(comment.getCommentText());
		viewHolder.tvTime.setText(comment.getCreatedTime());
		viewHolder.rbUserRating.setRating(comment.getRating());
		// Every field is set on each bind because a recycled row may still hold an earlier
		// comment's state. The reply area is always hidden and the rating is always shown.
		viewHolder.rlReplyView.setVisibility(RelativeLayout.GONE);
		viewHolder.rbUserRating.setVisibility(RatingBar.VISIBLE);
		return convertView;
	}

	public void addComment(Comment comment) {
		// Index 0 puts the newest comment at the top, and notifyDataSetChanged makes the list ask
		// getCount and getView again.
		objects.add(0, comment);
		notifyDataSetChanged();
	}


	private static class ViewHolder{
		ImageView  ivProfilePicture;
		TextView tvUserName;
		TextView tvQuestionText;
		TextView tvTime;
		RelativeLayout rlReplyView;
		RatingBar rbUserRating;
	}
	
}
