/*
 * Keeps the Android context it is given and implements no methods of its own.
 */
package com.elreNia.database;

import android.content.Context;

/**
 * Logs SQL handler.
 */
public class LogsSQLHandler implements ILogsHandler {

	private Context						context;

	public LogsSQLHandler(Context ctx) {
		this.context = ctx;
	}
}
