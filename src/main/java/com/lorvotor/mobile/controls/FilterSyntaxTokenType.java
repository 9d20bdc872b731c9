/*
 * Enumerates every kind of token the filter syntax uses: literals, punctuation, function and
 * operator keywords, constants, identifiers and relative date ranges. Each constant carries an
 * explicit integer code, and the codes run consecutively from 0 to 101 in declaration order.
 * valueOf(int) maps a code back to its constant.
 */
package com.lorvotor.mobile.controls;

enum FilterSyntaxTokenType {

    INTEGER_LITERAL(0),

    FLOATING_POINT_LITERAL(1),

    STRING_LITERAL(2),

    DATE_TIME_LITERAL(3),

    DATE_TIME_OFFSET_LITERAL(4),

    TIME_LITERAL(5),

    COMMA(6),

    EQUALS(7),

    PLUS(8),

    MINUS(9),

    OPEN_PAREN(10),

    CLOSE_PAREN(11),

    OPEN_BRACKET(12),

    CLOSE_BRACKET(13),

    OPEN_CURLY_BRACE(14),

    CLOSE_CURLY_BRACE(15),

    SLASH(16),

    DOT(17),

    COLON(18),

    PERCENT(19),

    SUB_STRING_OF_TOKEN(20),

    STARTS_WITH_TOKEN(21),

    ENDS_WITH_TOKEN(22),

    REPLACE_TOKEN(23),

    LENGTH_TOKEN(24),

    INDEX_OF_TOKEN(25),

    SUBSTRING_TOKEN(26),

    CONTAINS_TOKEN(27),

    TO_LOWER_TOKEN(28),

    TO_UPPER_TOKEN(29),

    TRIM_TOKEN(30),

    CONCAT_TOKEN(31),

    YEAR_TOKEN(32),

    MONTH_TOKEN(33),

    DAY_TOKEN(34),

    DAYS_TOKEN(35),

    HOUR_TOKEN(36),

    HOURS_TOKEN(37),

    MINUTE_TOKEN(38),

    MINUTES_TOKEN(39),

    SECOND_TOKEN(40),

    SECONDS_TOKEN(41),

    DATE_TOKEN(42),

    TIME_TOKEN(43),

    ROUND_TOKEN(44),

    FLOOR_TOKEN(45),

    CEILING_TOKEN(46),

    FRACTIONAL_SECONDS_TOKEN(47),

    TOTAL_OFFSET_MINUTES_TOKEN(48),

    MIN_DATE_TIME_TOKEN(49),

    MAX_DATE_TIME_TOKEN(50),

    NOW_TOKEN(51),

    AND_TOKEN(52),

    OR_TOKEN(53),

    EQ_TOKEN(54),

    NE_TOKEN(55),

    LT_TOKEN(56),

    LE_TOKEN(57),

    GT_TOKEN(58),

    GE_TOKEN(59),

    HAS_TOKEN(60),

    ADD_TOKEN(61),

    SUB_TOKEN(62),

    MUL_TOKEN(63),

    DIV_TOKEN(64),

    MOD_TOKEN(65),

    NOT_TOKEN(66),

    IS_OF_TOKEN(67),

    CAST_TOKEN(68),

    NOT_ANUMBER(69),

    INFINITY(70),

    NULL_TOKEN(71),

    TRUE_TOKEN(72),

    FALSE_TOKEN(73),

    IDENTIFIER(74),

    ENV_TOKEN(75),

    TODAY_TOKEN(76),

    TOMORROW_TOKEN(77),

    YESTERDAY_TOKEN(78),

    THIS_WEEK_TOKEN(79),

    NEXT_WEEK_TOKEN(80),

    LAST_WEEK_TOKEN(81),

    THIS_MONTH_TOKEN(82),

    NEXT_MONTH_TOKEN(83),

    LAST_MONTH_TOKEN(84),

    THIS_YEAR_TOKEN(85),

    NEXT_YEAR_TOKEN(86),

    LAST_YEAR_TOKEN(87),

    YEAR_TO_DATE_TOKEN(88),

    THIS_QUARTER_TOKEN(89),

    NEXT_QUARTER_TOKEN(90),

    LAST_QUARTER_TOKEN(91),

    Q1TOKEN(92),

    Q2TOKEN(93),

    Q3TOKEN(94),

    Q4TOKEN(95),

    QUARTER_TO_DATE_TOKEN(96),

    TRAILING_TWELVE_MONTHS_TOKEN(97),

    MONTH_TO_DATE_TOKEN(98),

    LAST7TOKEN(99),

    LAST30TOKEN(100),

    LAST365TOKEN(101);

    /**
     * Returns the explicit code rather than ordinal(); the two currently match, but valueOf
     * compares only this value, so inserting a constant means keeping the codes consistent by
     * hand.
     */
    public int getValue() {
 return _value;  }

    private int _value;

    FilterSyntaxTokenType(int value)
{
_value = value;
}

    /**
     * Linear scan comparing codes; for example, valueOf(52) returns AND_TOKEN. An unmatched code
     * such as -1 or 102 yields null instead of throwing, so callers must check the result. Because
     * it takes an int, it does not clash with the generated valueOf(String).
     */
    public static FilterSyntaxTokenType valueOf(int intValue)
{
// values() returns a new array on each call, so every lookup allocates and takes time proportional
// to the number of constants.
FilterSyntaxTokenType[] array = FilterSyntaxTokenType.values();
    for (FilterSyntaxTokenType element : array) {
        if(element.getValue() == intValue)
          return element;
      }
return null;
}
}
