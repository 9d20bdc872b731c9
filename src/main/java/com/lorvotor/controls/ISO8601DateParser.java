/*
 * Parses ISO 8601 style date, date-time and time-only strings in one left-to-right pass driven by
 * an integer state. It then either builds a UTC Calendar through NativeDateUtility or reports
 * which kind of value the text held. States 1 to 3 read year, month and day, states 4 to 6 read
 * hour, minute and second, state 7 reads the fraction, state 8 a trailing Z, and states 9 and 10
 * the offset. Any character not allowed in the current state returns null at once. Nothing is kept
 * between calls.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class ISO8601DateParser {
    /**
     * The three type names below are built from this prefix once when the class loads, so later
     * changes to it do not reach them.
     */
    public static String TYPE_PREFIX = "ISO8601_";

    public static String DATE_TYPE = TYPE_PREFIX + "DATE";

    public static String DATE_TIME_TYPE = TYPE_PREFIX + "DATETIME";

    public static String TIME_TYPE = TYPE_PREFIX + "TIME";

    /**
     * With DATE the result is a Calendar. With FORMAT it is TIME_TYPE for time-only input,
     * DATE_TYPE when no time part followed, and DATE_TIME_TYPE otherwise.
     */
    public static Object tryParse(String dateString, ISO8601ParseReturnType returnType) {

        // dateString must be non-null because length() is read first, and inputs shorter than 4
        // characters return null.
        int stringLength = dateString.length();

        if (stringLength < 4) {
            return null;
        }

        int year = 0;
        int month = 0;
        int day = 0;
        int startMinutes = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int offSet = 0;
        int offSetHours = 0;
        int offSetMinutes = 0;
        double milliSecond = 0;
        // valueParsed holds the leading number until its separator shows whether it is a year or
        // an hour. startMinutes counts the digits read in the current field and drives every width
        // and emptiness check.
        int valueParsed = 0;
        int state = 0;
        // Set when the leading number ends in ':', which later swaps in a default date.
        boolean timeOnly = false;

        // Trace of "2021-03-04T05:06:07Z": states 0 and 1 read 2021, state 2 reads 3, state 3
        // reads 4, states 4 to 6 read 5, 6 and 7, and 'Z' ends the loop in state 8.
        for (int index = 0; index < stringLength; index++) {
            int ch = NativeStringUtility.charAt(dateString, index);
            switch (state) {
                // The first character must be a digit, which starts the leading number with a
                // count of 1.
                case 0:
                    if (isDigit((char)ch)) {
                        state = 1;
                        valueParsed = ch - '0';
                        startMinutes = 1;
                    } else {
                        return null;
                    }
                    break;
                case 1:
                    // A '-' after exactly four digits makes the leading number the year, as in
                    // "2021-". A '-' after fewer digits returns null.
                    if (ch == '-') {
                        if (startMinutes != 4)
                            return null;

                        year = valueParsed;
                        valueParsed = 0;
                        startMinutes = 0;
                        state = 2;
                    } else if (isDigit((char)ch)) {
                        // A fifth leading digit returns null.
                        if (startMinutes == 4)
                            return null;
                        startMinutes++;
                        // continue state in same step.
                        valueParsed = valueParsed * 10 + (ch - '0');
                    } else if (ch == ':') {
                        // A ':' turns the leading number into the hour and jumps straight to
                        // minutes, so "12:30" gives hour 12 and minute 30.
                        hour = valueParsed;
                        valueParsed = 0;
                        startMinutes = 0;
                        state = 5;
                        timeOnly = true;
                    } else {
                        return null;
                    }
                    break;
                // Month digits go straight into month, at most two, and the closing '-' needs at
                // least one digit before it.
                case 2:
                    if (isDigit((char)ch)) {
                        if (startMinutes == 2)
                            return null;

                        month = month * 10 + (ch - '0');
                        startMinutes++;
                    } else if (ch == '-') {
                        if (startMinutes == 0)
                            return null;

                        valueParsed = 0;
                        startMinutes = 0;
                        state = 3;
                    } else {
                        return null;
                    }
                    break;
                // Day digits, at most two; a 'T' or a space after at least one digit starts the
                // hour.
                case 3:
                    if (isDigit((char)ch)) {
                        if (startMinutes == 2)
                            return null;

                        day = day * 10 + (ch - '0');
                        startMinutes++;
                    } else if (ch == 'T' || ch == ' ') {
                        if (startMinutes == 0)
                            return null;

                        startMinutes = 0;
                        state = 4;
                    } else {
                        return null;
                    }

                    break;
                // Hour, minute and second share this branch. Each takes at most two digits into
                // the field picked by state, and any separator needs at least one digit first.
                case 4:
                case 5:
                case 6:
                    if (isDigit((char)ch)) {
                        if (startMinutes == 2)
                            return null;
                        if (state == 4) {
                            hour = hour * 10 + (ch - '0');
                            startMinutes++;
                        } else if (state == 5) {
                            minute = minute * 10 + (ch - '0');
                            startMinutes++;
                        } else if (state == 6) {
                            second = second * 10 + (ch - '0');
                            startMinutes++;
                        }
                    } else {
                        if (startMinutes == 0)
                            return null;
                        // A ':' steps from hour to minute to second, and a ':' after seconds
                        // returns null.
                        if (ch == ':') {
                            if (state == 6)
                                return null;
                            state = state + 1;
                            startMinutes = 0;
                        } else if (ch == '.' || ch == ',') {
                            state = 7;
                            startMinutes = 0;
                        } else if (ch == 'Z') {
                            state = 8;
                        } else if (ch == '+' || ch == '-') {
                            offSet = (ch == '+') ? 1 : -1;

                            state = 9;
                            startMinutes = 0;
                        } else {
                            return null;
                        }
                    }
                    break;
                // Fraction digits may be any count, and 'Z' is accepted here even when no digits
                // were read.
                case 7:
                    if (ch == 'Z') {
                        state = 8;
                    } else if (ch == '+' || ch == '-') {
                        offSet = (ch == '+') ? 1 : -1;

                        state = 9;
                        startMinutes = 0;
                    } else if (isDigit((char)ch)) {
                        // Each digit adds its decimal place, so ".25" gives 0.2 + 0.05 = 0.25.
                        startMinutes += 1;
                        milliSecond += (ch - '0') * Math.pow(10, -startMinutes);
                    } else {
                        return null;
                    }
                    break;
                case 8:
                    // Nothing may follow 'Z'.
                    return null;
                case 9:
                    // Offset hours take at most two digits, so "+0530" returns null on its third
                    // digit.
                    if (isDigit((char)ch)) {
                        if (startMinutes == 2)
                            return null;

                        offSetHours = offSetHours * 10 + (ch - '0');
                        startMinutes += 1;
                    } else if (ch == ':') {
                        if (startMinutes == 0)
                            return null;

                        state = 10;
                        startMinutes = 0;
                    } else {
                        return null;
                    }
                    break;
                case 10:
                    // Offset minutes take at most two digits, and any other character returns
                    // null.
                    if (isDigit((char)ch)) {
                        if (startMinutes == 2)
                            return null;

                        offSetMinutes = offSetMinutes * 10 + (ch - '0');
                        startMinutes += 1;
                    } else {
                        return null;
                    }
                    break;
                default:
                    break;
            }
        }

        // A parse is accepted only when it ends in state 8 or inside a later field that has at
        // least one digit. A bare number such as "2021" stays in state 1 and returns null, and so
        // does "2021-01-01T" because its hour is empty.
        if ((state >= 2 && state <= 7 && startMinutes > 0) || (state == 8)
                || (state >= 9 && state <= 10 && startMinutes > 0)) {
            int timeZone = 0;

            if (offSet != 0) {
                // The offset in seconds: "+05:30" gives 1 * (5*3600 + 30*60) = 19800, and "-01"
                // gives -3600.
                timeZone = offSet * ((offSetHours * 3600) + (offSetMinutes * 60));
            }

            // now build the object out of it.
            Calendar date;
            // A time-only input read no date part, so 2000-01-01 is supplied.
            if (timeOnly) {
                // use the default year
                date = NativeDateUtility.createUTCDateForYear(2000, 1, 1, hour,
                        minute, second, milliSecond, timeZone);
            } else {
                date = NativeDateUtility.createUTCDateForYear(year, month, day, hour,
                        minute, second, milliSecond, timeZone);
            }

            // A null from the date builder makes the whole parse return null.
            if (date == null)
                return null;

            // "2021-03-04" ends in state 3 and gives DATE_TYPE, while "2021-03-04T05" ends in
            // state 4 and gives DATE_TIME_TYPE.
            if (returnType == ISO8601ParseReturnType.DATE) {
                return date;
            } else {
                if (timeOnly) {
                    return TIME_TYPE;
                } else if (state <= 3) {
                    return DATE_TYPE;
                } else {
                    return DATE_TIME_TYPE;
                }
            }
        }

        return null;
    }

    /**
     * Only ASCII '0' to '9' count as digits.
     */
    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
