/*
 * Stand-in, not the library: the outcome of a call of com.google.android.gms.common.api (the
 * watch link is not served here).
 */
package com.google.android.gms.common.api;

public class Status {

    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
