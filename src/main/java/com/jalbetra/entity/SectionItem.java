/*
 * A row holding only a title, whose isSection answers true, unlike FilterItem.
 */
package com.jalbetra.entity;

/**
 * A header row of the filter list.
 */
public class SectionItem implements Item {
	String title;

	public SectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}
}
