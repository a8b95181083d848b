/*
 * Stand-in, not the library: the pending result of com.google.android.gms.common.api (the watch
 * link is not served here). The stand-in link answers at once, so the result is already there:
 * await returns it and setResultCallback hands it over on the calling thread.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * The library's await throws on the main thread; this does not.
     */
    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
