/*
 * When expanded, the grid lays out all its rows and takes their total height, leaving scrolling to
 * an outer scroll view.
 */
package com.dorvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that, once setExpanded(true), measures to the full height of its rows, so it can sit
 * inside a ScrollView.
 */
public class ExpandableHeightGridView extends GridView {

	private boolean expanded;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// A very large AT_MOST height lets GridView measure every row. Shifting right by 2
			// keeps the value within the bits MeasureSpec leaves for the size.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			ViewGroup.LayoutParams params = getLayoutParams();
			// Writing the measured height into the layout params makes later layouts keep it.
			params.height = getMeasuredHeight();
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
