/*
 * Pairs each of the two render modes with a fixed int code: REPORT is 0 and DATA is 1.
 */
package com.lorvotor.controls;

public enum RVReportingServicesRenderMode {

    REPORT(0),
    DATA(1);
    private int _value;
    RVReportingServicesRenderMode(int value) {
        _value = value;
    }
    public int getValue() {
        return _value;
    }
    /**
     * Maps a code back to its mode and returns null for any code other than 0 or 1.
     */
    public static RVReportingServicesRenderMode valueOf(int value) {
        switch (value) {
            case 0:
                return REPORT;
            case 1:
                return DATA;
        }
        return null;
    }
}
