/*
 * Maps the two Google Analytics resource kinds to integer codes and back.
 */
package com.lorvotor.controls;

public enum RVGoogleAnalyticsResourceType {
    REPORT(0), PROFILES(1);

    private int _value;

    RVGoogleAnalyticsResourceType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Reverse lookup by code: 0 gives REPORT, 1 gives PROFILES, and any other value gives null.
     */
    public static RVGoogleAnalyticsResourceType valueOf(int value) {
        if (value != 0) {
            if (value != 1) {
                return null;
            }
            return PROFILES;
        }
        return REPORT;
    }
}
