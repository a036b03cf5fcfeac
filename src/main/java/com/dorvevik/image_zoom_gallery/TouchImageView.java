/*
 * Keeps one Matrix as the image's transform. fitImage sets it to a centred fit and resets scale
 * whenever the drawable or the view size changes. Pinches from the ScaleGestureDetector and
 * one-finger drags then post changes onto it, and fixTranslation pulls it back in bounds after
 * each. fitWidth, fitHeight and scale together give the image's shown size, which both
 * fixTranslation and canScrollHorizontally read.
 */
package com.dorvevik.image_zoom_gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image, zooms it with two fingers (up to 3x) and pans it while zoomed.
 * canScrollHorizontally tells a pager whether the zoomed image still has room to pan.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private Matrix matrix;
	/**
	 * Scratch buffer for Matrix.getValues, reused so no array is made per touch.
	 */
	private final float[] values = new float[9];
	/**
	 * Last pointer position, used to turn each move into a delta.
	 */
	private final PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;
	/**
	 * Zoom relative to the fitted size, kept between 1 and MAX_SCALE.
	 */
	private float scale = 1f;
	private float fitWidth, fitHeight;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamping before computing factor keeps the matrix and scale in step. At scale
				// 2.8 a gesture factor of 1.2 gives min(3, 3.36) = 3, so the matrix is scaled by 3
				// / 2.8 ≈ 1.071, not by 1.2.
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				float factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
		// In the constructor the view has no size yet, so this returns early; onSizeChanged does
		// the first real fit.
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the image to fit the view, centred, and drops any zoom.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// matrix is still null when the ImageView constructor sets a drawable before init runs. A
		// zero view size, or a drawable with no intrinsic size, leaves the matrix untouched.
		if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
			return;
		// The smaller ratio makes both sides fit. A 1000x500 image in a 500x500 view gives fit 0.5
		// and a 500x250 result, which is moved down by 125 to centre it.
		float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		fitWidth = drawable.getIntrinsicWidth() * fit;
		fitHeight = drawable.getIntrinsicHeight() * fit;
		scale = 1f;
		matrix.setScale(fit, fit);
		matrix.postTranslate((getWidth() - fitWidth) / 2, (getHeight() - fitHeight) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first so that isInProgress is current for the move
		// handling below.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag pans only when no pinch is running and exactly one finger is down.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTranslation();
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one of two fingers lifts, last moves to the finger that stays, so the next move
			// does not jump. If index 0 lifts it takes 1, otherwise 0.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(index), event.getY(index));
			break;
		}
		setImageMatrix(matrix);
		// Always true, so this view receives the rest of each gesture.
		return true;
	}

	/**
	 * Keeps the zoomed image over the view's edges, or centred on an axis where it is smaller.
	 */
	private void fixTranslation() {
		matrix.getValues(values);
		float dx = fix(values[Matrix.MTRANS_X], getWidth(), fitWidth * scale);
		float dy = fix(values[Matrix.MTRANS_Y], getHeight(), fitHeight * scale);
		matrix.postTranslate(dx, dy);
	}

	/**
	 * Returns the shift to add on one axis. Content no larger than the view is centred. Otherwise
	 * the near edge may not sit past 0 and the far edge may not sit before viewSize. Example with
	 * view 500 and content 800: trans 50 gives -50, trans -400 is below -300 and gives 100, and
	 * trans -100 gives 0.
	 */
	private static float fix(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize)
			return (viewSize - contentSize) / 2 - trans;
		if (trans > 0)
			return -trans;
		if (trans < viewSize - contentSize)
			return viewSize - contentSize - trans;
		return 0;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		matrix.getValues(values);
		float x = values[Matrix.MTRANS_X];
		float width = fitWidth * scale;
		// An image no wider than the view cannot pan, so the pager is free to turn.
		if (width <= getWidth())
			return false;
		// The 1-pixel slack treats an edge within a pixel of the view's side as reached.
		if (direction < 0)
			return x < -1f;
		return x + width > getWidth() + 1f;
	}
}
