/*
 * Holds one shared set of swipe settings for the swipe lists. getInstance creates the object
 * lazily on first use. There are no setters, so every caller reads the defaults written into the
 * fields.
 */
package com.utils;

/**
 * The swipe settings the swipe lists are given (mode, actions, offsets in dp, animation time).
 */
public class SettingsManager {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static SettingsManager instance;

	/**
	 * The mode is 3 and every other setting is zero or false; these values are all that any caller
	 * ever gets.
	 */
	private int swipeMode = 3;
	private int swipeActionLeft = 0;
	private int swipeActionRight = 0;
	private float swipeOffsetLeft = 0;
	private float swipeOffsetRight = 0;
	private int swipeAnimationTime = 0;
	private boolean swipeOpenOnLongPress = false;

	public static SettingsManager getInstance() {
		if (instance == null)
			instance = new SettingsManager();
		return instance;
	}

	public int getSwipeMode() {
		return swipeMode;
	}

	public int getSwipeActionLeft() {
		return swipeActionLeft;
	}

	public int getSwipeActionRight() {
		return swipeActionRight;
	}

	public float getSwipeOffsetLeft() {
		return swipeOffsetLeft;
	}

	public float getSwipeOffsetRight() {
		return swipeOffsetRight;
	}

	public int getSwipeAnimationTime() {
		return swipeAnimationTime;
	}

	public boolean isSwipeOpenOnLongPress() {
		return swipeOpenOnLongPress;
	}
}
