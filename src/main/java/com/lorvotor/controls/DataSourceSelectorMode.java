/*
 * Numbers the modes the data source selector opens in, 0 for ADD through 4 for
 * PRE_SELECTED_DATA_SOURCE; getValue gives the number and valueOf(int) maps it back.
 */
package com.lorvotor.controls;

/**
 * What the data source selector was opened for.
 */
public enum DataSourceSelectorMode {
    ADD(0),
    EDIT(1),
    FILTER(2),
    BLEND(3),
    PRE_SELECTED_DATA_SOURCE(4);

    private int _value;

    DataSourceSelectorMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static DataSourceSelectorMode valueOf(int value) {
        // A number lookup beside the name-based valueOf(String) every enum has: valueOf(3) returns
        // BLEND, valueOf(-1) returns null.
        switch (value) {
            case 0:
                return ADD;
            case 1:
                return EDIT;
            case 2:
                return FILTER;
            case 3:
                return BLEND;
            case 4:
                return PRE_SELECTED_DATA_SOURCE;
            default:
                return null;
        }
    }
}
