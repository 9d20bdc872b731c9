/*
 * Numbers the three subscription view modes 0 to 2; getValue and valueOf(int) convert between
 * constant and number.
 */
package com.lorvotor.controls;

/**
 * How the subscription view is shown.
 */
public enum SubscriptionMode {
    PURCHASE(0),
    ENTERPRISE(1),
    LICENSE_ERROR(2);

    private int _value;

    SubscriptionMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static SubscriptionMode valueOf(int value) {
        // For example, 2 gives LICENSE_ERROR and 3 gives null.
        switch (value) {
            case 0:
                return PURCHASE;
            case 1:
                return ENTERPRISE;
            case 2:
                return LICENSE_ERROR;
            default:
                return null;
        }
    }
}
