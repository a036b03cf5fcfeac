/*
 * Three callbacks: show or hide the right menu, change a drawable by int, and set a title string.
 */
package com.jalbetra.interfaces;

public interface onMenuChangeListener {

	void onShowHideRightMenu(boolean show);

	void onChangeDrawable(int value);
	
	void setTitle(String value);

}
