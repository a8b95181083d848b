/*
 * Application subclass that creates a Google Analytics Tracker on first request for each
 * TrackerName. The tracker is cached in a map and reused on later calls.
 */
package com.elreNia.gui;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.elreNia.R;

import java.util.HashMap;

/**
 * Implementation of Application, provides a tracker per {@link TrackerName}.
 */
public class AnalyticsSampleApp extends Application {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    public static int GENERAL_TRACKER = 0;

    public HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so the check and the put act as one step, and each name gets only one tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;

            // APP_TRACKER is built from an ID string; the other names are built from XML
            // resources, with every name other than GLOBAL_TRACKER using ecommerce_tracker.
            if (trackerId == TrackerName.APP_TRACKER)
                t = analytics.newTracker("UA-XXXXXXXX-X");
            else t = analytics.newTracker(
                (trackerId == TrackerName.GLOBAL_TRACKER) ? R.xml.global_tracker : R.xml.ecommerce_tracker);

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

}
