/*
 * Records for each app screen whether its tutorial has been shown, storing one boolean flag per
 * screen in the preferences file managed by TutorialDataManager. Each screen has its own key
 * constant and an is/set pair that reads or writes only that key. A flag that was never set reads
 * as false, so that tutorial counts as not shown. clearTutData wipes the whole file, which resets
 * every flag at once.
 */
package com.utils;

import android.content.Context;

public class TutorialDetails extends TutorialDataManager {

    /**
     * These strings are the stored preference keys. If one is renamed, flags already saved under
     * the old name are no longer found and read back as false.
     */
    private static String KEY_IS_ACTIVITY_TUT = "KEY_IS_ACTIVITY_TUT";
    private static String KEY_IS_FEED_TUT = "KEY_IS_FEED_TUT";
    private static String KEY_IS_HOME_TUT = "KEY_IS_HOME_TUT";
    private static String KEY_IS_PRODUCT_LIST_TUT = "KEY_IS_PRODUCT_LIST_TUT";
    private static String KEY_IS_SELL_TUT = "KEY_IS_SELL_TUT";
    private static String KEY_IS_CAMERA_TUT = "KEY_IS_CAMERA_TUT";
    private static String KEY_IS_PRODUCT_DETAILS_TUT = "KEY_IS_PRODUCT_DETAILS_TUT";
    private static String KEY_IS_PROFILE_TUT = "KEY_IS_PROFILE_TUT";
    private static String KEY_IS_USER_FOLLOW_TUT = "KEY_IS_USER_FOLLOW_TUT";
    private static String KEY_IS_MESSAGE_TUT = "KEY_IS_MESSAGE_TUT";
    private static String KEY_IS_MESSAGE_REPLY_TUT = "KEY_IS_MESSAGE_REPLY_TUT";
    private static String KEY_IS_CART_TUT = "KEY_IS_CART_TUT";



    /**
     * Default returned by every getter for a key that was never written. It is static but not
     * final, so changing it at runtime changes what every unset flag reads as.
     */
    private static boolean bDefValue = false;

    /**
     * Returns true only after setActivityTutShown has committed true for this key, for example on
     * a later launch once the tutorial was shown.
     */
    public static boolean isActivityTutShown(Context context) {
        return getBoolean(context, KEY_IS_ACTIVITY_TUT, bDefValue);
    }

    /**
     * Writes synchronously. Passing false makes this tutorial count as not shown again, the same
     * as a key that was never set.
     */
    public static void setActivityTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_ACTIVITY_TUT, val);
    }

    public static boolean isFeedTutShown(Context context) {
        return getBoolean(context, KEY_IS_FEED_TUT, bDefValue);
    }

    public static void setFeedTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_FEED_TUT, val);
    }

    public static boolean isHomeTutShown(Context context) {
        return getBoolean(context, KEY_IS_HOME_TUT, bDefValue);
    }

    public static void setHomeTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_HOME_TUT, val);
    }

    public static boolean isProductListTutShown(Context context) {
        return getBoolean(context, KEY_IS_PRODUCT_LIST_TUT, bDefValue);
    }

    public static void setProductListTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_PRODUCT_LIST_TUT, val);
    }

    public static boolean isSellTutShown(Context context) {
        return getBoolean(context, KEY_IS_SELL_TUT, bDefValue);
    }

    public static void setSellTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_SELL_TUT, val);
    }

    public static boolean isCameraTutShown(Context context) {
        return getBoolean(context, KEY_IS_CAMERA_TUT, bDefValue);
    }

    public static void setCameraTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_CAMERA_TUT, val);
    }

    public static boolean isProductDetailsTutShown(Context context) {
        return getBoolean(context, KEY_IS_PRODUCT_DETAILS_TUT, bDefValue);
    }

    public static void setProductDetailsTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_PRODUCT_DETAILS_TUT, val);
    }

    public static boolean isProfileTutShown(Context context) {
        return getBoolean(context, KEY_IS_PROFILE_TUT, bDefValue);
    }

    public static void setProfileTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_PROFILE_TUT, val);
    }

    public static boolean isUserFollowTutShown(Context context) {
        return getBoolean(context, KEY_IS_USER_FOLLOW_TUT, bDefValue);
    }

    public static void setUserFollowTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_USER_FOLLOW_TUT, val);
    }

    public static boolean isMessageTutShown(Context context) {
        return getBoolean(context, KEY_IS_MESSAGE_TUT, bDefValue);
    }

    public static void setMessageTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_MESSAGE_TUT, val);
    }

    public static boolean isMessageReplyTutShown(Context context) {
        return getBoolean(context, KEY_IS_MESSAGE_REPLY_TUT, bDefValue);
    }

    public static void setMessageReplyTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_MESSAGE_REPLY_TUT, val);
    }

    public static boolean isCartTutShown(Context context) {
        return getBoolean(context, KEY_IS_CART_TUT, bDefValue);
    }

    public static void setCartTutShown(Context context, boolean val) {
        setBoolean(context, KEY_IS_CART_TUT, val);
    }



    /**
     * Delegates to clearData, which clears the entire preferences file, so any other key stored in
     * that file is removed as well.
     */
    public static void clearTutData(Context context) {
        clearData(context);
    }

}
