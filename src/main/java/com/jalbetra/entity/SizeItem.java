/*
 * A size entry whose id is fixed at construction while size and quantity change through setters,
 * all kept as text.
 */
package com.jalbetra.entity;

/**
 * A product size with its id and quantity, kept as the text the server sent. A size not yet
 * saved has an empty id.
 */
public class SizeItem {
	String id, size, quantity;

	/**
	 * Nothing is checked here: an empty id and a quantity such as "abc" are both stored as given.
	 */
	public SizeItem(String id, String size, String quantity) {
		this.id = id;
		this.size = size;
		this.quantity = quantity;
	}

	public String getId() {
		return id;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
