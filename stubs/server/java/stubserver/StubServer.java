/*
 * Stand-in for the app's server (CybevioWS.WEB_SITE, http://www.service-host.example/appb), which
 * cannot be had. Written from the app's callers (ws/CybevioWS and the screens that parse its answers,
 * described in shared/server.md), not from the real server. It answers every action the app sends,
 * from an in-memory state seeded at each start from the class-path resource /stubserver/data.json.
 * Requests arrive through the JVM's HTTP proxy settings (http.proxyHost/http.proxyPort).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
	private static final String SITE = "http://www.service-host.example/appb";
	private static final String APK_PATH = "/appb/download/loaide.apk";
	/** 与 util.Crypt3des 共用的密钥 */
	private static final String KEY = "loaide-3des-shared-key24";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String PHONE = "^1[358][0-9]{9}$";
	private static final int PAGE = 10;

	/** 会员 */
	private static class Member {
		String id, phone, md5, ssid = "";
		/** 订单: {in(1/0), amount, time, usefor}, 按发生顺序 */
		final List<Object[]> orders = new ArrayList<Object[]>();
		final Set<String> calls = new LinkedHashSet<String>(), favs = new HashSet<String>();
		final Set<String> applies = new HashSet<String>(), msgs = new HashSet<String>();
		final Map<String, Integer> views = new HashMap<String, Integer>();
	}

	private final JSONObject data;
	private final JSONObject config;
	private final int price;
	/** 借款需求, 新的在前 */
	private final List<JSONObject> reqs = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> reqById = new HashMap<String, JSONObject>();
	private final Map<String, Member> members = new LinkedHashMap<String, Member>();
	/** 认领: i_id -> 条件 */
	private final Map<String, JSONObject> holds = new HashMap<String, JSONObject>();
	private final List<JSONObject> drops = new ArrayList<JSONObject>();
	private final List<JSONObject> selectors = new ArrayList<JSONObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final byte[] apk;
	private int nextMember, nextSelector;
	private HttpServer http;
	private ExecutorService pool;

	private StubServer() throws IOException, JSONException {
		InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json");
		if (in == null)
			throw new IOException("no /stubserver/data.json on the class path");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		in.close();
		data = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		config = data.getJSONObject("config");
		price = data.getInt("call_price");
		// Unlike a real package download, the body served is filler bytes of the configured size,
		// not an installable app; only its length carries meaning.
		apk = new byte[data.getJSONObject("version").getInt("apk_size")];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 31 + 7);

		JSONArray a = data.getJSONArray("requests");
		for (int i = 0; i < a.length(); i++) {
			JSONObject r = a.getJSONObject(i);
			reqs.add(r);
			reqById.put(r.getString("i_id"), r);
		}
		reqs.sort((x, y) -> {
			int c = y.optString("i_release").compareTo(x.optString("i_release"));
			return c != 0 ? c : Long.compare(y.optLong("i_id"), x.optLong("i_id"));
		});
		a = data.getJSONArray("members");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Member m = new Member();
			m.id = o.getString("m_id");
			m.phone = o.getString("account");
			m.md5 = md5(o.getString("password"));
			JSONArray l = o.getJSONArray("recharges");
			for (int j = 0; j < l.length(); j++)
				m.orders.add(new Object[] {1, l.getJSONArray(j).getInt(0), l.getJSONArray(j).getString(1), l.getJSONArray(j).getString(2)});
			l = o.getJSONArray("calls");
			for (int j = 0; j < l.length(); j++) {
				m.calls.add(l.getJSONArray(j).getString(0));
				m.orders.add(new Object[] {0, price, l.getJSONArray(j).getString(1), callUse(l.getJSONArray(j).getString(0))});
			}
			m.orders.sort((x, y) -> ((String) x[2]).compareTo((String) y[2]));
			l = o.getJSONArray("views");
			for (int j = 0; j < l.length(); j++)
				m.views.put(l.getJSONArray(j).getString(0), l.getJSONArray(j).getInt(1));
			addAll(m.favs, o.getJSONArray("favs"));
			addAll(m.applies, o.getJSONArray("applies"));
			addAll(m.msgs, o.getJSONArray("msgs"));
			members.put(m.id, m);
			nextMember = Math.max(nextMember, Integer.parseInt(m.id) + 1);
		}
		a = data.getJSONArray("holds");
		for (int i = 0; i < a.length(); i++)
			holds.put(a.getJSONObject(i).getString("i_id"), new JSONObject(a.getJSONObject(i).toString()));
		a = data.getJSONArray("selectors");
		for (int i = 0; i < a.length(); i++) {
			selectors.add(new JSONObject(a.getJSONObject(i).toString()));
			nextSelector = Math.max(nextSelector, a.getJSONObject(i).getInt("ns_id") + 1);
		}
	}

	/** 在 127.0.0.1 的 port 端口 (0 = 任一空闲端口) 启动, 状态取自数据文件 */
	public static StubServer start(int port) {
		try {
			final StubServer s = new StubServer();
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.pool = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			});
			s.http.setExecutor(s.pool);
			s.http.createContext("/appb", ex -> s.serve(ex));
			s.http.start();
			return s;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stub server cannot start", e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** 最后一次"发送"到该手机的验证码, 没有则为 null */
	public synchronized String phoneCode(String phone) {
		return codes.get(phone);
	}

	/** 借款人新发布的需求 (在网站上): 最新一条的副本, 带自己的编号、标题和发布时间 */
	public synchronized void postRequest(String title, String release) throws JSONException {
		JSONObject r = new JSONObject(reqs.get(0).toString());
		r.put("i_id", 6000 + reqs.size()).put("title", title).put("i_release", release);
		reqs.add(0, r);
		reqById.put(r.getString("i_id"), r);
	}

	/** 该需求的认领记录 (认领时收到的各项), 没有则为 null */
	public synchronized JSONObject hold(String id) {
		return holds.get(id);
	}

	/** 收到的放弃记录, 先到的在前 */
	public synchronized List<JSONObject> drops() {
		return new ArrayList<JSONObject>(drops);
	}

	public static void main(String[] args) {
		StubServer s = start(Integer.parseInt(args[0]));
		System.out.println("[stubserver] listening on 127.0.0.1:" + s.port());
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String type;
			int status = 200;
			if (APK_PATH.equals(path)) {
				body = apk;
				type = "application/vnd.android.package-archive";
			} else if ("/appb".equals(path) || "/appb/".equals(path)) {
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				Object ans;
				synchronized (this) {
					try {
						ans = answer(q);
					} catch (JSONException e) {
						ans = "{\"result\":\"failed\",\"msg\":\"服务器错误\"}";
					}
				}
				body = ans.toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} finally {
			ex.close();
		}
	}

	/** 从原始查询串解码 (UTF-8, '+' 为空格); 解不开的值原样保留 */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String kv : raw.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			q.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---------------------------------------------------------------- actions

	private Object answer(Map<String, String> q) throws JSONException {
		String action = q.getOrDefault("action", "");
		Member m = members.get(q.getOrDefault("m_id", "").trim());
		String id = q.getOrDefault("i_id", "").trim();
		JSONObject r = reqById.get(id);
		switch (action) {
		case "get_config":
			return getConfig();
		case "get_regions":
			return getRegions();
		case "version_check":
			return versionCheck(num(q, "version"));
		case "get_phone_code":
			return getPhoneCode(q.getOrDefault("phone", ""));
		case "user_register":
			return register(q);
		case "user_login":
			return login(q);
		case "pwd_change":
			return pwdChange(m, q);
		case "get_subscriber_list":
			return m == null ? new JSONArray() : selectorList(m);
		case "subscriber_edit":
			return subscriberEdit(m, q);
		case "subscriber_up_valid":
			return subscriberValid(m, q);
		case "get_needinfo_list":
			return needList(m, q);
		case "get_icall_list":
		case "get_favorite_list":
		case "get_applytome_list":
		case "get_leavemessage_list":
			return relationList(m, action, q);
		case "get_needinfo_detail":
			return detail(m, r);
		case "read_needinfo":
			if (m == null || r == null)
				return obj("result", "failed");
			m.views.put(id, m.views.getOrDefault(id, 0) + 1);
			return obj("result", "success");
		case "set_favorite":
			if (m == null || r == null)
				return obj("result", "failed");
			if (num(q, "cur_fav") == 1)
				m.favs.remove(id);
			else
				m.favs.add(id);
			return obj("result", "success");
		case "call_check":
			return callCheck(m, r);
		case "get_call_hint":
			return callHint(m, r);
		case "call_now":
			return callNow(m, r, q.getOrDefault("bphone", "").trim());
		case "hold_user":
			return holdUser(m, r, q);
		case "drop_user":
			return dropUser(m, r, q);
		case "get_finance_manage":
			return finance(m);
		default:
			return obj("result", "failed", "msg", "未知的操作：" + action);
		}
	}

	private JSONObject getConfig() throws JSONException {
		JSONObject c = new JSONObject();
		String[] keys = {"info_type", "region", "guaranty", "sub_guaranty", "industry", "sub_industry", "purpose11",
				"purpose12", "purpose13", "advance", "amount_min", "amount_max"};
		for (String k : keys) {
			JSONArray out = new JSONArray();
			if (k.equals("region")) {
				JSONArray p = data.getJSONArray("regions");
				for (int i = 0; i < p.length(); i++)
					out.put(obj("k", p.getJSONArray(i).getInt(0), "v", p.getJSONArray(i).getString(1)));
			} else if (k.startsWith("sub_")) {
				JSONArray rows = config.getJSONArray(k);
				for (int i = 0; i < rows.length(); i++)
					out.put(kv(rows.getJSONArray(i)));
			} else {
				out = kv(config.getJSONArray(k));
			}
			c.put(k, out);
		}
		return c;
	}

	private static JSONArray kv(JSONArray pairs) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < pairs.length(); i++)
			out.put(obj("k", pairs.getJSONArray(i).getInt(0), "v", pairs.getJSONArray(i).getString(1)));
		return out;
	}

	private JSONArray getRegions() throws JSONException {
		JSONArray out = new JSONArray(), p = data.getJSONArray("regions");
		for (int i = 0; i < p.length(); i++) {
			JSONArray prov = p.getJSONArray(i), cities = prov.getJSONArray(3);
			out.put(obj("sr_id", prov.getInt(0), "sr_name", prov.getString(1), "sr_pinyin", prov.getString(2), "sr_parent_id", 0));
			for (int j = 0; j < cities.length(); j++) {
				JSONArray c = cities.getJSONArray(j);
				out.put(obj("sr_id", c.getInt(0), "sr_name", c.getString(1), "sr_pinyin", c.getString(2), "sr_parent_id", prov.getInt(0)));
			}
		}
		return out;
	}

	private JSONObject versionCheck(int version) throws JSONException {
		JSONObject v = data.getJSONObject("version");
		if (version >= v.getInt("current"))
			return obj("upgrade", "non");
		return obj("upgrade", version < v.getInt("min") ? "force" : "suggest", "desc", v.getString("desc"),
				"url", SITE + "/download/loaide.apk");
	}

	// ---------------------------------------------------------------- members

	private Member byPhone(String phone) {
		for (Member m : members.values())
			if (m.phone.equals(phone))
				return m;
		return null;
	}

	private JSONObject getPhoneCode(String phone) throws JSONException {
		if (!phone.matches(PHONE))
			return obj("result", "error", "message", "手机号码格式不正确");
		if (byPhone(phone) != null)
			return obj("result", "error", "message", "该手机号码已注册，请直接登录");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		// Unlike a real code request, no SMS is sent. The code is only printed here and kept so
		// that phoneCode can hand it to tests.
		System.out.println("[stubserver] SMS to " + phone + ": code " + code);
		return obj("result", "success", "message", "验证码已发送至" + phone);
	}

	private JSONObject register(Map<String, String> q) throws JSONException {
		String phone = q.getOrDefault("phone", "").trim(), code = q.getOrDefault("phonecode", "").trim();
		String pwd = decrypt(q.getOrDefault("psw", ""));
		if (!phone.matches(PHONE))
			return obj("result", "failed", "msg", "手机号码格式不正确");
		if (byPhone(phone) != null)
			return obj("result", "failed", "msg", "该手机号码已注册");
		if (code.isEmpty() || !code.equals(codes.get(phone)))
			return obj("result", "failed", "msg", "验证码错误");
		if (pwd == null || pwd.isEmpty())
			return obj("result", "failed", "msg", "密码无效");
		Member m = new Member();
		m.id = String.valueOf(nextMember++);
		m.phone = phone;
		m.md5 = md5(pwd);
		members.put(m.id, m);
		codes.remove(phone);
		return obj("result", "success", "m_id", m.id);
	}

	private JSONObject login(Map<String, String> q) throws JSONException {
		Member m = byPhone(q.getOrDefault("account", "").trim());
		String pwd = decrypt(q.getOrDefault("password", ""));
		if (m == null || pwd == null || !md5(pwd).equals(m.md5))
			return obj("result", "failed", "msg", "账号或密码错误");
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		m.ssid = sb.toString();
		return obj("result", "success", "m_id", m.id, "ssid", m.ssid);
	}

	private JSONObject pwdChange(Member m, Map<String, String> q) throws JSONException {
		if (m == null)
			return obj("result", "failed", "msg", "请先登录");
		if (!q.getOrDefault("oldmd5Pwd", "").trim().equalsIgnoreCase(m.md5))
			return obj("result", "failed", "msg", "原密码不正确");
		String md5 = q.getOrDefault("newmd5pwd", "").trim();
		if (!md5.matches("[0-9a-fA-F]{32}"))
			return obj("result", "failed", "msg", "新密码无效");
		// 只知道新密码的 MD5: 登录时比较解密后密码的 MD5
		m.md5 = md5.toLowerCase();
		return obj("result", "success");
	}

	/** util.Crypt3des.encrypt 的逆运算; 失败为 null */
	private static String decrypt(String base64) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
			return new String(c.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- selectors

	private JSONObject selector(Member m, int nsId) throws JSONException {
		for (JSONObject s : selectors)
			if (s.getInt("ns_id") == nsId && s.getString("m_id").equals(m.id))
				return s;
		return null;
	}

	private JSONArray selectorList(Member m) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject s : selectors)
			if (s.getString("m_id").equals(m.id)) {
				JSONObject o = new JSONObject(s.toString());
				o.remove("m_id");
				out.put(o);
			}
		return out;
	}

	private JSONObject subscriberEdit(Member m, Map<String, String> q) throws JSONException {
		int valid = num(q, "valid") == 2 ? 2 : 1, nsId = num(q, "ns_id");
		JSONObject s = m == null ? null : nsId == 0 ? new JSONObject() : selector(m, nsId);
		if (s == null)
			return valid == 2 ? obj("result", "failed", "subscribe", "failed") : obj("result", "failed");
		if (nsId == 0) {
			s.put("ns_id", nextSelector++);
			s.put("m_id", m.id);
			selectors.add(s);
		}
		s.put("ns_name", q.getOrDefault("ns_name", ""));
		String[][] map = {{"ns_type", "info_type"}, {"ns_region_1", "region1"}, {"ns_region_2", "region2"},
				{"ns_guaranty", "guaranty"}, {"ns_industry", "industry"}, {"ns_purpose", "purpose"},
				{"ns_amount_min", "amount1"}, {"ns_amount_max", "amount2"}};
		for (String[] f : map)
			s.put(f[0], num(q, f[1]));
		s.put("is_valid", valid);
		return valid == 2 ? obj("result", "success", "subscribe", "success") : obj("result", "success");
	}

	private JSONObject subscriberValid(Member m, Map<String, String> q) throws JSONException {
		int valid = num(q, "valid");
		JSONObject s = m == null ? null : selector(m, num(q, "ns_id"));
		if (s == null || valid < 0 || valid > 2)
			return obj("result", "failed", "subscribe", "failed");
		if (valid == 0)
			selectors.remove(s);
		else
			s.put("is_valid", valid);
		return obj("result", "success", "subscribe", "success");
	}

	// ---------------------------------------------------------------- need lists

	private JSONObject needList(Member m, Map<String, String> q) throws JSONException {
		if (m == null)
			return obj("result", "failed", "tips", "请先登录");
		int[] f;
		if (q.containsKey("ns_id")) {
			int nsId = num(q, "ns_id");
			JSONObject s = nsId == 0 ? null : selector(m, nsId);
			if (nsId != 0 && s == null)
				return obj("result", "failed", "tips", "该筛选器不存在");
			f = new int[8];
			String[] keys = {"ns_type", "ns_region_1", "ns_region_2", "ns_guaranty", "ns_industry", "ns_purpose",
					"ns_amount_min", "ns_amount_max"};
			for (int i = 0; s != null && i < keys.length; i++)
				f[i] = s.getInt(keys[i]);
		} else {
			f = new int[] {num(q, "info_type"), num(q, "region1"), num(q, "region2"), num(q, "guaranty"),
					num(q, "industry"), num(q, "purpose"), num(q, "amount1"), num(q, "amount2")};
		}
		List<JSONObject> src = new ArrayList<JSONObject>();
		for (JSONObject r : reqs) {
			double amount = r.getDouble("amount");
			if ((f[0] == 0 || r.getInt("in_type") == f[0]) && (f[1] == 0 || r.getInt("region1") == f[1])
					&& (f[2] == 0 || r.getInt("region2") == f[2]) && category("guaranty", f[3], r.getInt("g"))
					&& category("industry", f[4], r.getInt("industry")) && (f[5] == 0 || r.getInt("purpose") == f[5])
					&& (f[6] == 0 || amount >= f[6]) && (f[7] == 0 || amount <= f[7]))
				src.add(r);
		}
		return page(m, src, q);
	}

	/** want 为 0 (不限)、大类 (比较 have 的大类) 或子类 (相等) */
	private boolean category(String list, int want, int have) throws JSONException {
		if (want == 0)
			return true;
		JSONArray parents = config.getJSONArray(list);
		for (int i = 0; i < parents.length(); i++)
			if (parents.getJSONArray(i).getInt(0) == want)
				return parentOf(list, have) == want;
		return have == want;
	}

	private int parentOf(String list, int v) throws JSONException {
		JSONArray parents = config.getJSONArray(list), subs = config.getJSONArray("sub_" + list);
		for (int i = 0; i < parents.length(); i++) {
			if (parents.getJSONArray(i).getInt(0) == v)
				return v;
			for (int j = 0; j < subs.getJSONArray(i).length(); j++)
				if (subs.getJSONArray(i).getJSONArray(j).getInt(0) == v)
					return parents.getJSONArray(i).getInt(0);
		}
		return 0;
	}

	private JSONObject relationList(Member m, String action, Map<String, String> q) throws JSONException {
		if (m == null)
			return obj("result", "failed", "tips", "请先登录");
		Set<String> ids = action.equals("get_icall_list") ? m.calls : action.equals("get_favorite_list") ? m.favs
				: action.equals("get_applytome_list") ? m.applies : m.msgs;
		List<JSONObject> src = new ArrayList<JSONObject>();
		for (JSONObject r : reqs)
			if (ids.contains(r.getString("i_id")))
				src.add(r);
		return page(m, src, q);
	}

	/**
	 * 按 i_release 游标分页 (src 新的在前). page_type=1: 比游标新的, 加上游标时刻客户端尚未持有的
	 * (count 条已持有), 至多最新的 10 条; page_type=0: 游标时刻跳过已持有的 count 条, 再往旧取 10 条.
	 * 游标 "0" 为第一页; count 为 0 时视为游标时刻的都已持有.
	 */
	private JSONObject page(Member m, List<JSONObject> src, Map<String, String> q) throws JSONException {
		String cur = q.getOrDefault("i_release", "0").trim();
		int type = num(q, "page_type"), count = num(q, "count"), same = 0;
		for (JSONObject r : src)
			if (r.getString("i_release").equals(cur))
				same++;
		List<JSONObject> out = new ArrayList<JSONObject>();
		int seen = 0, held = count <= 0 ? same : Math.min(same, count);
		for (JSONObject r : src) {
			int c = cur.equals("0") || cur.isEmpty() ? -1 : r.getString("i_release").compareTo(cur);
			if (type == 1 && !cur.equals("0") && !cur.isEmpty()) {
				if (c > 0 || (c == 0 && seen++ < same - held))
					out.add(r);
			} else {
				if (c < 0 || (c == 0 && seen++ >= held))
					out.add(r);
			}
			if (out.size() == PAGE)
				break;
		}
		JSONArray a = new JSONArray();
		String now = LocalDateTime.now().format(TIME);
		for (JSONObject r : out) {
			String id = r.getString("i_id");
			a.put(obj("i_id", id, "title", r.getString("title"), "i_release", r.getString("i_release"),
					"purpose", r.getInt("purpose"), "isvip", r.getInt("isvip"), "auth_12", r.getInt("auth_12"),
					"report", r.getInt("report"), "guaranty", r.getInt("guaranty"), "in_type", r.getString("in_type"),
					"i_view_cnt", m.views.getOrDefault(id, 0), "i_is_fav", m.favs.contains(id) ? 1 : 0,
					"i_rank", r.getInt("i_rank"), "server_now", now));
		}
		return obj("result", "success", "data", a);
	}

	// ---------------------------------------------------------------- detail

	private JSONObject detail(Member m, JSONObject r) throws JSONException {
		if (m == null)
			return obj("re_result", "failed", "re_msg", "请先登录");
		if (r == null)
			return obj("re_result", "failed", "re_msg", "该信息不存在或已删除");
		String type = r.getString("in_type"), id = r.getString("i_id");
		JSONObject d = new JSONObject(data.getJSONObject("detail" + type).toString());
		JSONObject own = r.getJSONObject("d");
		for (Iterator<String> it = own.keys(); it.hasNext();) {
			String k = it.next();
			d.put(k, own.get(k));
		}
		double amount = r.getDouble("amount");
		d.put("in_amount", amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount));
		d.put(type.equals("13") ? "OperateRegion" : "region", regionName(r.getInt("region1"), r.getInt("region2")));
		d.put("guarant_remark", categoryName("guaranty", r.getInt("g")));
		d.put("purpose_remark", label(config.getJSONArray("purpose" + type), r.getInt("purpose")));
		if (!type.equals("11"))
			d.put("industry_remark", categoryName("industry", r.getInt("industry")));
		// 房产地址与企业名称只给呼叫过或认领了该客户的会员
		JSONObject h = holds.get(id);
		if (!m.calls.contains(id) && (h == null || !h.getString("m_id").equals(m.id))) {
			d.remove("houseaddress");
			d.remove("corp_name");
		}
		d.put("re_result", "success");
		return d;
	}

	private String regionName(int r1, int r2) throws JSONException {
		JSONArray p = data.getJSONArray("regions");
		for (int i = 0; i < p.length(); i++)
			if (p.getJSONArray(i).getInt(0) == r1) {
				String c = label(p.getJSONArray(i).getJSONArray(3), r2);
				return p.getJSONArray(i).getString(1) + (c.isEmpty() ? "" : " " + c);
			}
		return "";
	}

	/** 如 "抵押-住宅抵押" */
	private String categoryName(String list, int v) throws JSONException {
		int p = parentOf(list, v);
		String pl = label(config.getJSONArray(list), p);
		if (p == v)
			return pl;
		JSONArray parents = config.getJSONArray(list);
		for (int i = 0; i < parents.length(); i++)
			if (parents.getJSONArray(i).getInt(0) == p)
				return pl + "-" + label(config.getJSONArray("sub_" + list).getJSONArray(i), v);
		return "";
	}

	private static String label(JSONArray pairs, int k) throws JSONException {
		for (int i = 0; i < pairs.length(); i++)
			if (pairs.getJSONArray(i).getInt(0) == k)
				return pairs.getJSONArray(i).getString(1);
		return "";
	}

	// ---------------------------------------------------------------- calls and money

	private int balance(Member m) {
		int b = 0;
		for (Object[] o : m.orders)
			b += (Integer) o[0] == 1 ? (Integer) o[1] : -(Integer) o[1];
		return b;
	}

	private static String callUse(String id) {
		return "呼叫客户（信息编号" + id + "）";
	}

	private JSONObject callCheck(Member m, JSONObject r) throws JSONException {
		if (m == null)
			return obj("button_call", 0, "button_tips", "请先登录");
		if (r == null)
			return obj("button_call", 0, "button_tips", "该信息不存在或已删除");
		int b = balance(m);
		if (b < price)
			return obj("button_call", 0, "button_tips", "您的余额为" + b + "元，不足以支付一次通话（每次" + price + "元），请先充值。");
		return obj("button_call", 1, "bc_status", holds.containsKey(r.getString("i_id")) ? 1 : 0, "B_mobile", m.phone);
	}

	private JSONObject callHint(Member m, JSONObject r) throws JSONException {
		if (m == null)
			return obj("result", "failed", "msg", "请先登录");
		if (r == null)
			return obj("result", "failed", "msg", "该信息不存在或已删除");
		int b = balance(m);
		return obj("result", "success",
				"hint", b >= price ? "本次通话将从您的余额中扣除" + price + "元。" : "您的余额不足以支付本次通话，请先充值。",
				"hint_point", String.valueOf(b),
				"hint1", "当前余额：" + b + "元",
				"hint2", "每次通话费用：" + price + "元",
				"hint3", "余额还可支付通话：" + b / price + "次",
				"hint4", "呼叫后系统先拨打您填写的电话，接通后再为您转接客户。",
				"hint5", holds.containsKey(r.getString("i_id")) ? "该客户已被认领。" : "通话后您可以认领并独占该客户。");
	}

	private JSONObject callNow(Member m, JSONObject r, String bphone) throws JSONException {
		if (m == null)
			return obj("result", "failed", "msg", "请先登录");
		if (r == null)
			return obj("result", "failed", "msg", "该信息不存在或已删除");
		if (!bphone.matches(PHONE))
			return obj("result", "failed", "msg", "请填写有效的手机号码");
		if (balance(m) < price)
			return obj("result", "failed", "msg", "余额不足，请先充值");
		String id = r.getString("i_id"), now = LocalDateTime.now().format(TIME);
		m.calls.add(id);
		m.orders.add(new Object[] {0, price, now, callUse(id)});
		// No call is placed, despite what hint4 tells the member. The stub only records the call,
		// charges the price and prints this line.
		System.out.println("[stubserver] call: member " + m.id + " -> request " + id + ", ring back " + bphone);
		return obj("result", "success");
	}

	private JSONObject holdUser(Member m, JSONObject r, Map<String, String> q) throws JSONException {
		if (m == null)
			return obj("result", "failed", "msg", "请先登录");
		if (r == null)
			return obj("result", "failed", "msg", "该信息不存在或已删除");
		String id = r.getString("i_id");
		JSONObject h = holds.get(id);
		if (h != null)
			return obj("result", "failed", "msg", h.getString("m_id").equals(m.id) ? "您已认领该客户" : "该客户已被其他会员认领");
		h = obj("i_id", id, "m_id", m.id, "time", LocalDateTime.now().format(TIME),
				"credit_variety", num(q, "credit_variety"), "amount", num(q, "amount"), "remark", q.getOrDefault("remark", ""));
		for (String k : new String[] {"rate1", "rate2", "term"})
			if (q.containsKey(k))
				h.put(k, q.get(k));
		holds.put(id, h);
		return obj("result", "success", "msg", "认领成功，该客户已由您独占");
	}

	private JSONObject dropUser(Member m, JSONObject r, Map<String, String> q) throws JSONException {
		if (m == null)
			return obj("result", "failed", "msg", "请先登录");
		JSONObject h = r == null ? null : holds.get(r.getString("i_id"));
		boolean mine = h != null && h.getString("m_id").equals(m.id);
		// 呼叫后的客户操作页即可放弃 (尚未认领), 认领过的则解除认领
		if (r == null || !mine && !m.calls.contains(r.getString("i_id")))
			return obj("result", "failed", "msg", "您未呼叫或认领该客户");
		if (mine)
			holds.remove(r.getString("i_id"));
		drops.add(obj("i_id", r.getString("i_id"), "m_id", m.id, "time", LocalDateTime.now().format(TIME),
				"remark", q.getOrDefault("remark", "")));
		return obj("result", "success", "msg", "已放弃该客户");
	}

	private JSONObject finance(Member m) throws JSONException {
		if (m == null)
			return obj("result", "failed", "err_tips", "请先登录");
		JSONArray all = new JSONArray(), in = new JSONArray(), out = new JSONArray();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int b = 0;
		for (Object[] o : m.orders) {
			boolean recharge = (Integer) o[0] == 1;
			b += recharge ? (Integer) o[1] : -(Integer) o[1];
			rows.add(0, obj("mp_type_cn", recharge ? "充值" : "消费", "mp_amount", String.valueOf(o[1]),
					"mp_update_time", o[2], "mp_usefor", o[3], "mp_balance", String.valueOf(b)));
		}
		for (JSONObject o : rows) {
			all.put(o);
			(o.getString("mp_type_cn").equals("充值") ? in : out).put(o);
		}
		return obj("result", "success", "m_points", String.valueOf(b), "remain_msg_counts", String.valueOf(b / price),
				"all_orders_list", all, "in_orders_arr", in, "out_orders_arr", out);
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static int num(Map<String, String> q, String k) {
		try {
			return Integer.parseInt(q.getOrDefault(k, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void addAll(Set<String> set, JSONArray a) throws JSONException {
		for (int i = 0; i < a.length(); i++)
			set.add(a.getString(i));
	}
}
