// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (Play services, not
// served by any registry here): hands out trackers that send nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics _instance;

    private int _localDispatchPeriod;

    private GoogleAnalytics() { }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (_instance == null) {
            _instance = new GoogleAnalytics();
        }
        return _instance;
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        _localDispatchPeriod = dispatchPeriodInSeconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
