/*
 * Typed wrappers over one private SharedPreferences file, exposed to subclasses through protected
 * static methods. Each setter opens a fresh editor and commits at once, so every write is
 * synchronous and separate from the others. The getters return the caller's default when a key is
 * absent.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("unused")
public class TutorialDataManager {

    /**
     * The file is looked up by a fixed name on every call, so every key written through this class
     * lands in the same file.
     */
    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences("PREF_CRASH_DETECT",
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPref(context).edit();
    }

    /**
     * Set int value
     */
    protected static void setInt(Context context, String key, int val) {
        // commit() writes to storage before returning, and its boolean success result is not
        // checked here.
        getEditor(context).putInt(key, val).commit();
    }

    /**
     * Set boolean value
     */
    protected static void setBoolean(Context context, String key, boolean val) {
        getEditor(context).putBoolean(key, val).commit();
    }

    /**
     * Set String value
     */
    protected static void setString(Context context, String key, String val) {
        getEditor(context).putString(key, val).commit();
    }

    /**
     * Get int value
     */
    protected static int getInt(Context context, String key, int def) {
        return getPref(context).getInt(key, def);
    }

    /**
     * Get boolean value
     */
    protected static boolean getBoolean(Context context, String key, boolean def) {
        return getPref(context).getBoolean(key, def);
    }

    /**
     * Get String value
     */
    protected static String getString(Context context, String key, String def) {
        return getPref(context).getString(key, def);
    }

    /**
     * Removes every key in the file, not just those written for one purpose.
     */
    protected static void clearData(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.clear();
        editor.commit();
    }

}
