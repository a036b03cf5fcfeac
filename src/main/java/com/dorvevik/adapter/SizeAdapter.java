/*
 * Lists product sizes with quantities in editable rows and works in two modes picked by the type
 * string. In "Add" mode, edits and deletions change only the in-memory list and are reported to
 * the OnDataChanged listener. In any other mode, rows are edited through a dialog and edits and
 * deletions are posted to the server. There the list is changed and the sizeChangeListener told
 * only after a reply with status 1. EditDialog, editSize and deleteSize share the editDialog field
 * and the list, and they use the positions rows had when they were bound.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.SizeItem;
import com.jalbetra.interfaces.DialogListener;
import com.jalbetra.interfaces.OnDataChanged;
import com.jalbetra.interfaces.sizeChangeListener;
import com.dorvevik.R;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SizeAdapter extends ArrayAdapter<SizeItem> {
    Context context;
    int layoutResID;
    private ImageView ivUpdateSize;
    private EditText etDsize;
    private EditText etDquantity;
    /**
     * Told the new list size after a server edit or delete succeeds.
     */
    private sizeChangeListener listener;
    private int count = 0;
    /**
     * Mode switch: "Add" means local-only editing, and any other value means server-backed
     * editing.
     */
    String type;
    List<SizeItem> list;
    /**
     * Gets onSizeChange after a local delete and onDataChange(position, "edit", "") after each
     * local text edit in "Add" mode.
     */
    private OnDataChanged datachangelistener;
    /**
     * The dialog most recently opened by EditDialog; editSize's callbacks dismiss it when the
     * server replies.
     */
    Dialog editDialog;

    public SizeAdapter(Context context, int layoutResourceId,
                       List<SizeItem> data, String type) {
        super(context, layoutResourceId, data);
        this.list = data;
        this.type = type;
        this.context = context;
        this.layoutResID = layoutResourceId;
        this.type = type;
    }

    static class ViewHolder {
        EditText etSize, etQuantity;
        ImageView ivEdit, ivDelete, ivAddEdit, ivAddDelete;
        /**
         * Watchers last attached to this row's fields, kept so a rebind can detach them before
         * setting new text.
         */
        TextWatcher sizeWatcher, quantityWatcher;
    }

    @Override
    public SizeItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows report the same type, 0 in "Add" mode and 1 otherwise, because the mode belongs
        // to the adapter rather than to the item.
        return type.equals("Add") ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.list_item_swipelist, parent, false);
            holder.etSize = (EditText) row.findViewById(R.id.etSize);
            holder.etQuantity = (EditText) row.findViewById(R.id.etQuantity);

            holder.ivEdit = (ImageView) row.findViewById(R.id.ivEditSize);
            holder.ivDelete = (ImageView) row.findViewById(R.id.ivDelete);
            holder.ivAddEdit = (ImageView) row.findViewById(R.id.ivAddEdit);
            holder.ivAddDelete = (ImageView) row.findViewById(R.id.ivAddDelete);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // sizeItem and tempPosition1 are captured by the handlers below, so each handler acts on
        // the item and position this row had at this bind.
        final SizeItem sizeItem = list.get(position);
        final int tempPosition1 = position;
        // The previous watchers are removed before setText; otherwise setting this item's text
        // would run the watchers of the item the view showed before and overwrite that item's list
        // entry at its old position.
        if (holder.sizeWatcher != null)
            holder.etSize.removeTextChangedListener(holder.sizeWatcher);
        if (holder.quantityWatcher != null)
            holder.etQuantity.removeTextChangedListener(holder.quantityWatcher);
        holder.etSize.setText(sizeItem.getSize());
        holder.etQuantity.setText(sizeItem.getQuantity());

        // In "Add" mode sizes are only kept locally; otherwise changes go to the server
        if (type.equals("Add")) {
            // In this mode both fields stay editable and only the delete icon is shown.
            holder.ivAddEdit.setVisibility(View.GONE);
            holder.ivAddDelete.setVisibility(View.VISIBLE);
            holder.etSize.setEnabled(true);
            holder.etQuantity.setEnabled(true);
            holder.ivAddEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EditDialog(sizeItem, tempPosition1);
                }
            });
            holder.ivAddDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialogManager.showOkCancelDialog(context,
                            "delete size",
                            "are you sure you want to delete this size?",
                            new DialogListener() {
                                // The parameter type shadows the adapter's mode field, so the
                                // check below is on the button code.
                                public void onButtonClicked(int type) {
                                    // -1 is the confirming button
                                    if (type == -1) {
                                        // The entry is removed at the position captured at bind
                                        // time without any server call, and the listener then gets
                                        // the new count.
                                        list.remove(tempPosition1);
                                        if (datachangelistener != null)
                                            datachangelistener.onSizeChange(list
                                                    .size());
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                }
            });
            holder.sizeWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Empty text is ignored, so clearing the field leaves the last non-empty size
                    // in the list.
                    if (s.length() > 0) {
                        // A new SizeItem replaces the entry rather than changing it. Example:
                        // typing M into row 2 whose quantity is 5 stores SizeItem(id, "M", "5") at
                        // index 2, calls onDataChange(2, "edit", "") and refreshes the list.
                        SizeItem item = new SizeItem(sizeItem.getId(), s
                                .toString(), sizeItem.getQuantity());
                        list.set(tempPosition1, item);
                        if (datachangelistener != null)
                            datachangelistener.onDataChange(tempPosition1,
                                    "edit", "");
                        notifyDataSetChanged();

                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.etSize.addTextChangedListener(holder.sizeWatcher);
            holder.quantityWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Same rule as the size watcher: empty text is ignored, and the new item keeps
                    // the size of the item this row was bound to with the typed quantity.
                    if (s.length() > 0) {
                        SizeItem item = new SizeItem(sizeItem.getId(),
                                sizeItem.getSize(), s.toString());
                        list.set(tempPosition1, item);
                        if (datachangelistener != null)
                            datachangelistener.onDataChange(tempPosition1,
                                    "edit", "");
                        notifyDataSetChanged();

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.etQuantity.addTextChangedListener(holder.quantityWatcher);
        } else {
            holder.ivEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EditDialog(sizeItem, tempPosition1);
                }
            });
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getCount reads the same list that was passed to super, so deleting the last
                    // remaining size is refused with a toast before any dialog appears.
                    if (getCount() == 1) {
                        Helper.showToast("cannot delete, atleast 1 size is required.", context);
                    } else {
                        CustomDialogManager.showOkCancelDialog(context,
                                "delete size",
                                "are you sure you want to delete this size?",
                                new DialogListener() {
                                    public void onButtonClicked(int type) {
                                        if (type == -1) {
                                            // In this mode the list changes only after the server
                                            // confirms the delete in deleteSize.
                                            deleteSize(sizeItem, tempPosition1);
                                        }
                                    }
                                });
                    }
                }
            });
        }

        return row;

    }

    /**
     * Sends the edited size to edit_product_size.php as a JSON body holding pro_size_id, size and
     * quantity, with an empty parameter list. The entry at itemposition is replaced, the
     * sizeChangeListener told the count and the dialog closed only when the reply has status 1.
     * Any other status shows the server's msg lower-cased and closes the dialog without changing
     * the list.
     */
    protected void editSize(final SizeItem ditem, final int itemposition) {
        JSONObject sizeobj = new JSONObject();
        try {
            sizeobj.put("pro_size_id", String.valueOf(ditem.getId()));

            sizeobj.put("size", ditem.getSize());
            sizeobj.put("quantity", ditem.getQuantity());

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("edit_product_size.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setData(sizeobj.toString());
        webServiceData.setParams(params);
        final WebServiceManager webServiceManager = new WebServiceManager(context);
        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
        webServiceManager.setWebResponseListener(new WebResponseListener() {


            @Override
            public void onSuccess(String result) {
                Helper.Log("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt falls back to 0, so a reply without a status is handled as a refusal.
                    if (jsonObject.optInt("status", 0) == 1) {
                        editDialog.dismiss();
                        list.set(itemposition, ditem);
                        if (listener != null)
                            listener.onSizeChange(list.size());
                        notifyDataSetChanged();
                        Helper.showToast("product size updated", context);
                    } else {
                        Helper.showToast(jsonObject.optString("msg").toLowerCase(), context);
                        editDialog.dismiss();
                    }

                } catch (Exception e) {
                    Helper.showToast("product size updated", context);
                }
            }

            @Override
            public void onFailed() {
                DialogManager.showShortToast("error occured,please try later", context);
            }
        });

        // Without a network no request is made, and the no-internet dialog is shown instead.
        if (HelperHttp.isNetworkAvailable(context))
            webServiceManager.execute(webServiceData);
        else
            DialogManager.noInternetDialog(context);
    }

    /**
     * Posts pro_size_id to delete_product_size.php and removes the entry at dposition only after a
     * reply with status 1, then tells the sizeChangeListener the new count; for example, deleting
     * one of 3 sizes reports 2.
     */
    public void deleteSize(SizeItem item, final int dposition) {
        JSONObject sizeobj = new JSONObject();
        try {
            sizeobj.put("pro_size_id", String.valueOf(item.getId()));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("delete_product_size.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setData(sizeobj.toString());
        webServiceData.setParams(params);
        final WebServiceManager webServiceManager = new WebServiceManager(context);
        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
        webServiceManager.setWebResponseListener(new WebResponseListener() {


            @Override
            public void onSuccess(String result) {
                Helper.Log("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status", 0) == 1) {
                        // dposition is the position the row had when it was bound, so the entries
                        // before it must not have shifted between the tap and the reply.
                        list.remove(dposition);
                        if (listener != null)
                            listener.onSizeChange(list.size());
                        notifyDataSetChanged();
                        Helper.showToast("product size deleted", context);
                    } else {
                        // On a refusal the server's msg is shown as sent, and the list is left
                        // unchanged.
                        Helper.showToast(jsonObject.optString("msg"), context);
                        editDialog.dismiss();
                    }

                } catch (Exception e) {
                    Helper.showToast("invalid response", context);
                }
            }

            @Override
            public void onFailed() {
                DialogManager.showShortToast("error occured,please try later", context);
            }
        });

        if (HelperHttp.isNetworkAvailable(context))
            webServiceManager.execute(webServiceData);
        else
            DialogManager.noInternetDialog(context);
    }

    /**
     * Opens a new dialog on each call, filled in with the item's size and quantity. The dialog is
     * stored in editDialog and its views in etDsize, etDquantity and ivUpdateSize, replacing any
     * earlier ones.
     */
    public void EditDialog(SizeItem item, final int dposition) {
        editDialog = new Dialog(context);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        editDialog.setContentView(R.layout.dialog_size);
        TextView tvTitle = (TextView) editDialog.findViewById(R.id.tvTitle);
        tvTitle.setText("edit size");

        ImageView ivClose = (ImageView) editDialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        etDsize = (EditText) editDialog.findViewById(R.id.etDSize);
        etDquantity = (EditText) editDialog.findViewById(R.id.etDQuantity);
        ivUpdateSize = (ImageView) editDialog.findViewById(R.id.ivDone);
        etDsize.setText(item.getSize());
        etDquantity.setText(item.getQuantity());
        // The id is kept so the edited item replaces the original under the same id.
        final String proId = item.getId();
        ivUpdateSize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; size is checked first, so with both fields empty
                // only "enter size" is shown.
                SizeItem newitem = new SizeItem(proId, Utils.getData(etDsize), Utils.getData(etDquantity));
                if (TextUtils.isEmpty(Utils.getData(etDsize))) {
                    Helper.showToast("enter size", context);
                } else if (TextUtils.isEmpty(Utils.getData(etDquantity))) {
                    Helper.showToast("enter quantity", context);
                } else {
                    // In "Add" mode the item is replaced locally and the dialog closes at once;
                    // otherwise editSize closes it when the server answers.
                    if (type.equals("Add")) {
                        list.set(dposition, newitem);
                        notifyDataSetChanged();
                        editDialog.dismiss();
                    } else
                        editSize(newitem, dposition);
                }
            }
        });
        editDialog.show();
    }


    /**
     * Listener for server-mode size counts, used by editSize and deleteSize.
     */
    public void setListener(sizeChangeListener l) {
        this.listener = l;
    }

    /**
     * Listener for "Add"-mode changes, used by the local delete and the text watchers.
     */
    public void setDataChangeListener(OnDataChanged datachangelistener) {
        this.datachangelistener = datachangelistener;
    }

}
