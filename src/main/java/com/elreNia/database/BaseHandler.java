/*
 * Shared base holding the network handler for database handler subclasses.
 */
package com.elreNia.database;

public class BaseHandler {
    protected INetworkHandler networkHandler;
}
