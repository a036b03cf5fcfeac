/*
 * Holds one search as a fixed value object. The constructor takes every criterion at once and the
 * getters hand each one back unchanged. No setter exists, so a filter is built complete and is
 * only read after that.
 */
package com.jalbetra.entity;

/**
 * The search a filter screen asks for, each value as the text that goes to the server except the
 * two product-type flags (1 included, 0 left out).
 */
public class Filter {
	/**
	 * These fields are package-private, so other classes in this package can read or replace them
	 * without going through the getters.
	 */
	String categoryId, subCategoryId, sortId, distance, latitude, longitude, minPrice, maxPrice,
			memberId, txtKeyword, city, suburb;
	int isNew, isPreLoved;

	/**
	 * The arguments go by position and most are Strings, so swapping a pair such as minPrice and
	 * maxPrice, or latitude and longitude, still compiles. The two int flags come after memberId
	 * and before txtKeyword.
	 */
	public Filter(String categoryId, String subCategoryId, String sortId, String distance,
			String latitude, String longitude, String minPrice, String maxPrice, String memberId,
			int isNew, int isPreLoved, String txtKeyword, String city, String suburb) {
		this.categoryId = categoryId;
		this.subCategoryId = subCategoryId;
		this.sortId = sortId;
		this.distance = distance;
		this.latitude = latitude;
		this.longitude = longitude;
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		this.memberId = memberId;
		this.isNew = isNew;
		this.isPreLoved = isPreLoved;
		this.txtKeyword = txtKeyword;
		this.city = city;
		this.suburb = suburb;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getSubCategoryId() {
		return subCategoryId;
	}

	public String getSortId() {
		return sortId;
	}

	public String getDistance() {
		return distance;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public String getMemberId() {
		return memberId;
	}

	public int getIsNew() {
		return isNew;
	}

	public int getIsPreLoved() {
		return isPreLoved;
	}

	public String getTxtKeyword() {
		return txtKeyword;
	}

	public String getCity() {
		return city;
	}

	public String getSuburb() {
		return suburb;
	}
}
