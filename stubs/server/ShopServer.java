/*
 * Stand-in for the shop's web service (https://shop.example/webservices/NAME.php) and for the
 * outside pages the app calls (payment gateway, PayPal pages, geocoding, Facebook places search).
 * A small in-memory server: it answers each call from the parameters sent and the data it holds,
 * starting from the seed files (stubs/server/seed-*.json). The domain files add their calls to ROUTES:
 * Accounts (members, profile, settings), Shop (categories, products, selling, packages), Orders
 * (carts, checkout, shipping, payment, orders), People (follows, feed, mail, offers, activity) and
 * Outside (the payment gateway, PayPal pages, geocoding and places stand-ins).
 * Tests may call /stub/reset (reload the seed) and /stub/paid?value=1 (the gateway answers paid).
 * usage: java -cp GSON.jar:CLASSES ShopServer KEYSTORE SEED_DIR [ADDRESS [HTTPS_PORT HTTP_PORT]]
 * (stubs/with-server runs it on 127.0.0.1, or $SHOP_ADDR, ports 443 and 80)
 */
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers HTTPS and HTTP requests with one shared handler. Each request is read into a Req from
 * its query, form, JSON or multipart body. The handler then looks up a route in ROUTES, first by
 * the full path and then by the path's last segment, except that /uploads/ paths are served from
 * Db.files. The route runs under one class-wide lock, so every handler reads and changes the
 * static Db tables one at a time. A String result is sent as is, with content type text/html
 * unless it starts with { or [; any other result is sent as JSON. Db is filled from the
 * seed-*.json files, with whole-number values turned into ints and new ids starting at 1001. main
 * must load Db and register every route before either server starts; /stub/reset reloads the seed
 * and /stub/paid sets Db.paid.
 */
public class ShopServer {

	public interface Api {
		Object call(Req q) throws Exception;
	}

	/** Calls by name: "login.php", "/stub/reset", "/payhost/process.trans"... */
	public static final Map<String, Api> ROUTES = new HashMap<>();
	static final Gson GSON = new GsonBuilder().serializeNulls().create();
	static String seedDir;

	public static void main(String[] args) throws Exception {
		seedDir = args[1];
		Db.load(seedDir);
		ROUTES.put("/stub/reset", q -> { Db.load(seedDir); return ok("reset"); });
		ROUTES.put("/stub/paid", q -> { Db.paid = q.i("value") != 0; return ok("paid: " + Db.paid); });
		Accounts.routes();
		Shop.routes();
		Orders.routes();
		People.routes();
		Outside.routes();

		String address = args.length > 2 ? args[2] : "127.0.0.1";
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(args[0])) { ks.load(in, pass); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, args.length > 3 ? Integer.parseInt(args[3]) : 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", ShopServer::serve);
		https.start();
		HttpServer http = HttpServer.create(new InetSocketAddress(address, args.length > 4 ? Integer.parseInt(args[4]) : 80), 50);
		http.createContext("/", ShopServer::serve);
		http.start();
		System.out.println("shop stand-in listening on " + address + ":" + https.getAddress().getPort() + " and :" + http.getAddress().getPort());
	}

	static void serve(HttpExchange ex) {
		try {
			Req q = Req.read(ex);
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Api api = ROUTES.containsKey(path) ? ROUTES.get(path) : ROUTES.get(name);
			if (path.startsWith("/uploads/")) {
				byte[] img = Db.files.get(name);
				send(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
				return;
			}
			if (api == null) {
				System.out.println("no such call: " + path);
				send(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object out;
			synchronized (ShopServer.class) {
				out = api.call(q);
			}
			String text = out instanceof String ? (String) out : GSON.toJson(out);
			System.out.println(name + " " + q.p + " -> " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
			send(ex, 200, out instanceof String && !text.startsWith("{") && !text.startsWith("[") ? "text/html" : "application/json",
					text.getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(body); }
	}

	// ---- answers ----

	/** An object from key, value pairs: obj("status", 1, "message", "done"). */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}

	public static Map<String, Object> ok(String message) {
		return obj("status", 1, "message", message);
	}

	public static Map<String, Object> fail(String message) {
		return obj("status", 0, "message", message);
	}

	/** A request's parameters, from the query, a form body, a JSON body or a multipart body. */
	public static class Req {
		public final Map<String, String> p = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public String body = "";
		public JsonElement json;
		public String method;

		static Req read(HttpExchange ex) throws Exception {
			Req q = new Req();
			q.method = ex.getRequestMethod();
			form(q.p, ex.getRequestURI().getRawQuery());
			byte[] raw = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(q, raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
				return q;
			}
			q.body = new String(raw, StandardCharsets.UTF_8);
			String b = q.body.trim();
			if (b.startsWith("{") || b.startsWith("[")) {
				try {
					q.json = JsonParser.parseString(b);
					if (q.json.isJsonObject())
						for (Map.Entry<String, JsonElement> e : q.json.getAsJsonObject().entrySet())
							q.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
				} catch (Exception notJson) {
					q.json = null;
				}
			} else if (b.contains("=") && !b.startsWith("<")) {
				form(q.p, b);
			}
			return q;
		}

		static void form(Map<String, String> p, String s) throws Exception {
			if (s == null || s.isEmpty())
				return;
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				p.put(k, v);
			}
		}

		static void multipart(Req q, byte[] raw, String boundary) {
			String all = new String(raw, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + boundary)) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0)
					continue;
				String h = part.substring(0, head);
				String v = part.substring(head + 4);
				if (v.endsWith("\r\n"))
					v = v.substring(0, v.length() - 2);
				int n = h.indexOf("name=\"");
				if (n < 0)
					continue;
				String name = h.substring(n + 6, h.indexOf('"', n + 6));
				if (h.contains("filename="))
					q.files.put(name, v.getBytes(StandardCharsets.ISO_8859_1));
				else
					q.p.put(name, new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}

		/** The parameter's text, "" when absent. */
		public String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		/** The parameter as a number, 0 when absent or not a number. */
		public int i(String key) {
			try {
				return (int) Double.parseDouble(s(key).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public boolean has(String key) {
			return p.containsKey(key) && !s(key).isEmpty();
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/**
	 * The data: tables of rows (each row a map of field to value), loaded from the seed file and
	 * changed by the calls; uploaded files by name.
	 */
	public static class Db {
		public static Map<String, List<Map<String, Object>>> tables = new HashMap<>();
		public static Map<String, byte[]> files = new HashMap<>();
		public static boolean paid;
		static int lastId;

		static void load(String dir) throws Exception {
			tables = new HashMap<>();
			try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get(dir), "seed-*.json")) {
				for (Path seed : seeds) {
					String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
					Map<String, List<Map<String, Object>>> t = GSON.fromJson(text,
							new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
					tables.putAll(t);
				}
			}
			files = new HashMap<>();
			paid = false;
			lastId = 1000;
			// Gson reads every JSON number as a double: ids and counts are whole numbers here.
			for (List<Map<String, Object>> rows : tables.values())
				for (Map<String, Object> row : rows)
					for (Map.Entry<String, Object> e : row.entrySet())
						if (e.getValue() instanceof Double && (Double) e.getValue() == Math.rint((Double) e.getValue()))
							e.setValue(((Double) e.getValue()).intValue());
		}

		/** The rows of a table, made empty on first use. */
		public static List<Map<String, Object>> table(String name) {
			return tables.computeIfAbsent(name, k -> new ArrayList<>());
		}

		public static int nextId() {
			return ++lastId;
		}

		/** Adds a row with a new "id" and returns it. */
		public static Map<String, Object> insert(String table, Object... kv) {
			Map<String, Object> row = obj("id", nextId());
			row.putAll(obj(kv));
			table(table).add(row);
			return row;
		}

		/** The first row whose field equals the value (compared as text), or null. */
		public static Map<String, Object> find(String table, String field, Object value) {
			for (Map<String, Object> row : table(table))
				if (String.valueOf(row.get(field)).equals(String.valueOf(value)))
					return row;
			return null;
		}

		/** Every row whose field equals the value (compared as text). */
		public static List<Map<String, Object>> where(String table, String field, Object value) {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> row : table(table))
				if (String.valueOf(row.get(field)).equals(String.valueOf(value)))
					out.add(row);
			return out;
		}
	}
}
