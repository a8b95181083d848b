/*
 * Stand-in, not the library: an API that a GoogleApiClient is built with, such as Wearable.API
 * (com.google.android.gms.common.api is not served here).
 */
package com.google.android.gms.common.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
