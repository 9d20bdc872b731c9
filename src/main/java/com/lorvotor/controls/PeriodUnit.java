package com.lorvotor.controls;

/**

 A type describing the kind of period discussed in the calendar filter navigation bar

 */
enum PeriodUnit   {
    /**

     The day period unit

     */
    DAY(0), /// The day period unit
    WEEK(1), /// The week period unit
    MONTH(2), /// The month period unit
    YEAR(3);
    public static final PeriodUnit __DEFAULT = DAY;
    private int _value;
    PeriodUnit(int value) {
        _value = value;
    }
    public int getValue() {
        return _value;
    }
    /**
     * Maps stored integers back to units, for example 2 gives MONTH.
     */
    public static PeriodUnit valueOf(int value) {
        switch (value) {
            case 0:
                return DAY;
            case 1:
                return WEEK;
            case 2:
                return MONTH;
            case 3:
                return YEAR;
            // Unknown values, negatives included, fall back to DAY instead of throwing.
            default:
                return __DEFAULT;
        }
    }
}
