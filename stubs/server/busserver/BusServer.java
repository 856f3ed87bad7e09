/*
 * Stand-in for the bus information server that the app asks (Constant.URL): a small HTTP server
 * on localhost answering SearchBusStation, SearchBusLine, GetBusStationDetail and
 * GetBusLineDetail with the JSON the app parses, computed from stubs/zjg-bus.txt.
 * Start: java stubs/server/busserver/BusServer.java [port] [data file]
 */
package busserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusServer {
	public static final int PORT = 18765;

	private final Map<String, String[]> stations = new LinkedHashMap<>();
	private final List<String[]> lines = new ArrayList<>();

	BusServer(String dataFile) throws IOException {
		for (String row : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = row.split("\\|");
			if (f[0].equals("S")) {
				stations.put(f[1], f);
			} else if (f[0].equals("L")) {
				lines.add(f);
			}
		}
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		BusServer bus = new BusServer(dataFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", bus::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port, args.length > 1 ? args[1] : "stubs/zjg-bus.txt");
		System.out.println("bus server stand-in on http://localhost:" + port + "/bus");
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		byte[] body = answer(query).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	String answer(Map<String, String> query) {
		String method = String.valueOf(query.get("method"));
		List<String> items = new ArrayList<>();
		switch (method) {
		case "SearchBusStation":
			for (String[] s : stations.values()) {
				if (s[2].contains(query.getOrDefault("standName", ""))) {
					items.add(object("Canton", s[6], "Direct", s[4], "Name", s[2],
							"NoteGuid", s[1], "Road", s[3], "Sect", s[5]));
				}
			}
			return ok(array(items));
		case "SearchBusLine":
			for (String[] l : lines) {
				if (l[2].contains(query.getOrDefault("lineName", ""))) {
					items.add(object("Guid", l[1], "LDirection", l[3], "LName", l[2]));
				}
			}
			return ok(array(items));
		case "GetBusStationDetail":
			String[] station = stations.get(query.get("NoteGuid"));
			if (station == null) {
				return error("没有该站点");
			}
			for (String[] l : lines) {
				int stop = Arrays.asList(l[6].split(",")).indexOf(station[1]);
				if (stop >= 0) {
					items.add(object("Guid", l[1], "LDirection", l[3], "LName", l[2],
							"DBusCard", "", "Distince", "#" + stop, "InTime", l[4] + "-" + l[5],
							"SName", station[2]));
				}
			}
			return ok(array(items));
		case "GetBusLineDetail":
			for (String[] l : lines) {
				if (l[1].equals(query.get("Guid"))) {
					for (String id : l[6].split(",")) {
						items.add(object("SGuid", id, "SName", stations.get(id)[2], "SCode", id,
								"BusInfo", "", "InTime", l[4], "OutTime", l[5]));
					}
					return ok("{\"StandInfo\":" + array(items) + "}");
				}
			}
			return error("没有该线路");
		default:
			return error("未知的方法 " + method);
		}
	}

	private static String ok(String list) {
		return "{\"errorCode\":\"0\",\"errorMessage\":\"成功\",\"list\":" + list + "}";
	}

	private static String error(String message) {
		return "{\"errorCode\":\"1\",\"errorMessage\":" + quote(message) + ",\"list\":[]}";
	}

	private static String array(List<String> items) {
		return "[" + String.join(",", items) + "]";
	}

	/** Pairs of key and value; a value starting with # is written as a number. */
	private static String object(String... pairs) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			String value = pairs[i + 1];
			json.append(i > 0 ? "," : "").append(quote(pairs[i])).append(':')
					.append(value.startsWith("#") ? value.substring(1) : quote(value));
		}
		return json.append('}').toString();
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
