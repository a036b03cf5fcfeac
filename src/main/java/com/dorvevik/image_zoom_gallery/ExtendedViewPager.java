/*
 * Gives the zoom gallery its own pager type. Both constructors only pass through, so creation in
 * code and from XML reaches CustomViewPager unchanged.
 */
package com.dorvevik.image_zoom_gallery;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvevik.widget.CustomViewPager;

/**
 * The gallery's pager. CustomViewPager already asks a page whether it can still scroll before
 * turning it, which is what a zoomed TouchImageView answers through canScrollHorizontally.
 */
public class ExtendedViewPager extends CustomViewPager {

	public ExtendedViewPager(Context context) {
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
