/*
 * Reads and writes member rows through ModelRow, with callers passing raw SQL selections and their
 * arguments.
 */
package com.tordarex.watch.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.tordarex.watch.model.Member4Show;

import java.util.ArrayList;
import java.util.List;

/**
 * Member4Show表的增删改查
 */
public class MemberDao implements MemberDaoInface {

	private DBHelper mHelper;

	public MemberDao(DBHelper helper) {
		mHelper = helper;
	}

	@Override
	public boolean addMember(Member4Show member) {
		// insert gives -1 on failure, so the result is true only when a row was added.
		return mHelper.getWritableDatabase().insert(DBHelper.TABLE_MEMBER, null, ModelRow.toContentValues(member)) != -1;
	}

	@Override
	public boolean updateMember(ContentValues cv, String whereClause, String[] whereArgs) {
		// Reports true when at least one row changed; a null whereClause touches every member.
		return mHelper.getWritableDatabase().update(DBHelper.TABLE_MEMBER, cv, whereClause, whereArgs) > 0;
	}

	@Override
	public Member4Show viewMember(String selection, String[] selectionArgs) {
		// The limit "1" picks the first matching row; the result is null when nothing matches, and
		// the cursor is closed either way.
		Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_MEMBER, null, selection, selectionArgs, null, null, null, "1");
		try {
			return cursor.moveToFirst() ? ModelRow.fromCursor(cursor, Member4Show.class) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public List<Member4Show> listMember(String selection, String[] selectionArgs) {
		List<Member4Show> list = new ArrayList<Member4Show>();
		// An empty list, never null, comes back when no rows match.
		Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_MEMBER, null, selection, selectionArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(ModelRow.fromCursor(cursor, Member4Show.class));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public boolean deleteMember(String whereClause, String[] whereArgs) {
		return mHelper.getWritableDatabase().delete(DBHelper.TABLE_MEMBER, whereClause, whereArgs) > 0;
	}

	@Override
	public void clearMemberTable() {
		// A null where clause removes every member row.
		mHelper.getWritableDatabase().delete(DBHelper.TABLE_MEMBER, null, null);
	}
}
