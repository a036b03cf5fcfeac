/*
 * Shows shipping methods as rows, each with a check box titled by the method name, the delivery
 * text and a cost prefixed with R, and reports which row gets checked. getView binds each row from
 * data through a ViewHolder. A check is forwarded as a row position to the ShipMethodChange given
 * to setListener. The checked state is read from each item and is not written back to it here.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalbetra.entity.ShipMethodItem;
import com.jalbetra.interfaces.LoadMoreListener;
import com.jalbetra.interfaces.ShipMethodChange;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

public class ShippingListAdapter extends ArrayAdapter<ShipMethodItem> {
    int width;

    String color1 = "#ffffff";

    String color2 = "#59e8e8e8";
    boolean loadMoreEnabled = true;
    boolean isGridView = true;
    private Context context;
    private int layoutResID;
    ArrayList<ShipMethodItem> data;
    LoadMoreListener loadMoreListener;
    ShipMethodChange listener;

    ImageLoader imageLoader;
    DisplayImageOptions options;

    @Override
    public ShipMethodItem getItem(int position) {
        return data.get(position);
    }

    public ShippingListAdapter(Context context, int layoutResourceId,
                               ArrayList<ShipMethodItem> objects) {
        super(context, layoutResourceId, objects);
        // The caller's list itself is kept, not a copy, so changes the caller makes to it appear
        // after notifyDataSetChanged.
        this.data = objects;
        this.context = context;
        this.layoutResID = layoutResourceId;

    }

    private static class ViewHolder {
        CheckBox chkTitle;
        TextView tvDeliver;
        TextView tvShipCost;
        TextView tvStdNote;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {

            holder = new ViewHolder();
            row = LayoutInflater.from(getContext()).inflate(R.layout.list_item_shipmethod1, parent, false);

            holder.chkTitle = (CheckBox) row.findViewById(R.id.chkTitle);
            holder.tvDeliver = (TextView) row.findViewById(R.id.tvDeliver);
            holder.tvShipCost = (TextView) row.findViewById(R.id.tvShipCost);
            holder.tvStdNote = (TextView) row.findViewById(R.id.tvStdNote);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        ShipMethodItem item = getItem(position);

        // The old listener is cleared before setChecked; otherwise binding a recycled row to a
        // checked item would fire the previous binding's listener and report a position the user
        // never chose.
        holder.chkTitle.setOnCheckedChangeListener(null);
        holder.chkTitle.setChecked(item.isChecked());
        holder.tvDeliver.setText(" " + item.getShip_deliver_by());
        // For example, a cost of 50 shows as R50, and the delivery text gets a leading space.
        holder.tvShipCost.setText("R" + item.getShip_cost());
        holder.chkTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked is reported; unchecking a box is not passed on at all,
                // and nothing is reported while no listener is set.
                if (isChecked)
                    if (listener != null)
                        listener.onChange(position);
            }
        });
        if (position == 0) {
            // The title is lower-cased with the device's default locale, whichever branch runs.
            holder.chkTitle.setText(item.getShip_title().toLowerCase(Locale.getDefault()));
        } else {
            holder.chkTitle.setText(item.getShip_title().toLowerCase(Locale.getDefault()));
        }


        return row;
    }

    public void setListener(ShipMethodChange chnageListener) {
        this.listener = chnageListener;
    }


}
