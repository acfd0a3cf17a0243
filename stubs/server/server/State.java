/*
 * Stand-in for the app's server, for tests and the start command (not part of the app): all its state, in memory.
 * Seeded from the plain JSON files in stubs/server/data/ (each file is one JSON object, read by seed("name"));
 * reset() reloads them and forgets everything the requests changed.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class State {

	/** One user; the field names are those of the app's UserProfile where it has them. */
	public static class Account {
		public int id;
		public String mobile = "", password = "", paypw = "";
		public String realName = "", nickName = "", birthday = "", email = "", headImage = "", regTime = "";
		public int gender, source;
		public double balance;			// 积分 (points)
		public long redEnvelopes;
		public double annualCount, annualPoint;
		public String qqId = "", weiboId = "", wechatId = "";	// third-party ids

		/** The account as the app's data/UserProfile. */
		public JSONObject profile() {
			JSONObject o = new JSONObject(true);
			o.put("id", id);
			o.put("userId", id);
			o.put("mobile", mobile);
			o.put("realName", realName);
			o.put("nickName", nickName);
			o.put("gender", gender);
			o.put("birthday", birthday);
			o.put("email", email);
			o.put("headImage", headImage);
			o.put("regTime", regTime);
			o.put("source", source);
			o.put("balance", balance);
			o.put("redEnvelopes", redEnvelopes);
			o.put("isPerfectInfo", realName.isEmpty() ? 0 : 1);
			o.put("annualCount", annualCount);
			o.put("annualPoint", annualPoint);
			return o;
		}
	}

	public final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	/** Verification codes issued, by mobile. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Uploaded images (avatars) by file name; GET of any path ending in that name serves them. */
	public final Map<String, byte[]> images = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
	private final Map<String, JSONObject> seeds = new HashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();
	private final Random random = new Random();
	private int lastId;

	public State() {
		reset();
	}

	/** Back to the seed data: accounts and their orders from accounts.json, every other list empty, no codes. */
	public synchronized void reset() {
		accounts.clear();
		codes.clear();
		images.clear();
		seeds.clear();
		lists.clear();
		lastId = 1000;
		File[] files = dataDir().listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (!f.getName().endsWith(".json")) continue;
			try {
				seeds.put(f.getName().replace(".json", ""), JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server: cannot read " + f, e);
			}
		}
		for (Account a : seed("accounts").getJSONArray("accounts").toJavaList(Account.class)) accounts.put(a.id, a);
		for (JSONObject o : seed("accounts").getJSONArray("orders").toJavaList(JSONObject.class)) list(o.getIntValue("userId"), "orders").add(o);
	}

	/** The parsed data file data/<name>.json (changes stay until reset()); an empty object if there is none. */
	public synchronized JSONObject seed(String name) {
		JSONObject o = seeds.get(name);
		if (o == null) seeds.put(name, o = new JSONObject(true));
		return o;
	}

	/** The user's list of the given name (passengers, addresses, invoices, wishes, orders, cart, exchangeOrders ...), created empty. */
	public synchronized List<JSONObject> list(int userId, String name) {
		String key = userId + "/" + name;
		List<JSONObject> l = lists.get(key);
		if (l == null) lists.put(key, l = new ArrayList<JSONObject>());
		return l;
	}

	/** A new id, unique in this state (ids of accounts, list entries, orders...). */
	public synchronized int nextId() {
		return ++lastId;
	}

	public synchronized Account account(int id) {
		return accounts.get(id);
	}

	public synchronized Account byMobile(String mobile) {
		for (Account a : accounts.values()) if (a.mobile.equals(mobile)) return a;
		return null;
	}

	public synchronized Account addAccount(String mobile, String password) {
		Account a = new Account();
		a.id = nextId();
		a.mobile = mobile;
		a.password = password;
		a.regTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		accounts.put(a.id, a);
		return a;
	}

	/** Issues a new 6-digit code for the mobile and logs it (the stand-in for the SMS). */
	public synchronized String issueCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("[stand-in server] 验证码 " + mobile + ": " + code);
		return code;
	}

	/** True if code is the one last issued for mobile; a matching code is used up. */
	public synchronized boolean takeCode(String mobile, String code) {
		if (code == null || !code.equals(codes.get(mobile))) return false;
		codes.remove(mobile);
		return true;
	}

	/** stubs/server/data: from -Dstandin.dir=<project dir>, else found from the working directory upwards. */
	public static File dataDir() {
		String dir = System.getProperty("standin.dir");
		if (dir != null) return new File(dir, "stubs/server/data");
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File data = new File(d, "stubs/server/data");
			if (data.isDirectory()) return data;
		}
		throw new IllegalStateException("stand-in server: stubs/server/data not found from " + System.getProperty("user.dir") + " (set -Dstandin.dir)");
	}
}
