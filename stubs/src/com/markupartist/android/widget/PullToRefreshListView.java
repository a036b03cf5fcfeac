// Stands in for the PullToRefresh library's PullToRefreshListView (com.markupartist.android.widget):
// a ListView with a header row built in code; pulling the list down from its top past the
// header's threshold and letting go asks the OnRefreshListener to refresh, until
// onRefreshComplete.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Follows one gesture at a time, with downY at -1 unless the press began with the first row in
 * view; the header text tracks the pull, a release past the threshold starts one refresh that
 * holds until onRefreshComplete, and every event still goes on to ListView.
 */
public class PullToRefreshListView extends ListView {
	private static final String PULL_TEXT = "pull to refresh";
	private static final String RELEASE_TEXT = "release to refresh";
	private static final String REFRESHING_TEXT = "loading...";

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final TextView header;
	private final float threshold;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = 60 * context.getResources().getDisplayMetrics().density;
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setText(PULL_TEXT);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText(PULL_TEXT);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing)
				header.setText(ev.getY() - downY > threshold ? RELEASE_TEXT : PULL_TEXT);
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !refreshing && ev.getY() - downY > threshold) {
				refreshing = true;
				header.setText(REFRESHING_TEXT);
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (!refreshing)
				header.setText(PULL_TEXT);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
