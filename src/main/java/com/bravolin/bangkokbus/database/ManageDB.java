/*
 * Opens the database file whose path ManagePath.getPathActive supplies and, when that file is
 * first created, makes the active_bus table with an integer key, a text bus id and an integer
 * item. Upgrades change nothing.
 */
package com.bravolin.bangkokbus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import utils.ManagePath;

public class ManageDB extends SQLiteOpenHelper {

	static int DATABASE_VERSION = 1;
	public static String TABLE_ACTIVE_BUS = "active_bus";

	public ManageDB(Context context) {
		super(context, ManagePath.getPathActive(context), null,
				DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_ACTIVE_BUS
				+ "(id INTEGER PRIMARY KEY,bus_id TEXT , bus_item INT );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
