/*
 * Wraps the SQLite file at a caller-given path and fills its bus_line and bus_detail tables from
 * comma-separated asset files. onCreate creates no tables, so the inserts rely on the tables
 * already existing in the file. onUpgrade drops every table except sqlite_sequence and then calls
 * the empty onCreate. insertData turns each line of a route file into one bus_line row, taking the
 * bus id and direction from the asset path. insertDataAllInfo copies three fields per line into
 * bus_detail. Both loaders write through the database the caller passes in, one insert per line.
 */
package com.bravolin.bangkokbus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ManageBusDB extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper; raising it makes the helper run onUpgrade on an existing file.
	 */
	static int DATABASE_VERSION = 1;
	public static String TABLE_BUS_LINE = "bus_line";
	public static String TABLE_BUS_DETAIL = "bus_detail";
	Context context;

	public ManageBusDB(Context context, String pathDB) {
		super(context, pathDB, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Lists every table in the schema; sqlite_sequence is skipped because SQLite keeps it
		// internally and it cannot be dropped.
		Cursor cursor = db.rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' ", null);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			if (!cursor.getString(0).equals("sqlite_sequence")) {
				db.execSQL("DROP TABLE IF EXISTS " + cursor.getString(0));
			}
			cursor.moveToNext();
		}
		cursor.close();
		// onCreate is empty, so after an upgrade the file holds no user tables.
		onCreate(db);
	}

	public void insertDataAllInfo(SQLiteDatabase db, String path) {
		String line = "";
		try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets()
					.open(path)))) {
			while ((line = br.readLine()) != null) {
				// Each line needs at least three comma-separated fields; fewer throws
				// ArrayIndexOutOfBoundsException, which escapes because only IOException is
				// caught. The time field is stored untrimmed.
				String[] data = line.split(",");
				ContentValues values = new ContentValues();
				values.put("bus_id", data[0].trim());
				values.put("bus_name", data[1].trim());
				values.put("time", data[2]);
				db.insert(TABLE_BUS_DETAIL, null, values);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void insertData(SQLiteDatabase db, String path) {
		String line = "";
		try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets()
					.open(path)))) {
			String bus_name = path.replace("in", "").replace("out", "")
					.replace(".csv", "").replace("bi/", "").replace("k",
							"\u0E01").trim();
			while ((line = br.readLine()) != null) {

				// use comma as separator
				String[] data = line.split(",");

				ContentValues values = new ContentValues();
				values.put("bus_id", bus_name);

				// Tests the whole path, so any "in" in it picks the first label; "bi/out8.csv" has
				// no "in" and gets the second.
				if (path.contains("in")) {
					values.put("bus_direction", "เข้าเมือง");
				} else {
					values.put("bus_direction", "ออกเมือง");
				}

				// Column 0 is ignored. "BTS." is rewritten as "BTS" so FragmentBTS's LIKE '%BTS%'
				// filter matches these stops, and the Thai prefix becomes "MRT".
				String stop = data[1].replace("BTS.", "BTS");
				stop = stop.replace("รฟม.", "MRT");
				values.put("bus_stop", stop.trim());
				String road = data[2];
				// Replaces one spelling of this road name with another; the road value is not
				// trimmed.
				road = road.replace("จรัลสนิทวงค์","จรัญสนิทวงศ์");
				values.put("road", road);

				db.insert(TABLE_BUS_LINE, null, values);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
