/*
 * Turns a timescale label format string into text for one date. The constructor parses the format
 * once into segments, and format() then walks them in order, appending each segment's text to a
 * shared builder. Most segments pass a date pattern to the timescale's date format info. Week,
 * day-of-year, quarter and half-year segments use the date part provider directly, and relative
 * segments count units from the timescale's start or finish. Day and month name abbreviations of a
 * chosen length are built once and cached on the TimescaleInfo under a key per kind and length.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.TypeInfo;

/* package */ class TimescaleUnitFormatter
{
	private String _format;
	/**
	 * Parsed once in the constructor and reused unchanged by every format call.
	 */
	private TimescaleFormatSegment[] _segments;

	public TimescaleUnitFormatter(String format)
	{
		_format = format; // BACKLOG I don't think that's used anymore
		_segments = TimescaleFormatParser.parse(format);
	}

	public String format(Calendar time, TimescaleInfo timescaleInfo, Calendar origin, boolean isFinish)
	{
		// The segments format local time, so the UTC value is converted before any date part is
		// read.
		time = GanttDateUtilities.convertUtcToLocal(time);

		if (isFinish)
		{
			// For a finish label the time is replaced by what getNonInclusiveEnd returns for this
			// timescale's date part provider, before any segment reads it.
			time = XPlatDateCalculator.getNonInclusiveEnd(time, timescaleInfo.getDatePartProvider());
		}

		// With no segments the result is the empty string, though the time conversions above have
		// already run.
		if (_segments.length == 0)
		{
			return "";
		}

		// for performance purposes, we don't use string concatenation;
		// instead we fill up the contents of this string builder
		StringBuilderWrapper str = GanttStringUtilities.createStringBuilder(); // BACKLOG increase starting size for better performance

		for (int i = 0; i < _segments.length; i++)
		{
			// Segments append in parse order, so literals and date parts come out in the same
			// order as in the format string.
			formatSegment(time, origin, timescaleInfo, _segments[i], str, isFinish);
		}

		return str.getText();
	}

	private static String getNumberString(long number, int writtenDigits)
	{
		// BACKLOG move to XPlatDateCalculator?
		String str = Long.toString(number);

		// Pads with leading zeros up to writtenDigits, for example 7 with 3 digits gives "007". A
		// number already as long or longer is returned unchanged, so 1234 with 2 digits stays
		// "1234".
		if (str.length() < writtenDigits)
		{
			str = GanttStringUtilities.create('0', writtenDigits - str.length()) + str;
		}

		return str;
	}

	private String getDefaultFormat(Calendar time, TimescaleInfo timescaleInfo, String format)
	{
		return timescaleInfo.getDateFormatInfo().format(time, format, false);
	}

	/**
	 * Builds the text for one segment and appends it to the shared builder. For most patterns,
	 * segment.number is the count of pattern letters to write, and flag picks between two forms.
	 */
	private void formatSegment(Calendar time, Calendar origin, TimescaleInfo timescaleInfo, TimescaleFormatSegment segment, StringBuilderWrapper str, boolean isFinish)
	{
		String toAppend = null;
		int writtenDigits = segment.number;
		boolean flag = segment.flag;

		switch (segment.type)
		{
			case LITERAL:
				toAppend = segment.string1;
				break;

			case SHORT_DATE:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "d");
				break;

			case LONG_DATE:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "D");
				break;

			case FULL_DATE_SHORT_TIME:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "f");
				break;

			case FULL_DATE_LONG_TIME:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "F");
				break;

			case GENERAL_DATE_SHORT_TIME:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "g");
				break;

			case GENERAL_DATE_LONG_TIME:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "G");
				break;

			case MONTH_DAY:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "m");
				break;
			case ROUND_TRIP_DATE_TIME:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "o");
				break;
			case RFC1123:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "r");
				break;
			case SORTABLE_DATE_TIME:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "s");
				break;
			case SHORT_TIME:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "t");
				break;
			case LONG_TIME:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "T");
				break;
			case UNIVERSAL_SORTABLE:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "u");
				break;
			case UNIVERSAL_FULL_DATE_TIME:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "U");
				break;
			case YEAR_MONTH:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "y");
				break;

			case ERA:
				// With one digit the pattern gets a % prefix, which keeps it apart from the
				// one-letter codes above; for example "%d" is day of month while SHORT_DATE passes
				// "d". The other cases below follow the same rule.
				toAppend = this.getDefaultFormat(time, timescaleInfo, writtenDigits == 1 ? "%g" : "gg");
				break;

			case HOUR12:
				toAppend = this.getDefaultFormat(time, timescaleInfo, writtenDigits == 1 ? "%h" : "hh");
				break;

			case HOUR24:
				toAppend = this.getDefaultFormat(time, timescaleInfo, writtenDigits == 1 ? "%H" : "HH");
				break;

			case MINUTE:
				toAppend = this.getDefaultFormat(time, timescaleInfo, writtenDigits == 1 ? "%m" : "mm");
				break;

			case MONTH_NUMBER:
				toAppend = this.getDefaultFormat(time, timescaleInfo, writtenDigits == 1 ? "%M" : "MM");
				break;

			case SECOND:
				toAppend = this.getDefaultFormat(time, timescaleInfo, writtenDigits == 1 ? "%s" : "ss");
				break;

			case AM_PM:
				toAppend = this.getDefaultFormat(time, timescaleInfo, writtenDigits == 1 ? "%t" : "tt");
				break;

			case YEAR:
				// Year and fractions repeat the letter writtenDigits times, so 4 digits gives the
				// pattern "yyyy".
				toAppend = this.getDefaultFormat(time, timescaleInfo, writtenDigits == 1 ? "%y" : GanttStringUtilities.create('y', writtenDigits));
				break;

			case TIME_ZONE:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "%K");
				break;

			case FRACTIONS_OF_SECOND:
				toAppend = this.getDefaultFormat(time, timescaleInfo, writtenDigits == 1 ? "%f" : GanttStringUtilities.create('f', writtenDigits));
				break;

			case TIME_SEPARATOR:
				// Unlike DATE_SEPARATOR, which is formatted through the pattern "%/", the time
				// separator is read straight from the format info.
				toAppend = timescaleInfo.getDateFormatInfo().getTimeSeparator();
				break;

			case DATE_SEPARATOR:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "%/");
				break;

			case UTC_HOUR_OFFSET:
				toAppend = this.getDefaultFormat(time, timescaleInfo, writtenDigits == 1 ? "%z" : "zz");
				break;

			case UTC_HOUR_MINUTE_OFFSET:
				toAppend = this.getDefaultFormat(time, timescaleInfo, "zzz");
				break;

			case DAY_OF_MONTH:
				toAppend = this.getDefaultFormat(time, timescaleInfo, writtenDigits == 1 ? "%d" : "dd");
				break;

			// non-DateTime parts
			case WEEK_NUMBER:
				// The week number comes from the provider, using the locale's minimum days in the
				// first week and first day of week, and is then zero-padded to writtenDigits.
				toAppend = getNumberString(timescaleInfo.getDatePartProvider().getWeek( // BACKLOG route this via DateFormatInfo, if possible (doesn't work like that with the year stuff yet)
					time,
					timescaleInfo.getDateFormatInfo().getMinDaysInFirstWeek(),
					timescaleInfo.getDateFormatInfo().getFirstDayOfWeek()),
					writtenDigits);
				break;

			case DAY_OF_YEAR:
				toAppend = getNumberString(timescaleInfo.getDatePartProvider().getDayOfYear(time), writtenDigits);
				break;

			case DAY_NAME:
				// flag picks the built-in short name "ddd", and zero digits picks the full name
				// "dddd". Any other length uses generated abbreviations of that many characters,
				// indexed by the provider's day of week.
				if (flag || writtenDigits == 0)
				{
					toAppend = this.getDefaultFormat(time, timescaleInfo, flag ? "ddd" : "dddd");
				}
				else
				{
					String[] abbrs = TimescaleUnitFormatter.getCachedAbbreviations(timescaleInfo, true, writtenDigits);
					toAppend = abbrs[timescaleInfo.getDatePartProvider().getDayOfWeek(time)];
				}
				break;

			case MONTH_NAME:
				if (flag || writtenDigits == 0)
				{
					toAppend = this.getDefaultFormat(time, timescaleInfo, flag ? "MMM" : "MMMM");
				}
				else
				{
					String[] abbrs = TimescaleUnitFormatter.getCachedAbbreviations(timescaleInfo, false, writtenDigits);
					// getMonth is reduced by one because the abbreviation array starts at index 0
					// for the first month.
					toAppend = abbrs[timescaleInfo.getDatePartProvider().getMonth(time) - 1];
				}
				break;

			case THIRD_OF_MONTH_NAME:
				toAppend = timescaleInfo.getDateFormatInfo().getThirdsOfMonth()[XPlatDateCalculator.getThirdOfMonth(timescaleInfo.getDatePartProvider(), time)];
				break;

			case QUARTER:
				// qtr is zero-based: with flag it prints as a padded number (qtr 0 gives "1");
				// without flag it indexes the locale's quarter names.
				int qtr = XPlatDateCalculator.getQuarter(timescaleInfo.getDatePartProvider(), time);
				if (flag)
				{
					toAppend = getNumberString(qtr + 1, writtenDigits);
				}
				else
				{
					toAppend = timescaleInfo.getDateFormatInfo().getQuarters()[qtr];
				}
				break;

			case HALF_YEAR:
				qtr = XPlatDateCalculator.getQuarter(timescaleInfo.getDatePartProvider(), time);
				// Quarters 2 and 3 map to the second half, so qtr 2 gives half 1 and prints "2"
				// when flag is set.
				int half = qtr >= 2 ? 1 : 0;
				if (flag)
				{
					toAppend = getNumberString(half + 1, writtenDigits);
				}
				else
				{
					toAppend = timescaleInfo.getDateFormatInfo().getHalfYears()[half];
				}
				break;

			// special cases
			case RELATIVE_SECONDS:
				toAppend = this.formatSegmentAnchor(time, origin, timescaleInfo, TimescaleUnit.SECONDS, segment, isFinish);
				break;

			case RELATIVE_MINUTES:
				toAppend = this.formatSegmentAnchor(time, origin, timescaleInfo, TimescaleUnit.MINUTES, segment, isFinish);
				break;

			case RELATIVE_HOURS:
				toAppend = this.formatSegmentAnchor(time, origin, timescaleInfo, TimescaleUnit.HOURS, segment, isFinish);
				break;

			case RELATIVE_DAYS:
				toAppend = this.formatSegmentAnchor(time, origin, timescaleInfo, TimescaleUnit.DAYS, segment, isFinish);
				break;

			case RELATIVE_WEEKS:
				toAppend = this.formatSegmentAnchor(time, origin, timescaleInfo, TimescaleUnit.WEEKS, segment, isFinish);
				break;

			case RELATIVE_THIRDS_ON_MONTHS:
				toAppend = this.formatSegmentAnchor(time, origin, timescaleInfo, TimescaleUnit.THIRDS_OF_MONTHS, segment, isFinish);
				break;

			case RELATIVE_MONTHS:
				toAppend = this.formatSegmentAnchor(time, origin, timescaleInfo, TimescaleUnit.MONTHS, segment, isFinish);
				break;

			case RELATIVE_QUARTERS:
				toAppend = this.formatSegmentAnchor(time, origin, timescaleInfo, TimescaleUnit.QUARTERS, segment, isFinish);
				break;

			case RELATIVE_HALF_YEARS:
				toAppend = this.formatSegmentAnchor(time, origin, timescaleInfo, TimescaleUnit.HALF_YEARS, segment, isFinish);
				break;

			case RELATIVE_YEARS:
				toAppend = this.formatSegmentAnchor(time, origin, timescaleInfo, TimescaleUnit.YEARS, segment, isFinish);
				break;

			// unknown
			default:
				// Unknown segment types leave toAppend null, so nothing is appended.
				break;
		}

		// Null or empty text is skipped, so a segment can produce no output without breaking the
		// builder.
		if (!GanttStringUtilities.isNullOrEmpty(toAppend))
		{
			str.append(toAppend);
		}
	}

	/**
	 * Counts whole units between time and an anchor for the RELATIVE segments. flag selects the
	 * timescale start as anchor, otherwise the finish; if that is unset, origin is used.
	 */
	private String formatSegmentAnchor(Calendar time, Calendar origin, TimescaleInfo timescaleInfo, TimescaleUnit unit, TimescaleFormatSegment segment, boolean isFinish)
	{
		boolean flag = segment.flag;
		Calendar anchorDate;
		if (flag)
		{
			anchorDate = timescaleInfo.getStart();
		}
		else
		{
			anchorDate = timescaleInfo.getFinish();
		}

		if (anchorDate == null)
		{
			anchorDate = origin;
		}

		long anchor = TimescaleUnitCalculator.getDiff(
			time,
			anchorDate,
			timescaleInfo.getDateFormatInfo().getFirstDayOfWeek(),
			unit,
			timescaleInfo.getDatePartProvider());

		if (!flag)
		{
			// When counting from the finish, the difference is negated so the sign is flipped
			// relative to the start case.
			anchor *= -1;
		}

		// Non-negative counts are shifted to start at 1, so a difference of 0 prints "1" and 2
		// prints "3", while negative counts stay as they are.
		if (anchor >= 0)
		{
			anchor++;
		}

		return getNumberString(anchor, segment.number);
	}

	private static String[] createAbbreviations(IDateFormatInfo dateFormatInfo, boolean dayOrMonths, int length)
	{
		return getAbbreviations(dayOrMonths ? dateFormatInfo.getDayNames() : dateFormatInfo.getMonthNames(), length);
	}

	/**
	 * The cache key joins "D" or "M" with the requested length, such as "D3", so each kind and
	 * length is built once per TimescaleInfo.
	 */
	public static String[] getCachedAbbreviations(TimescaleInfo timescaleInfo, boolean dayOrMonths, int length)
	{
		String tsi = (dayOrMonths ? "D" : "M") + length;
		String[] abbrs = (String[])timescaleInfo.getCachedValue(tsi);

		if (abbrs == null)
		{
			// A length below 1 is raised to 1 before the names are built.
			if (length < 1)
			{
				length = 1;
			}

			abbrs = createAbbreviations(timescaleInfo.getDateFormatInfo(), dayOrMonths, length);
			timescaleInfo.setCachedValue(tsi, abbrs);
		}

		return abbrs;
	}

	/**
	 * Builds one abbreviation per name, all of the same length, by the rules below. Each name gets
	 * a list of usable character indices, which here are simply 0 to its length minus one.
	 */
	public static String[] getAbbreviations(String[] names, int length)
	{
		int n = names.length;
		XPlatList<int[]> charRemovableIndices = new XPlatList<int[]>(new TypeInfo(int[].class));

		// Shortened names are generated with the following rules:
		// 1) The entire name is used if it is not longer than the length
		// 2) Otherwise, 'length' characters are taken, starting at the first character
		// 3) If all shortened names are identical, the starting character is moved one further

		for (int i = 0; i < names.length; i++)
		{
			int[] charIndices = new int[names[i].length()];

			for (int j = 0; j < charIndices.length; j++)
			{
				charIndices[j] = j;
			}

			charRemovableIndices.add(charIndices);
		}

		String[] ret = new String[names.length];
		getAbbreviations(names, ret, charRemovableIndices, 0, length);
		return ret;
	}

	/**
	 * Fills shortenedNames from startingChar. If every result equals the first one, it retries one
	 * character further along, so the results end up telling the names apart when possible.
	 */
	private static void getAbbreviations(String[] names, String[] shortenedNames, XPlatList<int[]> charRemovableIndices, int startingChar, int length)
	{
		for (int i = 0; i < names.length; i++)
		{
			// For example, with names "Jan1" and "Jan2" and length 2, start 0 gives "Ja" twice and
			// start 1 gives "an" twice. Start 2 then gives "n1" and "n2", which differ.
			shortenedNames[i] = getAbbreviation(names[i], startingChar, length, charRemovableIndices.getItem(i));
		}

		// if any shortened name differs from the first one, we're done
		String first = shortenedNames[0];

		for (int i = 1; i < names.length; i++)
		{
			// A null result, meaning startingChar has passed the end of that name, also ends the
			// retries.
			if (shortenedNames[i] == null || !shortenedNames[i].equals(first))
			{
				return;
			}
		}

		// all shortened names are identical; retry starting one character further
		getAbbreviations(names, shortenedNames, charRemovableIndices, startingChar + 1, length);
	}

	private static String getAbbreviation(String name, int startingChar, int length, int[] _charRemovableIndices)
	{
		int str = _charRemovableIndices.length;

		if (startingChar >= _charRemovableIndices.length)
		{
			return null;
		}

		// A name no longer than length is used whole, whatever startingChar is.
		if (str <= length)
		{
			return name;
		}

		int lastChar = startingChar + length;

		if (str == lastChar)
		{
			// When the window ends exactly at the name's end, length characters are taken from the
			// mapped start index. Otherwise the span runs between the mapped start and end
			// indices.
			return GanttStringUtilities.substring(name, _charRemovableIndices[startingChar], length);
		}
		else
		{
			return GanttStringUtilities.substring(name, _charRemovableIndices[startingChar], _charRemovableIndices[lastChar] - _charRemovableIndices[startingChar]);
		}
	}
}
