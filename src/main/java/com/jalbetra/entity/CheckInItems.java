/*
 * A place's name, image URL, city and coordinates, set once in the constructor and only read
 * afterwards.
 */
package com.jalbetra.entity;

public class CheckInItems {
	String name, imageUrl, city;
	double lat, lon;

	public CheckInItems(String name, String imageUrl, String city, double lat, double lon) {
		this.name = name;
		this.imageUrl = imageUrl;
		this.city = city;
		this.lat = lat;
		this.lon = lon;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCity() {
		return city;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
