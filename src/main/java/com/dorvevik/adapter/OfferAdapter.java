/*
 * Binds a list of Offer objects to reused list_item_offer rows that show a title, member line,
 * price and image. A holder stored in each row's tag caches the views, so a recycled row skips the
 * view lookups. The selfOffer flag picks "offered to" or "offered by" wording, and in the "offered
 * to" case also sets the comment text and shows the arrow. Tapping a row's image opens the product
 * details screen for that offer's product, or shows a toast if the product is deleted. Binding the
 * last row asks the registered listener for more data while loading more is enabled.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetra.entity.Offer;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.R;
import com.dorvevik.activity.ProductDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.Helper;

import java.util.List;

public class OfferAdapter extends ArrayAdapter<Offer> {

	/**
	 * Filled once when a row is inflated and then read back from the row's tag each time that row
	 * is reused.
	 */
	private static class ViewHolder {
		ImageView ivImage;
		ImageView ivNextIcon;
		TextView tvUserName;
		TextView tvTitle;
		TextView tvPrice;
		TextView tvComment;
	}

	/**
	 * When true, rows read "offered to", fill the comment text and show the next arrow; when
	 * false, rows read "offered by" and hide the arrow.
	 */
	boolean selfOffer = false;
	LoadMoreListener loadMoreListener;
	boolean loadMoreEnabled = true;


	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The same drawable is used while loading, for an empty URI and on failure, and images are
	 * cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.dorvevik)
	.showImageForEmptyUri(R.drawable.dorvevik)
	.showImageOnFail(R.drawable.dorvevik)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.considerExifParams(true)
	.resetViewBeforeLoading(false)
	.displayer(new SimpleBitmapDisplayer())
	.build();

	public OfferAdapter(Context context, int resource,
			List<Offer> offers) {
		super(context, resource, offers);	
	}

	public void setSelfOffer(boolean isSelf){
		selfOffer = isSelf;
	}

	public boolean isSelfOffer(){
		return selfOffer;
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

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.list_item_offer,
					null);
			viewHolder.ivImage = (ImageView) convertView
					.findViewById(R.id.ivPicture);
			viewHolder.ivNextIcon = (ImageView) convertView
					.findViewById(R.id.ivNextArrow);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.tvPrice);
			viewHolder.tvComment = (TextView) convertView
					.findViewById(R.id.tvCommentMessage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		viewHolder.tvTitle.setText(getItem(position).getTitle());
		if (isSelfOffer()) {
			viewHolder.tvUserName
			.setText(getContext().getString(R.string.offered_to)
					+ " " + getItem(position).getMember());
		} else {
			viewHolder.tvUserName
			.setText(getContext().getString(R.string.offered_by)
					+ " " + getItem(position).getMember());
		}

		viewHolder.tvPrice.setText("R" + getItem(position).getPrice());

		imageLoader.displayImage(getItem(position).getImage(),
				viewHolder.ivImage, options);

		if (isSelfOffer()) {
			// Concatenating with "" turns the comment into a String whatever its type.
			viewHolder.tvComment.setText("" + getItem(position).getComment());
		}

		if (isSelfOffer()) {
			viewHolder.ivNextIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivNextIcon.setVisibility(View.GONE);
		}

		// A new listener is set on every bind so that a recycled image opens the product at its
		// current position, not its earlier one.
		viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!getItem(position).isProductDeleted()) {
					Intent intent = new Intent(getContext(),
							ProductDetailsActivity.class);
					intent.putExtra("product_id",
							"" + getItem(position).getProductId());
					intent.putExtra("fromUserActivity", true);
					((Activity) getContext())
							.startActivityForResult(intent, 200);
				} else {
					Helper.showToast(
							"sorry! the product you are looking for is deleted.",
							getContext());
				}

			}
		});

		// With 20 offers, binding position 19 calls onLoadMore, and it calls it again each time
		// that row is rebound while loading more is still enabled.
		if (loadMoreEnabled && position == getCount() - 1
				&& loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
		return convertView;

	}
}
