// Stands in for Google Analytics' Fields (com.google.analytics.tracking.android): the hit field keys.
package com.google.analytics.tracking.android;

public class Fields {
	public static final String TRACKING_ID = "&tid";
	public static final String HIT_TYPE = "&t";
	public static final String SCREEN_NAME = "&cd";
}
