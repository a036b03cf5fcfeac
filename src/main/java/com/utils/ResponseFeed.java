/*
 * Gson model of the feed answer: RootObject holds the Activity list, and each Activity nests the
 * Member who posted it and, for product feeds, a Product. Every value is kept as text, numbers and
 * flags included, so readers compare and convert strings themselves.
 */
package com.utils;

import java.util.List;

/**
 * The feed_listing answer, parsed with Gson.
 */
public class ResponseFeed {

	public class Member {
		public String mem_id;
		public String mem_name;
		public String mem_image;
		/**
		 * A flag kept as text; this class does not interpret it.
		 */
		public String mem_is_delete;

		public String getMem_id() {
			return mem_id;
		}

		public String getMem_name() {
			return mem_name;
		}

		public String getMem_image() {
			return mem_image;
		}

		public String getMem_is_delete() {
			return mem_is_delete;
		}
	}

	public class Product {
		public String prod_id;
		public String prod_name;
		public String prod_desc;
		public String prod_url;
		/**
		 * Gallery image of the product, separate from prod_url.
		 */
		public String gal_image;

		public String getProd_id() {
			return prod_id;
		}

		public String getProd_name() {
			return prod_name;
		}

		public String getProd_desc() {
			return prod_desc;
		}

		public String getProd_url() {
			return prod_url;
		}

		public String getGal_image() {
			return gal_image;
		}
	}

	/**
	 * One feed entry; feed_type decides which of the other fields are meaningful, such as the
	 * check-in coordinates or product.
	 */
	public class Activity {
		public String feed_id;
		/**
		 * "1" status, "2" check-in, "3" to "5" product feeds.
		 */
		public String feed_type;
		public String feed_msg;
		public String feed_created_on;
		/**
		 * The counts and the liked flag are text, so a reader that changes them must write back
		 * text.
		 */
		public String like_count;
		public String comments_count;
		public String is_like_by_user;
		/**
		 * Check-in coordinates, as text, alongside checkin_long.
		 */
		public String checkin_lat;
		public String checkin_long;
		public Member member;
		/**
		 * Null for feeds without a product.
		 */
		public Product product;

		public String getFeed_id() {
			return feed_id;
		}

		public String getFeed_type() {
			return feed_type;
		}

		public String getFeed_msg() {
			return feed_msg;
		}

		public String getFeed_created_on() {
			return feed_created_on;
		}

		public String getLike_count() {
			return like_count;
		}

		/**
		 * Only the two counts and the liked flag have setters, although every field is public.
		 */
		public void setLike_count(String like_count) {
			this.like_count = like_count;
		}

		public String getComments_count() {
			return comments_count;
		}

		public void setComments_count(String comments_count) {
			this.comments_count = comments_count;
		}

		public String getIs_like_by_user() {
			return is_like_by_user;
		}

		public void setIs_like_by_user(String is_like_by_user) {
			this.is_like_by_user = is_like_by_user;
		}

		public String getCheckin_lat() {
			return checkin_lat;
		}

		public String getCheckin_long() {
			return checkin_long;
		}

		public Member getMember() {
			return member;
		}

		public Product getProduct() {
			return product;
		}
	}

	public class RootObject {
		/**
		 * Null when the answer has no feeds.
		 */
		public List<Activity> activities;

		public List<Activity> getActivities() {
			return activities;
		}
	}
}
