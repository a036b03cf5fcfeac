/*
 * Single callback passing a button index together with a string value.
 */
package com.jalbetra.interfaces;

public interface DialogInputListener {
    void onButtonClicked(int which, String data);
}
