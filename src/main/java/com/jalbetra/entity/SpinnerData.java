/*
 * A spinner choice fixed at construction; name and icon, a drawable resource id, are read through
 * getters.
 */
package com.jalbetra.entity;

/**
 * A spinner choice: its label, an icon resource and a short code ("B", "G", "N").
 */
public class SpinnerData {
	String name, code;
	int icon;

	public SpinnerData(String name, int icon, String code) {
		this.name = name;
		this.icon = icon;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
