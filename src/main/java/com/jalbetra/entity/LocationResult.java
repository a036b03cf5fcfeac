/*
 * Nested holder types that a JSON parser fills by field name: a root with a list of results, each
 * result holding one address string. Both stay null when their key is missing from the JSON.
 */
package com.jalbetra.entity;

import java.util.List;

/**
 * Gson model of a geocoding answer: field names are the JSON keys.
 */
public class LocationResult {

	public static class RootObject {
		List<Result> results;

		public List<Result> getResults() {
			return results;
		}
	}

	public static class Result {
		String formatted_address;

		public String getFormatted_address() {
			return formatted_address;
		}
	}
}
