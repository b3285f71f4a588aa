/*
 * Keeps a local copy of categories, subcategories and services in an SQLite database named
 * SUPERMANAGER at schema version 2. onCreate builds the three tables, and each add method inserts
 * exactly one row. deleteAllRows and ifTableContainsRow let callers empty a table or check whether
 * it holds any data. The tables have no keys or constraints and every column is TEXT, so adding
 * the same values twice produces duplicate rows.
 */
package com.lanvitia.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvitia.Bean.Product;

public class MyDatabaseHandler extends SQLiteOpenHelper {
	static String DATABASE_NAME = "SUPERMANAGER";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases that already exist, and
	 * onUpgrade handles only the step from 1 to 2.
	 */
	static int VERSION = 2;

	public MyDatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets each statement run without error when the table is already present.
		String query = "create table IF NOT EXISTS category(categoryId TEXT,categoryName TEXT,categoryImage TEXT)";
		db.execSQL(query);
		query = "create table IF NOT EXISTS subcategory(categoryId TEXT,subcategoryId TEXT,subcategoryName TEXT)";
		db.execSQL(query);
		query = "create table IF NOT EXISTS service(subcategoryId TEXT,srName TEXT,srPrice TEXT,srId TEXT,srDuration TEXT,srFavourite TEXT,srPosition TEXT,srGender TEXT,slmPrice TEXT,slmMemberPrice TEXT,srCurrency TEXT,srOnConsultation TEXT)";
		db.execSQL(query);
	}

	public void addCategory(String cId, String cName, String cImage) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("categoryId", cId);
		value.put("categoryName", cName);
		value.put("categoryImage", cImage);
		db.insert("category", null, value);

	}

	public void addSubCategory(String cId, String sId, String sName) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("categoryId", cId);
		value.put("subcategoryId", sId);
		value.put("subcategoryName", sName);
		db.insert("subcategory", null, value);
	}

	public void addService(String sId, Product.SubCategory.ItemList itemList) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("subcategoryId", sId);
		value.put("srName", itemList.getItemName());
		value.put("srPrice", itemList.getItemPrice());
		value.put("srId", itemList.getItemId());
		value.put("srDuration", itemList.getItemDuration());
		// The favourite flag is stored as text, "1" for true and "0" for false.
		if (itemList.isFavourite()) {
			value.put("srFavourite", "1");
		} else {
			value.put("srFavourite", "0");
		}
		value.put("srPosition", itemList.getServicePosition());
		value.put("srGender", itemList.getServiceGender());
		value.put("slmPrice", itemList.getSlm_price());
		value.put("slmMemberPrice", itemList.getSlm_member_price());
		value.put("srCurrency", itemList.getSr_currency());
		value.put("srOnConsultation", itemList.getSr_onConsultation());
		db.insert("service", null, value);
	}

	public int deleteAllRows(String tableName) {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row, and the return value is the number of rows
		// removed, for example 0 for a table that was already empty.
		return db.delete(tableName, null, null);
	}

	public boolean ifTableContainsRow(String tableName) {
		boolean contains = false;
		SQLiteDatabase db = this.getWritableDatabase();
		// count(*) always yields exactly one row, so the cursor is moved onto it before column 0
		// is read.
		Cursor c = db.rawQuery("SELECT count(*) FROM " + tableName, null);
		if (c.isBeforeFirst()) {
			c.moveToNext();
		}
		// if count(*) is 0, no rows are present
		if (c.getInt(0) > 0) {
			contains = true;
		} else {
			contains = false;
		}
		c.close();
		return contains;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String upgradeQuery = "ALTER TABLE service ADD COLUMN srCurrency TEXT";
		String upgradeQueryTwo = "ALTER TABLE service ADD COLUMN srOnConsultation TEXT";

		// Only an upgrade from 1 to 2 adds the currency and consultation columns, which onCreate
		// already includes for fresh installs. Any other pair of versions leaves the schema
		// unchanged.
		if(oldVersion == 1 && newVersion ==2) {
	        db.execSQL(upgradeQuery);
	        db.execSQL(upgradeQueryTwo);
	    }
	}
}
