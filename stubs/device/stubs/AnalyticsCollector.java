/*
 * Stand-in for the analytics collection server (http://www.google-analytics.com/__utm.gif, mapped
 * to this machine by stubs/hosts): it records each hit's parameters and answers with a pixel.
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
	private final List<Map<String, String>> hits = new ArrayList<>();

	public AnalyticsCollector start() throws IOException {
		Network.serve(HOST, this);
		return this;
	}

	public void stop() {
		Network.stop(HOST);
	}

	public synchronized List<Map<String, String>> hits() {
		return new ArrayList<>(hits);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/__utm.gif")) {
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
