package com.elreNia.database;

import android.content.Context;

import java.text.SimpleDateFormat;

/**
 * Internal Network Connection SQL Handler.
 */
public class NetworkSQLHandler implements INetworkHandler {

	private Context						context;
	private static final SimpleDateFormat	pattern			=
																	new SimpleDateFormat("yyyy-MM-dd");

	public NetworkSQLHandler(Context ctx) {
		this.context = ctx;
	}
}
