/*
 * The shop server's calls for browsing and selling: categories, banners, featured and listed
 * products, search, product details with likes, reviews, questions and sizes, selling a product
 * with its photos, listing it higher, packages, a member's ads and favourites, related and nearby
 * products. Tables: categories {cat_id, cat_name, cat_image, cat_parent_id}; banners; products
 * {prod_id, prod_title, prod_brand, prod_desc, prod_price, cat_id (a sub-category), seller_id,
 * prod_is_new, gal_image (the cover), country_id, st_id, city_id, suburb, prod_closed_status,
 * prod_is_delete, is_higher_listed with feature_cat_id, feature_country_id, feature_st_id,
 * feature_city_id, feature_city_name, prod_created_on, ...}; product_sizes {pro_size_id, prod_id,
 * size, quantity}; gallery {gallery_id, prod_id, image, is_coverpic}; likes (the wishlist) {mem_id,
 * prod_id}; comments {prod_id, mem_id, comment_text, rating_given}; questions; alerts; packages;
 * member_packages (a member's current package of a type, with allowed and used counts); geocode
 * (the coordinates of a city, also where a member without coordinates is placed).
 * Product reports (report_spam) are People's, which handles product and member reports alike.
 */
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Shop extends ShopServer {

	static void routes() {
		ROUTES.put("banner_listing.php", q -> listing("banners", Db.table("banners"), q, "no banner ad(s) available"));
		ROUTES.put("category_listing.php", Shop::categories);
		ROUTES.put("feature_products.php", Shop::featured);
		ROUTES.put("offer.php", Shop::offer);
		ROUTES.put("product_listing.php", Shop::productListing);
		ROUTES.put("search_products.php", Shop::search);
		ROUTES.put("set_alert.php", Shop::setAlert);
		ROUTES.put("products_detail.php", Shop::detail);
		ROUTES.put("send_like.php", Shop::like);
		ROUTES.put("send_comment.php", Shop::comment);
		ROUTES.put("send_question.php", Shop::question);
		ROUTES.put("send_answer.php", Shop::answer);
		ROUTES.put("question_listing.php", q -> obj("status", 1, "questions", Accounts.page(questions(q.i("txtProductId")), q, "page_size")));
		ROUTES.put("review_listing.php", q -> obj("status", 1, "comments", Accounts.page(comments(q.i("txtProductId")), q, "page_size")));
		ROUTES.put("product_quantity.php", q -> {
			Map<String, Object> s = Db.find("product_sizes", "pro_size_id", q.i("pro_size_id"));
			return s == null ? obj("status", 0, "msg", "size not found", "qunatity", 0) : obj("status", 1, "qunatity", s.get("quantity"));
		});
		ROUTES.put("view_product_size.php", q -> listing("data", sizes(q.i("product_id")), q, "no sizes available"));
		ROUTES.put("add_product_size.php", Shop::addSize);
		ROUTES.put("edit_product_size.php", Shop::editSize);
		ROUTES.put("delete_product_size.php", q -> Db.table("product_sizes").remove(Db.find("product_sizes", "pro_size_id", q.i("pro_size_id")))
				? Accounts.say(1, "product size deleted") : Accounts.say(0, "size not found"));
		ROUTES.put("sell_product.php", q -> save(null, q));
		ROUTES.put("update_product.php", q -> save(product(q.i("txtProductId")), q));
		ROUTES.put("send_image.php", Shop::image);
		ROUTES.put("delete_image.php", Shop::deleteImage);
		ROUTES.put("close_product.php", q -> set(q, "prod_closed_status", q.i("is_close"), q.i("is_close") == 1 ? "product closed" : "product opened"));
		ROUTES.put("delete_product.php", q -> set(q, "prod_is_delete", 1, "product deleted"));
		ROUTES.put("list_it_higher_info.php", Shop::higherInfo);
		ROUTES.put("make_product_higher.php", Shop::makeHigher);
		ROUTES.put("package_listing.php", q -> obj("status", 1, "msg", "success",
				"Packages", Accounts.page(Db.where("packages", "pac_type", q.i("txtPackageType")), q, "page_size")));
		ROUTES.put("my_packages.php", Shop::myPackages);
		ROUTES.put("check_package.php", q -> pack(q.i("txtMemId"), q.i("txtPackageType")) != null
				? Accounts.say(1, "package valid") : Accounts.say(0, "you don't have a valid package"));
		ROUTES.put("ads_listing.php", Shop::ads);
		ROUTES.put("my_favorites.php", Shop::favorites);
		ROUTES.put("remove_multi_from_wishlist.php", Shop::removeFavorites);
		ROUTES.put("related_products.php", Shop::related);
		ROUTES.put("nearbyproducts.php", Shop::nearby);
	}

	// ---- helpers ----

	static Map<String, Object> product(Object id) {
		return Db.find("products", "prod_id", id);
	}

	static boolean open(Map<String, Object> p) {
		return p != null && People.num(p.get("prod_is_delete")) == 0 && People.num(p.get("prod_closed_status")) == 0;
	}

	static Map<String, Object> category(Object id) {
		Map<String, Object> c = Db.find("categories", "cat_id", id);
		return c == null ? obj("cat_id", 0, "cat_name", "", "cat_parent_id", 0) : c;
	}

	static double amount(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static List<Map<String, Object>> sizes(int prodId) {
		return Db.where("product_sizes", "prod_id", prodId);
	}

	static int stock(Object prodId) {
		int n = 0;
		for (Map<String, Object> s : Db.where("product_sizes", "prod_id", prodId))
			n += People.num(s.get("quantity"));
		return n;
	}

	static Map<String, Object> liked(Object memId, Object prodId) {
		for (Map<String, Object> l : Db.where("likes", "prod_id", prodId))
			if (String.valueOf(l.get("mem_id")).equals(String.valueOf(memId)))
				return l;
		return null;
	}

	/** The average of the ratings given in the reviews. */
	static double rating(Object prodId) {
		List<Map<String, Object>> c = Db.where("comments", "prod_id", prodId);
		double sum = 0;
		for (Map<String, Object> r : c)
			sum += People.num(r.get("rating_given"));
		return c.isEmpty() ? 0 : sum / c.size();
	}

	/** A product as the product lists hold one, seen by the member viewer. */
	static Map<String, Object> item(Map<String, Object> p, Object viewer) {
		Object id = p.get("prod_id");
		Map<String, Object> c = category(p.get("cat_id")), seller = Accounts.row(People.num(p.get("seller_id")));
		boolean commented = false;
		for (Map<String, Object> r : Db.where("comments", "prod_id", id))
			commented |= String.valueOf(r.get("mem_id")).equals(String.valueOf(viewer));
		return obj("prod_id", id, "prod_title", p.get("prod_title"), "prod_price", p.get("prod_price"), "gal_image", p.get("gal_image"),
				"likes_count", Db.where("likes", "prod_id", id).size(), "comments_count", Db.where("comments", "prod_id", id).size(),
				"is_liked_by_mem", liked(viewer, id) == null ? 0 : 1, "is_commented_by_mem", commented ? 1 : 0,
				"rating_count", (int) rating(id), "seller_id", p.get("seller_id"), "seller_name", People.name(seller),
				"cat_parent_id", c.get("cat_parent_id"), "parent_category", category(c.get("cat_parent_id")).get("cat_name"),
				"cat_id", p.get("cat_id"), "category", c.get("cat_name"));
	}

	static List<Map<String, Object>> items(List<Map<String, Object>> rows, Object viewer) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : rows)
			out.add(item(p, viewer));
		return out;
	}

	/** A product as a member's ads and favourites hold one. */
	static Map<String, Object> ad(Map<String, Object> p) {
		Object id = p.get("prod_id");
		return obj("ad_id", id, "ad_name", p.get("prod_title"), "ad_category", category(p.get("cat_id")).get("cat_name"),
				"ad_price", p.get("prod_price"), "gal_image", p.get("gal_image"), "ad_city", cityName(p),
				"ad_rating", (int) rating(id), "ad_created_date", p.get("prod_created_on"), "product_sold_out", stock(id) == 0 ? 1 : 0,
				"seller_id", p.get("seller_id"), "seller_name", People.name(Accounts.row(People.num(p.get("seller_id")))));
	}

	static Object cityName(Map<String, Object> p) {
		return People.num(p.get("city_id")) == -99 ? p.getOrDefault("city_name", "") : Accounts.place("cities", "city_id", p.get("city_id"), "city_name");
	}

	/** Open products, newest first. */
	static List<Map<String, Object>> openProducts() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : People.newestFirst(Db.table("products")))
			if (open(p))
				out.add(p);
		return out;
	}

	/** Where a member is: its own coordinates, else those of its city; null when neither is known. */
	static double[] where(Map<String, Object> m) {
		if (m == null)
			return null;
		if (amount(m.get("mem_lat")) != 0 && amount(m.get("mem_long")) != 0)
			return new double[] {amount(m.get("mem_lat")), amount(m.get("mem_long"))};
		Map<String, Object> g = Db.find("geocode", "city_name", Accounts.place("cities", "city_id", m.get("city_id"), "city_name"));
		return g == null ? null : new double[] {amount(g.get("lat")), amount(g.get("lng"))};
	}

	/** Kilometres between two points. */
	static double km(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	/** One page (page_index from 1, page_size; all without) of a listing under key, or status 0 with the message when there is nothing. */
	static Map<String, Object> listing(String key, List<?> all, Req q, String empty) {
		int size = q.has("page_size") ? q.i("page_size") : Math.max(all.size(), 1), from = Math.max(q.i("page_index") - 1, 0) * size;
		return all.isEmpty() ? Accounts.say(0, empty)
				: obj("status", 1, "msg", "success", key, new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
	}

	static List<Map<String, Object>> list(Req q, String key) {
		return q.has(key) ? GSON.fromJson(q.s(key), new TypeToken<List<Map<String, Object>>>() {}.getType()) : new ArrayList<>();
	}

	// ---- categories, home ----

	/** Top categories, or the sub-categories of txtCatId; isHotlist 1 puts the hot list entry (-1) first. */
	static Object categories(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (q.i("isHotlist") == 1 && q.i("txtCatId") == 0)
			out.add(obj("cat_id", -1, "cat_name", "hot list", "cat_image", ""));
		out.addAll(Db.where("categories", "cat_parent_id", q.i("txtCatId")));
		return listing("categories", out, q, "no category found");
	}

	/** Products listed higher: all of them, or those featured in the sub-category txtCatId. */
	static Object featured(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : openProducts())
			if (People.num(p.get("is_higher_listed")) == 1 && (q.i("txtCatId") == 0 || People.num(p.get("feature_cat_id")) == q.i("txtCatId")))
				out.add(item(p, q.s("txtMemId")));
		return obj("status", 1, "products", out);
	}

	/** The app's offer: the promo code marked as offer. */
	static Object offer(Req q) {
		Map<String, Object> c = Db.find("promo_codes", "is_offer", 1);
		return c == null ? Accounts.say(0, "no offers available") : obj("status", 1, "data", obj("offer_price", c.get("promo_amount"),
				"offer_price_over", c.get("promo_min_amount"), "offer_promo_code", c.get("promo_code")));
	}

	// ---- listings and search ----

	/**
	 * The hot list (isHotlist 1: liked products, most liked first), a seller's products (txtSellerId)
	 * or a category's (txtCatId, a sub-category or a top category; none or 0 for all).
	 */
	static Object productListing(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : openProducts()) {
			int cat = q.i("txtCatId");
			if (q.i("isHotlist") == 1 ? Db.where("likes", "prod_id", p.get("prod_id")).isEmpty()
					: q.has("txtSellerId") ? !q.s("txtSellerId").equals(String.valueOf(p.get("seller_id")))
					: cat != 0 && cat != People.num(p.get("cat_id")) && cat != People.num(category(p.get("cat_id")).get("cat_parent_id")))
				continue;
			out.add(p);
		}
		if (q.i("isHotlist") == 1)
			out.sort(Comparator.comparingInt(p -> -Db.where("likes", "prod_id", p.get("prod_id")).size()));
		return listing("products", items(out, q.s("txtMemId")), q, "no product found");
	}

	/**
	 * The filter: category, price range, new and pre-loved, keyword, city and suburb, distance from
	 * txtLat/txtLong (where the seller is); sorted 1 highest rated, 2 recent, 3 lowest price,
	 * 4 highest price, 5 nearest.
	 */
	static Object search(Req q) {
		double[] here = {amount(q.s("txtLat")), amount(q.s("txtLong"))};
		double min = amount(q.s("txtMinPrice")), max = amount(q.s("txtMaxPrice")), dist = amount(q.s("txtDist"));
		String key = q.s("txtKeyword").trim().toLowerCase(), city = q.s("txtcityName").trim().toLowerCase(), suburb = q.s("txtsuburb").trim().toLowerCase();
		Map<Object, Double> away = new LinkedHashMap<>();
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : openProducts()) {
			double price = amount(p.get("prod_price"));
			boolean isNew = People.num(p.get("prod_is_new")) == 1;
			double[] at = where(Accounts.row(People.num(p.get("seller_id"))));
			away.put(p.get("prod_id"), at == null || here[0] == 0 && here[1] == 0 ? Double.MAX_VALUE : km(here, at));
			if (q.i("txtMainCatId") != 0 && q.i("txtMainCatId") != People.num(category(p.get("cat_id")).get("cat_parent_id"))
					|| q.i("txtCatId") != 0 && q.i("txtCatId") != People.num(p.get("cat_id"))
					|| min > 0 && price < min || max > 0 && price > max
					|| (isNew ? q.i("txtIsNew") : q.i("txtIsPreLoved")) == 0
					|| !(p.get("prod_title") + " " + p.get("prod_brand") + " " + p.get("prod_desc") + " " + p.get("metakeyword")).toLowerCase().contains(key)
					|| !String.valueOf(cityName(p)).toLowerCase().contains(city)
					|| !String.valueOf(p.get("suburb")).toLowerCase().contains(suburb)
					|| dist > 0 && away.get(p.get("prod_id")) > dist)
				continue;
			out.add(p);
		}
		switch (q.i("txtSortBy")) {
		case 1: out.sort(Comparator.comparingDouble(p -> -rating(p.get("prod_id")))); break;
		case 3: out.sort(Comparator.comparingDouble(p -> amount(p.get("prod_price")))); break;
		case 4: out.sort(Comparator.comparingDouble(p -> -amount(p.get("prod_price")))); break;
		case 5: out.sort(Comparator.comparingDouble(p -> away.get(p.get("prod_id")))); break;
		default: break;
		}
		return listing("products", items(out, q.s("txtMemId")), q, "no product found");
	}

	static Object setAlert(Req q) {
		if (!q.s("txtAlerEmail").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return Accounts.say(0, "please enter valid email");
		if (Db.find("alerts", "email", q.s("txtAlerEmail").trim()) != null)
			return Accounts.say(0, "email already registered for alert");
		Db.insert("alerts", "email", q.s("txtAlerEmail").trim(), "date", Accounts.now());
		return Accounts.say(1, "email registered successfully for alert");
	}

	// ---- product details ----

	static List<Map<String, Object>> questions(int prodId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : People.newestFirst(Db.where("questions", "prod_id", prodId))) {
			Map<String, Object> m = Accounts.row(People.num(r.get("mem_id")));
			out.add(obj("question_id", r.get("question_id"), "question_text", r.get("question_text"), "ques_member_name", People.name(m),
					"member_photo", People.image(m), "is_answer_available", String.valueOf(r.get("question_answer_text")).isEmpty() ? 0 : 1,
					"question_answer_text", r.get("question_answer_text"), "answer_added_on", r.get("answer_added_on"),
					"time_created", r.get("time_created")));
		}
		return out;
	}

	static List<Map<String, Object>> comments(int prodId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : People.newestFirst(Db.where("comments", "prod_id", prodId))) {
			Map<String, Object> m = Accounts.row(People.num(r.get("mem_id")));
			out.add(obj("comment_text", r.get("comment_text"), "comm_member_name", People.name(m), "member_photo", People.image(m),
					"time_created", r.get("time_created"), "rating_given", r.get("rating_given"), "mem_id", r.get("mem_id")));
		}
		return out;
	}

	static List<Map<String, Object>> gallery(Object prodId) {
		List<Map<String, Object>> out = new ArrayList<>(Db.where("gallery", "prod_id", prodId));
		out.sort(Comparator.comparingInt(g -> -People.num(g.get("is_coverpic"))));
		return out;
	}

	static Object detail(Req q) {
		Map<String, Object> p = product(q.i("txtProductId"));
		if (p == null || People.num(p.get("prod_is_delete")) == 1)
			return Accounts.say(0, "product not found");
		Object id = p.get("prod_id");
		Map<String, Object> c = category(p.get("cat_id")), seller = Accounts.row(People.num(p.get("seller_id")));
		Map<String, Object> out = new LinkedHashMap<>(p);
		out.putAll(obj("likes_count", Db.where("likes", "prod_id", id).size(), "is_liked_by_mem", liked(q.s("txtMemId"), id) == null ? 0 : 1,
				"rating_count", (int) rating(id), "question_count", Db.where("questions", "prod_id", id).size(),
				"review_count", Db.where("comments", "prod_id", id).size(), "prod_is_new", "" + People.num(p.get("prod_is_new")),
				"offer_added", People.offerOf(q.i("txtMemId"), People.num(id)) == null ? 0 : 1,
				"prod_url", "https://shop.example/product.php?id=" + id, "cat_parent_id", c.get("cat_parent_id"),
				"category", category(c.get("cat_parent_id")).get("cat_name"), "subcategory", c.get("cat_name"),
				"country_name", Accounts.place("countries", "cou_id", p.get("country_id"), "cou_name"),
				"state_name", Accounts.place("states", "st_id", p.get("st_id"), "st_name"), "city_name", cityName(p),
				"product_sold_out", stock(id) == 0 ? 1 : 0));
		double[] at = where(seller);
		return obj("status", 1, "products", out, "gallery_photos", gallery(id), "child_info", sizes(People.num(id)),
				"user", obj("member_id", p.get("seller_id"), "mem_latitude", at == null ? "" : "" + at[0], "mem_longitude", at == null ? "" : "" + at[1],
						"member_photo", People.image(seller), "member_name", People.name(seller), "mem_country", seller == null ? null : seller.get("mem_country")),
				"questions", questions(People.num(id)), "comments", comments(People.num(id)));
	}

	/** Likes the product for the member, or takes the like back when it is there already. */
	static Object like(Req q) {
		Map<String, Object> p = product(q.i("txtProductId")), l = liked(q.i("txtMemId"), q.i("txtProductId"));
		if (p == null || Accounts.row(q.i("txtMemId")) == null)
			return Accounts.say(0, "product not found");
		if (l != null) {
			Db.table("likes").remove(l);
			return Accounts.say(1, "product removed from your wishlist");
		}
		Db.insert("likes", "mem_id", q.i("txtMemId"), "prod_id", q.i("txtProductId"));
		People.activity(q.i("txtMemId"), People.num(p.get("seller_id")), 1, q.i("txtProductId"), " likes '" + p.get("prod_title") + "'");
		People.feed(q.i("txtMemId"), 3, q.i("txtProductId"));
		return Accounts.say(1, "product added to your wishlist");
	}

	static Object comment(Req q) {
		Map<String, Object> p = product(q.i("txtProductId"));
		if (p == null || Accounts.row(q.i("txtMemId")) == null)
			return Accounts.say(0, "product not found");
		if (q.s("txtComment").trim().isEmpty())
			return Accounts.say(0, "please enter review");
		Db.insert("comments", "prod_id", q.i("txtProductId"), "mem_id", q.i("txtMemId"), "comment_text", q.s("txtComment").trim(),
				"rating_given", q.i("txtRatingCount"), "time_created", People.now("dd MMM yyyy hh:mm a"));
		People.activity(q.i("txtMemId"), People.num(p.get("seller_id")), 2, q.i("txtProductId"), " reviewed '" + p.get("prod_title") + "'");
		People.feed(q.i("txtMemId"), 4, q.i("txtProductId"));
		Map<String, Object> out = Accounts.say(1, "review posted");
		out.put("rating_count", String.format(Locale.US, "%.1f", rating(q.i("txtProductId"))));
		return out;
	}

	static Object question(Req q) {
		Map<String, Object> p = product(q.i("txtProductId"));
		if (p == null || Accounts.row(q.i("txtMemId")) == null)
			return Accounts.say(0, "product not found");
		if (q.s("txtQuestion").trim().isEmpty())
			return Accounts.say(0, "please enter question");
		Map<String, Object> r = Db.insert("questions", "prod_id", q.i("txtProductId"), "mem_id", q.i("txtMemId"),
				"question_text", q.s("txtQuestion").trim(), "question_answer_text", "", "answer_added_on", "", "time_created", People.now("dd MMM yyyy hh:mm a"));
		r.put("question_id", r.get("id"));
		People.activity(q.i("txtMemId"), People.num(p.get("seller_id")), 3, q.i("txtProductId"), " asked a question on '" + p.get("prod_title") + "'");
		return Accounts.say(1, "question posted");
	}

	static Object answer(Req q) {
		Map<String, Object> r = Db.find("questions", "question_id", q.i("txtQuestionId"));
		if (r == null)
			return Accounts.say(0, "question not found");
		if (q.s("txtAnswerText").trim().isEmpty())
			return Accounts.say(0, "please enter answer");
		r.put("question_answer_text", q.s("txtAnswerText").trim());
		r.put("answer_added_on", People.now("dd MMM yyyy hh:mm a"));
		Map<String, Object> p = product(r.get("prod_id"));
		People.activity(People.num(p.get("seller_id")), People.num(r.get("mem_id")), 4, People.num(r.get("prod_id")),
				" answered your question on '" + p.get("prod_title") + "'");
		return Accounts.say(1, "answer posted");
	}

	// ---- sizes ----

	static Map<String, Object> newSize(Object prodId, Object size, Object quantity) {
		for (Map<String, Object> s : sizes(People.num(prodId)))
			if (String.valueOf(s.get("size")).equalsIgnoreCase(String.valueOf(size).trim()))
				return null;
		Map<String, Object> s = Db.insert("product_sizes", "prod_id", People.num(prodId), "size", String.valueOf(size).trim(),
				"quantity", People.num(quantity));
		s.put("pro_size_id", s.get("id"));
		return s;
	}

	static Object addSize(Req q) {
		if (product(q.i("product_id")) == null)
			return Accounts.say(0, "product not found");
		if (!q.has("size") || q.i("quantity") <= 0)
			return Accounts.say(0, "enter size & quantity");
		Map<String, Object> s = newSize(q.i("product_id"), q.s("size"), q.s("quantity"));
		return s == null ? Accounts.say(0, "size already added") : obj("status", 1, "msg", "product size added", "data", obj("pro_size_id", s.get("pro_size_id")));
	}

	static Object editSize(Req q) {
		Map<String, Object> s = Db.find("product_sizes", "pro_size_id", q.i("pro_size_id"));
		if (s == null)
			return Accounts.say(0, "size not found");
		if (!q.has("size") || !q.has("quantity"))
			return Accounts.say(0, "enter size & quantity");
		s.put("size", q.s("size").trim());
		s.put("quantity", q.i("quantity"));
		return Accounts.say(1, "product size updated");
	}

	// ---- selling ----

	/** sell_product (p null) and update_product: the product's fields, its sizes, and its higher listing. */
	static Object save(Map<String, Object> p, Req q) {
		int mem = q.i("txtMemberId");
		if (Accounts.row(mem) == null)
			return Accounts.say(0, "member not found");
		if (p == null && q.has("txtProductId") || p != null && People.num(p.get("seller_id")) != mem)
			return Accounts.say(0, "product not found");
		if (q.s("txtProductTitle").trim().isEmpty() || amount(q.s("txtProductPrice")) <= 0)
			return Accounts.say(0, "please enter title and price");
		if (p == null) {
			p = Db.insert("products", "seller_id", mem, "gal_image", "", "prod_closed_status", 0, "prod_is_delete", 0, "is_higher_listed", 0,
					"prod_created_on", Accounts.now());
			p.put("prod_id", p.get("id"));
			People.feed(mem, 5, People.num(p.get("prod_id")));
		}
		p.putAll(obj("prod_title", q.s("txtProductTitle").trim(), "prod_brand", q.s("txtProductBrand").trim(), "prod_desc", q.s("txtProductDesc"),
				"prod_price", money(amount(q.s("txtProductPrice"))), "cat_id", q.i("txtSubCatId"), "prod_is_new", q.i("txtProductNew"),
				"metakeyword", q.s("txtMetaKeywords"), "metadescription", q.s("txtMetaDesc"), "prod_share_on_fb", q.i("txtFbShare"),
				"prod_share_on_twit", q.i("txtTwittShare"), "country_id", q.i("txtLocCountryId"), "st_id", q.i("txtLocStateId"),
				"city_id", q.i("txtLocCityId"), "suburb", q.s("txtLocSuburb")));
		for (Map<String, Object> s : list(q, "SizeList")) {
			Map<String, Object> old = Db.find("product_sizes", "pro_size_id", People.num(s.get("pro_size_id")));
			if (old != null && People.num(old.get("prod_id")) == People.num(p.get("prod_id"))) {
				old.put("size", String.valueOf(s.get("size")).trim());
				old.put("quantity", People.num(s.get("quantity")));
			} else
				newSize(p.get("prod_id"), s.get("size"), s.get("quantity"));
		}
		if (q.i("txtProductHigher") == 1 && People.num(p.get("is_higher_listed")) == 0)
			higher(p, q);
		return obj("status", 1, "msg", "product saved successfully", "message", "product saved successfully", "product_id", p.get("prod_id"));
	}

	/** A photo of a product (multipart: the file, txtProductId, txtIsCover); its URL comes back as gal_image. */
	static Object image(Req q) {
		Map<String, Object> p = product(q.i("txtProductId"));
		if (p == null || q.files.isEmpty())
			return Accounts.say(0, "error in uploading image");
		boolean cover = q.i("txtIsCover") == 1 || Db.where("gallery", "prod_id", p.get("prod_id")).isEmpty();
		Map<String, Object> g = Db.insert("gallery", "prod_id", p.get("prod_id"), "is_coverpic", 0);
		String name = "product_" + p.get("prod_id") + "_" + g.get("id") + ".jpg";
		Db.files.put(name, q.files.values().iterator().next());
		g.putAll(obj("gallery_id", g.get("id"), "image", "https://shop.example/uploads/" + name));
		if (cover) {
			for (Map<String, Object> o : Db.where("gallery", "prod_id", p.get("prod_id")))
				o.put("is_coverpic", 0);
			g.put("is_coverpic", 1);
			p.put("gal_image", g.get("image"));
		}
		return obj("status", 1, "msg", "image uploaded", "gal_image", g.get("image"), "gallery_id", g.get("id"));
	}

	/** Removes a photo; when it was the cover, the next photo becomes the cover. */
	static Object deleteImage(Req q) {
		Map<String, Object> g = Db.find("gallery", "gallery_id", q.i("gallery_id"));
		if (g == null)
			return Accounts.say(0, "image not found");
		Db.table("gallery").remove(g);
		Db.files.remove(String.valueOf(g.get("image")).replace("https://shop.example/uploads/", ""));
		Map<String, Object> p = product(g.get("prod_id"));
		if (People.num(g.get("is_coverpic")) == 1 && p != null) {
			List<Map<String, Object>> rest = gallery(g.get("prod_id"));
			if (!rest.isEmpty())
				rest.get(0).put("is_coverpic", 1);
			p.put("gal_image", rest.isEmpty() ? "" : rest.get(0).get("image"));
		}
		return Accounts.say(1, "image deleted");
	}

	static Object set(Req q, String field, int value, String done) {
		Map<String, Object> p = product(q.i("prodId"));
		if (p == null)
			return Accounts.say(0, "product not found");
		p.put(field, value);
		return Accounts.say(1, done + " successfully");
	}

	// ---- higher listing and packages ----

	/** Lists the product higher under txtSubcategoryId and a city, using up one listing of the member's package. */
	static boolean higher(Map<String, Object> p, Req q) {
		Map<String, Object> pack = pack(People.num(p.get("seller_id")), 2);
		if (pack == null)
			return false;
		pack.put("curr_used_higher_count", People.num(pack.get("curr_used_higher_count")) + 1);
		Map<String, Object> city = Db.find("cities", "city_id", q.i("txtCityId"));
		int st = q.i("txtCityId") == -99 || city == null ? q.i("txtState") : People.num(city.get("st_id"));
		p.putAll(obj("is_higher_listed", 1, "feature_cat_id", q.i("txtSubcategoryId"), "feature_city_id", q.i("txtCityId"),
				"feature_city_name", q.i("txtCityId") == -99 ? q.s("txtCityName") : city == null ? "" : city.get("city_name"), "feature_st_id", st,
				"feature_country_id", q.i("txtCityId") == -99 ? q.i("txtCountry") : Accounts.place("states", "st_id", st, "cou_id")));
		return true;
	}

	static Object makeHigher(Req q) {
		Map<String, Object> p = product(q.i("txtProdId"));
		if (p == null || People.num(p.get("seller_id")) != q.i("txtMemId"))
			return Accounts.say(0, "product not found");
		if (q.i("txtSubcategoryId") == 0 || q.i("txtCityId") == 0)
			return Accounts.say(0, "please select sub category and location");
		return higher(p, q) ? Accounts.say(1, "product listed higher") : Accounts.say(0, "your package to list product higher has expired");
	}

	static Object higherInfo(Req q) {
		Map<String, Object> p = product(q.i("prodId"));
		if (p == null || People.num(p.get("is_higher_listed")) == 0)
			return Accounts.say(0, "product information not available");
		Map<String, Object> sub = category(p.get("feature_cat_id"));
		return obj("status", 1, "pcategory", category(sub.get("cat_parent_id")).get("cat_name"), "subcategory", sub.get("cat_name"),
				"countryname", Accounts.place("countries", "cou_id", p.get("feature_country_id"), "cou_name"),
				"statename", Accounts.place("states", "st_id", p.get("feature_st_id"), "st_name"), "cityname", p.get("feature_city_name"));
	}

	static final String[] COUNT = {"", "upload", "higher", "push"};

	/** The member's package of a type (1 upload, 2 higher, 3 push) that has not expired and has some left, or null. */
	static Map<String, Object> pack(int mem, int type) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Map<String, Object> r : Db.where("member_packages", "mem_id", mem))
			if (People.num(r.get("pac_type")) == type && String.valueOf(r.get("curr_exp_date")).compareTo(today) >= 0
					&& People.num(r.get("curr_allow_" + COUNT[type] + "_count")) > People.num(r.get("curr_used_" + COUNT[type] + "_count")))
				return r;
		return null;
	}

	/** A bought package: it replaces the member's package of that type, from today for its duration in days (30 more when the next month is free). */
	static void grant(int mem, Map<String, Object> pac) {
		Db.table("member_packages").removeIf(r -> People.num(r.get("mem_id")) == mem && People.num(r.get("pac_type")) == People.num(pac.get("pac_type")));
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DATE, People.num(pac.get("pac_duration")) + 30 * People.num(pac.get("pac_get_next_month_free")));
		Db.insert("member_packages", "mem_id", mem, "pac_id", pac.get("pac_id"), "pac_type", pac.get("pac_type"), "pac_title", pac.get("pac_title"),
				"pac_free", 0, "curr_exp_date", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()),
				"curr_allow_upload_count", pac.get("pac_allow_upload_count"), "curr_used_upload_count", 0,
				"curr_allow_higher_count", pac.get("pac_allow_higher_count"), "curr_used_higher_count", 0,
				"curr_allow_push_count", pac.get("pac_allow_pushmsg_count"), "curr_used_push_count", 0);
	}

	static Object myPackages(Req q) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : Db.where("member_packages", "mem_id", q.i("txtMemId")))
			if (String.valueOf(r.get("curr_exp_date")).compareTo(today) >= 0) {
				Map<String, Object> m = new LinkedHashMap<>(r);
				m.put("curr_pack_id", r.get("id"));
				out.add(m);
			}
		return obj("status", out.isEmpty() ? 0 : 1, "msg", out.isEmpty() ? "no package found" : "success", "Packages", out);
	}

	// ---- a member's products ----

	/** The member's products: txtAdType 1 open, otherwise closed. */
	static Object ads(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : People.newestFirst(Db.where("products", "seller_id", q.i("txtMemId"))))
			if (People.num(p.get("prod_is_delete")) == 0 && (People.num(p.get("prod_closed_status")) == 0) == (q.i("txtAdType") == 1))
				out.add(ad(p));
		return listing("ads", out, q, "no ads found");
	}

	/** The wishlist: the products the member likes. */
	static Object favorites(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> l : People.newestFirst(Db.where("likes", "mem_id", q.i("txtMemId"))))
			if (open(product(l.get("prod_id"))))
				out.add(ad(product(l.get("prod_id"))));
		return listing("ads", out, q, "no favorites found");
	}

	/** product_id: "3, 7". */
	static Object removeFavorites(Req q) {
		int n = 0;
		for (String id : q.s("product_id").split(","))
			if (Db.table("likes").remove(liked(q.i("mem_id"), id.trim())))
				n++;
		return n == 0 ? Accounts.say(0, "no wishlist item selected") : Accounts.say(1, "wishlist item(s) removed");
	}

	/** Other products of the top categories of the member's cart. */
	static Object related(Req q) {
		List<Object> cats = new ArrayList<>(), inCart = new ArrayList<>();
		for (Map<String, Object> r : Orders.rows(Orders.cart(q.i("txtMemId"), false))) {
			inCart.add(String.valueOf(r.get("prod_id")));
			cats.add(String.valueOf(category(product(r.get("prod_id")).get("cat_id")).get("cat_parent_id")));
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : openProducts())
			if (cats.contains(String.valueOf(category(p.get("cat_id")).get("cat_parent_id"))) && !inCart.contains(String.valueOf(p.get("prod_id")))
					&& out.size() < 10)
				out.add(item(p, q.s("txtMemId")));
		return obj("status", 1, "products", out);
	}

	/** The sellers with open products within 100 km of the member (all of them when it is nowhere), nearest first. */
	static Object nearby(Req q) {
		double[] here = where(Accounts.row(q.i("txtMemId")));
		List<Map<String, Object>> out = new ArrayList<>();
		List<Object> seen = new ArrayList<>();
		for (Map<String, Object> p : openProducts()) {
			Map<String, Object> m = Accounts.row(People.num(p.get("seller_id")));
			double[] at = where(m);
			if (at == null || seen.contains(m.get("id")) || here != null && km(here, at) > 100)
				continue;
			seen.add(m.get("id"));
			out.add(obj("mem_id", m.get("id"), "mem_first_name", m.get("mem_first_name"), "mem_latitude", "" + at[0], "mem_longitude", "" + at[1],
					"km", here == null ? 0 : km(here, at)));
		}
		out.sort(Comparator.comparingDouble(m -> amount(m.get("km"))));
		return obj("status", out.isEmpty() ? 0 : 1, "msg", out.isEmpty() ? "nearby product not available" : "success", "members", out);
	}
}
