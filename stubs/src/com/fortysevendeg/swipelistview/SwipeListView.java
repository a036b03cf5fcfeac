// Stands in for the SwipeListView library's SwipeListView (com.fortysevendeg.swipelistview): a
// ListView whose rows open by a swipe to the left (or openAnimate) and close by a swipe to the
// right (or closeAnimate). Opening slides a row's front view, its last child, to the left so
// that offsetLeft pixels of it stay in view, uncovering the views beneath.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {
	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
	private final Set<Integer> opened = new HashSet<Integer>();
	private int swipeActionLeft;
	private float offsetLeft;
	private long animationTime;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				frontOf(view).setTranslationX(0);
			}
		});
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/** Kept for the callers; rows here open only to the left. */
	public void setSwipeMode(int swipeMode) {
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/** Kept for the callers; a right swipe here only closes a row. */
	public void setSwipeActionRight(int swipeActionRight) {
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/** Kept for the callers; a right swipe here only closes a row. */
	public void setOffsetRight(float offsetRight) {
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	/** Kept for the callers; a long press opens nothing here. */
	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		opened.clear();
		super.setAdapter(adapter);
	}

	public void openAnimate(int position) {
		if (!opened.add(position))
			return;
		listener.onStartOpen(position, swipeActionLeft, false);
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null) {
			View front = frontOf(row);
			front.animate().translationX(-Math.max(0, front.getWidth() - offsetLeft)).setDuration(animationTime);
		}
		// onOpened runs at once, while the slide is still animating; the library calls it only
		// when the reveal animation ends.
		listener.onOpened(position, false);
	}

	public void closeAnimate(int position) {
		if (!opened.remove(position))
			return;
		listener.onStartClose(position, false);
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null)
			frontOf(row).animate().translationX(0).setDuration(animationTime);
	}

	public void closeOpenedItems() {
		for (Integer position : new ArrayList<Integer>(opened))
			closeAnimate(position);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		listener.onClickFrontView(position);
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(dx) > 2 * Math.abs(dy)) {
				if (dx < 0)
					openAnimate(downPosition);
				else
					closeAnimate(downPosition);
			}
			downPosition = INVALID_POSITION;
		}
		return super.dispatchTouchEvent(ev);
	}

	private static View frontOf(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0)
			return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
		return row;
	}
}
