package com.elreNia.database;

/**
 * Logs saver interface.
 */
public interface ILogsHandler {
}
