/*
 * A category's id, name and image string, fixed at construction. The id is an int, so the -1 and 0
 * marker entries are plain comparisons.
 */
package com.jalbetra.entity;

/**
 * An id of -1 marks the hot list entry and 0 the "all" entry of a subcategory list.
 */
public class CategoryItem {
	int id;
	String name, image;

	public CategoryItem(int id, String name, String image) {
		this.id = id;
		this.name = name;
		this.image = image;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
