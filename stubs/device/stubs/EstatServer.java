/*
 * Stand-in for the eStat rights and collection servers (auth.estat.com and prof.estat.com, mapped
 * to this machine by stubs/hosts). From its own accounts it answers http://auth.estat.com/<serial>
 * with access=full|host=<hit base URL> or access=restricted|host=<hit base URL>, or "Not Found"
 * (404) for a serial it doesn't know; at the hit base URL it records each hit
 * (<host><serial>?<parameters>) and answers 200, or 404 for a serial it doesn't know. It holds the
 * serials that the Testing classes use: 0123 (full) and 1234 (restricted).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EstatServer implements HttpHandler {
	public static final String AUTH = "auth.estat.com";
	public static final String COLLECTOR = "prof.estat.com";
	public static final String HITS = "http://" + COLLECTOR + "/m/web/";
	private final Map<String, String> accounts = new ConcurrentHashMap<>(Map.of("0123", "full", "1234", "restricted"));
	private final List<String> hits = new ArrayList<>();

	public EstatServer start() throws IOException {
		Network.serve(AUTH, this);
		Network.serve(COLLECTOR, this);
		return this;
	}

	public void stop() {
		Network.stop(AUTH);
		Network.stop(COLLECTOR);
	}

	/** The account of that serial is closed: it has no rights any more. */
	public void close(String serial) {
		accounts.remove(serial);
	}

	/** The hits received, each as its URL. */
	public synchronized List<String> hits() {
		return new ArrayList<>(hits);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		if (host.equals(AUTH)) {
			String rights = accounts.get(path.substring(1));
			if (rights == null) {
				Network.reply(exchange, 404, "text/plain", "Not Found");
			} else {
				Network.reply(exchange, 200, "text/plain", "access=" + rights + "|host=" + HITS);
			}
		} else if (path.startsWith("/m/web/")) {
			synchronized (this) {
				hits.add("http://" + host + exchange.getRequestURI());
			}
			boolean known = accounts.containsKey(path.substring("/m/web/".length()));
			Network.reply(exchange, known ? 200 : 404, "text/plain", known ? "OK" : "Not Found");
		} else {
			Network.reply(exchange, 404, "text/plain", "Not Found");
		}
	}
}
