/*
 * Static helpers that turn result text, such as BaseMessage.getResultSrc, into typed models
 * through JsonUtil. The list parsers share parseList, which keeps one entry per array element. The
 * single-object parsers wrap the text in a JSONObject and convert it directly. Text that is not
 * the expected JSON shape throws JSONException, while a well-formed object that Gson cannot map
 * becomes null.
 */
package com.tordarex.watch.net;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tordarex.watch.model.Bloodpressuredata;
import com.tordarex.watch.model.DisplayLocationData;
import com.tordarex.watch.model.Group4Show;
import com.tordarex.watch.model.Heart_weekly;
import com.tordarex.watch.model.Heartratedata;
import com.tordarex.watch.model.Locationdata;
import com.tordarex.watch.model.Member4Show;
import com.tordarex.watch.model.Notification;
import com.tordarex.watch.model.Pedometer_detail;
import com.tordarex.watch.model.Order;
import com.tordarex.watch.model.Posturedata;
import com.tordarex.watch.model.QRCode;
import com.tordarex.watch.model.Sleep_weekly;
import com.tordarex.watch.model.Sleepdata;

/**
 * 解析服务器应答中的 result 文本（对象或数组）成实体类
 */
public class ParserServer {

	/** 全部管理圈及其设备 */
	public static ArrayList<Group4Show> parseGroup4Shows(String src) throws JSONException {
		return parseList(src, Group4Show.class);
	}

	/** 管理圈成员 */
	public static ArrayList<Member4Show> parseMember4Shows(String src) throws JSONException {
		return parseList(src, Member4Show.class);
	}

	/** 一个订单 */
	public static Order parseOrder(String src) throws JSONException {
		// src must be object text: array text throws JSONException, and an object that Gson cannot
		// map returns null.
		return (Order) JsonUtil.json2model(Order.class.getName(), new JSONObject(src));
	}

	/** 订单列表 */
	public static ArrayList<Order> parseOrders(String src) throws JSONException {
		return parseList(src, Order.class);
	}

	/** 定位数据列表 */
	public static ArrayList<Locationdata> parseLocationdatas(String src) throws JSONException {
		return parseList(src, Locationdata.class);
	}

	/** 设备当前定位 */
	public static DisplayLocationData parseDisplayLocationData(String src) throws JSONException {
		return (DisplayLocationData) JsonUtil.json2model(DisplayLocationData.class.getName(), new JSONObject(src));
	}

	/** 设备绑定的校验码应答 */
	public static QRCode parseQRCode(String src) throws JSONException {
		return (QRCode) JsonUtil.json2model(QRCode.class.getName(), new JSONObject(src));
	}

	/** 周报：每天的平均心率 */
	public static ArrayList<Heart_weekly> parseHeart_weekly(String src) throws JSONException {
		return parseList(src, Heart_weekly.class);
	}

	/** 周报：每天的步数 */
	public static ArrayList<Pedometer_detail> parsePedometer_detail(String src) throws JSONException {
		return parseList(src, Pedometer_detail.class);
	}

	/** 周报：每天的深睡时长 */
	public static ArrayList<Sleep_weekly> parseSleep_weekly(String src) throws JSONException {
		return parseList(src, Sleep_weekly.class);
	}

	/*
	 * The home screen's figures (getDeviceMainData3) arrive as the finished models: the day's sleep
	 * points, step and calorie totals, latest blood pressure and heart rate, latest notification.
	 * Nothing is left to convert, so these hand the model on as parsed.
	 */

	public static Sleepdata parseSleepdata(Sleepdata sleepdata) {
		// Returns the same instance, not a copy, so changes to the result also change the caller's
		// model.
		return sleepdata;
	}

	public static Posturedata parsePosturedata(Posturedata posturedata) {
		return posturedata;
	}

	public static Bloodpressuredata parseBloodpressuredata(Bloodpressuredata bloodpressuredata) {
		return bloodpressuredata;
	}

	public static Heartratedata parseHeartratedata(Heartratedata heartratedata) {
		return heartratedata;
	}

	public static Notification parseNotification(Notification notification) {
		return notification;
	}

	/**
	 * The cast is unchecked, but json2model receives modelClass's own name, so each element is of
	 * that class or null.
	 */
	@SuppressWarnings("unchecked")
	private static <T> ArrayList<T> parseList(String src, Class<T> modelClass) throws JSONException {
		// An element that is not an object throws and discards the whole list, unlike
		// BaseMessage.getResultList, which keeps the earlier elements.
		JSONArray ja = new JSONArray(src);
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < ja.length(); i++) {
			// A null from json2model is still added, so on success the list size equals the array
			// length: "[{},{}]" gives two entries.
			list.add((T) JsonUtil.json2model(modelClass.getName(), ja.getJSONObject(i)));
		}
		return list;
	}
}
