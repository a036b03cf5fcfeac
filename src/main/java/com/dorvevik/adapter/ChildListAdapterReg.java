/*
 * Shows the same child rows and edit dialog as the other child adapter, but sends no web requests.
 * Edit and delete taps are handed to the listener through onEditDelete, with true for edit and
 * false for delete, together with the row position. The dialog's gender and date views are shared
 * adapter fields that the picker, the text watcher and the done button use through checkposition,
 * as in the other adapter. The done button checks that a gender and a date are filled in.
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

import com.jalbetra.entity.Child;
import com.jalbetra.entity.NameList;
import com.jalbetra.interfaces.sizeChangeListener;
import com.dorvevik.R;
import com.utils.Helper;
import com.utils.Utils;

import java.util.ArrayList;

public class ChildListAdapterReg extends ArrayAdapter<Child> {

	int layoutResID;
	/**
	 * The same list object the base adapter displays, so changes to it change the rows.
	 */
	private ArrayList<Child> data;
	private Context context;
	private TextView tvChildGender, tvChildDob;
	private ImageView ivEdit, ivDelete, ivClose, ivDone;
	private Dialog childDialog;
	/**
	 * Receives onEditDelete for row taps. With none set, edit only opens the dialog and delete
	 * does nothing.
	 */
	private sizeChangeListener listener;
	/**
	 * Order boy, girl, no child, matching checkposition values 0, 1 and 2.
	 */
	private ArrayList<NameList> childgenderlist;
	private static int BOY = 0;
	private static int GIRL = 1;
	private static int NOCHILD = 2;
	private ArrayAdapter<NameList> arrayAdapter;
	private int genderid;
	/**
	 * Index of the gender shown in the dialog, used to preselect the picker row.
	 */
	int checkposition;

	public ChildListAdapterReg(Context context, int layoutResourceId,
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
		// A new row is inflated and its holder stored in the tag; a recycled row reuses that
		// holder.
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

		// Position 0 shows "child 1".
		holder.tvChildNo.setText("child " + (position + 1));
		final int pos = position;
		// A one-letter code or a full word maps to boy or girl; anything else shows "no child".
		if (child.getChild_gender().equalsIgnoreCase("b")
				|| child.getChild_gender().equalsIgnoreCase("boy")) {
			holder.tvChildGender.setText("boy");
		} else if (child.getChild_gender().equalsIgnoreCase("g")
				|| child.getChild_gender().equalsIgnoreCase("girl")) {
			holder.tvChildGender.setText("girl");
		} else {
			holder.tvChildGender.setText("no child");
		}

		// A dash stands in for an empty dob, or for a stored gender of exactly "no child".
		if (TextUtils.isEmpty(child.getChild_dob())) {
			holder.tvChildDob.setText("   -   ");
		} else if (child.getChild_gender().equals("no child")) {
			holder.tvChildDob.setText("   -   ");
		} else {
			holder.tvChildDob.setText(child.getChild_dob());
		}

		holder.ivEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built and shown first. When a listener exists, the edit is handed
				// over and that dialog is dismissed at once, so the dialog stays open only when no
				// listener is set.
				openDialog(pos);
				if (listener != null) {
					listener.onEditDelete(true, pos);
					childDialog.dismiss();
				}
			}
		});

		holder.ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete is handed over with no confirmation step.
				if (listener != null) {
					listener.onEditDelete(false, pos);
				}

			}
		});

		return row;
	}

	/**
	 * Builds a fresh dialog on every call and rebinds the shared fields to its views.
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
		// Sets the gender label and checkposition, and hides the dob field for no child.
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
		// Keeps checkposition and dob visibility in step with the gender text; any text other than
		// "no child" or "boy" counts as girl.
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
				// Requires the context to be an Activity, or this cast throws.
				FragmentManager fm = ((Activity) context).getFragmentManager();
				DialogFragment dateFragment = new Utils.DatePickerFragment(
						tvChildDob, 0, "dd MMM yyyy", false);
				dateFragment.show(fm, "DatePicker");
			}
		});

		ivDone = (ImageView) childDialog.findViewById(R.id.ivDone);
		ivDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These dob checks run for every gender, including no child, and treat both an
				// empty text and a lone "-" as unset.
				if (TextUtils.isEmpty(tvChildGender.getText().toString())) {
					Helper.showToast("select child gender", context);
				} else if (TextUtils.isEmpty(tvChildDob.getText().toString())) {
					Helper.showToast("select child dob", context);
				} else if (tvChildDob.getText().toString().trim().equals("-")) {
					Helper.showToast("select child dob", context);
				}
			}
		});

		childDialog.show();

	}

	/**
	 * Only type 0 fills the adapter. Choosing a row sets the gender text, which fires the watcher
	 * in openDialog.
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
	 * Ids run from 1 to 3, while checkposition positions run from 0 to 2.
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
	 * Replaces any earlier listener; null turns off the edit and delete callbacks.
	 */
	public void setListener(sizeChangeListener listener) {
		this.listener = listener;
	}
}
