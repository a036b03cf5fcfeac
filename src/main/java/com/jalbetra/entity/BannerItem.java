/*
 * Carries one banner's id, image, title and URL, set through the four-argument constructor or the
 * setters. There is no no-argument constructor, so the class cannot be created without supplying
 * all four values.
 */
package com.jalbetra.entity;

public class BannerItem {
	int banner_id;
	String ban_image, ban_title, ban_url;

	public BannerItem(int banner_id, String ban_image, String ban_title,
			String ban_url) {
		super();
		this.banner_id = banner_id;
		this.ban_image = ban_image;
		this.ban_title = ban_title;
		this.ban_url = ban_url;
	}

	public int getBanner_id() {
		return banner_id;
	}

	public void setBanner_id(int banner_id) {
		this.banner_id = banner_id;
	}

	public String getBan_image() {
		return ban_image;
	}

	public void setBan_image(String ban_image) {
		this.ban_image = ban_image;
	}

	public String getBan_title() {
		return ban_title;
	}

	public void setBan_title(String ban_title) {
		this.ban_title = ban_title;
	}

	public String getBan_url() {
		return ban_url;
	}

	public void setBan_url(String ban_url) {
		this.ban_url = ban_url;
	}
}
