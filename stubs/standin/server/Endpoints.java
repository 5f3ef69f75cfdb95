// Stand-in server for the watch maker's backend (it also commands the watches and can't be had):
// the /<api>/<method> endpoints the app's net/ Api classes call (see PROTOCOL.md beside this file),
// answered from what the server holds and what the app sends.
package standin.server;

import static standin.server.StandInServer.error;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.paged;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class Endpoints {

	/** Keys the server keeps for itself: never sent, never changed by an edit. */
	private static final Set<String> DEVICE_SERVER_KEYS = new HashSet<String>(Arrays.asList("checknum", "bound_by"));
	private static final Set<String> DEVICE_FIXED_KEYS = new HashSet<String>(Arrays.asList("id", "imei", "owner_id", "owner",
			"group_id", "group_name", "group_ownerid", "tool_numbers", "service_end", "checknum", "bound_by"));
	private static final Set<String> PERSON_FIXED_KEYS = new HashSet<String>(Arrays.asList("id", "username", "password",
			"groups", "auth_type", "auth_uid", "union_id"));

	private final StandInServer s;

	Endpoints(StandInServer server) {
		s = server;
	}

	/** The answer of /<api>/<method>, or null when there is no such endpoint. */
	JsonObject call(String api, String method, Request r) {
		switch (api) {
		case "auth":
			return auth(method, r);
		case "person":
			return person(method, r);
		case "device":
			return device(method, r);
		case "group":
			return group(method, r);
		case "signin":
			return signIn(method, r);
		case "topic":
			return topic(method, r);
		case "order":
			return order(method, r);
		case "news":
			return news(method, r);
		default:
			return null;
		}
	}

	// ---- auth ----

	private JsonObject auth(String method, Request r) {
		switch (method) {
		case "login": {
			JsonObject person = byAccount(r.value("account"));
			if (person == null) {
				return error("104", "账号不存在");
			}
			if (!person.has("password") || !text(person, "password").equals(r.get("password"))) {
				return error("105", "密码错误");
			}
			s.login(r, text(person, "id"));
			return ok(personOut(person));
		}
		case "authorize": {
			JsonObject person = byAuth(r.value("auth_type"), r.value("auth_uid"));
			if (person == null) {
				return error("102", "该账号未注册");
			}
			s.login(r, text(person, "id"));
			return ok(personOut(person));
		}
		case "regist":
			return regist(r);
		case "SMSRequest": {
			String phone = r.value("phone");
			String type = r.value("type");
			if (phone == null || type == null) {
				return error("100", "请输入手机号");
			}
			if ("register".equals(type) && byAccount(phone) != null) {
				return error("106", "该手机号已注册");
			}
			if ("reset".equals(type) && byAccount(phone) == null) {
				return error("104", "该手机号未注册");
			}
			s.newSmsCode(phone, type);
			return ok(null);
		}
		case "checksMSG":
			return s.checkSmsCode(r.value("phone"), r.get("phone_checksum"), r.get("type"), false) ? ok(null)
					: error("103", "验证码错误");
		case "checks":
			return s.checkSmsCode(r.value("phone"), r.get("phone_checksum"), "check", true) ? ok(null)
					: error("103", "验证码错误");
		case "resetPassWordByPhone": {
			JsonObject person = byAccount(r.value("phone"));
			if (person == null) {
				return error("104", "该手机号未注册");
			}
			if (r.value("password") == null) {
				return error("100", "请输入密码");
			}
			if (!s.checkSmsCode(r.value("phone"), r.get("phone_checksum"), "reset", true)) {
				return error("103", "验证码错误");
			}
			person.addProperty("password", r.value("password"));
			return ok(null);
		}
		default:
			return null;
		}
	}

	private JsonObject regist(Request r) {
		String username = r.value("username");
		String password = r.value("password");
		if (username == null || password == null) {
			return error("100", "请输入账号和密码");
		}
		if (r.value("auth_uid") == null) {
			// by phone: the username is the phone, checked by its "register" SMS code
			if (byAccount(username) != null) {
				return error("106", "该手机号已注册");
			}
			if (!s.checkSmsCode(username, r.get("phone_checksum"), "register", true)) {
				return error("103", "验证码错误");
			}
			JsonObject person = new JsonObject();
			person.addProperty("id", s.newId());
			person.addProperty("username", username);
			person.addProperty("phone", username);
			person.addProperty("password", password);
			s.list("persons").add(person);
			return ok(null);
		}
		// a third-party account: joined to the account of its (checked) phone, else a new one
		if (byAuth(r.value("auth_type"), r.value("auth_uid")) != null) {
			return error("106", "该账号已注册");
		}
		JsonObject person = byAccount(r.value("phone"));
		if (person == null) {
			person = new JsonObject();
			person.addProperty("id", s.newId());
			person.addProperty("username", username);
			person.addProperty("password", password);
			for (String key : new String[] { "avatar_url", "nickname", "phone", "gender" }) {
				if (r.value(key) != null) {
					person.addProperty(key, r.value(key));
				}
			}
			s.list("persons").add(person);
		}
		for (String key : new String[] { "auth_type", "auth_uid", "union_id" }) {
			if (r.value(key) != null) {
				person.addProperty(key, r.value(key));
			}
		}
		return ok(null);
	}

	// ---- person ----

	private JsonObject person(String method, Request r) {
		switch (method) {
		case "attach":
		case "unattach":
		case "changePassword":
			return sessionPerson(method, r);
		case "changeAvatar":
			if (r.value("person_id") == null) {
				return sessionPerson(method, r);
			}
			break;
		case "getPersonInfo": {
			JsonObject person = s.person(r.value("person_id"));
			return person == null ? error("101", "用户不存在，请重新登录") : ok(personOut(person));
		}
		default:
			break;
		}
		JsonObject person = s.person(r.value("person_id"));
		if (person == null) {
			return error("104", "用户不存在");
		}
		String personId = text(person, "id");
		switch (method) {
		case "getAllDevices": {
			JsonArray groups = new JsonArray();
			for (JsonObject group : groupsOf(personId)) {
				JsonObject out = groupOut(group);
				JsonArray devices = new JsonArray();
				for (JsonObject device : objects(s.list("devices"))) {
					if (text(group, "id").equals(text(device, "group_id"))) {
						devices.add(deviceOut(device));
					}
				}
				out.add("devices", devices);
				groups.add(out);
			}
			return ok(groups);
		}
		case "editPerson": {
			JsonObject expired = wornExpired(personId);
			if (expired != null) {
				return s.expiredError(expired);
			}
			String key = r.value("key");
			if (key != null) {
				if (PERSON_FIXED_KEYS.contains(key)) {
					return error("107", "不能修改该项");
				}
				if ("phone".equals(key)) {
					JsonObject other = byAccount(r.get("value"));
					if (other != null && other != person) {
						return error("106", "该手机号已被使用");
					}
				}
				person.addProperty(key, r.get("value"));
			} else {
				for (String field : new String[] { "age", "weight", "height", "step" }) {
					if (r.get(field) != null) {
						person.addProperty(field, r.get(field));
					}
				}
			}
			return ok(personOut(person));
		}
		case "changeAvatar": {
			JsonObject expired = wornExpired(personId);
			return expired != null ? s.expiredError(expired) : changeAvatar(person, r);
		}
		case "setAuthUid": {
			JsonObject other = byAuth(r.value("auth_type"), r.value("auth_uid"));
			if (other != null && other != person) {
				return error("106", "该账号已关联其他用户");
			}
			for (String key : new String[] { "auth_type", "auth_uid", "union_id" }) {
				if (r.value(key) != null) {
					person.addProperty(key, r.value(key));
				}
			}
			return ok(null);
		}
		case "getNotification4": {
			JsonArray out = new JsonArray();
			for (JsonObject n : notifications(personId, null, r.value("type"))) {
				if (day(n, "created_at").equals(r.value("date"))) {
					out.add(notificationOut(n));
				}
			}
			return ok(out);
		}
		case "getNotification7": {
			List<JsonElement> rows = new ArrayList<JsonElement>();
			for (JsonObject n : notifications(personId, r.value("imei"), r.value("type"))) {
				String cleared = r.value("is_cleared");
				if (cleared == null || cleared.equals(text(n, "is_cleared").isEmpty() ? "0" : text(n, "is_cleared"))) {
					rows.add(notificationOut(n));
				}
			}
			return paged(rows, number(r, "page"), number(r, "rows_per_page"));
		}
		case "getNotifdata": {
			JsonObject n = s.find("notifications", "id", r.value("notification_id"));
			if (n == null || !personId.equals(text(n, "person_id"))) {
				return error("104", "消息不存在");
			}
			JsonObject out = n.has("detail") ? n.getAsJsonObject("detail").deepCopy() : new JsonObject();
			out.add("notification", notificationOut(n));
			return ok(out);
		}
		case "readNotifi":
			for (JsonObject n : notifications(personId, r.value("imei"), r.value("type"))) {
				n.addProperty("is_cleared", "1");
			}
			return ok(null);
		case "getFeedback": {
			JsonArray out = new JsonArray();
			for (JsonObject f : objects(s.list("feedbacks"))) {
				if (personId.equals(text(f, "person_id"))) {
					out.add(without(f, "person_id"));
				}
			}
			return ok(out);
		}
		case "addFeedback": {
			if (r.value("content") == null) {
				return error("100", "反馈内容为空");
			}
			JsonObject f = new JsonObject();
			f.addProperty("person_id", personId);
			f.addProperty("created_by", personId);
			// milliseconds of Beijing wall time: the app shows created_at less 8 hours
			f.addProperty("created_at", String.valueOf(System.currentTimeMillis() + 8 * 3600000L));
			f.addProperty("content", r.value("content"));
			s.list("feedbacks").add(f);
			return ok(null);
		}
		default:
			return null;
		}
	}

	/** The person endpoints that act for the session's person. */
	private JsonObject sessionPerson(String method, Request r) {
		JsonObject person = s.sessionPerson(r);
		if (person == null) {
			return error("101", "请先登录");
		}
		switch (method) {
		case "attach": {
			unattach(r.value("token"));
			JsonObject token = new JsonObject();
			token.addProperty("person_id", text(person, "id"));
			for (String key : new String[] { "token", "token_type", "push_server" }) {
				if (r.value(key) != null) {
					token.addProperty(key, r.value(key));
				}
			}
			s.list("push_tokens").add(token);
			return ok(null);
		}
		case "unattach":
			unattach(r.value("token"));
			s.logout(r);
			return ok(null);
		case "changePassword":
			if (!person.has("password") || !text(person, "password").equals(r.get("old_password"))) {
				return error("105", "原密码错误");
			}
			if (r.value("new_password") == null) {
				return error("100", "请输入新密码");
			}
			person.addProperty("password", r.value("new_password"));
			return ok(null);
		default: // changeAvatar
			return changeAvatar(person, r);
		}
	}

	private void unattach(String token) {
		for (Iterator<JsonElement> it = s.list("push_tokens").iterator(); it.hasNext();) {
			if (text(it.next().getAsJsonObject(), "token").equals(token)) {
				it.remove();
			}
		}
	}

	private JsonObject changeAvatar(JsonObject person, Request r) {
		Request.Part avatar = r.files.get("avatar");
		if (avatar == null) {
			return error("100", "请选择头像");
		}
		person.addProperty("avatar_url", s.store(avatar, "avatar"));
		return ok(personOut(person));
	}

	// ---- device ----

	private JsonObject device(String method, Request r) {
		if ("activeDevice".equals(method)) {
			return activeDevice(r);
		}
		JsonObject voice = null;
		JsonObject device;
		if ("deleteDeviceenvvoice".equals(method)) {
			device = null;
			for (JsonObject d : objects(s.list("devices"))) {
				voice = findIn(readings(text(d, "id"), "voices"), "id", r.value("deviceenvvoice_id"));
				if (voice != null) {
					device = d;
					break;
				}
			}
			if (device == null) {
				return error("104", "录音不存在");
			}
		} else {
			device = s.device(r.value("imei"));
			if (device == null) {
				return error("104", "设备不存在");
			}
		}
		if (s.expired(device)) {
			return s.expiredError(device);
		}
		String imei = text(device, "id");
		String date = r.value("date");
		switch (method) {
		case "getDeviceInfo":
			return ok(deviceOut(device));
		case "getDeviceMainData3": {
			JsonObject out = new JsonObject();
			String[][] daily = { { "sleep", "sleepdata" }, { "pedometer", "pedometerdata" },
					{ "bloodpressure", "bloodpressuredata" }, { "heartrate", "heartratedata" } };
			for (String[] kind : daily) {
				// a night's sleep is held under the day it began: the day's page shows the night before
				String day = "sleep".equals(kind[0]) && date != null
						? LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE)
						: date;
				List<JsonObject> ofDay = ofDay(readings(imei, kind[0]), "time_begin", day);
				if (!ofDay.isEmpty()) {
					out.add(kind[1], ofDay.get(0));
				}
			}
			List<JsonObject> notifications = new ArrayList<JsonObject>();
			for (JsonObject n : objects(s.list("notifications"))) {
				if (imei.equals(text(n, "imei"))) {
					notifications.add(n);
				}
			}
			JsonObject notification = latestUpTo(notifications, "created_at", date);
			if (notification != null) {
				out.add("notification", notificationOut(notification));
			}
			JsonObject location = latestUpTo(objects(readings(imei, "locations")), "time_begin", date);
			if (location != null) {
				JsonArray locations = new JsonArray();
				locations.add(location);
				out.add("locationdata", locations);
			}
			return ok(out);
		}
		case "getWeather": {
			JsonObject readings = s.table("readings");
			JsonElement weather = readings.has(imei) ? readings.getAsJsonObject(imei).get("weather") : null;
			return weather == null ? error("104", "暂无天气信息") : ok(weather);
		}
		case "actionDevice": {
			if (r.value("action") == null) {
				return error("100", "缺少指令");
			}
			if (!"true".equals(text(device, "online"))) {
				return error("108", "设备处于飞行模式，指令无法送达");
			}
			JsonObject action = new JsonObject();
			action.addProperty("imei", imei);
			action.addProperty("action", r.value("action"));
			action.addProperty("created_at", now());
			s.list("actions").add(action);
			return ok(null);
		}
		case "editDevice":
			return editDevice(device, r);
		case "editDeviceBP":
		case "editDeviceSleepTime": {
			String[] keys = "editDeviceBP".equals(method) ? new String[] { "systolic_pressure", "diastolic_pressure" }
					: new String[] { "sleep_period_begin", "sleep_period_end" };
			for (String key : keys) {
				if (r.value(key) == null) {
					return error("100", "参数不全");
				}
			}
			for (String key : keys) {
				device.addProperty(key, r.value(key));
			}
			return ok(null);
		}
		case "editToolNumber": {
			JsonObject number = JsonParser.parseString(r.get("tool_number")).getAsJsonObject();
			if (!device.has("tool_numbers")) {
				device.add("tool_numbers", new JsonArray());
			}
			JsonArray numbers = device.getAsJsonArray("tool_numbers");
			JsonObject old = findIn(numbers, "seqid", text(number, "seqid"));
			if (old != null) {
				numbers.remove(old);
			}
			numbers.add(number);
			return ok(null);
		}
		case "getDeviceBloodPressureData":
			return paged(newestFirst(readings(imei, "bloodpressure"), "time_begin"), number(r, "page"),
					number(r, "rows_per_page"));
		case "getDeviceBloodPressureData2": {
			JsonArray out = new JsonArray();
			for (JsonObject data : newestFirst(readings(imei, "bloodpressure"), "time_begin")) {
				JsonObject copy = data.deepCopy();
				copy.add("device", deviceOut(device));
				out.add(copy);
			}
			return ok(out);
		}
		case "getDeviceLocationData2": {
			JsonObject out = new JsonObject();
			List<JsonObject> locations = newestFirst(readings(imei, "locations"), "time_begin");
			if (!locations.isEmpty()) {
				out.add("locationdata", locations.get(0));
			}
			return ok(out);
		}
		case "getDeviceFallData":
			return ok(array(ofDay(readings(imei, "falls"), "time_begin", date)));
		case "getDeviceLocationData3":
			return ok(array(ofDay(readings(imei, "locations"), "time_begin", date)));
		case "getDeviceHeartRateData": {
			// the newest reading up to the day, and the resting rate (lowest reading) of each of the
			// seven days ending there that has readings
			JsonObject out = new JsonObject();
			JsonObject latest = latestUpTo(objects(readings(imei, "heartrate")), "time_begin", date);
			if (latest != null) {
				out.add("heartratedata", latest);
			}
			JsonArray detail = new JsonArray();
			LocalDate last = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
			for (LocalDate day = last.minusDays(6); !day.isAfter(last); day = day.plusDays(1)) {
				int lowest = 0;
				for (JsonObject reading : ofDay(readings(imei, "heartrate"), "time_begin", day.format(DateTimeFormatter.BASIC_ISO_DATE))) {
					int rate = Integer.parseInt(text(reading, "heartrate"));
					lowest = lowest == 0 ? rate : Math.min(lowest, rate);
				}
				if (lowest > 0) {
					JsonObject resting = new JsonObject();
					resting.addProperty("heartDate", day.toString());
					resting.addProperty("heartRate", String.valueOf(lowest));
					detail.add(resting);
				}
			}
			out.add("detail", detail);
			return ok(out);
		}
		case "getDevicePedometerdata":
		case "getDevicePedometerdata2":
			return ok(array(ofDay(readings(imei, "pedometer"), "time_begin", date)));
		case "getDeviceSleepData":
			return ok(array(ofDay(readings(imei, "sleep"), "time_begin", date)));
		case "getDeviceenvvoiceList":
			return ok(array(ofDay(readings(imei, "voices"), "created_at", date)));
		case "deleteDeviceenvvoice":
			readings(imei, "voices").remove(voice);
			return ok(null);
		case "getHealthWeekly": {
			// each of the seven days ending at the date, oldest first: the day's average heart rate
			// (-1 without readings: the chart breaks its line there), its step total (the newest
			// reading's value, as the home page shows it) and the deep sleep (30 minutes per point in
			// state "1", as the sleep page counts it) of the night before, held under the day it began
			JsonArray heart = new JsonArray();
			JsonArray steps = new JsonArray();
			JsonArray sleep = new JsonArray();
			LocalDate last = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
			for (LocalDate day = last.minusDays(6); !day.isAfter(last); day = day.plusDays(1)) {
				String basic = day.format(DateTimeFormatter.BASIC_ISO_DATE);
				int sum = 0;
				List<JsonObject> rates = ofDay(readings(imei, "heartrate"), "time_begin", basic);
				for (JsonObject reading : rates) {
					sum += Integer.parseInt(text(reading, "heartrate"));
				}
				JsonObject rate = new JsonObject();
				rate.addProperty("heartDate", day.toString());
				rate.addProperty("averageHeartRate", String.valueOf(rates.isEmpty() ? -1 : Math.round((float) sum / rates.size())));
				heart.add(rate);
				List<JsonObject> totals = ofDay(readings(imei, "pedometer"), "time_begin", basic);
				JsonObject total = new JsonObject();
				total.addProperty("step_date", day.toString());
				total.addProperty("steps", totals.isEmpty() ? "0" : text(totals.get(0), "value"));
				steps.add(total);
				int deep = 0;
				List<JsonObject> nights = ofDay(readings(imei, "sleep"), "time_begin", day.minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
				for (JsonObject point : nights.isEmpty() ? new ArrayList<JsonObject>() : objects(nights.get(0).getAsJsonArray("datas"))) {
					if ("1".equals(text(point, "state"))) {
						deep++;
					}
				}
				JsonObject nightSleep = new JsonObject();
				nightSleep.addProperty("createDate", day.toString());
				nightSleep.addProperty("deepSleepDuration", String.valueOf(deep * 30));
				sleep.add(nightSleep);
			}
			JsonObject out = new JsonObject();
			String[] keys = { "heart_rate", "pedometer", "sleep" };
			JsonArray[] details = { heart, steps, sleep };
			for (int i = 0; i < keys.length; i++) {
				JsonObject part = new JsonObject();
				part.add("detail", details[i]);
				out.add(keys[i], part);
			}
			return ok(out);
		}
		case "getWifiData":
			if (!"true".equals(text(device, "online"))) {
				return error("108", "设备处于飞行模式，无法搜索WiFi");
			}
			return ok(readings(imei, "wifi"));
		case "unactiveDevice2": {
			JsonObject person = s.sessionPerson(r);
			if (person == null) {
				return error("101", "请先登录");
			}
			JsonObject group = s.find("groups", "id", text(device, "group_id"));
			if (group == null || !members(group).contains(text(person, "id"))) {
				return error("107", "您没有绑定该设备");
			}
			device.remove("group_id");
			device.remove("bound_by");
			return ok(null);
		}
		default:
			return null;
		}
	}

	/**
	 * activeDevice: binds the watch of this binding code (its "checknum") for the session person. A watch in
	 * no family is bound to the person's own family (made when missing); a watch already in a family gets the
	 * person as a member of that family. Answers the person with its groups.
	 */
	private JsonObject activeDevice(Request r) {
		JsonObject person = s.sessionPerson(r);
		if (person == null) {
			return error("101", "请先登录");
		}
		JsonObject device = s.find("devices", "checknum", r.value("checknum"));
		if (device == null) {
			return error("104", "绑定码无效");
		}
		if (s.expired(device)) {
			return s.expiredError(device);
		}
		String personId = text(person, "id");
		JsonObject group = s.find("groups", "id", text(device, "group_id"));
		if (group == null) {
			group = s.find("groups", "owner_id", personId);
			if (group == null) {
				group = new JsonObject();
				group.addProperty("id", s.newId());
				group.addProperty("owner_id", personId);
				group.addProperty("name", "我的家庭");
				s.list("groups").add(group);
			}
			device.addProperty("group_id", text(group, "id"));
			device.addProperty("bound_by", personId);
		}
		if (!members(group).contains(personId)) {
			if (!group.has("members")) {
				group.add("members", new JsonArray());
			}
			group.getAsJsonArray("members").add(personId);
		}
		return ok(personOut(person));
	}

	private JsonObject editDevice(JsonObject device, Request r) {
		if (r.value("key") != null) {
			String key = r.value("key");
			if (DEVICE_FIXED_KEYS.contains(key)) {
				return error("107", "不能修改该项");
			}
			String value = r.get("value");
			// the app sends switches as "1"/"0"; the devices hold and report them as "true"/"false"
			if ((key.endsWith("_enable") || key.equals("incoming_restriction")) && ("1".equals(value) || "0".equals(value))) {
				value = "1".equals(value) ? "true" : "false";
			}
			device.addProperty(key, value);
		} else if (r.value("wifi") != null) {
			device.addProperty("home_wifi_ssid", text(JsonParser.parseString(r.value("wifi")).getAsJsonObject(), "ssid"));
		} else if (r.value("theshold_heartrate_l") != null && r.value("theshold_heartrate_h") != null) {
			device.addProperty("theshold_heartrate_l", r.value("theshold_heartrate_l"));
			device.addProperty("theshold_heartrate_h", r.value("theshold_heartrate_h"));
		} else {
			return error("100", "参数不全");
		}
		return ok(null);
	}

	// ---- group ----

	private JsonObject group(String method, Request r) {
		if ("deletePage".equals(method)) {
			JsonObject page = s.find("pages", "id", r.value("page_id"));
			if (page == null) {
				return error("104", "消息不存在");
			}
			s.list("pages").remove(page);
			return ok(null);
		}
		JsonObject group = s.find("groups", "id", r.value("group_id"));
		if (group == null) {
			return error("104", "管理圈不存在");
		}
		String groupId = text(group, "id");
		switch (method) {
		case "getMemberList": {
			JsonArray out = new JsonArray();
			for (String memberId : members(group)) {
				JsonObject person = s.person(memberId);
				if (person == null) {
					continue;
				}
				JsonObject member = new JsonObject();
				for (String key : new String[] { "id", "username", "nickname" }) {
					if (person.has(key)) {
						member.add(key, person.get(key));
					}
				}
				member.addProperty("group_id", groupId);
				member.addProperty("group_name", text(group, "name"));
				JsonArray devices = new JsonArray();
				for (JsonObject device : objects(s.list("devices"))) {
					if (groupId.equals(text(device, "group_id")) && memberId.equals(text(device, "bound_by"))) {
						devices.add(deviceOut(device));
					}
				}
				member.add("devices", devices);
				out.add(member);
			}
			return ok(out);
		}
		case "changeOwner":
			if (!members(group).contains(r.value("member_id"))) {
				return error("104", "该成员不在管理圈中");
			}
			group.addProperty("owner_id", r.value("member_id"));
			return ok(null);
		case "getPageList": {
			String type = r.value("type");
			List<JsonElement> rows = new ArrayList<JsonElement>();
			for (JsonObject page : newestFirst(s.list("pages"), "created_at")) {
				boolean voice = "Mediapage".equals(text(page, "_type"));
				if (groupId.equals(text(page, "group_id")) && (type == null || "voice".equals(type) == voice)) {
					rows.add(pageOut(page));
				}
			}
			return paged(rows, number(r, "page"), number(r, "rows_per_page"));
		}
		case "newPage": {
			for (JsonObject device : objects(s.list("devices"))) {
				if (groupId.equals(text(device, "group_id")) && s.expired(device)) {
					return s.expiredError(device);
				}
			}
			Request.Part media = r.files.get("media");
			if (media == null && r.value("content") == null) {
				return error("100", "消息内容为空");
			}
			JsonObject page = new JsonObject();
			page.addProperty("_type", media != null ? "Mediapage" : "Textpage");
			page.addProperty("id", s.newId());
			page.addProperty("group_id", groupId);
			page.addProperty("created_at", now());
			JsonObject person = s.sessionPerson(r);
			if (person != null) {
				page.addProperty("created_by_id", text(person, "id"));
			}
			if (media != null) {
				page.addProperty("media_file", s.store(media, "voice"));
			}
			for (String key : new String[] { "title", "content" }) {
				if (r.value(key) != null) {
					page.addProperty(key, r.value(key));
				}
			}
			s.list("pages").add(page);
			return ok(pageOut(page));
		}
		default:
			return null;
		}
	}

	// ---- signin, topic, order, news ----

	private JsonObject signIn(String method, Request r) {
		JsonObject person = s.person(r.value("person_id"));
		if (person == null) {
			return error("104", "用户不存在");
		}
		String personId = text(person, "id");
		Set<String> days = new HashSet<String>();
		int points = 0;
		for (JsonObject signin : objects(s.list("signins"))) {
			if (personId.equals(text(signin, "person_id"))) {
				days.add(text(signin, "date"));
				points += signin.has("points") ? signin.get("points").getAsInt() : 0;
			}
		}
		LocalDate today = LocalDate.now();
		boolean signedToday = days.contains(today.toString());
		int run = 0;
		for (LocalDate d = signedToday ? today : today.minusDays(1); days.contains(d.toString()); d = d.minusDays(1)) {
			run++;
		}
		int nextPoints = pointsForDay(run + 1);
		switch (method) {
		case "getMonthSigned": {
			String month = r.value("month");
			JsonObject out = new JsonObject();
			JsonArray signed = new JsonArray();
			List<String> sorted = new ArrayList<String>(days);
			Collections.sort(sorted);
			for (String d : sorted) {
				String compact = d.replace("-", "");
				if (month != null && compact.startsWith(month)) {
					signed.add(compact);
				}
			}
			out.add("signed_datas", signed);
			out.addProperty("today_is_signed", String.valueOf(signedToday));
			out.addProperty("add_point_if_sign", String.valueOf(nextPoints));
			out.addProperty("points", String.valueOf(points));
			out.addProperty("continuous_sign_count", String.valueOf(run));
			out.addProperty("continuous_sign_count_2", String.valueOf(run + 1));
			return ok(out);
		}
		case "SignIn": {
			if (signedToday) {
				return error("107", "今天已经签到过了");
			}
			JsonObject signin = new JsonObject();
			signin.addProperty("person_id", personId);
			signin.addProperty("date", today.toString());
			signin.addProperty("points", nextPoints);
			s.list("signins").add(signin);
			return ok(null);
		}
		default:
			return null;
		}
	}

	/** The points of the n-th day of a sign-in run, from "signin_points" (its last value repeats). */
	private int pointsForDay(int n) {
		JsonArray rule = s.list("signin_points");
		return rule.size() == 0 ? 0 : rule.get(Math.min(n, rule.size()) - 1).getAsInt();
	}

	private JsonObject topic(String method, Request r) {
		if ("getTopicList".equals(method)) {
			JsonArray topics = new JsonArray();
			for (JsonObject topic : objects(s.list("topics"))) {
				topics.add(without(topic, "replies"));
			}
			return ok(topics);
		}
		JsonObject topic = s.find("topics", "topicId", r.value("topic_id"));
		if (topic == null) {
			return error("104", "话题不存在");
		}
		if (!topic.has("replies")) {
			topic.add("replies", new JsonArray());
		}
		JsonArray replies = topic.getAsJsonArray("replies");
		switch (method) {
		case "getReplyList":
			return ok(replies);
		case "addReply": {
			JsonObject person = s.person(r.value("person_id"));
			if (person == null) {
				return error("104", "用户不存在");
			}
			if (r.value("content") == null) {
				return error("100", "回复内容为空");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("replyContent", r.value("content"));
			reply.addProperty("userImageUrl", text(person, "avatar_url"));
			reply.addProperty("person_id", text(person, "id"));
			reply.addProperty("created_at", now());
			for (String key : new String[] { "to_person_id", "to_reply_id" }) {
				if (r.value(key) != null) {
					reply.addProperty(key, r.value(key));
				}
			}
			replies.add(reply);
			return ok(null);
		}
		default:
			return null;
		}
	}

	private JsonObject order(String method, Request r) {
		JsonObject person = s.sessionPerson(r);
		if (person == null) {
			return error("101", "请先登录");
		}
		String personId = text(person, "id");
		if ("getOrderList".equals(method)) {
			List<JsonElement> rows = new ArrayList<JsonElement>();
			for (JsonObject order : objects(s.list("orders"))) {
				if (personId.equals(text(order, "person_id")) && (r.value("state") == null || r.value("state").equals(text(order, "state")))) {
					rows.add(orderOut(order));
				}
			}
			return paged(rows, number(r, "page"), number(r, "rows_per_page"));
		}
		JsonObject order = s.find("orders", "id", r.value("order_id"));
		if (order == null || !personId.equals(text(order, "person_id"))) {
			return error("104", "订单不存在");
		}
		String state = text(order, "state");
		switch (method) {
		case "checkOrder":
			if ("cancel".equals(state) || "paid".equals(state)) {
				return error("107", "cancel".equals(state) ? "订单已取消" : "订单已支付");
			}
			return ok(orderOut(order));
		case "changestate":
			// only cancelling and deleting: no endpoint here pays an order
			if ("cancel".equals(r.value("state"))) {
				if ("paid".equals(state)) {
					return error("107", "订单已支付，不能取消");
				}
				order.addProperty("state", "cancel");
				return ok(null);
			}
			if ("delete".equals(r.value("state"))) {
				s.list("orders").remove(order);
				return ok(null);
			}
			return error("107", "不支持的操作");
		default:
			return null;
		}
	}

	private JsonObject news(String method, Request r) {
		if (!"getNewsList".equals(method)) {
			return null;
		}
		JsonArray news = s.list("news");
		int start = Math.max(number(r, "start"), 0);
		int rows = number(r, "rows") > 0 ? number(r, "rows") : news.size();
		JsonArray out = new JsonArray();
		for (int i = start; i < news.size() && i < start + rows; i++) {
			out.add(news.get(i));
		}
		return ok(out);
	}

	// ---- what is sent for what is held ----

	private JsonObject personOut(JsonObject person) {
		JsonObject out = without(person, "password", "union_id");
		JsonArray groups = new JsonArray();
		for (JsonObject group : groupsOf(text(person, "id"))) {
			groups.add(groupOut(group));
		}
		out.add("groups", groups);
		return out;
	}

	private JsonObject groupOut(JsonObject group) {
		return without(group, "members");
	}

	private JsonObject deviceOut(JsonObject device) {
		JsonObject out = without(device, DEVICE_SERVER_KEYS.toArray(new String[0]));
		if (!out.has("imei")) {
			out.addProperty("imei", text(device, "id"));
		}
		// every device has the five tool number slots (seqid 1, 2 neighbours, 3 property, 4 take-out,
		// 5 pharmacy); a slot it doesn't hold is sent with an empty name and number
		if (!out.has("tool_numbers")) {
			out.add("tool_numbers", new JsonArray());
		}
		for (int seqid = 1; seqid <= 5; seqid++) {
			if (findIn(out.getAsJsonArray("tool_numbers"), "seqid", String.valueOf(seqid)) == null) {
				JsonObject slot = new JsonObject();
				slot.addProperty("seqid", String.valueOf(seqid));
				slot.addProperty("name", "");
				slot.addProperty("num", "");
				out.getAsJsonArray("tool_numbers").add(slot);
			}
		}
		JsonObject owner = s.person(text(device, "owner_id"));
		if (owner != null) {
			out.add("owner", without(owner, "password", "union_id"));
			if (!out.has("avatar_url") && owner.has("avatar_url")) {
				out.add("avatar_url", owner.get("avatar_url"));
			}
		}
		JsonObject group = s.find("groups", "id", text(device, "group_id"));
		if (group != null) {
			out.addProperty("group_name", text(group, "name"));
			out.addProperty("group_ownerid", text(group, "owner_id"));
		}
		return out;
	}

	private JsonObject notificationOut(JsonObject notification) {
		return without(notification, "person_id", "detail");
	}

	private JsonObject pageOut(JsonObject page) {
		JsonObject out = without(page, "group_id");
		JsonObject by = s.person(text(page, "created_by_id"));
		if (by != null) {
			out.add("created_by", without(by, "password", "union_id"));
		}
		return out;
	}

	private JsonObject orderOut(JsonObject order) {
		return without(order, "person_id");
	}

	// ---- lookups ----

	private JsonObject byAccount(String account) {
		if (account == null) {
			return null;
		}
		JsonObject person = s.find("persons", "username", account);
		return person != null ? person : s.find("persons", "phone", account);
	}

	private JsonObject byAuth(String authType, String authUid) {
		if (authType == null || authUid == null) {
			return null;
		}
		for (JsonObject person : objects(s.list("persons"))) {
			if (authType.equals(text(person, "auth_type")) && authUid.equals(text(person, "auth_uid"))) {
				return person;
			}
		}
		return null;
	}

	private List<JsonObject> groupsOf(String personId) {
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (JsonObject group : objects(s.list("groups"))) {
			if (members(group).contains(personId)) {
				groups.add(group);
			}
		}
		return groups;
	}

	private List<String> members(JsonObject group) {
		List<String> ids = new ArrayList<String>();
		if (group.has("members")) {
			for (JsonElement e : group.getAsJsonArray("members")) {
				ids.add(e.getAsString());
			}
		}
		return ids;
	}

	/** An expired device this person wears, or null. */
	private JsonObject wornExpired(String personId) {
		for (JsonObject device : objects(s.list("devices"))) {
			if (personId.equals(text(device, "owner_id")) && s.expired(device)) {
				return device;
			}
		}
		return null;
	}

	/** The person's notifications, newest first, of the device (imei) and type (its type or title) when given. */
	private List<JsonObject> notifications(String personId, String imei, String type) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject n : newestFirst(s.list("notifications"), "created_at")) {
			if (personId.equals(text(n, "person_id")) && (imei == null || imei.equals(text(n, "imei")))
					&& (type == null || type.equals(text(n, "type")) || type.equals(text(n, "title")))) {
				out.add(n);
			}
		}
		return out;
	}

	/** A list of the device's readings, made when missing. */
	private JsonArray readings(String imei, String kind) {
		JsonObject all = s.table("readings");
		if (!all.has(imei)) {
			all.add(imei, new JsonObject());
		}
		JsonObject of = all.getAsJsonObject(imei);
		if (!of.has(kind)) {
			of.add(kind, new JsonArray());
		}
		return of.getAsJsonArray(kind);
	}

	// ---- small helpers ----

	/** The objects whose time key falls on the day (yyyyMMdd), newest first. */
	private static List<JsonObject> ofDay(JsonArray list, String key, String date) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : newestFirst(list, key)) {
			if (day(o, key).equals(date)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The newest object whose time key falls on or before the day (yyyyMMdd), or null. */
	private static JsonObject latestUpTo(List<JsonObject> list, String key, String date) {
		JsonArray array = new JsonArray();
		for (JsonObject o : list) {
			array.add(o);
		}
		for (JsonObject o : newestFirst(array, key)) {
			if (date == null || day(o, key).compareTo(date) <= 0) {
				return o;
			}
		}
		return null;
	}

	private static List<JsonObject> newestFirst(JsonArray list, final String key) {
		List<JsonObject> out = objects(list);
		Collections.sort(out, (a, b) -> text(b, key).compareTo(text(a, key)));
		return out;
	}

	/** yyyyMMdd of a "yyyy-MM-ddTHH:mm:ss" time key. */
	private static String day(JsonObject o, String key) {
		String time = text(o, key);
		return time.length() < 10 ? "" : time.substring(0, 10).replace("-", "");
	}

	private static List<JsonObject> objects(JsonArray list) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray out = new JsonArray();
		for (JsonObject o : list) {
			out.add(o);
		}
		return out;
	}

	private static JsonObject findIn(JsonArray list, String key, String value) {
		for (JsonObject o : objects(list)) {
			if (value != null && value.equals(text(o, key))) {
				return o;
			}
		}
		return null;
	}

	private static JsonObject without(JsonObject o, String... keys) {
		JsonObject copy = o.deepCopy();
		for (String key : keys) {
			copy.remove(key);
		}
		return copy;
	}

	/** The key's value as text; "" when missing or null. */
	static String text(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int number(Request r, String key) {
		try {
			return Integer.parseInt(r.get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String now() {
		return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
	}
}
