/*
 * Converts JSON response text from the web service into the app's entity objects, with one static
 * method per response shape and one instance method. Nearly every method follows the same path: it
 * skips empty input, parses the text as a JSONObject, and goes on only when the integer "status"
 * is non-zero. It then copies keys into entities using opt* fallbacks and catches every exception
 * by printing its stack trace. Because each try block is wide, a failure part-way keeps whatever
 * was built before it, so list methods may return a shorter list and object methods a partly
 * filled object or null. Two methods write into objects held by the DataManager singleton instead
 * of building new ones.
 */
package com.android.webservices;

import android.text.TextUtils;

import com.jalbetra.entity.Activity;
import com.jalbetra.entity.AddressItem;
import com.jalbetra.entity.Ads;
import com.jalbetra.entity.BankItem;
import com.jalbetra.entity.BannerItem;
import com.jalbetra.entity.CartItem;
import com.jalbetra.entity.CartProductItem;
import com.jalbetra.entity.CategoryItem;
import com.jalbetra.entity.Child;
import com.jalbetra.entity.Comment;
import com.jalbetra.entity.FeedActivity;
import com.jalbetra.entity.GalleryPhoto;
import com.jalbetra.entity.Mail;
import com.jalbetra.entity.MailBox;
import com.jalbetra.entity.Member;
import com.jalbetra.entity.MyOrderItem;
import com.jalbetra.entity.NameList;
import com.jalbetra.entity.Notification;
import com.jalbetra.entity.Offer;
import com.jalbetra.entity.OrderItem;
import com.jalbetra.entity.OrderItemDetail;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.entity.ProductItemOrder;
import com.jalbetra.entity.Question;
import com.jalbetra.entity.Response;
import com.jalbetra.entity.ShipMethodItem;
import com.jalbetra.entity.SizeItem;
import com.jalbetra.entity.User;
import com.utils.Helper;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Has no fields, so the parsers share no state of their own; the only shared state any of them
 * touches is the product list adapter and the user held by DataManager.
 */
public class ParseManager {
	
	public static User parseLoginData(String result){
		User user = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					// optInt also accepts a numeric string, so "1" and 1 both pass; a missing or
					// non-numeric status gives 0, and the method then returns null.
					if(jObject.optInt("status", 0) != 0){
						// getJSONObject throws when "user" is absent or not an object; the catch
						// then leaves user null because it is assigned only after this call.
						JSONObject jsonObject = jObject.getJSONObject("user");
						user = new User();
						user.setId(jsonObject.optInt("id", 0));
						// Email, names and country are lowercased with Locale.US so the result
						// does not depend on the device locale; the profile image URL is left
						// exactly as sent.
						user.setEmail(jsonObject.optString("mem_email", "").toLowerCase(Locale.US));
						user.setFirstName(jsonObject.optString("mem_first_name", "").toLowerCase(Locale.US));
						user.setLastName(jsonObject.optString("mem_last_name", "").toLowerCase(Locale.US));
						// city_id and st_id use optInt without a fallback, which still yields 0
						// when the key is missing or not a number.
						user.setCityId(jsonObject.optInt("city_id"));
						user.setStateId(jsonObject.optInt("st_id"));
						user.setCountry(jsonObject.optString("mem_country", "").toLowerCase(Locale.US));
						user.setProfileImageUrl(jsonObject.optString("mem_profileImage", ""));
                        
						// isNull is true both for a missing key and for an explicit JSON null, so
						// either case stores the rating as "0"; any other value is kept as text,
						// e.g. 4.5 becomes "4.5".
						if(!jsonObject.isNull("avg"))
						    user.setAverageRating(jsonObject.optString("avg", "0"));
						else
							user.setAverageRating("0");
						user.setCartCount(jsonObject.optInt("card_quantity", 0));
						user.setShoppingId(jsonObject.optInt("sho_id", 0));
						// Every User built here starts with remember-me off, whatever the response
						// says.
						user.setRememberMe(false);
					}
				}
			} catch (Exception e) {
				// Errors are only printed, never rethrown, so callers learn of them only through
				// the value returned.
				e.printStackTrace();
			}
		}
		return user;
	}
	
	/**
	 * Reads the same login response as parseLoginData plus the bank-details flag and the
	 * notification count. Here a failure after the User is created still returns that User. If
	 * "bank_details_present" is missing, getString throws after id, email, names, location and
	 * rating are set, so cart count, notification count and shopping id stay unset on the returned
	 * object.
	 */
	public static User parseLoginData1(String result){
		User user = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						JSONObject jsonObject = jObject.getJSONObject("user");
						user = new User();
						user.setId(jsonObject.optInt("id", 0));
						user.setEmail(jsonObject.optString("mem_email", "").toLowerCase(Locale.US));
						user.setFirstName(jsonObject.optString("mem_first_name", "").toLowerCase(Locale.US));
						user.setLastName(jsonObject.optString("mem_last_name", "").toLowerCase(Locale.US));
						user.setCityId(jsonObject.optInt("city_id"));
						user.setStateId(jsonObject.optInt("st_id"));
						user.setCountry(jsonObject.optString("mem_country", "").toLowerCase(Locale.US));
						user.setProfileImageUrl(jsonObject.optString("mem_profileImage", ""));
                        
						if(!jsonObject.isNull("avg"))
						    user.setAverageRating(jsonObject.optString("avg", "0"));
						else
							user.setAverageRating("0");
						
						// Only the exact text "0" means no bank details; any other value, such as
						// "1" or "no", sets the flag true.
						if(jsonObject.getString("bank_details_present").equals("0"))
							user.setBank_details_present(false);
						else
							user.setBank_details_present(true);
						
						// Both counts fall back to 0 when their keys are absent; the notification
						// count is read only by this login parser.
						user.setCartCount(jsonObject.optInt("card_quantity", 0));
						user.setNotificationCount(jsonObject.optInt("notification_count", 0));
						
						user.setShoppingId(jsonObject.optInt("sho_id", 0));
						user.setRememberMe(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	
	/**
	 * Returns the "Countries" array as id/name pairs. It returns null when the text is empty, the
	 * status is 0 or the array is missing. If an element is not an object, getJSONObject throws
	 * and the countries collected so far are returned.
	 */
	public static ArrayList<NameList> parseCountryList(String result){
		ArrayList<NameList> countries = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(jsonObject.optInt("status", 0) != 0){
						JSONArray objCountries = jsonObject.getJSONArray("Countries");
						countries = new ArrayList<NameList>();
						for(int i = 0; i < objCountries.length(); i++){
							// A missing cou_id becomes 0 and a missing name an empty string, so a
							// malformed entry still produces a NameList instead of being skipped.
							NameList country = new NameList(objCountries.getJSONObject(i).optInt("cou_id", 0), objCountries.getJSONObject(i).optString("cou_name", "").toLowerCase(Locale.US));
							countries.add(country);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return countries;
		
	}
	
	
	/**
	 * The list here is created before the status test, unlike in the country and city parsers. A
	 * status of 0 therefore returns an empty list rather than null; only empty text or unparsable
	 * JSON returns null.
	 */
	public static ArrayList<NameList> parseStateList(String result){
		ArrayList<NameList> states = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					states = new ArrayList<NameList>();
					if(jsonObject.optInt("status", 0) != 0){
						JSONArray objCountries = jsonObject.getJSONArray("States");
						for(int i = 0; i < objCountries.length(); i++){
							NameList state = new NameList(objCountries.getJSONObject(i).optInt("st_id", 0), objCountries.getJSONObject(i).optString("st_name", "").toLowerCase(Locale.US));
							states.add(state);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return states;
		
	}
	
	/**
	 * Reads city ids and lowercased names from "Cities"; it returns null for empty text, a 0
	 * status or a failure before the list is created.
	 */
	public static ArrayList<NameList> parseCityList(String result){
		ArrayList<NameList> cities = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(jsonObject.optInt("status", 0) != 0){
						JSONArray objCountries = jsonObject.getJSONArray("Cities");
						cities = new ArrayList<NameList>();
						for(int i = 0; i < objCountries.length(); i++){
							NameList state = new NameList(objCountries.getJSONObject(i).optInt("city_id", 0), objCountries.getJSONObject(i).optString("city_name", "").toLowerCase(Locale.US));
							cities.add(state);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cities;
		
	}
	/**
	 * Uses the same mapping as parseCityList but takes the cities from the "data" array instead of
	 * "Cities".
	 */
	public static ArrayList<NameList> parseFilterCityList(String result){
		ArrayList<NameList> cities = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(jsonObject.optInt("status", 0) != 0){
						JSONArray objCountries = jsonObject.getJSONArray("data");
						cities = new ArrayList<NameList>();
						for(int i = 0; i < objCountries.length(); i++){
							NameList state = new NameList(objCountries.getJSONObject(i).optInt("city_id", 0), objCountries.getJSONObject(i).optString("city_name", "").toLowerCase(Locale.US));
							cities.add(state);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cities;
		
	}
	
	
	/**
	 * Builds bank choices whose ids stay strings, unlike in parseBankListDialog. It returns null
	 * for empty text, a "0" status, unparsable JSON or a missing "data" array.
	 */
	public static ArrayList<BankItem> parseBankList(String result){
		ArrayList<BankItem> banks = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					// The status test compares text, so it passes whenever status is not exactly
					// "0". A missing status gives "" and still proceeds, while a numeric 0 reads
					// as "0" and stops.
					if(!(jsonObject.optString("status").equals("0"))){
						JSONArray objBanks = jsonObject.getJSONArray("data");
						banks = new ArrayList<BankItem>();
						// the first entry is a placeholder, the server's banks follow it
						for(int i = 0; i < objBanks.length()+1; i++){
							// The loop runs length+1 times so that index 0 can take the fixed
							// entry and index i can map to server bank i-1. Example: two banks in
							// "data" give three items, with "0"/"bank name" first and the server's
							// banks at positions 1 and 2.
							if(i==0){
								BankItem bank = new BankItem("0",
										"bank name");
								 banks.add(bank);
							}else{
								BankItem bank = new BankItem(objBanks.getJSONObject(i-1).optString("bank_id"),
										objBanks.getJSONObject(i-1).optString("bank_name"));
								 banks.add(bank);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return banks;
		
	}
	
	/**
	 * Builds plain id/name pairs for a dialog, with no leading fixed entry. It uses the same
	 * text-based status test as parseBankList.
	 */
	public static ArrayList<NameList> parseBankListDialog(String result){
		ArrayList<NameList> banks = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(!(jsonObject.optString("status").equals("0"))){
						JSONArray objBanks = jsonObject.getJSONArray("data");
						banks = new ArrayList<NameList>();
						for(int i = 0; i < objBanks.length(); i++){
								// bank_id goes through Integer.parseInt, so a missing id
								// (optString gives "") or a non-numeric one throws, and only the
								// banks read before it are returned.
								NameList bank = new NameList(Integer.parseInt(objBanks.getJSONObject(i).optString("bank_id")),
										objBanks.getJSONObject(i).optString("bank_name"));
								 banks.add(bank);
								 // Each parsed bank is also written to standard output, which
								 // Android routes to the log.
								 System.out.println(bank.toString());
							}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return banks;
		
	}
	
	/**
	 * Returns one Child per entry in "data", using the text-based status test. child_id goes
	 * through Integer.parseInt, so an empty or non-numeric id ends parsing and returns only the
	 * children read so far.
	 */
	public static ArrayList<Child> parseChildList(String result){
		ArrayList<Child> childs = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(!(jsonObject.optString("status").equals("0"))){
						JSONArray objects = jsonObject.getJSONArray("data");
						childs = new ArrayList<Child>();
						for(int i = 0; i < objects.length(); i++){
							JSONObject jobj = objects.getJSONObject(i);
							
							
							String child_gender = jobj.optString("child_gender");
							
							
							
							// A gender of "n" in either case stores "-" as the date and skips
							// Utils.dateConvert; any other gender sends child_dob through it.
							// Example: gender "N" gives a child whose date is "-" whatever
							// child_dob holds.
							Child child = new Child(Integer.parseInt(jobj.optString("child_id")),
									child_gender,
									child_gender.equalsIgnoreCase("n")?"-":Utils.dateConvert(jobj.optString("child_dob")));
							
							childs.add(child);
							
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return childs;
		
	}
	
	/**
	 * Maps "categories" to CategoryItem with id, lowercased name and image URL. It returns null on
	 * empty text, a 0 status or a failure before the list exists.
	 */
	public static ArrayList<CategoryItem> parseCategoryList(String result){
		ArrayList<CategoryItem> objects = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(jsonObject.optInt("status", 0) != 0){
						JSONArray objCountries = jsonObject.getJSONArray("categories");
						objects = new ArrayList<CategoryItem>();
						for(int i = 0; i < objCountries.length(); i++){
							CategoryItem obj = new CategoryItem(objCountries.getJSONObject(i).optInt("cat_id", 0), objCountries.getJSONObject(i).optString("cat_name", "").toLowerCase(Locale.US),objCountries.getJSONObject(i).optString("cat_image", ""));
							objects.add(obj);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return objects;
		
	}
	
	
	
	
	/**
	 * Builds list rows from "products" and then adds category ids and names, which
	 * parseFeatureProductItemList does not read. Boolean flags arrive as ints, so any non-zero
	 * is_liked_by_mem or is_commented_by_mem counts as true.
	 */
	public static ArrayList<ProductItem> parseProductItemList(String result){
		ArrayList<ProductItem> objects = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(jsonObject.optInt("status", 0) != 0){
						JSONArray jsonObjects = jsonObject.getJSONArray("products");
						objects = new ArrayList<ProductItem>();
						for(int i = 0; i < jsonObjects.length(); i++){
							// The price stays text with fallback "0.00", and seller_name has no
							// fallback, so a missing name becomes "".
							ProductItem productItem = new ProductItem(jsonObjects.getJSONObject(i).optInt("prod_id", 0), 
									jsonObjects.getJSONObject(i).optString("prod_title", "").toLowerCase(Locale.US), 
									jsonObjects.getJSONObject(i).optString("prod_price", "0.00"), 
									jsonObjects.getJSONObject(i).optString("gal_image", ""), 
									jsonObjects.getJSONObject(i).optInt("likes_count", 0), 
									jsonObjects.getJSONObject(i).optInt("comments_count", 0), 
									jsonObjects.getJSONObject(i).optInt("is_liked_by_mem", 0) != 0, 
									jsonObjects.getJSONObject(i).optInt("is_commented_by_mem", 0) != 0,
									jsonObjects.getJSONObject(i).optInt("rating_count", 0),
									jsonObjects.getJSONObject(i).optInt("seller_id", 0),
									jsonObjects.getJSONObject(i).optString("seller_name")
									);
							// optString gives "" for a missing key, which is mapped to "0" before
							// parseInt. Any other non-numeric value, such as "x", throws, and the
							// list returns with only the products before this one. Example:
							// cat_parent_id "" gives 0 and "12" gives 12.
							productItem.setCat_parent_id(Integer.parseInt(jsonObjects.getJSONObject(i).optString("cat_parent_id").equals("")?"0":jsonObjects.getJSONObject(i).optString("cat_parent_id")));
							// parent_category fills the category and category fills the
							// subcategory, so each name sits beside the id read with it.
							productItem.setCategory(jsonObjects.getJSONObject(i).optString("parent_category"));
							productItem.setCat_id(Integer.parseInt(jsonObjects.getJSONObject(i).optString("cat_id").equals("")?"0":jsonObjects.getJSONObject(i).optString("cat_id")));
							productItem.setSubcategory(jsonObjects.getJSONObject(i).optString("category"));
							objects.add(productItem);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return objects;
		
	}
	
	/**
	 * Reads the same "products" fields as parseProductItemList but leaves category ids and names
	 * unset. It has no parseInt step that could cut the list short.
	 */
	public static ArrayList<ProductItem> parseFeatureProductItemList(String result){
		ArrayList<ProductItem> objects = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(jsonObject.optInt("status", 0) != 0){
						JSONArray jsonObjects = jsonObject.getJSONArray("products");
						objects = new ArrayList<ProductItem>();
						for(int i = 0; i < jsonObjects.length(); i++){
							ProductItem productItem = new ProductItem(jsonObjects.getJSONObject(i).optInt("prod_id", 0), 
									jsonObjects.getJSONObject(i).optString("prod_title", "").toLowerCase(Locale.US), 
									jsonObjects.getJSONObject(i).optString("prod_price", "0.00"), 
									jsonObjects.getJSONObject(i).optString("gal_image", ""), 
									jsonObjects.getJSONObject(i).optInt("likes_count", 0), 
									jsonObjects.getJSONObject(i).optInt("comments_count", 0), 
									jsonObjects.getJSONObject(i).optInt("is_liked_by_mem", 0) != 0, 
									jsonObjects.getJSONObject(i).optInt("is_commented_by_mem", 0) != 0,
									jsonObjects.getJSONObject(i).optInt("rating_count", 0),
									jsonObjects.getJSONObject(i).optInt("seller_id", 0),
									jsonObjects.getJSONObject(i).optString("seller_name")
									);
							objects.add(productItem);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return objects;
		
	}
	
	/**
	 * Turns "banners" into BannerItem with id, image, title and link. The string fields use
	 * optString without a fallback, so a missing one comes through as an empty string.
	 */
	public static ArrayList<BannerItem> parseBannerList(String result){
		ArrayList<BannerItem> objects = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(jsonObject.optInt("status", 0) != 0){
						JSONArray jsonObjects = jsonObject.getJSONArray("banners");
						objects = new ArrayList<BannerItem>();
						for(int i = 0; i < jsonObjects.length(); i++){
							BannerItem bannerItem = new BannerItem(jsonObjects.getJSONObject(i).optInt("banner_id", 0), 
									jsonObjects.getJSONObject(i).optString("ban_image"), 
									jsonObjects.getJSONObject(i).optString("ban_title"), 
									jsonObjects.getJSONObject(i).optString("ban_url")
									);
							objects.add(bannerItem);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return objects;
		
	}
	
	// fills the product already held by the list adapter at the given position
	public static void parseProductDetails(String result, int postion){
		
		// The item at postion must already exist in DataManager's product list adapter, and each
		// setter looks it up again. If the adapter is null, the first lookup throws and is caught
		// before any field changes.
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					// Fields are written in place as they are read, so a failure part-way leaves
					// new values up to that point and old values after it. Example: if prod_is_new
					// is missing, Integer.parseInt("") throws after the higher-listed flag is set.
					// Subcategory, location, sizes, gallery, member, questions and comments then
					// keep their earlier contents.
					if(jsonObject.optInt("status", 0) != 0){
						JSONObject jsonObjectProduct = jsonObject.getJSONObject("products");
						
						DataManager.getInstance().getProductListAdapter().getItem(postion).setId(jsonObjectProduct.optInt("prod_id", 0));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setTitle(jsonObjectProduct.optString("prod_title", "").toLowerCase(Locale.US));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setBrandName(jsonObjectProduct.optString("prod_brand", "").toLowerCase(Locale.US));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setPrice(jsonObjectProduct.optString("prod_price", "0.00"));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setLikeCount(jsonObjectProduct.optInt("likes_count", 0));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setDescription(jsonObjectProduct.optString("prod_desc", ""));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setLike(jsonObjectProduct.optInt("is_liked_by_mem", 0) != 0);
						DataManager.getInstance().getProductListAdapter().getItem(postion).setRating(jsonObjectProduct.optInt("rating_count", 0));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setQuestionCount(jsonObjectProduct.optInt("question_count", 0));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setReviewCount(jsonObjectProduct.optInt("review_count", 0));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setImageUrl(jsonObjectProduct.optString("gal_image", ""));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setOfferAdded(jsonObjectProduct.optInt("offer_added", 0) != 0);
						DataManager.getInstance().getProductListAdapter().getItem(postion).setHigherListed(jsonObjectProduct.optInt("is_higher_listed", 0) != 0);
						DataManager.getInstance().getProductListAdapter().getItem(postion).setProd_is_new(Integer.parseInt(jsonObjectProduct.optString("prod_is_new")));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setSubcategory(jsonObjectProduct.optString("subcategory",""));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setMetakeyword(jsonObjectProduct.optString("metakeyword",""));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setMetadesc(jsonObjectProduct.optString("metadescription",""));
						// country_id, st_id and city_id map an empty or missing value to 0 before
						// parsing; any other text must be a whole number or the method stops here.
						DataManager.getInstance().getProductListAdapter().getItem(postion).setCountry_id(Integer.parseInt(jsonObjectProduct.optString("country_id").equals("")?"0":jsonObjectProduct.optString("country_id")));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setCountry_name(jsonObjectProduct.optString("country_name",""));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setSt_id(Integer.parseInt(jsonObjectProduct.optString("st_id").equals("")?"0":jsonObjectProduct.optString("st_id")));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setState_name(jsonObjectProduct.optString("state_name",""));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setCity_id(Integer.parseInt(jsonObjectProduct.optString("city_id").equals("")?"0":jsonObjectProduct.optString("city_id")));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setCity_name(jsonObjectProduct.optString("city_name",""));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setSuburb(jsonObjectProduct.optString("suburb",""));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setProduct_sold_out(jsonObjectProduct.optInt("product_sold_out",0));
						// The share flags use optInt with no fallback, giving 0 when absent.
						DataManager.getInstance().getProductListAdapter().getItem(postion).setProd_share_on_fb(jsonObjectProduct.optInt("prod_share_on_fb"));
						DataManager.getInstance().getProductListAdapter().getItem(postion).setProd_share_on_twit(jsonObjectProduct.optInt("prod_share_on_twit"));
						
						// Sizes come from "child_info" at the top level of the response, beside
						// "products" rather than inside it; each id, size and quantity stays a
						// string.
						ArrayList<SizeItem> al_sizes = new ArrayList<SizeItem>();
						JSONArray size_arr = jsonObject.getJSONArray("child_info");
						for(int i = 0; i < size_arr.length(); i++){
							JSONObject size_obj = size_arr.getJSONObject(i);
							SizeItem size = new SizeItem(size_obj.optString("pro_size_id"), 
									size_obj.optString("size"),
									size_obj.optString("quantity"));
							al_sizes.add(size);
						}
						
						  DataManager.getInstance().getProductListAdapter().getItem(postion)
						  .setSizes(al_sizes);
						 
						
						// gallery_photos, user, questions and comments are read with getJSONArray
						// and getJSONObject, which throw when a key is missing or holds a null.
						// Each later section is therefore written only if every earlier one was
						// present.
						JSONArray jsonArrayGallery = jsonObject.getJSONArray("gallery_photos");
						ArrayList<GalleryPhoto> galleryPhotos = new ArrayList<GalleryPhoto>();
						if(jsonArrayGallery != null){
							for(int i = 0; i < jsonArrayGallery.length(); i++){
								GalleryPhoto galleryPhoto = new GalleryPhoto();
								// A non-zero is_coverpic marks the cover image. These photos get
								// no gallery id, unlike those built by the one-argument
								// parseProductDetails.
								galleryPhoto.setCoverPic(jsonArrayGallery.getJSONObject(i).optInt("is_coverpic", 0) != 0);
								galleryPhoto.setUrl(jsonArrayGallery.getJSONObject(i).optString("image", ""));
								galleryPhotos.add(galleryPhoto);
							}
						}
						DataManager.getInstance().getProductListAdapter().getItem(postion).setGalleryPhotos(galleryPhotos);
						
						// A fresh Member is built for the seller each time and replaces the item's
						// existing one.
						JSONObject jsonObjectMember = jsonObject.getJSONObject("user");
						if(jsonObjectMember != null){
							Member member = new Member();
							member.setId(jsonObjectMember.optString("member_id", ""));
							member.setLat(jsonObjectMember.optString("mem_latitude", ""));
							member.setLon(jsonObjectMember.optString("mem_longitude", ""));
							member.setPhotoUrl(jsonObjectMember.optString("member_photo", ""));
							member.setName(jsonObjectMember.optString("member_name", "").toLowerCase(Locale.US));
							// A null or missing mem_country gives an empty country, so only a real
							// value is lowercased.
							if(jsonObjectMember.isNull("mem_country")){
								member.setCountry("");
							}else{
							member.setCountry(jsonObjectMember.optString("mem_country", "").toLowerCase(Locale.US));
							}
							DataManager.getInstance().getProductListAdapter().getItem(postion).setMember(member);
						}
						
						// Questions and comments replace the item's lists as a whole, so an empty
						// array in the response clears them.
						JSONArray jsonArrayQuestions = jsonObject.getJSONArray("questions");
						ArrayList<Question> questions = new ArrayList<Question>();
						if(jsonArrayQuestions != null){
							for(int i = 0; i < jsonArrayQuestions.length(); i++){
								Question question = new Question();
								question.setId(jsonArrayQuestions.getJSONObject(i).optInt("question_id", 0));
								question.setQuestionText(jsonArrayQuestions.getJSONObject(i).optString("question_text", ""));
								// Member names are lowercased with Locale.US, while question and
								// answer text keep their case.
								question.setMemberName(jsonArrayQuestions.getJSONObject(i).optString("ques_member_name", "").toLowerCase(Locale.US));
								question.setMemberPhoto(jsonArrayQuestions.getJSONObject(i).optString("member_photo", ""));
								question.setAnswerAvailable(jsonArrayQuestions.getJSONObject(i).optInt("is_answer_available", 0) != 0);
								question.setAnswerText(jsonArrayQuestions.getJSONObject(i).optString("question_answer_text", ""));
								question.setAnswerAddedTime(jsonArrayQuestions.getJSONObject(i).optString("answer_added_on", ""));
								question.setQuestionAddedTime(jsonArrayQuestions.getJSONObject(i).optString("time_created", ""));
								questions.add(question);
							}
						}
						DataManager.getInstance().getProductListAdapter().getItem(postion).setQuestions(questions);
						
						JSONArray jsonArrayComments = jsonObject.getJSONArray("comments");
						ArrayList<Comment> comments = new ArrayList<Comment>();
						if(jsonArrayComments != null){
							for(int i = 0; i < jsonArrayComments.length(); i++){
								Comment comment = new Comment();
								comment.setCommentText(jsonArrayComments.getJSONObject(i).optString("comment_text", ""));
								comment.setMemberName(jsonArrayComments.getJSONObject(i).optString("comm_member_name", "").toLowerCase(Locale.US));
								comment.setMemberPhoto(jsonArrayComments.getJSONObject(i).optString("member_photo", ""));
								comment.setCreatedTime(jsonArrayComments.getJSONObject(i).optString("time_created", ""));
								// rating_given defaults to 0 when a comment carries no rating.
								comment.setRating(jsonArrayComments.getJSONObject(i).optInt("rating_given", 0));
								comment.setMemberId(jsonArrayComments.getJSONObject(i).optInt("mem_id", 0));
								comments.add(comment);
							}
						}
						DataManager.getInstance().getProductListAdapter().getItem(postion).setComments(comments);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns a new ProductItem built from the same response as the two-argument overload, plus
	 * prod_url, category ids and gallery ids. It returns null when the text is empty or the status
	 * is 0. If a later step throws, the item created at the start is still returned, with only the
	 * fields set before the failure.
	 */
	public static ProductItem parseProductDetails(String result){
		ProductItem productItem = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(jsonObject.optInt("status", 0) != 0){
						JSONObject jsonObjectProduct = jsonObject.getJSONObject("products");
						productItem = new ProductItem();
						productItem.setId(jsonObjectProduct.optInt("prod_id", 0));
						productItem.setTitle(jsonObjectProduct.optString("prod_title", "").toLowerCase(Locale.US));
						productItem.setBrandName(jsonObjectProduct.optString("prod_brand", "").toLowerCase(Locale.US));
						productItem.setPrice(jsonObjectProduct.optString("prod_price", "0.00"));
						productItem.setLikeCount(jsonObjectProduct.optInt("likes_count", 0));
						productItem.setDescription(jsonObjectProduct.optString("prod_desc", ""));
						productItem.setLike(jsonObjectProduct.optInt("is_liked_by_mem", 0) != 0);
						productItem.setRating(jsonObjectProduct.optInt("rating_count", 0));
						productItem.setQuestionCount(jsonObjectProduct.optInt("question_count", 0));
						productItem.setReviewCount(jsonObjectProduct.optInt("review_count", 0));
						productItem.setImageUrl(jsonObjectProduct.optString("gal_image", ""));
						productItem.setOfferAdded(jsonObjectProduct.optInt("offer_added", 0) != 0);
						productItem.setProd_url(jsonObjectProduct.optString("prod_url",""));
						productItem.setHigherListed(jsonObjectProduct.optInt("is_higher_listed", 0) != 0);
						// prod_is_new has no empty-string guard, so a missing value throws here.
						// Every field from category onward, and every list, is then left unset on
						// the returned item.
						productItem.setProd_is_new(Integer.parseInt(jsonObjectProduct.optString("prod_is_new")));
						// An empty cat_parent_id becomes "0" before parsing; other text is parsed
						// as it is.
						productItem.setCat_parent_id(Integer.parseInt((!jsonObjectProduct.optString("cat_parent_id").equals(""))&&(!jsonObjectProduct.optString("cat_parent_id").equals(null))?jsonObjectProduct.optString("cat_parent_id"):"0"));
						// Here the parent category's name comes from "category" and the child's
						// from "subcategory", which are different keys from those
						// parseProductItemList reads.
						productItem.setCategory(jsonObjectProduct.optString("category",""));
						productItem.setCat_id(Integer.parseInt(jsonObjectProduct.optString("cat_id").equals("")?"0":jsonObjectProduct.optString("cat_id")));
						productItem.setSubcategory(jsonObjectProduct.optString("subcategory",""));
						productItem.setMetakeyword(jsonObjectProduct.optString("metakeyword",""));
						productItem.setMetadesc(jsonObjectProduct.optString("metadescription",""));
						productItem.setCountry_id(Integer.parseInt(jsonObjectProduct.optString("country_id").equals("")?"0":jsonObjectProduct.optString("country_id")));
						productItem.setCountry_name(jsonObjectProduct.optString("country_name",""));
						productItem.setSt_id(Integer.parseInt(jsonObjectProduct.optString("st_id").equals("")?"0":jsonObjectProduct.optString("st_id")));
						productItem.setState_name(jsonObjectProduct.optString("state_name",""));
						productItem.setCity_id(Integer.parseInt(jsonObjectProduct.optString("city_id").equals("")?"0":jsonObjectProduct.optString("city_id")));
						productItem.setCity_name(jsonObjectProduct.optString("city_name",""));
						productItem.setSuburb(jsonObjectProduct.optString("suburb",""));
						productItem.setProduct_sold_out(jsonObjectProduct.optInt("product_sold_out",0));
						productItem.setProd_share_on_fb(jsonObjectProduct.optInt("prod_share_on_fb"));
						productItem.setProd_share_on_twit(jsonObjectProduct.optInt("prod_share_on_twit"));
						ArrayList<GalleryPhoto> galleryPhotos = new ArrayList<GalleryPhoto>();
						// A JSON null for gallery_photos is detected from the serialised text.
						// JSONObject.toString writes no spaces between a key and its value, so a
						// null shows up as exactly "gallery_photos":null, and the section is
						// skipped with an empty photo list. A missing key does not match, so
						// getJSONArray throws and no later section is read.
						if(!jsonObject.toString().contains("\"gallery_photos\":null")){
						JSONArray jsonArrayGallery = jsonObject.getJSONArray("gallery_photos");
						if(jsonArrayGallery != null){
							for(int i = 0; i < jsonArrayGallery.length(); i++){
								GalleryPhoto galleryPhoto = new GalleryPhoto();
								galleryPhoto.setCoverPic(jsonArrayGallery.getJSONObject(i).optInt("is_coverpic", 0) != 0);
								galleryPhoto.setUrl(jsonArrayGallery.getJSONObject(i).optString("image", ""));
								// An empty or missing gallery_id becomes 0; other non-numeric text
								// throws and ends parsing.
								galleryPhoto.setId(Integer.parseInt(jsonArrayGallery.getJSONObject(i).optString("gallery_id").equals("")?"0":jsonArrayGallery.getJSONObject(i).optString("gallery_id")));
								galleryPhotos.add(galleryPhoto);
							}
						   }
						}
						productItem.setGalleryPhotos(galleryPhotos);
						
						// Sizes are read after the gallery, so a bad gallery entry also leaves the
						// size list unset.
						ArrayList<SizeItem> al_sizes = new ArrayList<SizeItem>();
						JSONArray size_arr = jsonObject.getJSONArray("child_info");
						for(int i = 0; i < size_arr.length(); i++){
							JSONObject size_obj = size_arr.getJSONObject(i);
							SizeItem size = new SizeItem(size_obj.optString("pro_size_id"), 
									size_obj.optString("size"),
									size_obj.optString("quantity"));
							al_sizes.add(size);
						}
						
						productItem.setSizes(al_sizes);
						
						JSONObject jsonObjectMember = jsonObject.getJSONObject("user");
						if(jsonObjectMember != null){
							Member member = new Member();
							member.setId(jsonObjectMember.optString("member_id", ""));
							member.setLat(jsonObjectMember.optString("mem_latitude", ""));
							member.setLon(jsonObjectMember.optString("mem_longitude", ""));
							member.setPhotoUrl(jsonObjectMember.optString("member_photo", ""));
							member.setName(jsonObjectMember.optString("member_name", "").toLowerCase(Locale.US));
							if(jsonObjectMember.isNull("mem_country")){
								member.setCountry("");
							}else{
							member.setCountry(jsonObjectMember.optString("mem_country", "").toLowerCase(Locale.US));
							}
							productItem.setMember(member);
						}
						
						// Questions and then comments are the last two steps; a missing
						// "questions" array leaves both lists unset on the returned item.
						JSONArray jsonArrayQuestions = jsonObject.getJSONArray("questions");
						ArrayList<Question> questions = new ArrayList<Question>();
						if(jsonArrayQuestions != null){
							for(int i = 0; i < jsonArrayQuestions.length(); i++){
								Question question = new Question();
								question.setId(jsonArrayQuestions.getJSONObject(i).optInt("question_id", 0));
								question.setQuestionText(jsonArrayQuestions.getJSONObject(i).optString("question_text", ""));
								question.setMemberName(jsonArrayQuestions.getJSONObject(i).optString("ques_member_name", "").toLowerCase(Locale.US));
								question.setMemberPhoto(jsonArrayQuestions.getJSONObject(i).optString("member_photo", ""));
								question.setAnswerAvailable(jsonArrayQuestions.getJSONObject(i).optInt("is_answer_available", 0) != 0);
								question.setAnswerText(jsonArrayQuestions.getJSONObject(i).optString("question_answer_text", ""));
								question.setAnswerAddedTime(jsonArrayQuestions.getJSONObject(i).optString("answer_added_on", ""));
								question.setQuestionAddedTime(jsonArrayQuestions.getJSONObject(i).optString("time_created", ""));
								questions.add(question);
							}
						}
						productItem.setQuestions(questions);
						
						JSONArray jsonArrayComments = jsonObject.getJSONArray("comments");
						ArrayList<Comment> comments = new ArrayList<Comment>();
						if(jsonArrayComments != null){
							for(int i = 0; i < jsonArrayComments.length(); i++){
								Comment comment = new Comment();
								comment.setCommentText(jsonArrayComments.getJSONObject(i).optString("comment_text", ""));
								comment.setMemberName(jsonArrayComments.getJSONObject(i).optString("comm_member_name", "").toLowerCase(Locale.US));
								comment.setMemberPhoto(jsonArrayComments.getJSONObject(i).optString("member_photo", ""));
								comment.setCreatedTime(jsonArrayComments.getJSONObject(i).optString("time_created", ""));
								comment.setRating(jsonArrayComments.getJSONObject(i).optInt("rating_given", 0));
								comment.setMemberId(jsonArrayComments.getJSONObject(i).optInt("mem_id", 0));
								comments.add(comment);
							}
						}
						productItem.setComments(comments);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return productItem;
	}
	
	/**
	 * Starts from an empty list rather than null, so callers always get a list. It is empty for
	 * blank text, a 0 status or a missing array, and partial if an element fails mid-way.
	 */
	public static ArrayList<Question> parseQuestionList(String result){
		ArrayList<Question> questions = new ArrayList<Question>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(jsonObject.optInt("status", 0) != 0){
						JSONArray jsonArrayQuestions = jsonObject.getJSONArray("questions");
						if(jsonArrayQuestions != null){
							for(int i = 0; i < jsonArrayQuestions.length(); i++){
								Question question = new Question();
								question.setId(jsonArrayQuestions.getJSONObject(i).optInt("question_id", 0));
								question.setQuestionText(jsonArrayQuestions.getJSONObject(i).optString("question_text", ""));
								question.setMemberName(jsonArrayQuestions.getJSONObject(i).optString("ques_member_name", "").toLowerCase(Locale.US));
								question.setMemberPhoto(jsonArrayQuestions.getJSONObject(i).optString("member_photo", ""));
								question.setAnswerAvailable(jsonArrayQuestions.getJSONObject(i).optInt("is_answer_available", 0) != 0);
								question.setAnswerText(jsonArrayQuestions.getJSONObject(i).optString("question_answer_text", ""));
								question.setAnswerAddedTime(jsonArrayQuestions.getJSONObject(i).optString("answer_added_on", ""));
								question.setQuestionAddedTime(jsonArrayQuestions.getJSONObject(i).optString("time_created", ""));
								questions.add(question);
							}
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return questions;
	}
	
	/**
	 * Has the same contract as parseQuestionList: the result is never null, and it is empty on
	 * blank text or a 0 status. Each comment keeps its author's member id and rating.
	 */
	public static ArrayList<Comment> parseCommentList(String result){
		ArrayList<Comment> comments = new ArrayList<Comment>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(jsonObject.optInt("status", 0) != 0){
						JSONArray jsonArrayComments = jsonObject.getJSONArray("comments");
						if(jsonArrayComments != null){
							for(int i = 0; i < jsonArrayComments.length(); i++){
								Comment comment = new Comment();
								comment.setCommentText(jsonArrayComments.getJSONObject(i).optString("comment_text", ""));
								comment.setMemberName(jsonArrayComments.getJSONObject(i).optString("comm_member_name", "").toLowerCase(Locale.US));
								comment.setMemberPhoto(jsonArrayComments.getJSONObject(i).optString("member_photo", ""));
								comment.setCreatedTime(jsonArrayComments.getJSONObject(i).optString("time_created", ""));
								comment.setRating(jsonArrayComments.getJSONObject(i).optInt("rating_given", 0));
								comment.setMemberId(jsonArrayComments.getJSONObject(i).optInt("mem_id", 0));
								comments.add(comment);
							}
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return comments;
	}
	
	/**
	 * Reduces any reply to its status and message, without checking for empty text first. Text
	 * that is empty or not a JSON object makes the constructor throw. A valid object without a
	 * status also gives status 0, but with its own msg, or "" if msg is absent.
	 */
	public static Response isValidResponse(String result){
		Response response = new Response();
		try {
			JSONObject object = new JSONObject(result);
			if(object != null){
				response.setStatus(object.optInt("status", 0));
				response.setError(object.optString("msg", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The fixed message "invalid response" marks a reply that could not be parsed at all,
			// as opposed to a server-side failure that carries its own msg.
			response.setStatus(0);
			response.setError("invalid response");
		}
		return response;
	}
	
	/**
	 * Reads a single offer from the "Offer" object (capitalised key), keeping comment, price and
	 * creation time as text with "" fallbacks. It returns null on empty text, a 0 status or a
	 * missing "Offer".
	 */
	public static Offer parseOffer(String result){
		Offer offer = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject != null){
					if(jsonObject.optInt("status", 0) != 0){
						JSONObject offerJsonObject = jsonObject.getJSONObject("Offer");
						offer = new Offer(offerJsonObject.optString("offer_comment", ""),
								offerJsonObject.optString("offer_price", ""),
								offerJsonObject.optString("offer_created_on", "")
								);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return offer;
	}
	
	// updates the logged-in user held by DataManager; always returns null
	public static User parseProfileDetails(String result){
		// Every setter goes through DataManager.getInstance().getUser(), so that user must be set
		// before this is called. If it is null, the first setter throws and nothing changes.
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						JSONObject jsonObject = jObject.getJSONObject("user");
						
						DataManager.getInstance().getUser().setMemberName(jsonObject.optString("mem_name", "").toLowerCase(Locale.US));
						DataManager.getInstance().getUser().setFirstName(jsonObject.optString("mem_first_name", "").toLowerCase(Locale.US));
						DataManager.getInstance().getUser().setLastName(jsonObject.optString("mem_last_name", "").toLowerCase(Locale.US));
						DataManager.getInstance().getUser().setUserName(jsonObject.optString("mem_user_name", "").toLowerCase(Locale.US));
						DataManager.getInstance().getUser().setEmail(jsonObject.optString("mem_email", "").toLowerCase(Locale.US));
						DataManager.getInstance().getUser().setMobile(jsonObject.optString("mem_mob", ""));
						DataManager.getInstance().getUser().setProfileImageUrl(jsonObject.optString("mem_profileImage", ""));
						// The last-login text is lowercased, but the member-since and newsletter
						// values are kept as sent.
						DataManager.getInstance().getUser().setLastLogin(jsonObject.optString("mem_lastlogin", "").toLowerCase(Locale.US));
						DataManager.getInstance().getUser().setMemberSince(jsonObject.optString("mem_since", ""));
						DataManager.getInstance().getUser().setMemSubsribe(jsonObject.optString("mem_newsletter_subscribe", ""));
						if(!jsonObject.isNull("mem_country")){
							DataManager.getInstance().getUser().setCountry(jsonObject.optString("mem_country", "").toLowerCase(Locale.US));
						}else{
							DataManager.getInstance().getUser().setCountry("");
						}
						// A present avg is kept as text with fallback ""; only a null or missing
						// avg becomes "0".
						if(!jsonObject.isNull("avg")){
							DataManager.getInstance().getUser().setAverageRating(jsonObject.optString("avg", ""));
						}else{
							DataManager.getInstance().getUser().setAverageRating("0");
						}
						
						// Counts default to 0 when absent, and the mailbox count is read from the
						// key "mailbox".
						DataManager.getInstance().getUser().setFollowerCount(jsonObject.optInt("follower_count", 0));
						DataManager.getInstance().getUser().setFollowingCount(jsonObject.optInt("following_count", 0));
						DataManager.getInstance().getUser().setMailBoxCount(jsonObject.optInt("mailbox", 0));
						DataManager.getInstance().getUser().setSellCount(jsonObject.optInt("sells_count", 0));
						DataManager.getInstance().getUser().setBuyCount(jsonObject.optInt("buys_count", 0));
						
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}
	
	/**
	 * Builds a separate User for another member's profile instead of touching DataManager's user,
	 * and records whether that member is followed. It returns null on empty text or a 0 status.
	 * The newsletter value that parseProfileDetails reads is not read here.
	 */
	public static User parseUserProfileDetails(String result){
		User user = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						JSONObject jsonObject = jObject.getJSONObject("user");
						user = new User();
						
						user.setMemberName(jsonObject.optString("mem_name", "").toLowerCase(Locale.US));
						user.setFirstName(jsonObject.optString("mem_first_name", "").toLowerCase(Locale.US));
						user.setLastName(jsonObject.optString("mem_last_name", "").toLowerCase(Locale.US));
						user.setUserName(jsonObject.optString("mem_user_name", "").toLowerCase(Locale.US));
						user.setEmail(jsonObject.optString("mem_email", "").toLowerCase(Locale.US));
						user.setMobile(jsonObject.optString("mem_mob", ""));
						user.setProfileImageUrl(jsonObject.optString("mem_profileImage", ""));
						user.setLastLogin(jsonObject.optString("mem_lastlogin", "").toLowerCase(Locale.US));
						user.setMemberSince(jsonObject.optString("mem_since", ""));
						if(!jsonObject.isNull("mem_country")){
							user.setCountry(jsonObject.optString("mem_country", "").toLowerCase(Locale.US));
						}else{
							user.setCountry("");
						}
						if(!jsonObject.isNull("avg")){
							user.setAverageRating(jsonObject.optString("avg",""));
						}else{
							user.setAverageRating("0");
						}
						// The follower flag is true only for a present, non-zero value, and null
						// or missing gives false. Example: 1 gives true and 0 gives false.
						if(!jsonObject.isNull("is_follower")){
							user.setFollower(jsonObject.optInt("is_follower", 0) != 0);
						}else{
							user.setFollower(false);
						}
						
						user.setFollowerCount(jsonObject.optInt("follower_count", 0));
						user.setFollowingCount(jsonObject.optInt("following_count", 0));
						user.setMailBoxCount(jsonObject.optInt("mailbox", 0));
						user.setSellCount(jsonObject.optInt("sells_count", 0));
						user.setBuyCount(jsonObject.optInt("buys_count", 0));
						
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;

	}
	
	/**
	 * Maps "ads" to Ads objects and keeps every field, including id, price and rating, as text
	 * with "" fallbacks.
	 */
	public static ArrayList<Ads> parseAds(String result){
		ArrayList<Ads> list = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						list = new ArrayList<Ads>();
						JSONArray jsonArray = jObject.getJSONArray("ads");
						for(int i = 0; i < jsonArray.length(); i++){
							list.add(new Ads(jsonArray.getJSONObject(i).optString("ad_id", ""),
									jsonArray.getJSONObject(i).optString("ad_name", ""),
									jsonArray.getJSONObject(i).optString("ad_category", ""),
									jsonArray.getJSONObject(i).optString("ad_price", ""),
									jsonArray.getJSONObject(i).optString("gal_image", ""),
									jsonArray.getJSONObject(i).optString("ad_city", ""),
									jsonArray.getJSONObject(i).optString("ad_rating", "")
									));
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;

	}
	
	/**
	 * Reads the same "ads" array as parseAds but builds ProductItem rows. It converts id and
	 * rating to ints and lowercases title, category and city with Locale.US.
	 */
	public static ArrayList<ProductItem> parseProduct(String result){
		ArrayList<ProductItem> list = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						list = new ArrayList<ProductItem>();
						JSONArray jsonArray = jObject.getJSONArray("ads");
						for(int i = 0; i < jsonArray.length(); i++){
							ProductItem productItem = new ProductItem();
							 productItem.setId(jsonArray.getJSONObject(i).optInt("ad_id", 0));
							 productItem.setTitle(jsonArray.getJSONObject(i).optString("ad_name", "").toLowerCase(Locale.US));
							 productItem.setCategory(jsonArray.getJSONObject(i).optString("ad_category", "").toLowerCase(Locale.US));
							 productItem.setPrice(jsonArray.getJSONObject(i).optString("ad_price", ""));
							 productItem.setImageUrl(jsonArray.getJSONObject(i).optString("gal_image", ""));
							 // A null or missing ad_city becomes an empty city instead of being
							 // lowercased.
							 productItem.setCity(jsonArray.getJSONObject(i).isNull("ad_city")?"":jsonArray.getJSONObject(i).optString("ad_city", "").toLowerCase(Locale.US));
							 productItem.setRating(jsonArray.getJSONObject(i).optInt("ad_rating", 0));
							 // An empty or missing creation date stays empty; anything else is
							 // reformatted by Helper.convertAdDate.
							 productItem.setAds_date(jsonArray.getJSONObject(i).optString("ad_created_date").equals("")?"":Helper.convertAdDate(jsonArray.getJSONObject(i).optString("ad_created_date")));
							 productItem.setProduct_sold_out(jsonArray.getJSONObject(i).optInt("product_sold_out", 0));
							 // seller_id falls back to "", which is mapped to "0", so a missing
							 // seller gives 0. Non-numeric text throws, and the list returns with
							 // only the ads before it.
							 productItem.setSeller_id(Integer.parseInt(jsonArray.getJSONObject(i).optString("seller_id", "").equals("")?"0":jsonArray.getJSONObject(i).optString("seller_id")));
							productItem.setSeller_name(jsonArray.getJSONObject(i).optString("seller_name"));
							list.add(productItem);

						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;

	}
	
	
	/**
	 * Always returns a CartItem. On empty text, a 0 status or a failure before the totals are
	 * read, it is the object the constructor produced. Totals, shipping and promo values stay
	 * strings with "0" fallbacks.
	 */
	public static CartItem parseCartItem(String result){
		
		CartItem cartItem = new CartItem();
		ArrayList<CartProductItem> cartproducts = new ArrayList<CartProductItem>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						// All cart data sits under the "data" object. mem_id is stored before the
						// products, so it is kept even if the product loop fails.
						JSONObject jsonobject = jObject.getJSONObject("data");
						cartItem.setMem_id(jsonobject.optString("mem_id","0"));
						JSONTokener dataobj = new JSONTokener("product_details");
						if ((Object) dataobj instanceof JSONObject) {
						    Helper.Log("Json Type","Object");
						} else if ((Object) dataobj instanceof JSONArray) {
							Helper.Log("Json Type","Array");
						} 
						if(jsonobject.getJSONArray("product_details")!=null){
							// Products are gathered into a local list and attached after the
							// totals, so a failing element leaves the totals and the product list
							// unset and keeps only mem_id.
							JSONArray jarr_product = jsonobject.getJSONArray("product_details");
							for(int i = 0; i < jarr_product.length();i++){
								
								
								CartProductItem cartProductItem = new CartProductItem();
								// prod_id, max_quantity and sho_detail_quantity have explicit 0
								// fallbacks; the other optInt calls have none and also give 0 when
								// absent.
								cartProductItem.setProd_id(jarr_product.getJSONObject(i).optInt("prod_id",0));
								cartProductItem.setProd_title(jarr_product.getJSONObject(i).optString("prod_title"));
								cartProductItem.setProd_is_active(jarr_product.getJSONObject(i).optInt("prod_is_active"));
								cartProductItem.setProd_is_delete(jarr_product.getJSONObject(i).optInt("prod_is_delete"));
								cartProductItem.setProd_closed_status(jarr_product.getJSONObject(i).optInt("prod_closed_status"));
								cartProductItem.setProd_price(jarr_product.getJSONObject(i).optString("prod_price"));
								cartProductItem.setGal_image(jarr_product.getJSONObject(i).optString("gal_image"));
								cartProductItem.setPro_size_id(jarr_product.getJSONObject(i).optInt("pro_size_id"));
								cartProductItem.setPro_size_is_removed(jarr_product.getJSONObject(i).optInt("pro_size_is_removed"));
								cartProductItem.setSize(jarr_product.getJSONObject(i).optString("size"));
								cartProductItem.setMax_quantity(jarr_product.getJSONObject(i).optInt("max_quantity",0));
								cartProductItem.setSho_detail_id(jarr_product.getJSONObject(i).optInt("sho_detail_id"));
								cartProductItem.setSho_detail_quantity(jarr_product.getJSONObject(i).optInt("sho_detail_quantity",0));
								cartProductItem.setShopping_price(jarr_product.getJSONObject(i).optString("shopping_price"));
								cartProductItem.setSold_out(jarr_product.getJSONObject(i).optInt("sold_out",0));
								// sold_out, price_change and grey_out are stored as the ints sent,
								// not converted to booleans.
								cartProductItem.setPrice_change(jarr_product.getJSONObject(i).optInt("price_change",0));
								cartProductItem.setGrey_out(jarr_product.getJSONObject(i).optInt("grey_out",0));
								cartProductItem.setSeller_id(jarr_product.getJSONObject(i).optInt("seller_id",0));
								cartProductItem.setSeller_inactive_or_del(jarr_product.getJSONObject(i).optInt("seller_inactive_or_del",0));
								cartProductItem.setProduct_sold_out(jarr_product.getJSONObject(i).optInt("product_sold_out",0));
								
								cartproducts.add(cartProductItem);
								
								
								
							}
							
						}else{
							cartItem.setCartProducts(cartproducts);
						}
						cartItem.setSho_id(jsonobject.optString("sho_id","0"));
						cartItem.setAmount_match(jsonobject.optString("amount_match","0"));
						cartItem.setSub_total_amt(jsonobject.optString("sub_total_amt","0"));
						cartItem.setPromo_code_id(jsonobject.optString("promo_code_id","0"));
						cartItem.setPromo_code_value(jsonobject.optString("promo_code_value","0"));
						cartItem.setShip_method_id(jsonobject.optString("ship_method_id","0"));
						cartItem.setShip_method_title(jsonobject.optString("ship_method_title","0"));
						cartItem.setShip_cost(jsonobject.optString("ship_cost","0"));
						cartItem.setNet_amount(jsonobject.optString("net_amount","0"));
						cartItem.setCartProducts(cartproducts);
						cartItem.setCartCount(jsonobject.optInt("card_quantity", 0));
						// promo_code_value_in_percent has no fallback, so a missing value becomes
						// "" rather than "0".
						cartItem.setPromo_code_value_in_percent(jsonobject.optString("promo_code_value_in_percent"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cartItem;

	}
	
	// same as parseCartItem, but without checking the response status
public static CartItem parseCartItemCheckout(String result){
		
		// Even a failure reply is parsed, as long as it carries a "data" object with
		// "product_details". Without them, getJSONObject or getJSONArray throws and the CartItem
		// from the constructor is returned.
		CartItem cartItem = new CartItem();
		ArrayList<CartProductItem> cartproducts = new ArrayList<CartProductItem>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
						JSONObject jsonobject = jObject.getJSONObject("data");
						cartItem.setMem_id(jsonobject.optString("mem_id","0"));
						// Reads the same product fields with the same fallbacks as parseCartItem,
						// element for element.
						if(jsonobject.getJSONArray("product_details")!=null){
							JSONArray jarr_product = jsonobject.getJSONArray("product_details");
							for(int i = 0; i < jarr_product.length();i++){
								
								
								CartProductItem cartProductItem = new CartProductItem();
								cartProductItem.setProd_id(jarr_product.getJSONObject(i).optInt("prod_id",0));
								cartProductItem.setProd_title(jarr_product.getJSONObject(i).optString("prod_title"));
								cartProductItem.setProd_is_active(jarr_product.getJSONObject(i).optInt("prod_is_active"));
								cartProductItem.setProd_is_delete(jarr_product.getJSONObject(i).optInt("prod_is_delete"));
								cartProductItem.setProd_closed_status(jarr_product.getJSONObject(i).optInt("prod_closed_status"));
								cartProductItem.setProd_price(jarr_product.getJSONObject(i).optString("prod_price"));
								cartProductItem.setGal_image(jarr_product.getJSONObject(i).optString("gal_image"));
								cartProductItem.setPro_size_id(jarr_product.getJSONObject(i).optInt("pro_size_id"));
								cartProductItem.setPro_size_is_removed(jarr_product.getJSONObject(i).optInt("pro_size_is_removed"));
								cartProductItem.setSize(jarr_product.getJSONObject(i).optString("size"));
								cartProductItem.setMax_quantity(jarr_product.getJSONObject(i).optInt("max_quantity",0));
								cartProductItem.setSho_detail_id(jarr_product.getJSONObject(i).optInt("sho_detail_id"));
								cartProductItem.setSho_detail_quantity(jarr_product.getJSONObject(i).optInt("sho_detail_quantity",0));
								cartProductItem.setShopping_price(jarr_product.getJSONObject(i).optString("shopping_price"));
								cartProductItem.setSold_out(jarr_product.getJSONObject(i).optInt("sold_out",0));
								cartProductItem.setPrice_change(jarr_product.getJSONObject(i).optInt("price_change",0));
								cartProductItem.setGrey_out(jarr_product.getJSONObject(i).optInt("grey_out",0));
								cartProductItem.setSeller_id(jarr_product.getJSONObject(i).optInt("seller_id",0));
								cartProductItem.setSeller_inactive_or_del(jarr_product.getJSONObject(i).optInt("seller_inactive_or_del",0));
								cartProductItem.setProduct_sold_out(jarr_product.getJSONObject(i).optInt("product_sold_out",0));
								
								cartproducts.add(cartProductItem);
								
								
								
							}
							
						}else{
							cartItem.setCartProducts(cartproducts);
						}
						cartItem.setSho_id(jsonobject.optString("sho_id","0"));
						cartItem.setAmount_match(jsonobject.optString("amount_match","0"));
						cartItem.setSub_total_amt(jsonobject.optString("sub_total_amt","0"));
						cartItem.setPromo_code_id(jsonobject.optString("promo_code_id","0"));
						cartItem.setPromo_code_value(jsonobject.optString("promo_code_value","0"));
						cartItem.setShip_method_id(jsonobject.optString("ship_method_id","0"));
						cartItem.setShip_method_title(jsonobject.optString("ship_method_title","0"));
						cartItem.setShip_cost(jsonobject.optString("ship_cost","0"));
						cartItem.setNet_amount(jsonobject.optString("net_amount","0"));
						cartItem.setCartProducts(cartproducts);
						cartItem.setCartCount(jsonobject.optInt("card_quantity", 0));
						cartItem.setPromo_code_value_in_percent(jsonobject.optString("promo_code_value_in_percent"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cartItem;

	}
	
	/**
	 * Has no empty-text check, so blank or null input makes the JSONObject constructor throw. That
	 * is caught, and the result is then an empty list; the method always returns a list. Each size
	 * keeps its id, label and quantity as strings.
	 */
	public static ArrayList<SizeItem> parseSizes(String result){
		ArrayList<SizeItem> alSizes =  new ArrayList<SizeItem>();
		try {
			JSONObject jObject = new JSONObject(result);
			if(jObject != null){
				if(jObject.optInt("status", 0) != 0){
					JSONArray dataArr = jObject.getJSONArray("data");
					for(int i = 0; i < dataArr.length(); i++){
						JSONObject dataobj = dataArr.getJSONObject(i);
						SizeItem item = new SizeItem(dataobj.optString("pro_size_id"),
								dataobj.optString("size"),
								dataobj.optString("quantity"));
						
						alSizes.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alSizes;
	}
	
	
	/**
	 * Reads the order summary from "data": ids, transaction date, delivery text, addresses,
	 * payment type, shipping title and promo percentage. It returns a non-null OrderItem, which is
	 * blank when the text is empty or the status is 0.
	 */
	public static OrderItem parseOrderItem(String result){
		OrderItem orderItem = new OrderItem();
		ArrayList<ProductItemOrder> products = new ArrayList<ProductItemOrder>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						JSONObject jsonobject = jObject.getJSONObject("data");
						orderItem.setOrd_id(jsonobject.optInt("ord_id",0));
						orderItem.setOrd_member_id(jsonobject.optInt("ord_member_id",0));
						// toLowerCase() with no argument uses the device default locale, unlike
						// the Locale.US calls in the user and product parsers.
						orderItem.setOrd_transaction_date(jsonobject.optString("ord_transaction_date").toLowerCase());
						orderItem.setShip_deliver_by(jsonobject.optString("ship_deliver_by"));
						orderItem.setOrd_billing_address(jsonobject.optString("ord_billing_address"));
						orderItem.setOrd_shipping_full_address(jsonobject.optString("ord_shipping_full_address"));
						orderItem.setOrd_payment_type(jsonobject.optString("ord_payment_type"));
						orderItem.setShip_title(jsonobject.optString("ship_title"));
						orderItem.setPromo_code_value_in_percent(jsonobject.optString("promo_code_value_in_percent"));
						
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return orderItem;
	}
	
	/**
	 * Builds the full order detail: billing and shipping addresses, totals and promo values, four
	 * money amounts, then one ProductItemOrder per purchased line. Names, emails and addresses are
	 * lowercased with the default locale. Phone numbers, zip codes, box numbers and amounts keep
	 * their text.
	 */
	public static OrderItemDetail parseOrderItemDetail(String result){
		OrderItemDetail orderitem = new OrderItemDetail();
		ArrayList<ProductItemOrder> alProducts = new ArrayList<ProductItemOrder>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						JSONObject jsonobject = jObject.getJSONObject("data");
						orderitem.setOrd_id(jsonobject.optInt("ord_id",0));
						orderitem.setOrd_member_id(jsonobject.optInt("ord_member_id", 0));
						orderitem.setOrd_billing_first_name(jsonobject.optString("ord_billing_first_name").toLowerCase());
						orderitem.setOrd_billing_last_name(jsonobject.optString("ord_billing_last_name").toLowerCase());
						orderitem.setOrd_billing_email(jsonobject.optString("ord_billing_email").toLowerCase());
						orderitem.setOrd_billing_mob(jsonobject.optString("ord_billing_mob"));
						orderitem.setOrd_billing_address(jsonobject.optString("ord_billing_address").toLowerCase());
						orderitem.setOrd_billing_city_id(jsonobject.optInt("ord_billing_city_id",0));
						orderitem.setOrd_billing_city_name(jsonobject.optString("ord_billing_city_name").toLowerCase());
						orderitem.setOrd_billing_st_id(jsonobject.optInt("ord_billing_st_id",0));
						orderitem.setOrd_billing_st_name(jsonobject.optString("ord_billing_st_name").toLowerCase());
						orderitem.setOrd_billing_country_id(jsonobject.optInt("ord_billing_country_id",0));
						orderitem.setOrd_billing_country_name(jsonobject.optString("ord_billing_country_name").toLowerCase());
						orderitem.setOrd_billing_mem_zip(jsonobject.optString("ord_billing_mem_zip"));
						orderitem.setOrd_billing_full_address(jsonobject.optString("ord_billing_full_address").toLowerCase());
						orderitem.setOrd_shipping_or_post_address(jsonobject.optString("ord_shipping_or_post_address").toLowerCase());
						orderitem.setOrd_shipping_first_name(jsonobject.optString("ord_shipping_first_name").toLowerCase());
						orderitem.setOrd_shipping_last_name(jsonobject.optString("ord_shipping_last_name").toLowerCase());
						orderitem.setOrd_shipping_email(jsonobject.optString("ord_shipping_email").toLowerCase());
						orderitem.setOrd_shipping_mob(jsonobject.optString("ord_shipping_mob"));
						orderitem.setOrd_shipping_address(jsonobject.optString("ord_shipping_address").toLowerCase());
						// The shipping ids use optInt without a fallback, which gives 0 when
						// absent, the same result as the explicit 0 fallbacks on the billing ids.
						orderitem.setOrd_shipping_city_id(jsonobject.optInt("ord_shipping_city_id"));
						orderitem.setOrd_shipping_city_name(jsonobject.optString("ord_shipping_city_name").toLowerCase());
						orderitem.setOrd_shipping_st_id(jsonobject.optInt("ord_shipping_st_id"));
						orderitem.setOrd_shipping_st_name(jsonobject.optString("ord_shipping_st_name").toLowerCase());
						orderitem.setOrd_shipping_country_id(jsonobject.optInt("ord_shipping_country_id"));
						orderitem.setOrd_shipping_country_name(jsonobject.optString("ord_shipping_country_name").toLowerCase());
						orderitem.setOrd_shipping_mem_zip(jsonobject.optString("ord_shipping_mem_zip"));
						orderitem.setOrd_post_office_name(jsonobject.optString("ord_post_office_name").toLowerCase());
						orderitem.setOrd_po_box_no(jsonobject.optString("ord_po_box_no"));
						orderitem.setOrd_shipping_full_address(jsonobject.optString("ord_shipping_full_address").toLowerCase());
						orderitem.setOrd_sub_total_amt(jsonobject.optString("ord_sub_total_amt"));
						orderitem.setPromo_code_id(jsonobject.optInt("promo_code_id"));
						orderitem.setPromo_code_value_on_sub_total(jsonobject.optString("promo_code_value_on_sub_total"));
						orderitem.setShip_method_id(jsonobject.optInt("ship_method_id"));
						orderitem.setShip_title(jsonobject.optString("ship_title"));
						orderitem.setShip_cost(jsonobject.optString("ship_cost"));
						orderitem.setShip_deliver_by(jsonobject.optString("ship_deliver_by"));
						orderitem.setPromo_code_value_in_percent(jsonobject.optString("promo_code_value_in_percent"));
						orderitem.setProd_url(jsonobject.optString("prod_url"));
						
						
						// amounts: empty becomes "0.00", whole numbers get ".00" appended
						if(jsonobject.optString("commissionAmount").equalsIgnoreCase(""))
							orderitem.setDorveVikCommissionAmt("0.00");
						else if(jsonobject.optString("commissionAmount").contains("."))
							orderitem.setDorveVikCommissionAmt(jsonobject.optString("commissionAmount"));
						else
							orderitem.setDorveVikCommissionAmt(jsonobject.optString("commissionAmount")+".00");
						
						// Example: seller_income "40" becomes "40.00", "40.5" stays "40.5", and a
						// missing value becomes "0.00".
						if(jsonobject.optString("seller_income").equalsIgnoreCase(""))
							orderitem.setSellerIncome("0.00");
						else if(jsonobject.optString("seller_income").contains("."))
							orderitem.setSellerIncome(jsonobject.optString("seller_income"));
						else
							orderitem.setSellerIncome(jsonobject.optString("seller_income")+".00");
						
						
						if(jsonobject.optString("seller_total_income").equalsIgnoreCase(""))
							orderitem.setSellerTotalIncome("0.00");
						else if(jsonobject.optString("seller_total_income").contains("."))
							orderitem.setSellerTotalIncome(jsonobject.optString("seller_total_income"));
						else
							orderitem.setSellerTotalIncome(jsonobject.optString("seller_total_income")+".00");
						
						
						// The response key "total" fills the seller total, which is separate from
						// seller_total_income above.
						if(jsonobject.optString("total").equalsIgnoreCase(""))
							orderitem.setSellerTotal("0.00");
						else if(jsonobject.optString("total").contains("."))
							orderitem.setSellerTotal(jsonobject.optString("total"));
						else
							orderitem.setSellerTotal(jsonobject.optString("total")+".00");
						
						
						
						// The product loop runs before net amount, transaction id, date and
						// payment type are read. A missing "product_details" array or a bad
						// element therefore leaves those four fields unset as well as the product
						// list.
						JSONArray productarr = jsonobject.getJSONArray("product_details");
						for(int i = 0; i < productarr.length();i++){
							ProductItemOrder product = new ProductItemOrder();
							JSONObject prodobj = productarr.getJSONObject(i);
							ProductItem oldproduct = new ProductItem();
							oldproduct.setId(prodobj.optInt("prod_id"));
							
							product.setProd_id(prodobj.optInt("prod_id"));
							product.setProd_title(prodobj.optString("prod_title"));
							product.setProd_url(prodobj.optString("prod_url"));
							product.setCat_parent_id(prodobj.optInt("cat_parent_id"));
							product.setParent_category(prodobj.optString("parent_category"));
							product.setCat_id(prodobj.optInt("cat_id"));
							product.setCategory(prodobj.optString("category"));
							product.setRating_count(prodobj.optInt("rating_count"));
							product.setSeller_id(prodobj.optInt("seller_id"));
							product.setSeller_first_name(prodobj.optString("seller_first_name"));
							product.setSeller_last_name(prodobj.optString("seller_last_name"));
							product.setSeller_country_id(prodobj.optInt("seller_country_id"));
							product.setSeller_country_name(prodobj.optString("seller_country_name"));
							product.setSeller_since(prodobj.optString("seller_since"));
							product.setAvg(prodobj.optString("avg"));
							product.setProd_price(prodobj.optString("prod_price"));
							product.setGal_image(prodobj.optString("gal_image"));
							product.setPro_size_id(prodobj.optInt("pro_size_id"));
							product.setSize(prodobj.optString("size"));
							product.setOrd_detail_quantity(prodobj.optString("ord_detail_quantity"));
							
							product.setHeader(false);
							alProducts.add(product);
						}
						
						orderitem.setProducts(alProducts);
						orderitem.setOrd_net_amount(jsonobject.optString("ord_net_amount"));
						orderitem.setOrd_transaction_id(jsonobject.optString("ord_transaction_id"));
						orderitem.setOrd_transaction_date(jsonobject.optString("ord_transaction_date").toLowerCase());
						orderitem.setOrd_payment_type(jsonobject.optString("ord_payment_type").toLowerCase());
						
						
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return orderitem;
	}
	
	/**
	 * Unlike every other parser here, this is an instance method, so it needs a ParseManager
	 * object to call; the list it returns starts empty.
	 */
	public ArrayList<MyOrderItem> parseOrderItems(String result){
		ArrayList<MyOrderItem> orderItems = new ArrayList<MyOrderItem>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						JSONObject jsonobject = jObject.getJSONObject("data");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return orderItems;
	}
	
	
	/**
	 * Lists the member's orders from the "data" array with only id, net amount, transaction id and
	 * date. The date is kept as sent, without the lowercasing the order parsers apply. It returns
	 * an empty list, not null, for blank text or a 0 status.
	 */
	public static ArrayList<MyOrderItem> parseMyOrders(String result){
		ArrayList<MyOrderItem> myorders = new ArrayList<MyOrderItem>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						JSONArray data_arr = jObject.getJSONArray("data");
						for(int i = 0; i < data_arr.length();i++){
							MyOrderItem orderitem = new MyOrderItem();
							JSONObject dataobj = data_arr.getJSONObject(i);
							orderitem.setOrd_id(dataobj.optInt("ord_id"));
							orderitem.setOrd_net_amount(dataobj.optString("ord_net_amount"));
							orderitem.setOrd_transaction_id(dataobj.optString("ord_transaction_id"));
							orderitem.setOrd_transaction_date(dataobj.optString("ord_transaction_date"));
							
							myorders.add(orderitem);
						}
						
						
						
						
						
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return myorders;
	}
	
	
	/**
	 * Maps "data" to Notification objects; message and date are lowercased with the default
	 * locale, and the list is never null.
	 */
	public static ArrayList<Notification> parseNotification(String result){
		ArrayList<Notification> notifications = new ArrayList<Notification>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						JSONArray data_arr = jObject.getJSONArray("data");
						for(int i = 0; i < data_arr.length();i++){
							Notification item = new Notification();
							JSONObject dataobj = data_arr.getJSONObject(i);
							item.setPush_message_id(dataobj.optInt("push_message_id"));
							item.setPush_message(dataobj.optString("push_message").toLowerCase());
							item.setOrder_id(dataobj.optInt("order_id"));
							item.setOrder_detail_id(dataobj.optInt("order_detail_id"));
							item.setMem_id(dataobj.optInt("mem_id"));
							item.setPush_message_date(dataobj.optString("push_message_date").toLowerCase());
							item.setPush_message_isremoved(dataobj.optString("push_message_isremoved"));
							// is_read goes through Integer.parseInt with no guard, so a missing
							// value ("") or text like "yes" throws, and only the notifications
							// before it are returned. Example: "1" gives 1 and "0" gives 0.
							item.setIs_read(Integer.parseInt(dataobj.optString("is_read")));
							item.setOrder_type(dataobj.optString("order_type"));	
							notifications.add(item);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return notifications;
		
	}
	
	
	/**
	 * Reads cart lines straight from a "data" array, not from a "data" object as parseCartItem
	 * does. It fills only the product fields up to price_change, so grey-out, seller and sold-out
	 * values stay unset. It returns an empty list on blank text or a 0 status.
	 */
	public static ArrayList<CartProductItem> parseCartItemsCheckout(String result){
		ArrayList<CartProductItem> cartproducts = new ArrayList<CartProductItem>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						JSONArray data_arr = jObject.getJSONArray("data");
						for(int i = 0; i < data_arr.length();i++){
							
							CartProductItem cartProductItem = new CartProductItem();
							cartProductItem.setProd_id(data_arr.getJSONObject(i).optInt("prod_id",0));
							cartProductItem.setProd_title(data_arr.getJSONObject(i).optString("prod_title"));
							cartProductItem.setProd_is_active(data_arr.getJSONObject(i).optInt("prod_is_active"));
							cartProductItem.setProd_is_delete(data_arr.getJSONObject(i).optInt("prod_is_delete"));
							cartProductItem.setProd_closed_status(data_arr.getJSONObject(i).optInt("prod_closed_status"));
							cartProductItem.setProd_price(data_arr.getJSONObject(i).optString("prod_price"));
							cartProductItem.setGal_image(data_arr.getJSONObject(i).optString("gal_image"));
							cartProductItem.setPro_size_id(data_arr.getJSONObject(i).optInt("pro_size_id"));
							cartProductItem.setPro_size_is_removed(data_arr.getJSONObject(i).optInt("pro_size_is_removed"));
							cartProductItem.setSize(data_arr.getJSONObject(i).optString("size"));
							cartProductItem.setMax_quantity(data_arr.getJSONObject(i).optInt("max_quantity",0));
							cartProductItem.setSho_detail_id(data_arr.getJSONObject(i).optInt("sho_detail_id"));
							cartProductItem.setSho_detail_quantity(data_arr.getJSONObject(i).optInt("sho_detail_quantity",0));
							cartProductItem.setShopping_price(data_arr.getJSONObject(i).optString("shopping_price"));
							cartProductItem.setSold_out(data_arr.getJSONObject(i).optInt("sold_out",0));
							cartProductItem.setPrice_change(data_arr.getJSONObject(i).optInt("price_change",0));
							
							cartproducts.add(cartProductItem);
							
						}
						
						
						
						
						
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cartproducts;

	}
	
	
	/**
	 * Fills one AddressItem from the "data" object, with kind and ids as ints defaulting to 0 and
	 * the rest as text. It always returns an object, which is blank when the text is empty or the
	 * status is 0.
	 */
	public static AddressItem parseAddress(String result){
		AddressItem additem = new AddressItem();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						
						JSONObject jsonobject = jObject.getJSONObject("data");
						additem.setOrder_address(jsonobject.optInt("order_address",0));
						additem.setAvailable_address_id(jsonobject.optInt("available_address_id",0));
						additem.setAddress_type(jsonobject.optInt("address_type",0));
						additem.setFirst_name(jsonobject.optString("first_name"));
						additem.setLast_name(jsonobject.optString("last_name"));
						additem.setAddress(jsonobject.optString("address"));
						additem.setCountry_id(jsonobject.optInt("country_id",0));
						additem.setCountry(jsonobject.optString("country"));
						additem.setState_id(jsonobject.optInt("state_id",0));
						additem.setState(jsonobject.optString("state"));
						additem.setCity_id(jsonobject.optInt("city_id",0));
						additem.setCity(jsonobject.optString("city"));
						additem.setZip(jsonobject.optString("zip"));
						additem.setPhone(jsonobject.optString("phone"));
						additem.setPost_office_name(jsonobject.optString("post_office_name"));
						additem.setPo_box_no(jsonobject.optString("po_box_no"));
						
						
						
						
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return additem;

	}
	
	/**
	 * Builds the shipping choices from "data", each with id, title, cost and delivery text; the
	 * list is never null and is empty on blank text or a 0 status.
	 */
	public static ArrayList<ShipMethodItem> parseShipMethods(String result){
		ArrayList<ShipMethodItem> alShipItems =  new ArrayList<ShipMethodItem>();
		
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						JSONArray data_arr = jObject.getJSONArray("data");
						for(int i = 0; i < data_arr.length();i++){
							
							ShipMethodItem shipitem = new ShipMethodItem();
							
							JSONObject shipobj = data_arr.getJSONObject(i);
							
							shipitem.setShip_method_id(shipobj.optInt("ship_method_id",0));
							shipitem.setShip_title(shipobj.optString("ship_title"));
							// optDouble accepts a number or numeric text and falls back to 0.0
							// otherwise. Example: "12.5" gives 12.5 and "free" gives 0.0.
							shipitem.setShip_cost(shipobj.optDouble("ship_cost",0.0));
							shipitem.setShip_deliver_by(shipobj.optString("ship_deliver_by"));
							
							
							
							// the first shipping method is selected by default
							if(i==0){
								shipitem.setChecked(true);
							}else{
								// Every later method is explicitly unchecked, so exactly one item
								// is checked whenever the list is not empty.
								shipitem.setChecked(false);
							}
							
								alShipItems.add(shipitem);
							
						}
						
						
						
						
						
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return alShipItems;

	}
	
	/**
	 * Returns a MailBox that is never null. Empty text or a 0 status leaves its count and mails as
	 * the constructor set them.
	 */
	public static MailBox parseInboxListing(String result){
		MailBox mailBox = new MailBox();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						// The unread count is set only when the key is present and not null;
						// otherwise the box keeps its existing count.
						if(!jObject.isNull("unread_count")){
							mailBox.setCount(jObject.optInt("unread_count",0)); 
						}
						ArrayList<Mail> list = new ArrayList<Mail>();
						JSONArray jsonArray = jObject.getJSONArray("received_mail");
						for(int i = 0; i < jsonArray.length(); i++){
							// Any non-zero mail_is_unread counts as unread. The sender fields fill
							// the person slots of Mail, and order id and type default to 0 and "".
							list.add(new Mail(jsonArray.getJSONObject(i).optInt("mail_id", 0), 
									jsonArray.getJSONObject(i).optString("mail_txt", ""), 
									jsonArray.getJSONObject(i).optInt("mail_is_unread", 0) != 0, 
									jsonArray.getJSONObject(i).optInt("sender_id", 0), 
									jsonArray.getJSONObject(i).optString("sender_name", "").toLowerCase(Locale.US),
									jsonArray.getJSONObject(i).optString("mail_date", "").toLowerCase(Locale.US),
									jsonArray.getJSONObject(i).optString("sender_image", ""),
									jsonArray.getJSONObject(i).optInt("order_id",0),
									jsonArray.getJSONObject(i).optString("order_type","")));
						}
						// The list is attached only after every mail is read, so one bad element
						// leaves the box with no mail list.
						mailBox.setMails(list);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mailBox;
	}
	
	
	/**
	 * Reads "sender_mail" into the same Mail constructor as the inbox, putting the receiver's id,
	 * name and image into the slots the inbox fills with the sender's. No unread count is read
	 * here.
	 */
	public static MailBox parseSentMailListing(String result){
		MailBox mailBox = new MailBox();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						
						ArrayList<Mail> list = new ArrayList<Mail>();
						JSONArray jsonArray = jObject.getJSONArray("sender_mail");
						for(int i = 0; i < jsonArray.length(); i++){
							list.add(new Mail(jsonArray.getJSONObject(i).optInt("mail_id", 0), 
									jsonArray.getJSONObject(i).optString("mail_txt", ""), 
									jsonArray.getJSONObject(i).optInt("mail_is_unread", 0) != 0, 
									jsonArray.getJSONObject(i).optInt("receiver_id", 0), 
									jsonArray.getJSONObject(i).optString("receiver_name", "").toLowerCase(Locale.US),
									jsonArray.getJSONObject(i).optString("mail_date", "").toLowerCase(Locale.US),
									jsonArray.getJSONObject(i).optString("receiver_image", ""),
									jsonArray.getJSONObject(i).optInt("order_id",0),
									jsonArray.getJSONObject(i).optString("order_type","")));
						}
						mailBox.setMails(list);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mailBox;
	}
	
	/**
	 * Maps "members" to Member objects, lowercasing name, city and join date with the device
	 * default locale. A null or missing member_city gives an empty city, and avg falls back to
	 * "0".
	 */
	public static ArrayList<Member> parseMemberList(String result){
		ArrayList<Member> list = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						list = new ArrayList<Member>();
						JSONArray jsonArray = jObject.getJSONArray("members");
						for(int i = 0; i < jsonArray.length(); i++){
							list.add(new Member(jsonArray.getJSONObject(i).optString("member_id", ""), 
									jsonArray.getJSONObject(i).optString("member_image", ""), 
									jsonArray.getJSONObject(i).optString("member_name", "").toLowerCase(Locale.getDefault()), 
									 	jsonArray.getJSONObject(i).isNull("member_city")?"" : jsonArray.getJSONObject(i).optString("member_city","").toLowerCase(Locale.getDefault()), 
									jsonArray.getJSONObject(i).optInt("rating_count", 0), 
									jsonArray.getJSONObject(i).optString("member_since", "").toLowerCase(Locale.getDefault()),
									jsonArray.getJSONObject(i).optString("avg","0")));
							// list.get(i) reaches the member just added because each iteration
							// adds exactly one; a non-zero is_following marks it as followed.
							list.get(i).setFollowing(jsonArray.getJSONObject(i).optInt("is_following", 0) != 0);
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Reads one mail and returns null on empty text, a 0 status or any failure; the sender id
	 * comes from "mem_id" rather than "sender_id".
	 */
	public static Mail parseMail(String result){
		Mail mail = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					// The "mail" object is fetched before the status test, so a reply without it
					// throws and returns null, the same result as a 0 status.
					JSONObject mailObject = jObject.getJSONObject("mail");
					if(jObject.optInt("status", 0) != 0){
						mail = new Mail(mailObject.optInt("mail_id", 0),
								mailObject.optString("mail_txt", ""),
								mailObject.optInt("mail_is_unread", 0) != 0,
								mailObject.optInt("mem_id", 0),
								mailObject.optString("sender_name", "").toLowerCase(Locale.US),
								mailObject.optString("mail_date", "").toLowerCase(Locale.US),
								mailObject.optString("sender_image", ""),
								mailObject.optInt("order_id",0),
								mailObject.optString("order_type","")
								);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mail;
	}
	
	/**
	 * Builds the member's offers from "my_offers", widening the int ids to long for the Offer
	 * constructor. Product title, member name and comment are lowercased with the default locale.
	 * The three delete and close flags are true for any non-zero value.
	 */
	public static ArrayList<Offer> parseOfferList(String result){
		ArrayList<Offer> list = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						list = new ArrayList<Offer>();
						JSONArray jsonArray = jObject.getJSONArray("my_offers");
						for(int i = 0; i < jsonArray.length(); i++){
							long productId = jsonArray.getJSONObject(i).optInt("product_id", 0);
							String productTitle = jsonArray.getJSONObject(i).optString("product_title", "").toLowerCase(Locale.getDefault());
							String memName = jsonArray.getJSONObject(i).optString("mem_name", "").toLowerCase(Locale.getDefault());
							long memId = jsonArray.getJSONObject(i).optInt("mem_id", 0);
							String offerPrice = jsonArray.getJSONObject(i).optString("offer_price", "");
							String offerComment = jsonArray.getJSONObject(i).optString("offer_comment", "").toLowerCase(Locale.getDefault());
							// A null or missing mail_id is stored as "0", so the offer always
							// carries a mail id string.
							String mailId = jsonArray.getJSONObject(i).isNull("mail_id")? "0" : jsonArray.getJSONObject(i).optString("mail_id", "0");
							String galImage = jsonArray.getJSONObject(i).optString("gal_image", "");
							boolean prodIsDelete = jsonArray.getJSONObject(i).optInt("prod_is_delete", 0) != 0;
							boolean prodIsClose = jsonArray.getJSONObject(i).optInt("prod_is_close", 0) != 0;
							boolean memIsDelete = jsonArray.getJSONObject(i).optInt("mem_is_delete", 0) != 0;
							
							list.add(new Offer(productId, productTitle, memName, memId, offerPrice, offerComment, mailId, galImage, prodIsDelete, prodIsClose, memIsDelete));
							
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Works like parseMemberList but reads the "user" array and uses the Member constructor that
	 * takes the follow flag directly, with no join date or average rating.
	 */
	public static ArrayList<Member> parseUserList(String result){
		ArrayList<Member> list = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						list = new ArrayList<Member>();
						JSONArray jsonArray = jObject.getJSONArray("user");
						for(int i = 0; i < jsonArray.length(); i++){
							list.add(new Member(jsonArray.getJSONObject(i).optString("member_id", ""), 
									jsonArray.getJSONObject(i).optString("member_image", ""), 
									jsonArray.getJSONObject(i).optString("member_name", "").toLowerCase(Locale.getDefault()), 
									 	jsonArray.getJSONObject(i).isNull("member_city")?"" : jsonArray.getJSONObject(i).optString("member_city","").toLowerCase(Locale.getDefault()), 
									jsonArray.getJSONObject(i).optInt("rating_count", 0), 
									jsonArray.getJSONObject(i).optInt("is_following", 0) != 0));
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Maps "activities" to Activity objects. The member name is lowercased, message and time are
	 * kept as sent, and both delete flags are true for any non-zero value.
	 */
	public static ArrayList<Activity> parseActivityList(String result){
		ArrayList<Activity> list = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						list = new ArrayList<Activity>();
						JSONArray jsonArray = jObject.getJSONArray("activities");
						for(int i = 0; i < jsonArray.length(); i++){
							list.add(new Activity(jsonArray.getJSONObject(i).optInt("activity_id", 0), 
									jsonArray.getJSONObject(i).optString("msg", ""), 
									jsonArray.getJSONObject(i).optInt("mem_id", 0), 
									jsonArray.getJSONObject(i).optInt("prod_id", 0),
									jsonArray.getJSONObject(i).optString("mem_name", "").toLowerCase(Locale.US),
									jsonArray.getJSONObject(i).optInt("activity_type", 0),
									jsonArray.getJSONObject(i).optString("mem_profileImage", ""),
									jsonArray.getJSONObject(i).optString("activity_created_on", ""),
									jsonArray.getJSONObject(i).optInt("mem_is_delete", 0)!= 0,
									jsonArray.getJSONObject(i).optInt("prod_is_delete", 0)!= 0));
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	
	/**
	 * Builds feed entries from "activities", each with an optional member part and an optional
	 * product part. It returns null on empty text or a 0 status. Unlike most parsers here, the
	 * member name is stored without lowercasing.
	 */
	public static ArrayList<FeedActivity> parseFeedActivityList(String result){
		ArrayList<FeedActivity> list = null;
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					if(jObject.optInt("status", 0) != 0){
						list = new ArrayList<FeedActivity>();
						JSONArray jsonArray = jObject.getJSONArray("activities");
						for(int i = 0; i < jsonArray.length(); i++){
							FeedActivity feedActivity = new FeedActivity();
							feedActivity.setFeedId(jsonArray.getJSONObject(i).optInt("feed_id", 0));
							feedActivity.setFeedType(jsonArray.getJSONObject(i).optInt("feed_type", 0));
							feedActivity.setFeedMessage(jsonArray.getJSONObject(i).optString("feed_msg", ""));
							JSONObject jsonMeember = null;
							// has() guards the nested member object, so an entry without one keeps
							// a null member instead of ending the loop.
							if(jsonArray.getJSONObject(i).has("member")){
								jsonMeember = jsonArray.getJSONObject(i).getJSONObject("member");
							}
							if(jsonMeember != null){
								Member member = new Member();
								member.setId(jsonMeember.optString("mem_id", ""));
								member.setName(jsonMeember.optString("mem_name", ""));
								member.setPhotoUrl(jsonMeember.optString("mem_image", ""));
								feedActivity.setMember(member);
							}
							feedActivity.setLikeCount(jsonArray.getJSONObject(i).optInt("like_count", 0));
							// The like flag is true only for exactly 1, so a value of 2 gives
							// false here, unlike the != 0 tests used elsewhere.
							feedActivity.setLike(jsonArray.getJSONObject(i).optInt("is_like_by_user", 0) == 1);
							feedActivity.setCommentCount(jsonArray.getJSONObject(i).optInt("comments_count", 0));
							feedActivity.setFeedDate(jsonArray.getJSONObject(i).optString("feed_created_on", ""));
							JSONObject jsonProduct = null;
							// The product part is built only when present and holds just id, title
							// (from "prod_name"), description and image; its other fields stay
							// unset.
							if(jsonArray.getJSONObject(i).has("product")){
								jsonProduct = jsonArray.getJSONObject(i).getJSONObject("product");
							}
							if(jsonProduct != null){
								ProductItem productItem = new ProductItem();
								productItem.setId(jsonProduct.optInt("prod_id", 0));
								productItem.setTitle(jsonProduct.optString("prod_name", ""));
								productItem.setDescription(jsonProduct.optString("prod_desc", ""));
								productItem.setImageUrl(jsonProduct.optString("gal_image", ""));
								feedActivity.setProductItem(productItem);
							}
							list.add(feedActivity);
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
