/*
 * A stand-in for the NGS server that the app reports to (Globals.NGS_CONNECT_URL + *.php), which
 * cannot be had here. It answers only what the app calls, keeps its records in memory and prints
 * each request with its answer. It binds 127.0.0.1 only.
 *
 * Alone:      java stubs/NgsServer.java PORT      (0 for a free port)
 * In-process: NgsServer server = NgsServer.start(0); ... server.url() ... server.stop();
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class NgsServer {

	/** Registered users by email address, each with every field it was registered or updated with. */
	public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
	/** Users who agreed to the data notice. */
	public final Set<String> agreed = ConcurrentHashMap.newKeySet();
	/** Alerts, check-ins and threats in the order they came: "id", "kind", "ended" and the request's fields. */
	public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
	/** Tracking points in the order they came, with the request's fields. */
	public final List<Map<String, String>> trackingPoints = new CopyOnWriteArrayList<>();

	private final AtomicInteger nextEventId = new AtomicInteger(1);
	private final HttpServer http;

	private NgsServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static NgsServer start(int port) throws IOException {
		return new NgsServer(port);
	}

	public static void main(String[] args) throws IOException {
		NgsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("NGS server stand-in at " + server.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The event recorded under this id, or null. */
	public Map<String, String> event(String id) {
		for (Map<String, String> event : events) {
			if (event.get("id").equals(id)) {
				return event;
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String answer = answer(path, query);
		int status = answer == null ? 404 : 200;
		byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);

		System.out.println("NGS server: " + exchange.getRequestURI() + " -> " + status + " " + new String(body, StandardCharsets.UTF_8));
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(String path, Map<String, String> query) {
		String email = query.getOrDefault("email_address", "");
		Map<String, String> user = users.get(email);

		switch (path) {
		case "register_nocode.php":
			Map<String, String> registered = new LinkedHashMap<>(query);
			registered.put("account_type", query.getOrDefault("policy_number", "").isEmpty() ? "0" : "1");
			users.put(email, registered);
			return "1";
		case "update.php":
			if (user == null) {
				return "0";
			}
			user.putAll(query);
			return "1";
		case "statuscheck.php":
			return user == null ? "" : user.get("account_type");
		case "getapproved.php":
			return user == null ? "0" : "1";
		case "gdprcheck.php":
			if ("agree".equals(query.get("action"))) {
				agreed.add(email);
				return "1";
			}
			return agreed.contains(email) ? "1" : "0";
		case "process_alert3.php":
			return record("alert", query);
		case "process_checkin3.php":
			return record("checkin", query);
		case "process_threat3.php":
			if ("end_threat".equals(query.get("action"))) {
				Map<String, String> threat = event(query.getOrDefault("threat_id", ""));
				if (threat == null || !"threat".equals(threat.get("kind"))) {
					return "0";
				}
				threat.put("ended", "true");
				return "1";
			}
			return record("threat", query);
		case "process_tracking.php":
			trackingPoints.add(new LinkedHashMap<>(query));
			Map<String, String> tracked = event(query.getOrDefault("event_id", ""));
			return tracked != null && "true".equals(tracked.get("ended")) ? "ended" : "ok";
		default:
			return null;
		}
	}

	private String record(String kind, Map<String, String> query) {
		Map<String, String> event = new ConcurrentHashMap<>(query);
		String id = "" + nextEventId.getAndIncrement();
		event.put("id", id);
		event.put("kind", kind);
		event.put("ended", "false");
		events.add(event);
		return id;
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (rawQuery == null) {
			return fields;
		}
		for (String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}
}
