/*
 * Holds an order's header data: the order and member ids, the transaction date, delivery and
 * shipping details, the addresses, the payment type and the promo percent. Every field starts at 0
 * or null and changes only through its setter, and no value is derived from another. The member id
 * is an int here, while CartItem stores its member id as a String, so moving a value between the
 * two needs parsing or formatting.
 */
package com.jalbetra.entity;

public class OrderItem {
	int ord_id;
	int ord_member_id;
	String ord_transaction_date;
	String ship_deliver_by;
	/**
	 * The billing and shipping addresses are each a single string, with no separate parts.
	 */
	String ord_billing_address;
	String ord_shipping_full_address;
	String ord_payment_type;
	String ship_title;
	/**
	 * Stored independently of the same-named field in CartItem; nothing here copies between the
	 * two.
	 */
	String promo_code_value_in_percent; 

	public int getOrd_id() {
		return ord_id;
	}

	public void setOrd_id(int ord_id) {
		this.ord_id = ord_id;
	}

	public int getOrd_member_id() {
		return ord_member_id;
	}

	public void setOrd_member_id(int ord_member_id) {
		this.ord_member_id = ord_member_id;
	}

	public String getOrd_transaction_date() {
		return ord_transaction_date;
	}

	public void setOrd_transaction_date(String ord_transaction_date) {
		this.ord_transaction_date = ord_transaction_date;
	}

	public String getShip_deliver_by() {
		return ship_deliver_by;
	}

	public void setShip_deliver_by(String ship_deliver_by) {
		this.ship_deliver_by = ship_deliver_by;
	}

	public String getOrd_billing_address() {
		return ord_billing_address;
	}

	public void setOrd_billing_address(String ord_billing_address) {
		this.ord_billing_address = ord_billing_address;
	}

	public String getOrd_shipping_full_address() {
		return ord_shipping_full_address;
	}

	public void setOrd_shipping_full_address(String ord_shipping_full_address) {
		this.ord_shipping_full_address = ord_shipping_full_address;
	}

	public String getOrd_payment_type() {
		return ord_payment_type;
	}

	public void setOrd_payment_type(String ord_payment_type) {
		this.ord_payment_type = ord_payment_type;
	}
	
	public String getShip_title() {
		return ship_title;
	}

	public void setShip_title(String ship_title) {
		this.ship_title = ship_title;
	}

	public String getPromo_code_value_in_percent() {
		return promo_code_value_in_percent;
	}

	public void setPromo_code_value_in_percent(String promo_code_value_in_percent) {
		this.promo_code_value_in_percent = promo_code_value_in_percent;
	}

}
