/*
 * Gson model of the feed-likes answer: RootObject holds the like list, and each FeedLike names the
 * member who liked, their image and the time of the like. All values are text.
 */
package com.utils;

import java.util.List;

/**
 * The feed_like_listing answer, parsed with Gson.
 */
public class ResponseFeedLikes {

	public class FeedLike {
		public String member_name;
		public String member_image;
		public String time_created;
		public String mem_id;
		/**
		 * A flag kept as text, matching the member flag in the feed answer.
		 */
		public String mem_is_delete;

		public String getMember_name() {
			return member_name;
		}

		public String getMember_image() {
			return member_image;
		}

		public String getTime_created() {
			return time_created;
		}

		public String getMem_id() {
			return mem_id;
		}

		public String getMem_is_delete() {
			return mem_is_delete;
		}
	}

	public class RootObject {
		/**
		 * Null when the answer has no likes.
		 */
		public List<FeedLike> feed_likes;

		public List<FeedLike> getFeed_likes() {
			return feed_likes;
		}
	}
}
