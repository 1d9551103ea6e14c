/*
 * Stand-in for Google My Maps (http://maps.google.com/maps/ms?msid=ID&msa=0&output=json, mapped to
 * this machine by stubs/hosts): it serves its own maps' points as the framework's parser reads
 * them: a nine-character prefix, then ms_map with name, description and kmlOverlays.markers[]
 * (latlng, sxti, description with x3c/x3e escapes, image). It counts the requests.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMaps implements HttpHandler {
	public static final String HOST = "maps.google.com";
	/** The map of the stadium's gates. */
	public static final String GATES = "205761892394817231";
	public final AtomicInteger requests = new AtomicInteger();

	public MyMaps start() throws IOException {
		Network.serve(HOST, this);
		return this;
	}

	public void stop() {
		Network.stop(HOST);
	}

	public static String url(String msid) {
		return "http://" + HOST + "/maps/ms?msid=" + msid + "&msa=0&output=json";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		requests.incrementAndGet();
		if (!exchange.getRequestURI().getPath().equals("/maps/ms") || !GATES.equals(Network.query(exchange).get("msid"))) {
			Network.reply(exchange, 404, "text/html", "<html><body>Not Found</body></html>");
			return;
		}
		try {
			JSONArray markers = new JSONArray()
					.put(marker("Gate A", 48.9231549, 2.3617977, "North side"))
					.put(marker("Gate D", 48.9243357, 2.3624092, "Ticket office"))
					.put(marker("Gate N", 48.9258266, 2.3585039, "Parking"));
			JSONObject map = new JSONObject().put("name", "Stadium gates").put("description", "The gates around the stadium")
					.put("kmlOverlays", new JSONObject().put("markers", markers));
			Network.reply(exchange, 200, "application/json", "while(1);" + new JSONObject().put("ms_map", map));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static JSONObject marker(String title, double lat, double lng, String description) throws JSONException {
		return new JSONObject().put("sxti", title).put("latlng", new JSONObject().put("lat", String.valueOf(lat)).put("lng", String.valueOf(lng)))
				.put("description", "x3cbx3e" + description + "x3c/bx3e").put("image", "http://" + HOST + "/mapfiles/ms/icons/blue-dot.png");
	}
}
