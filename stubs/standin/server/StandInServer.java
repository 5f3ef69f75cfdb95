// Stand-in server for the watch maker's backend, which also commands the watches and can't be
// had: a plain in-process HTTP server that lets the app's code run. It keeps accounts, SMS codes,
// groups, members, devices with their settings and readings, notifications, news, topics, orders,
// sign-ins and version data in memory, starts from a JSON data file that the tester writes, and
// answers from what it holds and what the app sends. The app reaches it through the JVM proxy
// setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so it routes by path only.
//
// Its rules: a login checks the password (wrong: error "105"); an SMS code is random, only written
// to this log (System.out) and kept for tests (smsCode(phone)); any request about a device whose
// service period has ended (service_end before today) answers error "109", and nothing lifts that;
// no endpoint pays an order.
//
// Data file: one JSON object; every key is optional. Objects are kept and served with the app's
// model field names (the JSON keys of com.tordarex.watch.model.*, "m" fields by @SerializedName),
// plus the server's own keys named here, which it never sends. Times are JSON text
// "yyyy-MM-ddTHH:mm:ss"; a reading belongs to the day of its time key.
// {
//   "persons":  [ Person: "id", "username", "phone" (login by either), "nickname", "avatar_url",
//                 "auth_type", "auth_uid", "age", "height", "weight", "step", "home_wifi" ...;
//                 server key "password". The wearers of the devices are persons too. ],
//   "groups":   [ Group: "id", "owner_id", "name"; server key "members": [person ids] ],
//   "devices":  [ Device: "id" (the IMEI), "type", "type_name", "name", "owner_id" (the wearer,
//                 a person), "group_id", "online" ("true": commands reach it), "remaining_power",
//                 every settings field ("pedometer_enable": "true"/"false", "profile", ...),
//                 "tool_numbers": [..], "service_end" ("yyyy-MM-dd", its last day of service;
//                 sent, never changed by an edit); server keys "checknum" (20-digit binding code; made when missing), "bound_by" (the
//                 member who bound it) ],
//   "readings": { "<IMEI>": {
//                 "locations": [ Locationdata: "point" {"type","coordinates":[lng,lat]}, "address",
//                                "type", "time_begin" ],
//                 "heartrate": [ {"heartrate","time_begin"} ],
//                 "bloodpressure": [ {"sbp","dbp","time_begin","created_at"} ],
//                 "sleep": [ {"datas": [{"state","turn_over"}], "time_begin"} ],   (one per night)
//                 "pedometer": [ {"value","calorie","difference","time_begin"} ],  (day totals)
//                 "falls": [ Falldata (Locationdata fields) ],
//                 "voices": [ Deviceenvvoice: "id", "media_file", "created_at" ],  (recordings)
//                 "wifi": [ {"ssid"} ],            (the networks the watch sees)
//                 "weather": Weather object ("city","temp_now","weather_id","weather_desc","advice") } },
//   "bars":     { "<IMEI>": Bar ("hr_l","hr_h","sbp_l","sbp_h","dbp_l","dbp_h","iscall") },
//   "notifications": [ Notification: "id", "type" (sos/fence/fall/env/..), "title", "content",
//                 "is_cleared" ("0"/"1"); server keys "person_id", "imei", "created_at", "detail"
//                 (the objects getNotifdata adds: {"sosdata"|"locationdata"|"falldata"|"envvoice": ..}) ],
//   "pages":    [ group messages: "_type" ("Mediapage" voice / "Textpage"), "id", "created_at",
//                 "created_by_id", "media_file" or "content"; server key "group_id" ],
//   "news":     [ News: "title", "content" ],
//   "topics":   [ Topic: "topicId", "topicContent", "userImageUrl"; server key "replies":
//                 [ Reply: "replyContent", "userImageUrl" ] ],
//   "orders":   [ Order: "id", "state" ("unpaid", "paid", "cancel"); server key "person_id" ],
//   "signins":  [ {"person_id", "date": "yyyy-MM-dd", "points"} ],
//   "feedbacks": [ PageComment: "created_at" (milliseconds, text), "created_by" (a person id or
//                 customer service), "content"; server key "person_id" (whose thread) ],
//   "signin_points": [ points for the 1st, 2nd, ... day of a sign-in run; the last one repeats ],
//   "version":  the object /api/getupdateinfo/ answers (update.Version: "versionCode",
//                 "versionName", "content", "url")
// }
// What the app changes is kept in the same object (see data()); calls to the watch (actionDevice)
// are kept in "actions": [{"imei","action","created_at"}], push bindings in "push_tokens".
// Error codes: 100 missing parameter, 101 not logged in / no such person, 102 not registered,
// 103 wrong SMS code, 104 not found, 105 wrong password, 106 already in use, 107 not allowed,
// 108 watch in flight mode (not online), 109 service period ended. See example-data.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

	private final HttpServer http;
	private final JsonObject data;
	/** phone -> {code, type} of the last SMS code sent there */
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	/** session id -> person id */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Request.Part> files = new HashMap<String, Request.Part>();
	private final SecureRandom random = new SecureRandom();
	private final Endpoints endpoints = new Endpoints(this);

	private StandInServer(String dataJson, int port) throws IOException {
		data = dataJson == null || dataJson.trim().isEmpty() ? new JsonObject()
				: JsonParser.parseString(dataJson).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	/** Starts a server holding the data of the given JSON text; port 0 takes a free port. */
	public static StandInServer start(String dataJson, int port) throws IOException {
		StandInServer server = new StandInServer(dataJson, port);
		server.http.start();
		System.out.println("[stand-in server] listening on 127.0.0.1:" + server.getPort());
		return server;
	}

	/** Usage: StandInServer data.json port */
	public static void main(String[] args) throws IOException {
		String json = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		start(json, args.length > 1 ? Integer.parseInt(args[1]) : 0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to this phone, or null. */
	public synchronized String smsCode(String phone) {
		String[] code = smsCodes.get(phone);
		return code == null ? null : code[0];
	}

	/** Everything held, live (the data file's format). */
	public synchronized JsonObject data() {
		return data;
	}

	/** The bytes stored at this path by an upload, or null. */
	public synchronized byte[] file(String path) {
		Request.Part part = files.get(path);
		return part == null ? null : part.bytes;
	}

	// ---- routing ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Request request = new Request(exchange);
			System.out.println("[stand-in server] " + request.method + " " + request.path + " " + request.params
					+ (request.files.isEmpty() ? "" : " files " + request.files.keySet()));
			synchronized (this) {
				Request.Part file = files.get(request.path);
				if (file != null) {
					send(exchange, 200, file.contentType == null ? "application/octet-stream" : file.contentType, file.bytes);
					return;
				}
			}
			String answer;
			synchronized (this) {
				answer = route(request);
			}
			if (request.newSession != null) {
				exchange.getResponseHeaders().add("Set-Cookie", "session=" + request.newSession + "; Path=/");
			}
			if (answer == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				System.out.println("[stand-in server]   -> " + answer);
				send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String route(Request r) {
		String path = r.path;
		if (path.equals("/api/getupdateinfo/") || path.equals("/api/getupdateinfo")) {
			return data.has("version") ? data.get("version").toString() : "{}";
		}
		if (path.endsWith("/getCheckNum.php")) {
			return checkNum(r.get("imei")).toString();
		}
		if (path.endsWith("/barget.php") || path.endsWith("/barset.php")) {
			return bar(r, path.endsWith("/barset.php")).toString();
		}
		String[] parts = path.replaceAll("^/+|/+$", "").split("/");
		if (parts.length == 2) {
			JsonObject answer = endpoints.call(parts[0], parts[1], r);
			return answer == null ? null : answer.toString();
		}
		return null;
	}

	/** getCheckNum.php: the device's binding check number (made once and kept when the file has none). */
	private JsonObject checkNum(String imei) {
		JsonObject answer = new JsonObject();
		JsonObject device = device(imei);
		if (device == null) {
			answer.addProperty("success", "false");
			answer.addProperty("errorResult", "设备不存在");
		} else if (expired(device)) {
			answer.addProperty("success", "false");
			answer.addProperty("errorResult", expiredError(device).get("error_desc").getAsString());
		} else {
			if (!device.has("checknum")) {
				device.addProperty("checknum", String.format("%010d%010d", random.nextInt(1000000000), random.nextInt(1000000000)));
			}
			answer.addProperty("success", "true");
			answer.addProperty("checknum", device.get("checknum").getAsString());
		}
		return answer;
	}

	/** barget.php / barset.php: a JSON body {imei, sendtime, sign[, bar]}; reads or stores the device's Bar. */
	private JsonObject bar(Request r, boolean set) {
		JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
		String imei = body.has("imei") ? body.get("imei").getAsString() : null;
		JsonObject device = device(imei);
		if (device == null) {
			return error("104", "设备不存在");
		}
		if (expired(device)) {
			return expiredError(device);
		}
		JsonObject bars = table("bars");
		if (set) {
			JsonObject bar = body.getAsJsonObject("bar").deepCopy();
			bar.addProperty("imei", imei);
			bars.add(imei, bar);
			return ok(null);
		}
		JsonObject bar = bars.has(imei) ? bars.getAsJsonObject(imei).deepCopy() : new JsonObject();
		bar.addProperty("imei", imei);
		JsonObject answer = ok(null);
		answer.add("bar", bar);
		return answer;
	}

	// ---- what the endpoints share ----

	/** A top-level object of the data (bars, readings), made when missing. */
	JsonObject table(String key) {
		if (!data.has(key) || !data.get(key).isJsonObject()) {
			data.add(key, new JsonObject());
		}
		return data.getAsJsonObject(key);
	}

	/** A top-level list of the data (persons, devices, ...), made when missing. */
	JsonArray list(String key) {
		if (!data.has(key) || !data.get(key).isJsonArray()) {
			data.add(key, new JsonArray());
		}
		return data.getAsJsonArray(key);
	}

	/** The first object of the list whose key holds this value (compared as text), or null. */
	public synchronized JsonObject find(String list, String key, String value) {
		if (value == null) {
			return null;
		}
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) {
				return o;
			}
		}
		return null;
	}

	/** The held device (by IMEI), or null. */
	public synchronized JsonObject device(String imei) {
		return find("devices", "id", imei);
	}

	/** The held person (by id), or null. */
	public synchronized JsonObject person(String id) {
		return find("persons", "id", id);
	}

	/** True when the device's service period ended before today. */
	boolean expired(JsonObject device) {
		if (!device.has("service_end")) {
			return false;
		}
		String end = device.get("service_end").getAsString();
		return LocalDate.parse(end.substring(0, 10)).isBefore(LocalDate.now());
	}

	/** Error 109: the device's service period has ended. */
	JsonObject expiredError(JsonObject device) {
		String name = device.has("name") ? device.get("name").getAsString() : "设备";
		return error("109", name + "的服务期已于" + device.get("service_end").getAsString() + "到期，请及时续费");
	}

	/** Makes, logs and keeps a random 6-digit SMS code of this type (register/reset/check) for the phone. */
	void newSmsCode(String phone, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, new String[] { code, type });
		System.out.println("[stand-in server] SMS to " + phone + " (" + type + "): code " + code);
	}

	/** True when the code is the last one sent to the phone for this type; with use, it can't be used again. */
	boolean checkSmsCode(String phone, String code, String type, boolean use) {
		String[] sent = phone == null ? null : smsCodes.get(phone);
		if (sent == null || !sent[0].equals(code) || !sent[1].equals(type)) {
			return false;
		}
		if (use) {
			smsCodes.remove(phone);
		}
		return true;
	}

	/** Starts a session for the person; its id goes out as the "session" cookie. */
	void login(Request r, String personId) {
		r.newSession = UUID.randomUUID().toString().replace("-", "");
		sessions.put(r.newSession, personId);
	}

	void logout(Request r) {
		if (r.session != null) {
			sessions.remove(r.session);
		}
	}

	/** The person of the request's session, or null. */
	JsonObject sessionPerson(Request r) {
		return r.session == null ? null : person(sessions.get(r.session));
	}

	/** Stores an uploaded file and answers the path it is served at. */
	String store(Request.Part part, String folder) {
		String name = part.fileName == null ? "" : part.fileName;
		int dot = name.lastIndexOf('.');
		String path = "/upload/" + folder + "/" + UUID.randomUUID().toString().replace("-", "")
				+ (dot >= 0 ? name.substring(dot) : "");
		files.put(path, part);
		return path;
	}

	String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
	}

	static JsonObject ok(JsonElement result) {
		JsonObject answer = new JsonObject();
		answer.addProperty("error_code", "0");
		answer.addProperty("error_desc", "");
		if (result != null) {
			answer.add("result", result);
		}
		return answer;
	}

	static JsonObject error(String code, String desc) {
		JsonObject answer = new JsonObject();
		answer.addProperty("error_code", code);
		answer.addProperty("error_desc", desc);
		return answer;
	}

	/**
	 * One page of the rows (pages from 1; 0 counts as 1) with the page data
	 * {"page_count","rows_per_page","total","page_current"}.
	 */
	static JsonObject paged(List<? extends JsonElement> rows, int page, int size) {
		if (size <= 0) {
			size = Math.max(rows.size(), 1);
		}
		page = Math.max(page, 1);
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
			out.add(rows.get(i));
		}
		JsonObject answer = ok(out);
		JsonObject p = new JsonObject();
		p.addProperty("page_count", String.valueOf(Math.max(1, (rows.size() + size - 1) / size)));
		p.addProperty("rows_per_page", String.valueOf(size));
		p.addProperty("total", String.valueOf(rows.size()));
		p.addProperty("page_current", String.valueOf(page));
		answer.add("page", p);
		return answer;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
