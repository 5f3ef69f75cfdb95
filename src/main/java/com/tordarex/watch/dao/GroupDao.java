/*
 * Reads and writes group rows through ModelRow, with callers passing raw SQL selections and their
 * arguments.
 */
package com.tordarex.watch.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.tordarex.watch.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Group表的增删改查
 */
public class GroupDao implements GroupDaoInface {

	private DBHelper mHelper;

	public GroupDao(DBHelper helper) {
		mHelper = helper;
	}

	@Override
	public boolean addGroup(Group group) {
		// True means a row was inserted; the iscurrent column keeps its default of 0 unless the
		// model supplies it.
		return mHelper.getWritableDatabase().insert(DBHelper.TABLE_GROUP, null, ModelRow.toContentValues(group)) != -1;
	}

	@Override
	public boolean updateGroup(ContentValues cv, String whereClause, String[] whereArgs) {
		// False when no row matched; a null whereClause updates every group.
		return mHelper.getWritableDatabase().update(DBHelper.TABLE_GROUP, cv, whereClause, whereArgs) > 0;
	}

	@Override
	public Group viewGroup(String selection, String[] selectionArgs) {
		// Returns only the first matching row, or null if there is none; the finally block closes
		// the cursor on every path.
		Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_GROUP, null, selection, selectionArgs, null, null, null, "1");
		try {
			return cursor.moveToFirst() ? ModelRow.fromCursor(cursor, Group.class) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public List<Group> listGroup(String selection, String[] selectionArgs) {
		List<Group> list = new ArrayList<Group>();
		Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_GROUP, null, selection, selectionArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(ModelRow.fromCursor(cursor, Group.class));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public boolean deleteGroup(String whereClause, String[] whereArgs) {
		return mHelper.getWritableDatabase().delete(DBHelper.TABLE_GROUP, whereClause, whereArgs) > 0;
	}

	@Override
	public void clearGroupTable() {
		// A null where clause deletes every row; the binding flow calls this before re-adding the
		// groups it receives.
		mHelper.getWritableDatabase().delete(DBHelper.TABLE_GROUP, null, null);
	}
}
