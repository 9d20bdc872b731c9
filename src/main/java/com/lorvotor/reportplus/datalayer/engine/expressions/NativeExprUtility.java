/*
 * Static helpers behind the expression engine's functions: building, reading and formatting dates,
 * fiscal period arithmetic, logs and random numbers, and creating function nodes by reflection.
 * Every date helper works in a shared zero-offset GMT zone. The field getters switch the passed
 * calendar to that zone before reading, so callers get UTC fields and their calendar stays in UTC
 * afterwards. The fiscal helpers take the month the fiscal year starts on (1–12) and derive the
 * year, quarter or semester from the calendar month, and the format helpers turn those numbers
 * into localized strings. createFunction maps a category and a function name to a node class and
 * caches the resolved classes across threads.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.TimeValue;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class NativeExprUtility
{
		/**
		 * Resolved function-node classes keyed by full class name; all threads share this map, so
		 * createFunction touches it only inside synchronized(functionClassCache).
		 */
		private static java.util.Map<String, Class<?>> functionClassCache = new java.util.HashMap<String, Class<?>>();						

    /**
     * Months are 1-based on input and converted to Calendar's 0-based field. A null month or day
     * defaults to January or the 1st, null time parts default to zero, and months below 1 clamp to
     * January. A null year returns the current instant rather than a date built from the other
     * arguments.
     */
    public static Calendar createDateTime(Number year, Number month, Number day, 
                                          Number hour, Number minutes, Number seconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(utcTimeZone);
        // Non-lenient, so out-of-range fields such as day 31 in month 2 are not rolled over;
        // Calendar throws when the time is next computed.
        cal.setLenient(false);

        if (year == null) {
            return cal;
        }    

        cal.set(Calendar.YEAR, year.intValue());
        cal.set(Calendar.MONTH, month == null ? 0 : Math.max(0, month.intValue() -1));
        cal.set(Calendar.DATE, day == null ? 1 : day.intValue());
        
        cal.set(Calendar.HOUR_OF_DAY, hour == null ? 0: hour.intValue());
        cal.set(Calendar.MINUTE, minutes == null ? 0 : minutes.intValue());
        cal.set(Calendar.SECOND, seconds == null ? 0 : seconds.intValue());
        cal.set(Calendar.MILLISECOND, 0);

        return cal;
    }    

    /**
     * Fractional seconds between cal and the calendar dateTimeFromTime builds for a zero
     * TimeValue; a cal 90 500 ms after that reference gives 90.5.
     */
    public static double getSecondsSinceReferenceTime(Calendar cal) {
        Calendar timeRef = NativeDataLayerUtility.dateTimeFromTime(new TimeValue(0, 0, 0, 0));
        long timeStamp = cal.getTimeInMillis() - timeRef.getTimeInMillis();
        return timeStamp / 1000.0;
    }

    /**
     * Goes the other way: adds the whole seconds first, then converts the fractional remainder
     * into milliseconds on the calendar dateTimeFromTime returns.
     */
    public static Calendar getDateFromSecondsSinceReferenceTime(double seconds) {
        Calendar timeRef = NativeDataLayerUtility.dateTimeFromTime(new TimeValue(0, 0, 0, 0));
        int s = (int)seconds;
        timeRef.add(Calendar.SECOND, s);
        timeRef.add(Calendar.MILLISECOND, (int)(1001.0 * (seconds - s)));
        return timeRef;
    }

    /**
     * "GMT-0" is zero-offset GMT; every date helper here builds, reads and formats in this zone.
     */
    private static TimeZone utcTimeZone = TimeZone.getTimeZone("GMT-0");

    /**
     * Used wherever a locale argument is null.
     */
    private static Locale defaultLocale = new Locale("en");

    /**
     * Each getter sets the caller's calendar to UTC before reading. If that calendar was in
     * another zone, later get calls on it return UTC fields too.
     */
    public static int getMillisecond(Calendar cal) {
        cal.setTimeZone(utcTimeZone);
        return cal.get(Calendar.MILLISECOND);
    }

    public static int getSecond(Calendar cal) {
        cal.setTimeZone(utcTimeZone);
        return cal.get(Calendar.SECOND);
    }

    public static int getMinute(Calendar cal) {
        cal.setTimeZone(utcTimeZone);
        return cal.get(Calendar.MINUTE);
    }

    public static int getHour(Calendar cal) {
        cal.setTimeZone(utcTimeZone);
        return cal.get(Calendar.HOUR_OF_DAY);
    }    
    public static int getDay(Calendar cal) {  
        cal.setTimeZone(utcTimeZone);      
        return cal.get(Calendar.DATE);
    }
        
    /**
     * Returns 1–12, converting from Calendar's 0-based month.
     */
    public static int getMonth(Calendar cal) {
        cal.setTimeZone(utcTimeZone);
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getYear(Calendar cal) {
        cal.setTimeZone(utcTimeZone);
        return cal.get(Calendar.YEAR);    
    }

    /**
     * Buckets the 1-based month into three-month groups, so May gives 2 and December gives 4.
     */
    public static int getQuarter(Calendar cal) {
        cal.setTimeZone(utcTimeZone);
        int month = cal.get(Calendar.MONTH) + 1;
        if (month >= 1 && month <= 3)
            return 1;
        else if (month >= 4 && month <= 6)
            return 2;
        else if (month >= 7 && month <= 9)
            return 3;
        else 
            return 4;
    }

    /**
     * Uses Calendar numbering, where 1 is Sunday and 7 is Saturday.
     */
    public static int getWeekday(Calendar cal) {
        cal.setTimeZone(utcTimeZone);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Week numbering follows the calendar's first-day-of-week and minimal-days settings, which
     * come from its locale, not from the UTC zone set here.
     */
    public static int getWeeknum(Calendar cal) {
        cal.setTimeZone(utcTimeZone);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * A fiscal year is labeled by the calendar year it ends in. With fiscalYearStart 4, May 2023
     * gives 2024 and March 2023 gives 2023, and a start of 1 or less returns the calendar year.
     */
    public static int getFiscalYear(Calendar cal, int fiscalYearStart) {
        cal.setTimeZone(utcTimeZone);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        if (fiscalYearStart > 1 && month >= fiscalYearStart)
            return year + 1;
        else
            return year;
    }

    public static int getFiscalQuarter(Calendar cal, int fiscalYearStart) {
        cal.setTimeZone(utcTimeZone);
        int month = cal.get(Calendar.MONTH) + 1;

        // month -> fiscal month
        month = month < fiscalYearStart ? month + 12 - fiscalYearStart : month - fiscalYearStart;
        // The month offset from the fiscal start is 0–11 for starts 1–12. With start 4, April
        // gives 0, which is Q1, and February gives 2+12-4 = 10, which is Q4.
        return month / 3 + 1;
    }

    public static int getFiscalSemester(Calendar cal, int fiscalYearStart) {
        cal.setTimeZone(utcTimeZone);
        int month = cal.get(Calendar.MONTH) + 1;

        // month -> fiscal month
        month = month < fiscalYearStart ? month + 12 - fiscalYearStart : month - fiscalYearStart;
        // The same offset split into halves: offsets 0–5 give 1 and 6–11 give 2, so with start 7,
        // March gives 3+12-7 = 8, which is semester 2.
        return month / 6 + 1;
    }

    public static String formatFiscalYearResult(int fiscalYear) {
        // The pattern is looked up by key, and the year is passed as a string so MessageFormat
        // inserts it without number grouping such as "2,024".
        MessageFormat mf = new MessageFormat(NativeDataLayerLocalizeUtil.localize("FYExpression"));
        return mf.format(new Object[] { Integer.toString(fiscalYear) });
    }

    public static String formatFiscalSemesterResult(int fiscalYear, int fiscalQuarter) {
        MessageFormat mf = new MessageFormat(NativeDataLayerLocalizeUtil.localize("FYSemesterExpression"));
        return mf.format(new Object[] { Integer.toString(fiscalYear), Integer.toString(fiscalQuarter) });
    }

    public static String formatFiscalQuarterResult(int fiscalYear, int fiscalQuarter) {
        MessageFormat mf = new MessageFormat(NativeDataLayerLocalizeUtil.localize("FYQuarterExpression"));
        return mf.format(new Object[] { Integer.toString(fiscalYear), Integer.toString(fiscalQuarter) });
    }

    /**
     * Pattern is SimpleDateFormat syntax and the locale string goes to Locale's constructor as a
     * language such as "de"; the output is always rendered in UTC.
     */
    public static String formatDate(Calendar cal, String format, String locale) {        
        Locale loc = locale == null ? defaultLocale : new Locale(locale);
        SimpleDateFormat sdf = new SimpleDateFormat(format, loc);
        sdf.setTimeZone(utcTimeZone);
        return sdf.format(cal.getTime());
    }

    /**
     * The name is read in cal's current zone, which this method does not reset to UTC.
     */
    public static String getMonthname(Calendar cal, String locale) {
        Locale loc = locale == null ? defaultLocale : new Locale(locale);
        return cal.getDisplayName(Calendar.MONTH, Calendar.LONG, loc);
    }

    public static String getMonthshortname(Calendar cal, String locale) {
        Locale loc = locale == null ? defaultLocale : new Locale(locale);
        return cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, loc);
    }
    
    /**
     * Returns null when parsing fails, and non-lenient parsing rejects values like month 13.
     * Without a format, the default SimpleDateFormat pattern is used and the locale argument has
     * no effect.
     */
    public static Calendar parseStringDate(String string, String format, String locale) {                
        Locale loc = locale == null ? defaultLocale : new Locale(locale);
        SimpleDateFormat sdf = format != null ? new SimpleDateFormat(format, loc) : new SimpleDateFormat();
        sdf.setLenient(false);
        sdf.setTimeZone(utcTimeZone);
        
        Date date = null;
        try {
            date = sdf.parse(string);
        }catch(ParseException e) {}

        if (date == null)
            return null;

        Calendar cal = Calendar.getInstance();
        cal.setLenient(false);
        cal.setTimeZone(utcTimeZone);
        cal.setTime(date);
        return cal;
    }

    /**
     * "hELLO" becomes "Hello"; strings shorter than two characters are only upper-cased, so ""
     * stays empty.
     */
    public static String toUpperFirst(String s) {
        if (s.length() < 2)
            return s.toUpperCase();

        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    /**
     * Function nodes are found by naming convention: category "math" with name "ABS" resolves to
     * this package's math.ExprFunctionNodeAbs. A missing class, or one that cannot be instantiated
     * with no arguments, surfaces as a RuntimeException.
     */
    public static ExprFunctionNode createFunction(String category, String name) {
        StringBuilder functionClassName = new StringBuilder();
        functionClassName.append(NativeExprUtility.class.getPackage().getName());
        functionClassName.append(".");
        functionClassName.append(category);
        functionClassName.append(".ExprFunctionNode");
        functionClassName.append(toUpperFirst(name));
        try {
        	Class<?> functionNodeClass;
        	String functionNodeClassNameStr = functionClassName.toString();
        	// Only the lookup and caching are locked, and instantiation runs outside the lock. A
        	// failed lookup throws before put, so it is never cached and is retried on the next
        	// call.
        	synchronized (functionClassCache) {
        		functionNodeClass = functionClassCache.get(functionNodeClassNameStr);
        		if (functionNodeClass == null) {
                    functionNodeClass = Class.forName(functionNodeClassNameStr);
        			functionClassCache.put(functionNodeClassNameStr, functionNodeClass);
        			
        		}
        	}
            return (ExprFunctionNode) functionNodeClass.newInstance();
        }catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * True for numbers, or for numeric strings, whose value is zero or more.
     */
    public static boolean isNonNegativeNumber(Object o) {
        return 
                (NativeDataLayerUtility.isNumber(o) || (o instanceof String && NativeStringUtility.isNumeric((String)o))) && 
                NativeDataLayerUtility.toDouble(o) >= 0.0;
    }


    /**
     * Change of base: getLog(8, 2) = ln 8 / ln 2 = 3.
     */
    public static double getLog(double numeric, double log)
    {         
        return Math.log(numeric) / Math.log(log);
    }


     /**
      * One generator shared by both random helpers.
      */
     private static Random random = new Random();

    
    public static double getRandom() {
        return random.nextDouble();
    }
    
    /**
     * Swapped bounds are accepted and the result lies in [lower, upper), so (10, 4) yields a value
     * from 4 up to but not including 10.
     */
    public static double getRandomBetween(double lower, double upper) {
        if (lower > upper) {
            double temp = lower; lower = upper; upper = temp;
        }
        
        return lower + random.nextDouble() * (upper - lower);
    }


    /**
     * The int cast truncates toward zero, so -2.7 gives -2.0, and values beyond the int range
     * clamp to Integer.MIN_VALUE or MAX_VALUE.
     */
    public static double getTrunc(double number) {
        return (int)number;
    }
}
