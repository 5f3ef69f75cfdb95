/*
 * Wraps the user-related server calls (profile, avatar, password, push binding, third-party
 * account linking, notifications and feedback) as one-line methods on a lazily created shared
 * instance. Each method passes an action name, the caller's HttpCallback and then its arguments as
 * alternating name and value pairs to the inherited post. The result is delivered to that
 * callback. Nothing is returned, stored or checked here, so callers must supply the arguments the
 * server expects.
 */
package com.tordarex.watch.net;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 用户接口：资料、头像、密码、推送绑定、消息
 */
public class PersonApi extends ApiClient {

	/**
	 * Single shared instance, created on the first getInstance call and reused from then on.
	 */
	private static PersonApi sInstance;

	private PersonApi() {
		super("person");
	}

	/**
	 * Synchronized, so two threads calling at the same moment still get the same object. The
	 * context argument is not used to build it.
	 */
	public static synchronized PersonApi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PersonApi();
		}
		return sInstance;
	}

	/** 用户所在的全部管理圈及其设备，result 为 Group4Show 数组 */
	public void getAllDevices(String person_id, HttpCallback callback) {
		// Arguments after the callback always alternate as a parameter name followed by its value,
		// so adding a parameter means adding both.
		post("getAllDevices", callback, "person_id", person_id);
	}

	/** 绑定推送 */
	public void attach(String token, String token_type, String push_server, HttpCallback callback) {
		post("attach", callback, "token", token, "token_type", token_type, "push_server", push_server);
	}

	/** 解除推送绑定（退出登录） */
	public void unattach(String token, String token_type, HttpCallback callback) {
		post("unattach", callback, "token", token, "token_type", token_type);
	}

	/** 修改用户的一项资料 */
	public void editPerson(String person_id, String key, String value, HttpCallback callback) {
		// Sends one field as a generic key/value pair, whereas the overload below sends four named
		// fields under the same action name.
		post("editPerson", callback, "person_id", person_id, "key", key, "value", value);
	}

	/** 修改用户的年龄、体重、身高、步长 */
	public void editPerson(String person_id, String age, String weight, String height, String step,
			HttpCallback callback) {
		// All four values are passed as strings exactly as given. No unit conversion or range
		// check happens here.
		post("editPerson", callback, "person_id", person_id, "age", age, "weight", weight, "height", height, "step",
				step);
	}

	/** 修改登录用户的密码 */
	public void changePassword(String old_password, String new_password, HttpCallback callback) {
		post("changePassword", callback, "old_password", old_password, "new_password", new_password);
	}

	/** 用户资料，result 为 Person */
	public void getPersonInfo(String person_id, HttpCallback callback) {
		post("getPersonInfo", callback, "person_id", person_id);
	}

	/** 修改登录用户的头像 */
	public void changeAvatar(Bitmap avatar, HttpCallback callback) {
		// The Bitmap itself is passed as the value. Without person_id the change applies to the
		// logged-in user.
		post("changeAvatar", callback, "avatar", avatar);
	}

	/** 修改某用户（如设备佩戴者）的头像 */
	public void changeAvatar(Bitmap avatar, String person_id, HttpCallback callback) {
		post("changeAvatar", callback, "avatar", avatar, "person_id", person_id);
	}

	/** 关联第三方账号 */
	public void setAuthUid(String person_id, String auth_uid, String union_id, String auth_type,
			HttpCallback callback) {
		post("setAuthUid", callback, "person_id", person_id, "auth_uid", auth_uid, "union_id", union_id, "auth_type",
				auth_type);
	}

	/** 某天某类的消息，date 如 20150722，result 为 Notification 数组 */
	public void getNotification(String person_id, String type, String date, HttpCallback callback) {
		// This overload uses the action name getNotification4, and the paged one below uses
		// getNotification7. They are separate server actions even though the Java method names
		// match.
		post("getNotification4", callback, "person_id", person_id, "type", type, "date", date);
	}

	/** 分页的消息列表，result 为 Notification 数组，带 page */
	public void getNotification(String person_id, String imei, String type, int rows_per_page, int page,
			String is_cleared, HttpCallback callback) {
		// rows_per_page and page go in as ints, unlike the string values elsewhere in this class.
		post("getNotification7", callback, "person_id", person_id, "imei", imei, "type", type, "rows_per_page",
				rows_per_page, "page", page, "is_cleared", is_cleared);
	}

	/** 消息的详细数据，result 为 Sos_notification、Fence_notification、Fall_notification 或 Msg_notification */
	public void getNotifdata(String notification_id, String person_id, HttpCallback callback) {
		post("getNotifdata", callback, "notification_id", notification_id, "person_id", person_id);
	}

	/** 标记消息为已读 */
	public void readNotifi(String person_id, String imei, String type, HttpCallback callback) {
		post("readNotifi", callback, "person_id", person_id, "imei", imei, "type", type);
	}

	/** 用户的意见反馈和客服的回复，result 为 PageComment 数组 */
	public void getFeedback(String person_id, HttpCallback callback) {
		post("getFeedback", callback, "person_id", person_id);
	}

	/** 提交一条意见反馈 */
	public void addFeedback(String person_id, String content, HttpCallback callback) {
		post("addFeedback", callback, "person_id", person_id, "content", content);
	}
}
