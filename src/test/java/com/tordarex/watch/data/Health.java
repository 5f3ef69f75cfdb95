package com.tordarex.watch.data;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.dao.DeviceDaoInface;
import com.tordarex.watch.model.Device;

import java.time.LocalDate;

/** Test data of the health screens: the current device, and days counted from today. */
public class Health {

	/** Stores the device (JSON) as the one current device. */
	public static void current(String deviceJson) {
		DeviceDaoInface dao = MyApplication.getInstance().getDeviceDaoInface();
		dao.addDevice(new Gson().fromJson(deviceJson, Device.class));
		ContentValues cv = new ContentValues();
		cv.put("iscurrent", 1);
		dao.updateDevice(cv, null, null);
	}

	/** yyyy-MM-dd of today plus days. */
	public static String day(int days) {
		return LocalDate.now().plusDays(days).toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
