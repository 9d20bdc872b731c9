// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (Play services, not served
// by any registry here): keeps the values set on it; a hit is dropped, nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> _values = new HashMap<String, String>();

    Tracker(String trackingId) {
        _values.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        _values.put(key, value);
    }

    public void setAppName(String appName) {
        set("&an", appName);
    }

    public void setAppVersion(String appVersion) {
        set("&av", appVersion);
    }

    public void setTitle(String title) {
        set("&dt", title);
    }

    public void setPage(String page) {
        set("&dp", page);
    }

    public void send(Map<String, String> hit) {
    }
}
