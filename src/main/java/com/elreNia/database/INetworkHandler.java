package com.elreNia.database;

/**
 * Internal Network Connection saved data handler.
 */
public interface INetworkHandler {

}
