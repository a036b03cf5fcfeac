/*
 * Holds one shipping option: its id, delivery text, title, cost as a double and a checked flag a
 * caller can use to mark the chosen option.
 */
package com.jalbetra.entity;

public class ShipMethodItem {
	int  ship_method_id  ;
	String  ship_deliver_by ;
	String  ship_title ;
	double  ship_cost ;
	/**
	 * Defaults to false; setting it on one item does not clear it on any other item.
	 */
	boolean checked ;
	public int getShip_method_id() {
		return ship_method_id;
	}
	public void setShip_method_id(int ship_method_id) {
		this.ship_method_id = ship_method_id;
	}
	public String getShip_deliver_by() {
		return ship_deliver_by;
	}
	public void setShip_deliver_by(String ship_deliver_by) {
		this.ship_deliver_by = ship_deliver_by;
	}
	public String getShip_title() {
		return ship_title;
	}
	public void setShip_title(String ship_title) {
		this.ship_title = ship_title;
	}
	public double getShip_cost() {
		return ship_cost;
	}
	public void setShip_cost(double ship_cost) {
		this.ship_cost = ship_cost;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
