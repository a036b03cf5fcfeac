/*
 * Binds each feed activity to a list row and wires that row's taps to profile, like, comment and
 * share actions. getView reads the feed type code as an integer on every use and picks the layout:
 * types 1 and 2 show a text message with its first link made clickable, and types 3 to 5 show a
 * product block. The like tap sends a request and, on a non-zero status, updates the item's like
 * flag and count in place, then redraws. Share builds a SocialObject from the same item for the
 * Facebook or Twitter manager, and binding the last row can ask the LoadMoreListener for more
 * items.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.socialnetwork.SocialNetworkingManager;
import com.android.socialnetwork.SocialObject;
import com.android.webservices.DataManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;
import com.dorvevik.activity.FeedLikeCommentsActivity;
import com.dorvevik.activity.UserProfileActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.ResponseFeed;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items are held both by the ArrayAdapter base and in the list field, which is the same list
 * object passed to the constructor.
 */
public class FeedAdapter extends ArrayAdapter<ResponseFeed.Activity> {
	
	/**
	 * Holds the views found in an inflated row. It is stored as the row's tag so a recycled row
	 * skips the findViewById calls.
	 */
	private static class ViewHolder {
		ImageView ivProfilePicture;
		ImageView ivProductImage, imListLike;
		RelativeLayout rlShare, rlProduct;
		TextView tvUserName;
		TextView tvDate;
		TextView tvProductName;
		TextView tvProductDescription;
		TextView tvCommentCount;
		TextView tvLikeCount;
		
	}
	
	/**
	 * The profile tap handler reads items from here; every other handler uses getItem.
	 */
	private List<ResponseFeed.Activity> list;
	private Context mContext;
	
	/**
	 * Starts false, so onLoadMore is never called until a caller turns it on.
	 */
	boolean loadMoreEnabled = false;
	LoadMoreListener loadMoreListener;
	
	public FeedAdapter(Context context, int resource, List<ResponseFeed.Activity> feedActivities) {
		super(context, resource, feedActivities);
		mContext = context;
		this.list = feedActivities;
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
	
	/**
	 * Both option sets below have the same caching and display settings. They differ only in the
	 * placeholder drawable, which is shown while loading, for an empty URI and on failure.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.profile_picdefault)
			.showImageForEmptyUri(R.drawable.profile_picdefault)
			.showImageOnFail(R.drawable.profile_picdefault).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.resetViewBeforeLoading(false)
			.displayer(new SimpleBitmapDisplayer()).build();
	
	/**
	 * Used only for the product gallery image in types 3 to 5; profile pictures use options.
	 */
	DisplayImageOptions productOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.dorvevik)
			.showImageForEmptyUri(R.drawable.dorvevik)
			.showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.resetViewBeforeLoading(false)
			.displayer(new SimpleBitmapDisplayer()).build();
	
	/**
	 * Rows are recycled, so every branch sets the fields it relies on and re-attaches every
	 * listener. The new listeners capture this call's position. Feed types outside 1 to 5 set no
	 * text and no product visibility, so such a row keeps whatever its recycled view last showed.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		ViewHolder viewHolder;
		// A null convertView means no row is available for reuse, so the layout is inflated with
		// parent but not attached to it, and the holder is filled once.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_feed_activity, parent, false);
			viewHolder.ivProfilePicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			viewHolder.ivProductImage = (ImageView) convertView.findViewById(R.id.ivProductPicture);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			viewHolder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
			viewHolder.tvProductDescription = (TextView) convertView.findViewById(R.id.tvProductDesc);
			viewHolder.tvCommentCount = (TextView) convertView.findViewById(R.id.tvComment);
			viewHolder.tvLikeCount = (TextView) convertView.findViewById(R.id.tvLike);
			viewHolder.rlShare = (RelativeLayout) convertView.findViewById(R.id.rlShare);
			viewHolder.rlProduct = (RelativeLayout) convertView.findViewById(R.id.rlProduct);
			viewHolder.imListLike = (ImageView)convertView.findViewById(R.id.imageView_list);
			convertView.setTag(viewHolder);
			
		} else {			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Feed types 1 and 2 carry a message; the first link in it is turned into an anchor
		if (Integer.parseInt(getItem(position).getFeed_type()) == 1  || Integer.parseInt(getItem(position).getFeed_type()) == 2) {
				
			// The message is lowercased before links are found, so the anchor text and href built
			// below are lowercased too.
			final String strFeedMsg = getItem(position).getFeed_msg().toLowerCase(Locale.getDefault());
			
			ArrayList<String> listLinks = Utils.retrieveLinks(strFeedMsg);
			
			// Compares the signed-in user's numeric id with the member id parsed from the item, to
			// choose "you" or the member's name as the lead text.
			if (DataManager.getInstance().getUser().getId() == Integer.parseInt(getItem(position).getMember().getMem_id())) {
				
				if (listLinks.size() > 0) {
					String[] arr = strFeedMsg.split("'");
					
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < arr.length; i++) {
						
						// Only the first link from retrieveLinks is turned into an anchor. Every
						// segment that contains it gets its own leading quote and anchor.
						if (arr[i].contains(listLinks.get(0).toString())) {
							String strArr = arr[i];
							buffer.append("'");
							if (!listLinks.get(0).contains("http")) {
								strArr = strArr
										.replace(listLinks.get(0),
												"<a href=\"http://"
														+ listLinks.get(0)
														+ "\">"
														+ listLinks.get(0)
														+ "</a>");
								buffer.append(strArr);
							}else {
								strArr = strArr
										.replace(listLinks.get(0),
												"<a href=\""
														+ listLinks.get(0)
														+ "\">"
														+ listLinks.get(0)
														+ "</a>");
								buffer.append(strArr);
							}
						}
						else {
							buffer.append(arr[i]);
						}
					}
					
					// Added after the loop whether or not the message ended with a quote.
					buffer.append("'");
					
					// In this branch the segments are not HTML-escaped before Html.fromHtml,
					// unlike the branch for other members.
					viewHolder.tvUserName.setText(Html.fromHtml("<font color='#EC7476'>you</font><font color='#0000'>" + buffer.toString() + "</font>"));
					
					viewHolder.tvUserName.setClickable(true);
					// Without a movement method, the anchors would be drawn but taps on them would
					// do nothing.
					viewHolder.tvUserName.setMovementMethod(LinkMovementMethod.getInstance());
					
				}
				else {
					viewHolder.tvUserName.setText(Html.fromHtml("<font color='#EC7476'>you</font><font color='#0000'>" + strFeedMsg + "</font>"));
				}
				
			} else {
				
				if (listLinks.size() > 0 ) {
					
					String[] arr = strFeedMsg.split("'");
					
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < arr.length; i++) {
						
						if (arr[i].contains(listLinks.get(0).toString())) {
							// Both the segment and the link are escaped the same way, so the
							// replace still matches. For example, a link containing "&" appears as
							// "&amp;" in both.
							String strArr = TextUtils.htmlEncode(arr[i]);
							String strLink = TextUtils.htmlEncode(listLinks.get(0));
							buffer.append("'");
							if (!listLinks.get(0).contains("http")) {
								strArr = strArr
										.replace(strLink,
												"<a href=\"http://"
														+ strLink
														+ "\">"
														+ strLink
														+ "</a>");
								buffer.append(strArr);
							} else {
								strArr = strArr
										.replace(strLink,
												"<a href=\""
														+ strLink
														+ "\">"
														+ strLink
														+ "</a>");
								buffer.append(strArr);
							}
							
						}
						else {
							// Segments without the link are escaped too, so any markup in another
							// member's message shows as literal text.
							buffer.append(TextUtils.htmlEncode(arr[i]));
						}
					}
					
					buffer.append("'");
					
					// The member name is lowercased and escaped before it is wrapped in the
					// highlight font tag.
					viewHolder.tvUserName.setText(Html.fromHtml("<font color='#EC7476'>"
							+ TextUtils.htmlEncode(getItem(position).getMember().getMem_name().toLowerCase(Locale.getDefault()))
							+ "</font><font color='#0000'>"
							+ buffer.toString()
							+ "</font>"));
					
					viewHolder.tvUserName.setClickable(true);
                    viewHolder.tvUserName.setMovementMethod(LinkMovementMethod.getInstance());
				}
				else {
					viewHolder.tvUserName.setText(Html.fromHtml("<font color='#EC7476'>"
							+ TextUtils.htmlEncode(getItem(position).getMember().getMem_name().toLowerCase(Locale.getDefault()))
							+ "</font><font color='#0000'>"
							+ TextUtils.htmlEncode(strFeedMsg)
							+ "</font>"));
				}
			}
			
				
				// Types 1 and 2 hide the product block, and types 3 to 5 make it visible again.
				// Because rows are recycled, each path has to set that visibility explicitly.
				viewHolder.tvDate.setText(""
						+ getItem(position).getFeed_created_on().toLowerCase(Locale.getDefault()));
				viewHolder.rlProduct.setVisibility(View.GONE);
				viewHolder.tvLikeCount.setText(""
						+ getItem(position).getLike_count());
				viewHolder.tvCommentCount.setText(""
						+ getItem(position).getComments_count());
				imageLoader.displayImage(getItem(position).getMember()
						.getMem_image(), viewHolder.ivProfilePicture, options);
		}
		
		// Checked separately from types 1 and 2, so at most one of the two blocks runs for a given
		// type.
		if (Integer.parseInt(getItem(position).getFeed_type()) == 3  || Integer.parseInt(getItem(position).getFeed_type()) == 4 || Integer.parseInt(getItem(position).getFeed_type()) == 5) {
			
			if (DataManager.getInstance().getUser().getId() == Integer.parseInt(getItem(position).getMember().getMem_id())) {
				viewHolder.tvUserName.setText(Html.fromHtml("<font color='#EC7476'>you</font><font color='#0000'>" + getFeedText(Integer.parseInt(getItem(position).getFeed_type())) + "</font><font color='#EC7476'>" + getItem(position).getProduct().getProd_name().toLowerCase(Locale.getDefault()) + "</font>"));
			}
			else {
				
				viewHolder.tvUserName.setText(Html.fromHtml("<font color='#EC7476'>" + getItem(position).getMember().getMem_name().toLowerCase(Locale.getDefault()) + "</font><font color='#0000'>"
						+ getFeedText(Integer.parseInt(getItem(position).getFeed_type()))
						+ "</font><font color='#EC7476'>"
						+ getItem(position).getProduct().getProd_name().toLowerCase(Locale.getDefault()) + "</font>"));
			}
			
			// This block runs after the texts above and replaces them. For the current user with
			// type 3, the product name is dropped and the text ends with an unclosed font tag. For
			// other members it sets the same text again. For the current user with types 4 and 5,
			// the earlier text stays.
			if (Integer.parseInt(getItem(position).getFeed_type()) == 3 && DataManager.getInstance().getUser().getId() == Integer.parseInt(getItem(position).getMember().getMem_id())) {
				viewHolder.tvUserName.setText(Html.fromHtml("<font color='#EC7476'>you</font><font color='#0000'>"
						+ getFeedText(Integer.parseInt(getItem(position).getFeed_type()))
						+ "</font><font color='#EC7476'>"));
			}
			else if (DataManager.getInstance().getUser().getId() != Integer.parseInt(getItem(position).getMember().getMem_id())) {
				viewHolder.tvUserName.setText(Html.fromHtml("<font color='#EC7476'>" + getItem(position).getMember().getMem_name().toLowerCase(Locale.getDefault()) + "</font><font color='#0000'>"
						+ getFeedText(Integer.parseInt(getItem(position).getFeed_type()))
						+ "</font><font color='#EC7476'>"
						+ getItem(position).getProduct().getProd_name().toLowerCase(Locale.getDefault()) + "</font>"));
			}
			

		viewHolder.tvDate.setText(""
				+ getItem(position).getFeed_created_on().toLowerCase(Locale.getDefault()));
		// Product name and description are lowercased.
		viewHolder.tvProductName.setText(""
				+ getItem(position).getProduct().getProd_name().toLowerCase(Locale.getDefault()));
		viewHolder.tvProductDescription.setText(""
				+ getItem(position).getProduct().getProd_desc().toLowerCase(Locale.getDefault()));
		
		viewHolder.tvLikeCount.setText(""
				+ getItem(position).getLike_count());
		viewHolder.tvCommentCount.setText(""
				+ getItem(position).getComments_count());
		
		imageLoader.displayImage(getItem(position).getProduct()
				.getGal_image(), viewHolder.ivProductImage, productOption);

		imageLoader.displayImage(getItem(position).getMember()
				.getMem_image(), viewHolder.ivProfilePicture, options);
		
		viewHolder.rlProduct.setVisibility(View.VISIBLE);
			
		}
		
		// Any value other than the exact string "0" counts as liked.
		boolean isLikeByUser;
		if (getItem(position).getIs_like_by_user().equals("0")) {
			isLikeByUser = false;
		}
		else {
			isLikeByUser = true;
		}
		
		// Only the drawable shows the liked state; the count text was set in the type branches
		// above.
		if (isLikeByUser) {
			viewHolder.tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_thumb,0,0,0);
		}
		else {
			viewHolder.tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_thumb_un,0,0,0);
		}
		
		viewHolder.rlShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShareDialog(position);
				}
			});
		
		// Opens the profile only when the parsed member id is positive and mem_is_delete parses to
		// 0. Otherwise a toast is shown.
		viewHolder.ivProfilePicture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				long id = Long.valueOf(list.get(position).getMember().getMem_id());
				boolean IsMemDeleted;
				if (Integer.parseInt(list.get(position).getMember().getMem_is_delete()) == 0) {
					IsMemDeleted = false;
				}
				else {
					IsMemDeleted = true;
				}
				if (id > 0 && !IsMemDeleted) {
					Intent i = new Intent(mContext,
                    			UserProfileActivity.class);
					i.putExtra("user_id", id);
                    // The start uses the adapter's stored context, which need not be an activity,
                    // so the new-task flag is added.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                    
				}
				else {
					Helper.showToast("sorry! the user you are looking for is deleted.", mContext);
				}
				
			}
		});
		
		// Fires whenever the last row is bound while loading is enabled. The same row being bound
		// again calls onLoadMore again, so the listener has to handle repeated calls.
		if (loadMoreEnabled) {
			if (position == getCount() -1 && loadMoreListener != null) {
				loadMoreListener.onLoadMore();
			}
		}
		
		// The like icon only opens the likes screen with FlagLike true. Toggling a like is done by
		// tapping the count text.
		viewHolder.imListLike.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,FeedLikeCommentsActivity.class);

				String feedId = String.valueOf(getItem(position).getFeed_id());
				intent.putExtra("FeedID", feedId);
				intent.putExtra("FlagLike", true);
				mContext.startActivity(intent);
			}
		});
		viewHolder.tvLikeCount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count and the liked state are read when the tap happens and kept final. The
				// response callback then works from those values, not from the item's values at
				// response time.
				final int count = Integer.parseInt(getItem(position).getLike_count());
				boolean boolIsLike;
				if (getItem(position).getIs_like_by_user().equals("0")) {
					boolIsLike = false;
				}
				else
					boolIsLike = true;
				
				final boolean z = boolIsLike;
				
				WebServiceData webServiceData = new WebServiceData();
				// Sends the member id and feed id and nothing else. The server response decides
				// the result, and the client only toggles its local copy.
				webServiceData.setUrl("send_feed_like.php");
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(
						"txtMemId", ""	+ DataManager.getInstance().getUser()
						.getId()));
				
				params.add(new BasicNameValuePair(
						"txtFeedId", ""	+ getItem(position).getFeed_id()));
				
				webServiceData.setParams(params);
				WebServiceManager webServiceManager = new WebServiceManager(
						mContext);
				webServiceManager
						.setWebResponseListener(new WebResponseListener() {
							
							@Override
							public void onSuccess(String result) {
								// Unparseable JSON leaves jsonObject null, which falls through to
								// the same error toast as a zero or missing status.
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								if (jsonObject != null
										&& jsonObject.optInt("status", 0) != 0) {
									
									// Worked example: count 4 and not liked gives is_like "1" and
									// count "5". A second successful tap gives "0" and "4".
									if (!z) {
										
										int iCount = count+1;
										getItem(position).setIs_like_by_user("1");
										getItem(position).setLike_count("" + iCount);
									}
									else
									{
										int iCount = count-1;
										getItem(position).setIs_like_by_user("0");
										getItem(position).setLike_count("" + iCount);
										
									}
									// Redraws all rows so this one picks up the new count and
									// thumb drawable.
									notifyDataSetChanged();
								}else {
									Helper.showToast("error occured please try later..", mContext);
								}
							}
							
							@Override
							public void onFailed() {
								Helper.showToast("error occured please try later..", mContext);
							}
						});
				
				// Without a network connection the request is never sent, and only the no-internet
				// dialog is shown.
				if (HelperHttp.isNetworkAvailable(mContext)) {
					webServiceManager.execute(webServiceData);
				} else {
					DialogManager.noInternetDialog(mContext);
				}
				
			
			}
		});
		// Passes the position and current comment count to the comments screen. Casting mContext
		// to Activity requires the adapter to have been built with an Activity, and the result
		// returns to that activity's onActivityResult under request code 999.
		viewHolder.tvCommentCount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext,FeedLikeCommentsActivity.class);
				String feedId = String.valueOf(getItem(position).getFeed_id());
				intent.putExtra("FeedID", feedId);
				intent.putExtra("FlagLike", false);
				intent.putExtra("Position", position);
				intent.putExtra("CommentsCount", Integer.parseInt(getItem(position).getComments_count()));
				((Activity) mContext).startActivityForResult(intent, 999); 
			}
		});
			
		return convertView;
	}

	/**
	 * The parameter is a feed type code, not a list position. Codes other than 3, 4 and 5 return
	 * an empty string, so the lead text runs straight into the product name.
	 */
	private String getFeedText(int position) {
		
		String strMsg = "";
	    switch(position) {
	       
	        case 3:
	            strMsg = "  added a product into wishlist.";
	            break;
	        case 4:
	            strMsg = " added a review on product ";
	            break;
	        case 5:
	            strMsg = " uploaded a product ";
	            break;
	        default:
	            break;
	    }
	    return strMsg;
	}
	
/**
 * Same mapping as getFeedText except for the type 4 wording. Used only for the texts posted by the
 * share dialog.
 */
private String getFeedTextSocial(int position) {
		
		String strMsg = "";
	    switch(position) {
	       
	        case 3:
	            strMsg = "  added a product into wishlist.";
	            break;
	        case 4:
	            strMsg = " reviewed a product ";
	            break;
	        case 5:
	            strMsg = " uploaded a product ";
	            break;
	        default:
	            break;
	    }
	    return strMsg;
	}
	// ================= Share ==============================
	public void showShareDialog(final int position) {
			// The dialog is built fresh on each share tap. Each network button closes it before
			// posting.
			AlertDialog.Builder build = new AlertDialog.Builder(getContext());
			View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_product_details_share, null);
			build.setView(view);
			final AlertDialog dialog = build.create();
			
			ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
			TextView tvFacebook = (TextView) view.findViewById(R.id.tvFacebook);
			TextView tvTwitter = (TextView) view.findViewById(R.id.tvTwitter);
			
			ivClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			tvFacebook.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The button is disabled for the duration of the call and enabled again right
					// after doSocialNetworking returns.
					v.setEnabled(false);
					
					dialog.dismiss();
					SocialObject socialObject = new SocialObject();
					
					String strMemName;
					// The sharer's own posts are prefixed with "i" instead of their member name.
					if (DataManager.getInstance().getUser().getId() == Integer.parseInt(getItem(position).getMember().getMem_id())) {
						strMemName = "i";
					}
					else
					{
						strMemName = getItem(position).getMember().getMem_name();
					}
					// if type is 1 or 2
					if (Integer.parseInt(getItem(position).getFeed_type()) == 1 ||
							Integer.parseInt(getItem(position).getFeed_type()) == 2) {
						//title : member name + message
						
						String strFeedText = strMemName + " " + getItem(position).getFeed_msg().toLowerCase(Locale.getDefault());
						//Description - ''
						socialObject.setTitle(strFeedText);
						socialObject.setDescription("");
						
						socialObject.setImageUrl("");
						socialObject.setLink("http://www.shop.example/");
						
					}
					// if type is 3, 4 or 5
					if (Integer.parseInt(getItem(position).getFeed_type()) == 3 ||
					Integer.parseInt(getItem(position).getFeed_type()) == 4 ||
					Integer.parseInt(getItem(position).getFeed_type()) == 5) {
						// For product types, Facebook gets the product name as title, the action
						// text as description, and the gallery image. Types outside 1 to 5 leave
						// the SocialObject with none of these set.
						String strFeedText = strMemName + " " + getFeedTextSocial(Integer.parseInt(getItem(position).getFeed_type()));
						//Product name - title, feed text - description
						socialObject.setTitle(getItem(position).getProduct().getProd_name());
						socialObject.setDescription(strFeedText);
						//Product gallery image
						socialObject.setImageUrl(getItem(position).getProduct().getGal_image());
						//Product URL
						socialObject.setLink(getItem(position).getProduct().getProd_url());
					}
					
					
					SocialNetworkingManager sociNetworkingManager = new SocialNetworkingManager(getContext(), SocialNetworkingManager.SocialNetworkType.FACEBOOK);
					sociNetworkingManager.doSocialNetworking(socialObject);
					v.setEnabled(true);
				}
			});
			
			tvTwitter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					v.setEnabled(false);
					
					dialog.dismiss();
					SocialObject socialObject = new SocialObject();
					String strMemName;
					if (DataManager.getInstance().getUser().getId() == Integer.parseInt(getItem(position).getMember().getMem_id())) {
						strMemName = "i";
					}
					else
					{
						strMemName = getItem(position).getMember().getMem_name();
					}
					// if type is 1 or 2
					if (Integer.parseInt(getItem(position).getFeed_type()) == 1 ||
					Integer.parseInt(getItem(position).getFeed_type()) == 2) {
						String strFeedText = strMemName + " " + getItem(position).getFeed_msg().toLowerCase(Locale.getDefault());
						socialObject.setTitle(strFeedText);
						socialObject.setDescription("");
						
						socialObject.setImageUrl("");
						socialObject.setLink("http://www.shop.example/");
						
					}
					// Unlike Facebook, Twitter puts the action text in the title and sends no
					// image, keeping only the product URL as the link.
					if (Integer.parseInt(getItem(position).getFeed_type()) == 3 ||
					Integer.parseInt(getItem(position).getFeed_type()) == 4 ||
					Integer.parseInt(getItem(position).getFeed_type()) == 5) {
						String strFeedText = strMemName + " " + getFeedTextSocial(Integer.parseInt(getItem(position).getFeed_type()));
						socialObject.setTitle(strFeedText);
						socialObject.setDescription("");
						socialObject.setImageUrl("");
						socialObject.setLink(getItem(position).getProduct().getProd_url());
					}
					
					SocialNetworkingManager sociNetworkingManager = new SocialNetworkingManager(getContext(), SocialNetworkingManager.SocialNetworkType.TWITTER);
					sociNetworkingManager.doSocialNetworking(socialObject);
					v.setEnabled(true);
				}
			});
			// Shown after all three listeners are attached. The dialog reference they capture is
			// created above, so closing works from the first tap.
			dialog.show();
		
		
	}
}
