/*
 * The shop server's calls for buying: the cart, checkout (shipping address, promo code, payment
 * and shipping method), payment (card through the PayGate stand-in, the PayPal pay page) and the
 * orders of buyers and sellers. Tables: carts {sho_id, mem_id, status open or ordered,
 * promo_code_id, ship_method_id, payment_type, the shipping address under the keys the app reads};
 * cart_items {sho_detail_id, sho_id, prod_id, pro_size_id (0 before a size is chosen),
 * sho_detail_quantity, shopping_price (the price when added)}; shipping_methods; promo_codes
 * {promo_code_id, promo_code, promo_amount or promo_percent, promo_min_amount, is_offer (the app's
 * first-purchase offer)}; orders and order_details (keys as order_detail answers them); paygate
 * (the transactions the gateway approved). Totals come from the cart's rows: price x quantity,
 * less the promo code, plus shipping. Payment is unpaid unless a test set Db.paid (/stub/paid).
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders extends ShopServer {

	static void routes() {
		ROUTES.put("shopping_card.php", q -> obj("status", 1, "data", data(cart(q.i("mem_id"), false), q.i("mem_id"))));
		ROUTES.put("add_to_card.php", Orders::add);
		ROUTES.put("add_to_card_without_size.php", Orders::add);
		ROUTES.put("change_quantity.php", Orders::changeQuantity);
		ROUTES.put("change_size.php", Orders::changeSize);
		ROUTES.put("remove_product.php", Orders::remove);
		ROUTES.put("checkout.php", Orders::checkout);
		ROUTES.put("view_shipping_address.php", Orders::viewAddress);
		ROUTES.put("add_shipping_address.php", Orders::addAddress);
		ROUTES.put("add_promocode.php", Orders::promo);
		ROUTES.put("select_payment_method.php", q -> pick(q, "payment_type", q.s("payment_type"), "payment method selected"));
		ROUTES.put("view_shipping_method.php", q -> Shop.listing("data", Db.table("shipping_methods"), q, "no shipping method found"));
		ROUTES.put("select_shipping_method.php", q -> Db.find("shipping_methods", "ship_method_id", q.i("ship_method_id")) == null
				? Accounts.say(0, "please select shipping method") : pick(q, "ship_method_id", q.i("ship_method_id"), "shipping method selected"));
		ROUTES.put("product_cc_payment.php", q -> paid(cart(q.i("mem_id"), false), "credit card", "CC" + Db.nextId()));
		ROUTES.put("paygate_response.php", Orders::paygateResponse);
		ROUTES.put("product_paypal_payment.php", q -> payPage("your order", money(net(cart(q.i("mem_id"), false))),
				"sho_id=" + q.s("sho_id") + "&mem_id=" + q.s("mem_id")));
		ROUTES.put("pay_payment.php", q -> {
			Map<String, Object> pac = Db.find("packages", "pac_id", q.i("txtPackageId"));
			return pac == null ? "<html><body>package not found</body></html>"
					: payPage(String.valueOf(pac.get("pac_title")), String.valueOf(pac.get("pac_price")),
							"txtPackageId=" + q.s("txtPackageId") + "&txtMemId=" + q.s("txtMemId"));
		});
		ROUTES.put("process_payment.php", Orders::processPayment);
		ROUTES.put("cancel_payment.php", q -> Accounts.say(0, "you have cancelled the transaction"));
		ROUTES.put("order_detail.php", Orders::orderDetail);
		ROUTES.put("my_orders.php", q -> orders(q, false));
		ROUTES.put("seller_order_history.php", q -> orders(q, true));
	}

	static int num(Object o) {
		return People.num(o);
	}

	static String money(double v) {
		return Shop.money(v);
	}

	// ---- the cart ----

	/** The member's open cart, made when create is set; null when there is none. */
	static Map<String, Object> cart(int mem, boolean create) {
		for (Map<String, Object> c : Db.where("carts", "mem_id", mem))
			if ("open".equals(c.get("status")))
				return c;
		if (!create)
			return null;
		Map<String, Object> c = Db.insert("carts", "mem_id", mem, "status", "open", "promo_code_id", 0, "ship_method_id", 0, "payment_type", "C");
		c.put("sho_id", c.get("id"));
		return c;
	}

	static List<Map<String, Object>> rows(Map<String, Object> cart) {
		return cart == null ? new ArrayList<>() : Db.where("cart_items", "sho_id", cart.get("sho_id"));
	}

	/** The cart's row of a member, by sho_detail_id. */
	static Map<String, Object> row(Req q) {
		Map<String, Object> r = Db.find("cart_items", "sho_detail_id", q.i("sho_detail_id")), c = cart(q.i("mem_id"), false);
		return r != null && c != null && String.valueOf(c.get("sho_id")).equals(String.valueOf(r.get("sho_id"))) ? r : null;
	}

	/** Keeps the member's sho_id and card_quantity (read at log-in) in step with the cart. */
	static void sync(int mem) {
		Map<String, Object> m = Accounts.row(mem), c = cart(mem, false);
		if (m != null) {
			m.put("sho_id", c == null ? 0 : c.get("sho_id"));
			m.put("card_quantity", rows(c).size());
		}
	}

	/** A cart row as the app reads it, with what stops it from being bought. */
	static Map<String, Object> line(Map<String, Object> r) {
		Map<String, Object> p = Shop.product(r.get("prod_id")), s = Db.find("product_sizes", "pro_size_id", r.get("pro_size_id"));
		int max = s == null ? 0 : num(s.get("quantity"));
		boolean gone = !Shop.open(p) || Accounts.row(num(p.get("seller_id"))) == null, changed = !String.valueOf(p.get("prod_price")).equals(r.get("shopping_price"));
		return obj("prod_id", p.get("prod_id"), "prod_title", p.get("prod_title"), "prod_is_active", 1, "prod_is_delete", p.get("prod_is_delete"),
				"prod_closed_status", p.get("prod_closed_status"), "prod_price", p.get("prod_price"), "gal_image", p.get("gal_image"),
				"pro_size_id", r.get("pro_size_id"), "pro_size_is_removed", s == null && num(r.get("pro_size_id")) != 0 ? 1 : 0,
				"size", s == null ? "" : s.get("size"), "max_quantity", max, "sho_detail_id", r.get("sho_detail_id"),
				"sho_detail_quantity", r.get("sho_detail_quantity"), "shopping_price", r.get("shopping_price"), "sold_out", max == 0 ? 1 : 0,
				"price_change", changed ? 1 : 0, "grey_out", gone || max == 0 || changed ? 1 : 0, "seller_id", p.get("seller_id"),
				"seller_inactive_or_del", Accounts.row(num(p.get("seller_id"))) == null ? 1 : 0, "product_sold_out", Shop.stock(p.get("prod_id")) == 0 ? 1 : 0);
	}

	static boolean buyable(Map<String, Object> l) {
		return num(l.get("grey_out")) == 0 && !"".equals(l.get("size")) && num(l.get("sho_detail_quantity")) <= num(l.get("max_quantity"));
	}

	static double subTotal(Map<String, Object> cart) {
		double sub = 0;
		for (Map<String, Object> r : rows(cart))
			sub += Shop.amount(Shop.product(r.get("prod_id")).get("prod_price")) * num(r.get("sho_detail_quantity"));
		return sub;
	}

	/** The promo code's discount on the sub-total (0 below its minimum). */
	static double discount(Map<String, Object> cart) {
		Map<String, Object> c = cart == null ? null : Db.find("promo_codes", "promo_code_id", cart.get("promo_code_id"));
		double sub = subTotal(cart);
		if (c == null || sub < Shop.amount(c.get("promo_min_amount")))
			return 0;
		return Math.min(sub, Shop.amount(c.get("promo_percent")) > 0 ? sub * Shop.amount(c.get("promo_percent")) / 100 : Shop.amount(c.get("promo_amount")));
	}

	static Map<String, Object> ship(Map<String, Object> cart) {
		Map<String, Object> s = cart == null ? null : Db.find("shipping_methods", "ship_method_id", cart.get("ship_method_id"));
		return s == null ? obj("ship_method_id", 0, "ship_title", "", "ship_cost", "0.00", "ship_deliver_by", "") : s;
	}

	static double net(Map<String, Object> cart) {
		return subTotal(cart) - discount(cart) + Shop.amount(ship(cart).get("ship_cost"));
	}

	/** The cart as shopping_card and the checkout calls answer it under "data". */
	static Map<String, Object> data(Map<String, Object> cart, int mem) {
		List<Map<String, Object>> lines = new ArrayList<>();
		for (Map<String, Object> r : rows(cart))
			lines.add(line(r));
		Map<String, Object> promo = Db.find("promo_codes", "promo_code_id", cart == null || discount(cart) == 0 ? 0 : cart.get("promo_code_id"));
		Map<String, Object> s = ship(cart);
		return obj("mem_id", mem, "sho_id", cart == null ? 0 : cart.get("sho_id"), "product_details", lines, "sub_total_amt", money(subTotal(cart)),
				"promo_code_id", promo == null ? 0 : promo.get("promo_code_id"), "promo_code_value", money(discount(cart)),
				"promo_code_value_in_percent", promo == null || Shop.amount(promo.get("promo_percent")) == 0 ? "0" : promo.get("promo_percent") + "%",
				"ship_method_id", s.get("ship_method_id"), "ship_method_title", s.get("ship_title"), "ship_cost", s.get("ship_cost"),
				"net_amount", money(net(cart)), "card_quantity", lines.size());
	}

	/**
	 * add_to_card (a size per product: ProductList [{prod_id, pro_size_id, size}]) and
	 * add_to_card_without_size (pro_size_id ""); one seller per cart, not the member's own products.
	 */
	static Object add(Req q) {
		int mem = q.i("mem_id");
		if (Accounts.row(mem) == null)
			return Accounts.say(0, "member not found");
		List<Map<String, Object>> items = Shop.list(q, "ProductList");
		if (items.isEmpty())
			return Accounts.say(0, "please select product");
		Map<String, Object> cart = cart(mem, true);
		for (Map<String, Object> it : items) {
			Map<String, Object> p = Shop.product(num(it.get("prod_id")));
			int sizeId = num(it.get("pro_size_id"));
			Map<String, Object> s = Db.find("product_sizes", "pro_size_id", sizeId);
			if (!Shop.open(p))
				return Accounts.say(0, "product is not available");
			if (num(p.get("seller_id")) == mem)
				return Accounts.say(0, "you can't buy your own product");
			for (Map<String, Object> r : rows(cart))
				if (num(Shop.product(r.get("prod_id")).get("seller_id")) != num(p.get("seller_id")))
					return Accounts.say(0, "you can't add product of multiple seller in the same order");
			if (sizeId != 0 && (s == null || num(s.get("prod_id")) != num(p.get("prod_id"))))
				return Accounts.say(0, "please select a size");
			Map<String, Object> have = null;
			for (Map<String, Object> r : rows(cart))
				if (num(r.get("prod_id")) == num(p.get("prod_id")) && (sizeId == 0 || num(r.get("pro_size_id")) == sizeId))
					have = r;
			if (sizeId != 0 && (have == null ? 0 : num(have.get("sho_detail_quantity"))) >= num(s.get("quantity")))
				return Accounts.say(0, "no more quantity left in stock");
			if (have == null) {
				have = Db.insert("cart_items", "sho_id", cart.get("sho_id"), "prod_id", p.get("prod_id"), "pro_size_id", sizeId,
						"sho_detail_quantity", 1, "shopping_price", p.get("prod_price"));
				have.put("sho_detail_id", have.get("id"));
			} else if (sizeId != 0)
				have.put("sho_detail_quantity", num(have.get("sho_detail_quantity")) + 1);
		}
		sync(mem);
		List<Object> out = new ArrayList<>();
		out.add(obj("sho_id", cart.get("sho_id"), "card_quantity", rows(cart).size()));
		return obj("status", 1, "message", "product added to cart", "msg", "product added to cart", "data", out);
	}

	static Object changeQuantity(Req q) {
		Map<String, Object> r = row(q), s = r == null ? null : Db.find("product_sizes", "pro_size_id", r.get("pro_size_id"));
		if (s == null)
			return Accounts.say(0, "please select size first");
		if (q.i("quantity") < 1 || q.i("quantity") > num(s.get("quantity")))
			return Accounts.say(0, "only " + s.get("quantity") + " items in stock");
		r.put("sho_detail_quantity", q.i("quantity"));
		return obj("status", 1, "message", "quantity changed", "data", data(cart(q.i("mem_id"), false), q.i("mem_id")));
	}

	static Object changeSize(Req q) {
		Map<String, Object> r = row(q), s = Db.find("product_sizes", "pro_size_id", q.i("pro_size_id"));
		if (r == null || s == null || num(s.get("prod_id")) != num(r.get("prod_id")))
			return Accounts.say(0, "size not available");
		if (num(s.get("quantity")) == 0)
			return Accounts.say(0, "this size is sold out");
		for (Map<String, Object> o : Db.where("cart_items", "sho_id", r.get("sho_id")))
			if (o != r && num(o.get("pro_size_id")) == num(s.get("pro_size_id")))
				return Accounts.say(0, "this size is already in your cart");
		r.put("pro_size_id", s.get("pro_size_id"));
		r.put("sho_detail_quantity", 1);
		return Accounts.say(1, "size changed successfully");
	}

	static Object remove(Req q) {
		Map<String, Object> r = row(q);
		if (r == null)
			return Accounts.say(0, "product not found in cart");
		Db.table("cart_items").remove(r);
		sync(q.i("mem_id"));
		return obj("status", 1, "message", "product removed from cart", "data", data(cart(q.i("mem_id"), false), q.i("mem_id")));
	}

	/** Every row must be buyable; the cart comes back either way, with what stops a row. */
	static Object checkout(Req q) {
		Map<String, Object> cart = cart(q.i("mem_id"), false), d = data(cart, q.i("mem_id"));
		boolean ok = cart != null && !rows(cart).isEmpty();
		for (Object l : (List<?>) d.get("product_details"))
			ok &= buyable((Map<String, Object>) l);
		return obj("status", ok ? 1 : 0, "message", ok ? "success" : "some items are unavailable", "data", d);
	}

	// ---- checkout ----

	/** The cart's shipping address, or else the member's registered one (address_type 1). */
	static Object viewAddress(Req q) {
		Map<String, Object> cart = cart(q.i("mem_id"), false), m = Accounts.row(q.i("mem_id"));
		if (cart == null || m == null)
			return Accounts.say(0, "your cart is empty");
		return obj("status", 1, "data", cart.containsKey("address_type") ? address(cart, 1) : home(m));
	}

	/** The member's registered address. */
	static Map<String, Object> home(Map<String, Object> m) {
		return address(obj("address_type", 1, "first_name", m.get("mem_first_name"), "last_name", m.get("mem_last_name"),
				"address", m.get("mem_address"), "country_id", m.get("cou_id"), "state_id", m.get("st_id"), "city_id", m.get("city_id"),
				"zip", m.get("mem_zip"), "phone", m.get("mem_mob"), "post_office_name", "", "po_box_no", ""), 0);
	}

	/** An address with its place names ("-" when unknown). */
	static Map<String, Object> address(Map<String, Object> a, int ofOrder) {
		Map<String, Object> out = obj("order_address", ofOrder, "available_address_id", 0);
		for (String k : new String[] {"address_type", "first_name", "last_name", "address", "country_id", "state_id", "city_id", "zip", "phone",
				"post_office_name", "po_box_no"})
			out.put(k, a.get(k));
		out.put("country", name(Accounts.place("countries", "cou_id", a.get("country_id"), "cou_name")));
		out.put("state", name(Accounts.place("states", "st_id", a.get("state_id"), "st_name")));
		out.put("city", name(Accounts.place("cities", "city_id", a.get("city_id"), "city_name")));
		return out;
	}

	static String name(Object o) {
		return o == null || "".equals(o) ? "-" : String.valueOf(o);
	}

	static Object addAddress(Req q) {
		Map<String, Object> cart = Db.find("carts", "sho_id", q.i("sho_id"));
		if (cart == null || !"open".equals(cart.get("status")))
			return Accounts.say(0, "your cart is empty");
		if (q.i("country_id") == 0 || q.i("state_id") == 0 || q.i("city_id") == 0)
			return Accounts.say(0, "please enter valid address");
		for (String k : new String[] {"first_name", "last_name", "address", "zip", "phone", "post_office_name", "po_box_no"})
			cart.put(k, q.s(k).trim());
		for (String k : new String[] {"address_type", "country_id", "state_id", "city_id"})
			cart.put(k, q.i(k));
		return Accounts.say(1, "address saved");
	}

	static Object promo(Req q) {
		Map<String, Object> cart = cart(q.i("mem_id"), false), c = null;
		for (Map<String, Object> r : Db.table("promo_codes"))
			if (String.valueOf(r.get("promo_code")).equalsIgnoreCase(q.s("promo_code").trim()))
				c = r;
		if (cart == null)
			return Accounts.say(0, "your cart is empty");
		if (c == null)
			return Accounts.say(0, "invalid promo code");
		if (subTotal(cart) < Shop.amount(c.get("promo_min_amount")))
			return Accounts.say(0, "this promo code is valid on purchase over R" + c.get("promo_min_amount"));
		if (num(c.get("is_offer")) == 1 && Db.find("orders", "ord_member_id", q.i("mem_id")) != null)
			return Accounts.say(0, "this promo code is valid on your first purchase only");
		cart.put("promo_code_id", c.get("promo_code_id"));
		return obj("status", 1, "message", "promo code applied", "data", data(cart, q.i("mem_id")));
	}

	/** Sets a field of the member's cart (payment_type, ship_method_id); answers the cart. */
	static Object pick(Req q, String field, Object value, String done) {
		int mem = q.has("mem_id") ? q.i("mem_id") : q.i("member_id");
		Map<String, Object> cart = cart(mem, false);
		if (cart == null)
			return Accounts.say(0, "your cart is empty");
		cart.put(field, value);
		return obj("status", 1, "message", done, "data", data(cart, mem));
	}

	// ---- payment and orders ----

	/** The card gateway's approval (paygate, from Outside's stand-in) of this cart's amount pays it. */
	static Object paygateResponse(Req q) {
		Map<String, Object> t = Db.find("paygate", "transaction_id", q.s("TRANSACTION_ID")), cart = cart(q.i("memberID"), false);
		if (t == null || cart == null || !"990017".equals(t.get("result_code")) || num(t.get("used")) == 1
				|| !(q.s("memberID") + "_" + q.s("shoId")).equals(t.get("reference")) || !money(net(cart)).replace(".", "").equals("" + t.get("amount")))
			return Accounts.say(0, "payment not approved");
		t.put("used", 1);
		return place(cart, "credit card", q.s("TRANSACTION_ID"));
	}

	/** A payment taken by a stand-in that answers paid only when a test set it. */
	static Object paid(Map<String, Object> cart, String type, String transaction) {
		if (!Db.paid)
			return Accounts.say(0, "transaction declined");
		return cart == null ? Accounts.say(0, "your cart is empty") : place(cart, type, transaction);
	}

	/** The pay page: its pay button loads process_payment.php, its cancel link cancel_payment.php. */
	static String payPage(String what, String amount, String query) {
		return "<html><body><h3>pay " + what + ": R" + amount + "</h3>"
				+ "<form method=\"post\" action=\"https://shop.example/webservices/process_payment.php?" + query + "\"><input type=\"submit\" value=\"pay now\"/></form>"
				+ "<a href=\"https://shop.example/webservices/cancel_payment.php?" + query + "\">cancel</a></body></html>";
	}

	/** The pay page's result: a package (txtPackageId) or the cart of mem_id, paid only when a test set it. */
	static Object processPayment(Req q) {
		if (!q.has("txtPackageId"))
			return paid(cart(q.i("mem_id"), false), "paypal", "PP" + Db.nextId());
		Map<String, Object> pac = Db.find("packages", "pac_id", q.i("txtPackageId"));
		if (!Db.paid || pac == null || Accounts.row(q.i("txtMemId")) == null)
			return Accounts.say(0, "transaction declined");
		Shop.grant(q.i("txtMemId"), pac);
		return Accounts.say(1, "your package has been renewed");
	}

	/** Turns a buyable cart into an order: stock taken, notes to buyer and seller; answers order_id. */
	static Object place(Map<String, Object> cart, String type, String transaction) {
		Map<String, Object> d = data(cart, num(cart.get("mem_id")));
		List<?> lines = (List<?>) d.get("product_details");
		for (Object l : lines)
			if (!buyable((Map<String, Object>) l))
				return Accounts.say(0, "some items are unavailable, please remove it to proceed.");
		if (lines.isEmpty() || !cart.containsKey("address_type"))
			return Accounts.say(0, lines.isEmpty() ? "your cart is empty" : "please enter valid address");
		Map<String, Object> m = Accounts.row(num(cart.get("mem_id"))), s = ship(cart), to = address(cart, 1), from = home(m);
		boolean post = !String.valueOf(cart.get("post_office_name")).isEmpty();
		Map<String, Object> o = Db.insert("orders", "ord_member_id", m.get("id"), "sho_id", cart.get("sho_id"),
				"ord_billing_first_name", m.get("mem_first_name"), "ord_billing_last_name", m.get("mem_last_name"), "ord_billing_email", m.get("mem_email"),
				"ord_billing_mob", m.get("mem_mob"), "ord_billing_address", m.get("mem_address"), "ord_billing_city_id", m.get("city_id"),
				"ord_billing_city_name", from.get("city"), "ord_billing_st_id", m.get("st_id"), "ord_billing_st_name", from.get("state"),
				"ord_billing_country_id", m.get("cou_id"), "ord_billing_country_name", from.get("country"), "ord_billing_mem_zip", m.get("mem_zip"),
				"ord_billing_full_address", full(from), "ord_shipping_or_post_address", post ? "post" : "shipping",
				"ord_shipping_first_name", to.get("first_name"), "ord_shipping_last_name", to.get("last_name"), "ord_shipping_email", m.get("mem_email"),
				"ord_shipping_mob", to.get("phone"), "ord_shipping_address", to.get("address"), "ord_shipping_city_id", to.get("city_id"),
				"ord_shipping_city_name", to.get("city"), "ord_shipping_st_id", to.get("state_id"), "ord_shipping_st_name", to.get("state"),
				"ord_shipping_country_id", to.get("country_id"), "ord_shipping_country_name", to.get("country"), "ord_shipping_mem_zip", to.get("zip"),
				"ord_post_office_name", to.get("post_office_name"), "ord_po_box_no", to.get("po_box_no"), "ord_shipping_full_address", full(to),
				"ord_sub_total_amt", d.get("sub_total_amt"), "promo_code_id", d.get("promo_code_id"), "promo_code_value_on_sub_total", d.get("promo_code_value"),
				"promo_code_value_in_percent", d.get("promo_code_value_in_percent"), "ship_method_id", s.get("ship_method_id"), "ship_title", s.get("ship_title"),
				"ship_cost", s.get("ship_cost"), "ship_deliver_by", s.get("ship_deliver_by"), "ord_net_amount", d.get("net_amount"),
				"ord_transaction_id", transaction, "ord_transaction_date", People.now("dd/MM/yy HH:mm"), "ord_payment_type", type);
		o.put("ord_id", o.get("id"));
		int seller = 0;
		for (Map<String, Object> r : rows(cart)) {
			Map<String, Object> p = Shop.product(r.get("prod_id")), size = Db.find("product_sizes", "pro_size_id", r.get("pro_size_id"));
			seller = num(p.get("seller_id"));
			size.put("quantity", num(size.get("quantity")) - num(r.get("sho_detail_quantity")));
			Db.insert("order_details", "ord_id", o.get("ord_id"), "prod_id", p.get("prod_id"), "prod_title", p.get("prod_title"), "cat_id", p.get("cat_id"),
					"seller_id", seller, "prod_price", p.get("prod_price"), "gal_image", p.get("gal_image"), "pro_size_id", size.get("pro_size_id"),
					"size", size.get("size"), "ord_detail_quantity", "" + r.get("sho_detail_quantity"));
		}
		cart.put("status", "ordered");
		sync(num(cart.get("mem_id")));
		notify(num(m.get("id")), "your order " + o.get("ord_id") + " has been placed", o.get("ord_id"), "B");
		notify(seller, People.name(m) + " placed order " + o.get("ord_id") + " for your product(s)", o.get("ord_id"), "S");
		return obj("status", 1, "message", "your order has been placed successfully", "msg", "your order has been placed successfully", "order_id", o.get("ord_id"));
	}

	static String full(Map<String, Object> a) {
		StringBuilder b = new StringBuilder();
		for (String k : new String[] {"first_name", "last_name", "post_office_name", "po_box_no", "address", "city", "state", "country", "zip"})
			if (a.get(k) != null && !"".equals(a.get(k)) && !"-".equals(a.get(k)))
				b.append(b.length() == 0 ? "" : k.equals("last_name") ? " " : ", ").append(a.get(k));
		return b.toString();
	}

	static void notify(int mem, String text, Object ordId, String type) {
		Map<String, Object> n = Db.insert("notifications", "mem_id", mem, "push_message", text, "push_message_date", People.now("dd MMM yyyy hh:mm a"),
				"order_id", ordId, "order_detail_id", 0, "order_type", type, "is_read", "0", "push_message_isremoved", "0");
		n.put("push_message_id", n.get("id"));
	}

	/** An order with its products: all of them, or with mem_id only that seller's, with the seller's income (10% commission). */
	static Object orderDetail(Req q) {
		Map<String, Object> o = Db.find("orders", "ord_id", q.i("order_id"));
		if (o == null)
			return Accounts.say(0, "order not found");
		List<Map<String, Object>> products = new ArrayList<>();
		double total = 0;
		for (Map<String, Object> d : Db.where("order_details", "ord_id", o.get("ord_id"))) {
			if (q.has("mem_id") && num(d.get("seller_id")) != q.i("mem_id"))
				continue;
			Map<String, Object> c = Shop.category(d.get("cat_id")), s = Accounts.row(num(d.get("seller_id")));
			total += Shop.amount(d.get("prod_price")) * num(d.get("ord_detail_quantity"));
			Map<String, Object> p = new LinkedHashMap<>(d);
			p.putAll(obj("prod_url", "https://shop.example/product.php?id=" + d.get("prod_id"), "cat_parent_id", c.get("cat_parent_id"),
					"parent_category", Shop.category(c.get("cat_parent_id")).get("cat_name"), "category", c.get("cat_name"),
					"rating_count", (int) Shop.rating(d.get("prod_id")), "seller_first_name", s == null ? "" : s.get("mem_first_name"),
					"seller_last_name", s == null ? "" : s.get("mem_last_name"), "seller_country_id", s == null ? 0 : s.get("cou_id"),
					"seller_country_name", s == null ? "" : s.get("mem_country"), "seller_since", s == null ? "" : s.get("mem_since"),
					"avg", s == null ? "0" : "" + s.get("avg")));
			products.add(p);
		}
		Map<String, Object> out = new LinkedHashMap<>(o);
		double commission = total * 0.1;
		out.putAll(obj("product_details", products, "total", money(total), "commissionAmount", money(commission),
				"seller_income", money(total - commission), "seller_total_income", money(total - commission + Shop.amount(o.get("ship_cost")))));
		return obj("status", 1, "data", out);
	}

	/** A buyer's orders, or (seller) the orders holding the member's products; newest first. */
	static Object orders(Req q, boolean seller) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : People.newestFirst(Db.table("orders"))) {
			boolean mine = num(o.get("ord_member_id")) == q.i("mem_id");
			if (seller) {
				mine = false;
				for (Map<String, Object> d : Db.where("order_details", "ord_id", o.get("ord_id")))
					mine |= num(d.get("seller_id")) == q.i("mem_id");
			}
			if (mine)
				out.add(obj("ord_id", o.get("ord_id"), "ord_net_amount", o.get("ord_net_amount"), "ord_transaction_id", o.get("ord_transaction_id"),
						"ord_transaction_date", o.get("ord_transaction_date")));
		}
		return Shop.listing("data", out, q, "no orders found");
	}
}
