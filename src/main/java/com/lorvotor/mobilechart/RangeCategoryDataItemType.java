package com.lorvotor.mobilechart;

public enum RangeCategoryDataItemType
{
    /* The chart data items will be rendered as columns.*/
    RANGE_COLUMN(0),

    /* The chart data items will be rendered as areas.*/
    RANGE_AREA(1);

    private int _value;

    RangeCategoryDataItemType(int value) {
        this._value = value;
    }

    public int getValue() { return _value; }


    /**
     * Maps getValue codes back to constants. Any other code returns null.
     */
    public static RangeCategoryDataItemType valueOf(int value) {
        switch (value) {
            case 0:
                return RANGE_COLUMN;
            case 1:
                return RANGE_AREA;
            default:
                return null;
        }
    }

}
