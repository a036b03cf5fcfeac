/*
 * A mutable product record filled in two ways. The list constructor sets the summary a row needs,
 * and the no-argument constructor leaves everything for the setters to fill when full details are
 * known. commented is the one field with neither a getter nor a setter; only the list constructor
 * gives it a value.
 */
package com.jalbetra.entity;

import java.util.ArrayList;

/**
 * A product as the lists and the details screen hold it. Ids are ints; prices stay as the text the
 * server sent. The lists and the member are null until set.
 */
public class ProductItem {
	int id;
	String title;
	String brandName;
	String price;
	String imageUrl;
	/**
	 * likeCount and like are separate values: calling setLike does not change likeCount, so both
	 * have to be set together to stay consistent.
	 */
	int likeCount;
	boolean like;
	boolean commented;
	/**
	 * Stored as an int with no range check.
	 */
	int rating;
	/**
	 * seller_id and seller_name sit beside member, and nothing keeps them in step with what
	 * getMember returns.
	 */
	int seller_id;
	String seller_name;
	String description;
	/**
	 * The counts are set on their own and can differ from the sizes of questions and comments. For
	 * example, a product built by the list constructor with commentCount 5 has reviewCount 5 while
	 * getComments still returns null.
	 */
	int questionCount;
	int reviewCount;
	boolean offerAdded;
	boolean higherListed;
	/**
	 * An int rather than a boolean, so any value set is stored unchanged.
	 */
	int prod_is_new;
	/**
	 * The category names and cat_id and cat_parent_id are set separately, and nothing checks that
	 * they agree.
	 */
	String category;
	String subcategory;
	int cat_parent_id;
	int cat_id;
	String metakeyword;
	String metadesc;
	/**
	 * Country, state and city each come as an id field plus a name field, set independently of one
	 * another.
	 */
	int country_id;
	String country_name;
	int st_id;
	String state_name;
	int city_id;
	String city_name;
	/**
	 * city and city_name are separate fields with separate setters; filling one leaves the other
	 * null.
	 */
	String suburb;
	String city;
	/**
	 * The sold-out field and the two share fields are ints rather than booleans, stored exactly as
	 * set.
	 */
	int product_sold_out;
	int prod_share_on_fb;
	int prod_share_on_twit;
	String prod_url;
	/**
	 * Kept as raw text. Helper.convertAdDate is one way to show a yyyy-MM-dd value as dd MMM yyyy.
	 */
	String ads_date;
	/**
	 * These lists and member start null. Their setters store the reference they are passed, so
	 * later changes to that list show through the getter.
	 */
	ArrayList<SizeItem> sizes;
	ArrayList<GalleryPhoto> galleryPhotos;
	Member member;
	ArrayList<Question> questions;
	ArrayList<Comment> comments;

	/**
	 * Every field starts at 0, false or null until the setters fill it.
	 */
	public ProductItem() {
	}

	/**
	 * The list form. Comments are the product's reviews, so their count is the review count.
	 */
	public ProductItem(int id, String title, String price, String imageUrl, int likeCount,
			int commentCount, boolean like, boolean commented, int rating, int seller_id,
			String seller_name) {
		// questionCount stays 0 in this form, and description, location fields, lists and member
		// stay null.
		this.id = id;
		this.title = title;
		this.price = price;
		this.imageUrl = imageUrl;
		this.likeCount = likeCount;
		this.reviewCount = commentCount;
		this.like = like;
		this.commented = commented;
		this.rating = rating;
		this.seller_id = seller_id;
		this.seller_name = seller_name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	/**
	 * Returned as the stored text; for example, "12.50" comes back as "12.50" with no number
	 * parsing.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(int seller_id) {
		this.seller_id = seller_id;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public boolean isOfferAdded() {
		return offerAdded;
	}

	public void setOfferAdded(boolean offerAdded) {
		this.offerAdded = offerAdded;
	}

	public boolean isHigherListed() {
		return higherListed;
	}

	public void setHigherListed(boolean higherListed) {
		this.higherListed = higherListed;
	}

	public int getProd_is_new() {
		return prod_is_new;
	}

	public void setProd_is_new(int prod_is_new) {
		this.prod_is_new = prod_is_new;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSubcategory() {
		return subcategory;
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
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

	public String getMetakeyword() {
		return metakeyword;
	}

	public void setMetakeyword(String metakeyword) {
		this.metakeyword = metakeyword;
	}

	public String getMetadesc() {
		return metadesc;
	}

	public void setMetadesc(String metadesc) {
		this.metadesc = metadesc;
	}

	public int getCountry_id() {
		return country_id;
	}

	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	public int getSt_id() {
		return st_id;
	}

	public void setSt_id(int st_id) {
		this.st_id = st_id;
	}

	public String getState_name() {
		return state_name;
	}

	public void setState_name(String state_name) {
		this.state_name = state_name;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getSuburb() {
		return suburb;
	}

	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getProduct_sold_out() {
		return product_sold_out;
	}

	public void setProduct_sold_out(int product_sold_out) {
		this.product_sold_out = product_sold_out;
	}

	public int getProd_share_on_fb() {
		return prod_share_on_fb;
	}

	public void setProd_share_on_fb(int prod_share_on_fb) {
		this.prod_share_on_fb = prod_share_on_fb;
	}

	public int getProd_share_on_twit() {
		return prod_share_on_twit;
	}

	public void setProd_share_on_twit(int prod_share_on_twit) {
		this.prod_share_on_twit = prod_share_on_twit;
	}

	public String getProd_url() {
		return prod_url;
	}

	public void setProd_url(String prod_url) {
		this.prod_url = prod_url;
	}

	public String getAds_date() {
		return ads_date;
	}

	public void setAds_date(String ads_date) {
		this.ads_date = ads_date;
	}

	public ArrayList<SizeItem> getSizes() {
		return sizes;
	}

	public void setSizes(ArrayList<SizeItem> sizes) {
		this.sizes = sizes;
	}

	public ArrayList<GalleryPhoto> getGalleryPhotos() {
		return galleryPhotos;
	}

	public void setGalleryPhotos(ArrayList<GalleryPhoto> galleryPhotos) {
		this.galleryPhotos = galleryPhotos;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public ArrayList<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<Question> questions) {
		this.questions = questions;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}
}
