/*
 * An id and name pair for choice lists. toString gives only the name, so the object can be put
 * straight into a list that prints its items.
 */
package com.jalbetra.entity;

public class NameList {
	int id;
	String name;

	public NameList(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The name, which is what the ArrayAdapter lists show.
	 */
	@Override
	public String toString() {
		return name;
	}
}
