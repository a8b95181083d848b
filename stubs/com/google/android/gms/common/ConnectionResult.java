/*
 * Stand-in, not the library: the connection failure report of com.google.android.gms.common (the
 * watch link is not served here). The stand-in link never fails, so none is made.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    private ConnectionResult() {
    }
}
