/*
 * Stores daily step counts per device in the fixed posture table. It converts between
 * Pedometerdata and the count column by hand instead of going through ModelRow.
 */
package com.tordarex.watch.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.tordarex.watch.model.Pedometerdata;
import com.tordarex.watch.utils.StringUtils;

/**
 * 计步数据表：每台设备（_id）每天（search_date）一行步数count
 */
public class PostureDataDao implements PostureDataInface {

	private DBHelper mHelper;

	public PostureDataDao(DBHelper helper) {
		mHelper = helper;
	}

	/**
	 * The caller passes the day ("yyyyMMdd") as the third argument and later selects the row by
	 * "_id = ? and search_date = ?", so it is stored as search_date.
	 */
	@Override
	public boolean addPostureData(Pedometerdata pedometerdata, String deviceid, String searchDate) {
		ContentValues cv = new ContentValues();
		cv.put("_id", deviceid);
		cv.put("search_date", searchDate);
		// The step value arrives as text and is stored as an integer through
		// StringUtils.string2Int.
		cv.put("count", StringUtils.string2Int(pedometerdata.getValue()));
		// The table has no unique key, so a second call for the same device and day inserts a
		// second row.
		return mHelper.getWritableDatabase().insert(DBHelper.TABLE_POSTURE, null, cv) != -1;
	}

	@Override
	public boolean updatePostureData(ContentValues cv, String whereClause, String[] whereArgs) {
		return mHelper.getWritableDatabase().update(DBHelper.TABLE_POSTURE, cv, whereClause, whereArgs) > 0;
	}

	@Override
	public Pedometerdata viewPostureData(String selection, String[] selectionArgs) {
		// Only the first matching row is read; null is returned when none match.
		Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_POSTURE, null, selection, selectionArgs, null, null, null, "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Pedometerdata pedometerdata = new Pedometerdata();
			// Only the count is read back, as text, so the returned object carries nothing else; a
			// stored 1234 comes back as the value "1234".
			pedometerdata.setValue(cursor.getString(cursor.getColumnIndex("count")));
			return pedometerdata;
		} finally {
			cursor.close();
		}
	}

	@Override
	public boolean deletePostureData(String whereClause, String[] whereArgs) {
		return mHelper.getWritableDatabase().delete(DBHelper.TABLE_POSTURE, whereClause, whereArgs) > 0;
	}

	@Override
	public void clearPostureDataTable() {
		mHelper.getWritableDatabase().delete(DBHelper.TABLE_POSTURE, null, null);
	}
}
