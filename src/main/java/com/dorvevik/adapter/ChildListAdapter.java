/*
 * Uses the same row binding as the other child adapter, but when the list is empty it shows one
 * placeholder row reading No Data. In a child row the field's tag holds its Child, and the watcher
 * added once per inflated row copies text changes into it; the placeholder clears the tag so
 * nothing is written. getItem and getItemId both return the position, not the Child. The class is
 * also a click listener whose onClick only logs.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.jalbetra.entity.Child;
import com.jalbetra.entity.SpinnerData;
import com.dorvevik.R;
import com.dorvevik.widget.CustomEdittextWithDrawable;
import com.utils.Utils;

import java.util.ArrayList;

public class ChildListAdapter extends BaseAdapter implements View.OnClickListener{
	private Activity activity;
	private ArrayList<Child> data;
	/**
	 * Static, so each new instance replaces the inflater that all instances use.
	 */
	private static LayoutInflater inflater=null;
	public Resources res;
	Child tempValues=null;
	int i=0;
	ArrayList<SpinnerData> al_spinnerdata;
	public static class ViewHolder{
		public CustomEdittextWithDrawable edtchild_dob;
		public Spinner sp_childgender;	
		}
	
	public ChildListAdapter(Activity a, ArrayList<Child> al_child,Resources resLocal) {
		activity=a;
		data=al_child;
		res=resLocal;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		al_spinnerdata=new ArrayList<SpinnerData>();
        SpinnerData f1=new SpinnerData("Boy", R.drawable.firstname_icon,"B");
        al_spinnerdata.add(f1);
        SpinnerData f2=new SpinnerData("Girl", R.drawable.firstname_icon,"G");
        al_spinnerdata.add(f2);
        SpinnerData f3=new SpinnerData("No Child", R.drawable.firstname_icon,"N");
        al_spinnerdata.add(f3);
	}

	@Override
	public int getCount() {
		// One placeholder row is shown when there is no data
		if(data.size()<=0)
			return 1;
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, so callers get an Integer, not a Child.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		View vi=convertView;
		
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.list_item_child, null);
	        holder = new ViewHolder();
	        holder.sp_childgender = (Spinner) vi.findViewById(R.id.sp_childgender);
	        holder.edtchild_dob = (CustomEdittextWithDrawable) vi.findViewById(R.id.edtchild_dob);
	        vi.setTag(holder);
	        // The picked date is kept in the row's child, so that a rebind shows it again. The
	        // placeholder row has no child.
	        holder.edtchild_dob.addTextChangedListener(new TextWatcher() {
	        	@Override
	        	public void afterTextChanged(Editable s) {
	        		if (holder.edtchild_dob.getTag() != null)
	        			((Child) holder.edtchild_dob.getTag()).setChild_dob(s.toString());
	        	}

	        	@Override
	        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        	}

	        	@Override
	        	public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	}
	        });
		}
		else
		{
			holder=(ViewHolder)vi.getTag();
		}

		// Placeholder row: the tag is cleared first so the watcher skips the No Data text. This
		// branch sets no spinner adapter and no date picker listener, so a recycled row keeps
		// those from its earlier bind.
		if(data.size()<=0)
		{
			 holder.edtchild_dob.setTag(null);
			 holder.edtchild_dob.setText("No Data");
		}
		else
		{
			tempValues=null;

			tempValues = data.get(position);
			// The tag is set before setText so the watcher writes into this child, not the one
			// bound before.
			holder.edtchild_dob.setTag(tempValues);
			holder.edtchild_dob.setText(tempValues.getChild_dob());

			MySpinnerAdapter adapter1 = new MySpinnerAdapter(this.activity,
					android.R.layout.simple_spinner_dropdown_item, al_spinnerdata);
			holder.sp_childgender.setAdapter(adapter1);

			// Sets the same text again, so the watcher stores the same value into this child a
			// second time.
			holder.edtchild_dob.setText(tempValues.getChild_dob());
		
		// The right drawable opens the date picker for this field with the dd-MM-yyyy pattern;
		// other drawables do nothing.
		holder.edtchild_dob.setDrawableClickListener(new CustomEdittextWithDrawable.DrawableClickListener() {
			@Override
			public void onClick(CustomEdittextWithDrawable.DrawableClickListener.DrawablePosition target) {
				switch (target) {
				case RIGHT:
					FragmentManager fm=activity.getFragmentManager();
					Utils.DatePickerFragment date=new Utils.DatePickerFragment(holder.edtchild_dob, 0,"dd-MM-yyyy",false);
		    		date.show(fm,"DatePicker");
					break;
				
				default:
					break;
				}

			}
		});
		}

        return vi;
	}

	@Override
	public void onClick(View v) {
		Log.v("CustomAdapter", "=====Row button clicked=====");
	}
}
