/*
 * Reads and writes device rows through ModelRow, with callers supplying raw SQL selections and
 * their arguments.
 */
package com.tordarex.watch.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.tordarex.watch.model.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Device表的增删改查
 */
public class DeviceDao implements DeviceDaoInface {

	private DBHelper mHelper;

	public DeviceDao(DBHelper helper) {
		mHelper = helper;
	}

	@Override
	public boolean addDevice(Device device) {
		// insert returns -1 on failure, so true means a row was added; any column the values don't
		// name keeps its table default.
		return mHelper.getWritableDatabase().insert(DBHelper.TABLE_DEVICE, null, ModelRow.toContentValues(device)) != -1;
	}

	@Override
	public boolean updateDevice(ContentValues cv, String whereClause, String[] whereArgs) {
		// Returns true only when at least one row matched; a null whereClause updates every row.
		return mHelper.getWritableDatabase().update(DBHelper.TABLE_DEVICE, cv, whereClause, whereArgs) > 0;
	}

	@Override
	public boolean updateDevice(Device device, String whereClause, String[] whereArgs) {
		// Gson leaves null fields out of the values, so those columns keep their stored contents
		// instead of being cleared.
		return updateDevice(ModelRow.toContentValues(device), whereClause, whereArgs);
	}

	@Override
	public Device viewDevice(String selection, String[] selectionArgs) {
		// The limit "1" returns the first matching row, or null when none match; the cursor is
		// closed even if conversion throws.
		Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_DEVICE, null, selection, selectionArgs, null, null, null, "1");
		try {
			return cursor.moveToFirst() ? ModelRow.fromCursor(cursor, Device.class) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public List<Device> listDevice(String selection, String[] selectionArgs) {
		List<Device> list = new ArrayList<Device>();
		Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_DEVICE, null, selection, selectionArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(ModelRow.fromCursor(cursor, Device.class));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public boolean deleteDevice(String whereClause, String[] whereArgs) {
		return mHelper.getWritableDatabase().delete(DBHelper.TABLE_DEVICE, whereClause, whereArgs) > 0;
	}

	@Override
	public void clearDeviceTable() {
		// A null where clause deletes every row.
		mHelper.getWritableDatabase().delete(DBHelper.TABLE_DEVICE, null, null);
	}
}
