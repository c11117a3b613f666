/*
 * Builds the tracker from the global_tracker XML configuration on the first request and returns
 * that same instance afterwards.
 */
package com.taltefen;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one analytics tracker that Utils.SendAnalytics reports screens to.
 */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    /**
     * Synchronized so that two threads making the first call at once cannot each create a tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
