/*
 * One photo slot whose position, type and path can change after creation, while the bitmap stays
 * the one passed in because only a getter exists for it.
 */
package com.jalbetra.entity;

import android.graphics.Bitmap;

/**
 * One photo slot: type "N" is empty, "S" a stored image at path (a URL), "F" a fresh bitmap.
 */
public class ImageObject {
	int position;
	String type, path;
	Bitmap imgbitmap;

	/**
	 * Stores all four values as given; nothing checks that the type agrees with whether path or
	 * bitmap is set.
	 */
	public ImageObject(int position, String type, String path, Bitmap imgbitmap) {
		this.position = position;
		this.type = type;
		this.path = path;
		this.imgbitmap = imgbitmap;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getImgbitmap() {
		return imgbitmap;
	}
}
