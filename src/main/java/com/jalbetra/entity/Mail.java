/*
 * One mail entry fixed at construction except for its unread flag, which setUnread changes so the
 * read state can be updated in place.
 */
package com.jalbetra.entity;

/**
 * In a sent-mail list the sender fields hold the receiver's id, name and image. The id is a long
 * because the message screen reads it back with getLong.
 */
public class Mail {
	long id;
	int senderId, order_id;
	String text, senderName, date, senderImage, order_type;
	boolean unread;

	/**
	 * The parameter types are interleaved, and senderName, date and senderImage are three Strings
	 * in a row, so swapping any two of them compiles without notice. order_id and order_type come
	 * last.
	 */
	public Mail(long id, String text, boolean unread, int senderId, String senderName,
			String date, String senderImage, int order_id, String order_type) {
		this.id = id;
		this.text = text;
		this.unread = unread;
		this.senderId = senderId;
		this.senderName = senderName;
		this.date = date;
		this.senderImage = senderImage;
		this.order_id = order_id;
		this.order_type = order_type;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public int getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getDate() {
		return date;
	}

	public String getSenderImage() {
		return senderImage;
	}

	public int getOrder_id() {
		return order_id;
	}

	public String getOrder_type() {
		return order_type;
	}
}
