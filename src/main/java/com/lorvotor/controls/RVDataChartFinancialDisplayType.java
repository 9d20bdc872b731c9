/*
 * Lists the two price display styles with fixed integer codes; valueOf(int) maps 0 and 1 back to
 * them and returns null for any other code.
 */
package com.lorvotor.controls;

public enum RVDataChartFinancialDisplayType {
    CANDLESTICK(0),
    OHLC(1);

    private int _value;
    RVDataChartFinancialDisplayType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    public static RVDataChartFinancialDisplayType valueOf(int intValue) {
        switch (intValue) {
            case 0: return CANDLESTICK;
            case 1: return OHLC;
        }
        return null;
    }
}
