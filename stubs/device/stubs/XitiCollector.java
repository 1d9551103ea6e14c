/*
 * Stand-in for the AT Internet collection server (http://logc3.xiti.com/hit.xitif, the subdomain
 * that the README's example and the tests use, mapped to this machine by stubs/hosts): it records
 * each GET of /hit.xitif with its parameters and answers 200.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XitiCollector implements HttpHandler {
	public static final String SUBDOMAIN = "logc3";
	public static final String HOST = SUBDOMAIN + ".xiti.com";
	private final List<Map<String, String>> hits = new ArrayList<>();

	public XitiCollector start() throws IOException {
		Network.serve(HOST, this);
		return this;
	}

	public void stop() {
		Network.stop(HOST);
	}

	/** The hits received, oldest first, each as its parameters. */
	public synchronized List<Map<String, String>> hits() {
		return new ArrayList<>(hits);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestMethod().equals("GET") || !exchange.getRequestURI().getPath().equals("/hit.xitif")) {
			Network.reply(exchange, 404, "text/plain", "Not Found");
			return;
		}
		synchronized (this) {
			hits.add(Network.query(exchange));
		}
		Network.reply(exchange, 200, "image/gif", new byte[] {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, 0, 0, 0, 33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 1, 68, 0, 59});
	}
}
