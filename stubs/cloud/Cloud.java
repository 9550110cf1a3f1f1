/*
 * Stand-in for the cloud server (a server that commands other machines), which this project
 * cannot have. It is not the real server: it answers the app's HTTP endpoints (shared/protocol.md
 * section 3) from its own state: its users, the sessions it issues (refused once past their
 * lifetime), the server list (its own address), each user's gateway and whether it can be
 * reached, the community notices, housekeeping offers and deliveries it is given, and the
 * bookings it receives. A command for a gateway is relayed to the gateway over the gateway's own
 * TCP protocol, and the gateway's replies are kept for fetch; an ack removes the ones that session
 * fetched. JDK only.
 *
 * Run: java stubs/cloud/Cloud.java [--host 127.0.0.1] [--port 8080] [--name NAME]
 *        --user NAME:PASSWORD:GATEWAYID [--gateway GATEWAYID=HOST:PORT:USER:PASSWORD]
 *        [--session-seconds N] [--community FILE]
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Cloud {
	private final String name;
	private final long sessionMillis;
	/** user name to {password, gateway id} */
	private final Map<String, String[]> users = new HashMap<>();
	/** gateway id to {host, port, user, password} */
	private final Map<String, String[]> gateways = new HashMap<>();
	/** session id to {user name, expiry millis} */
	private final Map<String, Object[]> sessions = new HashMap<>();
	/** gateway id to its open connection */
	private final Map<String, Socket> links = new HashMap<>();
	/** gateway id to the replies not yet acknowledged: {command, createdTime, id} */
	private final Map<String, List<String[]>> replies = new HashMap<>();
	/** session id to the rows its last fetch returned, which its ack removes */
	private final Map<String, List<String[]>> fetched = new HashMap<>();
	/** kind (home_notice, house_keep, notice_delivery) to its items, each column name to value */
	private final Map<String, List<Map<String, String>>> community = new HashMap<>();
	private final List<String[]> bookings = Collections.synchronizedList(new ArrayList<>());
	/** the replies acknowledged so far, oldest first */
	private final List<String> delivered = Collections.synchronizedList(new ArrayList<>());
	private int nextId = 1;
	private HttpServer server;

	public Cloud(String name, long sessionSeconds) {
		this.name = name;
		this.sessionMillis = sessionSeconds * 1000;
		for (String kind : new String[] { "home_notice", "house_keep", "notice_delivery" }) {
			community.put(kind, new ArrayList<>());
		}
	}

	public static void main(String[] args) throws Exception {
		String host = "127.0.0.1", name = "本地服务器";
		int port = 8080;
		long session = 3600;
		List<String[]> options = new ArrayList<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "--host": host = args[i + 1]; break;
			case "--port": port = Integer.parseInt(args[i + 1]); break;
			case "--name": name = args[i + 1]; break;
			case "--session-seconds": session = Long.parseLong(args[i + 1]); break;
			case "--user": case "--gateway": case "--community": options.add(new String[] { args[i], args[i + 1] }); break;
			default: throw new IllegalArgumentException(args[i]);
			}
		}
		Cloud cloud = new Cloud(name, session);
		for (String[] o : options) {
			if (o[0].equals("--user")) {
				String[] u = o[1].split(":", 3);
				cloud.user(u[0], u[1], u[2]);
			} else if (o[0].equals("--gateway")) {
				String[] g = o[1].split("=", 2);
				String[] a = g[1].split(":", 4);
				cloud.gateway(g[0], a[0], Integer.parseInt(a[1]), a[2], a[3]);
			} else {
				for (String line : Files.readAllLines(Paths.get(o[1]), StandardCharsets.UTF_8)) {
					if (!line.isBlank() && !line.startsWith("#")) {
						String[] f = line.split("\\|");
						cloud.post(f[0], java.util.Arrays.copyOfRange(f, 1, f.length));
					}
				}
			}
		}
		cloud.start(host, port);
		System.out.println("cloud on " + host + ":" + port);
	}

	public void user(String user, String password, String gatewayId) {
		users.put(user, new String[] { password, gatewayId });
	}

	public void gateway(String id, String host, int port, String user, String password) {
		gateways.put(id, new String[] { host, String.valueOf(port), user, password });
	}

	/**
	 * Posts a community item: notice TITLE CONTENT, housekeep NAME SERVICE ADDRESS CONTACT,
	 * or delivery TITLE CONTENT RECEIVER.
	 */
	public synchronized void post(String kind, String... fields) {
		Map<String, String> item = new LinkedHashMap<>();
		item.put("id", String.valueOf(nextId++));
		if (kind.equals("housekeep")) {
			item.put("name", fields[0]);
			item.put("serviceContent", fields[1]);
			item.put("address", fields[2]);
			item.put("contact", fields[3]);
			item.put("userId", "1");
			community.get("house_keep").add(item);
			return;
		}
		item.put("title", fields[0]);
		item.put("content", fields[1]);
		item.put("createdTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		if (kind.equals("delivery")) {
			item.put("reciverName", fields[2]);
		}
		community.get(kind.equals("delivery") ? "notice_delivery" : "home_notice").add(item);
	}

	/** The gateway's replies that the app has fetched and acknowledged, oldest first. */
	public List<String> delivered() {
		return new ArrayList<>(delivered);
	}

	/** The bookings received, each {housekeeping offer id, message}. */
	public List<String[]> bookings() {
		return bookings;
	}

	public void start(String host, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
		synchronized (links) {
			for (Socket s : links.values()) {
				try {
					s.close();
				} catch (IOException e) {
					// gone already
				}
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String reply;
		try {
			reply = answer(ex.getRequestURI().getPath(), form, ex.getLocalAddress());
		} catch (RuntimeException e) {
			reply = "{\"code\":\"-2\",\"message\":" + quote(String.valueOf(e.getMessage())) + "}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String path, Map<String, String> form, InetSocketAddress local) {
		if (path.equals("/go-smart-home/server/read/ip")) {
			return ok(table(new String[] { "ip", "port", "name" }, Collections.singletonList(
					new String[] { local.getAddress().getHostAddress(), String.valueOf(local.getPort()), name })));
		}
		if (path.equals("/go-framework/login")) {
			List<Object> values = row(form.get("dataset"));
			String user = String.valueOf(values.get(0));
			String[] account = users.get(user);
			if (account == null || !account[0].equals(values.get(1))) {
				return "{\"code\":\"-1\",\"message\":\"用户名或密码错误\",\"sessionId\":\"\"}";
			}
			String id = UUID.randomUUID().toString();
			synchronized (sessions) {
				sessions.put(id, new Object[] { user, System.currentTimeMillis() + sessionMillis });
			}
			return "{\"code\":\"1\",\"message\":\"登录成功\",\"sessionId\":" + quote(id) + "}";
		}
		String user = user(form.get("sessionId"));
		if (user == null) {
			return "{\"code\":\"-1\",\"message\":\"会话已失效\",\"result\":\"\"}";
		}
		String gateway = users.get(user)[1];
		if (path.equals("/go-framework/session_validate_and_log")) {
			return ok(null);
		}
		if (path.equals("/go-smart-home/gateway/read/by_current_user")) {
			return ok(table(new String[] { "id", "name" }, Collections.singletonList(new String[] { gateway, "网关" })));
		}
		if (path.startsWith("/go-smart-home/gateway/read/status/")) {
			String status = link(gateway) != null ? "1" : "0";
			return ok(table(new String[] { "id", "status" }, Collections.singletonList(new String[] { gateway, status })));
		}
		if (path.startsWith("/go-smart-home/gateway/execute_command/")) {
			return relay(gateway, String.valueOf(row(form.get("dataset")).get(0)))
					? ok(null) : "{\"code\":\"0\",\"message\":\"网关不在线\"}";
		}
		if (path.startsWith("/go-smart-home/response_command/fetch/")) {
			synchronized (replies) {
				List<String[]> rows = new ArrayList<>(replies.getOrDefault(gateway, Collections.emptyList()));
				fetched.put(form.get("sessionId"), rows);
				return ok(table(new String[] { "command", "createdTime", "id" }, rows));
			}
		}
		if (path.startsWith("/go-smart-home/response_command/ack/")) {
			synchronized (replies) {
				List<String[]> rows = fetched.remove(form.get("sessionId"));
				if (rows != null && replies.containsKey(gateway)) {
					replies.get(gateway).removeAll(rows);
					rows.forEach(row -> delivered.add(row[0]));
				}
			}
			return ok(null);
		}
		if (path.startsWith("/go-smart-home/message_leaving/leaving/")) {
			List<Object> values = row(form.get("dataset"));
			bookings.add(new String[] { path.substring(path.lastIndexOf('/') + 1), String.valueOf(values.get(0)) });
			return ok(null);
		}
		for (String kind : community.keySet()) {
			if (path.startsWith("/go-smart-home/" + kind + "/read/")) {
				return community(kind, path.substring(path.lastIndexOf('/') + 1));
			}
		}
		return "{\"code\":\"-2\",\"message\":\"没有这个接口\",\"result\":\"\"}";
	}

	/** The user of a session that is known and not past its lifetime, else null. */
	private String user(String session) {
		synchronized (sessions) {
			Object[] s = session == null ? null : sessions.get(session);
			if (s == null || (Long) s[1] < System.currentTimeMillis()) {
				return null;
			}
			return (String) s[0];
		}
	}

	private synchronized String community(String kind, String which) {
		List<String> names = new ArrayList<>();
		List<String[]> rows = new ArrayList<>();
		int columns = kind.equals("house_keep") ? 9 : 13;
		for (Map<String, String> item : community.get(kind)) {
			if (!which.equals("all") && !which.equals(item.get("id"))) {
				continue;
			}
			names.clear();
			names.addAll(item.keySet());
			List<String> values = new ArrayList<>(item.values());
			while (names.size() < columns) {
				names.add("c" + names.size());
				values.add("");
			}
			rows.add(values.toArray(new String[0]));
		}
		while (names.size() < columns) {
			names.add("c" + names.size());
		}
		return ok(table(names.toArray(new String[0]), rows));
	}

	/** Sends the command to the gateway and keeps what it answers; false when it is unreachable. */
	private boolean relay(String gateway, String command) {
		synchronized (links) {
			Socket link = link(gateway);
			if (link == null) {
				return false;
			}
			try {
				String got = talk(link, command);
				if (!got.isEmpty()) {
					String created = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
					synchronized (replies) {
						List<String[]> pending = replies.computeIfAbsent(gateway, g -> new ArrayList<>());
						for (String piece : got.split("(?=RESPONSE:)")) {
							pending.add(new String[] { piece, created, String.valueOf(nextId++) });
						}
					}
				}
				return true;
			} catch (IOException e) {
				links.remove(gateway);
				return false;
			}
		}
	}

	/** The open, logged-in connection to a gateway, opened when there is none; null if it fails. */
	private Socket link(String gateway) {
		synchronized (links) {
			Socket link = links.get(gateway);
			if (link != null && !link.isClosed()) {
				return link;
			}
			String[] g = gateways.get(gateway);
			if (g == null) {
				return null;
			}
			try {
				link = new Socket(g[0], Integer.parseInt(g[1]));
				if (!talk(link, "SHAKEHANDS:REQUEST&USERNAME=" + g[2] + "&PASSWORD=" + g[3]).equals("SHAKEHANDS:ACK SUCCEED")) {
					link.close();
					return null;
				}
				links.put(gateway, link);
				return link;
			} catch (IOException e) {
				return null;
			}
		}
	}

	/** One line to the gateway, then what it answers within a moment (nothing for some commands). */
	private static String talk(Socket link, String line) throws IOException {
		PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(link.getOutputStream(), StandardCharsets.UTF_8));
		out.print(line + "\0\n");
		out.flush();
		link.setSoTimeout(300);
		InputStream in = link.getInputStream();
		byte[] buf = new byte[8192];
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
				link.setSoTimeout(50);
			}
			throw new IOException("the gateway closed");
		} catch (SocketTimeoutException e) {
			return bytes.toString(StandardCharsets.UTF_8);
		}
	}

	private static String ok(String result) {
		return "{\"code\":\"1\",\"message\":\"\"" + (result == null ? "" : ",\"result\":" + quote(result)) + "}";
	}

	/** The result the app reads: {"propNames":[...],"propValues":[[...],...]}. */
	private static String table(String[] names, List<String[]> rows) {
		StringBuilder s = new StringBuilder("{\"propNames\":[");
		for (int i = 0; i < names.length; i++) {
			s.append(i == 0 ? "" : ",").append(quote(names[i]));
		}
		s.append("],\"propValues\":[");
		for (int r = 0; r < rows.size(); r++) {
			s.append(r == 0 ? "[" : ",[");
			for (int i = 0; i < rows.get(r).length; i++) {
				s.append(i == 0 ? "" : ",").append(quote(rows.get(r)[i]));
			}
			s.append(']');
		}
		return s.append("]}").toString();
	}

	static String quote(String text) {
		StringBuilder s = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				s.append('\\').append(c);
			} else if (c < ' ') {
				s.append(String.format("\\u%04x", (int) c));
			} else {
				s.append(c);
			}
		}
		return s.append('"').toString();
	}

	/** The first row of a dataset's propValues. */
	private static List<Object> row(String dataset) {
		@SuppressWarnings("unchecked")
		Map<String, Object> d = (Map<String, Object>) new Json(dataset).value();
		@SuppressWarnings("unchecked")
		List<Object> rows = (List<Object>) d.get("propValues");
		@SuppressWarnings("unchecked")
		List<Object> first = (List<Object>) rows.get(0);
		return first;
	}

	/** A small JSON reader: objects, arrays, strings, numbers, true, false, null. */
	private static class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			char c = next();
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				while (next() != '}') {
					String key = (String) value();
					next();
					i++; // the colon
					m.put(key, value());
					if (next() == ',') {
						i++;
					}
				}
				i++;
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				while (next() != ']') {
					l.add(value());
					if (next() == ',') {
						i++;
					}
				}
				i++;
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					if (s.charAt(i) == '\\') {
						char e = s.charAt(++i);
						if (e == 'u') {
							b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
							i += 4;
						} else {
							b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
						}
					} else {
						b.append(s.charAt(i));
					}
				}
				i++;
				return b.toString();
			}
			int start = i;
			while (i < s.length() && ",]} \n\t\r".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String word = s.substring(start, i);
			return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : word;
		}

		private char next() {
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			return s.charAt(i);
		}
	}
}
