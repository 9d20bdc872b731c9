package com.lorvotor.mobilechart;

/**
 * This is the enumeration that describes the display mode of a financial price point
 */
public enum FinancialDataItemType {
    /**
     * The financial data item will be displayed as OHLC including a middle line and 2 markers for Open and Close values.
     */
    OHLC(0),
    /**
     * The financial data item will be displayed as Candlestick including a box which will span between the open and close values and a wick which will span between the high and low values.
     */
    CANDLESTICK(1);

    private int _value;

    private FinancialDataItemType(int value)
    {
        this._value = value;
    }

    /**
     * getValue returns the number that valueOf maps back, so a new constant needs a matching case
     * in both.
     */
    public int getValue()
    {
        return this._value;
    }

    /**
     * Any number other than 0 or 1 returns null, so callers must handle null.
     */
    public static FinancialDataItemType valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return OHLC;
            case 1:
                return CANDLESTICK;
        }

        return null;
    }
}
