/*
 * Intercepts the finger-up of a touch. If a listener is set and the point lies over a compound
 * drawable, the listener gets that side and the EditText never sees the up event. Any other touch
 * goes to EditText as usual.
 */
package com.dorvevik.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that reports taps on its compound drawables (left, top, right, bottom) to a
 * DrawableClickListener.
 */
public class CustomEdittextWithDrawable extends EditText {

	private DrawableClickListener clickListener;

	public CustomEdittextWithDrawable(Context context) {
		super(context);
	}

	public CustomEdittextWithDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is checked, so down and move events still reach the EditText.
		if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			DrawableClickListener.DrawablePosition position = drawableAt((int) event.getX(), (int) event.getY());
			if (position != null) {
				clickListener.onClick(position);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private DrawableClickListener.DrawablePosition drawableAt(int x, int y) {
		Drawable[] drawables = getCompoundDrawables();
		// getCompoundDrawables returns left, top, right, bottom. The left zone runs from the
		// view's edge to the padding plus the drawable's width, so padding 10 and width 40 catch x
		// up to 50.
		if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width())
			return DrawableClickListener.DrawablePosition.LEFT;
		// Sides are tested left, right, top, bottom and the first hit wins, so a corner tap over
		// both the left and top zones reports LEFT.
		if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width())
			return DrawableClickListener.DrawablePosition.RIGHT;
		if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height())
			return DrawableClickListener.DrawablePosition.TOP;
		if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height())
			return DrawableClickListener.DrawablePosition.BOTTOM;
		return null;
	}

	public interface DrawableClickListener {

		enum DrawablePosition {
			TOP, BOTTOM, LEFT, RIGHT
		}

		void onClick(DrawablePosition target);
	}
}
