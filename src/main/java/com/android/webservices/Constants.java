package com.android.webservices;

/**
 * Fixed values shared by the screens.
 */
public class Constants {

	/**
	 * Tools the photo editor offers, passed as its "tools-list" extra.
	 */
	public static final String[] AVIRY_OPTIONS = { "CROP", "ORIENTATION", "BRIGHTNESS", "CONTRAST" };
}
