/*
 * Single callback passing a position together with a boolean read flag.
 */
package com.jalbetra.interfaces;

public interface onReadListener {

	void onRead(int postion, boolean isRead);

}
