/*
 * Stand-in for the music service that the app fronts: the host of the string resource url_prod
 * (http://music.universal.test/, mapped to this machine by stubs/hosts). It keeps, per user, the
 * ringtones downloaded and the push tokens, and answers from that state:
 *  - HTML pages at / and ?com=mtop|mnou|mpan|mcmp|prod|sear (pupd, pbll and cdtn too), whose links
 *    carry the app's actions: .../umapplication?action=play|pause|continue|download|contact&...;
 *  - ?com=uinf: {"uid":..., "fileNameList":[...], "downloadedList":[...]} for the user;
 *  - ?com=dwsu&eid=&filename=: records a download and answers "succes";
 *  - ?com=dlfs&eids=a,b: forgets those downloads;
 *  - ?com=tkad&token= and ?com=tkdl&token=: stores or drops a push token and answers "OK";
 *  - /files/title-artist.wav: the catalogue's audio (a tone, as audio/x-wav).
 * The user is the X-Msid header's uid (on Wi-Fi); a request without it comes from the mobile
 * network, for its subscriber SUBSCRIBER.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MusicService implements HttpHandler {
	public static final String HOST = "music.universal.test";
	public static final String URL = "http://" + HOST + "/";
	public static final String UID_HEADER = "X-Msid";
	/** The mobile network's subscriber, known without a header. */
	public static final String SUBSCRIBER = "33611223344";

	/** eid to file name "title-artist.wav". */
	private final Map<String, String> catalogue = new LinkedHashMap<>();
	/** uid to (eid to the file's name on the phone), in download order. */
	private final Map<String, Map<String, String>> downloads = new ConcurrentHashMap<>();
	private final Map<String, Set<String>> tokens = new ConcurrentHashMap<>();
	private final List<String> requests = new ArrayList<>();

	public MusicService() {
		catalogue.put("E1001", "Blue_Sky-The_Rivers.wav");
		catalogue.put("E1002", "Night_Train-Mara_Lee.wav");
		catalogue.put("E1003", "Sunday_Morning-Kid_Okra.wav");
	}

	public MusicService start() throws IOException {
		Network.serve(HOST, this);
		return this;
	}

	public void stop() {
		Network.stop(HOST);
	}

	public String fileUrl(String eid) {
		return URL + "files/" + catalogue.get(eid);
	}

	/** Every request's path and query, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	/** The eids that the user downloaded, with the file names the phone gave them. */
	public Map<String, String> downloads(String uid) {
		return downloads.computeIfAbsent(uid, k -> new LinkedHashMap<>());
	}

	public Set<String> tokens(String uid) {
		return tokens.computeIfAbsent(uid, k -> new LinkedHashSet<>());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		synchronized (this) {
			requests.add(exchange.getRequestURI().toString());
		}
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/files/")) {
			String name = path.substring("/files/".length());
			if (catalogue.containsValue(name)) {
				Network.reply(exchange, 200, "audio/x-wav", tone(name));
			} else {
				Network.reply(exchange, 404, "text/html", "<html><body>Not Found</body></html>");
			}
			return;
		}
		Map<String, String> query = Network.query(exchange);
		String header = exchange.getRequestHeaders().getFirst(UID_HEADER);
		String uid = header != null ? header : SUBSCRIBER;
		String com = query.getOrDefault("com", "");
		switch (com) {
			case "uinf":
				Network.reply(exchange, 200, "application/json", userInfos(uid));
				break;
			case "dwsu": {
				String eid = query.get("eid");
				boolean known = catalogue.containsKey(eid) && query.get("filename") != null;
				if (known) {
					synchronized (this) {
						downloads(uid).put(eid, query.get("filename"));
					}
				}
				Network.reply(exchange, 200, "text/plain", known ? "succes" : "echec");
				break;
			}
			case "dlfs":
				synchronized (this) {
					for (String eid : query.getOrDefault("eids", "").split(",")) {
						downloads(uid).remove(eid);
					}
				}
				Network.reply(exchange, 200, "text/plain", "OK");
				break;
			case "tkad":
			case "tkdl": {
				String token = query.get("token");
				synchronized (this) {
					if (token == null || token.isEmpty()) {
						Network.reply(exchange, 200, "text/plain", "KO");
						break;
					}
					if (com.equals("tkad")) {
						tokens(uid).add(token);
					} else {
						tokens(uid).remove(token);
					}
				}
				Network.reply(exchange, 200, "text/plain", "OK");
				break;
			}
			default:
				Network.reply(exchange, 200, "text/html; charset=utf-8", page(com, uid, query));
		}
	}

	private synchronized String userInfos(String uid) {
		StringBuilder files = new StringBuilder();
		StringBuilder eids = new StringBuilder();
		for (Map.Entry<String, String> download : downloads(uid).entrySet()) {
			files.append(files.length() > 0 ? "," : "").append('"').append(download.getValue()).append('"');
			eids.append(eids.length() > 0 ? "," : "").append('"').append(download.getKey()).append('"');
		}
		return "{\"uid\":\"" + uid + "\",\"fileNameList\":[" + files + "],\"downloadedList\":[" + eids + "]}";
	}

	/** A page of the service: its menu, then the ringtones it lists with their action links. */
	private synchronized String page(String com, String uid, Map<String, String> query) {
		StringBuilder html = new StringBuilder("<html><head><title>Universal</title></head><body><p>");
		for (String menu : new String[] {"mtop", "mnou", "mpan", "mcmp"}) {
			html.append("<a href=\"").append(URL).append("?com=").append(menu).append("\">").append(menu).append("</a> ");
		}
		html.append("</p>\n");
		List<String> listed = new ArrayList<>();
		switch (com) {
			case "mcmp":
				listed.addAll(downloads(uid).keySet());
				break;
			case "prod":
			case "pupd":
				if (catalogue.containsKey(query.get("eid"))) {
					listed.add(query.get("eid"));
				}
				break;
			case "sear":
				String words = query.getOrDefault("q", "").toLowerCase();
				for (Map.Entry<String, String> item : catalogue.entrySet()) {
					if (item.getValue().toLowerCase().replace('_', ' ').contains(words)) {
						listed.add(item.getKey());
					}
				}
				break;
			default:
				listed.addAll(catalogue.keySet());
		}
		for (String eid : listed) {
			String file = catalogue.get(eid);
			String preview = enc(fileUrl(eid));
			String name = file.substring(0, file.lastIndexOf('.')).replace('_', ' ');
			html.append("<div>").append(name)
					.append(" <a href=\"").append(URL).append("?com=prod&eid=").append(eid).append("\">details</a>")
					.append(" <a href=\"").append(URL).append("?com=pupd&eid=").append(eid).append("\">basket</a>")
					.append(" <a href=\"").append(action("play", eid)).append("&previewurl=").append(preview).append("\">play</a>")
					.append(" <a href=\"").append(action("pause", eid)).append("&previewurl=").append(preview).append("\">pause</a>")
					.append(" <a href=\"").append(action("continue", eid)).append("&previewurl=").append(preview).append("\">continue</a>")
					.append(" <a href=\"").append(action("download", eid)).append("&status=OK&uid=").append(uid).append("&url=").append(preview).append("\">download</a>");
			String onphone = downloads(uid).get(eid);
			if (onphone != null) {
				html.append(" <a href=\"").append(action("contact", eid)).append("&filename=").append(onphone)
						.append("&status=OK&url=").append(preview).append("\">ringtone</a>");
			}
			html.append("</div>\n");
		}
		html.append("<p><a href=\"").append(URL).append("?com=pbll\">pay</a></p></body></html>");
		return html.toString();
	}

	private static String action(String action, String eid) {
		return URL + "umapplication?action=" + action + "&eid=" + eid;
	}

	private static String enc(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/** A 1.5 s tone, its pitch taken from the name. */
	static byte[] tone(String name) {
		return Sound.wav(new double[] {300 + Math.abs(name.hashCode() % 500)}, 1500);
	}
}
