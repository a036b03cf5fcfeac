/*
 * The shop server's calls for members, account, profile and settings: log in, register, social
 * log-in, password, countries/states/cities, profile, address, bank details, children, settings,
 * contact form, the terms page (terms-conditions-m) and member searches. Owns the tables members,
 * countries, states, cities, banks, member_banks, children and enquiries (seed-accounts.json).
 * Counts in a profile read other domains' tables by the keys the app reads: follows (mem_id is
 * followed by follower_id), products (seller_id), orders (ord_member_id), order_details (seller_id),
 * mails (receiver_id, mail_is_unread), notifications (mem_id, is_read).
 */
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts extends ShopServer {

	static void routes() {
		ROUTES.put("login.php", Accounts::login);
		ROUTES.put("registration.php", Accounts::registration);
		ROUTES.put("check_user.php", Accounts::checkUser);
		ROUTES.put("forgot_password.php", Accounts::forgotPassword);
		ROUTES.put("logout.php", Accounts::logout);
		ROUTES.put("get_countries_and_state.php", Accounts::countriesAndStates);
		ROUTES.put("filter_city_list.php", Accounts::filterCities);
		ROUTES.put("view_profile.php", Accounts::viewProfile);
		ROUTES.put("edit_profile.php", Accounts::editProfile);
		ROUTES.put("edit_profile_image.php", Accounts::editProfileImage);
		ROUTES.put("change_password.php", Accounts::changePassword);
		ROUTES.put("edit_address.php", Accounts::editAddress);
		ROUTES.put("display_member_bank_details.php", Accounts::bankDetails);
		ROUTES.put("get_bank_name.php", q -> obj("status", 1, "data", Db.table("banks")));
		ROUTES.put("add_update_bank_details.php", Accounts::saveBankDetails);
		ROUTES.put("bank_details_present.php", q -> hasBank(q.i("txtMemId"))
				? say(1, "bank details present") : say(0, "please add your bank details"));
		ROUTES.put("view_all_children.php", q -> obj("status", 1, "data", Db.where("children", "mem_id", q.i("mem_id"))));
		ROUTES.put("add_child_info.php", Accounts::addChild);
		ROUTES.put("edit_child_info.php", Accounts::editChild);
		ROUTES.put("delete_child_info.php", Accounts::deleteChild);
		ROUTES.put("change_user_setting.php", Accounts::userSetting);
		ROUTES.put("contact_us.php", Accounts::contactUs);
		ROUTES.put("terms-conditions-m", q -> "<html><body><h1>terms and conditions</h1><p>buyers pay through the shop; sellers"
				+ " are paid to their bank account once the buyer has the goods.</p></body></html>");
		ROUTES.put("get_facebookfriends.php", Accounts::facebookFriends);
		ROUTES.put("sender_list.php", Accounts::senderList);
		ROUTES.put("recommended_user_listing.php", Accounts::recommendedUsers);
	}

	// ---- for the other domains ----

	/** The stored member row (with the password), or null. */
	static Map<String, Object> row(int id) {
		return Db.find("members", "id", id);
	}

	/** The stored row of the member a request names by txtMemId or mem_id, or null. */
	static Map<String, Object> user(Req q) {
		return row(q.has("txtMemId") ? q.i("txtMemId") : q.i("mem_id"));
	}

	/** The member's public copy (the login answer's "user"), without the password; null if unknown. */
	static Map<String, Object> member(int id) {
		Map<String, Object> m = row(id);
		if (m == null)
			return null;
		Map<String, Object> out = new LinkedHashMap<>(m);
		out.remove("mem_password");
		out.put("mem_name", name(m));
		out.put("bank_details_present", hasBank(id) ? "1" : "0");
		out.put("notification_count", count("notifications", "mem_id", id, "is_read", 0));
		return out;
	}

	/** A member as the member lists hold one (sender_list, facebook friends, recommended users). */
	static Map<String, Object> listItem(Map<String, Object> m, int viewer) {
		Map<String, Object> city = Db.find("cities", "city_id", m.get("city_id"));
		return obj("member_id", m.get("id"), "member_image", m.get("mem_profileImage"), "member_name", name(m),
				"member_city", city == null ? null : city.get("city_name"), "rating_count", m.get("rating_count"),
				"member_since", m.get("mem_since"), "avg", m.get("avg"),
				"is_following", follows(viewer, m.get("id")) ? 1 : 0);
	}

	static String name(Map<String, Object> m) {
		return (m.get("mem_first_name") + " " + m.get("mem_last_name")).trim();
	}

	static boolean hasBank(int id) {
		return Db.find("member_banks", "mem_id", id) != null;
	}

	static boolean follows(Object follower, Object followed) {
		for (Map<String, Object> f : Db.where("follows", "mem_id", followed))
			if (String.valueOf(f.get("follower_id")).equals(String.valueOf(follower)))
				return true;
		return false;
	}

	/** Rows whose field equals the value, and optionally a second field a second value. */
	static int count(String table, String field, Object value, Object... and) {
		int n = 0;
		for (Map<String, Object> r : Db.where(table, field, value))
			if (and.length == 0 || String.valueOf(r.get(and[0])).equals(String.valueOf(and[1])))
				n++;
		return n;
	}

	// ---- helpers ----

	/** An answer with the text under both names the screens read. */
	static Map<String, Object> say(int status, String text) {
		return obj("status", status, "msg", text, "message", text);
	}

	/** The fields of a JSON body wrapped under key ({"login": {...}}), or the request itself. */
	static Req in(Req q, String key) {
		if (!q.has(key))
			return q;
		Req r = new Req();
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(q.s(key)).getAsJsonObject().entrySet())
			r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
		return r;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<String, Object> byEmail(String email) {
		for (Map<String, Object> m : Db.table("members"))
			if (String.valueOf(m.get("mem_email")).equalsIgnoreCase(email.trim()))
				return m;
		return null;
	}

	static <T> List<T> page(List<T> all, Req q, String sizeKey) {
		int size = q.has(sizeKey) ? q.i(sizeKey) : 10, from = Math.max(q.i("page_index") - 1, 0) * size;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	static Object place(String table, String key, Object id, String nameKey) {
		Map<String, Object> r = Db.find(table, key, id);
		return r == null ? "" : r.get(nameKey);
	}

	// ---- account ----

	static Object login(Req q) {
		Req p = in(q, "login");
		String name = p.s("txtUserName").trim();
		Map<String, Object> m = byEmail(name);
		for (Map<String, Object> r : Db.table("members"))
			if (m == null && String.valueOf(r.get("mem_user_name")).equalsIgnoreCase(name))
				m = r;
		if (m == null || p.s("txtPassword").isEmpty() || !p.s("txtPassword").equals(m.get("mem_password")))
			return say(0, "invalid username or password");
		m.put("mem_lastlogin", now());
		m.put("mem_device_id", p.s("txtDeviceId"));
		return obj("status", 1, "msg", "login successful", "user", member((Integer) m.get("id")));
	}

	static Object registration(Req q) {
		Req p = in(q, "registration");
		if (byEmail(p.s("txtEmailAddress")) != null)
			return say(0, "email address already registered");
		for (Map<String, Object> r : Db.table("members"))
			if (String.valueOf(r.get("mem_user_name")).equalsIgnoreCase(p.s("txtUserName").trim()))
				return say(0, "username already taken");
		Map<String, Object> m = Db.insert("members", "mem_email", p.s("txtEmailAddress").trim(), "mem_password", p.s("txtPassword"),
				"mem_first_name", p.s("txtFirstName"), "mem_last_name", p.s("txtLastName"), "mem_user_name", p.s("txtUserName"),
				"mem_mob", p.s("txtMobile"), "mem_profileImage", "", "cou_id", p.i("txtCountry"), "st_id", p.i("txtState"),
				"city_id", p.i("txtCity"), "mem_country", place("countries", "cou_id", p.i("txtCountry"), "cou_name"),
				"mem_address", p.s("txtAddress"), "mem_zip", p.s("txtZip"), "avg", 0, "rating_count", 0,
				"mem_since", now(), "mem_lastlogin", now(), "mem_newsletter_subscribe", p.has("txtNewsletterSub") ? p.s("txtNewsletterSub") : "0",
				"mem_sign_from", p.s("txtSignFrom"), "mem_facebook_id", p.s("facebookId"), "mem_screen_name", p.s("txtScreenName"),
				"push_active", p.i("is_push_activate"), "mem_device_id", p.s("txtDeviceId"), "mem_lat", p.s("txtLat"),
				"mem_long", p.s("txtLong"), "sho_id", 0, "card_quantity", 0);
		if (p.has("ChildList"))
			for (JsonElement c : JsonParser.parseString(p.s("ChildList")).getAsJsonArray())
				newChild(m.get("id"), c.getAsJsonObject().get("child_gender").getAsString(),
						c.getAsJsonObject().get("child_birthdate").getAsString());
		return obj("status", 1, "msg", "registration successful", "user", member((Integer) m.get("id")));
	}

	/** Social log-in: the member registered with this Facebook email or Twitter screen name. */
	static Object checkUser(Req q) {
		Map<String, Object> m = null;
		if (q.s("txtSignFrom").equals("T")) {
			for (Map<String, Object> r : Db.table("members"))
				if (q.has("txtUserName") && String.valueOf(r.get("mem_screen_name")).equalsIgnoreCase(q.s("txtUserName")))
					m = r;
		} else if (q.has("txtEmailAddress"))
			m = byEmail(q.s("txtEmailAddress"));
		if (m == null)
			return say(0, "user not registered");
		m.put("mem_lastlogin", now());
		return obj("status", 1, "msg", "login successful", "user", member((Integer) m.get("id")));
	}

	static Object forgotPassword(Req q) {
		Map<String, Object> m = byEmail(q.s("txtEmailAddress"));
		if (m == null)
			return say(0, "email address not registered");
		Db.insert("sent_emails", "to", m.get("mem_email"), "subject", "your password", "text", "your password is " + m.get("mem_password"));
		return say(1, "password sent to your email address");
	}

	static Object logout(Req q) {
		Map<String, Object> m = row(q.i("txtMemberId"));
		if (m == null)
			return say(0, "member not found");
		m.put("mem_device_id", "");
		return say(1, "logout successful");
	}

	// ---- places ----

	static Object countriesAndStates(Req q) {
		if (!q.has("txtCountry"))
			return obj("status", 1, "Countries", Db.table("countries"));
		if (!q.has("txtState"))
			return obj("status", 1, "States", Db.where("states", "cou_id", q.i("txtCountry")));
		return obj("status", 1, "Cities", Db.where("cities", "st_id", q.i("txtState")));
	}

	static Object filterCities(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : Db.table("cities"))
			if (String.valueOf(c.get("city_name")).toLowerCase().contains(q.s("city_name").toLowerCase()))
				out.add(c);
		return obj("status", 1, "data", out);
	}

	// ---- profile ----

	static Object viewProfile(Req q) {
		int id = q.i("txtMemId");
		Map<String, Object> u = member(id);
		if (u == null)
			return say(0, "member not found");
		u.put("follower_count", count("follows", "mem_id", id));
		u.put("following_count", count("follows", "follower_id", id));
		u.put("mailbox", count("mails", "receiver_id", id, "mail_is_unread", 1));
		u.put("sells_count", count("order_details", "seller_id", id));
		u.put("buys_count", count("orders", "ord_member_id", id));
		u.put("is_follower", q.has("txtCurrMemId") && follows(q.i("txtCurrMemId"), id) ? 1 : 0);
		return obj("status", 1, "user", u);
	}

	static Object editProfile(Req q) {
		Map<String, Object> m = user(q);
		if (m == null)
			return say(0, "member not found");
		m.put("mem_first_name", q.s("txtFirstName").trim());
		m.put("mem_last_name", q.s("txtLastName").trim());
		m.put("mem_mob", q.s("txtMobile").trim());
		if (q.s("chkSubscribe").equals("1"))
			m.put("mem_newsletter_subscribe", "1");
		return say(1, "profile updated successfully");
	}

	/** The picture upload: one file, with the member id (txtMemId). */
	static Object editProfileImage(Req q) {
		Map<String, Object> m = user(q);
		if (m == null || q.files.isEmpty())
			return say(0, "error in uploading image");
		String name = "profile_" + m.get("id") + "_" + Db.nextId() + ".png";
		Db.files.put(name, q.files.values().iterator().next());
		m.put("mem_profileImage", "https://shop.example/uploads/" + name);
		return obj("status", 1, "msg", "profile image updated", "message", "profile image updated", "mem_profileImage", m.get("mem_profileImage"));
	}

	static Object changePassword(Req q) {
		Map<String, Object> m = user(q);
		if (m == null)
			return say(0, "member not found");
		if (!q.s("txtOldPass").equals(m.get("mem_password")))
			return say(0, "current password is incorrect");
		m.put("mem_password", q.s("txtNewPass"));
		return say(1, "password changed successfully");
	}

	/** txtGetAddress 1 reads the address, 0 saves it; city -99 adds the typed txtCityName to the state. */
	static Object editAddress(Req q) {
		Map<String, Object> m = user(q);
		if (m == null)
			return say(0, "member not found");
		if (q.i("txtGetAddress") == 1)
			return obj("status", 1, "user_address", obj("country_id", m.get("cou_id"), "state_id", m.get("st_id"), "city_id", m.get("city_id"),
					"country_name", place("countries", "cou_id", m.get("cou_id"), "cou_name"),
					"state_name", place("states", "st_id", m.get("st_id"), "st_name"),
					"city_name", place("cities", "city_id", m.get("city_id"), "city_name"),
					"address", m.get("mem_address"), "zip", m.get("mem_zip")));
		int city = q.i("txtCity");
		if (city == -99) {
			Map<String, Object> c = Db.insert("cities", "st_id", q.i("txtState"), "city_name", q.s("txtCityName").trim());
			c.put("city_id", c.get("id"));
			city = (Integer) c.get("id");
		}
		m.put("cou_id", q.i("txtCountry"));
		m.put("st_id", q.i("txtState"));
		m.put("city_id", city);
		m.put("mem_country", place("countries", "cou_id", q.i("txtCountry"), "cou_name"));
		m.put("mem_address", q.s("txtAddress"));
		m.put("mem_zip", q.s("txtZip"));
		return say(1, "address changed successfully");
	}

	// ---- bank details ----

	static Object bankDetails(Req q) {
		Map<String, Object> b = Db.find("member_banks", "mem_id", q.i("txtMemId"));
		if (b == null)
			return say(0, "no bank details found");
		Map<String, Object> out = new LinkedHashMap<>(b);
		out.put("bank_name", place("banks", "bank_id", b.get("bank_id"), "bank_name"));
		List<Object> data = new ArrayList<>();
		data.add(out);
		return obj("status", 1, "data", data);
	}

	static Object saveBankDetails(Req q) {
		Req p = in(q, "BankDetail");
		if (row(p.i("txtMemId")) == null)
			return say(0, "member not found");
		if (Db.find("banks", "bank_id", p.i("txtBankId")) == null)
			return say(0, "please select an bank");
		Map<String, Object> b = Db.find("member_banks", "mem_id", p.i("txtMemId"));
		if (b == null)
			b = Db.insert("member_banks", "mem_id", p.i("txtMemId"));
		b.put("bank_id", p.i("txtBankId"));
		b.put("mem_acc_holder_name", p.s("txtAccountholderName"));
		b.put("mem_acc_number", p.s("txtAccountholderNo"));
		b.put("mem_bank_branch_code", p.s("txtBranchCode"));
		return say(1, "bank details saved successfully");
	}

	// ---- children ----

	static Map<String, Object> newChild(Object memId, String gender, String dob) {
		Map<String, Object> c = Db.insert("children", "mem_id", memId, "child_gender", gender, "child_dob", dob);
		c.put("child_id", c.get("id"));
		return c;
	}

	static Object addChild(Req q) {
		if (row(q.i("mem_id")) == null)
			return say(0, "member not found");
		Map<String, Object> c = newChild(q.i("mem_id"), q.s("child_gender"), q.s("child_dob"));
		return obj("status", 1, "message", "child added successfully", "msg", "child added successfully", "data", c);
	}

	static Object editChild(Req q) {
		Map<String, Object> c = Db.find("children", "child_id", q.i("child_id"));
		if (c == null)
			return say(0, "child not found");
		c.put("child_gender", q.s("child_gender"));
		c.put("child_dob", q.s("child_dob"));
		return say(1, "child updated successfully");
	}

	static Object deleteChild(Req q) {
		Map<String, Object> c = Db.find("children", "child_id", q.i("child_id"));
		if (c == null)
			return say(0, "child not found");
		Db.table("children").remove(c);
		return say(1, "child deleted successfully");
	}

	// ---- settings and contact ----

	/** Reads push_active; with update_push_activate=1 sets it from is_push_activate first. */
	static Object userSetting(Req q) {
		Map<String, Object> m = user(q);
		if (m == null)
			return say(0, "member not found");
		if (q.i("update_push_activate") == 1)
			m.put("push_active", q.i("is_push_activate"));
		return obj("status", 1, "msg", "setting saved", "push_active", m.get("push_active"));
	}

	static Object contactUs(Req q) {
		if (!q.has("txtEmail") || !q.has("txtMessage"))
			return say(0, "please enter your email and message");
		Db.insert("enquiries", "name", q.s("txtName"), "email", q.s("txtEmail"), "subject", q.s("txtSubject"), "message", q.s("txtMessage"), "date", now());
		return say(1, "your enquiry has been sent successfully");
	}

	// ---- member lists ----

	/**
	 * The Facebook service is not rebuilt, so the token names no friends: the friends are the
	 * members who signed up through Facebook. The token names the asking member (facebook_users,
	 * then mem_facebook_id), whose follows give is_following.
	 */
	static Object facebookFriends(Req q) {
		Map<String, Object> fb = Db.find("facebook_users", "access_token", q.s("access_token"));
		Map<String, Object> me = fb == null ? null : Db.find("members", "mem_facebook_id", fb.get("id"));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : Db.table("members"))
			if ("F".equals(m.get("mem_sign_from")))
				out.add(listItem(m, me == null ? 0 : (Integer) me.get("id")));
		return obj("status", 1, "members", page(out, q, "page_size"));
	}

	/** Member search by first, last or user name (the searcher left out). */
	static Object senderList(Req q) {
		String key = q.s("txtKeyword").toLowerCase();
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : Db.table("members"))
			if (!String.valueOf(m.get("id")).equals(q.s("txtMemId"))
					&& (name(m) + " " + m.get("mem_user_name")).toLowerCase().contains(key))
				out.add(listItem(m, q.i("txtMemId")));
		return obj("status", 1, "members", page(out, q, "page_size"));
	}

	/** Members the member does not follow yet, those with the most products first. */
	static Object recommendedUsers(Req q) {
		List<Map<String, Object>> others = new ArrayList<>();
		for (Map<String, Object> m : Db.table("members"))
			if (!String.valueOf(m.get("id")).equals(q.s("txtMemId")) && !follows(q.s("txtMemId"), m.get("id")))
				others.add(m);
		others.sort((a, b) -> count("products", "seller_id", b.get("id")) - count("products", "seller_id", a.get("id")));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : page(others, q, "pageSize"))
			out.add(listItem(m, q.i("txtMemId")));
		return obj("status", 1, "user", out);
	}
}
