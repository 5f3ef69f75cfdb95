/*
 * Creates the local SQLite schema: four tables generated from model classes by ModelRow, each
 * keyed by a text _id, plus a fixed step-count table.
 */
package com.tordarex.watch.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Group;
import com.tordarex.watch.model.Member4Show;
import com.tordarex.watch.model.Person;

/**
 * 本地数据库：用户、群组、设备、成员和计步数据各一张表
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "tordarex_watch.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_PERSON = "person";
	/**
	 * Named t_group because GROUP is a reserved SQL word.
	 */
	public static final String TABLE_GROUP = "t_group";
	public static final String TABLE_DEVICE = "device";
	public static final String TABLE_MEMBER = "member";
	public static final String TABLE_POSTURE = "posture";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file is first created, so changing a model's fields
		// does not alter the tables of an existing install.
		db.execSQL(ModelRow.createTable(TABLE_PERSON, Person.class, ""));
		// Only the group and device tables get an iscurrent flag, defaulting to 0; the current row
		// is found with iscurrent = 1.
		db.execSQL(ModelRow.createTable(TABLE_GROUP, Group.class, ", iscurrent INTEGER DEFAULT 0"));
		db.execSQL(ModelRow.createTable(TABLE_DEVICE, Device.class, ", iscurrent INTEGER DEFAULT 0"));
		db.execSQL(ModelRow.createTable(TABLE_MEMBER, Member4Show.class, ""));
		db.execSQL("CREATE TABLE " + TABLE_POSTURE + " (_id TEXT, search_date TEXT, count INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
