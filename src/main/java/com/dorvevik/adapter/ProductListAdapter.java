/*
 * Binds ProductItem entries either as grid cells with like and review counters, or as list rows
 * that in wishlist mode add seller, date, a selection checkbox and a sold-out warning. getView
 * picks the branch from isGridView and, in list mode, the layout from the adapter-wide type.
 * Tapping the like counter calls setproductLIke, which posts to the server and, on status 1, flips
 * the item's like flag and count and redraws. Checkbox state lives in a position-keyed
 * SparseBooleanArray, and each selection method redraws after changing it. Binding the last row
 * calls the load-more listener, and binding a sold-out wishlist row sets the static cartError
 * flag.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.entity.Response;
import com.jalbetra.interfaces.LoadMoreListener;
import com.jalbetra.interfaces.onCheckChangeListener;
import com.dorvevik.R;
import com.dorvevik.activity.ProductDetailsActivity;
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

public class ProductListAdapter extends ArrayAdapter<ProductItem> {
	/**
	 * The list passed to the constructor; remove, selectAll and unSelectAll read and change it
	 * directly.
	 */
	private List<ProductItem> objects;
	/**
	 * View-type ids returned by getItemViewType; they must stay below the 2 reported by
	 * getViewTypeCount.
	 */
	private static int WISHLIST=1;
	private static int PRODUCT=0;
	/**
	 * Set once in the constructor: 0 (PRODUCT) gives product rows and any other value gives
	 * wishlist rows, for every position alike.
	 */
	private int type;
	
	/**
	 * color2 is an ARGB string whose leading 59 alpha makes the grey overlay partly see-through.
	 */
	String color1 = "#ffffff";
	String color2 = "#59e8e8e8";
	LoadMoreListener loadMoreListener;
	/**
	 * Gates the load-more call in both getView branches; changed through setLoadMoreEnabled.
	 */
	boolean loadMoreEnabled = true;
	boolean isGridView = true;
	int width;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Selected positions; only true entries are stored, so size() equals the selected count.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	/**
	 * Static, so shared by all instances: set when a sold-out wishlist row is bound and cleared
	 * only when a new adapter is constructed.
	 */
	public static boolean cartError=false;
	public onCheckChangeListener checkListener;

	public ProductListAdapter(Context context, int textViewResourceId,
			List<ProductItem> objects, boolean isGrid,int type) {
		super(context, textViewResourceId, objects);
		isGridView = isGrid;
		DisplayMetrics displayMetrics = getContext().getResources()
				.getDisplayMetrics();
		int screenWidth;
		screenWidth = displayMetrics.widthPixels;
		// Half the screen width, the width of one grid column; e.g. 1080 px gives 540, and the
		// grid image height then becomes (int)(540 × 0.616363) = 332.
		width = screenWidth / 2;
		this.objects=objects;
		this.type=type;
		mSelectedItemsIds=new SparseBooleanArray();
		
		// The same drawable stands in while loading, for an empty URL and on failure; bitmaps are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dorvevik)
				.showImageForEmptyUri(R.drawable.dorvevik)
				.showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer())
				.build();
		
		cartError=false;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
    if(isGridView){
    	GridViewHolder holder;
		// View lookups and the image height are set up only for a newly inflated cell; recycled
		// cells get them back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.grid_item_category_detail, null);
			holder = new GridViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvProductName);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivProductImage);
			holder.tvLikeCount = (TextView) convertView.findViewById(R.id.tvProductLike);
			holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tvProductComment);
			holder.rbRating = (RatingBar) convertView.findViewById(R.id.rbProductRating);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvProductPrice);
			holder.ivTranperntImage = (ImageView) convertView.findViewById(R.id.ivTranperntImage);
			convertView.setTag(holder);
			
			// image height follows a fixed ratio of the column width
			holder.ivImage.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,(int) (width * 0.616363)));
		} else
			holder = (GridViewHolder) convertView.getTag();
		
		final ProductItem item = getItem(position);
		
		holder.tvName.setText(item.getTitle());
		imageLoader.displayImage(item.getImageUrl(),holder.ivImage, options);
		holder.tvLikeCount.setText(item.getLikeCount()+ "");
		holder.tvCommentCount.setText( item.getReviewCount() + "");
		holder.rbRating.setRating(item.getRating());
		holder.tvPrice.setText("R "+item.getPrice());

		// Both branches set the drawable explicitly because a recycled cell still shows the
		// previous item's star.
		if (item.isLike())
			holder.tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(
					getContext().getResources().getDrawable(
							R.drawable.star_list_selected), null, null, null);
		else
			holder.tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(
					getContext().getResources().getDrawable(R.drawable.star_list), null,
					null, null);
		// Items sold by the current user get a grey star and a disabled counter, so taps on it do
		// nothing; no new click listener is attached in this branch.
		if(item.getSeller_id()== DataManager.getInstance().getUser().getId()){
			holder.tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(
					getContext().getResources().getDrawable(R.drawable.gray_star_list), null,
					null, null);
			holder.tvLikeCount.setEnabled(false);
		}else {
		holder.tvLikeCount.setEnabled(true);
		holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Guest users are filtered out by Helper.checkGuestUser; the new state is read
				// from the item at click time, not at bind time, so repeated taps toggle.
				if(!Helper.checkGuestUser(getContext())){
				setproductLIke(position, !getItem(position).isLike(),v);
				}
			}
		});
		}

		holder.tvCommentCount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Registers this adapter with the DataManager singleton, then opens the details
				// screen for result with request code 200, passing the id as a string; the cast
				// needs the adapter to be built with an Activity context.
				DataManager.getInstance().setproductListAdapter(
						ProductListAdapter.this);
				Intent myIntent = new Intent(getContext(),
						ProductDetailsActivity.class);
				myIntent.putExtra("product_id", ""+getItem(position).getId());
				myIntent.putExtra("product_position", position);
				myIntent.putExtra("type",2);
				((Activity) getContext()).startActivityForResult(myIntent, 200);
			}
		});

		// Fires on every bind of the last position, including rebinds after notifyDataSetChanged,
		// so the listener or setLoadMoreEnabled(false) has to guard against repeated loads.
		if (loadMoreEnabled && position == getCount() - 1
				&& loadMoreListener != null)
			loadMoreListener.onLoadMore();

		// Groups of four form a checkerboard in a two-column grid: positions 0 and 3 get a white
		// cell and a clear overlay, while 1 and 2 get the grey overlay, so the first row reads
		// white, grey and the next grey, white. Cases 1 and 2 set only the overlay.
		switch (position % 4) {
		case 0:
			convertView.setBackgroundColor(Color.parseColor(color1));
			holder.ivTranperntImage.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 1:
			holder.ivTranperntImage.setBackgroundColor(Color
					.parseColor(color2));

			break;
		case 2:
			holder.ivTranperntImage.setBackgroundColor(Color
					.parseColor(color2));

			break;
		case 3:
			convertView.setBackgroundColor(Color.parseColor(color1));
			holder.ivTranperntImage.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
    }else {
    	 ViewHolder holder = null;
		if(convertView == null){
			holder=new ViewHolder();
			// The type is the same for every position, so a recycled row always carries the layout
			// this adapter inflates; only the wishlist layout has the content panel, checkbox,
			// date and seller fields.
			int Type=getItemViewType(position);
			if(Type==PRODUCT)
				convertView=View.inflate(getContext(), R.layout.list_item_ads_profile, null);
				
			else{
				convertView=View.inflate(getContext(), R.layout.list_item_wishlist1, null);
				holder.rlContent=(RelativeLayout) convertView.findViewById(R.id.rlContent);
				// Keeps the panel's layout background so that a row reused after showing a
				// sold-out item can get it back.
				holder.rlContentBackground=holder.rlContent.getBackground();
				holder.tvSoldOut=(TextView) convertView.findViewById(R.id.tvSoldOut);
				holder.ivCheckIcon=(ImageView) convertView.findViewById(R.id.ivCheckIcon);
				holder.tvDate=(TextView) convertView.findViewById(R.id.tvDate);
				holder.tvSellerName=(TextView) convertView.findViewById(R.id.tvSellerName);
			}	
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivPicture);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rbRating);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		holder.tvTitle.setText(getItem(position).getTitle());
		
		// The city is appended only when present: category Bags with city Paris gives "Bags -
		// Paris", and an empty city gives just "Bags".
		if(!TextUtils.isEmpty(getItem(position).getCity()))
		holder.tvCategory.setText(getItem(position).getCategory()+" - "+getItem(position).getCity());
		else
			holder.tvCategory.setText(getItem(position).getCategory());
		holder.tvPrice.setText("R"+getItem(position).getPrice());
		holder.ratingBar.setRating(getItem(position).getRating());
		imageLoader.displayImage(getItem(position).getImageUrl(),holder.ivImage, options);
		// Row colour alternates by the parity of the position.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#80FCDAD9"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EFEFEF"));
		}
		if(getItemViewType(position)==WISHLIST){
			holder.tvSellerName.setText(getItem(position).getSeller_name());
			holder.tvDate.setText(getItem(position).getAds_date());
			
			// The checkbox only mirrors mSelectedItemsIds; a tap reports the position to
			// checkListener and changes nothing here, so the selection moves only through
			// toggleSelection, selectView and the other selection methods.
			if(mSelectedItemsIds.get(position))
				holder.ivCheckIcon.setImageResource(R.drawable.checked_box);
			else holder.ivCheckIcon.setImageResource(R.drawable.unchecked_box);
			
			holder.ivCheckIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(checkListener!=null)
						checkListener.onCheckChange(position);
				}
			});
			
			// A value of 1 marks the item sold out: the panel gets the warning border, the message
			// shows and cartError is latched true. Any other value restores the saved background
			// and hides the message, which recycled rows need.
			if(getItem(position).getProduct_sold_out()==1){
				holder.rlContent.setBackgroundResource(R.drawable.corner_borders_cart1);
				holder.tvSoldOut.setVisibility(View.VISIBLE);
				String content = "<b>this item is sold out, please remove it to proceed.</b>";
                holder.tvSoldOut.setText(Html.fromHtml(content));
                cartError=true;
			}else{
				holder.rlContent.setBackgroundDrawable(holder.rlContentBackground);
				holder.tvSoldOut.setVisibility(View.GONE);
			}
		}
		if (loadMoreEnabled && position == getCount() - 1
				&& loadMoreListener != null)
			loadMoreListener.onLoadMore();
    }
	

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts exist, and getItemViewType returns only 0 or 1.
		return 2;
	}
	
	 @Override
	 public int getItemViewType(int position) {
		// Depends on the adapter-wide type and never on the position.
		return type==PRODUCT ? PRODUCT :  WISHLIST;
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
	
	public void setCheckListener(onCheckChangeListener checklistener){
		this.checkListener=checklistener;
	}

	/**
	 * Sends only the member and product ids to send_like.php. isLike is not sent; on a status-1
	 * reply it decides whether the flag is set and the count goes up or down, e.g. 4 becomes 5 on
	 * a like and 3 on an unlike. The tapped view stays disabled while the request runs and is
	 * re-enabled in both callbacks.
	 */
	public void setproductLIke(final int position, final boolean isLike, final View view) {
		WebServiceData data = new WebServiceData();
		data.setUrl("send_like.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMemId", ""+ DataManager.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("txtProductId", ""+ getItem(position).getId()));
		data.setParams(params);

		WebServiceManager manager = new WebServiceManager(getContext(), true);
		manager.setWebResponseListener(new WebResponseListener() {
			public void onSuccess(String result) {
				view.setEnabled(true);
				Response response = ParseManager.isValidResponse(result);
				// Any other status shows the server's error text and leaves the item unchanged.
				if (response.getStatus() == 1) {
					if (isLike)   {
						getItem(position).setLike(true);
						getItem(position).setLikeCount(getItem(position).getLikeCount()+1);
					}else {
						getItem(position).setLike(false);
						getItem(position).setLikeCount(getItem(position).getLikeCount()-1);
					}
					notifyDataSetChanged();					
				} else 
					Helper.showToast("" + response.getError(), getContext());
				
			}

			public void onFailed() {
				view.setEnabled(true);
				Helper.showToast("error occured please try later..", getContext());
			}
		});

		// Without a network only the dialog appears, the request is not executed and the view
		// stays enabled.
		if (HelperHttp.isNetworkAvailable(getContext())) {
			view.setEnabled(false);
			manager.execute(data);
		} else
			DialogManager.noInternetDialog(getContext());
	}
	
	/**
	 * Caches a grid cell's views on its tag, so findViewById runs once per inflated cell.
	 */
	private static class GridViewHolder {
		TextView tvName;
		ImageView ivImage, ivTranperntImage;
		TextView tvLikeCount, tvCommentCount, tvPrice;
		RatingBar rbRating;
	}

	/**
	 * Shared by both list layouts; the wishlist-only fields stay null for product rows, which is
	 * why they are used only when the view type is WISHLIST.
	 */
	private static class ViewHolder {
		public RelativeLayout rlContent;
		Drawable rlContentBackground;
		public TextView tvTitle;
		public TextView tvCategory;
		public TextView tvPrice;
		public TextView tvSoldOut,tvDate,tvSellerName;
		ImageView ivImage,ivCheckIcon;
		RatingBar ratingBar;
	}

	/**
	 * Removes the item from the backing list and redraws. Selection keys are positions and are not
	 * shifted, so a selected key past the removed item now refers to the item that moved into that
	 * position.
	 */
	public void remove(ProductItem object) {
		objects.remove(object);
		notifyDataSetChanged();
	}
	
	/**
	 * Flips one position through selectView, which stores only true entries.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// Replaces the array rather than clearing it, so a reference taken earlier from
		// getSelectedIds keeps the old selection.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public void selectAll() {
		// Marks positions 0 to size-1 of the backing list; an empty list selects nothing but still
		// redraws.
		for(int x=0 ; x<objects.size();x++){
			mSelectedItemsIds.put(x, true);
		}
		notifyDataSetChanged();
	}
	
	public void unSelectAll() {
		// Deletes the same range; keys beyond the current size, such as ones left after removals,
		// stay in place.
		for(int x=0 ; x<objects.size();x++){
			mSelectedItemsIds.delete(x);
		}
		notifyDataSetChanged();
	}
	
	public SparseBooleanArray getSelectedIds() {
		// Returns the live array, not a copy, so later selection changes show through it until
		// removeSelection replaces it.
		return mSelectedItemsIds;
	}

}
