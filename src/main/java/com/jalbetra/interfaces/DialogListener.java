/*
 * Single callback passing only the int index of a clicked button.
 */
package com.jalbetra.interfaces;

public interface DialogListener {
    void onButtonClicked(int which);
}
