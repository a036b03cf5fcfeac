/*
 * Single callback, onTextClick, that passes an int position to implementers.
 */
package com.jalbetra.interfaces;

public interface onTextClickListener {

    void onTextClick(int Position);

}
