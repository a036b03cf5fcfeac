/*
 * Single callback, onCheckChange, that passes an int position to implementers.
 */
package com.jalbetra.interfaces;

public interface onCheckChangeListener {

	void onCheckChange(int position);

}
