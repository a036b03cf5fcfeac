/*
 * Callbacks keyed by position for add, subtract, remove, image click and size list, plus a
 * parameterless onChange.
 */
package com.jalbetra.interfaces;

public interface QuantityListener {

	public void onAdd(int position);

	public void onSubtract(int position);

	public void onRemove(int position);

	public void onChange();

	public void onImageClick(int position);
	
	void showSizeList(int position,boolean isEditable,String selectedSize);
}
