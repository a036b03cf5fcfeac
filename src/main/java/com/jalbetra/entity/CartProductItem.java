/*
 * Describes one product line in a cart: its price, size, quantities, seller and a set of int
 * status markers. Values come in only through setters on the default constructor, and nothing in
 * the class combines or checks them. Some fields are declared after their accessors, which Java
 * allows, so the fields' order in the source has no effect on behaviour.
 */
package com.jalbetra.entity;

public class CartProductItem {
	int prod_id;
	String prod_title, prod_price, gal_image;
	int pro_size_id;

	String size;
	int max_quantity;
	int sho_detail_id;
	int sho_detail_quantity;
	/**
	 * These status fields are ints, not booleans, and the class attaches no meaning to any
	 * particular value.
	 */
	int prod_is_active;
	int prod_is_delete;
	int prod_closed_status;
	int pro_size_is_removed;

	/**
	 * sold_out and product_sold_out are two separate ints, each with its own accessors, and
	 * setting one never changes the other.
	 */
	int sold_out;
	String shopping_price;
	
	/**
	 * The field name starts with a capital letter, so setValid can assign it without this. because
	 * the lowercase parameter does not shadow it; the bean property read through isValid is still
	 * valid.
	 */
	boolean Valid;
	
	int seller_id;
	int seller_inactive_or_del;
	
	public int getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(int seller_id) {
		this.seller_id = seller_id;
	}

	public int getSeller_inactive_or_del() {
		return seller_inactive_or_del;
	}

	public void setSeller_inactive_or_del(int seller_inactive_or_del) {
		this.seller_inactive_or_del = seller_inactive_or_del;
	}

	public boolean isValid() {
		return Valid;
	}

	public void setValid(boolean valid) {
		Valid = valid;
	}

	public String getShopping_price() {
		return shopping_price;
	}

	public void setShopping_price(String shopping_price) {
		this.shopping_price = shopping_price;
	}

	/**
	 * Reads product_sold_out, which is declared below these accessors; methods may use fields
	 * declared later in the class body.
	 */
	public int getProduct_sold_out() {
		return product_sold_out;
	}

	public void setProduct_sold_out(int product_sold_out) {
		this.product_sold_out = product_sold_out;
	}

	int product_sold_out;

	public int getProd_id() {
		return prod_id;
	}

	public void setProd_id(int prod_id) {
		this.prod_id = prod_id;
	}

	public String getProd_title() {
		return prod_title;
	}

	public void setProd_title(String prod_title) {
		this.prod_title = prod_title;
	}

	public String getProd_price() {
		return prod_price;
	}

	public void setProd_price(String prod_price) {
		this.prod_price = prod_price;
	}

	public String getGal_image() {
		return gal_image;
	}

	public void setGal_image(String gal_image) {
		this.gal_image = gal_image;
	}

	public int getPro_size_id() {
		return pro_size_id;
	}

	public void setPro_size_id(int pro_size_id) {
		this.pro_size_id = pro_size_id;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getMax_quantity() {
		return max_quantity;
	}

	public void setMax_quantity(int max_quantity) {
		this.max_quantity = max_quantity;
	}

	public int getSho_detail_id() {
		return sho_detail_id;
	}

	public void setSho_detail_id(int sho_detail_id) {
		this.sho_detail_id = sho_detail_id;
	}

	public int getSho_detail_quantity() {
		return sho_detail_quantity;
	}

	public void setSho_detail_quantity(int sho_detail_quantity) {
		this.sho_detail_quantity = sho_detail_quantity;
	}

	public int getProd_is_active() {
		return prod_is_active;
	}

	public void setProd_is_active(int prod_is_active) {
		this.prod_is_active = prod_is_active;
	}

	public int getProd_is_delete() {
		return prod_is_delete;
	}

	public void setProd_is_delete(int prod_is_delete) {
		this.prod_is_delete = prod_is_delete;
	}

	public int getProd_closed_status() {
		return prod_closed_status;
	}

	public void setProd_closed_status(int prod_closed_status) {
		this.prod_closed_status = prod_closed_status;
	}

	public int getPro_size_is_removed() {
		return pro_size_is_removed;
	}

	public void setPro_size_is_removed(int pro_size_is_removed) {
		this.pro_size_is_removed = pro_size_is_removed;
	}

	public int getSold_out() {
		return sold_out;
	}

	public void setSold_out(int sold_out) {
		this.sold_out = sold_out;
	}

	/**
	 * Two more int markers that no other member reads; each changes only through its own setter.
	 */
	int price_change;
	int grey_out;

	public int getPrice_change() {
		return price_change;
	}

	public void setPrice_change(int price_change) {
		this.price_change = price_change;
	}

	public int getGrey_out() {
		return grey_out;
	}

	public void setGrey_out(int grey_out) {
		this.grey_out = grey_out;
	}

}
