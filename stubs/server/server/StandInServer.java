/*
 * Stand-in for the app's server, for tests and the start command (not part of the app).
 * Serves http://<any host>/annualleave/<path> and /promotion/api_1_0_0/<path> on 127.0.0.1:80: the form field
 * "bparam" (or a multipart body) is parsed and handed to the Route registered for <path>; every other GET is a
 * placeholder image from stubs/server/data/images/. Each area registers its paths in its own *Api file.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer implements HttpHandler {

	/** One path's work: builds the reply (usually ok(...) or fail(...)) from the call and the state. */
	public interface Route {
		Object handle(Call call) throws Exception;
	}

	/** One request as received: path after the prefix, bparam, multipart parts (name -> bytes). */
	public static class Call {
		public final String path;
		public final JSONObject p;
		public final Map<String, byte[]> parts;
		public final State state;

		Call(String path, JSONObject p, Map<String, byte[]> parts, State state) {
			this.path = path; this.p = p; this.parts = parts; this.state = state;
		}
		public String str(String key) { String v = p.getString(key); return v == null ? "" : v; }
		public int integer(String key, int def) { try { Integer v = p.getInteger(key); return v == null ? def : v; } catch (RuntimeException e) { return def; } }
		public double num(String key, double def) { try { Double v = p.getDouble(key); return v == null ? def : v; } catch (RuntimeException e) { return def; } }
		public int userId() { return integer("userId", 0); }
		/** The account named by bparam's userId, or null. */
		public State.Account user() { return state.account(userId()); }
		@Override public String toString() { return path + " " + p; }
	}

	private static final String[] PREFIXES = {"/annualleave/", "/promotion/api_1_0_0/"};
	private static final int MAX_RECEIVED = 500;
	private static StandInServer running;

	public final State state = new State();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final LinkedList<Call> received = new LinkedList<Call>();
	private HttpServer http;

	public StandInServer() {
		CoreApi.register(this);
		// ---- Areas: one line each, e.g. ProductApi.register(this); (TravelGoodsApi, OrderApi, StoreApi, AccountApi, UserListsApi)
		ProductApi.register(this);
		TravelGoodsApi.register(this);
		OrderApi.register(this);
		StoreApi.register(this);
		AccountApi.register(this);
		UserListsApi.register(this);
		// ---- end of areas
	}

	/** Registers a path (as after /annualleave/, e.g. "user/login.json"); a path may be registered once only. */
	public void route(String path, Route r) {
		if (routes.put(path, r) != null) throw new IllegalStateException("path registered twice: " + path);
	}

	/** Starts the server on 127.0.0.1:80 once; later calls return the running instance. */
	public static synchronized StandInServer start() {
		if (running != null) return running;
		StandInServer s = new StandInServer();
		// a server left by another class loader (another Robolectric sandbox) is stopped first
		Object previous = System.getProperties().get("standin.stop");
		if (previous instanceof Runnable) ((Runnable) previous).run();
		try {
			// listens where the app's host resolves to (the hosts file of -Djdk.net.hosts.file), port 80
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.travel.example"), 80), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server: cannot listen on port 80", e);
		}
		System.getProperties().put("standin.stop", (Runnable) StandInServer::stop);
		s.http.createContext("/", s);
		s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; }));
		s.http.start();
		running = s;
		return s;
	}

	public static synchronized void stop() {
		if (running != null) { running.http.stop(0); running = null; }
	}

	/** What the server received (oldest first, the last MAX_RECEIVED calls). */
	public List<Call> received() { synchronized (received) { return new ArrayList<Call>(received); } }
	public void clearReceived() { synchronized (received) { received.clear(); } }

	public static void main(String[] args) {
		start();
		System.out.println("stand-in server on http://127.0.0.1:80, data in " + State.dataDir());
	}

	// ---- reply helpers for the Api files

	/** {"bstatus":{"code":1,"desc":"成功"}, key1: value1, ...} */
	public static JSONObject ok(Object... keyValues) {
		JSONObject o = status(1, "成功");
		for (int i = 0; i + 1 < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
		return o;
	}

	public static JSONObject fail(int code, String desc) { return status(code, desc); }

	private static JSONObject status(int code, String desc) {
		JSONObject o = new JSONObject(true), b = new JSONObject(true);
		b.put("code", code);
		b.put("desc", desc);
		o.put("bstatus", b);
		long now = System.currentTimeMillis();
		o.put("systemTime", now);
		o.put("currentTime", now);
		return o;
	}

	/** A copy of the given keys of o (those present). */
	public static JSONObject pick(JSONObject o, String... keys) {
		JSONObject r = new JSONObject(true);
		for (String k : keys) if (o.containsKey(k)) r.put(k, o.get(k));
		return r;
	}

	/** Page n (1-based) of count items; count <= 0 means all. */
	public static <T> List<T> page(List<T> all, int page, int count) {
		if (count <= 0) return new ArrayList<T>(all);
		int from = Math.max(0, (Math.max(page, 1) - 1) * count);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + count, all.size())));
	}

	// ---- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), prefix = null;
			for (String p : PREFIXES) if (path.startsWith(p)) prefix = p;
			if (prefix == null && "GET".equals(ex.getRequestMethod())) {
				byte[] uploaded = state.images.get(path.substring(path.lastIndexOf('/') + 1));
				if (uploaded != null) send(ex, 200, "image/jpeg", uploaded); else serveImage(ex, path);
				return;
			}
			Object reply;
			if (prefix == null) {
				reply = fail(0, "未知接口: " + path);
			} else {
				reply = dispatch(ex, path.substring(prefix.length()));
			}
			send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Object dispatch(HttpExchange ex, String path) {
		byte[] body;
		Map<String, String> form = new HashMap<String, String>();
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		try {
			body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			parseForm(ex.getRequestURI().getRawQuery(), form);
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(body, type, form, parts);
			} else {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), form);
			}
		} catch (Exception e) {
			return fail(0, "请求无法读取: " + e);
		}
		JSONObject p;
		try {
			p = form.containsKey("bparam") ? JSON.parseObject(form.get("bparam")) : new JSONObject(new LinkedHashMap<String, Object>(form));
			if (p == null) p = new JSONObject();
		} catch (RuntimeException e) {
			return fail(0, "bparam 格式错误");
		}
		Call call = new Call(path, p, parts, state);
		synchronized (received) {
			received.add(call);
			if (received.size() > MAX_RECEIVED) received.removeFirst();
		}
		Route r = routes.get(path);
		if (r == null) return fail(0, "未知接口: " + path);
		try {
			synchronized (state) {
				Object reply = r.handle(call);
				return reply == null ? ok() : reply;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return fail(0, "服务器错误: " + e.getMessage());
		}
	}

	private static void parseForm(String s, Map<String, String> form) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)"), NAME = Pattern.compile("name=\"([^\"]*)\"");

	/** Parts by name; parts without a file name also go into form as UTF-8 text. */
	private static void parseMultipart(byte[] body, String type, Map<String, String> form, Map<String, byte[]> parts) {
		Matcher b = BOUNDARY.matcher(type);
		if (!b.find()) return;
		String all = new String(body, StandardCharsets.ISO_8859_1);	// one char per byte
		for (String chunk : all.split("--" + Pattern.quote(b.group(1)))) {
			int head = chunk.indexOf("\r\n\r\n");
			if (head < 0) continue;
			Matcher n = NAME.matcher(chunk.substring(0, head));
			if (!n.find()) continue;
			String value = chunk.substring(head + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			parts.put(n.group(1), bytes);
			if (!chunk.substring(0, head).contains("filename=")) form.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	/** Any host, any folder: the file named by the last segment if it exists, else placeholder.png. */
	private static void serveImage(HttpExchange ex, String path) throws IOException {
		File dir = new File(State.dataDir(), "images");
		File f = new File(dir, path.substring(path.lastIndexOf('/') + 1));
		if (!f.isFile() || f.getName().isEmpty()) f = new File(dir, "placeholder.png");
		String name = f.getName().toLowerCase();
		send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}
