/*
 * Numbers what opened the data source selector, 0 for WIDGET, 1 for DASHBOARD_FILTER and 2 for
 * DATA_BLENDING; getValue and valueOf(int) convert both ways.
 */
package com.lorvotor.controls;

/**
 * What opened the data source selector.
 */
public enum DataSourceSelectorTriggerType {
    WIDGET(0),
    DASHBOARD_FILTER(1),
    DATA_BLENDING(2);

    private int _value;

    DataSourceSelectorTriggerType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static DataSourceSelectorTriggerType valueOf(int value) {
        // valueOf(1) returns DASHBOARD_FILTER; any number outside 0 to 2 reaches the default.
        switch (value) {
            case 0:
                return WIDGET;
            case 1:
                return DASHBOARD_FILTER;
            case 2:
                return DATA_BLENDING;
            default:
                return null;
        }
    }
}
