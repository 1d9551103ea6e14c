/*
 * Stand-in for the analytics collection server (http://www.google-analytics.com/__utm.gif, mapped
 * to this machine by stubs/hosts): it records each GET of its path with the hit's parameters and
 * answers with a pixel. XitiCollector is the same server at another host and path.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsCollector implements HttpHandler {
	public static final String HOST = "www.google-analytics.com";
	private final String host;
	private final String path;
	private final List<Map<String, String>> hits = new ArrayList<>();

	public AnalyticsCollector() {
		this(HOST, "/__utm.gif");
	}

	protected AnalyticsCollector(String host, String path) {
		this.host = host;
		this.path = path;
	}

	public AnalyticsCollector start() throws IOException {
		Network.serve(host, this);
		return this;
	}

	public void stop() {
		Network.stop(host);
	}

	/** The hits received, oldest first, each as its parameters. */
	public synchronized List<Map<String, String>> hits() {
		return new ArrayList<>(hits);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestMethod().equals("GET") || !exchange.getRequestURI().getPath().equals(path)) {
			Network.reply(exchange, 404, "text/plain", "Not Found");
			return;
		}
		synchronized (this) {
			hits.add(Network.query(exchange));
		}
		// a transparent 1x1 GIF
		Network.reply(exchange, 200, "image/gif", new byte[] {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, 0, 0, 0, 33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 1, 68, 0, 59});
	}
}
