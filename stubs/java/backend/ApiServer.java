// Stand-in for the app's backend API server (not the real one): an in-memory HTTP server on 127.0.0.1 for the app's api/*.aspx calls, the help page and uploaded images.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ApiServer implements HttpHandler {

	private static final String FAQ = "<html><head><meta charset=\"utf-8\"><title>使用帮助</title></head><body>"
			+ "<h3>使用帮助</h3>"
			+ "<p><b>如何注册？</b> 在登录页点“快速注册”，输入手机号，获取短信验证码，设置6-18位密码并同意注册协议。</p>"
			+ "<p><b>如何接单？</b> 登录并通过资历认证后，点“上班”开始工作，在首页的订单池或指定我的订单中点“接单”。</p>"
			+ "<p><b>如何认证？</b> 在“我的”中进入资历认证，选择工种和设备类型，填写真实姓名、身份证号并上传照片，等待审核。</p>"
			+ "<p><b>忘记密码？</b> 在登录页点“忘记密码”，用短信验证码设置新密码。</p>"
			+ "</body></html>";

	private List<JsonObject> users = new ArrayList<JsonObject>();
	private List<JsonObject> orders = new ArrayList<JsonObject>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	private HttpServer server;
	private int seq;

	public ApiServer() {
	}

	public synchronized void load(String json) {
		JsonObject data = JsonParser.parseString(json).getAsJsonObject();
		users = list(data.getAsJsonArray("users"));
		orders = list(data.getAsJsonArray("orders"));
		images.clear();
		codes.clear();
	}

	public int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	public static void main(String[] args) throws Exception {
		ApiServer api = new ApiServer();
		api.load(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
		System.out.println("listening on " + api.start(Integer.parseInt(args[0])));
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] body;
		if (images.containsKey(path)) {
			body = images.get(path);
			type = "image/jpeg";
		} else if (path.equals("faq0.aspx")) {
			body = FAQ.getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			Map<String, String> f = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), f);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
			JsonObject reply;
			try {
				reply = path.startsWith("api/") ? api(path.substring(4), f) : null;
			} catch (RuntimeException e) {
				reply = reply(false, "请求错误", null);
			}
			if (reply == null) {
				reply = reply(false, "未知请求", null);
				status = 404;
			}
			body = reply.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private JsonObject api(String name, Map<String, String> f) {
		// Any field naming a user (except an order's uid in dingdan_hetong) needs that user's token.
		JsonObject me = null;
		for (String k : new String[] { "uid", "shifu_uid", "Shifu_uid", "yonghu_uid" }) {
			if (f.containsKey(k) && !name.equals("dingdan_hetong.aspx")) {
				me = auth(f.get(k), f.get("token"));
				if (me == null)
					return reply(false, "登录已失效，请重新登录", null);
			}
		}
		JsonObject u;
		JsonObject o;
		String phone = f.get("xingming");
		switch (name) {
		case "sms.aspx":
			phone = f.get("phone");
			if (empty(phone))
				return reply(false, "请输入手机号", null);
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("SMS " + phone + " " + code);
			return reply(true, "验证码已发送", null);
		case "shifu_zhuche.aspx":
			if (empty(phone) || empty(f.get("code")) || !f.get("code").equals(codes.get(phone)))
				return reply(false, "验证码错误", null);
			if (byPhone(phone) != null)
				return reply(false, "该手机号已注册", null);
			int uid = 1;
			for (JsonObject x : users)
				uid = Math.max(uid, x.get("uid").getAsInt() + 1);
			u = new JsonObject();
			u.addProperty("uid", uid);
			u.addProperty("xingming", phone);
			u.addProperty("mima", password(f.get("mima")));
			u.addProperty("tuijian", f.get("yaoqingma"));
			u.addProperty("gonghao", String.valueOf(uid));
			u.addProperty("gongzuozhuangtai", false);
			u.addProperty("Renzheng_zhuangtai", 0);
			users.add(u);
			codes.remove(phone);
			return reply(true, "注册成功", null);
		case "shifu_denglu.aspx":
			u = byPhone(phone);
			if (u == null || empty(f.get("mima")) || !f.get("mima").equalsIgnoreCase(str(u, "mima")))
				return reply(false, "用户名或密码错误", null);
			String token = UUID.randomUUID().toString().replace("-", "");
			u.addProperty("token", token);
			location(u, f);
			return reply(true, token, u.toString());
		case "shifu_xinxi.aspx":
			if (me == null)
				return reply(false, "请先登录", null);
			JsonArray one = new JsonArray();
			one.add(me);
			return reply(true, "ok", one.toString());
		case "shifu_shangxiaban.aspx":
			u = byPhone(phone);
			if (u == null || empty(f.get("mima")) || !f.get("mima").equalsIgnoreCase(str(u, "mima"))
					|| empty(f.get("token")) || !f.get("token").equals(str(u, "token")))
				return reply(false, "操作失败", null);
			u.addProperty("gongzuozhuangtai", "1".equals(f.get("gongzuozhuangtai")));
			return reply(true, "ok", null);
		case "shifu_weizhi.aspx":
			if (me == null)
				return reply(false, "请先登录", null);
			location(me, f);
			return reply(true, "ok", null);
		case "dingdan_liebiao.aspx":
			String key = f.containsKey("zhuangtai") ? "zhuangtai"
					: f.containsKey("Shifu_uid") ? "Shifu_uid" : f.containsKey("yonghu_uid") ? "yonghu_uid" : null;
			if (key == null)
				return reply(false, "请先登录", null);
			JsonArray list = new JsonArray();
			for (JsonObject x : orders)
				if (f.get(key).equals(str(x, key)))
					list.add(x);
			return reply(true, "ok", list.toString());
		case "hongbao_chaxun.aspx":
			if (me == null)
				return reply(false, "请先登录", null);
			return reply(true, "ok", me.has("hongbao") ? me.get("hongbao").toString() : "[]");
		case "dingdan_jiedan.aspx":
			o = order(f.get("dingdan_uid"));
			if (me == null || o == null || !"1".equals(str(o, "zhuangtai"))
					|| !(empty(str(o, "Shifu_uid")) || str(o, "Shifu_uid").equals(str(me, "uid"))))
				return reply(false, "接单失败", null);
			o.addProperty("Shifu_uid", str(me, "uid"));
			o.addProperty("zhuangtai", "2");
			return reply(true, "接单成功", null);
		case "dingdan_hetong.aspx":
			o = order(f.get("uid"));
			if (o == null || auth(str(o, "Shifu_uid"), f.get("token")) == null)
				return reply(false, "登录已失效，请重新登录", null);
			o.addProperty("jine", Double.parseDouble(f.get("jine")));
			return reply(true, "提交成功", null);
		case "shifu_renzheng.aspx":
			if (me == null)
				return reply(false, "请先登录", null);
			for (String k : new String[] { "zhenshixingming", "shenfenzheng", "gongsi", "gongsidizhi", "shifu_gongzhong", "shifu_shebei" })
				if (f.containsKey(k))
					me.addProperty(k, f.get(k));
			image(me, "touxiang", f.get("touxiang"));
			image(me, "shenfenzheng_zhengmian", f.get("shenfenzheng_zhengmian"));
			image(me, "shenfenzheng_fanmian", f.get("shenfenzheng_fanmian"));
			image(me, "Zhengshu", f.get("zhengshu"));
			return reply(true, "认证提交成功，等待审核", null);
		case "qiuzhi.aspx":
			if (me == null)
				return reply(false, "请先登录", null);
			JsonObject job = new JsonObject();
			for (Map.Entry<String, String> e : f.entrySet())
				if (!e.getKey().equals("token") && !e.getKey().equals("shifu_uid"))
					job.addProperty(e.getKey(), e.getValue());
			me.add("qiuzhi", job);
			return reply(true, "提交成功", null);
		case "shifu_zhaohui.aspx":
			if (empty(phone) || empty(f.get("code")) || !f.get("code").equals(codes.get(phone)))
				return reply(false, "验证码错误", null);
			u = byPhone(phone);
			if (u == null)
				return reply(false, "该手机号未注册", null);
			if (empty(f.get("mima")))
				return reply(false, "请输入密码", null);
			u.addProperty("mima", password(f.get("mima")));
			codes.remove(phone);
			return reply(true, "密码已修改", null);
		case "shifu_xiugai.aspx":
			if (me == null)
				return reply(false, "请先登录", null);
			me.addProperty("nicheng", f.get("nicheng"));
			me.addProperty("xingbie", "1".equals(f.get("xingbie")));
			me.addProperty("dizhi", f.get("dizhi"));
			image(me, "touxiang", f.get("touxiang"));
			return reply(true, "用户信息修改成功", null);
		default:
			return null;
		}
	}

	private static JsonObject reply(boolean success, String msg, String content) {
		JsonObject r = new JsonObject();
		r.addProperty("msg", msg);
		r.addProperty("success", success);
		r.addProperty("Content", content == null ? "" : content);
		return r;
	}

	private JsonObject auth(String uid, String token) {
		for (JsonObject u : users)
			if (str(u, "uid").equals(uid))
				return !empty(token) && token.equals(str(u, "token")) ? u : null;
		return null;
	}

	private JsonObject byPhone(String phone) {
		for (JsonObject u : users)
			if (str(u, "xingming") != null && str(u, "xingming").equals(phone))
				return u;
		return null;
	}

	private JsonObject order(String uid) {
		for (JsonObject o : orders)
			if (str(o, "uid").equals(uid))
				return o;
		return null;
	}

	private static void location(JsonObject u, Map<String, String> f) {
		try {
			u.addProperty("jingdu", Float.parseFloat(f.get("jingdu")));
			u.addProperty("weidu", Float.parseFloat(f.get("weidu")));
		} catch (RuntimeException e) {
			// no usable fix sent
		}
	}

	private void image(JsonObject u, String field, String base64) {
		if (empty(base64))
			return;
		String path = "upload/" + str(u, "uid") + "_" + field + "_" + (++seq) + ".jpg";
		images.put(path, Base64.getMimeDecoder().decode(base64));
		u.addProperty(field, path);
	}

	/** The stored form of a password: a 32-hex value is already its MD5, anything else is plain. */
	private static String password(String pw) {
		if (pw.matches("[0-9a-fA-F]{32}"))
			return pw.toLowerCase();
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(pw.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static List<JsonObject> list(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (array != null)
			for (JsonElement e : array)
				list.add(e.getAsJsonObject());
		return list;
	}

	private static void parse(String form, Map<String, String> f) {
		if (empty(form))
			return;
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			f.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}
}
