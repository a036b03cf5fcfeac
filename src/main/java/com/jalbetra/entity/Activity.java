/*
 * Holds one activity entry as ten fields that can be filled in two ways: all at once through the
 * ten-argument constructor, or one at a time through setters after the empty constructor. Getters
 * and setters only copy values and check nothing, and instances share no state.
 */
package com.jalbetra.entity;

/**
 * Plain holder for one activity entry. Every field is package-private, so any class in
 * com.jalbetra.entity can read and write them without going through the accessors.
 */
public class Activity {
	long activityId;
	String message;
	long memberId;
	int productId;
	String memberName;
	int activityType;
	String profileImage;
	/**
	 * The creation time is kept as a String, so no format is parsed or checked here.
	 */
	String createdOn;
	boolean memberDeleted;
	boolean productDeleted;

	/**
	 * Leaves every field at its Java default (0, null or false) until the setters run.
	 */
	public Activity() {

	}

	/**
	 * member_id is a long and product_id is an int, so an int passed in the wrong slot still
	 * compiles through widening; keep call sites in parameter order.
	 */
	public Activity(long activity_id, String message, long member_id,
			int product_id, String memberName, int activity_type,
			String profileImage, String createdOn, boolean memberDeleted,
			boolean productDeleted) {
		super();
		this.activityId = activity_id;
		this.message = message;
		this.memberId = member_id;
		this.productId = product_id;
		this.memberName = memberName;
		this.activityType = activity_type;
		this.profileImage = profileImage;
		this.createdOn = createdOn;
		this.memberDeleted = memberDeleted;
		this.productDeleted = productDeleted;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The accessor is named getMember_id while the field is memberId, so bean tools that derive
	 * property names from getters see member_id.
	 */
	public long getMember_id() {
		return memberId;
	}

	public void setMember_id(long member_id) {
		this.memberId = member_id;
	}

	public int getProduct_id() {
		return productId;
	}

	public void setProduct_id(int product_id) {
		this.productId = product_id;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activity_type) {
		this.activityType = activity_type;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public boolean isMemberDeleted() {
		return memberDeleted;
	}

	public void setMemberDeleted(boolean memberDeleted) {
		this.memberDeleted = memberDeleted;
	}

	public boolean isProductDeleted() {
		return productDeleted;
	}

	public void setProductDeleted(boolean productDeleted) {
		this.productDeleted = productDeleted;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

}
