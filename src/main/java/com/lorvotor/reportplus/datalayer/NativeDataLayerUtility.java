/*
 * Static helpers for a data layer that handles loosely typed values and moves them between
 * numbers, booleans, dates, strings, JSON maps and streams. Three values count as null throughout:
 * Java null, the NullPlaceholder singleton and JSONObject.NULL. Every date is kept in the UTC
 * zone, and the shared formatters are each locked while in use. Sorting works in two steps: a
 * get...SortMapping call records the sorted order, and sort...ArrayWithMapping applies that order
 * to any array of the same length. I/O and JSON methods pass exceptions to a DataLayerErrorBlock
 * and then return null or false.
 */
package com.lorvotor.reportplus.datalayer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.datalayer.api.TimeValue;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;
import com.lorvotor.reportplus.datalayer.engine.ResettableFileInputStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import jcifs.util.Base64;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class NativeDataLayerUtility {
	/**
	 * "GMT-0" is a zero-offset zone with no daylight saving, so every calendar and formatter built
	 * on it reads the same wall-clock fields as UTC.
	 */
	private static final TimeZone utcTimeZone = TimeZone.getTimeZone("GMT-0");

	/**
	 * This single formatter is changed on every call to formatDecimal, so it may only be used
	 * inside a lock on itself.
	 */
	private static final NumberFormat sharedNumberFormatter = NumberFormat.getNumberInstance(Locale.US);
	/**
	 * SimpleDateFormat keeps mutable parse state, so each of these shared instances is only used
	 * inside a synchronized block on that same instance.
	 */
	private static final SimpleDateFormat sharedDateXmlFormatter;
	private static final SimpleDateFormat sharedDateTimeFormatter;
	private static final SimpleDateFormat sharedDateFormatter;
	private static final SimpleDateFormat sharedDateYYYYMMddTHHmmssFormatter;
	/**
	 * The Joda formatter is immutable, so cellValueToString uses it without a lock.
	 */
	private static final DateTimeFormatter sharedDateMMddYYYYHHmmssFormatter;

	static {
		// Turning off grouping means the US formatter writes 1234567.5 rather than 1,234,567.5.
		sharedNumberFormatter.setGroupingUsed(false);

		sharedDateXmlFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sharedDateXmlFormatter.setTimeZone(utcTimeZone);

		sharedDateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sharedDateTimeFormatter.setTimeZone(utcTimeZone);

		sharedDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		sharedDateFormatter.setTimeZone(utcTimeZone);

		sharedDateYYYYMMddTHHmmssFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		sharedDateYYYYMMddTHHmmssFormatter.setTimeZone(utcTimeZone);

		sharedDateMMddYYYYHHmmssFormatter =
				DateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss")
						.withZoneUTC()
						.withLocale(Locale.US);
	}

	public static int getYear(Calendar d) {
		return d.get(Calendar.YEAR);
	}

	public static int getMonth(Calendar d) {
		// Calendar months start at 0, so January is returned as 1.
		return d.get(Calendar.MONTH) + 1;
	}

	public static int getDay(Calendar d) {
		return d.get(Calendar.DATE);
	}

	public static int getHour(Calendar d) {
		return d.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(Calendar d) {
		return d.get(Calendar.MINUTE);
	}

	public static int getSecond(Calendar d) {
		return d.get(Calendar.SECOND);
	}

	public static long nanoTime() {
		return System.nanoTime();
	}

	public static String newUuid() {
		return UUID.randomUUID().toString();
	}

	public static boolean isEmptyValue(Object v) {
		// Whitespace-only strings also count as empty: "  " gives true and "0" gives false.
		return isNull(v) || (v instanceof String && ((String)v).trim().length() == 0);
	}

	public static boolean isEmptyStack(ArrayDeque v) {
		return isNull(v) || v.isEmpty();
	}

	public static boolean isNumber(Object v) {
		return (v instanceof Number);
	}

	public static boolean isBool(Object v) {
		return (v instanceof Boolean);
	}

	/**
	 * Answers whether str is a date written in the given format string, after NativeDateUtility
	 * converts that format into a SimpleDateFormat pattern.
	 */
	public static boolean matchesDateFormat(String str, String edmFormat) {

		// This is a quick reject before parsing: a string with '-' or '/' after its first
		// character cannot match a format that lacks that separator.
		if (str.indexOf('-') > 0 && edmFormat.indexOf('-') < 0) {
			return false;
		}

		if (str.indexOf('/') > 0 && edmFormat.indexOf('/') < 0) {
			return false;
		}

		try {

			SimpleDateFormat formatter = new SimpleDateFormat(NativeDateUtility.convertFormatString(edmFormat));
			// Non-lenient parsing rejects values that are out of range, such as month 13, instead
			// of rolling them into the next year.
			formatter.setLenient(false);

			ParsePosition pos = new ParsePosition(0);
			Date formatDate = formatter.parse(str, pos);
			// the whole string has to be consumed by the format
			if (formatDate == null || pos.getIndex() >= str.length())
			{

				// Date.getYear counts from 1900, so a format that has a four-digit year only
				// matches a year after 1900.
				if (edmFormat.indexOf("yyyy") >= 0) {
					return formatDate != null && formatDate.getYear() > 0;
				}
				return formatDate != null;
			}
		}
		catch (Exception ex) {
			// Any exception from converting the format or building the formatter counts as no
			// match.
			return false;
		}
		return false;
	}

	public static void assertTrue(boolean condition, String message) {
		if (!condition) {
			throw new RuntimeException(message);
		}
	}

	public static ArrayList getKeysList(HashMap m) {
		return new ArrayList(m.keySet());
	}

	public static ArrayList<String> getJsonKeysList(HashMap m) {
		return new ArrayList<String>(m.keySet());
	}

	public static ArrayList<String> getCPDictionaryKeys(HashMap m) {
		return new ArrayList<String>(m.keySet());
	}

	public static String charToString(char c) {
		return String.valueOf(c);
	}

	public static String intToString(int i) {
		return String.valueOf(i);
	}

	/**
	 * Null sentinels become the text "<null>". Calendars are written as UTC time with a 'T'
	 * between date and time and no zone suffix; any other value uses toString.
	 */
	public static String filterValueToString(Object v) {
		if (isNull(v) == true)
			return "<null>";
		if (v instanceof Calendar) {
			synchronized (sharedDateYYYYMMddTHHmmssFormatter) {
				return sharedDateYYYYMMddTHHmmssFormatter.format(((Calendar)v).getTime());
			}
		}
		return v.toString();
	}

	public static String formatDecimal(double value, int minFractionDigits, int maxFractionDigits) {
		synchronized (sharedNumberFormatter) {
			sharedNumberFormatter.setMinimumFractionDigits(minFractionDigits);
			sharedNumberFormatter.setMaximumFractionDigits(maxFractionDigits);
			return sharedNumberFormatter.format(value);
		}
	}

	public static String formatDoubleToExponentialNotation(double value, int precision) {
		return String.format("%." + precision + "e", value);
	}

	/**
	 * Collections.sort is stable, so elements the block ranks as equal keep their order. The block
	 * must order its elements consistently, or the sort may throw.
	 */
	public static void sortArray(ArrayList c, final DataLayerCompareBlock compareBlock) {
		Collections.sort(c,new Comparator() {
			@Override
			public int compare(Object o1, Object o2)
			{
				return compareBlock.invoke(o1, o2);
			}
		});
	}

	public static void sortList(ArrayList data, final DataLayerCompareBlock compareBlock) {
		Collections.sort(data,new Comparator() {
			@Override
			public int compare(Object o1, Object o2)
			{
				return compareBlock.invoke(o1, o2);
			}
		});
	}

	public static void sortValueDescriptorArray(ArrayList<ValueDescriptor> data) {
		Collections.sort(data, new Comparator<ValueDescriptor>() {
			@Override
			public int compare(ValueDescriptor lhs, ValueDescriptor rhs) {
				// A null label sorts before any non-null label, and two null labels count as
				// equal.
				return lhs.getLabel() == null ? (rhs.getLabel() == null ? 0 : -1) : (rhs.getLabel() == null ? 1 : lhs.getLabel().compareTo(rhs.getLabel()));
			}
		});
	}

	/**
	 * Returns a sorted copy of the first length entries and leaves data untouched; length must not
	 * be larger than data.length.
	 */
	public static double[] sortDoubleArray(double[] data, final boolean ascending, int length) {
		double[] array = new double[length];
		System.arraycopy(data, 0, array, 0, length);
		// Arrays.sort puts NaN after every number, so after reversing, a descending result begins
		// with its NaNs.
		Arrays.sort(array);
		if (!ascending)
			reverseDoubleArray(array);
		return array;
	}

	/**
	 * Returns the original index of the element that belongs at each sorted position. For data {3,
	 * 1, 2} in ascending order the result is {1, 2, 0}.
	 */
	public static int[] getDoubleArraySortMapping(final double[] data, final boolean ascending, int length) {
		Integer[] indexes = new Integer[length];
		for (int i = 0; i < length; i ++)
			indexes[i] = i;

		Arrays.sort(indexes, new Comparator<Integer>() {
			@Override
			public int compare(Integer lhs, Integer rhs) {
				double d1 = data[lhs];
				double d2 = data[rhs];

				// NaN is placed first in ascending order and last in descending order; two NaNs
				// count as equal.
				if (Double.isNaN(d1)) {
					if (Double.isNaN(d2))
						return 0;
					return ascending ? -1 : 1;
				}
				if (Double.isNaN(d2))
					return !ascending ? -1 : 1;

				if (ascending)
					return Double.compare(d1, d2);
				return Double.compare(d2, d1);
			}
		});

		int[] mapping = new int[length];
		for (int i = 0; i < length; i++)
            mapping[i] = indexes[i];
		return mapping;
	}

	/**
	 * The same index mapping as for doubles, built with compareObjects; descending order swaps the
	 * two arguments instead of negating the result.
	 */
	public static int[] getObjectArraySortMapping(final Object[] data, final boolean ascending, int length) {
		Integer[] indexes = new Integer[length];
		for (int i = 0; i < length; i ++)
			indexes[i] = i;

		Arrays.sort(indexes, new Comparator<Integer>() {
			@Override
			public int compare(Integer lhs, Integer rhs) {
                if (ascending) {
                    return compareObjects(data[lhs], data[rhs]);
                }

				return compareObjects(data[rhs], data[lhs]);
			}
		});

		int[] mapping = new int[length];
		for (int i = 0; i < length; i++) {
			mapping[i] = indexes[i];
		}

		return mapping;
	}

	/**
	 * Applies a mapping from a get...SortMapping call in place. The backup copy is needed because
	 * the loop overwrites entries it may still have to read. Example: data {3, 1, 2} with mapping
	 * {1, 2, 0} becomes {1, 2, 3}.
	 */
	public static void sortDoubleArrayWithMapping(double[] data, int[] mapping, int length) {
		double[] backup = Arrays.copyOf(data, length);
		for (int i = 0; i < length; i++)
			data[i] = backup[mapping[i]];
	}

	public static void sortObjectArrayWithMapping(Object[] data, int[] mapping, int length) {
		Object[] backup = Arrays.copyOf(data, length);
		for (int i = 0; i < length; i++)
			data[i] = backup[mapping[i]];
	}

	public static double[] copyDoubleArray(double[] data) {
		return Arrays.copyOf(data, data.length);
	}

	/**
	 * A null array, or one not longer than newLength, is returned as the same instance; only a
	 * longer array is copied.
	 */
	public static double[] truncateDoubleArray(double[] data, int newLength) {
		if (data != null && data.length > newLength) {
			return Arrays.copyOf(data, newLength);
		}
		return data;
	}

	/**
	 * Returns a new array with source spliced in before destinationPosition. Example: destination
	 * {1, 2, 3}, source {9}, position 1 gives {1, 9, 2, 3}. The position must be from 0 to
	 * destination.length.
	 */
	public static double[] insertDoubleArrayIntoAnother(double[] destination, double[] source, int destinationPosition) {
		double[] result = new double[destination.length + source.length];
		if (destinationPosition > 0) {
			System.arraycopy(destination, 0, result, 0, destinationPosition);
		}

		System.arraycopy(source, 0, result, destinationPosition, source.length);

		System.arraycopy(
				destination,
				destinationPosition,
				result,
				destinationPosition + source.length,
				destination.length - destinationPosition);

		return result;
	}

	public static Object[] copyObjectArray(Object[] data) {
		return Arrays.copyOf(data, data.length);
	}

	public static Object[] truncateObjectArray(Object[] data, int newLength) {
		if (data != null && data.length > newLength) {
			return Arrays.copyOf(data, newLength);
		}
		return data;
	}

	public static Object[] insertObjectArrayIntoAnother(Object[] destination, Object[] source, int destinationPosition) {
		Object[] result = new Object[destination.length + source.length];
		if (destinationPosition > 0) {
			System.arraycopy(destination, 0, result, 0, destinationPosition);
		}

		System.arraycopy(source, 0, result, destinationPosition, source.length);

		System.arraycopy(
				destination,
				destinationPosition,
				result,
				destinationPosition + source.length,
				destination.length - destinationPosition);

		return result;
	}

	/**
	 * Null sentinels sort first. Calendars are only ordered against calendars and strings against
	 * strings; a calendar or string on the left is greater than any other kind of right value.
	 */
	public static int compareObjects(Object lhs, Object rhs) {
		if (isNull(lhs)) {
			return isNull(rhs) ? 0 : -1;
		}

		if (lhs instanceof Calendar) {
			return rhs instanceof Calendar ? ((Calendar)lhs).compareTo((Calendar)rhs) : 1;
		}

		if (lhs instanceof String) {
			return rhs instanceof String ? ((String)lhs).compareTo((String)rhs) : 1;
		}

		// A left value that is neither null, calendar nor string ranks as smaller than anything on
		// the right.
		return -1;
	}

	/**
	 * Reverses in place by swapping from both ends; for odd lengths the middle element stays where
	 * it is.
	 */
	public static void reverseDoubleArray(double[] data) {
		int n = data.length;
		int middle = n / 2;
		for (int i = 0, j = n - 1; i < middle; i++, j--) {
			double swap = data[i];
			data[i] = data[j];
			data[j] = swap;
		}
	}

	public static int compareDates(Calendar d1, Calendar d2) {
		return d1.compareTo(d2);
	}

	public static int compareLiteralCaseInsensitive(String x, String y) {
		return x.compareToIgnoreCase(y);
	}

	public static int compareLiteralCaseSensitive(String x, String y) {
		return x.compareTo(y);
	}

	/**
	 * Orders strings without regard to case, so "apple" comes before "Banana".
	 */
	public static void sortStringList(ArrayList<String> data) {
		Collections.sort(data, new Comparator() {
			@Override
			public int compare(Object obj1, Object obj2) {
				return ((String)obj1).compareToIgnoreCase((String)obj2);
			}
		});
	}

    /**
     * Lower-cases both strings and then compares them by char code.
     */
    public static void sortStringListOrdinal(ArrayList<String> data) {
        Collections.sort(data, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
				String s1 = (String) obj1;
				String s2 = (String) obj2;
                return s1.toLowerCase().compareTo(s2.toLowerCase());
            }
        });
    }

	/**
	 * Dates are held as UTC wall-clock time: the result shows the same instant as the wall-clock
	 * time of the given zone id (e.g. "America/New_York"), as a new UTC calendar.
	 */
	public static Calendar applyTimeZone(Calendar dateTime, String timeZoneId) {
		// Example: for 12:00 UTC in January and "America/New_York", the zone offset is -18,000,000
		// ms, so the result is a UTC calendar that reads 07:00. The offset is taken at the given
		// instant, so daylight saving is applied where it is in force.
		long time = dateTime.getTimeInMillis();
		Calendar result = Calendar.getInstance(utcTimeZone);
		result.setTimeInMillis(time + TimeZone.getTimeZone(timeZoneId).getOffset(time));
		return result;
	}

	/**
	 * The result is a UTC calendar; a negative count gives a time in the past.
	 */
	public static Calendar getDateTimeWithMinutesFromNow(int numberOfMinutes) {
		Calendar localCalendar = Calendar.getInstance();
		localCalendar.setTimeZone(utcTimeZone);
		long localTimeStamp = System.currentTimeMillis();
		localCalendar.setTimeInMillis(localTimeStamp);
		localCalendar.add(Calendar.MINUTE, numberOfMinutes);
		return localCalendar;
	}

	public static double unwrapDouble(Number d) {
		return d.doubleValue();
	}

	public static int unwrapInt(Number i) {
		return i.intValue();
	}

	public static int unwrapInt(Number i, int defaultValue) {
		return i != null ? i.intValue() : defaultValue;
	}

	public static Integer wrapInt(int i) {
		return i;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static long getElapsedMilliseconds(long startingTime) {
		return System.currentTimeMillis() - startingTime;
	}

	/**
	 * Works on a clone, so the caller's calendar keeps its milliseconds.
	 */
	public static Calendar truncateMilliseconds(Calendar date) {
		Calendar res = (Calendar)date.clone();
		res.set(Calendar.MILLISECOND, 0);
		return res;
	}

	/**
	 * NaN is the data layer's "no number", so it maps back to null.
	 */
	public static Object toObject(double d) {
		return Double.isNaN(d) ? null : d;
	}

	/**
	 * Turns any cell value into a double, using NaN for null sentinels, non-numeric text,
	 * calendars and anything whose text is "null". Booleans give 1.0 or 0.0, and any other value
	 * is read as a Number.
	 */
	public static double toDouble(Object value) {
		if (isNull(value) == true)
			return Double.NaN;

		if (value instanceof String) {
			String textValue = (String)value;
			// A trailing degree sign is removed so that text such as "25°" parses as 25.0.
			if (textValue.indexOf('\u00b0') >= 0) {
				textValue = textValue.replace("\u00b0", "");
			}
            if (NativeStringUtility.isNumeric(textValue) == false)
                return Double.NaN;
			try {
				return Double.parseDouble(textValue);
			}
			catch (NumberFormatException e) {}

			return Double.NaN;
		}

		if (value instanceof Calendar)
			return Double.NaN;
		if (value instanceof Boolean)
			return ((boolean)value) ? 1.0 : 0.0;
		if (value.toString().equals("null"))
			return Double.NaN;
		return ((Number)value).doubleValue();
	}

	/**
	 * Numbers are truncated with intValue before the check, so 0.5 gives false. Text must equal
	 * "true" with any case.
	 */
	public static boolean toBoolean(Object value){
		if (isNull(value) == true)
			return false;
		if (value instanceof Boolean)
			return (boolean)value;
		if (value instanceof Number)
			return (((Number)value).intValue() != 0);
		if (value instanceof String)
			return ((String)value).toLowerCase().equals("true");
		return false;
	}

	/**
	 * Text that NativeStringUtility accepts as numeric is parsed and then cast to int, which drops
	 * any fraction. Null and other types give defaultValue.
	 */
	public static int toInt(Object value, int defaultValue){
		if (value instanceof Number)
			return ((Number)value).intValue();
		else if (value instanceof String)
		{
			String s = (String)value;
			if (!NativeStringUtility.isNumeric(s))
				return defaultValue;

			return (int) NativeStringUtility.parseNumber(s);
		}
		return defaultValue;
	}

	public static long toLong(Object value, long defaultValue)
	{
		if (value instanceof Number)
			return ((Number)value).longValue();
		else if (value instanceof String)
		{
			String s = (String)value;
			if (!NativeStringUtility.isNumeric(s))
				return defaultValue;

			return (long) NativeStringUtility.parseNumber(s);
		}
		return defaultValue;
	}

	public static Boolean wrapBool(boolean b) {
		return Boolean.valueOf(b);
	}

	public static boolean unwrapBool(Boolean b) {
		return b.booleanValue();
	}

	public static Double wrapDouble(double d) {
		return Double.valueOf(d);
	}

	/**
	 * Stores null as the NullPlaceholder singleton; unwrapNull reverses this. JSONObject.NULL is
	 * left as it is by unwrapNull and only cleared by unwrapJsonNull.
	 */
	public static Object wrapNull(Object value) {
		if (value == null)
			return NullPlaceholder.getInstance();
		return value;
	}

	/**
	 * This is the null test used across the class, so every place that checks for null also treats
	 * the placeholder and JSONObject.NULL as null.
	 */
	public static boolean isNull(Object value){
		return value == null || value == NullPlaceholder.getInstance() || value == JSONObject.NULL;
	}

	public static Object unwrapNull(Object value){
		if (value == NullPlaceholder.getInstance())
			return null;
		return value;
	}

	public static ArrayList copyList(ArrayList list) {
		return new ArrayList<Object>(list);
	}

	public static void closeStream(InputStream inputStream) {
		try
		{
			inputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A stream that supports mark is returned as it is. Any other stream is read to its end into a
	 * temporary file, and a re-readable stream over that file is returned. On an I/O error the
	 * trace is printed and null is returned.
	 */
	public static InputStream createResettableStream(InputStream sourceStream) {
		try
		{
			if (sourceStream.markSupported())
				return sourceStream;

			// copy the stream into a temp file so it can be re-read
			File tempFile = File.createTempFile("csv", ".tmp");
			// The temporary file is only removed when the JVM exits, not when the returned stream
			// is closed.
			tempFile.deleteOnExit();
			FileOutputStream tempFileStream = new FileOutputStream(tempFile.getAbsolutePath());
			copyStreams(sourceStream, tempFileStream);
			tempFileStream.close();

			return new ResettableFileInputStream(tempFile.getAbsolutePath());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the byte count from InputStream.read, which is -1 at end of data, or 0 after an
	 * IOException.
	 */
	public static int readBuffer(InputStream inputStream,byte[] buffer,int length) {
		try
		{
			return inputStream.read(buffer, 0, length);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	public static void charArrayCopy(char[] src,int srcPos,char[] dest,int destPos,int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	public static String trim(String str) {
		return str.trim();
	}

	/**
	 * Only the first element is checked, and an empty list counts as a string list.
	 */
	public static boolean isStringList(Object obj) {
		if (obj instanceof List) {
			List list = (List) obj;
			return list.size() == 0 || list.get(0) instanceof String;
		}

		return false;
	}

	public static void clearStringBuilder(StringBuilder sb) {
		sb.delete(0, sb.length());
	}

	public static boolean isStringBuilderEmpty(StringBuilder sb) {
		return sb.length() == 0;
	}

	public static String getStringFromBuilder(StringBuilder sb) {
		return sb.toString();
	}

	public static String createStringFromCharacters(char[] data, int start, int count) {
		return new String(data, start, count);
	}

	/**
	 * Tries the form ending in a literal 'Z' first, then the same form without the 'Z'. Returns a
	 * UTC calendar, or null when neither parses.
	 */
	public static Calendar deserializeXmlDateTime(String xmlDateTime) {
		Date date;

		synchronized (sharedDateXmlFormatter) {
			try {
				date = sharedDateXmlFormatter.parse(xmlDateTime);
			}
			catch (Exception ex) {
				try {
					// This lock is taken while the XML formatter is still locked; the other
					// methods hold only one formatter lock at a time.
					synchronized (sharedDateYYYYMMddTHHmmssFormatter) {
						date = sharedDateYYYYMMddTHHmmssFormatter.parse(xmlDateTime);
					}
				} catch (Exception e) {
					return null;
				}
			}
		}
		Calendar res = Calendar.getInstance();
		res.setTimeZone(utcTimeZone);
		res.setTime(date);
		return res;
	}

	public static String serializeXmlDateTime(Calendar value) {
		try {
			synchronized (sharedDateXmlFormatter) {
				return sharedDateXmlFormatter.format(value.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String formatDateTime(Calendar date) {
		try {
			synchronized (sharedDateTimeFormatter) {
				return sharedDateTimeFormatter.format(date.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String formatDate(Calendar date) {
		try {
			synchronized (sharedDateFormatter) {
				return sharedDateFormatter.format(date.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static OutputStream createInMemoryOutputStream() {
		return new ByteArrayOutputStream();
	}

	/**
	 * The output must be the ByteArrayOutputStream from createInMemoryOutputStream. The input
	 * holds a copy of the bytes written so far, so later writes are not seen.
	 */
	public static InputStream createInMemoryInputStream(OutputStream output) {
		ByteArrayOutputStream stream = (ByteArrayOutputStream) output;
		return new ByteArrayInputStream(stream.toByteArray());
	}

	public static String tabularDataToString(IDataTable data) {
		return getTabularDataToString(data, false);
	}

	public static String formattedTabularDataToString(IDataTable data) {
		return getTabularDataToString(data, true);
	}

	/**
	 * Writes the column names as a comma-separated header line, then one line per row. Calendars
	 * are written by column type: TIME as HH:mm, DATE_TIME as full date and time, anything else as
	 * the date only. Null sentinels are written as "null".
	 */
	public static String getTabularDataToString(IDataTable data, Boolean formatted) {
		StringBuffer sb = new StringBuffer();

		int columnCount = data.getColumnCount();
		DashboardDataType[] columnTypes = new DashboardDataType[columnCount];
		for (int i = 0; i < columnCount; i++) {
			TableColumn col = data.getColumn(i);
			if (i > 0)
				sb.append(", ");
			sb.append(col.getName());
			columnTypes[i] = col.getType();
		}
		sb.append(System.lineSeparator());

		int rowCount = data.getRowCount();

		// These formatters are local, so they need no locking; they reuse the names of the shared
		// fields but hide them.
		SimpleDateFormat sharedDateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sharedDateTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT-0"));

		SimpleDateFormat sharedDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		sharedDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT-0"));

		SimpleDateFormat sharedTimeFormatter = new SimpleDateFormat("HH:mm");
		sharedTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT-0"));

		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (j > 0)
					sb.append(", ");

				Object obj;
				if (formatted) {
					obj = data.getFormattedValue(i, j);
				} else {
					obj = data.getValue(i, j);
				}

				if (obj instanceof Calendar) {
					if (columnTypes[j] == DashboardDataType.TIME) {
						sb.append(sharedTimeFormatter.format(((Calendar) obj).getTime()));
					} else if (columnTypes[j] == DashboardDataType.DATE_TIME) {
						sb.append(sharedDateTimeFormatter.format(((Calendar) obj).getTime()));
					} else {
						sb.append(sharedDateFormatter.format(((Calendar) obj).getTime()));
					}
				}
				else
					sb.append(isNull(obj) ? "null" : obj.toString());

			}
			sb.append(System.lineSeparator());
		}

		return sb.toString();
	}

	/**
	 * Writes one block per column, separated by a blank line. Ignored columns show only their
	 * name, type and flag. Numeric columns add min, max, the category flag and the distinct count;
	 * date columns add min and max dates; string columns add the distinct count.
	 */
	public static String datasetStatsToString(DatasetStats datasetStats) {
		StringBuffer sb = new StringBuffer();

		int columnCount = datasetStats.getColumnCount();

		SimpleDateFormat sharedDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		sharedDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT-0"));

		for (int i = 0; i < columnCount; i++) {
			BaseColumnStats column = datasetStats.getColumnStats().get(i);

			if (i > 0) {
				sb.append(System.lineSeparator());
			}

			sb.append("Column: ");
			sb.append(column.column.getName());
			sb.append(" ("); sb.append(column.column.getType()); sb.append(")");
			sb.append(System.lineSeparator());

			sb.append("Ignored: ");
			sb.append(column.isIgnored);
			sb.append(System.lineSeparator());

			if (!column.isIgnored){
				if (column instanceof ColumnNumericStats) {
					ColumnNumericStats numericColumn = (ColumnNumericStats)column;
					sb.append("Min: ");
					sb.append(numericColumn.minValue);
					sb.append(", Max: ");
					sb.append(numericColumn.maxValue);
					sb.append(System.lineSeparator());

					sb.append("Category: ");
					sb.append(numericColumn.isCategoryColumn);
					sb.append(", DistinctValues: ");
					sb.append(numericColumn.distinctValuesCount);
					sb.append(System.lineSeparator());
				}
				else if (column instanceof ColumnDateStats) {
					ColumnDateStats dateColumn = (ColumnDateStats)column;
					sb.append("Min: ");
					sb.append(sharedDateFormatter.format(dateColumn.minDate.getTime()));
					sb.append(", Max: ");
					sb.append(sharedDateFormatter.format(dateColumn.maxDate.getTime()));
					sb.append(System.lineSeparator());
				}
				else if (column instanceof ColumnStringStats) {
					ColumnStringStats stringColumn = (ColumnStringStats)column;
					sb.append("DistinctValues: ");
					sb.append(stringColumn.distinctValuesCount);
					sb.append(System.lineSeparator());
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Opens the file as a re-readable stream, or reports the failure and returns null.
	 */
	public static InputStream openFile(String path, DataLayerErrorBlock errorBlock) {
		try {
			return new ResettableFileInputStream(path);
		} catch (Exception e) {
			errorBlock.invoke(ReportPlusError.createError(e));
		}
		return null;
	}

	/**
	 * Writes text or Base64 data to a file in the temp folder and returns its path, or null after
	 * reporting the error.
	 */
	public static String saveTempFile(String fileName, String data, boolean isBase64, DataLayerErrorBlock errorBlock) {
		try {
			String filePath = NativeFileUtility.getTempFilePath(fileName);

			byte[] binData;
			if (isBase64) {
				binData = Base64.decode(data);

				// keep only the section with the most rows
				if (NativeStringUtility.endsWith(fileName, ".csv")) {
					// Decoded CSV data is split into sections at each blank CRLF line.
					String[] sections = NativeStringUtility.split(new String(binData, "UTF-8"), "\r\n\r\n");
					int maxRowsSectionIndex = 0;
					int maxRows = 0;
					for (int i = 0; i < sections.length; i++) {
						String[] rows = NativeStringUtility.split(sections[i], "\r\n");
						// The comparison is strict, so on a tie the earlier section is kept.
						// Example: sections of 2, 5 and 5 rows keep the second one.
						if (rows.length > maxRows) {
							maxRows = rows.length;
							maxRowsSectionIndex = i;
						}
					}

					binData = sections[maxRowsSectionIndex].getBytes("UTF-8");
				}
			}
			else
				binData = data.getBytes("UTF-8");

			FileOutputStream output = new FileOutputStream(filePath);
			output.write(binData);
			output.close();
			return filePath;
		} catch (Exception e) {
			errorBlock.invoke(ReportPlusError.createError(e));
		}
		return null;
	}

	/**
	 * Only the output file is closed here; the caller still owns the input stream.
	 */
	public static boolean saveFile(InputStream stream, String path, DataLayerErrorBlock errorBlock) {
		try {
			FileOutputStream output = new FileOutputStream(path);
			copyStreams(stream, output);
			output.close();
			return true;
		} catch (Exception e) {
			errorBlock.invoke(ReportPlusError.createError(e));
		}
		return false;
	}

	/**
	 * Copies in 4096-byte chunks until read returns 0 or less. Neither stream is closed.
	 */
	public static void copyStreams(InputStream stream, OutputStream outputStream)
			throws IOException {

		int bytesRead;
		byte[] buffer = new byte[4096];
		while ((bytesRead = stream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, bytesRead);
		}
	}

	public static void logMessage(String message) {
		System.out.println(message);
	}

	public static void logError(ReportPlusError error) {
		if (error.getErrorMessage() != null) {
			logMessage("Error: " + error.getErrorMessage());
		}

		Throwable nativeError = error.getNativeError();
		if (nativeError != null) {
			nativeError.printStackTrace();
		}
	}

	/**
	 * With null, a new exception is created, so the trace shows where this method was called.
	 */
	public static String getStackTrace(Exception error) {
		if (error == null)
			error = new Exception();

		StringWriter errors = new StringWriter();
		PrintWriter pw = new PrintWriter(errors);
		error.printStackTrace(pw);
		pw.flush();
		return errors.toString();
	}

	/**
	 * For both error types, the wrapped Throwable's message is used over the error's own message.
	 * Any other object gives "".
	 */
	public static String errorMessageFromNativeError(Object error){
		if (error instanceof CloudError) {
			CloudError ce = (CloudError)error;
			if (ce.getNativeError() != null)
				return ce.getNativeError().getMessage();
			else
				return ce.getErrorMessage();
		}
		else if (error instanceof ReportPlusError) {
			ReportPlusError le = (ReportPlusError)error;
			if (le.getNativeError() != null)
				return le.getNativeError().getMessage();
			else
				return le.getErrorMessage();
		}

		return "";
	}

	/**
	 * Gives just the message when no Throwable is wrapped; otherwise the message, a colon and the
	 * full stack trace.
	 */
	public static String errorToString(ReportPlusError error) {
		if (error.getNativeError() == null)
			return error.getErrorMessage();

		StringWriter errors = new StringWriter();
		PrintWriter pw = new PrintWriter(errors);
		error.getNativeError().printStackTrace(pw);
		pw.close();
		return error.getErrorMessage() + ": " + errors.toString();
	}

	/**
	 * Wraps the name in backticks and doubles any backtick inside it, so a`b becomes `a``b`.
	 */
	public static String getSafeSqliteIdentifier(String identifier) {
		return "`" + identifier.replace("`", "``") + "`";
	}

	public static int nullableDoubleToInt(Number number, int defaultValue) {
		return number != null ? number.intValue() : defaultValue;
	}

	public static ITabularDataService createTabularDataService() {
		return new TabularDataService();
	}

	public static IXmlaDataService createXmlaDataService() {
		return new XmlaDataService();
	}

	public static boolean isNullObject(Object o) {
		return isNull(o);
	}

	/**
	 * Reads the whole stream as text in the platform default charset and closes it. Returns null
	 * after reporting a read or close error.
	 */
	public static String deserializeFromStream(InputStream inputStream, DataLayerErrorBlock errorBlock) {
		BufferedReader reader = null;
		try {
			StringBuilder jsonBuilder = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(inputStream));

			String inputLine;
			// readLine removes the line breaks, so the lines are joined with no separator between
			// them.
			while ((inputLine = reader.readLine()) != null) {
				jsonBuilder.append(inputLine);
			}

			return jsonBuilder.toString();
		} catch (Exception e) {
			errorBlock.invoke(ReportPlusError.createError(e));
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				errorBlock.invoke(ReportPlusError.createError(e));
				return null;
			}
		}

		return null;
	}

	// wraps a top level JSON array so that it can be read as a dictionary
	private static String ensureJsonDictionary(String json) {
		// Example: [1,2] becomes {"root":[1,2]}, so callers find the array under the key "root".
		return json.trim().startsWith("[") ? "{\"root\":" + json + "}" : json;
	}

	/**
	 * Gson reads JSON numbers into an untyped map as Double. Nested objects are then rebuilt as
	 * HashMap so that callers can cast them.
	 */
	public static HashMap deserializeFromJson(String json, DataLayerErrorBlock errorBlock) {
		try {
			json = ensureJsonDictionary(json);

			Gson gson = new Gson();
			HashMap res = gson.fromJson(json, HashMap.class);

			return convertNestedJsonObjects(res);
		} catch (Exception e) {
			errorBlock.invoke(ReportPlusError.createError(e));
		}

		return null;
	}

	public static HashMap deserializeFromJsonStream(InputStream inputStream, DataLayerErrorBlock errorBlock) {
		return deserializeFromJsonStream(inputStream, true, errorBlock);
	}

	/**
	 * With closeStream false, the reader is left open and so is the caller's stream.
	 */
	public static HashMap deserializeFromJsonStream(InputStream inputStream,
													boolean closeStream, DataLayerErrorBlock errorBlock){

		BufferedReader reader = null;
		try {
			StringBuilder jsonBuilder = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(inputStream));

			String inputLine;
			while ((inputLine = reader.readLine()) != null) {
				jsonBuilder.append(inputLine);
			}

			return deserializeFromJson(jsonBuilder.toString(), errorBlock);
		} catch (Exception e) {
			errorBlock.invoke(ReportPlusError.createError(e));
		} finally {
			try {
				if (closeStream && reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				errorBlock.invoke(ReportPlusError.createError(e));
				return null;
			}
		}

		return null;
	}

	public static String serializeToJson(HashMap dictionary, DataLayerErrorBlock errorBlock) {
		return serializeToJson(dictionary, true, errorBlock);
	}

	/**
	 * Pretty printing is on in the two-argument overload and optional here. A new Gson is built on
	 * every call.
	 */
	public static String serializeToJson(HashMap dictionary, boolean prettyPrint, DataLayerErrorBlock errorBlock) {
		try {
			GsonBuilder builder = new GsonBuilder();

			// non-finite doubles are written as the string "NaN"
			builder.registerTypeAdapter(Double.class, new TypeAdapter<Number>(){
				@Override
				public void write(JsonWriter out, Number value) throws IOException {
					if (value == null) {
						out.nullValue();
						return;
					}

					double doubleValue = value.doubleValue();
					// Gson refuses NaN and infinities by default, so both are written as the
					// string "NaN" instead.
					if (Double.isInfinite(doubleValue) || Double.isNaN(doubleValue)) {
						out.value("NaN");

					} else {
						out.value(value);
					}
				}

				@Override
				public Double read(JsonReader in) throws IOException {
					// A JSON null becomes a null Double instead of failing in nextDouble.
					if (in.peek() == JsonToken.NULL) {
						in.nextNull();
						return null;
					}
					return in.nextDouble();
				}
			});

			if (prettyPrint) {
				builder.setPrettyPrinting();
			}

			Gson gson = builder.create();
			return gson.toJson(dictionary);
		} catch (Exception e) {
			errorBlock.invoke(ReportPlusError.createError(e));
		}

		return null;
	}

	/**
	 * The JSON text is encoded as UTF-8 bytes. A failed serialization has already been reported,
	 * so it only returns null here.
	 */
	public static InputStream serializeToJsonStream(HashMap dictionary, DataLayerErrorBlock errorBlock) {
		try {
			String jsonString = serializeToJson(dictionary, errorBlock);
			if (jsonString == null)
				return null;

			return new ByteArrayInputStream(jsonString.getBytes("UTF-8"));
		} catch (Exception e) {
			errorBlock.invoke(ReportPlusError.createError(e));
		}

		return null;
	}

	/**
	 * Model objects are stored as their own toJson maps; every other value goes through
	 * JsonUtility.saveObject.
	 */
	public static HashMap typedDictionaryToJson(NativeTypedDictionary source){
		HashMap<String, Object> result = new HashMap<String, Object>();
		HashMap valuesDictionary = source.getValuesDictionary();

		for (Object keyObj : valuesDictionary.keySet()) {
			String key = (String)keyObj;
			Object value = valuesDictionary.get(key);
			if(value instanceof IDashboardModelObject){
				result.put(key, ((IDashboardModelObject)value).toJson());
			}
			else{
				JsonUtility.saveObject(result, key, value);
			}
		}

		return result;
	}

	public static Object objectArrayToJson(Object[] source){
		return objectArrayToJson(source, false);
	}

	/**
	 * Without the flag, or for null, the same array is returned. With the flag, a new array holds
	 * calendars in JsonUtility's date form and null sentinels as plain null.
	 */
	public static Object objectArrayToJson(Object[] source, boolean serializeDateAsDictionary){
		if(source == null || !serializeDateAsDictionary){

			return source;
		}

		int length = source.length;
		Object[] result = new Object[length];
		for (int i = 0; i < length; i++) {
			Object value = source[i];
			if(value instanceof Calendar){
				result[i] = JsonUtility.saveDateToJson((Calendar)value);
			}
			else if(isNull(value)){
				result[i] = null;
			}
			else{
				result[i] = value;
			}
		}

		return result;
	}

	/**
	 * Model objects in the list become their toJson maps and other items are copied as they are. A
	 * source that is not a List gives null.
	 */
	public static ArrayList listToJson(Object source){
		if(source instanceof List){
			ArrayList result = new ArrayList();

			List list = (List)source;
			for (Object item : list) {
				if(item instanceof IDashboardModelObject){
					result.add(((IDashboardModelObject) item).toJson());
				}
				else{
					result.add(item);
				}
			}

			return result;
		}

		return null;
	}

	public static boolean isJsonList(Object source){
				return source instanceof List;
			}

	/**
	 * A list is copied, a single map is wrapped in a one-element list, and a missing key or any
	 * other value gives an empty list.
	 */
	public static ArrayList getJsonList(HashMap source, String key){
		Object value = source.get(key);
		if(value instanceof List)
			return new ArrayList((List<Object>)value);
		else if (value instanceof Map) {
			ArrayList list = new ArrayList();
			list.add(value);
			return list;
		}
		else {
			return new ArrayList();
		}
	}

	public static Object[] getJsonObjectArray(HashMap source, String key){
		return getJsonObjectArray(source, key, false);
	}

	public static Object[] getJsonObjectArray(HashMap source, String key, boolean deserializeDatesFromDictionary){
		Object value = source.get(key);
		// A list becomes a new array. Any other value is cast, so a missing key gives null and
		// skips the date conversion.
		Object[] result = value instanceof List ? ((List)value).toArray() : (Object[])value;
		if(result != null && deserializeDatesFromDictionary){
			convertDateValues(result);
		}

		return result;
	}

	/**
	 * Converts in place. Strings that parse as XML dates and maps become dates; values that do not
	 * convert keep their place unchanged.
	 */
	private static void convertDateValues(Object[] values) {
		int length = values.length;
		for (int i = 0; i < length; i++) {
			Object value = values[i];
			Object result = null;
			if(value instanceof String){
				result = deserializeXmlDateTime((String)value);
			}
			else if(isJsonObject(value)){
				result = JsonUtility.loadJsonObjectUnwrappingDates(value);
			}

			if(result != null){
				values[i] = result;
			}
		}
	}

	public static double[] getJsonDoubleArray(HashMap source, String key){
		Object value = source.get(key);
		if (value instanceof List) {
			List listValue = (List)value;
			int count = listValue.size();
			double[] result = new double[count];
			for (int i = 0; i < count; i++) {
				result[i] = toDouble(listValue.get(i));
			}
			return result;
		}
		else {
			return (double[])value;
		}
	}

	/**
	 * List items go through toInt with 0 as the default, so nulls and non-numeric entries become
	 * 0.
	 */
	public static int[] getJsonIntArray(HashMap source, String key){
		Object value = source.get(key);
		if (value instanceof List) {
			List listValue = (List)value;
			int count = listValue.size();
			int[] result = new int[count];
			for (int i = 0; i < count; i++) {
				result[i] = toInt(listValue.get(i), 0);
			}
			return result;
		}
		else {
			return (int[])value;
		}
	}

	public static boolean isJsonObject(Object source){
		return source instanceof Map;
	}

	/**
	 * A HashMap is returned as the same instance, so changes reach the source; any other map is
	 * copied.
	 */
	public static HashMap getJsonObject(Object source){
		return  (source instanceof HashMap)
				?(HashMap)source
				:new HashMap((Map) source);
	}

	public static Object unwrapJsonNull(Object value){
		return value == JSONObject.NULL ? null : value;
	}

	public static String getSerializationClassName(Object o) {
		return o.getClass().getSimpleName();
	}

	public static String stringSubstring(String text, int startIndex, int length) {
		return text.substring(startIndex, startIndex + length);
	}

	public static String stringSubstring(String text, int startIndex) {
		return text.substring(startIndex);
	}

	public static int stringIndexOf(String container, String value) {
		return container.indexOf(value);
	}

	/**
	 * Returns the text after the last dot. "report.csv" gives "csv", and a path with no dot, such
	 * as "README", is returned whole.
	 */
	public static String getFileExtension(String path) {
		if (path == null)
			return null;
		int index = path.lastIndexOf('.');
		if (index >= 0)
			return path.substring(index + 1);
		return path;
	}

	/**
	 * Runs the block while holding the object's monitor, so blocks that lock the same object never
	 * run at the same time.
	 */
	public static void lock(Object lockObject, DataLayerLockBlock block) {
		synchronized (lockObject) {
			block.invoke();
		}
	}

	/**
	 * Changes the given calendar to year 2000, month 0, day 1, the same fixed day dateTimeFromTime
	 * uses, so that values can be compared by time of day alone.
	 */
	public static void truncateDate(Calendar date) {
		date.set(Calendar.YEAR, 2000);
		date.set(Calendar.MONTH, 0);
		date.set(Calendar.DAY_OF_MONTH, 1);
	}

	/**
	 * Builds a UTC calendar on that fixed day with the given hour, minute, second and millisecond.
	 */
	public static Calendar dateTimeFromTime(TimeValue tm)	{
		Calendar result = Calendar.getInstance();
		result.setTimeZone(TimeZone.getTimeZone("GMT-0"));
		result.set(Calendar.HOUR_OF_DAY, tm.hour);
		result.set(Calendar.MINUTE, tm.minute);
		result.set(Calendar.SECOND, tm.second);
		result.set(Calendar.MILLISECOND, tm.millisecond);
		result.set(Calendar.MONTH, 0);
		result.set(Calendar.DAY_OF_MONTH, 1);
		result.set(Calendar.YEAR, 2000);
		return result;
	}

	public static TimeValue timeFromDateTime(Calendar date) {
		return new TimeValue(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND), date.get(Calendar.MILLISECOND));
	}

	/**
	 * The timestamp is in milliseconds, as Date(long) expects, not in seconds.
	 */
	public static Calendar getDateTimeFromUnixTimestamp(long timestamp)
	{
		Calendar res = Calendar.getInstance();
		res.setTimeZone(TimeZone.getTimeZone("GMT-0"));
		res.setTime(new Date(timestamp));
		return res;
	}

	public static String platformName() {
		return "Android";
	}

	public static String platformNewLine() {
		return System.lineSeparator();
	}

	public static String platformIndependentNewLine() {
		return "\n";
	}

    public static String flattenHtml(String htmlString) {
        String noHTMLString = htmlString.replaceAll("<.+?>|[\u200b-\u200d\uFEFF]", "");
        return noHTMLString.trim();
    }

	/**
	 * Returns true when the block finishes. Otherwise it passes the exception to catchBlock as a
	 * ReportPlusError and returns false.
	 */
	public static boolean tryCatch(ExecutionBlock tryBlock, DataLayerErrorBlock catchBlock) {
		try {
			tryBlock.invoke();
			return true;
		} catch (Exception e) {
			catchBlock.invoke(ReportPlusError.createError(e));
		}
		return false;
	}

	/**
	 * Only a zone with a non-zero raw offset is rebuilt, as a UTC date from its year-to-second
	 * fields read through NativeDateUtility. Null and zero-raw-offset zones are returned as the
	 * same object.
	 */
	public static Calendar getUTCDateTime(Calendar date) {
		Calendar res = date;
		if (date != null && date.getTimeZone().getRawOffset() != 0) {
			res = NativeDateUtility.createUTCDateForYear(
					NativeDateUtility.getYearForDate(date, false),
					NativeDateUtility.getMonthForDate(date, false),
					NativeDateUtility.getDayForDate(date, false),
					NativeDateUtility.getHourForDate(date, false),
					NativeDateUtility.getMinuteForDate(date, false),
					NativeDateUtility.getSecondForDate(date, false),
					0.0, 0
			);
		}
		return res;
	}

	/**
	 * Returns null when the key is absent; otherwise the nested object is built through
	 * getInstanceFromJson.
	 */
	public static <T> T loadJsonInstance(Class<T> type, HashMap source, String key) {
		if (JsonUtility.containsKey(source, key)) {
			HashMap<String, Object> inst = getJsonObject(source.get(key));
			return getInstanceFromJson(type, inst);
		}
		return null;
	}

	/**
	 * Builds one object per list entry and skips any null result, so the list can be shorter than
	 * the JSON array.
	 */
	public static <T> ArrayList<T> loadJsonList(Class<T> type, HashMap source, String key) {
		ArrayList<T> res = new ArrayList<T>();

		if (JsonUtility.containsKey(source, key)) {
			ArrayList<Object> objs = getJsonList(source, key);
			int count = objs.size();

			for (int i = 0; i < count; i++) {
				HashMap<String, Object> inst = getJsonObject(objs.get(i));
				T obj = getInstanceFromJson(type, inst);
				if (obj != null) {
					res.add(obj);
				}
			}
		}

		return res;
	}

	/**
	 * Reads a map from key to JSON array and loads each array as a list of the given type under
	 * the same key.
	 */
	public static <T> Map<String, List<T>> loadJsonListsMap(Class<T> type, HashMap source, String key) {
		Map<String, List<T>> res = new HashMap<String, List<T>>();

		if (JsonUtility.containsKey(source, key)) {
			Map<String, List<Object>> objs = (Map<String, List<Object>>)JsonUtility.loadObject(source, key);

			HashMap<String, Object> jsonMap =
					objs instanceof HashMap ? (HashMap<String, Object>)(Map)objs : new HashMap<String, Object>(objs);
			for (String s : objs.keySet()) {
				List<T> items = loadJsonList(type, jsonMap, s);
				res.put(s, items);
			}
		}

		return res;
	}


	// uses a static fromJson(HashMap) factory when present, otherwise a HashMap constructor
	public static <T> T getInstanceFromJson(Class<T> itemType, HashMap jsonObject) {
		try {
			Method mInst = null;
			try {
				mInst = itemType.getMethod("fromJson", HashMap.class);
			}
			catch (NoSuchMethodException nsme) {
			}

			if (mInst != null) {
				// The factory is called as a static method, so it is passed null in place of an
				// instance.
				return (T)mInst.invoke(null, jsonObject);
			}
			Constructor<T> constr = itemType.getConstructor(HashMap.class);
			return constr.newInstance(jsonObject);
		} catch (Exception e) {

			// Reflection wraps exceptions from the factory or constructor, so a DataLayerException
			// is rethrown directly or taken from the cause. Anything else is wrapped in a new
			// DataLayerException.
			if (e instanceof DataLayerException)
				throw (DataLayerException)e;

			if (e.getCause() instanceof DataLayerException)
				throw (DataLayerException)e.getCause();

			throw new DataLayerException(ReportPlusError.createError(e));
		}
	}

	/**
	 * Copies the calendar's fields into a calendar in the default zone. The wall-clock values stay
	 * the same while the instant changes by the zone difference; values that are not calendars are
	 * returned as they are.
	 */
	public static Object getLocalTimeWithUTCValues(Object value)
	{
		Object result = value;
		if(value instanceof Calendar)
		{
			Calendar localTime = Calendar.getInstance();
			Calendar date = (Calendar)value;
			// Calendar has 17 fields; the two offset fields are skipped so the local zone's
			// offsets stay in place.
			for (int i = 0; i < 17; i++)
			{
				if (i == Calendar.ZONE_OFFSET || i == Calendar.DST_OFFSET)
				{
					continue;
				}

				localTime.set(i, date.get(i));
			}

			result = localTime;
		}

		return result;
	}

	/**
	 * Changes the map in place and recurses into each nested map. Maps inside lists are left as
	 * Gson built them.
	 */
	private static HashMap convertNestedJsonObjects(HashMap<String, Object> deserializedObject) {
		for (String key : deserializedObject.keySet()) {
			Object obj = deserializedObject.get(key);
			if (obj instanceof Map) {
				Map map = (Map)obj;
				// Replacing the value of an existing key does not change the map's structure, so
				// the loop over keySet can go on safely.
				deserializedObject.put(key, convertNestedJsonObjects(new HashMap(map)));
			}
		}

		return deserializedObject;
	}

	/**
	 * Null gives "", and doubles use NativeStringUtility's number text. Calendars are written in
	 * UTC as month/day/year and 24-hour time.
	 */
	public static String cellValueToString(Object value) {
		if (value == null)
			return "";
		if (value instanceof Double)
			return NativeStringUtility.convertNumberToString((double)value);
		if (value instanceof Calendar) {
			Calendar date = (Calendar)value;
			DateTime momentObject = new DateTime(date.getTimeInMillis());
			return momentObject.toString(sharedDateMMddYYYYHHmmssFormatter);
		}
		return value.toString();
	}

	public static int ordinal(Enum<?> enumValue) {
		return enumValue.ordinal();
	}

    /**
     * These helpers return their argument unchanged.
     */
    public static Object doubleArrayToJson(double[] source) {
        return source;
    }

    public static DateRange getLocalDateRange(DateRange occurrence) {
        return occurrence;
    }

    public static Object intArrayToJson(int[] source) {
        return source;
    }

    public static boolean isNullBool(Boolean value) {
        return value == null;
    }

    public static boolean isNullDouble(Number value) {
        return value == null;
    }

    public static boolean isNullInt(Number value) {
        return value == null;
    }

    public static InputStream openDataStream(InputStream stream) {
        return stream;
    }

    public static InputStream openStream(InputStream stream) {
        return stream;
    }

    public static Object wrapEnum(Object value) {
	    return value;
    }

    /**
     * Reads the JVM default locale and zone on each call, so changes to the defaults are seen at
     * once.
     */
    public static String getUserLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
