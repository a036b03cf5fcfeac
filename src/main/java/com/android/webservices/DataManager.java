/*
 * Process-wide in-memory store for the app's fetched data: location lists, categories, products,
 * cart, orders, banks, the user, list adapters and UI flags. One lazily created instance is shared
 * through getInstance. Screens pass data by calling a setter and later reading it back with the
 * getter, so every list is shared by reference rather than copied. clear() empties the listing
 * caches, drops the user and image caches, and discards the instance so the next getInstance
 * starts fresh.
 */
package com.android.webservices;

import com.jalbetra.entity.AddressItem;
import com.jalbetra.entity.BankItem;
import com.jalbetra.entity.BannerItem;
import com.jalbetra.entity.CartItem;
import com.jalbetra.entity.CartProductItem;
import com.jalbetra.entity.CategoryItem;
import com.jalbetra.entity.Child;
import com.jalbetra.entity.Filter;
import com.jalbetra.entity.Mail;
import com.jalbetra.entity.MyOrderItem;
import com.jalbetra.entity.NameList;
import com.jalbetra.entity.Notification;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.entity.ShipMethodItem;
import com.jalbetra.entity.User;
import com.dorvevik.adapter.MessageAdapter;
import com.dorvevik.adapter.ProductListAdapter;
import com.dorvevik.adapter.ProductListOrderAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DataManager {

	/**
	 * Singleton holder, set by getInstance and reset to null by clear().
	 */
	private static DataManager dataManager;

	/**
	 * Package-visible and null until its setter runs; of all the lists, only categories is given a
	 * list in the constructor.
	 */
	ArrayList<NameList> countries;
	ArrayList<NameList> states;
	ArrayList<NameList> cities;
	ArrayList<CategoryItem> categories;
	ArrayList<CategoryItem> subcategories;
	ArrayList<ProductItem> products;
	ArrayList<ProductItem> featureProducts;
	ArrayList<ProductItem> featureCategoryProducts;
	ArrayList<Notification> notifications;

	ArrayList<ProductItem> filterResuts;

	ProductListAdapter tempProductListAdapter;
	ProductListAdapter productListAdapter;
	ProductListOrderAdapter productListOrderAdapter;

	MessageAdapter messageAdapter;

	ArrayList<BannerItem> bannerlist;

	public ArrayList<BannerItem> getBannerlist() {
		return bannerlist;
	}

	public void setBannerlist(ArrayList<BannerItem> bannerlist) {
		this.bannerlist = bannerlist;
	}

	Filter filter;
	ArrayList<CartProductItem> cartItems;
	User user;

	ArrayList<MyOrderItem> orderlist;
	ArrayList<MyOrderItem> buyerorderlist;
	ArrayList<MyOrderItem> sellerorderlist;

	ArrayList<ShipMethodItem> shipmethods;

	CartItem cartItem;

	ArrayList<BankItem> banks;
	ArrayList<NameList> banklist;

	AddressItem address;
	ProductItem productItem;

	private ArrayList<Child> tempChilds;
	/**
	 * Public, so it can be written directly as well as through setSellerId; it starts at 0 on each
	 * new instance.
	 */
	public int sellerId;

	/**
	 * Private, so instances come only from getInstance. categories starts as an empty list, so
	 * getCategories is non-null on a fresh instance, while every other list getter returns null
	 * until its setter is called.
	 */
	private DataManager() {
		categories = new ArrayList<CategoryItem>();
	}

	public int getSellerId() {

		return sellerId;
	}

	public void setSellerId(int sellerId) {
		this.sellerId = sellerId;
	}

	/**
	 * The null check and creation run under the class lock, so two threads calling at once cannot
	 * build two instances. After clear() nulls the holder, the next call creates a new object, and
	 * references taken earlier still point at the previous one.
	 */
	public static DataManager getInstance() {

		synchronized (DataManager.class) {
			if (null == dataManager)
				dataManager = new DataManager();
		}
		return dataManager;
	}

	public ArrayList<NameList> getBanklist() {

		return banklist;
	}

	public void setBanklist(ArrayList<NameList> banklist) {

		this.banklist = banklist;
	}

	public ArrayList<NameList> getCountries() {

		return countries;
	}

	public void setCountries(ArrayList<NameList> countries) {

		this.countries = countries;
	}

	public ArrayList<NameList> getStates() {

		return states;
	}

	public void setStates(ArrayList<NameList> states) {

		this.states = states;
	}

	public ArrayList<BankItem> getBanks() {

		return banks;
	}

	public void setBanks(ArrayList<BankItem> banks) {
		this.banks = banks;
	}

	public ArrayList<NameList> getCities() {
		return cities;
	}

	public void setCities(ArrayList<NameList> cities) {
		this.cities = cities;
	}

	/**
	 * Returns the stored list itself, so a caller's additions or removals are seen by every other
	 * reader; every list getter here works the same way.
	 */
	public ArrayList<CategoryItem> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<CategoryItem> categories) {
		this.categories = categories;
	}

	public ArrayList<CategoryItem> getSubCategories() {
		return subcategories;
	}

	/**
	 * Despite the parameter name, this fills the subcategory list, not categories.
	 */
	public void setSubCategories(ArrayList<CategoryItem> categories) {
		this.subcategories = categories;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ArrayList<ProductItem> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<ProductItem> products) {
		this.products = products;
	}

	public ArrayList<ProductItem> getFeatureProducts() {
		return featureProducts;
	}

	public void setFeatureProducts(ArrayList<ProductItem> featureProducts) {
		this.featureProducts = featureProducts;
	}

	/**
	 * Despite the name, the feature-category getter and setter hold product items, not category
	 * items.
	 */
	public ArrayList<ProductItem> getFeatureCategory() {
		return featureCategoryProducts;
	}

	public void setFeatureCategory(ArrayList<ProductItem> products) {
		this.featureCategoryProducts = products;
	}

	public void setFilterResults(ArrayList<ProductItem> products) {
		this.filterResuts = products;
	}

	public ArrayList<ProductItem> getFilterResults() {
		return filterResuts;
	}

	public ArrayList<CartProductItem> getCartItems() {
		return cartItems;
	}

	public void setCartItems(ArrayList<CartProductItem> cartItems) {
		this.cartItems = cartItems;
	}

	public ArrayList<ShipMethodItem> getShipmethods() {
		return shipmethods;
	}

	public void setShipmethods(ArrayList<ShipMethodItem> shipmethods) {
		this.shipmethods = shipmethods;
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	/**
	 * Adapters are kept as live objects across screens. clear() drops the product list adapter and
	 * the temporary one, but not the order or message adapters.
	 */
	public ProductListAdapter getProductListAdapter() {
		return productListAdapter;
	}

	public void setproductListAdapter(ProductListAdapter productListAdapter) {
		this.productListAdapter = productListAdapter;
	}

	public ProductListOrderAdapter getProductListAdapterDetail() {
		return productListOrderAdapter;
	}

	public void setproductListAdapterDetail(
			ProductListOrderAdapter productListAdapterDetail) {
		this.productListOrderAdapter = productListAdapterDetail;
	}

	public ProductListAdapter getTempProductListAdapter() {
		return tempProductListAdapter;
	}

	public void setTempProductListAdapter(
			ProductListAdapter productListAdapter) {
		this.tempProductListAdapter = productListAdapter;
	}

	public void setMail(Mail mail) {
		this.mail = mail;
	}

	public Mail getMail() {
		return mail;
	}

	public void setProductItem(ProductItem productItem) {
		this.productItem = productItem;
	}

	public ProductItem getProductItem() {
		return productItem;
	}

	public AddressItem getAddress() {
		return address;
	}

	public void setAddress(AddressItem address) {
		this.address = address;
	}

	public CartItem getCartItem() {
		return cartItem;
	}

	public void setCartItem(CartItem cartItem) {
		this.cartItem = cartItem;
	}

	Mail mail;

	public void clear() {

		// Lists are emptied in place before the fields are nulled, so any screen still holding a
		// list from a getter sees it empty rather than keeping stale items.
		if (null != countries) {
			countries.clear();
		}

		if (null != states) {
			states.clear();
		}

		if (null != cities) {
			cities.clear();
		}

		if (null != categories) {
			categories.clear();
		}

		if (null != subcategories) {
			subcategories.clear();
		}

		if (null != featureProducts) {
			featureProducts.clear();
		}

		if (null != featureCategoryProducts) {
			featureCategoryProducts.clear();
		}

		if (null != filterResuts) {
			filterResuts.clear();
		}

		if (null != products) {
			products.clear();
		}

		if (null != notifications) {
			notifications.clear();
		}

		// Nulls the cached lists and both product list adapters. Cart items, orders, banks,
		// address, mail, cart, product item and flags are not reset here; they stay on the
		// discarded instance once the holder is nulled.
		countries = null;
		states = null;
		cities = null;
		categories = null;
		subcategories = null;
		products = null;
		featureProducts = null;
		featureCategoryProducts = null;
		filterResuts = null;
		tempProductListAdapter = null;
		productListAdapter = null;
		notifications = null;
		// Empties the Universal Image Loader disk and memory caches, so images are downloaded
		// again afterwards.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		user = null;
		// Drops the singleton. A later getInstance returns a new object with default fields:
		// categories empty, showOffer false, FILTER_ENABLED true and sellerId 0.
		dataManager = null;
	}

	public ArrayList<Child> getTempChilds() {
		return tempChilds;
	}

	public void setTempChilds(ArrayList<Child> tempChilds) {
		this.tempChilds = tempChilds;
	}

	public ArrayList<Notification> getNotifications() {
		return notifications;
	}

	public void setNotifications(ArrayList<Notification> notifications) {
		this.notifications = notifications;
	}

	public ArrayList<MyOrderItem> getOrderlist() {
		return orderlist;
	}

	public void setOrderlist(ArrayList<MyOrderItem> orderlist) {
		this.orderlist = orderlist;
	}

	public ArrayList<MyOrderItem> getBuyerorderlist() {
		return buyerorderlist;
	}

	public void setBuyerorderlist(ArrayList<MyOrderItem> buyerorderlist) {
		this.buyerorderlist = buyerorderlist;
	}

	public ArrayList<MyOrderItem> getSellerorderlist() {
		return sellerorderlist;
	}

	public void setSellerorderlist(ArrayList<MyOrderItem> sellerorderlist) {
		this.sellerorderlist = sellerorderlist;
	}

	/**
	 * Public flags, read and written directly as well as through isShowOffer and setShowOffer;
	 * each new instance starts with showOffer false and FILTER_ENABLED true.
	 */
	public boolean showOffer = false;
	public boolean FILTER_ENABLED = true;

	public boolean isShowOffer() {

		return showOffer;
	}

	public void setShowOffer(boolean showOffer) {

		this.showOffer = showOffer;
	}

}
