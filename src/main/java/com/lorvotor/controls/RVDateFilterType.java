package com.lorvotor.controls;

/**
 Represents a Date Filter type used for predefined ranges.
 */
public enum RVDateFilterType
{
    /**
     No date filter will be applied.
     */
	ALL_TIME(0),

    /**
     A custom date range is specified.
     */
	CUSTOM_RANGE(1),

    /**
     User choose range of last week.
     */
	LAST_WEEK(2),

    /**
     User choose range of last month.
     */
	LAST_MONTH(3),

    /**
     User choose range of last year.
     */
	LAST_YEAR(4),

    /**
     User choose a range that starts with first day of year until current date.
     */
	YEAR_TO_DATE(5),

    /**
     User choose a range that starts with first day of quarter until current date.
     */
	QUARTER_TO_DATE(6),

    /**
     User choose a range that starts with first day of month until current date.
     */
	MONTH_TO_DATE(7),

    /**
     User choose range of yesterday.
     */
	YESTERDAY(8),

    /**
     User choose range of today.
     */
	TODAY(9),

    /**
     User choose range of this month.
     */
	THIS_MONTH(10),

    /**
     User choose range of this quarter.
     */
	THIS_QUARTER(11),

    /**
     User choose range of this year.
     */
	THIS_YEAR(12),

    /**
     User choose range of previous month.
     */
	PREVIOUS_MONTH(13),

    /**
     User choose range of previous quarter.
     */
	PREVIOUS_QUARTER(14),

    /**
     User choose range of previous year.
     */
	PREVIOUS_YEAR(15),

    /**
     User choose range of next month.
     */
	NEXT_MONTH(16),

    /**
     User choose range of next quarter.
     */
	NEXT_QUARTER(17),

    /**
     User choose range of next year.
     */
	NEXT_YEAR(18),

    /**
     User choose a range that starts with last month of last eleven months.
     */
	TRAILING_TWELVE_MONTHS(19);

    /**
     * This is the numeric code for the constant. Here it equals the declaration order (ALL_TIME 0
     * to TRAILING_TWELVE_MONTHS 19), and valueOf(int) must list the same numbers.
     */
    private int _value;

    public int getValue(){
        return this._value;
    }

    RVDateFilterType(int i){
        this._value = i;
    }

    /**
     * This is the reverse of getValue. A new constant needs its own code and a case here, or its
     * code will not map back.
     */
    public static RVDateFilterType valueOf(int value){
        switch(value){
            case 0:
                return RVDateFilterType.ALL_TIME;
            case 1:
                return RVDateFilterType.CUSTOM_RANGE;
            case 2:
                return RVDateFilterType.LAST_WEEK;
            case 3:
                return RVDateFilterType.LAST_MONTH;
            case 4:
                return RVDateFilterType.LAST_YEAR;
            case 5:
                return RVDateFilterType.YEAR_TO_DATE;
            case 6:
                return RVDateFilterType.QUARTER_TO_DATE;
            case 7:
                return RVDateFilterType.MONTH_TO_DATE;
            case 8:
                return RVDateFilterType.YESTERDAY;
            case 9:
                return RVDateFilterType.TODAY;
            case 10:
                return RVDateFilterType.THIS_MONTH;
            case 11:
                return RVDateFilterType.THIS_QUARTER;
            case 12:
                return RVDateFilterType.THIS_YEAR;
            case 13:
                return RVDateFilterType.PREVIOUS_MONTH;
            case 14:
                return RVDateFilterType.PREVIOUS_QUARTER;
            case 15:
                return RVDateFilterType.PREVIOUS_YEAR;
            case 16:
                return RVDateFilterType.NEXT_MONTH;
            case 17:
                return RVDateFilterType.NEXT_QUARTER;
            case 18:
                return RVDateFilterType.NEXT_YEAR;
            case 19:
                return RVDateFilterType.TRAILING_TWELVE_MONTHS;
            default:
                // Unknown codes such as -1 or 20 return null instead of throwing, so callers must
                // check the result.
                return null;
        }
    }
}
