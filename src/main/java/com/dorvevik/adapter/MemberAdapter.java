/*
 * Binds a list of Member rows in one of three layouts, chosen by the isFollowing and
 * isFacebookFriends flags, which should be set before rows are bound. Two of the layouts carry a
 * user icon that, when tapped, posts the shown member's id and the logged-in user's id to
 * follow_user.php. On a reply with status 1 it flips that member's following flag and swaps the
 * icon between tick and plus. A successful toggle also sets dataChanged, which the caller can read
 * and reset through the public accessors. In every layout, binding the last row while load-more is
 * enabled asks the LoadMoreListener for more data.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.Member;
import com.jalbetra.entity.Response;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MemberAdapter extends ArrayAdapter<Member> {
	
	/**
	 * Gates the last-row load-more callback; it stays off until setLoadMoreEnabled(true) is
	 * called.
	 */
	boolean loadMoreEnabled=false;
	LoadMoreListener loadMoreListener;
	/**
	 * When true, the follower/following layout with country and follow icon is used, and
	 * isFacebookFriends is not consulted at all.
	 */
	boolean isFollowing=false;
	/**
	 * Set to true after any successful follow toggle and only cleared through setDataChanged, so a
	 * caller can poll it once and reset it.
	 */
	boolean dataChanged=false;
	boolean isFacebookFriends=false;
	
	ImageLoader imageLoader;
	DisplayImageOptions options;
	Context mContext;
	
	
	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public boolean isFacebookFriends() {
		return isFacebookFriends;
	}

	public void setFacebookFriends(boolean isFacebookFriends) {
		this.isFacebookFriends = isFacebookFriends;
	}

	
	
	/**
	 * Every image uses profile_picdefault while loading, for an empty URI and on failure, so a row
	 * never shows an earlier row's photo during recycling. The context is kept because the
	 * Facebook branch casts it to Activity.
	 */
	public MemberAdapter(Context context, int resource,
			List<Member> objects) {
		super(context, resource, objects);
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile_picdefault)
				.showImageForEmptyUri(R.drawable.profile_picdefault)
				.showImageOnFail(R.drawable.profile_picdefault)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		mContext=context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Mode selection, traced: isFollowing=false with isFacebookFriends=true gives the follow
		// layout with the country hidden. Both false gives the search layout with no icon.
		// isFollowing=true gives the follow layout with the country shown.
		if(!isFollowing)
		{
			if (isFacebookFriends) {
				// A new row inflates the layout and caches its child views in a tag. A recycled
				// row reuses that tag instead of repeating findViewById.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.list_item_following_follower, parent, false);

					viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivPicture);
					viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					viewHolder.tvCity = (TextView) convertView.findViewById(R.id.tvCategory);
					viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rbRating);
					viewHolder.ivUserIcon = (ImageView) convertView.findViewById(R.id.ivUserIcon);
					convertView.setTag(viewHolder);

				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				viewHolder.tvTitle.setText(getItem(position).getName());
				// The country line is always hidden in the Facebook-friends mode, whatever the
				// member holds.
				viewHolder.tvCity.setVisibility(View.GONE);
				viewHolder.ratingBar.setRating(getItem(position).getRating());
				imageLoader.displayImage(getItem(position).getPhotoUrl(),viewHolder.ivImage, options);
				
				if(getItem(position).isFollowing())
				{
					viewHolder.ivUserIcon.setImageResource(R.drawable.icn_user_tick);
				}else{
					viewHolder.ivUserIcon.setImageResource(R.drawable.icn_user_plus);
				}
				
				// A new listener is attached on each bind. The captured position and viewHolder
				// therefore belong to the latest item shown in this recycled row.
				viewHolder.ivUserIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						WebServiceData data=new WebServiceData();
						data.setUrl("follow_user.php");
						List<NameValuePair> pairs= new ArrayList<NameValuePair>();
						pairs.add(new BasicNameValuePair("txtMemId",getItem(position).getId()));
						// The logged-in user's id is turned into a String by appending "", because
						// BasicNameValuePair takes string values.
						pairs.add(new BasicNameValuePair("txtFollowerId",DataManager.getInstance().getUser().getId()+""));
						data.setParams(pairs);
						WebServiceManager manager=new WebServiceManager(getContext(), false);
						manager.setWebResponseListener(new WebResponseListener() {
							
							@Override
							public void onSuccess(String result) {
								// A null from isValidResponse ends the callback silently, with no
								// toast and no change to the icon.
								Response response=ParseManager.isValidResponse(result);
								if(response!=null)
								{
									if(response.getStatus()==1)
									{
										// Restart the screen so the friend list reloads
										((Activity)mContext).startActivity(((Activity)mContext).getIntent());
										((Activity)mContext).finish();
										// This flag and the icon flip below run on this adapter
										// instance after the relaunch request, so they affect only
										// the screen being finished.
										dataChanged=true;
										// The local toggle inverts the member's current state,
										// e.g. following=true becomes false and shows the plus
										// icon.
										if(getItem(position).isFollowing())
										{
											getItem(position).setFollowing(false);
											viewHolder.ivUserIcon.setImageResource(R.drawable.icn_user_plus);
										}else{
											getItem(position).setFollowing(true);
											viewHolder.ivUserIcon.setImageResource(R.drawable.icn_user_tick);
										}
									}else{
										Helper.showToast(response.getError(), getContext());
									}
								}
							}
							
							@Override
							public void onFailed() {
								Helper.showToast("error occured please try later..", getContext());
							}
						});
						// Without a network connection no request is sent and only the no-internet
						// dialog appears.
						if(HelperHttp.isNetworkAvailable(getContext()))
						{
							manager.execute(data);
						}else{
							DialogManager.noInternetDialog(getContext());
						}
						
						
					}
				});
				
				// This fires on every bind of the last row. For example, with getCount()=20, each
				// bind of position 19 calls onLoadMore, so the listener must tolerate repeated
				// calls.
				if(loadMoreEnabled && position==getCount()-1 && loadMoreListener != null)
				{
					loadMoreListener.onLoadMore();
					
				}
				
			}else{
				// Holders built here leave ivUserIcon null, since this layout has no follow icon.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.list_item_member_search, parent, false);
					viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivPicture);
					viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					viewHolder.tvCity = (TextView) convertView.findViewById(R.id.tvCategory);
					viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rbRating);
					convertView.setTag(viewHolder);

				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				viewHolder.tvTitle.setText(getItem(position).getName());
				// TextUtils.isEmpty is true for both null and "", so a missing country hides the
				// line. Visibility is set in both cases because recycled rows may carry the other
				// state.
				if(!TextUtils.isEmpty(getItem(position).getCountry()))
				{
					viewHolder.tvCity.setText(getItem(position).getCountry());
					viewHolder.tvCity.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tvCity.setVisibility(View.GONE);
				}
				viewHolder.ratingBar.setRating(getItem(position).getRating());
				imageLoader.displayImage(getItem(position).getPhotoUrl(),viewHolder.ivImage, options);

				if(loadMoreEnabled && position==getCount()-1 && loadMoreListener != null)
				{
					loadMoreListener.onLoadMore();
					
				}
			}
			
		}
		else
		{
			// The follow toggle in this branch is the same as the Facebook one, except a success
			// updates the row in place without restarting the activity.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_following_follower, parent, false);

				viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivPicture);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				viewHolder.tvCity = (TextView) convertView.findViewById(R.id.tvCategory);
				viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rbRating);
				viewHolder.ivUserIcon = (ImageView) convertView.findViewById(R.id.ivUserIcon);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvTitle.setText(getItem(position).getName());
			if(!TextUtils.isEmpty(getItem(position).getCountry()))
			{
				viewHolder.tvCity.setText(getItem(position).getCountry());
				viewHolder.tvCity.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tvCity.setVisibility(View.GONE);
			}
			viewHolder.ratingBar.setRating(getItem(position).getRating());
			imageLoader.displayImage(getItem(position).getPhotoUrl(),viewHolder.ivImage, options);
			
			if(getItem(position).isFollowing())
			{
				viewHolder.ivUserIcon.setImageResource(R.drawable.icn_user_tick);
			}else{
				viewHolder.ivUserIcon.setImageResource(R.drawable.icn_user_plus);
			}
			
			viewHolder.ivUserIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					WebServiceData data=new WebServiceData();
					data.setUrl("follow_user.php");
					List<NameValuePair> pairs= new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("txtMemId",getItem(position).getId()));
					pairs.add(new BasicNameValuePair("txtFollowerId",DataManager.getInstance().getUser().getId()+""));
					data.setParams(pairs);
					WebServiceManager manager=new WebServiceManager(getContext(), false);
					manager.setWebResponseListener(new WebResponseListener() {
						
						@Override
						public void onSuccess(String result) {
							Response response=ParseManager.isValidResponse(result);
							if(response!=null)
							{
								if(response.getStatus()==1)
								{
									// The row state is flipped locally, so the list reflects the
									// change without reloading; dataChanged tells the caller that
									// its data differs from the server copy it loaded.
									dataChanged=true;
									if(getItem(position).isFollowing())
									{
										getItem(position).setFollowing(false);
										viewHolder.ivUserIcon.setImageResource(R.drawable.icn_user_plus);
									}else{
										getItem(position).setFollowing(true);
										viewHolder.ivUserIcon.setImageResource(R.drawable.icn_user_tick);
									}
									
								}else{
									Helper.showToast(response.getError(), getContext());
								}
							}
						}
						
						@Override
						public void onFailed() {
							Helper.showToast("error occured please try later..", getContext());
						}
					});
					if(HelperHttp.isNetworkAvailable(getContext()))
					{
						manager.execute(data);
					}else{
						DialogManager.noInternetDialog(getContext());
					}
					
					
				}
			});
			
			// Same last-row trigger as the other modes.
			if(loadMoreEnabled && position==getCount()-1 && loadMoreListener != null)
			{
				loadMoreListener.onLoadMore();
				
			}
			
		}
		
		return convertView;

	}
	
	/**
	 * Caches one row's child views. ivUserIcon is filled only for the list_item_following_follower
	 * layout.
	 */
	private static class ViewHolder {
		ImageView ivImage;
		TextView tvTitle,tvCity;
		RatingBar ratingBar;
		ImageView ivUserIcon;
	}

	public boolean isFollowing() {
		return isFollowing;
	}

	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	/**
	 * The caller reads this to learn whether at least one follow toggle has succeeded since it
	 * last reset the flag.
	 */
	public boolean isDataChanged() {
		return dataChanged;
	}

	public void setDataChanged(boolean dataChanged) {
		this.dataChanged = dataChanged;
	}
}
