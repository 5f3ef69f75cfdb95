/*
 * Gson maps the four annotated keys to m-prefixed fields and every other key to the private field
 * with the same name, so renaming any of those fields, spelling included, stops it from being
 * filled. Every scalar is a String, numeric and flag values too, and is null when the reply omits
 * it. Being Serializable it can travel in a Bundle, which works only if the Person and
 * SettingToolNumber values it holds are Serializable as well.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 设备（手表）。mId为IMEI；字段名即服务器JSON键，本地表的列名也是这些键
 */
public class Device implements Serializable {

	/**
	 * Filled from the "id" key. FenceActivity and LocusActivity send it with every device request
	 * and skip the request when it is empty.
	 */
	@SerializedName("id")
	public String mId;
	@SerializedName("owner_id")
	public String mOwnerId;
	@SerializedName("owner")
	public Person mOwner;
	/**
	 * Null rather than an empty list when the reply has no tool_numbers key.
	 */
	@SerializedName("tool_numbers")
	public List<SettingToolNumber> mToolNumbers;
	private String imei;
	private String name;
	private String type;
	private String type_name;
	private String service_end;
	private String avatar_url;
	private String group_id;
	private String group_name;
	private String group_ownerid;
	private String online;
	private String remaining_power;
	private String sim_phone;
	private String iccid2;
	private String software_version;
	private String profile;
	private String bluetooth_enable;
	private String incoming_restriction;
	private String callmode;
	private String time_system;
	private String step_objective;
	private String pedometer_enable;
	private String sleep_enable;
	private String sleep_period_begin;
	private String sleep_period_end;
	private String track_enable;
	private String fall_enable;
	private String heartrate_enable;
	private String power_down_enable;
	private String frequency_heartrate;
	private String frequency_location;
	private String theshold_heartrate_h;
	private String theshold_heartrate_l;
	private String home_wifi_ssid;
	private String sos_dial_cycle_times;
	private String systolic_pressure;
	private String diastolic_pressure;
	private String systolic_pressure_h;
	private String diastolic_pressure_l;
	private String wear_flag;
	private String wear_updated_at;
	private String have_community;
	/** 亲情号码，逗号分隔 */
	private String sos_numbers;

	public String getImei() {
		return imei;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * The one getter not named after its field, type_name.
	 */
	public String getTypeName() {
		return type_name;
	}

	public String getService_end() {
		return service_end;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getGroup_id() {
		return group_id;
	}

	/**
	 * Only the group fields and track_enable have setters, so they are the only values that can
	 * change after parsing.
	 */
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_ownerid() {
		return group_ownerid;
	}

	public void setGroup_ownerid(String group_ownerid) {
		this.group_ownerid = group_ownerid;
	}

	public String getOnline() {
		return online;
	}

	public String getRemaining_power() {
		return remaining_power;
	}

	public String getSim_phone() {
		return sim_phone;
	}

	public String getIccid2() {
		return iccid2;
	}

	public String getSoftware_version() {
		return software_version;
	}

	public String getProfile() {
		return profile;
	}

	public String getBluetooth_enable() {
		return bluetooth_enable;
	}

	public String getIncoming_restriction() {
		return incoming_restriction;
	}

	public String getCallmode() {
		return callmode;
	}

	public String getTime_system() {
		return time_system;
	}

	public String getStep_objective() {
		return step_objective;
	}

	public String getPedometer_enable() {
		return pedometer_enable;
	}

	public String getSleep_enable() {
		return sleep_enable;
	}

	public String getSleep_period_begin() {
		return sleep_period_begin;
	}

	public String getSleep_period_end() {
		return sleep_period_end;
	}

	public String getTrack_enable() {
		return track_enable;
	}

	public void setTrack_enable(String track_enable) {
		this.track_enable = track_enable;
	}

	public String getFall_enable() {
		return fall_enable;
	}

	public String getHeartrate_enable() {
		return heartrate_enable;
	}

	public String getPower_down_enable() {
		return power_down_enable;
	}

	public String getFrequency_heartrate() {
		return frequency_heartrate;
	}

	public String getFrequency_location() {
		return frequency_location;
	}

	public String getTheshold_heartrate_h() {
		return theshold_heartrate_h;
	}

	public String getTheshold_heartrate_l() {
		return theshold_heartrate_l;
	}

	public String getHome_wifi_ssid() {
		return home_wifi_ssid;
	}

	public String getSos_dial_cycle_times() {
		return sos_dial_cycle_times;
	}

	public String getSystolic_pressure() {
		return systolic_pressure;
	}

	public String getDiastolic_pressure() {
		return diastolic_pressure;
	}

	public String getSystolic_pressure_h() {
		return systolic_pressure_h;
	}

	public String getDiastolic_pressure_l() {
		return diastolic_pressure_l;
	}

	public String getWear_flag() {
		return wear_flag;
	}

	public String getWear_updated_at() {
		return wear_updated_at;
	}

	public String getHave_community() {
		return have_community;
	}

	public String getSos_numbers() {
		return sos_numbers;
	}
}
