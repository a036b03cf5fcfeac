/*
 * Two callbacks: a size change by position, and an edit-or-delete flag with a position.
 */
package com.jalbetra.interfaces;

public interface sizeChangeListener {

	void onSizeChange(int position);

	void onEditDelete(boolean isEdit, int postion);

}
