/*
 * An option row whose title, type and id are fixed at construction, while value and checked change
 * in place through their setters.
 */
package com.jalbetra.entity;

/**
 * An option row of the filter list. The type picks how it is shown (see FilterAdapter); the value
 * is null unless a constructor or setValue gives one.
 */
public class FilterItem implements Item {
	String title, value;
	int type, id;
	boolean checked;

	public FilterItem(String title, int type, int id) {
		this.title = title;
		this.type = type;
		this.id = id;
	}

	public FilterItem(String title, int type, int id, boolean checked) {
		this(title, type, id);
		this.checked = checked;
	}

	/**
	 * Here value comes before id, unlike in the other constructors. Rows built without the boolean
	 * form start unchecked.
	 */
	public FilterItem(String title, int type, String value, int id) {
		this(title, type, id);
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Always false; SectionItem is the Item type that answers true.
	 */
	@Override
	public boolean isSection() {
		return false;
	}
}
