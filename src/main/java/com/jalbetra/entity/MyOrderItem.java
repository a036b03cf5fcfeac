/*
 * Holds a summary of one order. The id is an int, while the transaction id, net amount and date
 * are Strings that are stored unchanged.
 */
package com.jalbetra.entity;

public class MyOrderItem {
	int ord_id;
	/**
	 * The amount and date stay as text; any parsing or formatting happens outside this class.
	 */
	String ord_transaction_id, ord_net_amount, ord_transaction_date;

	public int getOrd_id() {
		return ord_id;
	}

	public void setOrd_id(int ord_id) {
		this.ord_id = ord_id;
	}

	public String getOrd_transaction_id() {
		return ord_transaction_id;
	}

	public void setOrd_transaction_id(String ord_transaction_id) {
		this.ord_transaction_id = ord_transaction_id;
	}

	public String getOrd_net_amount() {
		return ord_net_amount;
	}

	public void setOrd_net_amount(String ord_net_amount) {
		this.ord_net_amount = ord_net_amount;
	}

	public String getOrd_transaction_date() {
		return ord_transaction_date;
	}

	public void setOrd_transaction_date(String ord_transaction_date) {
		this.ord_transaction_date = ord_transaction_date;
	}
}
