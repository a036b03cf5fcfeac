/*
 * Plain mutable holder for what a screen shares. TwitterManager builds its status from the title
 * and the link. No setter checks its input, so any field may be null.
 */
package com.android.socialnetwork;

/**
 * What a screen shares through SocialNetworkingManager: title, description, link and image.
 */
public class SocialObject {

	/**
	 * Every field starts null, and each getter returns its value exactly as it was set, with no
	 * trimming or default.
	 */
	private String title;
	private String description;
	private String link;
	private String imageUrl;
	private String filePath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * A local image to upload instead of the image url; null unless set.
	 */
	public String getFilePath() {
		return filePath;
	}
}
