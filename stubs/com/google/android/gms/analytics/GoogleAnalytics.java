/*
 * Stand-in, not the library: the analytics entry point of com.google.android.gms.analytics
 * (analytics are not served here). It sends nothing.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Nothing is reported. */
    public void reportActivityStart(Activity activity) {
    }

    /** Nothing is reported. */
    public void reportActivityStop(Activity activity) {
    }

    /** A tracker for a tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** A tracker configured by an XML resource; the resource is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
