/*
 * Spinner adapter that shows either plain strings or the size of each SizeItem in a single text
 * row. The constructor that is used sets the mode: the String[] one sets isStringArray, the list
 * one leaves it false, and getCount, getItem and getView all branch on that flag. BaseAdapter's
 * default drop-down view reuses getView, so open and closed rows look alike.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jalbetra.entity.SizeItem;
import com.dorvevik.R;

import java.util.ArrayList;

public class QuantityAdapter extends BaseAdapter implements SpinnerAdapter {

	Context context;
	Typeface tf;
    String[] array_TAGS;
    boolean isStringArray=false,isStringList=false;
    ArrayList<String> strArrayList;
    String[] strArray;
    private ArrayList<SizeItem> sizeItems;
    
    public QuantityAdapter(Context context, String[] array_TAGS) {
        this.context = context;
        // The array is kept by reference, and isStringArray decides every later branch.
        this.strArray = array_TAGS;
        this.isStringArray=true;
    }
    
    public QuantityAdapter(Context context, ArrayList<SizeItem> sizeItems) {
    	this.context = context;
    	// Leaves isStringArray false, so counts, items and text come from this list, which must
    	// not be null.
    	this.sizeItems = sizeItems;
    }
    
    @Override
    public int getCount() {
    	if(isStringArray)
    		return strArray.length;
        else return sizeItems.size();
    }

    @Override
    public Object getItem(int position) {
    	if(isStringArray)
    		return strArray[position];
        else return sizeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the data order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates only for a new row; a recycled row just gets new text.
        if (convertView == null)
        {
            // Inflating Layout
            LayoutInflater inflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            convertView = inflater.inflate(R.layout.listitem_spinner, parent, false);
        }

        TextView tv_Spinner_Item = (TextView) convertView.findViewById(R.id.tv_text);
        
        if(isStringArray)
    		  tv_Spinner_Item.setText(strArray[position]);
        else 
        	tv_Spinner_Item.setText(sizeItems.get(position).getSize());
        
        return convertView;
    }

	
}
