package com.lorvotor.reportplus.dashboardmodel;

/*
This enum serves the purpose of marking the type of the input allowed
in the rule.
NUMBER_VALUE - for number rules, takes number input
STRING_VALUE - for string rules, takes string input
DATE_VALUE - for date rules, takes date input
FIELD - uses other property in the configured dataSource for the value to compare to
*/
 public enum ConditionalFormattingInputType {
    /**
     * PERCENTAGE is the default, and the listing above does not describe it.
     */
    PERCENTAGE (0),
    NUMBER_VALUE (1),
    STRING_VALUE (2),
    DATE_VALUE (3),
    FIELD (4);

    public static final ConditionalFormattingInputType __DEFAULT = PERCENTAGE;
    private int _value;

    ConditionalFormattingInputType ( int value ) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Maps a stored integer back to its constant. Any unknown integer silently becomes PERCENTAGE
     * rather than failing.
     */
    public static ConditionalFormattingInputType valueOf(int value) {
        switch (value) {
            case 0:
                return PERCENTAGE;
            case 1:
                return NUMBER_VALUE;
            case 2:
                return STRING_VALUE;
            case 3:
                return DATE_VALUE;
            case 4:
                return FIELD;
            default:
                return __DEFAULT;
        }
    }
}
