/*
 * Binds each cart product to a list_item_cart row, filling in its image, title, price, size and
 * quantity. Row taps on the quantity drawables, size, image and close icon go to the
 * QuantityListener set by setListener, keyed by row position; while no listener is set, those taps
 * do nothing. Row colours alternate by position parity. Each bind first restores the row's
 * inflated background and note visibility, then runs a chain of availability checks. Any check
 * that matches highlights the row, shows a bold note and calls onChange, and since each later
 * match overwrites the note, the last matching check decides the text.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbetra.entity.CartProductItem;
import com.jalbetra.interfaces.LoadMoreListener;
import com.jalbetra.interfaces.QuantityListener;
import com.dorvevik.R;
import com.dorvevik.widget.CustomEdittextWithDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class CartListAdapter extends ArrayAdapter<CartProductItem> {
    ArrayList<CartProductItem> data;

    int width;
	String color1 = "#ffffff";
	String color2 = "#59e8e8e8";

	QuantityListener listener;
	LoadMoreListener loadMoreListener;

	boolean loadMoreEnabled = true;
	boolean isGridView = true;

	/**
	 * Universal Image Loader's process-wide singleton, used for every row's product image.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public CartListAdapter(Context context, int resource,
						   ArrayList<CartProductItem> objects) {
		super(context, resource, objects);

        BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
        resizeOptions.inSampleSize = 3;
        resizeOptions.inScaled = true;

		// The dorvevik drawable is shown while loading, for an empty URI and on failure; loaded
		// images are cached both in memory and on disk.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dorvevik)
				.showImageForEmptyUri(R.drawable.dorvevik)
				.showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new SimpleBitmapDisplayer()).build();
		this.isGridView=this.isGridView;
		DisplayMetrics displaymetrics = getContext().getResources()
				.getDisplayMetrics();
		// width ends up as half the screen width in pixels, e.g. a 1080 px wide screen gives 540.
		this.width = displaymetrics.widthPixels;
		this.width = width / 2;
		// data is the same list handed to the ArrayAdapter, so getItem here and the base class's
		// count index the same entries.
		this.data = objects;
	}

	@Override
	public CartProductItem getItem(int position) {
		return data.get(position);
	}

	/**
	 * Caches a row's views plus its inflated default look: rlSubBackground and
	 * changeNoteVisibility are read once at inflation and put back on every bind, so a recycled
	 * row never keeps a warning from the product it showed before.
	 */
	public static class ViewHolder {
		ImageView ivProductImg;
		TextView tvTitle, tvPrice,tvSize;
		ImageView ivClose;
		CustomEdittextWithDrawable etQty;
		TextView tvChangeNote;
		RelativeLayout rlSub;
		Drawable rlSubBackground;
		int changeNoteVisibility;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_cart, null);
			viewHolder = new ViewHolder();

			viewHolder.ivProductImg = (ImageView) convertView
					.findViewById(R.id.ivProductImg);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.tvPrice);

			viewHolder.tvSize=(TextView)convertView
					.findViewById(R.id.tvSize);
			viewHolder.etQty = (CustomEdittextWithDrawable) convertView
					.findViewById(R.id.etQty);
			viewHolder.ivClose = (ImageView) convertView
					.findViewById(R.id.ivClose);
			viewHolder.tvChangeNote = (TextView) convertView
					.findViewById(R.id.tvChangeNote);
			viewHolder.rlSub = (RelativeLayout) convertView.findViewById(R.id.rlSub);
			viewHolder.rlSubBackground = viewHolder.rlSub.getBackground();
			viewHolder.changeNoteVisibility = viewHolder.tvChangeNote.getVisibility();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CartProductItem item = getItem(position);

		imageLoader.displayImage(data.get(position).getGal_image(),
				viewHolder.ivProductImg, options);
		viewHolder.tvTitle.setText(data.get(position).getProd_title());
		viewHolder.tvPrice.setText("R" + data.get(position).getProd_price());
		// An empty size shows the select size prompt, and the same empty size also triggers the
		// select-size note further down.
		if(data.get(position).getSize().equals(""))
		{
			viewHolder.tvSize.setText("select size");
		}
		else
		{
			viewHolder.tvSize.setText(data.get(position).getSize());
		}

		viewHolder.etQty.setText(""+data.get(position).getSho_detail_quantity());
		// The left drawable asks to add and the right to subtract; the listener is set again on
		// every bind so it reports the row's current position, not the one it was inflated for.
		viewHolder.etQty.setDrawableClickListener(new CustomEdittextWithDrawable.DrawableClickListener() {
			@Override
			public void onClick(CustomEdittextWithDrawable.DrawableClickListener.DrawablePosition target) {
				switch (target) {
				case LEFT:
					if (listener != null)
						listener.onAdd(position);
					break;

				case RIGHT:
					if (listener != null)
						listener.onSubtract(position);
					break;

				default:
					break;
				}
			}
		});

		// fromWishlist is true only when the shown size text is empty, and sizeName is that text;
		// for an item with no size this is the select size prompt, not an empty string.
		viewHolder.tvSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean fromWishlist=false;
				TextView tvSize=(TextView)v;
				String sizeName = tvSize.getText().toString();

				if(tvSize.getText().toString().equals(""))
				{
					fromWishlist=true;
				}
				if(listener!=null)
				{
					listener.showSizeList(position,fromWishlist,sizeName);
				}
			}
		});

		// Image and close taps only report the position; what happens next is up to the listener.
		viewHolder.ivProductImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onImageClick(position);
			}
		});
		viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onRemove(position);
			}
		});

		// Even positions get a translucent pink row with a grey quantity box and odd ones a grey
		// row with a pink box, e.g. position 0 uses #80FCDAD9.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#80FCDAD9"));
			viewHolder.etQty.setBackgroundColor(Color.parseColor("#EFEFEF"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EFEFEF"));
			viewHolder.etQty.setBackgroundColor(Color.parseColor("#FDD9D9"));
		}

		// Reset to the inflated look before the checks, because each check below only sets the
		// warning state and never clears it.
		viewHolder.rlSub.setBackgroundDrawable(viewHolder.rlSubBackground);
		viewHolder.tvChangeNote.setVisibility(viewHolder.changeNoteVisibility);
		// Each check below follows one pattern: warning border, visible bold note and onChange.
		// They are not exclusive, so one item can call onChange several times per bind, and it
		// calls it again whenever the row is rebound while scrolling.
		if(item.getProd_closed_status()==1 || item.getProd_is_delete()==1 || item.getSeller_inactive_or_del()==1
				|| item.getProd_is_active()==0)
		{
			viewHolder.rlSub.setBackgroundResource(R.drawable.corner_borders_cart1);
			viewHolder.tvChangeNote.setVisibility(View.VISIBLE);
			String text="<b>this item is unavailable, please remove it to proceed.</b>";
			viewHolder.tvChangeNote.setText(Html.fromHtml(text));
			if (listener != null)
			{
				listener.onChange();
			}

		}

		// A max quantity of 0 counts as an unavailable size here.
		if(item.getPro_size_is_removed()==1 || (item.getMax_quantity()==0))
		{
			viewHolder.rlSub.setBackgroundResource(R.drawable.corner_borders_cart1);
			viewHolder.tvChangeNote.setVisibility(View.VISIBLE);
			String text="<b>this size is not available, please change it to proceed.</b>";
			viewHolder.tvChangeNote.setText(Html.fromHtml(text));
			if (listener != null)
			{
				listener.onChange();
			}

		}


		// The max != 0 guard leaves zero stock to the size check above; e.g. quantity 5 with max 3
		// shows "only 3 item(s) in stock".
		if(item.getSho_detail_quantity()>item.getMax_quantity() && item.getMax_quantity()!=0)
		{
			viewHolder.rlSub.setBackgroundResource(R.drawable.corner_borders_cart1);
			viewHolder.tvChangeNote.setVisibility(View.VISIBLE);
			String text="<b>only "+item.getMax_quantity()+" item(s) in stock, please reduce it to proceed</b>";
			viewHolder.tvChangeNote.setText(Html.fromHtml(text));
			if (listener != null)
			{
				listener.onChange();
			}

		}

		if(item.getSize().equals(""))
		{
			viewHolder.rlSub.setBackgroundResource(R.drawable.corner_borders_cart1);
			viewHolder.tvChangeNote.setVisibility(View.VISIBLE);
			String text="<b>please select size to proceed.</b>";
			viewHolder.tvChangeNote.setText(Html.fromHtml(text));
			if (listener != null)
			{
				listener.onChange();
			}
		}

		// Placed after the stock and size checks, so a sold-out item shows this note even when
		// those also matched.
		if(item.getProduct_sold_out()==1)
		{
			viewHolder.rlSub.setBackgroundResource(R.drawable.corner_borders_cart1);
			viewHolder.tvChangeNote.setVisibility(View.VISIBLE);
			String text="<b>this item is sold out, please remove it to proceed.</b>";
			viewHolder.tvChangeNote.setText(Html.fromHtml(text));
			if (listener != null)
			{
				listener.onChange();
			}

		}

		// Last check, so its note wins over every earlier match; e.g. a sold-out item whose price
		// changed shows this text, and onChange runs twice.
		if(item.getPrice_change()==1)
		{
			viewHolder.rlSub.setBackgroundResource(R.drawable.corner_borders_cart1);
			viewHolder.tvChangeNote.setVisibility(View.VISIBLE);
			String text="<b>product details are updated, please remove / re-add it to proceed</b>";
			viewHolder.tvChangeNote.setText(Html.fromHtml(text));
			if (listener != null)
			{
				listener.onChange();
			}

		}
		return convertView;
	}

	/**
	 * Passing null makes row taps and onChange calls do nothing.
	 */
	public void setListener(QuantityListener listener) {
		this.listener = listener;
	}
}
