/*
 * Reads and writes person rows through ModelRow, with callers passing raw SQL selections and their
 * arguments.
 */
package com.tordarex.watch.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.tordarex.watch.model.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Person表的增删改查
 */
public class PersonDao implements PersonDaoInface {

	private DBHelper mHelper;

	public PersonDao(DBHelper helper) {
		mHelper = helper;
	}

	@Override
	public boolean addPerson(Person person) {
		// Only a failed insert returns -1, so true means the row was stored.
		return mHelper.getWritableDatabase().insert(DBHelper.TABLE_PERSON, null, ModelRow.toContentValues(person)) != -1;
	}

	@Override
	public boolean updatePerson(ContentValues cv, String whereClause, String[] whereArgs) {
		// True when one or more rows were updated; a null whereClause updates all of them.
		return mHelper.getWritableDatabase().update(DBHelper.TABLE_PERSON, cv, whereClause, whereArgs) > 0;
	}

	@Override
	public Person viewPerson(String selection, String[] selectionArgs) {
		// The limit "1" returns the first matching person, or null when none match; finally closes
		// the cursor even if conversion fails.
		Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_PERSON, null, selection, selectionArgs, null, null, null, "1");
		try {
			return cursor.moveToFirst() ? ModelRow.fromCursor(cursor, Person.class) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public List<Person> listPerson(String selection, String[] selectionArgs) {
		List<Person> list = new ArrayList<Person>();
		// Returns an empty list when nothing matches.
		Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_PERSON, null, selection, selectionArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(ModelRow.fromCursor(cursor, Person.class));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public boolean deletePerson(String whereClause, String[] whereArgs) {
		return mHelper.getWritableDatabase().delete(DBHelper.TABLE_PERSON, whereClause, whereArgs) > 0;
	}

	@Override
	public void clearPersonTable() {
		// A null where clause deletes every person row.
		mHelper.getWritableDatabase().delete(DBHelper.TABLE_PERSON, null, null);
	}
}
