/*
 * Gson model of the nearby-products answer: RootObject holds the member list, and each Member
 * carries an id, a first name and coordinates.
 */
package com.utils;

import java.util.List;

/**
 * The nearbyproducts answer, parsed with Gson.
 */
public class NearbyProducts {

	public class Member {
		public String mem_id;
		public String mem_first_name;
		/**
		 * Latitude and longitude stay text, exactly as the answer carries them; nothing here
		 * converts them to numbers.
		 */
		public String mem_latitude;
		public String mem_longitude;

		public String getMem_id() {
			return mem_id;
		}

		public String getMem_first_name() {
			return mem_first_name;
		}

		public String getMem_latitude() {
			return mem_latitude;
		}

		public String getMem_longitude() {
			return mem_longitude;
		}
	}

	public class RootObject {
		/**
		 * Null when the answer has no members.
		 */
		public List<Member> members;

		public List<Member> getMembers() {
			return members;
		}
	}
}
