// Stands in for Play services' Marker (com.google.android.gms.maps.model): a marker on a GoogleMap.
package com.google.android.gms.maps.model;

public class Marker {
	private final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
