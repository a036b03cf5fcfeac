/*
 * Lists the sizes of the current product in a swipeable list and lets the user add a size with a
 * quantity. onCreate reads product_position from the intent extras and takes the size list from
 * the DataManager product item. That same list object backs the adapter, so adding to it after a
 * successful add_product_size.php POST changes the rows shown. The action-bar add button opens a
 * dialog whose fields are read again in the response callback, which relies on NewAddDialog having
 * set them. Adapter callbacks close any swiped-open row and hide the note once the count reaches
 * zero.
 */
package com.dorvevik.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.jalbetra.entity.SizeItem;
import com.jalbetra.interfaces.OnDataChanged;
import com.jalbetra.interfaces.sizeChangeListener;
import com.dorvevik.R;
import com.dorvevik.adapter.SizeAdapter;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.SettingsManager;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditSizeActivity extends BaseActivity implements sizeChangeListener, OnDataChanged {
	SwipeListView lvEditSize;
	SizeAdapter adapter;
	ArrayList<SizeItem> alSizes;
	private ImageView ivUpdateSize;
	TextView tvNote;
	int product_position;
	private Context context;
	private Dialog editDialog;
	private EditText etDsize, etDquantity;
	/**
	 * Static, so the value is shared by every instance and readable without a reference to the
	 * activity.
	 */
	public static boolean isDeleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_size);
		tvNote = (TextView) findViewById(R.id.tvNote);
		context = this;
		getPageTitle().setText("edit size");
		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		if (getIntent().getExtras() != null) {
			// Index into DataManager's product list adapter; addProductSize uses it to look up the
			// product id. Without extras, alSizes is not assigned here.
			product_position = getIntent().getExtras().getInt("product_position");
			alSizes = DataManager.getInstance().getProductItem().getSizes();
			if (alSizes.size() > 0 | alSizes.size() == 0) {
				tvNote.setVisibility(View.VISIBLE);
				getRightMenu().setVisibility(View.VISIBLE);
				getRightMenu().setImageResource(R.drawable.add_quantity);
				getRightMenu().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewAddDialog();
					}
				});

			} else {
				tvNote.setVisibility(View.GONE);
			}
		}

		lvEditSize = (SwipeListView) findViewById(R.id.lvEditSize);
		lvEditSize.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onStartOpen(int position, int action, boolean right) {
			}

			@Override
			public void onStartClose(int position, boolean right) {
			}

			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
			}

			@Override
			public void onOpened(int position, boolean toRight) {
			}
		});

		// Swipe list view settings

		float width = 0;
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		// Display.getSize needs API 13; older platforms throw NoSuchMethodError and fall back to
		// the deprecated getters.
		try {
			display.getSize(point);
			width = point.x;
			float height = point.y;
		} catch (NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}

		lvEditSize.setSwipeMode(3);
		// The left offset is half the screen width; for example, a 1080 px wide display gives 540.
		lvEditSize.setOffsetLeft(width / 2f);
		prepareAdapter();
	}

	private void prepareAdapter() {
		adapter = new SizeAdapter(this, R.layout.list_item_swipelist, alSizes, "Edit");
		adapter.setListener(this);
		adapter.setDataChangeListener(this);
		lvEditSize.setAdapter(adapter);

	}

	/**
	 * Applies the swipe settings stored in SettingsManager; offsets are stored in dp and converted
	 * to pixels.
	 */
	private void reload() {
		SettingsManager settings = SettingsManager.getInstance();
		lvEditSize.setSwipeMode(settings.getSwipeMode());
		lvEditSize.setSwipeActionLeft(settings.getSwipeActionLeft());
		lvEditSize.setSwipeActionRight(settings.getSwipeActionRight());
		lvEditSize.setOffsetLeft(convertDpToPixel(settings.getSwipeOffsetLeft()));
		lvEditSize.setOffsetRight(convertDpToPixel(settings.getSwipeOffsetRight()));
		lvEditSize.setAnimationTime(settings.getSwipeAnimationTime());
		lvEditSize.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
	}

	/**
	 * Scales by densityDpi / 160 and truncates; for example, 16 dp at 480 dpi gives 16 × 3 = 48
	 * px.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	// ********add product size***************
	private void addProductSize(final String size, final String quantity) {
		// A JSONException is only logged, and the request is still sent with whatever keys were
		// put.
		JSONObject jobj = new JSONObject();
		try {
			// Requires product_position to be a valid index in DataManager's product list adapter.
			jobj.put("product_id", DataManager.getInstance().getProductListAdapter().getItem(product_position).getId());
			jobj.put("size", size);
			jobj.put("quantity", quantity);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		WebServiceData data = new WebServiceData();
		data.setUrl("add_product_size.php");
		List<NameValuePair> lst = new ArrayList<NameValuePair>();
		// The body is the JSON string; the parameter list stays empty.
		data.setData(jobj.toString());
		data.setParams(lst);

		WebServiceManager manager = new WebServiceManager(this);
		manager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
		manager.setWebResponseListener(new WebResponseListener() {
			@Override
			public void onSuccess(String response) {
				Helper.Log("response", response);
				final JSONObject joResponse;
				try {
					joResponse = new JSONObject(response);
					// Status 1 means success; a missing status defaults to 0 and takes the failure
					// branch, which shows the server's msg.
					if (joResponse.optInt("status", 0) == 1) {
						String pro_size_id = joResponse.getJSONObject("data").optString("pro_size_id");
						// The row uses pro_size_id from the response's data object, with size and
						// quantity read again from the dialog fields rather than from the method
						// arguments.
						alSizes.add(new SizeItem(pro_size_id, Utils.getData(etDsize), Utils.getData(etDquantity)));
						// The adapter is rebuilt over the same alSizes list, which now holds the
						// new row.
						adapter = new SizeAdapter(context, R.layout.list_item_size, alSizes, "Edit");
						adapter.setListener(EditSizeActivity.this);
						lvEditSize.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						editDialog.dismiss();
						Helper.showToast("product size added", EditSizeActivity.this.context);
						tvNote.setVisibility(View.VISIBLE);
					} else {
						Helper.showToast(joResponse.optString("msg"), EditSizeActivity.this.context);
						editDialog.dismiss();
					}
				} catch (Exception ex) {
					Helper.showToast("invalid response", EditSizeActivity.this.context);
				}
			}

			@Override
			public void onFailed() {
				// On network failure only a toast appears; the dialog stays open so the user can
				// retry.
				DialogManager.showShortToast("error occured,please try later", EditSizeActivity.this.context);
			}
		});
		// With no connectivity, the request is not sent and a no-internet dialog is shown instead.
		if (HelperHttp.isNetworkAvailable(EditSizeActivity.this)) {
			manager.execute(data);
		} else {
			DialogManager.noInternetDialog(this);
		}
	}

	public void NewAddDialog() {

		// Each call builds a new dialog and rebinds etDsize and etDquantity, which the success
		// callback reads.
		editDialog = new Dialog(context);
		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.setContentView(R.layout.dialog_size);
		etDsize = (EditText) editDialog.findViewById(R.id.etDSize);
		etDquantity = (EditText) editDialog.findViewById(R.id.etDQuantity);
		ivUpdateSize = (ImageView) editDialog.findViewById(R.id.ivDone);
		((TextView) editDialog.findViewById(R.id.tvTitle)).setText("add size");
		ImageView ivClose = (ImageView) editDialog.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.hidekeybord(etDsize);
				editDialog.dismiss();
			}
		});
		ivUpdateSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Size is checked first, then quantity; the request is sent only when both are
				// non-empty.
				if (TextUtils.isEmpty(Utils.getData(etDsize))) {
					Helper.showToastBottom("enter size & quantity", context);
				} else if (TextUtils.isEmpty(Utils.getData(etDquantity))) {
					Helper.showToast("enter quantity & quantity", context);
				} else {
					addProductSize(Utils.getData(etDsize), Utils.getData(etDquantity));

				}
			}
		});

		editDialog.show();
	}

	@Override
	public void onSizeChange(int size) {
		lvEditSize.closeOpenedItems();
		// An empty list hides the note, using INVISIBLE so the layout keeps its space.
		if (size == 0) {
			tvNote.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onEditDelete(boolean isEdit, int position) {
	}

	@Override
	public void onDataChange(int position, String type, String value) {
		// Closes any swiped-open row after a row's data changes.
		lvEditSize.closeOpenedItems();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
