/*
 * Describes one product within an order, together with its category, seller and rating data, as
 * eight int fields and eleven String fields. There is no explicit constructor, so every field is
 * filled through its setter. No value is derived or checked, and the two name parts and the two
 * category levels are held separately, with no combining helper.
 */
package com.jalbetra.entity;

public class MyOrderProduct {
	/**
	 * avg is an int, so a fractional average must be converted before setAvg; for example, an
	 * (int) cast turns 4.6 into 4.
	 */
	int prod_id, pro_size_id, cat_parent_id, cat_id, seller_id,
			seller_country_id, rating_count, avg;

	/**
	 * ord_detail_quantity is text here, unlike the int quantity fields in CartProductItem, so
	 * callers must parse it before doing arithmetic; Integer.parseInt throws NumberFormatException
	 * on non-numeric text.
	 */
	String prod_title, parent_category, category, seller_first_name,
			seller_last_name, seller_country_name, seller_since, prod_price,
			gal_image, size, ord_detail_quantity;

	public int getProd_id() {
		return prod_id;
	}

	public void setProd_id(int prod_id) {
		this.prod_id = prod_id;
	}

	public int getPro_size_id() {
		return pro_size_id;
	}

	public void setPro_size_id(int pro_size_id) {
		this.pro_size_id = pro_size_id;
	}

	public int getCat_parent_id() {
		return cat_parent_id;
	}

	public void setCat_parent_id(int cat_parent_id) {
		this.cat_parent_id = cat_parent_id;
	}

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public int getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(int seller_id) {
		this.seller_id = seller_id;
	}

	public int getSeller_country_id() {
		return seller_country_id;
	}

	public void setSeller_country_id(int seller_country_id) {
		this.seller_country_id = seller_country_id;
	}

	public int getRating_count() {
		return rating_count;
	}

	public void setRating_count(int rating_count) {
		this.rating_count = rating_count;
	}

	/**
	 * Returns the stored integer as it is; no rounding or averaging happens in this getter.
	 */
	public int getAvg() {
		return avg;
	}

	public void setAvg(int avg) {
		this.avg = avg;
	}

	public String getProd_title() {
		return prod_title;
	}

	public void setProd_title(String prod_title) {
		this.prod_title = prod_title;
	}

	public String getParent_category() {
		return parent_category;
	}

	public void setParent_category(String parent_category) {
		this.parent_category = parent_category;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSeller_first_name() {
		return seller_first_name;
	}

	public void setSeller_first_name(String seller_first_name) {
		this.seller_first_name = seller_first_name;
	}

	public String getSeller_last_name() {
		return seller_last_name;
	}

	public void setSeller_last_name(String seller_last_name) {
		this.seller_last_name = seller_last_name;
	}

	public String getSeller_country_name() {
		return seller_country_name;
	}

	public void setSeller_country_name(String seller_country_name) {
		this.seller_country_name = seller_country_name;
	}

	public String getSeller_since() {
		return seller_since;
	}

	public void setSeller_since(String seller_since) {
		this.seller_since = seller_since;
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

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * Returns the quantity string exactly as it was set, which may be null if the setter was never
	 * called.
	 */
	public String getOrd_detail_quantity() {
		return ord_detail_quantity;
	}

	public void setOrd_detail_quantity(String ord_detail_quantity) {
		this.ord_detail_quantity = ord_detail_quantity;
	}

}
