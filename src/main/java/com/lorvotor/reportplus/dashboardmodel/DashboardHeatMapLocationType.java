/*
 * Lists the two ways a heat map location can be given. Each constant carries a fixed int code, 0
 * or 1, which getValue returns and valueOf(int) turns back into the constant.
 */
package com.lorvotor.reportplus.dashboardmodel;

public enum DashboardHeatMapLocationType {
    LATITUDE_LONGITUDE_SINGLE_FIELD(0),
    LATITUDE_LONGITUDE_FIELDS(1);

    private int _value;

    private DashboardHeatMapLocationType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Any code other than 0 or 1 gives null rather than an exception.
     */
    public static DashboardHeatMapLocationType valueOf(int value) {
        switch (value) {
            case 0:
                return LATITUDE_LONGITUDE_SINGLE_FIELD;
            case 1:
                return LATITUDE_LONGITUDE_FIELDS;
            default:
                return null;
        }
    }
}
