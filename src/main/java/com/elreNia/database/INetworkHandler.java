package com.elreNia.database;

import android.database.sqlite.SQLiteDatabase;

import com.elreNia.base.TrafficUnit;

/**
 * Internal Network Connection saved data handler.
 */
public interface INetworkHandler {

	/**
	 * Removes every saved traffic row, not just one network's.
	 */
	void deleteAllNetworks();

	SQLiteDatabase getSession();

	void saveNetwork(TrafficUnit trafficUnit);
}
