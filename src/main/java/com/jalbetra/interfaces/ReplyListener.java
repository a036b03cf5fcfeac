/*
 * Single callback that passes the index of the selected reply option as an int.
 */
package com.jalbetra.interfaces;

public interface ReplyListener {

	public void onReplyOptionSelected(int selectedOption);

}
