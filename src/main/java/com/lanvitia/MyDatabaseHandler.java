/*
 * Manages the SQLite database with one table, location, holding text id and name pairs. After a
 * successful login, LoginActivity checks for rows, clears them and inserts one row per location
 * from the server; showAllLocation reads them back as Location objects. Each method opens the
 * database itself through SQLiteOpenHelper, so callers need no setup beyond construction.
 */
package com.lanvitia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvitia.Bean.Location;

import java.util.ArrayList;

public class MyDatabaseHandler extends SQLiteOpenHelper {
	static int VERSION = 1;
	static String DATABASE_NAME = "mcom_NEWDB";

	public MyDatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: showAllLocation reads the id from index 0 and the name from index
		// 1.
		db.execSQL("create table IF NOT EXISTS location"
				+ "(locationid TEXT,locationname TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addLocation(Location location) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("locationid", location.getLocationID());
		value.put("locationname", location.getLocationName());

		db.insert("location", null, value);
	}

	/**
	 * Returns an empty list when the table has no rows. The cursor is closed before returning.
	 */
	public ArrayList<Location> showAllLocation() {
		Location location;
		ArrayList<Location> list = new ArrayList<Location>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("location", null, null, null, null, null, null);
		while (cur.moveToNext()) {
			location = new Location(cur.getString(0), cur.getString(1));
			list.add(location);
		}
		cur.close();
		return list;
	}

	/**
	 * count(*) always yields exactly one row, so moving onto it before getInt(0) is enough; the
	 * result is true only when that count is above zero.
	 */
	public boolean ifTableContainsRow(String tableName) {
		boolean returnValue = false;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT count(*) FROM " + tableName, null);
		if (cursor.isBeforeFirst()) {
			cursor.moveToNext();
		}
		if (cursor.getInt(0) > 0)
			returnValue = true;
		cursor.close();
		return returnValue;

	}

	/**
	 * A null where clause deletes every row; the return value is the number of rows removed.
	 */
	public int deleteAllRows(String tableName) {
		SQLiteDatabase db = getWritableDatabase();
		return db.delete(tableName, null, null);
	}
}
