/*
 * Groups a cart's totals, promo and shipping details with its product lines. It has only the
 * default constructor, so every field starts at 0 or null until its setter runs. No total is
 * computed here; each amount is stored exactly as given.
 */
package com.jalbetra.entity;

import java.util.ArrayList;

public class CartItem {
	int cartCount;
	/**
	 * Ids and money amounts are kept as Strings, so callers must parse them before doing
	 * arithmetic; nothing here checks that they are numeric.
	 */
	String mem_id, sho_id, amount_match, sub_total_amt, promo_code_id,
			promo_code_value, ship_method_id, ship_method_title, ship_cost,
			net_amount;
	/**
	 * Stays null until setCartProducts is called. The getter returns this same list object, so
	 * changes a caller makes to it are visible through the cart.
	 */
	ArrayList<CartProductItem> cartProducts;
	
	/**
	 * Kept separately from promo_code_value, and neither field is derived from the other here.
	 */
	String promo_code_value_in_percent;
	
	public int getCartCount() {
		return cartCount;
	}

	public void setCartCount(int cartCount) {
		this.cartCount = cartCount;
	}

	public String getMem_id() {
		return mem_id;
	}

	public void setMem_id(String mem_id) {
		this.mem_id = mem_id;
	}

	public String getSho_id() {
		return sho_id;
	}

	public void setSho_id(String sho_id) {
		this.sho_id = sho_id;
	}

	public String getAmount_match() {
		return amount_match;
	}

	public void setAmount_match(String amount_match) {
		this.amount_match = amount_match;
	}

	public String getSub_total_amt() {
		return sub_total_amt;
	}

	public void setSub_total_amt(String sub_total_amt) {
		this.sub_total_amt = sub_total_amt;
	}

	public String getPromo_code_id() {
		return promo_code_id;
	}

	public void setPromo_code_id(String promo_code_id) {
		this.promo_code_id = promo_code_id;
	}

	public String getPromo_code_value() {
		return promo_code_value;
	}

	public void setPromo_code_value(String promo_code_value) {
		this.promo_code_value = promo_code_value;
	}

	public String getShip_method_id() {
		return ship_method_id;
	}

	public void setShip_method_id(String ship_method_id) {
		this.ship_method_id = ship_method_id;
	}

	public String getShip_method_title() {
		return ship_method_title;
	}

	public void setShip_method_title(String ship_method_title) {
		this.ship_method_title = ship_method_title;
	}

	public String getShip_cost() {
		return ship_cost;
	}

	public void setShip_cost(String ship_cost) {
		this.ship_cost = ship_cost;
	}

	public String getNet_amount() {
		return net_amount;
	}

	public void setNet_amount(String net_amount) {
		this.net_amount = net_amount;
	}

	public ArrayList<CartProductItem> getCartProducts() {
		return cartProducts;
	}

	public void setCartProducts(ArrayList<CartProductItem> cartProducts) {
		this.cartProducts = cartProducts;
	}

	public String getPromo_code_value_in_percent() {
		return promo_code_value_in_percent;
	}

	public void setPromo_code_value_in_percent(String promo_code_value_in_percent) {
		this.promo_code_value_in_percent = promo_code_value_in_percent;
	}
}
