/*
 * Shows one list_item_child row per child, each with a gender spinner and a date-of-birth field.
 * The field's tag holds the bound Child, and a text watcher added once per inflated row writes
 * every text change back into that Child, so dates that are typed or picked survive view
 * recycling. A tap on the field's right drawable opens a date picker for it with the dd-MM-yyyy
 * pattern. The spinner gets a fresh adapter over the same three entries on each bind, and its
 * selection is neither read nor stored here.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ChildAdapter extends BaseAdapter {

	Activity context;
	ArrayList<Child> al_users;
	public static class ViewHolder{
		Spinner sp_child;
		CustomEdittextWithDrawable edtChilddob;
	}
	LayoutInflater inflater;
	String genders[]={"Boy","Girl"};
	ArrayList<SpinnerData> al_spinnerdata;
	
	public ChildAdapter(Activity context, int ResourceId,ArrayList<Child> al_users) {
		this.context = context;
		this.al_users = al_users;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Built once and shared by every row's spinner adapter: Boy, Girl and No Child with the
		// codes B, G and N.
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
		return al_users.size();
	}
	@Override
	public Object getItem(int position) {

		return al_users.get(position);
	}
	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		Child item=al_users.get(position);
		if(convertView==null){
			convertView=inflater.inflate(R.layout.list_item_child, null);
			viewHolder=new ViewHolder();

			viewHolder.sp_child					=(Spinner)convertView.findViewById(R.id.sp_childgender);
			viewHolder.edtChilddob					=(CustomEdittextWithDrawable)convertView.findViewById(R.id.edtchild_dob);
			
			convertView.setTag(viewHolder);
			// The picked date is kept in the row's child, so that a rebind shows it again.
			viewHolder.edtChilddob.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					((Child) viewHolder.edtChilddob.getTag()).setChild_dob(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			}
		
		else{
			viewHolder=(ViewHolder)convertView.getTag();
		}

		MySpinnerAdapter adapter1 = new MySpinnerAdapter(this.context,
				android.R.layout.simple_spinner_dropdown_item, al_spinnerdata);
		viewHolder.sp_child.setAdapter(adapter1);

		// The tag must change before setText, since setText runs the watcher; in the other order
		// the new child's date would be written into the child the row showed before.
		viewHolder.edtChilddob.setTag(item);
		viewHolder.edtChilddob.setText(item.getChild_dob());
		
		viewHolder.edtChilddob.setDrawableClickListener(new CustomEdittextWithDrawable.DrawableClickListener() {
			@Override
			public void onClick(CustomEdittextWithDrawable.DrawableClickListener.DrawablePosition target) {
				switch (target) {
				case RIGHT:
					FragmentManager fm=context.getFragmentManager();
					Utils.DatePickerFragment date=new Utils.DatePickerFragment(viewHolder.edtChilddob, 0,"dd-MM-yyyy",false);
		    		date.show(fm,"DatePicker");
					break;
				
				default:
					break;
				}

			}
		});
	
		return convertView;
		
	}
}
