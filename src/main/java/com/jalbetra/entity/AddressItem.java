/*
 * Holds one address as plain fields, each with a getter and a setter. Nothing is checked or
 * derived, so each id and the name beside it, such as country_id and country, are set separately.
 * They agree only if the caller keeps them in step.
 */
package com.jalbetra.entity;

/**
 * Address type 0 is a street address, 1 a post office box. Ids that were never set read as 0.
 */
public class AddressItem {
	int order_address, available_address_id, address_type, country_id, state_id, city_id;
	/**
	 * Every text value, zip and phone included, is a String, so leading zeros and plus signs stay
	 * as given. A value never set is null.
	 */
	String first_name, last_name, address, country, state, city, zip, phone, post_office_name, po_box_no;

	public int getOrder_address() {
		return order_address;
	}

	public void setOrder_address(int order_address) {
		this.order_address = order_address;
	}

	public int getAvailable_address_id() {
		return available_address_id;
	}

	public void setAvailable_address_id(int available_address_id) {
		this.available_address_id = available_address_id;
	}

	public int getAddress_type() {
		return address_type;
	}

	public void setAddress_type(int address_type) {
		// Any int is stored as is; nothing here limits address_type to 0 or 1.
		this.address_type = address_type;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCountry_id() {
		return country_id;
	}

	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getState_id() {
		return state_id;
	}

	public void setState_id(int state_id) {
		this.state_id = state_id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPost_office_name() {
		return post_office_name;
	}

	public void setPost_office_name(String post_office_name) {
		this.post_office_name = post_office_name;
	}

	public String getPo_box_no() {
		return po_box_no;
	}

	public void setPo_box_no(String po_box_no) {
		this.po_box_no = po_box_no;
	}
}
