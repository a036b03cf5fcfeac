/*
 * Binds order-detail entries to a single row layout showing title, size, quantity, parent and
 * child category and price, with the text lower-cased. Entries flagged as headers also show a name
 * strip, whose label reads buyer name when isSeller is true and seller name otherwise. Tapping
 * that name reports the row position to the seller click listener. Binding the last row asks the
 * load-more listener for more data while loading is enabled.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalbetra.entity.ProductItemOrder;
import com.jalbetra.interfaces.LoadMoreListener;
import com.jalbetra.interfaces.onSellerClickListener;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ProductListOrderAdapter extends ArrayAdapter<ProductItemOrder> {
	String color1 = "#ffffff";
	String color2 = "#59e8e8e8";
	LoadMoreListener loadMoreListener;
	boolean loadMoreEnabled = true;
	boolean isGridView = true;
	int width;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Optional; taps on a header's name do nothing while it is null.
	 */
	private onSellerClickListener sellerListener;
	ArrayList<Integer> sellerIds;
	/**
	 * Chooses only the label text: true shows the buyer_name string and false the seller_name
	 * string.
	 */
	private boolean isSeller;

	public ProductListOrderAdapter(Context context, int textViewResourceId,
			List<ProductItemOrder> objects, boolean isSeller) {
		super(context, textViewResourceId, objects);
		isGridView = isGridView;
		DisplayMetrics displayMetrics = getContext().getResources()
				.getDisplayMetrics();
		int screenWidth;
		screenWidth = displayMetrics.widthPixels;
		width = screenWidth / 2;
		
		this.isSeller=isSeller;
		sellerIds=new ArrayList<Integer>();
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dorvevik)
				.showImageForEmptyUri(R.drawable.dorvevik)
				.showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached on its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.list_item_orderdetail1, null);
			
			holder.llSellerName=(LinearLayout) convertView.findViewById(R.id.llSellerName);
			holder.tvSellerNameLabel=(TextView) convertView.findViewById(R.id.tvSellerNameLabel);
			holder.tvSellerName=(TextView) convertView.findViewById(R.id.tvSellerName);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivPicture);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
			holder.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
			holder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		
		// The strip is shown or hidden on every bind, because a recycled row may come from a
		// header entry.
		if(getItem(position).isHeader()){
			holder.llSellerName.setVisibility(View.VISIBLE);
			
			if(isSeller)
				holder.tvSellerNameLabel.setText(getContext().getResources().getString(R.string.buyer_name));
			else  holder.tvSellerNameLabel.setText(getContext().getResources().getString(R.string.seller_name));
			
			holder.tvSellerName.setVisibility(View.VISIBLE);	
			// A leading space separates the name from its label; both name parts must be non-null,
			// since toLowerCase is called on them.
			holder.tvSellerName.setText(" "+getItem(position).getSeller_first_name().toLowerCase()+" "+getItem(position).getSeller_last_name().toLowerCase());
			holder.tvSellerName.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(sellerListener!=null)
					sellerListener.onSellerClick(position);
				}
			});
		}else
			holder.llSellerName.setVisibility(View.GONE);
		
		
		// The title and both category names must be non-null for the same reason; the category
		// line reads "parent - child".
		holder.tvTitle.setText(getItem(position).getProd_title().toLowerCase());
		holder.tvSize.setText(getItem(position).getSize());
		holder.tvQuantity.setText(getItem(position).getOrd_detail_quantity());
		holder.tvCategory.setText(getItem(position).getParent_category().toLowerCase()+" - "+getItem(position).getCategory().toLowerCase());
		holder.tvPrice.setText("R"+getItem(position).getProd_price());
		
		imageLoader.displayImage(getItem(position).getGal_image(),holder.ivImage, options);

		// Fires on every bind of the last position, so the listener sees repeated calls unless
		// loading is disabled.
		if (loadMoreEnabled && position == getCount() - 1
				&& loadMoreListener != null)
			loadMoreListener.onLoadMore();

		return convertView;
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
	
	public void setSellerClickListener(onSellerClickListener sellerListener){
		this.sellerListener=sellerListener;
	}
	
	private static class GridViewHolder {
		TextView tvName;
		ImageView ivImage, ivTranperntImage;
		TextView tvLikeCount, tvCommentCount, tvPrice;
		RatingBar rbRating;
	}

	/**
	 * Holds the row's views for reuse through the tag.
	 */
	private static class ViewHolder {
		public TextView tvTitle,tvSellerName;
		public TextView tvCategory;
		public TextView tvPrice,tvSize,tvQuantity,tvSellerNameLabel;
		ImageView ivImage;
		RatingBar ratingBar;
		LinearLayout llSellerName;
	}

}
