/*
 * Device calls on the device path segment: settings, commands, health records, location and
 * binding. Each method is one ApiClient.post whose keys are the server's parameter names. Ints go
 * as decimal text, model objects as Gson JSON, and null arguments are left out. Replies arrive as
 * BaseMessage, which the caller parses with the model names given in each method's comment.
 */
package com.tordarex.watch.net;

import android.content.Context;

import com.tordarex.watch.model.SettingToolNumber;
import com.tordarex.watch.model.Wifi;

/**
 * 设备接口：设备信息与设置、指令、健康数据、位置
 */
public class DeviceApi extends ApiClient {

	private static DeviceApi sInstance;

	private DeviceApi() {
		super("device");
	}

	/**
	 * synchronized so that concurrent first calls cannot build two instances.
	 */
	public static synchronized DeviceApi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DeviceApi();
		}
		return sInstance;
	}

	/** 设备信息，result 为 Device */
	public void getDeviceInfo(String imei, HttpCallback callback) {
		post("getDeviceInfo", callback, "imei", imei);
	}

	/** 首页数据：某天的睡眠、计步、血压、心率、最新消息和位置 */
	public void getDeviceMainData3(String date, String imei, HttpCallback callback) {
		// Daily queries like this one take date before imei, while the location and weekly calls
		// take imei first.
		post("getDeviceMainData3", callback, "date", date, "imei", imei);
	}

	/** 设备所在地的天气，result 为 Weather */
	public void getWeather(String imei, HttpCallback callback) {
		post("getWeather", callback, "imei", imei);
	}

	/** 给设备发指令，如 ring、poweroff、restart、restore、get_bloodpressuredata */
	public void actionDevice(String imei, String action, HttpCallback callback) {
		post("actionDevice", callback, "imei", imei, "action", action);
	}

	/** 修改设备的一项设置 */
	public void editDevice(String imei, String key, String value, HttpCallback callback) {
		// The setting's name travels in the key field, so one server method serves many settings;
		// a null value drops the value field entirely.
		post("editDevice", callback, "imei", imei, "key", key, "value", value);
	}

	/** 修改心率报警的下限和上限 */
	public void editDevice(String imei, int theshold_heartrate_l, int theshold_heartrate_h, HttpCallback callback) {
		// Same server method as the key/value form, but the thresholds go as their own fields; 50
		// and 120 are sent as "50" and "120".
		post("editDevice", callback, "imei", imei, "theshold_heartrate_l", theshold_heartrate_l,
				"theshold_heartrate_h", theshold_heartrate_h);
	}

	/** 设置家庭WiFi */
	public void editDevice(String imei, Wifi wifi, HttpCallback callback) {
		// The Wifi goes as Gson JSON under wifi, for example {"ssid":"Home"}.
		post("editDevice", callback, "imei", imei, "wifi", wifi);
	}

	/** 修改血压日常值（收缩压、舒张压） */
	public void editDeviceBP(String imei, int systolic_pressure, int diastolic_pressure, HttpCallback callback) {
		// Both pressures travel as decimal text to a separate server method, not to editDevice.
		post("editDeviceBP", callback, "imei", imei, "systolic_pressure", systolic_pressure, "diastolic_pressure",
				diastolic_pressure);
	}

	/** 修改睡眠时间段 */
	public void editDeviceSleepTime(String imei, String sleep_period_begin, String sleep_period_end,
			HttpCallback callback) {
		post("editDeviceSleepTime", callback, "imei", imei, "sleep_period_begin", sleep_period_begin,
				"sleep_period_end", sleep_period_end);
	}

	/** 修改一个邻居（工具）号码 */
	public void editToolNumber(String imei, SettingToolNumber tool_number, HttpCallback callback) {
		// The whole number object, seqid included, is sent as one JSON value under tool_number.
		post("editToolNumber", callback, "imei", imei, "tool_number", tool_number);
	}

	/** 分页的血压数据，result 为 Bloodpressuredata 数组，带 page */
	public void getDeviceBloodPressureData(String imei, int rows_per_page, int page, HttpCallback callback) {
		// The paging reply comes back through BaseMessage.getPage alongside the result array.
		post("getDeviceBloodPressureData", callback, "imei", imei, "rows_per_page", rows_per_page, "page", page);
	}

	/** 最新的血压数据，result 为 Bloodpressuredata 数组（最新在前） */
	public void getDeviceBloodPressureData2(String imei, HttpCallback callback) {
		post("getDeviceBloodPressureData2", callback, "imei", imei);
	}

	/** 某天的姿态异常（跌倒）记录，result 为 Falldata 数组 */
	public void getDeviceFallData(String date, String imei, HttpCallback callback) {
		post("getDeviceFallData", callback, "date", date, "imei", imei);
	}

	/** 设备当前位置，result 为 DisplayLocationData */
	public void getDeviceLocationData(String imei, HttpCallback callback) {
		// The two Java overloads map to different server methods by argument count: this one calls
		// getDeviceLocationData2, and the date form calls getDeviceLocationData3.
		post("getDeviceLocationData2", callback, "imei", imei);
	}

	/** 某天的轨迹，result 为 Locationdata 数组 */
	public void getDeviceLocationData(String imei, String date, HttpCallback callback) {
		post("getDeviceLocationData3", callback, "imei", imei, "date", date);
	}

	/** 最新心率和到某天为止七天的静息心率：heartratedata 为 Heartratedata，detail 为 Resting_heart_rate_detail 数组 */
	public void getDeviceHeartRateData(String date, String imei, HttpCallback callback) {
		post("getDeviceHeartRateData", callback, "date", date, "imei", imei);
	}

	/** 某天的计步数据，result 为 Pedometerdata 数组 */
	public void getDevicePedometerdata(String date, String imei, HttpCallback callback) {
		post("getDevicePedometerdata", callback, "date", date, "imei", imei);
	}

	/** 某天的计步与热量数据，result 为 Pedometerdata 数组 */
	public void getDevicePedometerdata2(String date, String imei, HttpCallback callback) {
		// A separate server method from getDevicePedometerdata, although both send the same two
		// fields.
		post("getDevicePedometerdata2", callback, "date", date, "imei", imei);
	}

	/** 某天的睡眠数据，result 为 Sleepdata 数组 */
	public void getDeviceSleepData(String date, String imei, HttpCallback callback) {
		post("getDeviceSleepData", callback, "date", date, "imei", imei);
	}

	/** 某天的环境录音，result 为 Deviceenvvoice 数组 */
	public void getDeviceenvvoiceList(String date, String imei, HttpCallback callback) {
		post("getDeviceenvvoiceList", callback, "date", date, "imei", imei);
	}

	/** 删除一条环境录音 */
	public void deleteDeviceenvvoice(String deviceenvvoice_id, HttpCallback callback) {
		// Needs only the recording id; no imei is sent.
		post("deleteDeviceenvvoice", callback, "deviceenvvoice_id", deviceenvvoice_id);
	}

	/** 一周的健康报告：heart_rate、pedometer、sleep 各带 detail 数组 */
	public void getHealthWeekly(String imei, String date, HttpCallback callback) {
		post("getHealthWeekly", callback, "imei", imei, "date", date);
	}

	/** 设备搜到的WiFi，result 为 Wifi 数组 */
	public void getWifiData(String imei, HttpCallback callback) {
		post("getWifiData", callback, "imei", imei);
	}

	/** 用绑定码绑定设备，result 为 Person（含 groups） */
	public void activeDevice(String checknum, HttpCallback callback) {
		// Sends only checknum, together with the shared cookies that every request carries.
		post("activeDevice", callback, "checknum", checknum);
	}

	/** 解除绑定设备 */
	public void unactiveDevice2(String imei, HttpCallback callback) {
		post("unactiveDevice2", callback, "imei", imei);
	}
}
