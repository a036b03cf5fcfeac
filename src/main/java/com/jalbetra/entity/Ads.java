/*
 * An ad listing record filled once through the constructor and read through getters. It has no
 * setters, so its values stay as built.
 */
package com.jalbetra.entity;

/**
 * Every value is kept as the text the server sent, the rating included.
 */
public class Ads {
	String id, name, category, price, image, city, rating;

	/**
	 * Arguments are stored as given, nulls included. price stays text, so any number formatting is
	 * left to the reader.
	 */
	public Ads(String id, String name, String category, String price, String image, String city, String rating) {
		this.id = id;
		this.name = name;
		this.category = category;
		this.price = price;
		this.image = image;
		this.city = city;
		this.rating = rating;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}

	public String getRating() {
		return rating;
	}
}
