/*
 * Stand-ins for the outside services the app calls (the hosts file sends their hosts here): the
 * PayGate card gateway (PayHost SOAP, /payhost/process.trans), Google's geocoding
 * (/maps/api/geocode/json), Facebook's places search (/v2.1/search) and the Facebook user of a
 * token (/v2.2/me). Geocoding, places and users answer from the seed's tables geocode {city_name,
 * formatted_address, lat, lng}, places {id, name, city, latitude, longitude, picture} and
 * facebook_users {access_token, id, first_name, last_name, name, email}. The gateway declines
 * every card unless a test set Db.paid (/stub/paid?value=1); what it approves it keeps in the
 * paygate table for paygate_response.php.
 */
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Outside extends ShopServer {

	static void routes() {
		ROUTES.put("/payhost/process.trans", Outside::payhost);
		ROUTES.put("/maps/api/geocode/json", Outside::geocode);
		ROUTES.put("/v2.1/search", Outside::places);
		ROUTES.put("/v2.2/me", Outside::me);
	}

	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + ">([^<]*)</").matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	/** A SinglePaymentRequest with a CardPaymentRequest: approved (990017) only when paid is set, else declined (900007). */
	static Object payhost(Req q) {
		String ref = tag(q.body, "MerchantOrderId"), amount = tag(q.body, "Amount"), card = tag(q.body, "CardNumber");
		if (ref.isEmpty() || amount.isEmpty() || card.isEmpty())
			return soap("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>invalid request</faultstring></SOAP-ENV:Fault>");
		// Approval rests only on Db.paid: the card number, expiry and amount are never checked,
		// unlike PayGate, which declines a card the issuer refuses.
		boolean ok = Db.paid;
		String id = "" + Db.nextId();
		if (ok)
			Db.insert("paygate", "transaction_id", id, "pay_request_id", "PR" + id, "reference", ref, "amount", amount, "result_code", "990017", "used", 0);
		// Any card number not starting with 4 is reported as MasterCard in this stub, unlike
		// PayGate, which reports the card's real brand.
		return soap("<ns2:SinglePaymentResponse xmlns:ns2=\"http://www.paygate.co.za/PayHOST\"><ns2:CardPaymentResponse><ns2:Status>"
				+ "<ns2:TransactionId>" + id + "</ns2:TransactionId><ns2:Reference>" + ref + "</ns2:Reference>"
				+ "<ns2:AcquirerCode>" + (ok ? "00" : "05") + "</ns2:AcquirerCode><ns2:StatusName>Completed</ns2:StatusName>"
				+ "<ns2:AuthCode>" + (ok ? "A" + id : "") + "</ns2:AuthCode><ns2:PayRequestId>PR" + id + "</ns2:PayRequestId>"
				+ "<ns2:TransactionStatusCode>" + (ok ? 1 : 2) + "</ns2:TransactionStatusCode>"
				+ "<ns2:TransactionStatusDescription>" + (ok ? "Approved" : "Declined") + "</ns2:TransactionStatusDescription>"
				+ "<ns2:ResultCode>" + (ok ? "990017" : "900007") + "</ns2:ResultCode>"
				+ "<ns2:ResultDescription>" + (ok ? "Auth Done" : "Declined") + "</ns2:ResultDescription>"
				+ "<ns2:Currency>" + tag(q.body, "Currency") + "</ns2:Currency><ns2:Amount>" + amount + "</ns2:Amount><ns2:RiskIndicator>NA</ns2:RiskIndicator>"
				+ "<ns2:PaymentType><ns2:Method>CC</ns2:Method><ns2:Detail>" + (card.startsWith("4") ? "Visa" : "MasterCard") + "</ns2:Detail></ns2:PaymentType>"
				+ "</ns2:Status></ns2:CardPaymentResponse></ns2:SinglePaymentResponse>");
	}

	static String soap(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Header/><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	/** address "city state country": the place whose city the address starts with. */
	static Object geocode(Req q) {
		String address = q.s("address").trim().toLowerCase();
		List<Object> results = new ArrayList<>();
		// Only a seeded city name at the start of the address gives a result, unlike Google's
		// geocoder, which resolves whole or partial addresses of any form.
		for (Map<String, Object> g : Db.table("geocode"))
			if (!address.isEmpty() && address.startsWith(String.valueOf(g.get("city_name")).toLowerCase()))
				results.add(obj("formatted_address", g.get("formatted_address"), "types", new String[] {"locality", "political"},
						"geometry", obj("location", obj("lat", g.get("lat"), "lng", g.get("lng")))));
		return obj("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
	}

	/** type=place, center=lat,lng, distance (metres), limit, offset; needs an access_token. */
	static Object places(Req q) throws Exception {
		if (!q.has("access_token"))
			return obj("error", obj("message", "An access token is required to request this resource.", "type", "OAuthException", "code", 104));
		String[] c = q.s("center").split(",");
		double[] here = {Shop.amount(c[0]), c.length > 1 ? Shop.amount(c[1]) : 0};
		int limit = q.has("limit") ? q.i("limit") : 25, offset = q.i("offset");
		List<Map<String, Object>> near = new ArrayList<>();
		for (Map<String, Object> p : Db.table("places"))
			if (!q.has("distance") || Shop.km(here, new double[] {Shop.amount(p.get("latitude")), Shop.amount(p.get("longitude"))}) * 1000 <= q.i("distance"))
				near.add(obj("id", "" + p.get("id"), "name", p.get("name"), "picture", obj("data", obj("url", p.get("picture"), "is_silhouette", false)),
						"location", obj("city", p.get("city"), "latitude", p.get("latitude"), "longitude", p.get("longitude"))));
		Map<String, Object> out = obj("data", near.subList(Math.min(offset, near.size()), Math.min(offset + limit, near.size())));
		if (offset + limit < near.size())
			out.put("paging", obj("next", "https://graph.facebook.com/v2.1/search?type=place&limit=" + limit + "&fields=" + q.s("fields")
					+ "&center=" + q.s("center") + "&distance=" + q.s("distance") + "&access_token=" + URLEncoder.encode(q.s("access_token"), "UTF-8")
					+ "&offset=" + (offset + limit)));
		return out;
	}

	/** The Facebook user the access_token belongs to, as the Graph API answers /me. */
	static Object me(Req q) {
		Map<String, Object> u = Db.find("facebook_users", "access_token", q.s("access_token"));
		if (u == null)
			return obj("error", obj("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190));
		Map<String, Object> out = new LinkedHashMap<>(u);
		out.remove("access_token");
		return out;
	}
}
