/*
 * The constructor decides whether to open or close from the view's current visibility. It measures
 * the full height at that moment and makes the view visible so the motion can be seen.
 * applyTransformation then sets the layout height on each frame.
 */
package com.dorvevik.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a hidden view by growing its height from 0 to its full height, or closes a shown one the
 * other way, over the given time in milliseconds.
 */
public class ExpandAnimation extends Animation {

	private final View view;
	private final boolean expand;
	private final int fullHeight;

	public ExpandAnimation(View view, int duration) {
		this.view = view;
		setDuration(duration);
		expand = view.getVisibility() != View.VISIBLE;
		View parent = (View) view.getParent();
		// Measuring against the parent's width lets wrapped content count toward the height.
		// Before the parent is laid out, the width is left unbounded.
		int width = parent != null && parent.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(),
				View.MeasureSpec.AT_MOST) : View.MeasureSpec.UNSPECIFIED;
		view.measure(width, View.MeasureSpec.UNSPECIFIED);
		fullHeight = view.getMeasuredHeight();
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (interpolatedTime < 1f) {
			params.height = (int) (fullHeight * (expand ? interpolatedTime : 1f - interpolatedTime));
		} else {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			if (!expand)
				view.setVisibility(View.GONE);
		}
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
