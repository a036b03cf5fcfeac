/*
 * Pages through a copy of a product list in a ViewPager, using one of two page styles chosen by
 * type. Type 0 builds a bare full-size ImageView, and type 1 inflates a card layout with image,
 * name, price and rating. Tapping a page of either style starts ProductDetailsActivity for result
 * with request code 200, passing the product id as a string and a fromUserActivity flag, which
 * requires the context to be an Activity. instantiateItem returns the page view itself,
 * isViewFromObject matches it by identity, and destroyItem removes it from the container.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbetra.entity.ProductItem;
import com.dorvevik.R;
import com.dorvevik.activity.ProductDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TopProductsAdapter extends PagerAdapter {

    ImageLoader imageLoader;

    ArrayList<ProductItem> objects;
    DisplayImageOptions options;
    Context context;

    /**
     * 0 unless set by the three-argument constructor; any value other than 0 or 1 makes
     * instantiateItem return null and add no page.
     */
    int type = 0;

    public TopProductsAdapter(Context context, List<ProductItem> objects) {
        this.context = context;
        // Copies the caller's list, so later changes to that list neither alter the pages nor the
        // count.
        this.objects = new ArrayList<ProductItem>();
        this.objects.addAll(objects);

        imageLoader = ImageLoader.getInstance();
        // A rounded-rectangle drawable shows while an image loads; the logo drawable shows for an
        // empty URL or a failed load.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.rectangle_rounded)
                .showImageForEmptyUri(R.drawable.dorvevik).showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }


    public TopProductsAdapter(Context context, List<ProductItem> objects, int type) {

        this.context = context;
        this.objects = new ArrayList<ProductItem>();
        this.objects.addAll(objects);
        this.type = type;


        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.rectangle_rounded)
                .showImageForEmptyUri(R.drawable.dorvevik).showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = null;

        if (type == 0) {
            ImageView imageView = new ImageView(context);
            view = imageView;

            imageLoader.displayImage(objects.get(position).getImageUrl(), imageView, options);

            // The image fills the whole page in both directions.
            ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageParams);

            container.addView(view);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    // The id is sent as a string, so id 15 becomes "15".
                    intent.putExtra("product_id", "" + objects.get(position).getId());
                    intent.putExtra("fromUserActivity", true);
                    ((Activity) context).startActivityForResult(intent, 200);


                }
            });

        }

        else if (type == 1) {
            // Inflated with no root, so the layout is not attached until container.addView below.
            view = LayoutInflater.from(context).inflate(R.layout.viewpager_item_category_details, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.ivProductImage);
            TextView tvProductName = (TextView) view.findViewById(R.id.tvProductName);
            TextView tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);
            RatingBar rbProductRating = (RatingBar) view.findViewById(R.id.rbProductRating);

            tvProductName.setText("" + objects.get(position).getTitle());
            tvProductPrice.setText("R " + objects.get(position).getPrice());
            rbProductRating.setRating(objects.get(position).getRating());

            imageLoader.displayImage(objects.get(position).getImageUrl(), imageView, options);

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageParams);

            container.addView(view);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("product_id", "" + objects.get(position).getId());
                    intent.putExtra("fromUserActivity", true);
                    ((Activity) context).startActivityForResult(intent, 200);

                }
            });

        }

        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if (type == 0) {
            // The casts require type-1 pages to have a RelativeLayout (or subclass) at the root of
            // viewpager_item_category_details; any other root would throw ClassCastException here.
            container.removeView((ImageView) object);
        } else if (type == 1)
            container.removeView((RelativeLayout) object);
    }

}
