/*
 * Turns a timescale format string into an array of segments, each either a date/time token or
 * literal text. The static parse entry reuses one shared parser instance: initialize resets the
 * cursor and segment list, then the private parse loop reads the character at _currentIndex and
 * hands off to helpers, which advance that shared cursor and append segments. A one-character
 * format is read as a standard specifier. Longer formats mix repeated-letter tokens, '%'
 * specifiers, quoted or backslash-escaped text and brace-enclosed band tokens. Any rejected format
 * yields an empty array rather than an exception, and adjacent literal characters merge into one
 * LITERAL segment.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

class TimescaleFormatParser
{
	private String _format;
	private int _formatLength;
	/**
	 * Read position shared by every helper; each helper that consumes input leaves it just past
	 * what it consumed.
	 */
	private int _currentIndex;
	/**
	 * Segments built so far; appendChar and appendLiteral inspect the last entry for merging, and
	 * the f/F case sets the last entry's flag.
	 */
	private XPlatList<TimescaleFormatSegment> _segments;

	private TimescaleFormatParser()
	{
	}

//#region initialize
	private void initialize(String format)
	{
		this._format = format;
		// A null format is treated as length 0.
		this._formatLength = format != null ? format.length() : 0;
		this._currentIndex = 0;
		// A new list per run, so segments from an earlier call are not carried into this one.
		this._segments = new XPlatList<TimescaleFormatSegment>(new TypeInfo(TimescaleFormatSegment.class));
	}
//#endregion

//#region appendChar
	private void appendChar(char c)
	{
		// Extends a trailing LITERAL segment so runs of plain text become one segment, e.g. "ab"
		// gives a single LITERAL "ab" rather than two.
		if (this._segments.getCount() > 0 && this._segments.getItem(this._segments.getCount() - 1).type == TimescaleFormatSegmentType.LITERAL)
		{
			TimescaleFormatSegment last = this._segments.getItem(this._segments.getCount() - 1);
			last.string1 = last.string1 + c;
		}
		else
		{
			this.appendLiteral(GanttStringUtilities.create(c, 1));
		}
	}
//#endregion

//#region appendLiteral
	private void appendLiteral(String literal)
	{
		// Same merge rule as appendChar, so quoted text directly after plain text joins the same
		// LITERAL segment.
		if (this._segments.getCount() > 0 && this._segments.getItem(this._segments.getCount() - 1).type == TimescaleFormatSegmentType.LITERAL)
		{
			TimescaleFormatSegment last = this._segments.getItem(this._segments.getCount() - 1);
			last.string1 = last.string1 + literal;
		}
		else
		{
			TimescaleFormatSegment segment = new TimescaleFormatSegment();
			segment.string1 = literal;
			segment.type = TimescaleFormatSegmentType.LITERAL;

			this._segments.add(segment);
		}
	}
//#endregion

//#region parseLiteral
	private static final char EscapeChar = '\\';
	private static final char SingleQuote = '\'';
	private static final char DoubleQuote = '"';

	/**
	 * Expects the cursor on an opening ' or " and collects characters up to the same quote, with a
	 * backslash taking the next character verbatim, e.g. 'a\'b' yields a'b and the cursor moves
	 * past the closing quote. Returns false when the quote is never closed or a backslash is the
	 * last character, leaving the cursor unchanged.
	 */
	private boolean parseLiteral()
	{
		StringBuilderWrapper literalBuilder = GanttStringUtilities.createStringBuilder();
		char quote = GanttStringUtilities.getChar(this._format, this._currentIndex);
		for (int i = this._currentIndex + 1; i < this._format.length(); i++)
		{
			char charAt = GanttStringUtilities.getChar(this._format, i);
			if (charAt == quote)
			{
				this.appendLiteral(literalBuilder.getText());
				this._currentIndex = i + 1;
				return true;
			}
			else
			{
				if (charAt == EscapeChar)
				{
					if (i == this._formatLength - 1)
					{
						return false;
					}
					else
					{
						charAt = GanttStringUtilities.getChar(this._format, ++i);
					}
				}
				literalBuilder.appendChar(charAt);
			}
		}

		// we didn't find the end of the quoted string
		return false;
	}
//#endregion

//#region parse
	private static TimescaleFormatParser _instance = null;

	/**
	 * Returns an empty array for null or empty input and for any format the parser rejects;
	 * otherwise copies the accumulated segments into a new array, in order.
	 */
	public static TimescaleFormatSegment[] parse(String format)
	{
		if (GanttStringUtilities.isNullOrEmpty(format))
		{
			return new TimescaleFormatSegment[0];
		}
		else
		{
			// The instance is created once and reused; initialize resets all of its state before
			// each run.
			if (TimescaleFormatParser._instance == null)
			{
				TimescaleFormatParser._instance = new TimescaleFormatParser();
			}

			TimescaleFormatParser._instance.initialize(format);
			if (TimescaleFormatParser._instance.parse())
			{
				TimescaleFormatSegment[] segments = new TimescaleFormatSegment[TimescaleFormatParser._instance._segments.getCount()];
				for (int i = 0; i < segments.length; i++)
				{
					segments[i] = TimescaleFormatParser._instance._segments.getItem(i);
				}
				return segments;
			}
			else
			{
				return new TimescaleFormatSegment[0];
			}
		}
	}
//#endregion

//#region addFormat
	private TimescaleFormatSegment addFormat(TimescaleFormatSegmentType type)
	{
		return this.addFormat(type, false);
	}

	/**
	 * Appends a segment with number 0 and returns it so callers can set number afterwards, as the
	 * d, M and z cases do.
	 */
	private TimescaleFormatSegment addFormat(TimescaleFormatSegmentType type, boolean flag)
	{
		TimescaleFormatSegment segment = createSegment(type, 0, flag);

		this._segments.add(segment);

		return segment;
	}
//#endregion

//#region parseSingleCharacterFormatString
	private static TimescaleFormatSegment createSegment(TimescaleFormatSegmentType type, int number, boolean flag)
	{
		TimescaleFormatSegment segm = new TimescaleFormatSegment();
		segm.type = type;
		segm.number = number;
		segm.flag = flag;

		return segm;
	}

	/// <summary>
	/// Handles a format string that consists of a single standard format specifier.
	/// </summary>
	private boolean parseSingleCharacterFormatString(char formatString)
	{
		// Used only when the whole format is one character. Each known character adds one
		// standard-format segment, and any other character returns false, so parse returns an
		// empty array; e.g. "d" gives SHORT_DATE, while "x" gives no segments.
		switch (formatString)
		{
			case 'D':
				this.addFormat(TimescaleFormatSegmentType.LONG_DATE);
				break;
			case 'd':
				this.addFormat(TimescaleFormatSegmentType.SHORT_DATE);
				break;
			case 'F':
				this.addFormat(TimescaleFormatSegmentType.FULL_DATE_LONG_TIME);
				break;
			case 'f':
				this.addFormat(TimescaleFormatSegmentType.FULL_DATE_SHORT_TIME);
				break;
			case 'M':
			case 'm':
				this.addFormat(TimescaleFormatSegmentType.MONTH_DAY);
				break;
			case 'O':
			case 'o':
				this.addFormat(TimescaleFormatSegmentType.ROUND_TRIP_DATE_TIME);
				break;
			case 'R':
			case 'r':
				this.addFormat(TimescaleFormatSegmentType.RFC1123);
				break;
			case 's':
				this.addFormat(TimescaleFormatSegmentType.SORTABLE_DATE_TIME);
				break;
			case 'T':
				this.addFormat(TimescaleFormatSegmentType.LONG_TIME);
				break;
			case 't':
				this.addFormat(TimescaleFormatSegmentType.SHORT_TIME);
				break;
			case 'U':
				this.addFormat(TimescaleFormatSegmentType.UNIVERSAL_FULL_DATE_TIME);
				break;
			case 'u':
				this.addFormat(TimescaleFormatSegmentType.UNIVERSAL_SORTABLE);
				break;
			case 'Y':
			case 'y':
				this.addFormat(TimescaleFormatSegmentType.YEAR_MONTH);
				break;
			case 'G':
				this.addFormat(TimescaleFormatSegmentType.GENERAL_DATE_LONG_TIME);
				break;
			case 'g':
				this.addFormat(TimescaleFormatSegmentType.GENERAL_DATE_SHORT_TIME);
				break;
			default:
				return false;
		}
		return true;
	}
//#endregion

//#region parseCustomBandFormat
	private static final char CustomFormatStart = '{';
	private static final char CustomFormatEnd = '}';

	private boolean parseCustomBandFormat()
	{
		// Called with the cursor on '{' and needs at least two characters after it: "{q}" at index
		// 0 of a 3-character string passes, while "{}" does not. On any failure the cursor is
		// restored to the '{' so the caller can emit it as text.
		int start = this._currentIndex;
		if (this._currentIndex + 2 >= this._formatLength)
		{
			return false;
		}
		this._currentIndex++;

		TimescaleFormatSegment segment = this.parseCustomBandFormatImpl();
		// The closing brace must directly follow the token; matchesLiteral consumes it.
		if (segment != null && this.matchesLiteral(GanttStringUtilities.create(CustomFormatEnd, 1)))
		{
			this._segments.add(segment);
			return true;
		}
		this._currentIndex = start;
		return false;
	}
//#endregion

//#region parseCustomBandFormatImpl
	private TimescaleFormatSegment parseCustomBandFormatImpl()
	{
		// Reads one band token right after '{' and returns its segment without adding it. Returns
		// null when nothing matches, possibly after moving the cursor, which parseCustomBandFormat
		// then restores. Lowercase spellings set flag true.
		switch (GanttStringUtilities.getChar(this._format, this._currentIndex))
		{
			case 'Q':
			case 'q':
				this._currentIndex++;
				// Flag is true only for lowercase q.
				return createSegment(TimescaleFormatSegmentType.QUARTER, 0, GanttStringUtilities.getChar(this._format, this._currentIndex - 1) == 'q');
			case 'T':
				if (this.matchesLiteral("TOM"))
				{
					return createSegment(TimescaleFormatSegmentType.THIRD_OF_MONTH_NAME, 0, false);
				}
				break;
			case 't':
				if (this.matchesLiteral("tom"))
				{
					return createSegment(TimescaleFormatSegmentType.THIRD_OF_MONTH_NAME, 0, true);
				}
				break;
			case 'H':
				if (this.matchesLiteral("HY"))
				{
					return createSegment(TimescaleFormatSegmentType.HALF_YEAR, 0, false);
				}
				break;
			case 'h':
				if (this.matchesLiteral("hy"))
				{
					return createSegment(TimescaleFormatSegmentType.HALF_YEAR, 0, true);
				}
				break;
			case 'D':
				if (this.matchesLiteral("DOY"))
				{
					// Optional digits after DOY become number, e.g. "{DOY3}" gives 3, and no
					// digits give 0.
					return createSegment(TimescaleFormatSegmentType.DAY_OF_YEAR, this.readNumber(0), false);
				}
				break;
			case 'd':
				if (this.matchesLiteral("doy"))
				{
					return createSegment(TimescaleFormatSegmentType.DAY_OF_YEAR, this.readNumber(0), true);
				}
				else
				{
					// Accepts "day:" or a single d with an optional ':', and then requires digits,
					// so "{d:2}", "{d2}" and "{day:2}" all give DAY_NAME with number 2.
					int start = this._currentIndex;
					if (!this.matchesLiteral("day:"))
					{
						this._currentIndex++;
						this.matchesLiteral(":");
					}

					// Integer.MIN_VALUE + 1 marks "no digits read", so a token without digits
					// fails instead of producing number 0.
					int num = this.readNumber(Integer.MIN_VALUE + 1);
					if (num != Integer.MIN_VALUE + 1)
					{
						return createSegment(TimescaleFormatSegmentType.DAY_NAME, num, false);
					}
				}
				break;
			case 'W':
			case 'w':
				this._currentIndex++;
				// W or w followed by optional digits; with no digits, number is 0.
				return createSegment(TimescaleFormatSegmentType.WEEK_NUMBER, this.readNumber(0), false);
			case 's':
				// 's' and 'f' lead into the "start:" and "finish:" relative patterns; the boolean
				// becomes the segment's flag.
				return this.parseRelativePattern(true);
			case 'f':
				return this.parseRelativePattern(false);
			case 'm':
				{
					int start = this._currentIndex;
					// Month name token, following the same rule as the day branch: "mon:" or m
					// with an optional ':', and then required digits, e.g. "{m:4}" gives
					// MONTH_NAME with number 4.
					if (!this.matchesLiteral("mon:"))
					{
						this._currentIndex++;
						this.matchesLiteral(":");
					}

					int num = this.readNumber(Integer.MIN_VALUE + 1);
					if (num != Integer.MIN_VALUE + 1)
					{
						return createSegment(TimescaleFormatSegmentType.MONTH_NAME, num, false);
					}
				}
				break;
		}
		return null;
	}
//#endregion

//#region parseSingleCharInFormat
	private static final char SingleCharFormatPrefix = '%';

	/**
	 * Maps the character after '%' to one segment. Run counting does not apply here, so number
	 * stays 0. Lowercase f and uppercase F differ only by flag.
	 */
	private boolean parseSingleCharInFormat(char c)
	{
		switch (c)
		{
			case 'H':
				this.addFormat(TimescaleFormatSegmentType.HOUR24);
				break;
			case 'h':
				this.addFormat(TimescaleFormatSegmentType.HOUR12);
				break;
			case 'm':
				this.addFormat(TimescaleFormatSegmentType.MINUTE);
				break;
			case 's':
				this.addFormat(TimescaleFormatSegmentType.SECOND);
				break;
			case 'y':
				this.addFormat(TimescaleFormatSegmentType.YEAR);
				break;
			case 't':
				this.addFormat(TimescaleFormatSegmentType.AM_PM);
				break;
			case 'd':
				this.addFormat(TimescaleFormatSegmentType.DAY_OF_MONTH);
				break;
			case 'M':
				this.addFormat(TimescaleFormatSegmentType.MONTH_NUMBER);
				break;
			case 'K':
				this.addFormat(TimescaleFormatSegmentType.TIME_ZONE);
				break;
			case 'f':
				{
					this.addFormat(TimescaleFormatSegmentType.FRACTIONS_OF_SECOND, false);
				}
				break;
			case 'F':
				{
					this.addFormat(TimescaleFormatSegmentType.FRACTIONS_OF_SECOND, true);
				}
				break;
			case 'g':
				this.addFormat(TimescaleFormatSegmentType.ERA);
				break;
			case 'z':
				this.addFormat(TimescaleFormatSegmentType.UTC_HOUR_OFFSET);
				break;
			case '/':
				this.addFormat(TimescaleFormatSegmentType.DATE_SEPARATOR);
				break;
			case ':':
				this.addFormat(TimescaleFormatSegmentType.TIME_SEPARATOR);
				break;
			default:
				return false;
		}
		return true;
	}
//#endregion

//#region parseSingleCharFormat
	private boolean parseSingleCharFormat()
	{
		// Cursor is on '%'; a trailing '%' has nothing to apply to, so the whole parse fails.
		if (this._currentIndex + 1 >= this._formatLength)
		{
			return false;
		}
		this._currentIndex++;

		char charAfterPercent = GanttStringUtilities.getChar(this._format, this._currentIndex);

		// "%" should be treated as single-character format specifier only if the following char is not a special char itself
		// that's why the following code throws out all special/escape chars
		switch (charAfterPercent)
		{
			case SingleCharFormatPrefix:
			case SingleQuote:
			case DoubleQuote:
			case EscapeChar:
				return false;
		}

		if (!this.parseSingleCharInFormat(charAfterPercent))
		{
			// invalid specifier, treat the char as text. we shouldn't throw an exception
			this.appendChar(charAfterPercent);
		}
		// Moves past the specifier character whether it became a segment or literal text.
		this._currentIndex++;

		return true;
	}
//#endregion

//#region parse
	private boolean parse()
	{
		// A lone character is a standard specifier, so "d" means SHORT_DATE; "%d" is needed for a
		// bare day of month.
		if (this._formatLength == 1)
		{
			return this.parseSingleCharacterFormatString(GanttStringUtilities.getChar(this._format, 0));
		}

		while (this._currentIndex < this._formatLength)
		{
			// Each case below must advance the cursor, or the loop would not end.
			char charAt = GanttStringUtilities.getChar(this._format, this._currentIndex);
			switch (charAt)
			{
				// A backslash makes the next character literal, e.g. "\d" gives the text d rather
				// than a day-of-month token.
				case EscapeChar:
					if (this._currentIndex + 1 >= this._formatLength)
					{
						// end escape not followed by any char - invalid
						return false;
					}
					this._currentIndex++;
					this.appendChar(GanttStringUtilities.getChar(this._format, this._currentIndex));
					this._currentIndex++;
					break;
				case SingleCharFormatPrefix:
					if (!this.parseSingleCharFormat())
					{
						// % was not followed by a usable char - invalid
						return false;
					}
					break;
				case SingleQuote:
				case DoubleQuote:
					if (!this.parseLiteral())
					{
						// we have an un-closed quoted string
						return false;
					}
					break;
				case CustomFormatStart:
					// An unrecognised brace token leaves the cursor on '{', which is then emitted
					// as text and skipped; the following characters are parsed normally.
					if (!this.parseCustomBandFormat())
					{
						this.appendChar(charAt);
						this._currentIndex++;
					}
					break;
				case '/':
					this.addFormat(TimescaleFormatSegmentType.DATE_SEPARATOR);
					this._currentIndex++;
					break;
				case ':':
					this.addFormat(TimescaleFormatSegmentType.TIME_SEPARATOR);
					this._currentIndex++;
					break;
				// Run length is stored capped at 2, e.g. "sss" gives SECOND with number 2; the
				// false result for longer runs is ignored for these letters.
				case 's':
					this.addRepeatingNumberSection(TimescaleFormatSegmentType.SECOND, 2);
					break;
				case 't':
					this.addRepeatingNumberSection(TimescaleFormatSegmentType.AM_PM, 2);
					break;
				case 'm':
					this.addRepeatingNumberSection(TimescaleFormatSegmentType.MINUTE, 2);
					break;
				case 'H':
					this.addRepeatingNumberSection(TimescaleFormatSegmentType.HOUR24, 2);
					break;
				case 'h':
					this.addRepeatingNumberSection(TimescaleFormatSegmentType.HOUR12, 2);
					break;
				case 'y':
					// Year runs are uncapped, e.g. "yyyy" gives YEAR with number 4.
					this.addRepeatingNumberSection(TimescaleFormatSegmentType.YEAR, Integer.MAX_VALUE);
					break;
				case 'd':
					{
						// One or two d's give DAY_OF_MONTH with that count, "ddd" gives DAY_NAME
						// with flag true, and four or more give DAY_NAME with flag false.
						int nChars = this.getConsecutiveCount();
						if (nChars < 3)
						{
							this.addFormat(TimescaleFormatSegmentType.DAY_OF_MONTH).number = nChars;
						}
						else if (nChars == 3)
						{
							this.addFormat(TimescaleFormatSegmentType.DAY_NAME, true);
						}
						else
						{
							this.addFormat(TimescaleFormatSegmentType.DAY_NAME, false);
						}
					}
					break;
				case 'M':
					{
						// NOTE: in TimescaleFormatSegmentType we have both MONTH_NUMBER and MONTH_NAME format segments to differentiate between the two
						int nChars = this.getConsecutiveCount();
						// "M" and "MM" give MONTH_NUMBER with number 1 or 2, "MMM" gives
						// MONTH_NAME with flag true, and longer runs give MONTH_NAME with flag
						// false.
						if (nChars < 3)
						{
							this.addFormat(TimescaleFormatSegmentType.MONTH_NUMBER).number = nChars;
						}
						else
						{
							this.addFormat(TimescaleFormatSegmentType.MONTH_NAME, nChars == 3);
						}
					}
					break;
				case 'g':
					this.addRepeatingNumberSection(TimescaleFormatSegmentType.ERA, 2);
					break;
				case 'z':
					{
						// "z" and "zz" give UTC_HOUR_OFFSET with that count; three or more give
						// UTC_HOUR_MINUTE_OFFSET.
						int nChars = this.getConsecutiveCount();
						if (nChars < 3)
						{
							this.addFormat(TimescaleFormatSegmentType.UTC_HOUR_OFFSET).number = nChars;
						}
						else
						{
							this.addFormat(TimescaleFormatSegmentType.UTC_HOUR_MINUTE_OFFSET);
						}
					}
					break;
				case 'K':
					this.addRepeatingNumberSection(TimescaleFormatSegmentType.TIME_ZONE, 1); // "K" can define just one digit
					break;
				case 'f':
				case 'F':
					{
						// Fraction runs are the only ones whose overflow aborts the parse: eight
						// f's return false, so parse yields an empty array.
						if (!this.addRepeatingNumberSection(TimescaleFormatSegmentType.FRACTIONS_OF_SECOND, 7))
						{
							return false;
						}

						// Marks the segment just added as the uppercase F variant.
						this._segments.getItem(this._segments.getCount() - 1).flag = charAt == 'F';
					}
					break;
				default:
					// Any other character becomes literal text.
					this._currentIndex++;
					this.appendChar(charAt);
					break;
			}
		}

		return true;
	}
//#endregion

//#region readNumber
	/// <summary>
	/// Returns defaultValue if no digits are read (it doesn't jump away).
	/// </summary>
	private int readNumber(int defaultValue)
	{
		// Accumulates consecutive decimal digits from the cursor: for "12}" the result is 1 and
		// then 1*10+2 = 12, stopping at '}'. The first digit replaces defaultValue rather than
		// adding to it.
		int result = defaultValue;
		int readDigits = 0;
		while (this._currentIndex < this._formatLength)
		{
			int digit = GanttStringUtilities.getChar(this._format, this._currentIndex) - '0';
			if (digit >= 0 && digit <= 9)
			{
				result = readDigits == 0 ? 0 : (result * 10);
				readDigits++;
				this._currentIndex++;
				result += digit;
			}
			else
			{
				break;
			}
		}

		return result;
	}
//#endregion

//#region matchesLiteral
	private boolean matchesLiteral(String literal)
	{
		// Compares case-sensitively at the cursor and moves the cursor past the literal only on a
		// full match, so a failed attempt can be followed by another try at the same position.
		if (this._currentIndex + literal.length() > this._formatLength)
		{
			return false;
		}

		for (int i = 0; i < literal.length(); i++)
		{
			if (GanttStringUtilities.getChar(literal, i) != GanttStringUtilities.getChar(this._format, this._currentIndex + i))
			{
				return false;
			}
		}

		this._currentIndex += literal.length();
		return true;
	}
//#endregion

//#region parseRelativePattern
	/// <summary>
	/// Reads the following patterns: "start:{m|h|d|w|M|q|y|hy|s|tom}" or "finish:{m|h|d|w|M|q|y|hy|s|tom}".
	/// </summary>
	private TimescaleFormatSegment parseRelativePattern(boolean isStartsPattern)
	{
		// Cursor is on 's' or 'f'. E.g. "{start:d2}" gives RELATIVE_DAYS with number 2 and flag
		// true, and "{finish:hy}" gives RELATIVE_HALF_YEARS with number 0 and flag false.
		if (!this.matchesLiteral(isStartsPattern ? "start" : "finish"))
		{
			return null;
		}
		if (!this.matchesLiteral(":"))
		{
			return null;
		}
		// A unit letter must follow the colon.
		if (this._currentIndex == this._formatLength)
		{
			return null;
		}

		TimescaleFormatSegmentType segmentType = null;
		switch (GanttStringUtilities.getChar(this._format, this._currentIndex))
		{
			case 'm':
				this._currentIndex++;
				segmentType = TimescaleFormatSegmentType.RELATIVE_MINUTES;
				break;
			case 'h':
				// "hy" is tried before a single h, so half-years are not read as hours followed by
				// a stray y.
				if (this.matchesLiteral("hy"))
				{
					segmentType = TimescaleFormatSegmentType.RELATIVE_HALF_YEARS;
				}
				else
				{
					this._currentIndex++;
					segmentType = TimescaleFormatSegmentType.RELATIVE_HOURS;
				}
				break;
			case 'd':
				this._currentIndex++;
				segmentType = TimescaleFormatSegmentType.RELATIVE_DAYS;
				break;
			case 'w':
				this._currentIndex++;
				segmentType = TimescaleFormatSegmentType.RELATIVE_WEEKS;
				break;
			case 'M':
				this._currentIndex++;
				segmentType = TimescaleFormatSegmentType.RELATIVE_MONTHS;
				break;
			case 'q':
				this._currentIndex++;
				segmentType = TimescaleFormatSegmentType.RELATIVE_QUARTERS;
				break;
			case 'y':
				this._currentIndex++;
				segmentType = TimescaleFormatSegmentType.RELATIVE_YEARS;
				break;
			case 's':
				this._currentIndex++;
				segmentType = TimescaleFormatSegmentType.RELATIVE_SECONDS;
				break;
			case 't':
				if (!this.matchesLiteral("tom"))
				{
					return null;
				}
				segmentType = TimescaleFormatSegmentType.RELATIVE_THIRDS_ON_MONTHS;
				break;
			default:
				return null;
		}

		// Digits after the unit are optional and default to 0.
		int number = this.readNumber(0);

		TimescaleFormatSegment segment = createSegment(segmentType, number, isStartsPattern);

		return segment;
	}
//#endregion

//#region addRepeatingNumberSection
	private boolean addRepeatingNumberSection(TimescaleFormatSegmentType type, int maxSupportedNumber)
	{
		// Consumes the run of the current character and stores its count capped at
		// maxSupportedNumber. Reports whether the run fit; the segment is added even when it does
		// not.
		int nChars = this.getConsecutiveCount();

		this.addFormat(type).number = Math.min(nChars, maxSupportedNumber);

		return nChars <= maxSupportedNumber;
	}
//#endregion

//#region getConsecutiveCount
	/// <summary>
	/// Returns the number of consecutive occurrences of the current character, including it, and advances _currentIndex past them.
	/// </summary>
	private int getConsecutiveCount()
	{
		// E.g. with the cursor on the first y of "yyyyM", this returns 4 and leaves the cursor on
		// M.
		char current = GanttStringUtilities.getChar(this._format, this._currentIndex);
		int nChars = 1;
		for (int i = this._currentIndex + 1; i < this._formatLength; i++)
		{
			if (GanttStringUtilities.getChar(this._format, i) == current)
			{
				nChars++;
			}
			else
			{
				break;
			}
		}
		this._currentIndex += nChars;
		return nChars;
	}
//#endregion

}
