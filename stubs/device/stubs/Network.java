/*
 * Stand-in for the Internet around the phone: one HTTP server on 127.0.0.1:80 that hands each
 * request, by its Host header, to the stand-in server playing that host. stubs/hosts maps the host
 * names to this machine.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Network {
	private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
	private static HttpServer server;

	private Network() {}

	public static synchronized void serve(String host, HttpHandler handler) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			server.setExecutor(Executors.newCachedThreadPool());
			server.createContext("/", Network::dispatch);
			server.start();
		}
		HOSTS.put(host, handler);
	}

	public static synchronized void stop(String host) {
		HOSTS.remove(host);
		if (HOSTS.isEmpty() && server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		HttpHandler handler = HOSTS.get(host);
		try {
			if (handler == null) {
				reply(exchange, 404, "text/plain", "Not Found");
			} else {
				handler.handle(exchange);
			}
		} finally {
			exchange.close();
		}
	}

	/** Sends a whole text answer. */
	public static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The query's parameters, decoded. */
	public static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new java.util.LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				params.put(key, value);
			}
		}
		return params;
	}
}
