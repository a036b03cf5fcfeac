/*
 * A red rounded label for a count, placed on top of a target view. The constructor styles it and
 * hides it. show() wraps the target once, then places the badge in the top-left or top-right
 * corner and makes it visible. Later calls skip the wrapping because the badge already has a
 * parent.
 */
package com.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over a target view. The first show() wraps the target in a
 * FrameLayout that takes its place, and puts the badge in a corner of it.
 */
public class BadgeView extends TextView {

	/**
	 * Any other position value puts the badge top-left, since show() tests only for this one.
	 */
	public static final int POSITION_TOP_RIGHT = 2;

	private View target;
	private int position = POSITION_TOP_RIGHT;
	private int marginHorizontal;
	private int marginVertical;

	public BadgeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 4 dp turned into pixels: at density 2.0 this gives 8 px on the left and right and none
		// on the top and bottom. The corner radius below works the same way, for example 24 px at
		// density 3.0.
		int padding = (int) (4 * density);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setGravity(Gravity.CENTER);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackgroundDrawable(background);
		// Starts hidden, so the badge stays invisible until show() is called.
		setVisibility(View.GONE);
	}

	/**
	 * With the other constructors, target stays null, so show() never wraps anything. It only
	 * adjusts an existing FrameLayout position and reveals the badge.
	 */
	public BadgeView(Context context, View target) {
		this(context, (AttributeSet) null);
		this.target = target;
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	/**
	 * The values are used as pixels, as given: horizontal goes on both the left and the right,
	 * vertical only on the top.
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		marginHorizontal = horizontal;
		marginVertical = vertical;
	}

	public void show() {
		// Wraps only on the first pass, since after that the badge has a parent. The target must
		// already sit in a ViewGroup, or no wrapping happens.
		if (getParent() == null && target != null && target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			// The index and params are read before removeView, so the container takes the target's
			// exact slot and size in the parent.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			parent.addView(container, index, params);
			// The target gets WRAP_CONTENT inside the container, because its original params now
			// belong to the container.
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Added after the target, so it is drawn on top of it.
			container.addView(this);
		}
		// True only when the badge sits in a FrameLayout, as it does after wrapping. In any other
		// parent its layout is left alone.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.TOP | (position == POSITION_TOP_RIGHT ? Gravity.RIGHT : Gravity.LEFT);
			params.setMargins(marginHorizontal, marginVertical, marginHorizontal, 0);
			setLayoutParams(params);
		}
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
