/*
 * A ViewPager whose swiping can be switched off and which lets nested ViewPagers take horizontal
 * drags first. canScroll reports a child pager as scrollable while it still has a page in the drag
 * direction, so this pager leaves the drag to it. setSwipeDisable makes both touch handlers return
 * false.
 */
package com.dorvevik.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {

	private boolean swipeDisable;

	
	public CustomViewPager(Context context, AttributeSet attr) {
		super(context,attr);
	}
	
	
	public CustomViewPager(Context context) {
		super(context);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
	    // ViewPager calls this with dx as the finger movement; it is negated so the check uses the
	    // page direction, where a negative value means moving back.
	    return super.canScroll(v, checkV, dx, x, y) || (checkV && v instanceof ViewPager&&canViewPagerScrollHorizontally((ViewPager)v,-dx));
	}
	
	boolean canViewPagerScrollHorizontally(ViewPager p, int dx)
	{
	    // A negative dx needs a page before the current one, a positive dx needs one after it;
	    // e.g. 3 pages, current 2, dx 5 gives 2 > 2, false.
	    return (dx>=0||p.getCurrentItem()>0)&&(dx<=0||p.getAdapter().getCount()-1>p.getCurrentItem());
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled, touches are not consumed, so no paging happens.
		return isSwipeDisable()?false:super.onTouchEvent(event);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled, the pager never takes touch events from its children.
		return isSwipeDisable()?false:super.onInterceptTouchEvent(event);
	}


	public boolean isSwipeDisable() {
		return swipeDisable;
	}


	public void setSwipeDisable(boolean swipeDisable) {
		this.swipeDisable = swipeDisable;
	}

}
