/*
 * Shows product suggestions as rows with title, category, price, rating and a remotely loaded
 * image. It alternates row backgrounds and asks a LoadMoreListener for more data whenever the last
 * row is bound. The same product list is shared with the ArrayAdapter superclass, so remove and
 * the selection loops work on what is displayed. A SparseBooleanArray of selected positions is
 * changed by the toggle and select methods and handed out to callers, and every change redraws the
 * list. setproductLIke posts a like or unlike for one product and, on success, updates that item's
 * like flag and count in place.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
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

public class SuggestionListAdapter extends ArrayAdapter<ProductItem> {
    /**
     * Static, so one flag is shared by all instances; each constructor resets it to false.
     */
    public static boolean cartError = false;
    private static int WISHLIST = 1, PRODUCT = 0;
    public onCheckChangeListener checkListener;
    LoadMoreListener loadMoreListener;
    String color1 = "#ffffff";
    String color2 = "#59e8e8e8";
    boolean loadMoreEnabled = true;
    boolean isGridView = true;
    /**
     * The process-wide image loader singleton, shared with every other user of ImageLoader.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same placeholder drawable is shown while loading, for an empty URL and after a failed
     * load; loaded images are cached both in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.dorvevik)
            .showImageForEmptyUri(R.drawable.dorvevik).showImageOnFail(R.drawable.dorvevik).cacheInMemory(true)
            .cacheOnDisc(true).considerExifParams(true).resetViewBeforeLoading(false)
            .displayer(new SimpleBitmapDisplayer()).build();
    /**
     * Half the screen width in pixels, set once in the constructor; a 1080-pixel-wide display
     * gives 540.
     */
    int width;
    private List<ProductItem> objects;
    private int type;
    /**
     * Keyed by row position, holding only true entries, so its size is the number of selected
     * rows.
     */
    private SparseBooleanArray mSelectedItemsIds;


    public SuggestionListAdapter(Context context, int resource, List<ProductItem> objects, boolean isGridView, int type) {
        super(context, resource, objects);
        this.isGridView = isGridView;
        DisplayMetrics displayMetrics = getContext().getResources()
                .getDisplayMetrics();
        width = displayMetrics.widthPixels;
        width = width / 2;
        this.objects = objects;
        this.type = type;
        mSelectedItemsIds = new SparseBooleanArray();
        cartError = false;
    }


    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Only a new row is inflated and has its views looked up; recycled rows reuse the
            // ViewHolder stored in their tag.
            convertView = View.inflate(getContext(), R.layout.list_item_suggestion, null);

            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivPicture);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rbRating);

            convertView.setTag(viewHolder);

        } else
            viewHolder = (ViewHolder) convertView.getTag();


        // populate fields with data
        viewHolder.tvTitle.setText(getItem(position).getTitle());

        // With a non-empty subcategory the text reads "Category - Subcategory"; otherwise it shows
        // the category alone.
        if (!TextUtils.isEmpty(getItem(position).getSubcategory()))
            viewHolder.tvCategory.setText(new StringBuilder().append(getItem(position).getCategory()).append(" - ").append(getItem(position).getSubcategory()).toString());
        else
            viewHolder.tvCategory.setText(getItem(position).getCategory());

        // The price is prefixed with "R" and no space, so 250 is shown as "R250".
        viewHolder.tvPrice.setText("R" + getItem(position).getPrice());
        viewHolder.ratingBar.setRating(getItem(position).getRating());
        imageLoader.displayImage(getItem(position).getImageUrl(), viewHolder.ivImage, options);


        // alternate row background colors
        if (position % 2 == 0) {
            // The color is set on every bind, so a recycled row never keeps the color of the
            // position it showed before.
            convertView.setBackgroundColor(Color.parseColor("#80FCDAD9"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#EFEFEF"));

        }


        //load more once it reaches the last position
        if (loadMoreEnabled && position == getCount() - 1) {
            // This fires each time the last row is bound, including when the user scrolls back to
            // it, until setLoadMoreEnabled(false) is called.
            if (loadMoreListener != null)
                loadMoreListener.onLoadMore();
        }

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


    public void setCheckListener(onCheckChangeListener checklistener) {

        this.checkListener = checklistener;
    }

    /**
     * Posts the member id from DataManager's current user and the product id to send_like.php. The
     * tapped view is disabled while the request runs and re-enabled in both callbacks. On status 1
     * the like count moves by one, so a count of 4 becomes 5 for a like and 3 for an unlike; any
     * other status shows the response error.
     */
    @SuppressWarnings("deprecation")
    public void setproductLIke(final int position, final boolean isLike,
                               final View view) {

        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("send_like.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("txtMemId", ""
                + DataManager.getInstance().getUser().getId()));
        params.add(new BasicNameValuePair("txtProductId", ""
                + getItem(position).getId()));
        webServiceData.setParams(params);

        WebServiceManager webServiceManager = new WebServiceManager(
                getContext(), true);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String result) {
                view.setEnabled(true);
                Response response = ParseManager.isValidResponse(result);
                if (response.getStatus() == 1) {
                    if (isLike) {
                        getItem(position).setLike(true);
                        getItem(position).setLikeCount(
                                getItem(position).getLikeCount() + 1);
                    } else {
                        getItem(position).setLike(false);
                        getItem(position).setLikeCount(
                                getItem(position).getLikeCount() - 1);
                    }
                    notifyDataSetChanged();
                } else {
                    Helper.showToast("" + response.getError(), getContext());
                }
            }

            @Override
            public void onFailed() {
                view.setEnabled(true);
                Helper.showToast("error occured please try later..",
                        getContext());
            }
        });
        // When offline the view stays enabled, no request is sent and a no-internet dialog is
        // shown.
        if (HelperHttp.isNetworkAvailable(getContext())) {
            view.setEnabled(false);
            webServiceManager.execute(new WebServiceData[]{webServiceData});
        } else {
            DialogManager.noInternetDialog(getContext());
        }
    }

    @Override
    public void remove(ProductItem object) {
        // Removes the first element equal to object from the list shared with ArrayAdapter, then
        // redraws.
        this.objects.remove(object);
        notifyDataSetChanged();
    }

    /**
     * A position that is not stored reads as false, so toggling an unselected row selects it.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Clear all selections
    public void removeSelection() {
        // Replaces the array rather than clearing it, so an array obtained earlier from
        // getSelectedIds keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    // Mark or unmark an item as selected
    public void selectView(int position, boolean value) {
        // Unselecting deletes the key instead of storing false, which keeps size() equal to the
        // number of selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    /**
     * Marks every position from 0 to objects.size() - 1; with 5 products, keys 0 to 4 become true.
     */
    public void selectAll() {

        for (int i = 0; i < objects.size(); i++) {
            mSelectedItemsIds.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {

        // Only clears positions below the current list size; any keys at or past it stay selected.
        for (int i = 0; i < objects.size(); i++) {
            mSelectedItemsIds.delete(i);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array, so later toggles show up in it until removeSelection replaces it.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * getView fills only the image, title, category, price and rating fields.
     */
    private static class ViewHolder {
        ImageView ivImage, ivCheckIcon;
        public RelativeLayout rlContent;
        public TextView tvSoldOut, tvTitle, tvCategory, tvPrice, tvDate;
        RatingBar ratingBar;
    }

    private static class GridViewHolder {
        ImageView ivImage;
        ImageView ivTranperntImage;
        TextView tvName, tvPrice, tvLikeCount, tvCommentCount;
        RatingBar rbRating;

    }
}
