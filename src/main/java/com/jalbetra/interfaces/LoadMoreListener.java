/*
 * Interface with one no-argument method, onLoadMore, for implementers to handle.
 */
package com.jalbetra.interfaces;

public interface LoadMoreListener {
	void onLoadMore();
}
