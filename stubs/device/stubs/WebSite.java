/*
 * Stand-in for a web site that apps built on the framework reach (http and https at
 * www.torrolix.test, mapped to this machine by stubs/hosts):
 *  - GET /page: an HTML page in ISO-8859-1 that shows the request's headers and query;
 *  - POST /form: the form's fields, decoded, one "name=value" a line;
 *  - POST /upload: the multipart parts received, one "name=size" a line;
 *  - GET /images/WxH-RRGGBB.png: a PNG of that size and colour, drawn on request;
 *  - GET /files/NAME: the text "content of NAME", as text/plain.
 * It counts the requests for each path.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WebSite implements HttpHandler {
	public static final String HOST = "www.torrolix.test";
	public static final String URL = "http://" + HOST + "/";
	private final Map<String, Integer> hits = new ConcurrentHashMap<>();

	public WebSite start() throws IOException {
		Network.serve(HOST, this);
		return this;
	}

	public void stop() {
		Network.stop(HOST);
	}

	/** How many requests the path received. */
	public int hits(String path) {
		return hits.getOrDefault(path, 0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		hits.merge(path, 1, Integer::sum);
		byte[] body = exchange.getRequestBody().readAllBytes();
		Matcher image = Pattern.compile("/images/(\\d+)x(\\d+)-([0-9A-Fa-f]{6})\\.png").matcher(path);
		if (path.equals("/page")) {
			StringBuilder page = new StringBuilder("<html><body>\n");
			for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
				page.append(header.getKey()).append(": ").append(String.join(",", header.getValue())).append('\n');
			}
			page.append("query: ").append(exchange.getRequestURI().getQuery()).append("\nété</body></html>");
			Network.reply(exchange, 200, "text/html; charset=ISO-8859-1", page.toString().getBytes(StandardCharsets.ISO_8859_1));
		} else if (path.equals("/form") && exchange.getRequestMethod().equals("POST")) {
			StringBuilder fields = new StringBuilder();
			for (String pair : new String(body, StandardCharsets.US_ASCII).split("&")) {
				String[] kv = pair.split("=", 2);
				fields.append(URLDecoder.decode(kv[0], StandardCharsets.UTF_8)).append('=')
						.append(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "").append('\n');
			}
			Network.reply(exchange, 200, "text/plain; charset=UTF-8", fields.toString());
		} else if (path.equals("/upload") && exchange.getRequestMethod().equals("POST")) {
			Matcher boundary = Pattern.compile("boundary=([^;]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
			StringBuilder parts = new StringBuilder();
			if (boundary.find()) {
				String text = new String(body, StandardCharsets.ISO_8859_1);
				for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
					Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
					int start = part.indexOf("\r\n\r\n");
					if (name.find() && start >= 0) {
						parts.append(name.group(1)).append('=').append(part.length() - start - 6).append('\n');
					}
				}
			}
			Network.reply(exchange, 200, "text/plain; charset=UTF-8", parts.toString());
		} else if (image.matches()) {
			Network.reply(exchange, 200, "image/png", png(Integer.parseInt(image.group(1)), Integer.parseInt(image.group(2)), Integer.parseInt(image.group(3), 16)));
		} else if (path.startsWith("/files/")) {
			Network.reply(exchange, 200, "text/plain", "content of " + path.substring("/files/".length()));
		} else {
			Network.reply(exchange, 404, "text/html", "<html><body>Not Found</body></html>");
		}
	}

	/** A PNG picture of that size, all of that colour. */
	static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				picture.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		return png.toByteArray();
	}
}
