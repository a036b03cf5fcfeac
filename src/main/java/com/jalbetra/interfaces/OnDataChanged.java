/*
 * Two callbacks: one gets a position with name and type strings, the other only a position.
 */
package com.jalbetra.interfaces;

public interface OnDataChanged {
	void onDataChange(int buyer_position,String name,String type);
	void onSizeChange(int position);
}
