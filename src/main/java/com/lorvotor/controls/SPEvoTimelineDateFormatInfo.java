/*
 * Supplies names and separators for timeline date formatting. Day and month names are read lazily
 * from NativeDateUtility and cached in static arrays, so every instance shares them once they are
 * filled. The labels for thirds of the month, half years and quarters are fixed strings cached per
 * instance. Actual formatting is delegated to NativeDateUtility.getStringForDate.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

class SPEvoTimelineDateFormatInfo implements IDateFormatInfo {
	/**
	 * These static caches are filled on the first getter call and then reused by every instance.
	 */
	private static String[] _dayNames;
    private static String[] _dayNamesAbbr;
    private static String[] _monthNames;
    private static String[] _monthNamesAbbr;
	private String[] _thirdsOfMonth;
    private String[] _thirdsOfMonthAbbr;
    private String[] _halfYears;
    private String[] _quarters;


	/**
	 * Copies the list into an array of the same size, in the same order; an empty list gives a
	 * zero-length array.
	 */
	private static String[] createStringArray(ArrayList<String> list) {
        int count = list.size();
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = list.get(i);
        }
        return result;
    }
    
    public String[] getDayNames() {
        if (_dayNames == null) {
            ArrayList<String> daysOrWeekNames = NativeDateUtility.getDaysOfWeekNames();
            _dayNames = createStringArray(daysOrWeekNames);
        }
        return _dayNames;
    }

    
    public String[] getAbbreviatedDayNames() {
        if (_dayNamesAbbr == null) {
            ArrayList<String> shortNames = NativeDateUtility.getDaysOfWeekShortNames();
            _dayNamesAbbr = createStringArray(shortNames);
        }
        return _dayNamesAbbr;
    }

    
    public String[] getMonthNames() {
        if (_monthNames == null) {
            ArrayList<String> shortNames = NativeDateUtility.getMonthShortNames();
            _monthNames = createStringArray(shortNames);
        }
        return _monthNames;
    }
    
    public String[] getAbbreviatedMonthNames() {
        if (_monthNamesAbbr == null) {
            ArrayList<String> shortNames = NativeDateUtility.getMonthShortNames();
            _monthNamesAbbr = createStringArray(shortNames);
        }
        return _monthNamesAbbr;
    }
    
    public String[] getAbbreviatedThirdsOfMonth() {
        if (_thirdsOfMonthAbbr == null) {
            // Index 0 to 2 stands for the beginning, middle and end of the month; the
            // abbreviations follow the same order as getThirdsOfMonth.
            _thirdsOfMonthAbbr = new String[3];
            _thirdsOfMonthAbbr[0] = "B";
            _thirdsOfMonthAbbr[1] = "M";
            _thirdsOfMonthAbbr[2] = "E";
        }
        return _thirdsOfMonthAbbr;
    }

    public String[] getThirdsOfMonth() {
        if (_thirdsOfMonth == null) {
            _thirdsOfMonth = new String[3];
            _thirdsOfMonth[0] = "Beginning";
            _thirdsOfMonth[1] = "Middle";
            _thirdsOfMonth[2] = "End";
        }
        return _thirdsOfMonth;
    }

    public String[] getHalfYears() {
        if (_halfYears == null) {
            // Index 0 is the first half of the year and index 1 the second.
            _halfYears = new String[2];
            _halfYears[0] = "1st";
            _halfYears[1] = "2nd";
        }
        return _halfYears;
    }

    public String[] getQuarters() {
        if (_quarters == null) {
            // Index 0 to 3 stands for the first through fourth quarter.
            _quarters = new String[4];
            _quarters[0] = "1st";
            _quarters[1] = "2nd";
            _quarters[2] = "3rd";
            _quarters[3] = "4th";
        }
        return _quarters;
    }

    public int getFirstDayOfWeek() {
        return NativeDateUtility.getFirstDayOfWeek();
    }

    public int getMinDaysInFirstWeek() {
        // A week counts as the first week of a year only when at least four of its days fall in
        // that year. The start day comes from getFirstDayOfWeek.
        return 4;
    }

    public String format(Calendar date, String formatString, boolean isUTC) {
        return NativeDateUtility.getStringForDate(date, formatString, isUTC);        
    }
    
    public String getAMDesignator() {
        return "AM";
    }

    public String getPMDesignator() {
        return "PM";
    }

    public String getDateSeparator() {
        // The Java literal "\\" is a single backslash character.
        return "\\";
    }

    public String getTimeSeparator() {
        return ":";
    }
}
