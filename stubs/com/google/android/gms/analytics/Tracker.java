/*
 * Stand-in, not the library: the tracker of com.google.android.gms.analytics (analytics are not
 * served here). The code only keeps trackers; it calls nothing on them, and nothing is sent.
 */
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }
}
