/*
 * Stand-in for Facebook's Graph API (https and http at graph.facebook.com, mapped to this machine
 * by stubs/hosts; the https certificate is the one the build makes). It keeps its own pages, users,
 * posts, likes and comments, and answers from them in the Graph API's JSON:
 *  - GET /oauth/access_token: signs the phone's user in (the SDK stand-in's login) and gives a
 *    token; GET /logout?access_token= ends that session;
 *  - GET /ID: a page or user (id, name, picture, link, category, likes, website, founded) or a
 *    post (with its likes and comments); GET /ID/feed: the posts of a page or user, "data" and
 *    "paging"; GET /me and /me/likes for the token's user; GET /ID/picture redirects to a picture;
 *  - POST /ID/comments, /ID/likes (answers true) and /ID/feed store what they are sent, for a
 *    valid token.
 * Dates are written as the framework's client reads them: yyyy-MM-dd'T'HH:mm:ss+0000.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphApi implements HttpHandler {
	public static final String HOST = "graph.facebook.com";
	/** The page of the music service, and the phone's Facebook user. */
	public static final String PAGE = "1001";
	public static final String USER = "2001";

	private final Map<String, JSONObject> objects = new LinkedHashMap<>();
	/** owner id to its posts' ids, newest first */
	private final Map<String, List<String>> feeds = new LinkedHashMap<>();
	/** object id to the ids of the users who like it */
	private final Map<String, List<String>> likes = new LinkedHashMap<>();
	private final Map<String, List<JSONObject>> comments = new LinkedHashMap<>();
	private final Map<String, String> tokens = new LinkedHashMap<>();
	private final List<String> requests = new ArrayList<>();
	private long clock = 1335866400000L;

	public GraphApi() {
		try {
			page(PAGE, "Universal Music", "Musician/band", "http://music.universal.test/", "2012");
			page("3001", "Jazz Club", "Club", null, "1998");
			JSONObject user = object(USER, "Alice Martin").put("first_name", "Alice").put("last_name", "Martin")
					.put("username", "alice.martin").put("gender", "female").put("timezone", 1).put("verified", true)
					.put("link", "http://www.facebook.com/alice.martin");
			objects.put(USER, user);
			objects.put("2002", object("2002", "Bob Durand"));
			likes.put("3001", new ArrayList<>(List.of(USER)));
			post(PAGE, PAGE, "Our top ringtones of the week", "http://music.universal.test/?com=mtop");
			String news = post(PAGE, PAGE, "New ringtones are out", "http://music.universal.test/?com=mnou");
			likes.get(news).add("2002");
			comment(news, "2002", "Great!");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public GraphApi start() throws IOException {
		Network.serve(HOST, this);
		return this;
	}

	public void stop() {
		Network.stop(HOST);
	}

	/** Every request's method, path and query, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	/** The ids of the posts on that page's or user's feed, newest first. */
	public synchronized List<String> feed(String owner) {
		return new ArrayList<>(feeds.getOrDefault(owner, List.of()));
	}

	public synchronized List<String> likers(String id) {
		return new ArrayList<>(likes.getOrDefault(id, List.of()));
	}

	private static JSONObject object(String id, String name) throws JSONException {
		return new JSONObject().put("id", id).put("name", name).put("picture", "http://" + HOST + "/" + id + "/picture");
	}

	private void page(String id, String name, String category, String website, String founded) throws JSONException {
		objects.put(id, object(id, name).put("category", category).put("website", website).put("founded", founded)
				.put("link", "http://www.facebook.com/" + id));
		likes.put(id, new ArrayList<>());
	}

	private String date() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+0000'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		clock += 3600000;
		return format.format(new Date(clock));
	}

	private String post(String owner, String from, String message, String link) throws JSONException {
		List<String> feed = feeds.computeIfAbsent(owner, k -> new ArrayList<>());
		String id = owner + "_" + (feed.size() + 1);
		String time = date();
		objects.put(id, new JSONObject().put("id", id).put("from", new JSONObject().put("id", from).put("name", objects.get(from).getString("name")))
				.put("message", message).put("link", link).put("picture", "http://" + HOST + "/" + from + "/picture")
				.put("type", link == null ? "status" : "link").put("created_time", time).put("updated_time", time));
		feed.add(0, id);
		likes.put(id, new ArrayList<>());
		comments.put(id, new ArrayList<>());
		return id;
	}

	private String comment(String post, String from, String message) throws JSONException {
		String id = post + "_c" + (comments.get(post).size() + 1);
		comments.get(post).add(new JSONObject().put("id", id).put("message", message).put("created_time", date())
				.put("from", new JSONObject().put("id", from).put("name", objects.get(from).getString("name"))));
		return id;
	}

	/** An object with its likes and comments, as the Graph API gives a post. */
	private JSONObject full(String id) throws JSONException {
		JSONObject object = new JSONObject(objects.get(id).toString());
		if (comments.containsKey(id)) {
			JSONArray likers = new JSONArray();
			for (String liker : likes.get(id)) {
				likers.put(new JSONObject().put("id", liker).put("name", objects.get(liker).getString("name")));
			}
			object.put("likes", new JSONObject().put("count", likers.length()).put("data", likers));
			object.put("comments", new JSONObject().put("count", comments.get(id).size()).put("data", new JSONArray(comments.get(id))));
		} else if (likes.containsKey(id)) {
			object.put("likes", likes.get(id).size());
		}
		return object;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = Network.query(exchange);
		if (method.equals("POST")) {
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		synchronized (this) {
			requests.add(method + " " + exchange.getRequestURI());
			try {
				answer(exchange, method, path, params, tokens.get(params.get("access_token")));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
	}

	private void answer(HttpExchange exchange, String method, String path, Map<String, String> params, String user) throws IOException, JSONException {
		String[] parts = path.split("/");
		String id = parts[0].equals("me") ? user : parts[0];
		String edge = parts.length > 1 ? parts[1] : "";
		// Any GET here signs USER in: client_id, client_secret, redirect_uri and code are ignored,
		// whereas the real Graph API checks them before it gives a token.
		if (path.equals("oauth/access_token")) {
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, USER);
			Network.reply(exchange, 200, "text/plain", "access_token=" + token + "&expires=5183999");
		} else if (path.equals("logout")) {
			Network.reply(exchange, 200, "text/plain", String.valueOf(tokens.remove(params.get("access_token")) != null));
		} else if (path.startsWith("pictures/")) {
			int rgb = path.hashCode() & 0xffffff;
			Network.reply(exchange, 200, "image/png", WebSite.png(50, 50, rgb));
		} else if (id == null || !objects.containsKey(id)) {
			error(exchange, parts[0].equals("me") ? "An active access token must be used." : "Unsupported request: " + path);
		} else if (edge.equals("picture")) {
			exchange.getResponseHeaders().set("Location", "http://" + HOST + "/pictures/" + id + ".png");
			exchange.sendResponseHeaders(302, -1);
		} else if (method.equals("POST")) {
			if (user == null) {
				error(exchange, "An active access token must be used.");
			} else if (edge.equals("likes") && likes.containsKey(id)) {
				if (!likes.get(id).contains(user)) {
					likes.get(id).add(user);
				}
				Network.reply(exchange, 200, "text/plain", "true");
			} else if (edge.equals("comments") && comments.containsKey(id)) {
				Network.reply(exchange, 200, "application/json", new JSONObject().put("id", comment(id, user, params.get("message"))).toString());
			} else if (edge.equals("feed") && id.equals(user)) {
				String post = post(user, user, params.get("message"), params.get("link"));
				if (params.get("picture") != null) {
					objects.get(post).put("picture", params.get("picture"));
				}
				Network.reply(exchange, 200, "application/json", new JSONObject().put("id", post).toString());
			} else {
				error(exchange, "Unsupported post request.");
			}
		} else if (edge.equals("feed")) {
			if (user == null) {
				error(exchange, "An access token is required to request this resource.");
				return;
			}
			JSONArray data = new JSONArray();
			for (String post : feeds.getOrDefault(id, List.of())) {
				data.put(full(post));
			}
			// limit, since and until in the request are ignored here, so every post comes back at
			// once and the next link always carries until=0; the real Graph API pages the feed by
			// them.
			String base = "https://" + HOST + "/" + id + "/feed?limit=25";
			Network.reply(exchange, 200, "application/json", new JSONObject().put("data", data)
					.put("paging", new JSONObject().put("previous", base + "&since=" + clock / 1000).put("next", base + "&until=0")).toString());
		} else if (edge.equals("likes")) {
			JSONArray data = new JSONArray();
			for (Map.Entry<String, List<String>> liked : likes.entrySet()) {
				JSONObject page = objects.get(liked.getKey());
				if (liked.getValue().contains(id) && page.has("category")) {
					// created_time is the same fixed date for every like, unlike the real Graph
					// API, which gives when that page was liked.
					data.put(new JSONObject().put("id", liked.getKey()).put("name", page.getString("name"))
							.put("category", page.getString("category")).put("created_time", "2012-04-01T08:00:00+0000"));
				}
			}
			Network.reply(exchange, 200, "application/json", new JSONObject().put("data", data).toString());
		} else {
			Network.reply(exchange, 200, "application/json", full(id).toString());
		}
	}

	/**
	 * The error holds only type and message; the real Graph API also gives a numeric code.
	 */
	private static void error(HttpExchange exchange, String message) throws IOException {
		Network.reply(exchange, 400, "application/json", "{\"error\":{\"type\":\"OAuthException\",\"message\":\"" + message + "\"}}");
	}
}
