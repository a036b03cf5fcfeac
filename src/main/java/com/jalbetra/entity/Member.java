/*
 * A member record with two constructor forms, one for profile figures and one for follow state,
 * plus setters for most fields. lat and lon are set only through setters, and rating only through
 * a constructor, since it has no setter.
 */
package com.jalbetra.entity;

/**
 * The id is kept as text. In the member lists the place shown under the name (the member's city)
 * is held as country. Fields a constructor or parser does not set stay null, 0 or false.
 */
public class Member {
	String id, photoUrl, name, country, memberSince, avg, lat, lon;
	int rating;
	boolean following;

	/**
	 * Leaves every field unset, to be filled through the setters.
	 */
	public Member() {
	}

	/**
	 * The profile form: memberSince and avg are set and following stays false.
	 */
	public Member(String id, String photoUrl, String name, String country, int rating,
			String memberSince, String avg) {
		this.id = id;
		this.photoUrl = photoUrl;
		this.name = name;
		this.country = country;
		this.rating = rating;
		this.memberSince = memberSince;
		this.avg = avg;
	}

	/**
	 * The list form: following is set, while memberSince and avg stay null.
	 */
	public Member(String id, String photoUrl, String name, String country, int rating,
			boolean following) {
		this.id = id;
		this.photoUrl = photoUrl;
		this.name = name;
		this.country = country;
		this.rating = rating;
		this.following = following;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getRating() {
		return rating;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}
}
