/*
 * Stand-in, not the library: the result callback of com.google.android.gms.common.api (the watch
 * link is not served here).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
