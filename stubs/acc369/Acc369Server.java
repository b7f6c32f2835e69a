/*
 * Stand-in for the 369 cloud service ("acc369"), which can't be had here. It serves the service's JSON-RPC over
 * HTTP on this machine (POST /offline-proxy/jsonrpc) for HttpAcc369Sender, which applicationContext-acc369.xml
 * points at through the settings acc369.host and acc369.port. It keeps in memory what it is sent: installations
 * (client.reg), accounts (reg.user, checked by user.login), teachers and students who join (user.join,
 * student.save), questions (question.save) and exams (exam.create), and hands them back page by page (get.*).
 * Signed calls must carry a sign made from the MAC of a registered installation. It answers the update check
 * (client.check) with a patch package it serves from GET /offline-proxy/packages/: an XOR-encoded zip made with
 * CommonSecretor, whose update.xml runs the teach/update/ant tasks (it records the package's version and runs a
 * database step). It always refuses the licence (license.get, license.apply).
 *
 * Start: java -cp <the webapp's classes and libraries> acc369.Acc369Server [port]   (port: else acc369.port, else 8077)
 */
package acc369;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taldalor.secret.CommonSecretor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Acc369Server {

	private static final String RPC = "/offline-proxy/jsonrpc";
	private static final String PACKAGES = "/offline-proxy/packages/";

	private final Gson gson = new Gson();
	private final AtomicLong ids = new AtomicLong(10000);
	/** mac -> deviceId */
	private final Map<String, String> devices = new LinkedHashMap<String, String>();
	/** loginId -> account {userId, loginId, nickname, password (encoded)} */
	private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
	/** kind (teacher, student, question, exam) -> key -> item; every item carries its updateTime */
	private final Map<String, Map<String, JsonObject>> kept = new LinkedHashMap<String, Map<String, JsonObject>>();
	private final String version = System.getProperty("acc369.version", "9.0.0");
	private final String packageName = "update-" + version + ".zip";
	private final byte[] packageBytes;

	public Acc369Server() throws IOException {
		packageBytes = buildPackage();
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("acc369.port", "8077"));
		final Acc369Server server = new Acc369Server();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/offline-proxy/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				server.handle(ex);
			}
		});
		http.start();
		System.out.println("369 stand-in on http://127.0.0.1:" + port + RPC);
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if ("GET".equals(ex.getRequestMethod()) && path.equals(PACKAGES + packageName)) {
				reply(ex, 200, "application/octet-stream", packageBytes);
			} else if ("POST".equals(ex.getRequestMethod()) && path.equals(RPC)) {
				JsonObject req = JsonParser.parseString(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8))
						.getAsJsonObject();
				JsonObject rep = new JsonObject();
				rep.addProperty("id", req.has("id") ? req.get("id").getAsString() : null);
				rep.addProperty("jsonrpc", "2.0");
				String host = ex.getRequestHeaders().getFirst("Host");
				try {
					rep.add("result", call(req.get("method").getAsString(), req.getAsJsonObject("params"), host));
				} catch (RpcError e) {
					JsonObject err = new JsonObject();
					err.addProperty("code", e.code);
					err.addProperty("reason", e.getMessage());
					rep.add("error", err);
				}
				reply(ex, 200, "application/json;charset=UTF-8", gson.toJson(rep).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized JsonElement call(String method, JsonObject p, String host) throws RpcError {
		if ("license.get".equals(method) || "license.apply".equals(method)) {
			throw new RpcError("2410", "License授权无效");
		}
		if ("client.reg".equals(method)) {
			String mac = str(p, "mac");
			if (mac == null || mac.length() == 0) {
				throw new RpcError("2404", "缺少mac");
			}
			if (!devices.containsKey(mac)) {
				devices.put(mac, "D" + ids.incrementAndGet());
			}
			return obj("deviceId", devices.get(mac));
		}
		if ("client.check".equals(method)) {
			if (compare(version, str(p, "clientVersion")) <= 0) {
				return obj("type", 1);
			}
			JsonObject r = obj("type", 2);
			r.addProperty("currentVersion", version);
			r.addProperty("memo", "369 stand-in update " + version);
			r.addProperty("updateUrl", "http://" + host + PACKAGES + packageName);
			return r;
		}
		if ("reg.user".equals(method)) {
			String loginId = need(p, "loginId");
			if (accounts.containsKey(loginId)) {
				throw new RpcError("2401", "账号已存在");
			}
			JsonObject acc = obj("userId", ids.incrementAndGet());
			acc.addProperty("loginId", loginId);
			acc.addProperty("nickname", loginId);
			acc.addProperty("password", need(p, "password"));
			accounts.put(loginId, acc);
			JsonObject r = obj("userId", acc.get("userId").getAsLong());
			r.addProperty("nickname", loginId);
			r.addProperty("success", true);
			return r;
		}
		if ("reg.phone".equals(method)) {
			if (!need(p, "mobile").matches("1\\d{10}")) {
				throw new RpcError("2404", "手机号不正确");
			}
			return obj("state", true);
		}
		if ("user.login".equals(method)) {
			JsonObject acc = accounts.get(need(p, "loginId"));
			if (acc == null || !CommonSecretor.encode369(acc.get("password").getAsString() + need(p, "salt"))
					.equals(str(p, "saltedPassword"))) {
				throw new RpcError("2402", "账号或密码错误");
			}
			JsonObject r = obj("userId", acc.get("userId").getAsLong());
			r.addProperty("nickname", acc.get("nickname").getAsString());
			return r;
		}
		checkSign(p);
		if ("user.join".equals(method)) {
			return join(p);
		}
		if (method.startsWith("get.") && kept(method.substring(4)) != null) {
			return page(kept(method.substring(4)), p);
		}
		if ("student.save".equals(method)) {
			String key = need(p, "studentUserId");
			JsonObject stu = kept("student").get(key);
			if (stu != null && "y".equals(str(stu, "state")) && need(p, "className").equals(str(stu, "className"))) {
				throw new RpcError("2424", "学生已在该班级");
			}
			keep("student", key, student(Long.parseLong(key), str(p, "className"), str(p, "studentName"),
					str(p, "studentNo")));
			return obj("state", true);
		}
		if ("student.unjoinclass".equals(method)) {
			for (JsonElement id : p.getAsJsonArray("studentUserIds")) {
				JsonObject stu = kept("student").get(id.getAsString());
				if (stu != null && need(p, "className").equals(str(stu, "className"))) {
					stu.addProperty("state", "n");
					keep("student", id.getAsString(), stu);
				}
			}
			return obj("state", true);
		}
		if ("question.save".equals(method)) {
			String id = str(p, "sourceQuestionId") != null ? str(p, "sourceQuestionId") : "Q" + ids.incrementAndGet();
			keep("question", id, question(id, p));
			return obj("questionId", id);
		}
		if ("question.delete".equals(method)) {
			for (JsonElement id : p.getAsJsonArray("questionIds")) {
				JsonObject q = kept("question").get(id.getAsString());
				if (q != null) {
					q.addProperty("state", "n");
					keep("question", id.getAsString(), q);
				}
			}
			return obj("state", true);
		}
		if ("exam.create".equals(method)) {
			String jobId = "J" + ids.incrementAndGet();
			keep("exam", jobId, exam(jobId, p));
			JsonArray list = new JsonArray();
			list.add(obj("jobId", jobId));
			JsonObject r = new JsonObject();
			r.add("list", list);
			return r;
		}
		throw new RpcError("2400", "不支持的方法" + method);
	}

	/** Signed calls: sign = encode369(encode369(licenseId + mac) + clientTime) with the MAC of an installation. */
	private void checkSign(JsonObject p) throws RpcError {
		String licenseId = need(p, "licenseId");
		String sign = need(p, "sign");
		String time = need(p, "clientTime");
		for (String mac : devices.keySet()) {
			if (CommonSecretor.encode369(CommonSecretor.encode369(licenseId + mac) + time).equals(sign)) {
				return;
			}
		}
		throw new RpcError("2403", "签名无效");
	}

	private JsonElement join(JsonObject p) throws RpcError {
		long userId = p.get("userId").getAsLong();
		JsonObject acc = null;
		for (JsonObject a : accounts.values()) {
			if (a.get("userId").getAsLong() == userId) {
				acc = a;
			}
		}
		if (acc == null) {
			throw new RpcError("2402", "账号不存在");
		}
		String key = String.valueOf(userId);
		if ("t".equals(str(p, "type"))) {
			if (kept("teacher").containsKey(key)) {
				throw new RpcError("2406", "已加入该机构");
			}
			JsonObject t = obj("userId", userId);
			t.addProperty("state", "y");
			t.addProperty("loginId", acc.get("loginId").getAsString());
			t.addProperty("memberName", str(p, "name"));
			keep("teacher", key, t);
		} else {
			JsonObject stu = kept("student").get(key);
			if (stu != null && need(p, "className").equals(str(stu, "className"))) {
				throw new RpcError("2430", "已加入该班级");
			}
			stu = student(userId, str(p, "className"), str(p, "name"), str(p, "no"));
			stu.addProperty("loginId", acc.get("loginId").getAsString());
			keep("student", key, stu);
		}
		return obj("state", true);
	}

	private JsonObject student(long userId, String className, String name, String no) {
		JsonObject s = obj("userId", userId);
		s.addProperty("operUserId", 0);
		s.addProperty("state", "y");
		s.addProperty("studentNo", no);
		s.addProperty("loginId", String.valueOf(userId));
		s.addProperty("className", className);
		s.addProperty("studentName", name);
		return s;
	}

	private JsonObject question(String id, JsonObject p) {
		JsonObject q = obj("questionId", id);
		q.addProperty("state", "v");
		q.addProperty("questionType", str(p, "questionType"));
		q.addProperty("content", str(p, "content"));
		q.addProperty("analysis", str(p, "analysis"));
		q.addProperty("difficultyType", str(p, "difficultyType"));
		q.addProperty("knowPoint", str(p, "knowPoint"));
		q.addProperty("subjectId", p.has("subjectId") ? p.get("subjectId").getAsInt() : 0);
		q.addProperty("createUserId", p.has("createUserId") ? p.get("createUserId").getAsLong() : 0);
		if (p.has("optionSet")) {
			q.add("optionSet", p.get("optionSet"));
		}
		if (p.has("childQuestions")) {
			q.add("childQuestions", p.get("childQuestions"));
		}
		return q;
	}

	private JsonObject exam(String jobId, JsonObject p) {
		JsonObject e = obj("jobId", jobId);
		e.addProperty("jobName", str(p, "jobName"));
		for (String n : new String[] { "subjectId", "createUserId", "startTime", "endTime", "publishAnswerTime", "limitTime" }) {
			e.add(n, p.has(n) ? p.get(n) : new JsonPrimitive(0));
		}
		e.addProperty("createTime", System.currentTimeMillis());
		JsonArray students = new JsonArray();
		if (p.has("targets")) {
			for (JsonElement t : p.getAsJsonArray("targets")) {
				for (JsonElement sid : t.getAsJsonObject().getAsJsonArray("studentUserIds")) {
					JsonObject stu = kept("student").get(sid.getAsString());
					JsonObject ex = obj("studentUserId", sid.getAsLong());
					ex.addProperty("studentName", stu == null ? "" : str(stu, "studentName"));
					students.add(ex);
				}
			}
		}
		e.add("students", students);
		JsonArray qs = new JsonArray();
		if (p.has("paperQuestions")) {
			for (JsonElement q : p.getAsJsonArray("paperQuestions")) {
				JsonObject s = obj("questionId", str(q.getAsJsonObject(), "questionId"));
				s.addProperty("score", q.getAsJsonObject().get("score").getAsDouble());
				qs.add(s);
			}
		}
		e.add("questionSummies", qs);
		return e;
	}

	/** One page (pageNum from 1) of the items changed since updateTime (all when it is absent). */
	private JsonObject page(Map<String, JsonObject> items, JsonObject p) {
		long since = p.has("updateTime") ? p.get("updateTime").getAsLong() : 0;
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject item : items.values()) {
			if (item.get("updateTime").getAsLong() >= since) {
				all.add(item);
			}
		}
		int pageNum = Math.max(1, p.get("pageNum").getAsInt());
		int pageSize = Math.max(1, p.get("pageSize").getAsInt());
		JsonArray list = new JsonArray();
		for (int i = (pageNum - 1) * pageSize; i < all.size() && i < pageNum * pageSize; i++) {
			list.add(all.get(i));
		}
		JsonObject r = obj("pageNum", pageNum);
		r.addProperty("pageSize", pageSize);
		r.addProperty("totalCount", all.size());
		r.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
		r.add("list", list);
		return r;
	}

	private Map<String, JsonObject> kept(String kind) {
		if (!kind.matches("teacher|student|question|exam")) {
			return null;
		}
		if (!kept.containsKey(kind)) {
			kept.put(kind, new LinkedHashMap<String, JsonObject>());
		}
		return kept.get(kind);
	}

	private void keep(String kind, String key, JsonObject item) {
		item.addProperty("updateTime", System.currentTimeMillis());
		kept(kind).put(key, item);
	}

	/** Compares the leading numeric parts of two dotted versions ("9.0.0" against "0.0.0.02" compares 9.0.0 with 0.0.0). */
	private static int compare(String a, String b) {
		String[] x = (a == null ? "0" : a).split("\\.");
		String[] y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < 3; i++) {
			long m = i < x.length && x[i].matches("\\d+") ? Long.parseLong(x[i]) : 0;
			long n = i < y.length && y[i].matches("\\d+") ? Long.parseLong(y[i]) : 0;
			if (m != n) {
				return m > n ? 1 : -1;
			}
		}
		return 0;
	}

	/** The served patch: update.xml and its XOR-encoded version file, zipped, the zip XOR-encoded with CommonSecretor. */
	private byte[] buildPackage() throws IOException {
		String updateXml = "<project name=\"acc369-update\" default=\"update\" basedir=\".\">\n"
				+ "  <taskdef name=\"notice\" classname=\"com.taldalor.teach.update.ant.NoticeTask\"/>\n"
				+ "  <taskdef name=\"dbsetting\" classname=\"com.taldalor.teach.update.ant.DBSettingTask\"/>\n"
				+ "  <taskdef name=\"dbmng\" classname=\"com.taldalor.teach.update.ant.DatabaseMngTask\"/>\n"
				+ "  <taskdef name=\"versionupdate\" classname=\"com.taldalor.teach.update.ant.AppVersionUpdateTask\"/>\n"
				+ "  <target name=\"update\">\n"
				+ "    <notice msg=\"正在安装" + version + "\" persent=\"40\"/>\n"
				+ "    <dbsetting driverClass=\"com.mysql.cj.jdbc.Driver\" user=\"nopaper\" password=\"nopaper\"/>\n"
				+ "    <dbmng persentSize=\"20\">\n"
				+ "      <execute msg=\"正在清理369同步任务\">DELETE FROM S369_taskQueue WHERE createTime &lt; DATE_SUB(now(), INTERVAL 30 DAY);</execute>\n"
				+ "    </dbmng>\n"
				+ "    <versionupdate srcVerFile=\"${basedir}/version.dt\" destVerFile=\"${TeachHome}/runtime/lbs0-" + version + ".dt\"/>\n"
				+ "    <notice msg=\"升级完成\" persent=\"95\"/>\n"
				+ "  </target>\n"
				+ "</project>\n";
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		entry(out, "update.xml", updateXml.getBytes(StandardCharsets.UTF_8));
		entry(out, "version.dt", xor(("<app><version>" + version + "</version></app>").getBytes(StandardCharsets.UTF_8)));
		out.close();
		return xor(zip.toByteArray());
	}

	private static byte[] xor(byte[] data) throws IOException {
		File plain = File.createTempFile("acc369", ".tmp");
		try {
			FileOutputStream out = new FileOutputStream(plain);
			out.write(data);
			out.close();
			File encoded = CommonSecretor.xorFile(plain);
			byte[] result = Files.readAllBytes(encoded.toPath());
			encoded.delete();
			return result;
		} finally {
			plain.delete();
		}
	}

	private static void entry(ZipOutputStream out, String name, byte[] data) throws IOException {
		out.putNextEntry(new ZipEntry(name));
		out.write(data);
		out.closeEntry();
	}

	private static JsonObject obj(String name, Object value) {
		JsonObject o = new JsonObject();
		if (value instanceof Number) {
			o.addProperty(name, (Number) value);
		} else if (value instanceof Boolean) {
			o.addProperty(name, (Boolean) value);
		} else {
			o.addProperty(name, (String) value);
		}
		return o;
	}

	private static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}

	private static String need(JsonObject o, String name) throws RpcError {
		String v = str(o, name);
		if (v == null) {
			throw new RpcError("2404", "缺少参数" + name);
		}
		return v;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static class RpcError extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		RpcError(String code, String reason) {
			super(reason);
			this.code = code;
		}
	}
}
