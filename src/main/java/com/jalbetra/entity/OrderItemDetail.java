/*
 * Holds one order's details as a plain data object: ids, billing and shipping contact and address
 * fields, money amounts kept as text, seller income figures, and the list of ordered products.
 * Callers fill it through its setters and read it through its getters. No method computes or
 * checks any value, so fields that belong together, such as the address parts and their
 * full-address strings or the amount fields, stay consistent only if the caller sets them that
 * way. The list of ProductItemOrder entries is the only field not visible to other classes in the
 * package.
 */
package com.jalbetra.entity;

import java.util.ArrayList;

public class OrderItemDetail  {

	/**
	 * These id fields are package-private ints, so they read as 0 until set, and 0 is the only
	 * sign that an id was never filled in.
	 */
	int  ord_id ;
	int  ord_member_id ;
	int  ord_billing_city_id ;
	int  ord_billing_st_id ;
	int  ord_billing_country_id ;
	int  ord_shipping_city_id ;
	int  ord_shipping_st_id ;
	int  ord_shipping_country_id ;
	/**
	 * Both ids are plain ints with no link to any lookup here; setting one does not fill the
	 * matching title, cost or promo text fields below.
	 */
	int  promo_code_id ;
	int  ship_method_id ;
	
	/**
	 * String fields start as null, so every String getter below returns null until its setter has
	 * been called.
	 */
	String  ord_transaction_id ;
	String  ord_billing_first_name ;
	String  ord_billing_last_name ;
	String  ord_billing_email ;
	String  ord_billing_mob ;
	String  ord_billing_address ;
	String  ord_billing_city_name ;
	String  ord_billing_st_name ;
	String  ord_billing_country_name ;
	String  ord_billing_mem_zip ;
	/**
	 * The full-address text is stored on its own; no method builds it from the separate address,
	 * city, state, country and zip fields, so changing one of those leaves it as it was.
	 */
	String  ord_billing_full_address ;
	String ord_shipping_or_post_address;
	

	String  ord_shipping_last_name ;
	String  ord_shipping_email ;
	String  ord_shipping_mob ;
	String  ord_shipping_address ;
	String  ord_shipping_city_name ;
	String  ord_shipping_st_name ;
	String  ord_shipping_country_name ;
	String  ord_shipping_mem_zip ;
	/**
	 * The post office and box number are kept beside the street shipping fields, and nothing here
	 * picks one over the other or clears either.
	 */
	String  ord_post_office_name ;
	String  ord_po_box_no ;
	String  ord_shipping_first_name ;
	String  ord_shipping_full_address ;
	/**
	 * Amounts, percentages and costs are held as text, so a caller must parse them before any
	 * arithmetic, and no relation between the sub total, promo values, shipping cost and net
	 * amount is worked out or checked here.
	 */
	String ord_sub_total_amt;
	String promo_code_value_in_percent;
	String promo_code_value_on_sub_total;
	String ship_title;
	/**
	 * The shipping cost is a String here, while ShipMethodItem keeps its cost as a double, so
	 * copying one into the other needs a conversion such as String.valueOf.
	 */
	String  ship_cost ;
	String  ship_deliver_by ;
	String  ord_net_amount ;
	String  ord_transaction_date ;
	String  ord_payment_type ;
	String  prod_url ;
	/**
	 * The seller income, total and commission figures are also text, with no computed link between
	 * them; a caller that shows a seller total must set it, as it is not derived from the other
	 * three.
	 */
	String sellerIncome;
	String sellerTotalIncome;
	String dorveVikCommissionAmt;
	String sellerTotal;

	
	
	
	
	/**
	 * The accessors below only read or assign their field, with no validation, trimming or
	 * parsing, so an empty or null value passes through unchanged.
	 */
	public String getSellerTotal() {
		return sellerTotal;
	}
	public void setSellerTotal(String sellerTotal) {
		this.sellerTotal = sellerTotal;
	}
	public String getDorveVikCommissionAmt() {
		return dorveVikCommissionAmt;
	}
	public void setDorveVikCommissionAmt(String dorveVikCommissionAmt) {
		this.dorveVikCommissionAmt = dorveVikCommissionAmt;
	}
	public String getSellerTotalIncome() {
		return sellerTotalIncome;
	}
	public void setSellerTotalIncome(String sellerTotalIncome) {
		this.sellerTotalIncome = sellerTotalIncome;
	}
	public String getSellerIncome() {
		return sellerIncome;
	}
	public void setSellerIncome(String sellerIncome) {
		this.sellerIncome = sellerIncome;
	}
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
	public int getOrd_billing_city_id() {
		return ord_billing_city_id;
	}
	public void setOrd_billing_city_id(int ord_billing_city_id) {
		this.ord_billing_city_id = ord_billing_city_id;
	}
	public int getOrd_billing_st_id() {
		return ord_billing_st_id;
	}
	public void setOrd_billing_st_id(int ord_billing_st_id) {
		this.ord_billing_st_id = ord_billing_st_id;
	}
	public int getOrd_billing_country_id() {
		return ord_billing_country_id;
	}
	public void setOrd_billing_country_id(int ord_billing_country_id) {
		this.ord_billing_country_id = ord_billing_country_id;
	}
	public int getOrd_shipping_city_id() {
		return ord_shipping_city_id;
	}
	public void setOrd_shipping_city_id(int ord_shipping_city_id) {
		this.ord_shipping_city_id = ord_shipping_city_id;
	}
	public int getOrd_shipping_st_id() {
		return ord_shipping_st_id;
	}
	public void setOrd_shipping_st_id(int ord_shipping_st_id) {
		this.ord_shipping_st_id = ord_shipping_st_id;
	}
	public int getOrd_shipping_country_id() {
		return ord_shipping_country_id;
	}
	public void setOrd_shipping_country_id(int ord_shipping_country_id) {
		this.ord_shipping_country_id = ord_shipping_country_id;
	}
	
	
	public int getPromo_code_id() {
		return promo_code_id;
	}
	public void setPromo_code_id(int promo_code_id) {
		this.promo_code_id = promo_code_id;
	}
	public int getShip_method_id() {
		return ship_method_id;
	}
	public void setShip_method_id(int ship_method_id) {
		this.ship_method_id = ship_method_id;
	}
	/**
	 * The transaction id is text, unrelated to the int ord_id, and each may be set without the
	 * other.
	 */
	public String getOrd_transaction_id() {
		return ord_transaction_id;
	}
	public void setOrd_transaction_id(String ord_transaction_id) {
		this.ord_transaction_id = ord_transaction_id;
	}
	public String getOrd_billing_first_name() {
		return ord_billing_first_name;
	}
	public void setOrd_billing_first_name(String ord_billing_first_name) {
		this.ord_billing_first_name = ord_billing_first_name;
	}
	public String getOrd_billing_last_name() {
		return ord_billing_last_name;
	}
	public void setOrd_billing_last_name(String ord_billing_last_name) {
		this.ord_billing_last_name = ord_billing_last_name;
	}
	public String getOrd_billing_email() {
		return ord_billing_email;
	}
	public void setOrd_billing_email(String ord_billing_email) {
		this.ord_billing_email = ord_billing_email;
	}
	
	public String getOrd_billing_address() {
		return ord_billing_address;
	}
	public void setOrd_billing_address(String ord_billing_address) {
		this.ord_billing_address = ord_billing_address;
	}
	public String getOrd_billing_city_name() {
		return ord_billing_city_name;
	}
	public void setOrd_billing_city_name(String ord_billing_city_name) {
		this.ord_billing_city_name = ord_billing_city_name;
	}
	public String getOrd_billing_st_name() {
		return ord_billing_st_name;
	}
	public void setOrd_billing_st_name(String ord_billing_st_name) {
		this.ord_billing_st_name = ord_billing_st_name;
	}
	public String getOrd_billing_country_name() {
		return ord_billing_country_name;
	}
	public void setOrd_billing_country_name(String ord_billing_country_name) {
		this.ord_billing_country_name = ord_billing_country_name;
	}
	
	
	/**
	 * Returns the stored string exactly as set, not a value assembled from the billing parts.
	 */
	public String getOrd_billing_full_address() {
		return ord_billing_full_address;
	}
	public void setOrd_billing_full_address(String ord_billing_full_address) {
		this.ord_billing_full_address = ord_billing_full_address;
	}
	/**
	 * Returns whatever combined shipping or post text the caller stored; nothing here chooses
	 * between the shipping and post office fields.
	 */
	public String getOrd_shipping_or_post_address() {
		return ord_shipping_or_post_address;
	}
	public void setOrd_shipping_or_post_address(
			String ord_shipping_or_post_address) {
		this.ord_shipping_or_post_address = ord_shipping_or_post_address;
	}
	public String getOrd_shipping_last_name() {
		return ord_shipping_last_name;
	}
	public void setOrd_shipping_last_name(String ord_shipping_last_name) {
		this.ord_shipping_last_name = ord_shipping_last_name;
	}
	public String getOrd_shipping_email() {
		return ord_shipping_email;
	}
	public void setOrd_shipping_email(String ord_shipping_email) {
		this.ord_shipping_email = ord_shipping_email;
	}
	public String getOrd_shipping_mob() {
		return ord_shipping_mob;
	}
	public void setOrd_shipping_mob(String ord_shipping_mob) {
		this.ord_shipping_mob = ord_shipping_mob;
	}
	public String getOrd_shipping_address() {
		return ord_shipping_address;
	}
	public void setOrd_shipping_address(String ord_shipping_address) {
		this.ord_shipping_address = ord_shipping_address;
	}
	public String getOrd_shipping_city_name() {
		return ord_shipping_city_name;
	}
	public void setOrd_shipping_city_name(String ord_shipping_city_name) {
		this.ord_shipping_city_name = ord_shipping_city_name;
	}
	public String getOrd_shipping_st_name() {
		return ord_shipping_st_name;
	}
	public void setOrd_shipping_st_name(String ord_shipping_st_name) {
		this.ord_shipping_st_name = ord_shipping_st_name;
	}
	public String getOrd_shipping_country_name() {
		return ord_shipping_country_name;
	}
	public void setOrd_shipping_country_name(String ord_shipping_country_name) {
		this.ord_shipping_country_name = ord_shipping_country_name;
	}
	public String getOrd_shipping_mem_zip() {
		return ord_shipping_mem_zip;
	}
	public void setOrd_shipping_mem_zip(String ord_shipping_mem_zip) {
		this.ord_shipping_mem_zip = ord_shipping_mem_zip;
	}
	public String getOrd_post_office_name() {
		return ord_post_office_name;
	}
	public void setOrd_post_office_name(String ord_post_office_name) {
		this.ord_post_office_name = ord_post_office_name;
	}
	public String getOrd_po_box_no() {
		return ord_po_box_no;
	}
	public void setOrd_po_box_no(String ord_po_box_no) {
		this.ord_po_box_no = ord_po_box_no;
	}
	public String getOrd_shipping_first_name() {
		return ord_shipping_first_name;
	}
	public void setOrd_shipping_first_name(String ord_shipping_first_name) {
		this.ord_shipping_first_name = ord_shipping_first_name;
	}
	public String getOrd_shipping_full_address() {
		return ord_shipping_full_address;
	}

	public void setOrd_shipping_full_address(String ord_shipping_full_address) {
		this.ord_shipping_full_address = ord_shipping_full_address;
	}

	public  String getOrd_sub_total_amt() {
		return ord_sub_total_amt;
	}
	public  void setOrd_sub_total_amt(String ord_sub_total_amt) {
		this.ord_sub_total_amt = ord_sub_total_amt;
	}
	public  String getPromo_code_value_in_percent() {
		return promo_code_value_in_percent;
	}
	public  void setPromo_code_value_in_percent(String promo_code_value_in_percent) {
		this.promo_code_value_in_percent = promo_code_value_in_percent;
	}
	public  String getPromo_code_value_on_sub_total() {
		return promo_code_value_on_sub_total;
	}
	public  void setPromo_code_value_on_sub_total(
			String promo_code_value_on_sub_total) {
		this.promo_code_value_on_sub_total = promo_code_value_on_sub_total;
	}
	public  String getShip_title() {
		return ship_title;
	}
	public  void setShip_title(String ship_title) {
		this.ship_title = ship_title;
	}
	public  String getShip_cost() {
		return ship_cost;
	}
	public  void setShip_cost(String ship_cost) {
		this.ship_cost = ship_cost;
	}
	public  String getShip_deliver_by() {
		return ship_deliver_by;
	}
	public  void setShip_deliver_by(String ship_deliver_by) {
		this.ship_deliver_by = ship_deliver_by;
	}
	/**
	 * Returns the net amount text as last set; it is not recomputed from the sub total, promo and
	 * shipping values.
	 */
	public  String getOrd_net_amount() {
		return ord_net_amount;
	}
	public  void setOrd_net_amount(String ord_net_amount) {
		this.ord_net_amount = ord_net_amount;
	}
	/**
	 * The date is stored as free text, so no format is enforced and sorting by it compares
	 * strings, not dates.
	 */
	public String getOrd_transaction_date() {
		return ord_transaction_date;
	}
	public void setOrd_transaction_date(String ord_transaction_date) {
		this.ord_transaction_date = ord_transaction_date;
	}
	public String getOrd_payment_type() {
		return ord_payment_type;
	}
	public void setOrd_payment_type(String ord_payment_type) {
		this.ord_payment_type = ord_payment_type;
	}
	
	

	public String getOrd_billing_mob() {
		return ord_billing_mob;
	}
	public void setOrd_billing_mob(String ord_billing_mob) {
		this.ord_billing_mob = ord_billing_mob;
	}
	public String getOrd_billing_mem_zip() {
		return ord_billing_mem_zip;
	}
	public void setOrd_billing_mem_zip(String ord_billing_mem_zip) {
		this.ord_billing_mem_zip = ord_billing_mem_zip;
	}
	/**
	 * This list is the only private field; it stays null until setProducts is called, so readers
	 * must handle a null result.
	 */
	private ArrayList<ProductItemOrder> products ;
	

	/**
	 * Returns the held list itself, not a copy, so adding or removing entries through the result
	 * changes this order's product list.
	 */
	public ArrayList<ProductItemOrder> getProducts() {
		return products;
	}
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here too.
	 */
	public void setProducts(ArrayList<ProductItemOrder> products) {
		this.products = products;
	}
	/**
	 * This order-level product URL is separate from the prod_url on each ProductItemOrder, and
	 * setting one does not change the other.
	 */
	public String getProd_url() {
		return prod_url;
	}
	public void setProd_url(String prod_url) {
		this.prod_url = prod_url;
	}

}
