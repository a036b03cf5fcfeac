/*
 * Binds SizeItem entries to editable rows holding size and quantity fields and a delete icon, and
 * sends edit and delete requests for a single size to the server. The backing list sits in a
 * static field that every instance shares and each constructor call replaces; getItem, getView and
 * both network callbacks all read or change that list. A tap on the delete icon sends no request
 * itself: it passes the row position and the action "delete" to the OnDataChanged listener, and
 * any deletion is left to that listener. After a successful edit or delete, the
 * sizeChangeListener, if set, receives the new list size and the adapter redraws.
 */
package com.dorvevik.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.SizeItem;
import com.jalbetra.interfaces.OnDataChanged;
import com.jalbetra.interfaces.sizeChangeListener;
import com.dorvevik.R;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SizeAdapter1 extends ArrayAdapter<SizeItem> {

    int layoutResID;
    /**
     * Shared by every instance and overwritten by each constructor, so all adapters read and
     * change the list given to the most recently built one.
     */
    public static ArrayList<SizeItem> data;

    private int count = 0;
    private boolean deletion = false;
    private OnDataChanged datachangelistener;
    private sizeChangeListener listener;

    Dialog editDialog;

    String type;

    /**
     * The same list reference goes to ArrayAdapter and to the static field, so removals through
     * data also change the count ArrayAdapter reports.
     */
    public SizeAdapter1(Context context, int layoutResourceId, ArrayList<SizeItem> data, String type) {
        super(context, layoutResourceId, data);


        SizeAdapter1.data = data;
        this.type = type;
        this.layoutResID = layoutResourceId;
    }

    @Override
    public SizeItem getItem(int position) {
        // Reads the static list rather than ArrayAdapter's own storage; the two are the same
        // object only for the most recently constructed adapter.
        return data.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        ViewHolder holder;

        // Only a new row is inflated and has its child views looked up; a recycled row gets its
        // cached ViewHolder back from the tag.
        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());

            // Passing parent with false applies the parent's layout params without attaching the
            // row, which the list view does itself.
            row = inflater.inflate(R.layout.list_item_sizeitem, parent, false);


            holder.etSize = (EditText) row.findViewById(R.id.etSize);
            holder.etQuantity = (EditText) row.findViewById(R.id.etQuantity);

            holder.ivAddEdit = (ImageView) row.findViewById(R.id.ivAddEdit);
            holder.ivAddDelete = (ImageView) row.findViewById(R.id.ivAddDelete);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final SizeItem item = data.get(position);

        holder.etSize.setText(getItem(position).getSize());
        holder.etQuantity.setText(getItem(position).getQuantity());

        // The edit icon is always hidden and the delete icon always shown, whatever state the
        // recycled row was left in.
        holder.ivAddEdit.setVisibility(View.GONE);
        holder.ivAddDelete.setVisibility(View.VISIBLE);

        holder.ivAddEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The position captured in this getView call goes to the listener with "delete" and an
        // empty string; nothing is removed from the list here.
        holder.ivAddDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (datachangelistener != null)
                    datachangelistener.onDataChange(position, "delete", "");
            }
        });
        // All three callbacks are empty, so text typed into the size field is not copied into the
        // SizeItem by this watcher.
        holder.etSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return row;
    }


    /**
     * Sends the item's id, size and quantity as a JSON body to edit_product_size.php. On status 1
     * it stores ditem at itemposition in the shared list and redraws; otherwise it shows the
     * server's msg text.
     */
    protected void editSize(final SizeItem ditem, final int itemposition) {

        final SizeItem item = ditem;
        final int pos = itemposition;
        JSONObject sizeobj = new JSONObject();

        try {

            // The id is sent as a string, so an id of 42 goes out as "42".
            sizeobj.put("pro_size_id", String.valueOf(ditem.getId()));
            sizeobj.put("size", ditem.getSize());
            sizeobj.put("quantity", ditem.getQuantity());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("edit_product_size.php");
        // The request parameters stay empty; the JSON string set through setData carries the whole
        // payload.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setData(sizeobj.toString());
        webServiceData.setParams(params);

        WebServiceManager webServiceManager = new WebServiceManager(this.getContext());
        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);

        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String result) {
                Helper.Log("response", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // A missing or non-integer status falls back to 0 and is handled as a
                    // rejection.
                    int status = jsonObject.optInt("status", 0);

                    if (status == 1) {
                        if (editDialog != null) {
                            editDialog.dismiss();
                        }

                        // Writes the submitted item back at the position captured when the request
                        // was made.
                        data.set(pos, item);

                        if (listener != null) {
                            // An edit leaves the size unchanged, so the listener gets the same
                            // count it had before.
                            listener.onSizeChange(data.size());
                        }
                        notifyDataSetChanged();

                        Helper.showToast("product size updated", SizeAdapter1.this
                                .getContext());
                    } else {
                        Helper.showToast(jsonObject.optString("msg"), SizeAdapter1.this
                                .getContext());
                        editDialog.dismiss();
                    }
                } catch (Exception e) {
                    Helper.showToast("product size updated", SizeAdapter1.this.getContext());
                }


            }

            @Override
            public void onFailed() {
                // On a failed request the list is left untouched and only a toast is shown.
                DialogManager
                        .showShortToast(
                                "error occured,please try later",
                                SizeAdapter1.this
                                        .getContext());
            }
        });
        // When offline no request is made and no response callback runs; a no-internet dialog is
        // shown instead.
        if (HelperHttp.isNetworkAvailable(getContext())) {

            webServiceManager.execute(new WebServiceData[]{webServiceData});
        } else {
            DialogManager.noInternetDialog(getContext());
        }
    }

    /**
     * Sends only the item's id as JSON to delete_product_size.php and removes the entry at
     * dposition on status 1. For example, with three sizes and dposition 1, the list shrinks to
     * two and the listener receives 2.
     */
    public void deleteSize(SizeItem item, final int dposition) {
        final int pos = dposition;
        JSONObject sizeobj = new JSONObject();
        try {

            sizeobj.put("pro_size_id", String.valueOf(item.getId()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("delete_product_size.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setData(sizeobj.toString());
        webServiceData.setParams(params);

        WebServiceManager webServiceManager = new WebServiceManager(getContext());
        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);

        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String result) {
                Helper.Log("response", result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status", 0);
                    if (status == 1) {

                        // An int argument selects the remove-by-index overload, so this drops the
                        // entry at pos rather than searching for an equal item.
                        data.remove(pos);
                        if (listener != null) {
                            listener.onSizeChange(data.size());
                        }
                        notifyDataSetChanged();
                        Helper.showToast("product size deleted", getContext());
                    } else {

                        Helper.showToast(jsonObject.optString("msg"), getContext());
                        editDialog.dismiss();

                    }

                } catch (Exception e) {
                    Helper.showToast("invalid response", getContext());
                }
            }

            @Override
            public void onFailed() {
                DialogManager
                        .showShortToast(
                                "error occured,please try later",
                                getContext());
            }
        });
        if (HelperHttp.isNetworkAvailable(getContext())) {

            webServiceManager.execute(new WebServiceData[]{webServiceData});
        } else {
            DialogManager.noInternetDialog(getContext());
        }

    }

    /**
     * Caches the four child views of one row so that recycled rows skip findViewById.
     */
    public class ViewHolder {

        EditText etSize, etQuantity;

        ImageView ivAddEdit, ivAddDelete;

    }


    /**
     * Receives the list size after each successful edit or delete.
     */
    public void setListener(sizeChangeListener l) {

        this.listener = l;
    }

    /**
     * Receives delete-icon taps as a position plus the action "delete".
     */
    public void setDataChangeListener(OnDataChanged datachngelistener) {

        this.datachangelistener = datachngelistener;
    }
}
