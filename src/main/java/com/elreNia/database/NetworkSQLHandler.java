/*
 * Stores and reads traffic rows in the "Traffic" table of the database session that
 * Database.getSingletonInstance hands out. saveNetwork copies a TrafficUnit's five fields into one
 * new row, deleteAllNetworks empties the table, and getNetworkEntry returns a cursor over the
 * rows. The getKey to getCount methods give the cursor positions of those fields, so callers can
 * read a row without looking up column names.
 */
package com.elreNia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elreNia.base.TrafficUnit;

import java.text.SimpleDateFormat;

/**
 * Internal Network Connection SQL Handler.
 */
public class NetworkSQLHandler implements INetworkHandler {

	private static final String			TABLE			= "Traffic";
	/**
	 * Column order of getNetworkEntry's cursor; the index getters point into it.
	 */
	private static final String[]		COLUMNS			= {"_id", "key", "value", "updstmp", "type", "count"};

	private Context						context;
	private static final SimpleDateFormat	pattern			=
																	new SimpleDateFormat("yyyy-MM-dd");

	public NetworkSQLHandler(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Every row of the Traffic table; the filter is not read (Backup passes null).
	 */
	public Cursor getNetworkEntry(String filter) {
		return getSession().query(TABLE, COLUMNS, null, null, null, null, "_id");
	}

	/**
	 * Each index matches the position of its name in COLUMNS, counting _id as 0; reordering that
	 * array means changing these numbers too.
	 */
	public int getKey() {
		return 1;
	}

	public int getValue() {
		return 2;
	}

	public int getUpdstmp() {
		return 3;
	}

	public int getType() {
		return 4;
	}

	public int getCount() {
		return 5;
	}

	public void deleteAllNetworks() {
		getSession().delete(TABLE, null, null);
	}

	/**
	 * Every operation asks the singleton for the session again instead of keeping one in this
	 * object.
	 */
	public SQLiteDatabase getSession() {
		return Database.getSingletonInstance(context).getSession();
	}

	public void saveNetwork(TrafficUnit trafficUnit) {
		ContentValues values = new ContentValues();
		values.put("key", trafficUnit.getKey());
		values.put("value", trafficUnit.getValue());
		values.put("updstmp", trafficUnit.getUpdstmp());
		values.put("type", trafficUnit.getType());
		values.put("count", trafficUnit.getCount());
		getSession().insert(TABLE, null, values);
	}
}
