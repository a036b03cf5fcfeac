/*
 * Single callback passing the position of the selected seller as an int.
 */
package com.jalbetra.interfaces;

public interface onSellerClickListener {

    void onSellerClick(int sellerPosition);

}
