/*
 * Stand-in for the home gateway, a device this project cannot have. It is not the real gateway:
 * it keeps its own accounts and answers the app's TCP text commands on one port, and on the same
 * port it speaks FTP to serve the household.db file it is given (a connection that sends nothing
 * within a moment is taken to be FTP, which waits for the server to speak first).
 * Its devices are its channels: POWER_1..12 and OUTPUT_1..12 (switched outputs) and INPUT_1..4
 * (inputs), each on or off, and LIGHT_1..8 (dimmers, 0-100); infrared codes and motor pulses are
 * taken. A bathtub joins a fill and a drain output to a level input, which reads full (0) after
 * the fill has run for its seconds. Its scenarios and security zones are given at start: a
 * scenario or zone is started (a zone armed) and cancelled; a zone set off while armed reports
 * its alarm and time. See shared/protocol.md sections 1 and 2. JDK only.
 *
 * Run: java stubs/gateway/Gateway.java [--host 127.0.0.1] [--port 1234] --user NAME:PASSWORD
 *        [--db FILE] [--bath FILL,DRAIN,LEVEL,SECONDS] [--scenario NAME] [--zone NAME]
 * then type "alarm ZONE" to set a zone off.
 */
package gateway;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Gateway {
	static final String DB_PATH = "/sqlite/household.db";
	private final Map<String, String> accounts;
	private final File household;
	private ServerSocket server;
	private Thread acceptor;
	private boolean log;
	private final Map<String, Boolean> on = new HashMap<>();
	private final Map<String, Integer> level = new HashMap<>();
	/** Scenario and zone name to type (SCENARIO or MONITOR), in the order given. */
	private final Map<String, String> scenarios = new LinkedHashMap<>();
	/** Started scenarios and armed zones, with the alarm time of a zone set off. */
	private final Map<String, String> active = new LinkedHashMap<>();
	private final Map<String, Bath> baths = new HashMap<>();
	private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

	public Gateway(Map<String, String> accounts, File household) {
		this.accounts = accounts;
		this.household = household;
	}

	public static void main(String[] args) throws Exception {
		String host = "127.0.0.1";
		int port = 1234;
		Map<String, String> accounts = new LinkedHashMap<>();
		File db = null;
		List<String[]> baths = new ArrayList<>();
		List<String> scenarios = new ArrayList<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "--host": host = args[i + 1]; break;
			case "--port": port = Integer.parseInt(args[i + 1]); break;
			case "--db": db = new File(args[i + 1]); break;
			case "--bath": baths.add(args[i + 1].split(",")); break;
			case "--scenario": scenarios.add(args[i + 1] + "/SCENARIO"); break;
			case "--zone": scenarios.add(args[i + 1] + "/MONITOR"); break;
			case "--user":
				String[] u = args[i + 1].split(":", 2);
				accounts.put(u[0], u[1]);
				break;
			default: throw new IllegalArgumentException(args[i]);
			}
		}
		Gateway gateway = new Gateway(accounts, db);
		gateway.log = true;
		for (String[] b : baths) {
			gateway.bath(b[0], b[1], b[2], Integer.parseInt(b[3]));
		}
		for (String sc : scenarios) {
			String[] nameType = sc.split("/");
			gateway.scenario(nameType[0], nameType[1]);
		}
		gateway.start(host, port);
		System.out.println("gateway on " + host + ":" + port + ", users " + accounts.keySet());
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null;) {
			if (line.startsWith("alarm ")) {
				System.out.println(gateway.alarm(line.substring(6).trim()) ? "alarm set off" : "no armed zone of that name");
			}
		}
		Thread.currentThread().join();
	}

	public void start(String host, int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(InetAddress.getByName(host), port));
		acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "gateway");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Closes the port, and returns once it is free again. */
	public void stop() throws IOException, InterruptedException {
		server.close();
		acceptor.join();
	}

	/** The command lines received so far, in order. */
	public List<String> heard() {
		return heard;
	}

	/** A scenario (type SCENARIO) or security zone (type MONITOR) of this gateway. */
	public void scenario(String name, String type) {
		scenarios.put(name, type);
	}

	/** Sets an armed zone off; false when no zone of that name is armed. */
	public synchronized boolean alarm(String zone) {
		if (!"MONITOR".equals(scenarios.get(zone)) || !active.containsKey(zone)) {
			return false;
		}
		active.put(zone, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		return true;
	}

	/** Joins a bathtub's fill and drain outputs to its level input. */
	public void bath(String fill, String drain, String level, int seconds) {
		baths.put(level, new Bath(fill, drain, seconds));
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			PushbackInputStream in = new PushbackInputStream(socket.getInputStream());
			// Longer than the app's 3 s receiver read: a new login's handshake may wait that long
			// for the earlier receiver thread to end before it is sent.
			socket.setSoTimeout(5000);
			int first;
			try {
				first = in.read();
			} catch (SocketTimeoutException e) {
				socket.setSoTimeout(0);
				new Ftp(socket).run();
				return;
			}
			if (first < 0) {
				return; // the LAN search: connects and closes
			}
			in.unread(first);
			socket.setSoTimeout(0);
			commands(in, socket.getOutputStream());
		} catch (IOException e) {
			// the app went away
		}
	}

	/** One command a line; a line may end in \0. Each reply goes out in one write, unterminated. */
	private void commands(InputStream in, OutputStream out) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.replace("\0", "").trim();
			String reply = answer(line);
			if (log) {
				System.out.println("> " + line + (reply == null ? "" : "\n< " + reply));
			}
			if (reply != null) {
				out.write(reply.getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		}
	}

	/** The reply to one command line, or null for none. */
	public String answer(String line) {
		heard.add(line);
		if (line.startsWith("CMD:CAN TARGET=") && line.contains("&OPERATION=")) {
			String rest = line.substring("CMD:CAN TARGET=".length());
			int p = rest.indexOf("&OPERATION=");
			return can(rest.substring(0, p), rest.substring(p + "&OPERATION=".length()));
		}
		if (line.startsWith("CMD:SCENARIO:")) {
			return scenario(line.substring("CMD:SCENARIO:".length()));
		}
		if (line.startsWith("SHAKEHANDS:REQUEST&USERNAME=")) {
			String rest = line.substring("SHAKEHANDS:REQUEST&USERNAME=".length());
			int p = rest.indexOf("&PASSWORD=");
			if (p < 0) {
				return "SHAKEHANDS:NACK FAILED";
			}
			String password = accounts.get(rest.substring(0, p));
			if (password == null) {
				return "SHAKEHANDS:NACK INCORRECT USERNAME";
			}
			return password.equals(rest.substring(p + "&PASSWORD=".length())) ? "SHAKEHANDS:ACK SUCCEED"
					: "SHAKEHANDS:NACK INCORRECT PASSWORD";
		}
		return "RESPONSE:ERROR:UNKNOWN COMMAND " + line;
	}

	/**
	 * One device command: 51 or 11 on, 52 or 12 off, 53 or 54 asks; an input only reports; a
	 * dimmer takes 51HH0T or 11HH0T (level HH in hex, T the fade) and 52 or 12 for 0. ALLPOWER 53
	 * and ALLLIGHT 52 report every switch and every dimmer.
	 */
	private synchronized String can(String target, String op) {
		if (op.startsWith("51AAF3FF") || op.equals("5305")) {
			return null; // an infrared code, or a motor pulse: taken
		}
		if (target.equals("ALLPOWER") || target.equals("ALLLIGHT")) {
			String kind = target.substring(3);
			int n = kind.equals("POWER") ? 12 : 8;
			StringBuilder names = new StringBuilder("RESPONSE:CAN TARGET=MULTI-TARGETS:");
			StringBuilder values = new StringBuilder();
			int bits = 0;
			for (int i = 1; i <= n; i++) {
				names.append(kind).append('_').append(i).append('&');
				if (kind.equals("POWER")) {
					bits |= on.getOrDefault("POWER_" + i, false) ? 1 << (i - 1) : 0;
				} else {
					values.append(String.format("%02X", level.getOrDefault("LIGHT_" + i, 0)));
				}
			}
			return names + "OPERATION=" + op.substring(0, 2) + String.format("%04X", (1 << n) - 1)
					+ (kind.equals("POWER") ? String.format("%04X", bits) : values);
		}
		if (!target.matches("(POWER|OUTPUT)_([1-9]|1[0-2])|INPUT_[1-4]|LIGHT_[1-8]")) {
			return "RESPONSE:ERROR:CAN INVALID TARGET=" + target;
		}
		String code = op.substring(0, Math.min(2, op.length()));
		boolean set = code.equals("51") || code.equals("11");
		if (!set && !code.equals("52") && !code.equals("12") && !code.equals("53") && !code.equals("54")) {
			return "RESPONSE:ERROR:CAN INVALID OPERATION=" + op;
		}
		if (target.startsWith("LIGHT")) {
			if (set && op.length() >= 4) {
				level.put(target, Math.min(100, Integer.parseInt(op.substring(2, 4), 16)));
			} else if (set || !code.equals("53") && !code.equals("54")) {
				level.put(target, set ? 100 : 0);
			}
			return "RESPONSE:CAN TARGET=" + target + "&OPERATION=" + code + "0001"
					+ String.format("%02X", level.getOrDefault(target, 0));
		}
		if (!target.startsWith("INPUT")) {
			for (Bath b : baths.values()) {
				b.flow(); // the water so far, before a valve changes
			}
			if (set) {
				on.put(target, true);
			} else if (code.equals("52") || code.equals("12")) {
				on.put(target, false);
			}
		}
		boolean state = target.startsWith("INPUT") ? input(target) : on.getOrDefault(target, false);
		return "RESPONSE:CAN TARGET=" + target + "&OPERATION=" + code + "0001" + (state ? "0001" : "0000");
	}

	/** LIST SCENARIOS, LIST ACTIVE SCENARIOS, and START, CANCEL or TRIGGER SCENARIO WITH NAME=. */
	private synchronized String scenario(String command) {
		if (command.equals("LIST SCENARIOS")) {
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String> e : scenarios.entrySet()) {
				list.append(list.length() == 0 ? "" : "\t").append(e.getKey()).append('/').append(e.getValue());
			}
			return "RESPONSE:SCENARIO:LIST SCENARIOS ->" + list;
		}
		if (command.equals("LIST ACTIVE SCENARIOS")) {
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String> e : active.entrySet()) {
				boolean zone = "MONITOR".equals(scenarios.get(e.getKey()));
				list.append(list.length() == 0 ? "" : "\t").append(zone ? "monitor=" : "NAME=").append(e.getKey())
						.append(e.getValue() == null ? "&STATUS=OPENED" : "&STATUS=TRIGGERED&TIME=" + e.getValue());
			}
			return "RESPONSE:SCENARIO:LIST ACTIVE SCENARIOS ->" + (list.length() == 0 ? "NO ACTIVE SCENARIOS" : list);
		}
		int p = command.indexOf(" SCENARIO WITH NAME=");
		String name = p < 0 ? null : command.substring(p + " SCENARIO WITH NAME=".length());
		if (name == null || !scenarios.containsKey(name)) {
			return "RESPONSE:ERROR:UNKNOWN COMMAND " + command;
		}
		String verb = command.substring(0, p);
		if (verb.equals("START")) {
			active.putIfAbsent(name, null);
		} else if (verb.equals("CANCEL")) {
			active.remove(name);
		} else if (!verb.equals("TRIGGER")) {
			return "RESPONSE:ERROR:UNKNOWN COMMAND " + command;
		}
		return null; // runs; the app asks for the state
	}

	/** An input is on unless it is a bathtub's level that reads full. */
	private boolean input(String level) {
		Bath b = baths.get(level);
		return b == null || b.flow() < b.seconds;
	}

	private class Bath {
		final String fill, drain;
		final int seconds;
		double water;
		long last = System.currentTimeMillis();

		Bath(String fill, String drain, int seconds) {
			this.fill = fill;
			this.drain = drain;
			this.seconds = seconds;
		}

		/** The seconds' worth of water in the tub now. */
		double flow() {
			long now = System.currentTimeMillis();
			double dt = (now - last) / 1000.0;
			last = now;
			if (on.getOrDefault(fill, false)) {
				water += dt;
			}
			if (on.getOrDefault(drain, false)) {
				water -= dt;
			}
			water = Math.max(0, Math.min(seconds, water));
			return water;
		}
	}

	/** A passive-mode FTP session that serves the household file as DB_PATH. */
	private class Ftp {
		private final Socket control;
		private OutputStream out;
		private ServerSocket passive;
		private long restart;

		Ftp(Socket control) {
			this.control = control;
		}

		void run() throws IOException {
			out = control.getOutputStream();
			reply("220 gateway FTP ready");
			BufferedReader reader = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				int sp = line.indexOf(' ');
				String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase();
				String arg = sp < 0 ? "" : line.substring(sp + 1);
				switch (cmd) {
				case "USER": reply("331 password please"); break;
				case "PASS": reply("230 logged in"); break;
				case "TYPE": reply("200 type " + arg); break;
				case "SYST": reply("215 UNIX Type: L8"); break;
				case "PWD": reply("257 \"/\""); break;
				case "NOOP": reply("200 ok"); break;
				case "PASV": pasv(); break;
				case "SIZE":
					if (exists(arg)) {
						reply("213 " + household.length());
					} else {
						reply("550 no such file");
					}
					break;
				case "REST":
					restart = Long.parseLong(arg.trim());
					reply("350 restarting at " + restart);
					break;
				case "LIST": list(arg); break;
				case "RETR": retr(arg); break;
				case "QUIT":
					reply("221 bye");
					return;
				default: reply("502 not implemented");
				}
			}
		}

		private boolean exists(String path) {
			return household != null && household.isFile() && DB_PATH.equals(path.trim());
		}

		private void pasv() throws IOException {
			passive = new ServerSocket(0, 1, control.getLocalAddress());
			byte[] a = control.getLocalAddress().getAddress();
			int p = passive.getLocalPort();
			reply("227 Entering Passive Mode (" + (a[0] & 255) + "," + (a[1] & 255) + "," + (a[2] & 255) + ","
					+ (a[3] & 255) + "," + (p >> 8) + "," + (p & 255) + ")");
		}

		private void list(String path) throws IOException {
			String listing = exists(path)
					? "-rw-r--r--   1 root root " + household.length() + " Jan 01 12:00 household.db\r\n" : "";
			transfer(new java.io.ByteArrayInputStream(listing.getBytes(StandardCharsets.UTF_8)));
		}

		private void retr(String path) throws IOException {
			if (!exists(path)) {
				restart = 0;
				reply("550 no such file");
				return;
			}
			try (InputStream file = new FileInputStream(household)) {
				file.skip(restart);
				transfer(file);
			}
		}

		private void transfer(InputStream data) throws IOException {
			restart = 0;
			if (passive == null) {
				reply("425 use PASV first");
				return;
			}
			reply("150 opening data connection");
			try (ServerSocket ps = passive; Socket d = ps.accept(); OutputStream o = d.getOutputStream()) {
				data.transferTo(o);
			} finally {
				passive = null;
			}
			reply("226 transfer complete");
		}

		private void reply(String text) throws IOException {
			out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}
}
