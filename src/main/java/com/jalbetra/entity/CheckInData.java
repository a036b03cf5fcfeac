/*
 * Groups the nested classes a JSON page maps onto. RootObject holds the list of Datum places and
 * the Paging link. Each Datum nests Picture, then PictureData, for its image URL, plus a Location.
 */
package com.jalbetra.entity;

import java.util.List;

/**
 * Gson model of a page of places from the place search: field names are the JSON keys.
 */
public class CheckInData {

	public static class RootObject {
		List<Datum> data;
		Paging paging;

		public List<Datum> getData() {
			return data;
		}

		public Paging getPaging() {
			return paging;
		}
	}

	public static class Datum {
		String name;
		Picture picture;
		Location location;

		public String getName() {
			return name;
		}

		public Picture getPicture() {
			return picture;
		}

		public Location getLocation() {
			return location;
		}
	}

	public static class Picture {
		PictureData data;

		public PictureData getData() {
			return data;
		}
	}

	public static class PictureData {
		String url;

		public String getUrl() {
			return url;
		}
	}

	public static class Location {
		String city;
		/**
		 * Primitive doubles stay 0 when the JSON has no coordinates, so a missing latitude or
		 * longitude reads as 0.
		 */
		double latitude, longitude;

		public String getCity() {
			return city;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}

	/**
	 * next is the link to the following page, or null on the last page.
	 */
	public static class Paging {
		String next;

		public String getNext() {
			return next;
		}
	}
}
