/*
 * A product photo held as an id, a URL and a cover flag, which start as 0, null and false until
 * the setters fill them.
 */
package com.jalbetra.entity;

public class GalleryPhoto {
	int id;
	String url;
	boolean coverPic;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCoverPic(boolean coverPic) {
		this.coverPic = coverPic;
	}
}
