/*
 * Stand-in for the ad server (AditConstant.ADIT_SERVER's host, inventory.example, mapped to this
 * machine by stubs/hosts). It answers getInventory.php from its own inventory, per page_id, with
 * the JSON that the library parses ("bannerList":null for a page without banner), and serves the
 * banners' images and videos. It keeps each inventory request's parameters, and whether it came
 * over TLS.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer implements HttpHandler {
	public static final String HOST = "inventory.example";
	public static final String URL = "http://" + HOST + "/";
	/** Pages: an image banner asking before leaving, one opened in the app, a video. */
	public static final String IMAGE = "1001", IN_APP = "1002", VIDEO = "2001";
	private final Map<String, JSONObject> inventory = new ConcurrentHashMap<>();
	private final Map<String, Boolean> files = new ConcurrentHashMap<>();
	private final List<Map<String, String>> requests = new ArrayList<>();
	private final List<Boolean> secure = new ArrayList<>();

	public AdServer() {
		try {
			banner(IMAGE, "image", "banners/1001.png", "1", "0", 3);
			banner(IN_APP, "image", "banners/1002.png", "0", "1", 3);
			banner(VIDEO, "video", "videos/2001.mp4", "0", "0", 3);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void banner(String page, String format, String file, String alert, String inApp, int delay) throws JSONException {
		inventory.put(page, new JSONObject().put("format", format).put("bannerUrl", URL + file)
				.put("redirectionUrl", "http://music.universal.test/?com=mtop&amp;from=ad" + page).put("fullbannerdelaytimer", delay)
				.put("delaybeforeshowmovieskipbutton", 2).put("movievolume", 0.4).put("showurlinapp", inApp).put("alertbeforeshowad", alert));
		files.put("/" + file, true);
	}

	public AdServer start() throws IOException {
		Network.serve(HOST, this);
		return this;
	}

	public void stop() {
		Network.stop(HOST);
	}

	/** The banner file of that page is gone from the server. */
	public void removeBannerFile(String page) throws JSONException {
		files.remove(inventory.get(page).getString("bannerUrl").substring(URL.length() - 1));
	}

	public synchronized List<Map<String, String>> requests() {
		return new ArrayList<>(requests);
	}

	/** For each inventory request, whether it came over TLS. */
	public synchronized List<Boolean> secure() {
		return new ArrayList<>(secure);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/getInventory.php")) {
			Map<String, String> query = Network.query(exchange);
			synchronized (this) {
				requests.add(query);
				secure.add(exchange instanceof HttpsExchange);
			}
			JSONObject banner = inventory.get(query.get("page_id"));
			try {
				Object list = banner == null ? JSONObject.NULL : new JSONArray().put(new JSONObject().put("banner", banner));
				Network.reply(exchange, 200, "application/json", new JSONObject().put("bannerList", list).toString());
			} catch (JSONException e) {
				throw new IOException(e);
			}
		} else if (files.containsKey(path) && path.endsWith(".png")) {
			Network.reply(exchange, 200, "image/png", WebSite.png(320, 50, 0xD35400));
		} else if (files.containsKey(path)) {
			Network.reply(exchange, 200, "video/mp4", new byte[2048]);
		} else {
			Network.reply(exchange, 404, "text/plain", "Not Found");
		}
	}
}
