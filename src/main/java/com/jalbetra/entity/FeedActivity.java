/*
 * A feed entry built field by field through setters. Its package-private fields can be read
 * directly by other classes in com.jalbetra.entity.
 */
package com.jalbetra.entity;

/**
 * One entry of the followed members' feed. The member and the product are null when the entry
 * has none.
 */
public class FeedActivity {
	/**
	 * The ids and counts read 0 and like reads false until their setters run.
	 */
	int feedId, feedType, likeCount, commentCount;
	String feedMessage, feedDate;
	boolean like;
	Member member;
	ProductItem productItem;

	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}

	public void setFeedType(int feedType) {
		this.feedType = feedType;
	}

	public void setFeedMessage(String feedMessage) {
		this.feedMessage = feedMessage;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setFeedDate(String feedDate) {
		this.feedDate = feedDate;
	}

	public void setProductItem(ProductItem productItem) {
		this.productItem = productItem;
	}
}
