/*
 * Stand-in for the Internet around the phone: one HTTP server on 127.0.0.1:80, and one HTTPS
 * server on 127.0.0.1:443 with the certificate that the build makes (system property stubs.tls),
 * that hand each request, by its Host header, to the stand-in server playing that host.
 * stubs/hosts maps the host names to this machine.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Both servers start together on the first serve call and share one host-to-handler registry; each
 * request's Host header loses any trailing port (maps.google.com:443 matches maps.google.com)
 * before lookup, an unregistered host gets a plain-text 404, and every exchange is closed after
 * its handler. Stopping the last registered host shuts both servers, and the next serve starts
 * fresh ones.
 */
public final class Network {
	private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
	private static HttpServer server;
	private static HttpsServer secure;

	private Network() {}

	public static synchronized void serve(String host, HttpHandler handler) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
			for (HttpServer each : new HttpServer[] {server, secure}) {
				each.setExecutor(Executors.newCachedThreadPool());
				each.createContext("/", Network::dispatch);
				each.start();
			}
		}
		HOSTS.put(host, handler);
	}

	private static SSLContext tls() throws IOException {
		try (InputStream in = new FileInputStream(System.getProperty("stubs.tls"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "stand-in".toCharArray());
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, "stand-in".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static synchronized void stop(String host) {
		HOSTS.remove(host);
		if (HOSTS.isEmpty() && server != null) {
			server.stop(0);
			secure.stop(0);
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
