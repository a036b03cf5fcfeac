/*
 * An offer record with two constructors for two uses and no setters. Fields a constructor does not
 * take stay 0, null or false.
 */
package com.jalbetra.entity;

/**
 * An offer made on a product. The three-value form is one's own offer (comment, price, date); the
 * list form carries the product and the name of the member on the other side.
 */
public class Offer {
	long productId, memId;
	String title, member, price, comment, mailId, image, createdOn;
	boolean productDeleted, productClosed, memberDeleted;

	/**
	 * productId, memId and the three flags stay 0 or false here, so getProductId returns 0 for
	 * this form.
	 */
	public Offer(String comment, String price, String createdOn) {
		this.comment = comment;
		this.price = price;
		this.createdOn = createdOn;
	}

	/**
	 * The ids are longs, while price and mailId stay text as given. The three booleans follow in
	 * the order product deleted, product closed, member deleted, so mixing them up compiles
	 * silently.
	 */
	public Offer(long productId, String title, String member, long memId, String price,
			String comment, String mailId, String image, boolean productDeleted,
			boolean productClosed, boolean memberDeleted) {
		this.productId = productId;
		this.title = title;
		this.member = member;
		this.memId = memId;
		this.price = price;
		this.comment = comment;
		this.mailId = mailId;
		this.image = image;
		this.productDeleted = productDeleted;
		this.productClosed = productClosed;
		this.memberDeleted = memberDeleted;
	}

	public long getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getMember() {
		return member;
	}

	public String getPrice() {
		return price;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * "0" when the offer has no mail.
	 */
	public String getMailId() {
		return mailId;
	}

	public String getImage() {
		return image;
	}

	public boolean isProductDeleted() {
		return productDeleted;
	}

	public boolean isMemberDeleted() {
		return memberDeleted;
	}
}
