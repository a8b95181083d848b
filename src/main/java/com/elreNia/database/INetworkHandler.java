package com.elreNia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elreNia.base.TrafficUnit;

/**
 * Internal Network Connection saved data handler.
 */
public interface INetworkHandler {

	/**
	 * Rows of the Traffic table with the given key; null means all rows.
	 */
	Cursor getNetworkEntry(String filter);

	int getKey();

	int getValue();

	int getUpdstmp();

	int getType();

	int getCount();

	void deleteAllNetworks();

	SQLiteDatabase getSession();

	void saveNetwork(TrafficUnit trafficUnit);
}
