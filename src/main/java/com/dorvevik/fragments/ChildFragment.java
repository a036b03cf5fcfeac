/*
 * Collects child details: a gender spinner and a date-of-birth field, plus any number of added
 * rows built from list_item_child. One adapter with three fixed options (Boy "B", Girl "G", No
 * Child "N") is shared by the first spinner and every added spinner. Each tap on ivAddChild locks
 * the first inputs and the latest added row, then appends a new editable row. The result is that
 * only the newest row can still be edited.
 */
package com.dorvevik.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jalbetra.entity.SpinnerData;
import com.dorvevik.R;
import com.dorvevik.adapter.MySpinnerAdapter1;
import com.dorvevik.widget.CustomEdittextWithDrawable;
import com.utils.Utils;

import java.util.ArrayList;

public class ChildFragment extends Fragment implements View.OnClickListener {
	Spinner sp_childgender;
	ArrayList<SpinnerData> al_spinnerdata;
	MySpinnerAdapter1 spinner_adapter;
	CustomEdittextWithDrawable edtchild_dob;
	LinearLayout llChild;
	ImageView ivAddChild;
	/**
	 * Added rows in the order they were created; addnewchild reads the last one to lock it.
	 */
	ArrayList<LinearLayout> llChildlayouts;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.activity_child, container, false);	
		sp_childgender=(Spinner)rootView.findViewById(R.id.sp_childgender);
		edtchild_dob=(CustomEdittextWithDrawable)rootView.findViewById(R.id.edtchild_dob);
		llChild=(LinearLayout)rootView.findViewById(R.id.llChild);
		llChildlayouts=new ArrayList<LinearLayout>();
		// Must run after sp_childgender and edtchild_dob are bound above, since it sets their
		// adapter and listener.
		AddingChildData();
		ivAddChild=(ImageView)rootView.findViewById(R.id.ivAddChild);
		ivAddChild.setOnClickListener(this);
		
		return rootView;
	}
	/**
	 * The date picker opens only from the right-hand drawable; taps on any other drawable position
	 * do nothing.
	 */
	private void AddingChildData() {
		al_spinnerdata=new ArrayList<SpinnerData>();
		SpinnerData s1=new SpinnerData("Boy",R.drawable.firstname_icon,"B");
		al_spinnerdata.add(s1);
		 s1=new SpinnerData("Girl",R.drawable.firstname_icon,"G");
		 al_spinnerdata.add(s1);
		 s1=new SpinnerData("No Child",R.drawable.firstname_icon,"N");
		 al_spinnerdata.add(s1);

		spinner_adapter=new MySpinnerAdapter1(getActivity(),al_spinnerdata);
		sp_childgender.setAdapter(spinner_adapter);
		
		edtchild_dob.setDrawableClickListener(new CustomEdittextWithDrawable.DrawableClickListener()

		{
			@Override
			public void onClick(
					CustomEdittextWithDrawable.DrawableClickListener.DrawablePosition target) {
				switch (target) {
				case RIGHT:
					// open a date picker for the date of birth
					Utils.DatePickerFragment newFragment = new Utils.DatePickerFragment(
							edtchild_dob, 0, "dd-MM-yyyy",false);
					newFragment.show(getFragmentManager(), "DatePicker");

					break;

				default:
					break;
				}

			}

		});

	}
	@Override
	public void onClick(View v) {
		addnewchild();
	}
	private void addnewchild() {

		sp_childgender.setEnabled(false);
		edtchild_dob.setEnabled(false);
		// On the third tap the list holds two rows, so ll_size is 2 and index 1, the second row,
		// is locked before the third is added.
		int ll_size=llChildlayouts.size();
		if(llChildlayouts.size()>0){
			// This local spinner hides the field of the same name and refers to the last added
			// row's spinner.
			Spinner sp_childgender=(Spinner)llChildlayouts.get(ll_size-1).findViewById(R.id.sp_childgender);
			sp_childgender.setEnabled(false);
			CustomEdittextWithDrawable edtchilddob=(CustomEdittextWithDrawable)llChildlayouts.get(ll_size-1).findViewById(R.id.edtchild_dob);
			edtchilddob.setEnabled(false);
		}
		
		LinearLayout ll=new LinearLayout(getActivity());
		android.widget.LinearLayout.LayoutParams parms = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Inflating with a null parent drops the layout params of the row's root, so the parms
		// built here are passed to addView instead.
		final LinearLayout linearlayout=(LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.list_item_child, null);
		parms.gravity=Gravity.CENTER_VERTICAL;
		
		final	Spinner sp_childgender=(Spinner)linearlayout.findViewById(R.id.sp_childgender);
			// Reusing the same adapter instance keeps the three options identical across all rows.
			sp_childgender.setAdapter(spinner_adapter);
			
			final	CustomEdittextWithDrawable edtchilddob=(CustomEdittextWithDrawable)linearlayout.findViewById(R.id.edtchild_dob);
		
			   edtchilddob.setDrawableClickListener(new CustomEdittextWithDrawable.DrawableClickListener() {

				    public void onClick(DrawablePosition target) {
			            switch (target) {
			                case RIGHT:
			                	
			                	Utils.DatePickerFragment newFragment = new Utils.DatePickerFragment(edtchilddob, 0,"yyyy-MM-dd",false);
			             	   newFragment.show(getFragmentManager(),"DatePicker");

			                    break;

			                default:
			                    break;
			            }
			        }

			    });
			   
			   
				// Recording the row before the next tap is what lets addnewchild find and lock it
				// then.
				llChildlayouts.add(linearlayout);
				llChild.addView(linearlayout,parms);
	}

}
