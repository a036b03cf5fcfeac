/*
 * Fills list_item_addchild rows with a child's gender and date of birth, keeping the looked-up
 * views in a NewsHolder stored in the row's tag so findViewById runs only when a row is inflated.
 * Each row's two swipe buttons show a short toast naming the button.
 */
package com.dorvevik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetra.entity.Child;
import com.dorvevik.R;

import java.util.List;

public class ItemAdapter extends ArrayAdapter<Child> {
    Context context;
    int layoutResID;
    List<Child> data= null;

	public ItemAdapter(Context context, int layoutResourceId, List<Child> data) {
		super(context, layoutResourceId, data);
		this.data = data;
		this.context = context;
		layoutResID = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
	    NewsHolder holder = null;
	        
	    if(row == null) {
	    	// The context is cast to Activity to get its inflater, so the adapter must be built
	    	// with an Activity.
	    	LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	        row = inflater.inflate(R.layout.list_item_addchild, parent, false);
	        
	        holder = new NewsHolder();
	        holder.tvChildGender = (TextView)row.findViewById(R.id.tvChildGender);
	        holder.tvChildDob = (TextView)row.findViewById(R.id.tvChildDob);
	        holder.button1 = (Button)row.findViewById(R.id.swipe_button1);
	        holder.button2 = (Button)row.findViewById(R.id.swipe_button2);
	        row.setTag(holder);
	    }
	    else {
	    	holder = (NewsHolder)row.getTag();
	    }
	   
	    // Reads the list passed to the constructor, the same one handed to ArrayAdapter.
	    Child itemdata = data.get(position);
	    holder.tvChildGender.setText(itemdata.getChild_gender());
	    holder.tvChildDob.setText(itemdata.getChild_dob());
	    
	    // Listeners are set again on every bind, replacing those from the row's previous use.
	    holder.button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Button 1 Clicked", Toast.LENGTH_SHORT).show();
			}
		});
	    
	    holder.button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Button 2 Clicked", Toast.LENGTH_SHORT).show();
			}
		});
	    
	    return row;
	}
	
	static class NewsHolder {
		TextView tvChildGender;
		TextView tvChildDob;
		Button button1;
		Button button2;
		Button button3;
	}
}
