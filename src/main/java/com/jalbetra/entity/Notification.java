/*
 * Holds one push message tied to an order, with its ids, read state, text, date, removal state and
 * order type, all set through setters on the default constructor.
 */
package com.jalbetra.entity;

public class Notification {
	/**
	 * The read state is an int while the removal state is a String, so the two flags are compared
	 * in different ways.
	 */
	int push_message_id, order_id, order_detail_id, mem_id, is_read;
	/**
	 * The message date is stored as text, and nothing here parses or orders it.
	 */
	String push_message, push_message_date, push_message_isremoved, order_type;
	
	public int getPush_message_id() {
		return push_message_id;
	}
	public void setPush_message_id(int push_message_id) {
		this.push_message_id = push_message_id;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public int getOrder_detail_id() {
		return order_detail_id;
	}
	public void setOrder_detail_id(int order_detail_id) {
		this.order_detail_id = order_detail_id;
	}
	public int getMem_id() {
		return mem_id;
	}
	public void setMem_id(int mem_id) {
		this.mem_id = mem_id;
	}
	public int getIs_read() {
		return is_read;
	}
	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}
	public String getPush_message() {
		return push_message;
	}
	public void setPush_message(String push_message) {
		this.push_message = push_message;
	}
	public String getPush_message_date() {
		return push_message_date;
	}
	public void setPush_message_date(String push_message_date) {
		this.push_message_date = push_message_date;
	}
	public String getPush_message_isremoved() {
		return push_message_isremoved;
	}
	public void setPush_message_isremoved(String push_message_isremoved) {
		this.push_message_isremoved = push_message_isremoved;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
}
