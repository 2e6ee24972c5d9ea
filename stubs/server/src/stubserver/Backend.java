// Stand-in for the app's back end: the in-memory state seeded from seed.json and the answer of every path the app calls.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

class Backend {
	static JSONObject state;
	static final Map<String, JSONObject> keys = new HashMap<>();
	static final List<String> OPEN = Arrays.asList("login.do", "uploadFile.do", "getBankList.do", "getProvinceList.do", "release",
			"createUpperSideIdentifyCode.do", "getUppersideCode.do");
	static final String[] SOURCES = {null, "social", "org", "nature"};
	static final String VC = "verifyCodeRemainTime";
	static final Random RND = new Random();
	static int nextId;

	static void load(Path seed) {
		try {
			state = JSON.parseObject(new String(Files.readAllBytes(seed), UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed " + seed.toAbsolutePath(), e);
		}
		keys.clear();
		nextId = 5000;
		state.put("files", new JSONObject());
		for (JSONObject c : all("clients"))
			if (c.containsKey("codeMinutes")) c.put("codeExpires", System.currentTimeMillis() + c.getLong("codeMinutes") * 60000);
	}

	static JSONObject call(String name, Map<String, String> p, byte[] file) {
		JSONObject me = keys.get(p.get("key")), c = find("clients", "followId", p.get("followId"));
		if (!OPEN.contains(name) && me == null) return reply(false, "请重新登录", null);
		String pid = p.get("projectId"), kw = p.get("keyword"), st = p.get("status");
		switch (name) {
		case "login.do": {
			JSONObject a = find("accounts", "username", p.get("username"));
			if (a == null || !a.getString("password").equals(p.get("password"))) return reply(false, "用户名或密码错误", null);
			if ("1".equals(a.getString("isDisabled"))) return reply(false, "该账号已停用", null);
			String key = UUID.randomUUID().toString().replace("-", "");
			keys.put(key, a);
			JSONObject u = counts(a.getString("projectId"));
			u.put("account", a.get("username"));
			u.put("assistantId", a.get("assistantId"));
			u.put("username", a.get("name"));
			u.put("projectId", a.get("projectId"));
			u.put("isDisabled", a.get("isDisabled"));
			u.put("houseName", find("projects", "projectId", a.getString("projectId")).get("projectName"));
			return reply(true, "登录成功", u).fluentPut("key", key);
		}
		case "logout.do":
			keys.remove(p.get("key"));
			return reply(true, "已退出登录", null);
		case "modifyPassword.do":
			if (!me.getString("username").equals(p.get("username"))) return reply(false, "账号不符", null);
			if (!me.getString("password").equals(p.get("oldPassword"))) return reply(false, "原密码错误", null);
			if (empty(p.get("newPassword"))) return reply(false, "新密码不能为空", null);
			me.put("password", p.get("newPassword"));
			return reply(true, "密码修改成功", null);
		case "getIndexClients.do":
			return reply(true, "", counts(pid));
		case "getFilingClients.do": {
			int s = st == null || st.isEmpty() ? 0 : Integer.parseInt(st);
			return reply(true, "", byDay(clients(pid, x -> x.getIntValue("filing") == s && (s != 0 || is(x, "filing")))));
		}
		case "commitFilingClients.do": {
			List<JSONObject> cs = new ArrayList<>();
			for (String id : (p.get("followIds") == null ? "" : p.get("followIds")).split(",")) {
				JSONObject x = find("clients", "followId", id.trim());
				if (x == null || !is(x, "filing") || x.getIntValue("filing") != 0) return reply(false, "客户" + id + "不在待报备状态", null);
				cs.add(x);
			}
			boolean pass = "1".equals(p.get("type"));
			for (JSONObject x : cs) {
				x.put("filing", pass ? 1 : 2);
				x.put("time", now());
				if (pass) {
					x.put("stage", "visiting");
					x.put("visitCode", code());
					x.put("codeExpires", System.currentTimeMillis() + 24 * 3600000L);
				}
			}
			return reply(true, pass ? "报备成功" : "已驳回报备", null);
		}
		case "getVisitingClients.do":
			return reply(true, "", bySource(clients(pid, x -> is(x, "visiting") && x.getString("source").equals(st)), VC));
		case "getVisitingClientsSearching.do":
			return reply(true, "", bySource(clients(pid, x -> is(x, "visiting") && match(x, kw)), VC));
		case "checkVisitingClientVerifyCode.do": {
			if (!is(c, "visiting")) return reply(false, "该客户不在待到访状态", null);
			String v = p.get("verifyCode");
			boolean right = v != null && v.equals(c.getString("visitCode"));
			if (!(v != null && v.equals(c.getString("uplinkCode")))) {
				if (!right) return reply(false, "验证码错误", null);
				if (remain(c) == 0) return reply(false, "验证码已过期", null);
			}
			c.put("stage", "booking");
			c.put("time", now());
			Object days = find("projects", "projectId", c.getString("projectId")).get("protectDays");
			return reply(true, "到访确认成功", new JSONObject().fluentPut("visitedProtectDays", days));
		}
		case "createUpperSideIdentifyCode.do":
			if (!is(c, "visiting")) return reply(false, "该客户不在待到访状态", null);
			c.put("uplinkCode", code());
			return reply(true, "", c.getString("uplinkCode"));
		case "getUppersideCode.do":
			return reply(true, "", state.getString("uplinkNumber"));
		case "getClientDetail.do": {
			if (c == null) return reply(false, "客户不存在", null);
			JSONObject d = row(c);
			d.put("clientType", c.getOrDefault("clientType", c.getString("source")));
			d.put("recommenderList", c.getOrDefault("recommenders", new JSONArray()));
			return reply(true, "", d);
		}
		case "getGroupBuyClients.do":
			return reply(true, "", byDay(clients(pid, x -> is(x, "booking") && x.getString("source").equals(st)), "isFiling"));
		case "getGroupBuyClientsSearching.do":
			return reply(true, "", bySource(clients(pid, x -> is(x, "booking") && match(x, kw)), "isFiling"));
		case "commitGroupBuyClient.do": {
			if (!is(c, "booking")) return reply(false, "该客户不在待下定状态", null);
			JSONObject project = find("projects", "projectId", c.getString("projectId"));
			if (find(project.getJSONArray("houseTypes"), "projectTypeId", p.get("projectTypeId")) == null) return reply(false, "请选择房源类型", null);
			if (empty(p.get("payWay")) || empty(p.get("receivedAmount"))) return reply(false, "请填写完整的下定信息", null);
			for (String pic : new String[] {p.get("contractPicId"), p.get("invoicePicId")})
				if (!empty(pic) && !state.getJSONObject("files").containsKey(pic)) return reply(false, "图片不存在", null);
			JSONObject b = new JSONObject().fluentPut("appointmentNo", "YD" + c.getString("followId"));
			for (String f : new String[] {"projectTypeId", "payWay", "receivedAmount", "contractNo", "invoiceNo", "invoiceAmount", "posNos", "contractPicId", "invoicePicId"})
				b.put(f, p.get(f));
			c.put("booking", b);
			if (!empty(p.get("clientName"))) c.put("clientName", p.get("clientName"));
			if (!empty(p.get("clientPhone"))) c.put("clientPhone", p.get("clientPhone"));
			c.putIfAbsent("canRefund", "1");
			c.put("stage", "dealing");
			c.put("time", now());
			return reply(true, "下定成功", null);
		}
		case "createGroupBuyClient.do": {
			String n = p.get("clientName"), ph = p.get("clientPhone");
			if (empty(n) || empty(ph) || find("projects", "projectId", pid) == null) return reply(false, "请填写客户姓名和电话", null);
			if (!clients(pid, x -> ph.equals(x.getString("clientPhone")) && !is(x, "dealt") && !is(x, "refunded")).isEmpty())
				return reply(false, "该客户已存在", null);
			JSONObject x = new JSONObject().fluentPut("followId", "" + nextId++).fluentPut("projectId", pid).fluentPut("clientName", n)
					.fluentPut("clientPhone", ph).fluentPut("source", 3).fluentPut("filing", 0).fluentPut("stage", "booking")
					.fluentPut("clientType", "3").fluentPut("time", now());
			state.getJSONArray("clients").add(x);
			return reply(true, "录入成功", x.getString("followId"));
		}
		case "getDealingClients.do":
			return reply(true, "", byDay(clients(pid, x -> is(x, "dealing") && (empty(kw) || match(x, kw))), "linkName", "canRefund"));
		case "commitDealingClient.do": {
			if (!is(c, "dealing")) return reply(false, "该客户不在待成交状态", null);
			if (empty(p.get("contractNo")) || empty(p.get("contractAmount"))) return reply(false, "请填写合同编号和成交金额", null);
			JSONObject d = new JSONObject();
			for (String f : new String[] {"clientName", "clientPhone", "contractNo", "contractAmount", "roomNum", "dealArea", "dealType", "comments", "idcard"})
				d.put(f, p.get(f));
			c.put("deal", d);
			c.put("stage", "dealt");
			c.put("time", now());
			return reply(true, "成交确认成功", null);
		}
		case "commitClientRelationship.do":
			if (!is(c, "dealing")) return reply(false, "该客户不在待成交状态", null);
			if (empty(p.get("linkedName"))) return reply(false, "请填写关联人姓名", null);
			c.put("linkName", p.get("linkedName"));
			c.put("link", new JSONObject().fluentPut("relationIdentity", p.get("relationIdentity")).fluentPut("linkedPhone", p.get("linkedPhone"))
					.fluentPut("idCardPicIds", p.get("idCardPicIds")));
			return reply(true, "关联成功", null);
		case "getClientRefundInfo.do": {
			if (!is(c, "dealing") || c.getJSONObject("booking") == null) return reply(false, "该客户没有可退的定金", null);
			JSONObject b = c.getJSONObject("booking"), d = new JSONObject();
			d.put("appointmentNo", b.get("appointmentNo"));
			d.put("followId", c.get("followId"));
			d.put("clientName", c.get("clientName"));
			d.put("clientPhone", c.get("clientPhone"));
			d.put("payWay", b.get("payWay"));
			d.put("invoiceNo", b.get("invoiceNo"));
			d.put("amount", b.get("receivedAmount"));
			d.put("posNos", b.get("posNos"));
			return reply(true, "", d);
		}
		case "commitRefundClient.do": {
			if (!is(c, "dealing") || c.getJSONObject("booking") == null) return reply(false, "该客户没有可退的定金", null);
			if ("0".equals(c.getString("canRefund"))) return reply(false, "该客户不能退款", null);
			String amount = p.get("amount");
			if (empty(amount) || Double.parseDouble(amount) > c.getJSONObject("booking").getDoubleValue("receivedAmount"))
				return reply(false, "退款金额有误", null);
			JSONObject r = new JSONObject();
			for (String f : new String[] {"payWay", "amount", "bankName", "cityId", "bankCardNo", "name", "comments", "bankCardPicId", "idCardPicId", "handWritePicId"})
				r.put(f, p.get(f));
			c.put("refund", r);
			c.put("stage", "refunded");
			c.put("time", now());
			return reply(true, "退款申请成功", null);
		}
		case "getBankList.do": {
			JSONArray a = new JSONArray();
			for (Object b : state.getJSONArray("banks")) a.add(new JSONObject().fluentPut("bankName", b));
			return reply(true, "", a);
		}
		case "getProjectList.do": {
			JSONArray a = new JSONArray();
			for (JSONObject x : all("projects"))
				a.add(new JSONObject().fluentPut("projectId", x.get("projectId")).fluentPut("projectName", x.get("projectName"))
						.fluentPut("projectStatus", x.get("projectStatus")));
			return reply(true, "", a);
		}
		case "getProjectTypeList.do": {
			JSONObject x = find("projects", "projectId", pid);
			if (x == null) return reply(false, "项目不存在", null);
			return reply(true, "", new JSONObject().fluentPut("content", x.getJSONArray("houseTypes")));
		}
		case "uploadFile.do": {
			if (file == null || file.length == 0) return reply(false, "没有收到文件", null);
			String id = "" + nextId++;
			state.getJSONObject("files").put(id, new JSONObject().fluentPut("followId", p.get("followId")).fluentPut("type", p.get("type"))
					.fluentPut("businessType", p.get("businessType")).fluentPut("bytes", file));
			return reply(true, "上传成功", id);
		}
		case "getProvinceList.do":
			return reply(true, "", state.getJSONArray("provinces"));
		case "release": {
			JSONObject r = release();
			String vc = p.get("versionCode");
			boolean newer = r.getIntValue("versionCode") > (vc != null && vc.matches("\\d+") ? Integer.parseInt(vc) : 0);
			JSONObject d = new JSONObject().fluentPut("isforce", newer && r.getBooleanValue("force") ? "Y" : "N").fluentPut("needed", newer ? "Y" : "N")
					.fluentPut("updateMessage", r.get("updateMessage")).fluentPut("uri", r.get("uri")).fluentPut("size", r.get("size"));
			return reply(true, "", d);
		}
		}
		return null;
	}

	static JSONObject release() {
		return state.getJSONObject("release");
	}

	static JSONObject reply(boolean ok, String detail, Object data) {
		return new JSONObject(true).fluentPut("ok", ok).fluentPut("detail", detail).fluentPut("data", data);
	}

	static List<JSONObject> all(String list) {
		List<JSONObject> r = new ArrayList<>();
		for (Object o : state.getJSONArray(list)) r.add((JSONObject) o);
		return r;
	}

	static JSONObject find(String list, String field, String value) {
		return find(state.getJSONArray(list), field, value);
	}

	static JSONObject find(JSONArray a, String field, String value) {
		for (int i = 0; i < a.size(); i++)
			if (a.getJSONObject(i).getString(field).equals(value)) return a.getJSONObject(i);
		return null;
	}

	static List<JSONObject> clients(String pid, Predicate<JSONObject> f) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject c : all("clients"))
			if (c.getString("projectId").equals(pid) && f.test(c)) r.add(c);
		r.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
		return r;
	}

	static JSONObject counts(String pid) {
		return new JSONObject().fluentPut("filingNum", "" + clients(pid, x -> is(x, "filing") && x.getIntValue("filing") == 0).size())
				.fluentPut("visitNum", "" + clients(pid, x -> is(x, "visiting")).size())
				.fluentPut("groupBuyNum", "" + clients(pid, x -> is(x, "booking")).size())
				.fluentPut("dealNum", "" + clients(pid, x -> is(x, "dealing")).size());
	}

	/** A list row with the fields the app's row classes read. */
	static JSONObject row(JSONObject c, String... extra) {
		JSONObject r = new JSONObject(true);
		for (String f : new String[] {"followId", "clientName", "clientPhone", "time"}) r.put(f, c.get(f));
		for (String f : extra)
			r.put(f, f.equals("isFiling") ? (c.getIntValue("filing") == 1 ? "1" : "0") : f.equals("verifyCodeRemainTime") ? remain(c)
					: c.getOrDefault(f, f.equals("canRefund") ? "1" : ""));
		return r;
	}

	static JSONObject byDay(List<JSONObject> cs, String... extra) {
		Map<String, JSONArray> m = new LinkedHashMap<>();
		for (JSONObject c : cs) m.computeIfAbsent(c.getString("time").substring(0, 10), k -> new JSONArray()).add(row(c, extra));
		return content(m);
	}

	static JSONObject bySource(List<JSONObject> cs, String... extra) {
		Map<String, JSONArray> m = new LinkedHashMap<>();
		for (int s : new int[] {2, 1, 3})
			for (JSONObject c : cs)
				if (c.getIntValue("source") == s) m.computeIfAbsent(SOURCES[s], k -> new JSONArray()).add(row(c, extra));
		return content(m);
	}

	static JSONObject content(Map<String, JSONArray> m) {
		JSONArray a = new JSONArray();
		m.forEach((t, cs) -> a.add(new JSONObject(true).fluentPut("time", t).fluentPut("clients", cs)));
		return new JSONObject().fluentPut("content", a);
	}

	static int remain(JSONObject c) {
		long ms = c.getLongValue("codeExpires") - System.currentTimeMillis();
		return is(c, "visiting") && ms > 0 ? (int) ((ms + 59999) / 60000) : 0;
	}

	static boolean is(JSONObject c, String stage) {
		return c != null && stage.equals(c.getString("stage"));
	}

	static boolean match(JSONObject c, String kw) {
		return kw != null && (c.getString("clientName").contains(kw) || c.getString("clientPhone").contains(kw));
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String code() {
		return String.format("%06d", RND.nextInt(1000000));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
