/*
 * The shop server's calls for people and messages: follows, spam reports, the feed with its likes
 * and comments, mail, offers, the activity log and push notifications to followers (seed-people.json).
 * Member search and recommended members are Accounts' calls.
 * Tables: follows {mem_id, follower_id}; feeds {mem_id, feed_type, feed_msg, prod_id, checkin_lat,
 * checkin_long, feed_created_on}; feed_likes and feed_comments {feed_id, mem_id, comment_text,
 * time_created}; mails {sender_id, receiver_id, mail_txt, mail_is_unread, mail_date, product_id,
 * order_id, order_type}; offers {mem_id, product_id, offer_price, offer_comment, offer_created_on,
 * mail_id}; activities {mem_id, to_mem_id, activity_type, prod_id, msg, activity_created_on, is_read};
 * notifications (one per receiving member, keys as the app's Notification); spam_reports.
 */
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class People extends ShopServer {

	static void routes() {
		ROUTES.put("following_listing.php", People::followingListing);
		ROUTES.put("follow_user.php", People::followUser);
		ROUTES.put("report_spam.php", People::reportSpam);
		ROUTES.put("feed_listing.php", People::feedListing);
		ROUTES.put("send_status.php", People::sendStatus);
		ROUTES.put("send_feed_like.php", People::sendFeedLike);
		ROUTES.put("feed_like_listing.php", q -> byMembers("feed_likes", q));
		ROUTES.put("feed_comments_listing.php", q -> byMembers("feed_comments", q));
		ROUTES.put("send_feed_comment.php", People::sendFeedComment);
		ROUTES.put("inbox_mailbox_listing.php", People::inbox);
		ROUTES.put("sentBox_mail_listing.php", People::sentBox);
		ROUTES.put("view_mail.php", People::viewMail);
		ROUTES.put("send_mail.php", People::sendMail);
		ROUTES.put("delete_mail.php", People::deleteMail);
		ROUTES.put("view_offer.php", People::viewOffer);
		ROUTES.put("make_offer.php", People::makeOffer);
		ROUTES.put("view_my_offers.php", People::myOffers);
		ROUTES.put("activity_log.php", People::activityLog);
		ROUTES.put("activities_count.php", People::activitiesCount);
		ROUTES.put("send_notification.php", People::sendNotification);
		ROUTES.put("notification_listing.php", People::notificationListing);
	}

	// ---- shared with the other domains ----

	/**
	 * Records an activity of member memberId (the actor) for the activity log of the actor and of
	 * toMemId (the member it concerns, 0 for none). type as UserActivity opens it: 1 like, 2 review,
	 * 3 question, 4 answer (product), 5 follow (member), 6 offer (product). msg follows the actor's
	 * name, e.g. " likes 'red dress'".
	 */
	static void activity(int memberId, int toMemId, int type, int prodId, String msg) {
		Db.insert("activities", "mem_id", memberId, "to_mem_id", toMemId, "activity_type", type, "prod_id", prodId,
				"msg", msg, "activity_created_on", now("dd MMM yyyy hh:mm a"), "is_read", 0);
	}

	/** Adds an entry to the member's feed: type 3 wishlist, 4 review, 5 uploaded product. */
	static void feed(int memberId, int type, int prodId) {
		Db.insert("feeds", "mem_id", memberId, "feed_type", type, "feed_msg", "", "prod_id", prodId,
				"checkin_lat", "", "checkin_long", "", "feed_created_on", now("dd MMM yyyy hh:mm a"));
	}

	/** Sends a mail; answers its id. */
	static int mail(int senderId, int receiverId, String text, int productId) {
		return (int) Db.insert("mails", "sender_id", senderId, "receiver_id", receiverId, "mail_txt", text,
				"mail_is_unread", 1, "mail_date", now("MMMM dd yyyy"), "product_id", productId, "order_id", 0,
				"order_type", "").get("id");
	}

	// ---- helpers ----

	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	static int num(Object o) {
		try {
			return (int) Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static <T> List<T> newestFirst(List<T> rows) {
		List<T> out = new ArrayList<>(rows);
		Collections.reverse(out);
		return out;
	}

	static String name(Map<String, Object> m) {
		return m == null ? "" : (m.get("mem_first_name") + " " + m.get("mem_last_name")).trim();
	}

	static String image(Map<String, Object> m) {
		return m == null ? "" : String.valueOf(m.get("mem_profileImage"));
	}

	static Map<String, Object> product(Object id) {
		return Db.find("products", "prod_id", id);
	}

	// ---- follows ----

	/** txtUserType 2: the members txtMemId follows; otherwise its followers. */
	static Object followingListing(Req q) {
		int me = q.i("txtMemId");
		List<Map<String, Object>> users = new ArrayList<>();
		boolean followings = q.i("txtUserType") == 2;
		for (Map<String, Object> f : newestFirst(Db.where("follows", followings ? "follower_id" : "mem_id", me)))
			users.add(Accounts.listItem(Accounts.row(num(f.get(followings ? "mem_id" : "follower_id"))), me));
		return Shop.listing("user", users, q, "no users found");
	}

	/** txtFollowerId follows txtMemId, or stops following when it already does. */
	static Object followUser(Req q) {
		int memId = q.i("txtMemId"), follower = q.i("txtFollowerId");
		if (Db.find("members", "id", memId) == null || Db.find("members", "id", follower) == null)
			return Accounts.say(0, "member not found");
		if (memId == follower)
			return Accounts.say(0, "you can not follow yourself");
		for (Map<String, Object> f : Db.where("follows", "follower_id", follower))
			if (num(f.get("mem_id")) == memId) {
				Db.table("follows").remove(f);
				return Accounts.say(1, "unfollowed successfully");
			}
		Db.insert("follows", "mem_id", memId, "follower_id", follower);
		activity(follower, memId, 5, 0, " started following " + name(Accounts.member(memId)));
		return Accounts.say(1, "followed successfully");
	}

	/** A report about a product (txtProdId) or a member (txtSpamMemId) from txtMemId. */
	static Object reportSpam(Req q) {
		if (!q.has("txtSpamMsg"))
			return Accounts.say(0, "please enter message");
		if (q.has("txtProdId") ? product(q.s("txtProdId")) == null : Db.find("members", "id", q.i("txtSpamMemId")) == null)
			return Accounts.say(0, q.has("txtProdId") ? "product not found" : "member not found");
		Db.insert("spam_reports", "mem_id", q.i("txtMemId"), "prod_id", q.i("txtProdId"), "spam_mem_id", q.i("txtSpamMemId"),
				"spam_msg", q.s("txtSpamMsg"));
		return Accounts.say(1, "thank you, your report has been sent");
	}

	// ---- feed ----

	/** The feed of txtMemId: its own entries and those of the members it follows, newest first. */
	static Object feedListing(Req q) {
		int me = q.i("txtMemId");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> f : newestFirst(Db.table("feeds"))) {
			int memId = num(f.get("mem_id"));
			Map<String, Object> m = Accounts.member(memId);
			Map<String, Object> p = num(f.get("prod_id")) == 0 ? null : product(f.get("prod_id"));
			if (m == null || (memId != me && !Accounts.follows(me, memId))
					|| (num(f.get("feed_type")) > 2 && (p == null || num(p.get("prod_is_delete")) == 1)))
				continue;
			Map<String, Object> item = obj("feed_id", f.get("id"), "feed_type", f.get("feed_type"), "feed_msg", f.get("feed_msg"),
					"feed_created_on", f.get("feed_created_on"), "checkin_lat", f.get("checkin_lat"), "checkin_long", f.get("checkin_long"),
					"like_count", Db.where("feed_likes", "feed_id", f.get("id")).size(),
					"comments_count", Db.where("feed_comments", "feed_id", f.get("id")).size(),
					"is_like_by_user", liked(me, num(f.get("id"))) == null ? 0 : 1,
					"member", obj("mem_id", memId, "mem_name", name(m), "mem_image", image(m), "mem_is_delete", 0));
			if (p != null)
				item.put("product", obj("prod_id", p.get("prod_id"), "prod_name", p.get("prod_title"), "prod_desc", p.get("prod_desc"),
						"gal_image", p.get("gal_image"), "prod_url", "https://shop.example/product.php?id=" + p.get("prod_id")));
			out.add(item);
		}
		return Shop.listing("activities", out, q, "no message(s) found");
	}

	/** txtFeedType 1: a status (txtStatus); 2: a check-in at txtChekinPlace, txtChekinLat, txtChekinLong. */
	static Object sendStatus(Req q) {
		boolean checkIn = q.i("txtFeedType") == 2;
		String text = q.s(checkIn ? "txtChekinPlace" : "txtStatus").trim();
		if (Db.find("members", "id", q.i("txtMemId")) == null)
			return Accounts.say(0, "member not found");
		if (text.isEmpty())
			return Accounts.say(0, checkIn ? "please select a place" : "please enter status");
		Db.insert("feeds", "mem_id", q.i("txtMemId"), "feed_type", checkIn ? 2 : 1,
				"feed_msg", (checkIn ? " checked in at '" : " posted '") + text + "'", "prod_id", 0,
				"checkin_lat", q.s("txtChekinLat"), "checkin_long", q.s("txtChekinLong"), "feed_created_on", now("dd MMM yyyy hh:mm a"));
		return Accounts.say(1, checkIn ? "check-in added successfully" : "status updated successfully");
	}

	static Map<String, Object> liked(int memId, int feedId) {
		for (Map<String, Object> l : Db.where("feed_likes", "feed_id", feedId))
			if (num(l.get("mem_id")) == memId)
				return l;
		return null;
	}

	/** txtMemId likes txtFeedId, or takes the like back. */
	static Object sendFeedLike(Req q) {
		if (Db.find("feeds", "id", q.i("txtFeedId")) == null)
			return Accounts.say(0, "feed not found");
		Map<String, Object> like = liked(q.i("txtMemId"), q.i("txtFeedId"));
		if (like != null) {
			Db.table("feed_likes").remove(like);
			return Accounts.say(1, "unliked");
		}
		Db.insert("feed_likes", "feed_id", q.i("txtFeedId"), "mem_id", q.i("txtMemId"), "time_created", now("dd MMM yyyy hh:mm a"));
		return Accounts.say(1, "liked");
	}

	/** The likes or comments of a feed entry, with who wrote them. */
	static Object byMembers(String table, Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : Db.where(table, "feed_id", q.i("txtFeedId"))) {
			Map<String, Object> m = Accounts.member(num(r.get("mem_id")));
			out.add(obj("comment_text", r.get("comment_text"), "member_name", name(m), "member_image", image(m),
					"time_created", r.get("time_created"), "mem_id", r.get("mem_id"), "mem_is_delete", m == null ? 1 : 0));
		}
		return Shop.listing(table, out, q, "no record(s) found");
	}

	static Object sendFeedComment(Req q) {
		if (Db.find("feeds", "id", q.i("txtFeedId")) == null)
			return Accounts.say(0, "feed not found");
		if (q.s("txtComment").trim().isEmpty())
			return Accounts.say(0, "please add comments");
		Db.insert("feed_comments", "feed_id", q.i("txtFeedId"), "mem_id", q.i("txtMemId"), "comment_text", q.s("txtComment"),
				"time_created", now("dd MMM yyyy hh:mm a"));
		return Accounts.say(1, "comment posted successfully");
	}

	// ---- mail ----

	/** A mail as the lists read it; who is "sender" or "receiver", the other side of the mail. */
	static Map<String, Object> mailItem(Map<String, Object> r, String who) {
		Map<String, Object> m = Accounts.member(num(r.get(who + "_id")));
		return obj("mail_id", r.get("id"), "mail_txt", r.get("mail_txt"), "mail_is_unread", r.get("mail_is_unread"),
				who + "_id", r.get(who + "_id"), who + "_name", name(m), who + "_image", image(m), "mail_date", r.get("mail_date"),
				"order_id", r.get("order_id"), "order_type", r.get("order_type"));
	}

	/** Mails received by txtMemId (only those about txtProductId when given), newest first. */
	static Object inbox(Req q) {
		List<Map<String, Object>> all = new ArrayList<>();
		int unread = 0;
		for (Map<String, Object> r : newestFirst(Db.where("mails", "receiver_id", q.i("txtMemId")))) {
			unread += num(r.get("mail_is_unread"));
			if (!q.has("txtProductId") || num(r.get("product_id")) == q.i("txtProductId"))
				all.add(mailItem(r, "sender"));
		}
		return obj("status", 1, "msg", "success", "unread_count", unread, "received_mail", Accounts.page(all, q, "page_size"));
	}

	static Object sentBox(Req q) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> r : newestFirst(Db.where("mails", "sender_id", q.i("txtMemId"))))
			all.add(mailItem(r, "receiver"));
		return obj("status", 1, "msg", "success", "sender_mail", Accounts.page(all, q, "page_size"));
	}

	/** One mail, marked read; mem_id is its sender (a reply goes there). */
	static Object viewMail(Req q) {
		Map<String, Object> r = Db.find("mails", "id", q.i("txtMailId"));
		if (r == null)
			return obj("status", 0, "msg", "mail not found", "mail", obj());
		r.put("mail_is_unread", 0);
		Map<String, Object> mail = mailItem(r, "sender");
		mail.put("mem_id", r.get("sender_id"));
		return obj("status", 1, "msg", "success", "mail", mail);
	}

	static Object sendMail(Req q) {
		if (Db.find("members", "id", q.i("txtReceiverId")) == null)
			return Accounts.say(0, "please select a receiver");
		if (q.s("txtMail").trim().isEmpty())
			return Accounts.say(0, "please enter message");
		mail(q.i("txtSenderId"), q.i("txtReceiverId"), q.s("txtMail"), 0);
		return Accounts.say(1, "message sent successfully");
	}

	/** txtMailIds: a JSON array of mail ids. */
	static Object deleteMail(Req q) {
		int n = 0;
		for (Object id : GSON.fromJson(q.s("txtMailIds"), List.class))
			if (Db.table("mails").remove(Db.find("mails", "id", num(id))))
				n++;
		return n == 0 ? Accounts.say(0, "no message selected") : Accounts.say(1, "message deleted successfully");
	}

	// ---- offers ----

	static Map<String, Object> offerOf(int memId, int productId) {
		for (Map<String, Object> o : Db.where("offers", "product_id", productId))
			if (num(o.get("mem_id")) == memId)
				return o;
		return null;
	}

	/** The offer txtMemId made on txtProductId. */
	static Object viewOffer(Req q) {
		Map<String, Object> o = offerOf(q.i("txtMemId"), q.i("txtProductId"));
		if (o == null)
			return Accounts.say(0, "no offer found");
		return obj("status", 1, "msg", "success", "Offer", obj("offer_comment", o.get("offer_comment"),
				"offer_price", o.get("offer_price"), "offer_created_on", o.get("offer_created_on")));
	}

	/** txtMemId offers txtOfferPrice for txtProductId; the seller gets a mail about it. */
	static Object makeOffer(Req q) {
		int me = q.i("txtMemId"), prodId = q.i("txtProductId");
		Map<String, Object> p = product(prodId);
		if (p == null)
			return Accounts.say(0, "product not found");
		int seller = num(p.get("seller_id"));
		double price;
		try {
			price = Double.parseDouble(q.s("txtOfferPrice").trim());
		} catch (NumberFormatException e) {
			price = 0;
		}
		if (price <= 0)
			return Accounts.say(0, "please enter a valid amount");
		if (seller == me)
			return Accounts.say(0, "you can not make an offer on your own product");
		if (offerOf(me, prodId) != null)
			return Accounts.say(0, "you have already made an offer on this product");
		String text = name(Accounts.member(me)) + " offered R" + q.s("txtOfferPrice").trim() + " for '" + p.get("prod_title") + "'. "
				+ q.s("txtOfferComment");
		int mailId = mail(me, seller, text.trim(), prodId);
		Db.insert("offers", "mem_id", me, "product_id", prodId, "offer_price", q.s("txtOfferPrice").trim(),
				"offer_comment", q.s("txtOfferComment"), "offer_created_on", now("dd MMM yyyy"), "mail_id", mailId);
		activity(me, seller, 6, prodId, " made an offer on '" + p.get("prod_title") + "'");
		return Accounts.say(1, "offer added successfully");
	}

	/** txtOfferType 2: the offers txtMemId made; otherwise those made on its products. */
	static Object myOffers(Req q) {
		int me = q.i("txtMemId");
		boolean made = q.i("txtOfferType") == 2;
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : newestFirst(Db.table("offers"))) {
			Map<String, Object> p = product(o.get("product_id"));
			if (p == null || (made ? num(o.get("mem_id")) != me : num(p.get("seller_id")) != me))
				continue;
			int other = made ? num(p.get("seller_id")) : num(o.get("mem_id"));
			Map<String, Object> m = Accounts.member(other);
			out.add(obj("product_id", o.get("product_id"), "product_title", p.get("prod_title"), "mem_name", name(m), "mem_id", other,
					"offer_price", o.get("offer_price"), "offer_comment", o.get("offer_comment"), "mail_id", o.get("mail_id"),
					"gal_image", p.get("gal_image"), "prod_is_delete", p.get("prod_is_delete"),
					"prod_is_close", p.get("prod_closed_status"), "mem_is_delete", m == null ? 1 : 0));
		}
		return Shop.listing("my_offers", out, q, "no offers found");
	}

	// ---- activity and notifications ----

	/** What txtMemId did and what others did about it, newest first. */
	static Object activityLog(Req q) {
		int me = q.i("txtMemId");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : newestFirst(Db.table("activities"))) {
			if (num(a.get("mem_id")) != me && num(a.get("to_mem_id")) != me)
				continue;
			Map<String, Object> m = Accounts.member(num(a.get("mem_id")));
			Map<String, Object> p = product(a.get("prod_id"));
			out.add(obj("activity_id", a.get("id"), "msg", a.get("msg"), "mem_id", a.get("mem_id"), "prod_id", a.get("prod_id"),
					"mem_name", name(m), "activity_type", a.get("activity_type"), "mem_profileImage", image(m),
					"activity_created_on", a.get("activity_created_on"), "mem_is_delete", m == null ? 1 : 0,
					"prod_is_delete", p == null ? 0 : p.get("prod_is_delete")));
		}
		return Shop.listing("activities", out, q, "no activity found");
	}

	/** Marks markAsReadIds ("3,5,") read; answers how many activities about txtMemId are unread. */
	static Object activitiesCount(Req q) {
		int me = q.i("txtMemId"), unread = 0;
		for (String id : q.s("markAsReadIds").split(",")) {
			Map<String, Object> a = Db.find("activities", "id", id.trim());
			if (a != null)
				a.put("is_read", 1);
		}
		for (Map<String, Object> a : Db.where("activities", "to_mem_id", me))
			if (num(a.get("is_read")) == 0 && num(a.get("mem_id")) != me)
				unread++;
		return obj("status", 1, "msg", "success", "activities_count", unread);
	}

	/** The notifications of txtMemId (rows as Orders.notify writes them), newest first. */
	static Object notificationListing(Req q) {
		return obj("status", 1, "data", newestFirst(Db.where("notifications", "mem_id", q.i("txtMemId"))));
	}

	/** Pushes txtMsg to the followers of txtMemId (a notification for each), using up one push of its package. */
	static Object sendNotification(Req q) {
		if (q.s("txtMsg").trim().isEmpty())
			return Accounts.say(0, "please enter text");
		Map<String, Object> pack = Shop.pack(q.i("txtMemId"), 3);
		if (pack == null)
			return Accounts.say(0, "your package to send push notifications has expired");
		List<Map<String, Object>> followers = Db.where("follows", "mem_id", q.i("txtMemId"));
		if (followers.isEmpty())
			return Accounts.say(0, "you have no followers to notify");
		pack.put("curr_used_push_count", num(pack.get("curr_used_push_count")) + 1);
		for (Map<String, Object> f : followers)
			Orders.notify(num(f.get("follower_id")), name(Accounts.member(q.i("txtMemId"))) + ": " + q.s("txtMsg"), 0, "");
		return Accounts.say(1, "push notification sent successfully to " + followers.size() + " follower(s)");
	}
}
