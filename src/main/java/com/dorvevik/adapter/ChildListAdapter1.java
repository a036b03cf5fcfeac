/*
 * Lists a person's children as rows showing a number, a gender and a date of birth, with edit and
 * delete icons on each row. Delete asks for confirmation, posts the child's id to a web service
 * and, on a success status, removes the row from the backing list and reports the new size to the
 * registered listener. Edit opens a dialog whose gender and date views are held in shared adapter
 * fields. The gender picker, the text watcher and the done button all read and write those fields
 * and checkposition. editChild later reads the same fields to build both the request and the
 * replacement Child, so it relies on the most recent openDialog call having bound them.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.Child;
import com.jalbetra.entity.NameList;
import com.jalbetra.interfaces.DialogListener;
import com.jalbetra.interfaces.sizeChangeListener;
import com.dorvevik.R;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildListAdapter1 extends ArrayAdapter<Child> {

	int layoutResID;
	private ArrayList<Child> data;
	private Context context;
	/**
	 * Point into the currently open edit dialog and are rebound by every openDialog call;
	 * editChild and the picker callback read whichever dialog was opened last.
	 */
	private TextView tvChildGender, tvChildDob;
	private ImageView ivEdit, ivDelete, ivClose, ivDone;
	private Dialog childDialog;
	/**
	 * Told the list size after a delete or edit succeeds; it may stay null, so every call is
	 * null-checked.
	 */
	private sizeChangeListener listener;
	/**
	 * Fixed choices in the order boy, girl, no child, so list index 0, 1 and 2 lines up with the
	 * values checkposition takes.
	 */
	private ArrayList<NameList> childgenderlist;
	private static int BOY = 0;
	private static int GIRL = 1;
	private static int NOCHILD = 2;
	private ArrayAdapter<NameList> arrayAdapter;
	private int genderid;
	/**
	 * Index of the gender shown in the edit dialog (0 boy, 1 girl, 2 no child), passed to the
	 * picker so that row starts checked.
	 */
	int checkposition;

	/**
	 * Keeps the same list object handed to ArrayAdapter, so removals and replacements made through
	 * data change what the adapter shows.
	 */
	public ChildListAdapter1(Context context, int layoutResourceId,
			ArrayList<Child> objects) {
		super(context, layoutResourceId, objects);
		data = objects;
		this.context = context;
		layoutResID = layoutResourceId;
		prepareChildGenderData();

	}

	@Override
	public Child getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (row == null) {

			holder = new ViewHolder();

			row = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_swipelistchild, parent, false);
			holder.tvChildNo = (TextView) row.findViewById(R.id.tvChildNo);

			holder.tvChildGender = (TextView) row
					.findViewById(R.id.tvChildGender);
			holder.tvChildDob = (TextView) row.findViewById(R.id.tvChildDob);
			holder.ivEdit = (ImageView) row.findViewById(R.id.ivEdit);
			holder.ivDelete = (ImageView) row.findViewById(R.id.ivDelete);
			row.setTag(holder);
		} else {

			holder = (ViewHolder) row.getTag();

		}
		final Child child = getItem(position);

		// Numbering follows the position, so position 0 shows "child 1" and rows after a deleted
		// one renumber.
		holder.tvChildNo.setText("child " + (position + 1));
		final int pos = position;
		// A stored gender may be a one-letter code or a full word, in any case. Anything other
		// than boy or girl, including an 'n' code, shows "no child".
		if (child.getChild_gender().equalsIgnoreCase("b")
				|| child.getChild_gender().equalsIgnoreCase("boy")) {
			holder.tvChildGender.setText("boy");
		} else if (child.getChild_gender().equalsIgnoreCase("g")
				|| child.getChild_gender().equalsIgnoreCase("girl")) {
			holder.tvChildGender.setText("girl");
		} else {
			holder.tvChildGender.setText("no child");
		}

		// An empty dob shows a dash placeholder. The second test matches only a stored gender of
		// exactly "no child", so a one-letter code falls through to the stored dob.
		if (TextUtils.isEmpty(child.getChild_dob())) {
			holder.tvChildDob.setText("   -   ");
		} else if (child.getChild_gender().equals("no child")) {
			holder.tvChildDob.setText("   -   ");
		} else {
			holder.tvChildDob.setText(child.getChild_dob());
		}

		// pos is captured on each bind, so a recycled row's click listeners are replaced with the
		// current position every time.
		holder.ivEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDialog(pos);
			}
		});

		holder.ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CustomDialogManager.showOkCancelDialog(context,
						"delete child",
						"are you sure you want to delete this child?",
						new DialogListener() {

							@Override
							public void onButtonClicked(int buttonId) {
								// Only the positive button deletes; any other button just lets the
								// dialog close.
								switch (buttonId) {
								case DialogInterface.BUTTON_POSITIVE:
									deleteChild(pos);
									break;
								}
							}
						});

			}
		});

		return row;
	}

	private void deleteChild(final int pos) {

		JSONObject childObject = new JSONObject();
		JSONObject object = new JSONObject();
		try {
			// The body sent is childObject alone, a single child_id entry taken from the row at
			// pos.
			childObject.put("child_id", data.get(pos).getChild_id());

			object.put("edit_child", childObject);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("delete_child_info.php");
		webServiceData.setData(childObject.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// An empty parameter list is set because all the data travels in the body.
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager
				.setWebResponseListener(new WebResponseListener() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject resultobject = new JSONObject(result);
							// Any status other than the string "0" counts as success, including a
							// missing status, since optString then returns an empty string.
							if (!resultobject.optString("status").equals("0")) {
								Helper.showToast(
										"child deleted successfully", context);
								// Removes by the position captured when the row was bound. No
								// notifyDataSetChanged is called here; the size listener is the
								// only signal sent.
								data.remove(pos);
								if(listener!=null)
								{	
									listener.onSizeChange(data.size());
								}
							} else {
								Helper.showToast(resultobject.optString(
										"message").toLowerCase(), context);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed() {
					}
				});

		// The request goes out only when a network is available; otherwise a no-internet dialog is
		// shown and the list is left as is.
		if (HelperHttp.isNetworkAvailable(context)) {
			webServiceManager.execute(webServiceData);
		} else {
			HelperHttp.showNoInternetDialog(context);
		}
	}

	/**
	 * Reads gender and date from the dialog views, so it must run while the views bound by
	 * openDialog are still current.
	 */
	private void editChild(final int pos) {
		JSONObject childObject = new JSONObject();
		JSONObject object = new JSONObject();
		try {
			childObject.put("child_id", data.get(pos).getChild_id());
			// Gender is sent as its first letter, so "boy" becomes "b", "girl" becomes "g" and "no
			// child" becomes "n".
			childObject.put("child_gender", tvChildGender.getText().toString()
					.trim().substring(0, 1));
			if (tvChildGender.getText().toString().equals("no child")) {
				childObject.put("child_dob", "");
			} else {
				// The date typed into the dialog in dd MMM yyyy is converted to yyyy-MM-dd for the
				// server.
				childObject.put("child_dob", Utils.change_Date_Format(
						tvChildDob.getText().toString().trim(), "dd MMM yyyy",
						"yyyy-MM-dd"));
			}
			object.put("edit_child", childObject);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("edit_child_info.php");
		webServiceData.setData(childObject.toString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		webServiceData.setParams(params);

		WebServiceManager webServiceManager = new WebServiceManager(context);
		webServiceManager
				.setWebResponseListener(new WebResponseListener() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject resultobject = new JSONObject(result);
							if (!resultobject.optString("status").equals("0")) {
								Helper.showToast(
										"child updated successfully", context);
								// The replacement keeps the id and stores the one-letter gender
								// plus the display-format date, or "-" for no child. getView then
								// maps it the same way as server data.
								Child child = new Child(data.get(pos).getChild_id(),
										tvChildGender.getText().toString().trim().substring(0, 1), tvChildGender.getText().toString().equals("no child")?"-":tvChildDob.getText().toString().trim()); 
								data.set(pos,child);
								if(listener!=null)
								{	
									listener.onSizeChange(data.size());
								}
								// The dialog closes only on success; on a failure status it stays
								// open and shows the server message.
								childDialog.dismiss();
							} else {
								Helper.showToast(resultobject.optString(
										"message"), context);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed() {
					}
				});

		if (HelperHttp.isNetworkAvailable(context)) {
			webServiceManager.execute(webServiceData);
		} else {
			HelperHttp.showNoInternetDialog(context);
		}

	}

	/**
	 * A new dialog is built on every call, and the shared fields are rebound to its views.
	 */
	private void openDialog(final int pos) {

		childDialog = new Dialog(context);
		childDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		childDialog.setContentView(R.layout.dialog_child);
		TextView tvTitle = (TextView) childDialog.findViewById(R.id.tvTitle);
		tvTitle.setText("edit child");

		ivClose = (ImageView) childDialog.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				childDialog.dismiss();

			}
		});

		tvChildGender = (TextView) childDialog.findViewById(R.id.tvChildGender);
		tvChildDob = (TextView) childDialog.findViewById(R.id.tvChildDob);
		// Uses the same gender mapping as getView, and also sets checkposition and hides the dob
		// field for no child.
		if (data.get(pos).getChild_gender().equalsIgnoreCase("b")
				|| data.get(pos).getChild_gender().equalsIgnoreCase("boy")) {
			tvChildGender.setText("boy");
			checkposition = 0;
		} else if (data.get(pos).getChild_gender().equalsIgnoreCase("g")
				|| data.get(pos).getChild_gender().equalsIgnoreCase("girl")) {
			tvChildGender.setText("girl");
			checkposition = 1;
		} else {
			tvChildGender.setText("no child");
			tvChildDob.setVisibility(View.INVISIBLE);
			checkposition = 2;
		}

		tvChildGender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogList(0, checkposition);
			}
		});
		// Keeps checkposition and dob visibility in step when the picker changes the gender text.
		// Any text other than "no child" or "boy" counts as girl.
		tvChildGender.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().equals("no child")) {
					checkposition = 2;
					tvChildDob.setVisibility(View.INVISIBLE);
				} else if (s.toString().equals("boy")) {
					checkposition = 0;
					tvChildDob.setVisibility(View.VISIBLE);
				} else {
					checkposition = 1;
					tvChildDob.setVisibility(View.VISIBLE);
				}
			}
		});
		tvChildDob.setText(data.get(pos).getChild_dob());
		tvChildDob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires the adapter's context to be an Activity, or this cast throws.
				FragmentManager fm = ((Activity) context).getFragmentManager();
				// The picker writes the chosen date into tvChildDob in dd MMM yyyy, the format
				// editChild converts.
				DialogFragment dateFragment = new Utils.DatePickerFragment(
						tvChildDob, 0, "dd MMM yyyy", false);
				dateFragment.show(fm, "DatePicker");
			}
		});

		ivDone = (ImageView) childDialog.findViewById(R.id.ivDone);
		ivDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dob check is skipped for "no child", and a lone "-" counts as unset.
				if (TextUtils.isEmpty(tvChildGender.getText().toString())) {
					Helper.showToast("select child gender", context);
				} else if (!tvChildGender.getText().toString().equals("no child") && TextUtils.isEmpty(tvChildDob.getText().toString())) {
					Helper.showToast("select child dob", context);
				}else if(!tvChildGender.getText().toString().equals("no child") && tvChildDob.getText().toString().trim().equals("-")){
					Helper.showToast("select child dob", context);
				}
				else {

					editChild(pos);

				}
			}
		});

		childDialog.show();

	}

	/**
	 * Only type 0 builds the gender adapter, and position picks the row that starts checked.
	 * Choosing a row sets the gender text, which fires the watcher in openDialog.
	 */
	public void showDialogList(final int type, int position) {

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);

		if (type == 0) {
			builderSingle.setTitle("select child gender");
			arrayAdapter = new ArrayAdapter<NameList>(context,
					android.R.layout.select_dialog_singlechoice,
					childgenderlist);

		}

		builderSingle.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builderSingle.setSingleChoiceItems(arrayAdapter, position,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						if (type == 0) {
							tvChildGender.setText(arrayAdapter.getItem(which)
									.getName());
						}
					}
				});

		// arrayAdapter is non-null once any type 0 call has built it.
		if (arrayAdapter != null) {
			builderSingle.show();
		} else {
			if (type == 0) {
				Helper.showToast("no country to select.", context);
			}
		}

	}

	public static class ViewHolder {

		TextView tvChildGender, tvChildDob, tvChildNo;
		ImageView ivEdit, ivDelete;

	}

	/**
	 * The ids run from 1 to 3, while the positions used by checkposition run from 0 to 2.
	 */
	private void prepareChildGenderData() {
		childgenderlist = new ArrayList<NameList>();
		NameList list = new NameList(1, "boy");
		NameList list1 = new NameList(2, "girl");
		NameList list2 = new NameList(3, "no child");
		childgenderlist.add(list);
		childgenderlist.add(list1);
		childgenderlist.add(list2);
	}

	public int getPosition(int type) {
		if (type == 0) {
			if (childgenderlist != null)
				for (int i = 0; i < childgenderlist.size(); i++) {
					if (childgenderlist.get(i).getId() == genderid) {
						break;
					}
				}
		}
		return genderid;
	}
	
	/**
	 * Replaces any earlier listener; passing null stops size updates.
	 */
	public void setListener(sizeChangeListener listener)
	{
		this.listener = listener;
	}
}
