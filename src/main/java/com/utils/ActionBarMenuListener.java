/*
 * Callback contract for the two action bar menu buttons, one method for each side.
 */
package com.utils;

public interface ActionBarMenuListener {
    void onRightMenuClick();

    void onLeftMenuClick();
}
