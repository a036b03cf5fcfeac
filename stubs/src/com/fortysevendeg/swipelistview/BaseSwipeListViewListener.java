// Stands in for the SwipeListView library's BaseSwipeListViewListener
// (com.fortysevendeg.swipelistview): the row callbacks of a SwipeListView, each doing nothing
// unless overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

	public void onStartOpen(int position, int action, boolean right) {
	}

	public void onOpened(int position, boolean toRight) {
	}

	public void onStartClose(int position, boolean right) {
	}

	public void onClickFrontView(int position) {
	}
}
