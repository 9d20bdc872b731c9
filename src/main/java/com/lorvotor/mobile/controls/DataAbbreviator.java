/*
 * Turns numbers into scaled display text with a unit symbol (K, M, B, T, Q or none).
 * abbreviateMultiple builds the static unit tables once, resolves the requested mode, and hands
 * the numbers to abbreviateNone, abbreviateIndependently or abbreviateTo. Each of these calls
 * format per number and returns one DataAbbreviation per input, in input order. In shared mode, an
 * independent pass first votes on one unit for the whole set, and a second pass may then align
 * fraction lengths.
 */
package com.lorvotor.mobile.controls;

class DataAbbreviator
{
	/**
	 * The unit table runs from the largest multiplier to the smallest and ends with NONE at 1.
	 * abbreviateIndependently relies on this order to pick the first unit not above a number's
	 * magnitude.
	 */
	private static List__1<DataAbbreviation> abbreviations;
	/**
	 * Modes absent here (AUTOMATIC, INDEPENDENT, SHARED, UNSET) fall back to multiplier 1 and an
	 * empty symbol.
	 */
	private static Dictionary__2<DataAbbreviationMode, DataAbbreviation> lookup;

	/**
	 * Returns only the digits after the separator of n printed with 20 decimal places, whether the
	 * formatter used a comma or a point. For -2.5 that is "5" followed by nineteen zeros, and the
	 * sign stays with the whole part.
	 */
	public static String getFraction(double n)
	{
		// put more than enough decimal places
		String num = StringHelper.format("{0:0.00000000000000000000}", n);

		// if it contains a comma the decimal point is a comma so we split on the comma
		if (num.contains(","))
		{
			String[] quotients = StringHelper.split(num, ',');
			num = quotients[1];
		}

		if (num.contains("."))
		{
			String[] quotients = StringHelper.split(num, '.');
			num = quotients[1];
		}

		return num;
	}

	/**
	 * Detects the separator the formatter uses by printing num with one decimal and checking for a
	 * comma.
	 */
	public static String getDecimalSymbol(double num)
	{
		//Decide what kind of symbol we use for the decimal point: ',' or '.'
		if (StringHelper.format("{0:0.0}", num).contains(","))
		{
			return ",";
		}
		else
		{
			return ".";
		}
	}

	/**
	 * Floors num and prints it with thousands grouping, e.g. 1234567.8 gives "1,234,567". Callers
	 * truncate negatives first, so the floor does not push them down.
	 */
	public static String getGroupping(double num)
	{
		return StringHelper.format("{0:#,##0}", Math.floor(num));
	}

	/**
	 * Formats one number in the given unit. fractionDigits takes precedence over roundDigits, and
	 * when both are negative the full fraction is kept minus trailing zeros. lookup must already
	 * be built by initalize. The text never includes the symbol, which is kept separately.
	 */
	public static DataAbbreviation format(double n, int fractionDigits, int roundDigits, DataAbbreviationMode mode)
	{
		DataAbbreviation abbr = new DataAbbreviation();
		abbr.setMode(mode);
		abbr.setMultiplier(getMultiplier(mode));
		abbr.setSymbol(getSymbol(mode));
		abbr.setOriginalNumber(n);
		abbr.setNumber(abbr.getOriginalNumber() / abbr.getMultiplier());

		double integralPart;

		// Truncates toward zero, so -2.5 gives -2 rather than -3.
		integralPart = abbr.getNumber() < 0 ? Math.ceil(abbr.getNumber()) : Math.floor(abbr.getNumber());

		String decimalPointSymbol = getDecimalSymbol(abbr.getNumber());

		// Example: 1.5 gives fraction "5" and text "1.5". A whole value like 3.0 trims to an empty
		// fraction, giving text "3" with no separator.
		if (fractionDigits < 0 && roundDigits < 0)
		{
			String fraction = getFraction(abbr.getNumber());
			abbr.setFraction(StringHelper.trimEnd(fraction, '0'));
			abbr.setWholeNumber(getGroupping(integralPart));
			abbr.setText(abbr.getWholeNumber());

			if (!StringHelper.isNullOrEmpty(abbr.getFraction()))
			{
				abbr.setText(abbr.getText() + StringHelper.add(decimalPointSymbol, abbr.getFraction()));
			}
		}
		else if (fractionDigits >= 0)
		{
			// Cuts the fraction to fractionDigits digits without rounding and keeps trailing
			// zeros. With 3 digits, 1.5 gives "1.500". With 1 digit, 1.59 gives "1.5". With 0
			// digits, only the whole number remains.
			abbr.setFraction(getFraction(abbr.getNumber()));
			abbr.setWholeNumber(getGroupping(integralPart));
			abbr.setText(abbr.getWholeNumber());

			if (!StringHelper.isNullOrEmpty(abbr.getFraction()))
			{
				int takeDigits = Math.min(fractionDigits, abbr.getFraction().length());
				abbr.setFraction(StringHelper.substring(abbr.getFraction(), 0, takeDigits));
				if (!StringHelper.isNullOrEmpty(abbr.getFraction()))
				{
					abbr.setText(abbr.getText() + StringHelper.add(decimalPointSymbol, abbr.getFraction()));
				}
			}
		}
		else if (roundDigits >= 0)
		{
			// Reached only when fractionDigits is negative. The number goes through
			// MathHelpers.round10N with roundDigits before its fraction is read, and trailing
			// zeros are trimmed as in the first branch.
			double r = MathHelpers.round10N(abbr.getNumber(), roundDigits);

			String fraction = getFraction(r);

			abbr.setFraction(StringHelper.trimEnd(fraction, '0'));
			abbr.setWholeNumber(getGroupping(r < 0 ? Math.ceil(r) : r));
			abbr.setText(abbr.getWholeNumber());

			if (!StringHelper.isNullOrEmpty(abbr.getFraction()))
			{
				abbr.setText(abbr.getText() + StringHelper.add(decimalPointSymbol, abbr.getFraction()));
			}
		}

		// Both precisions are measured on the final text, so they reflect any cutting or rounding
		// above.
		abbr.setPrecisionMin(getPrecisionMin(abbr.getText()));
		abbr.setPrecisionMax(getPrecisionMax(abbr.getText()));

		return abbr;

	}

	/**
	 * Builds the table and lookup on the first call only; later calls find abbreviations already
	 * set.
	 */
	private static void initalize()
	{
		if (abbreviations == null)
		{
			abbreviations = (new Object()
			{
				public List__1<DataAbbreviation> invoke()
				{
					List__1<DataAbbreviation> __temp01 = new List__1<DataAbbreviation>(new TypeInfo(DataAbbreviation.class));

					// Quadrillion
					__temp01.add((new Object()
					{
						public DataAbbreviation invoke()
						{
							DataAbbreviation __temp02 = new DataAbbreviation();
							__temp02.setMode(DataAbbreviationMode.QUADRILLION);
							__temp02.setSymbol("Q");
							__temp02.setMultiplier(1000000000000000d);

							return __temp02;
						}
					}).invoke());

					// Trillion
					__temp01.add((new Object()
					{
						public DataAbbreviation invoke()
						{
							DataAbbreviation __temp03 = new DataAbbreviation();
							__temp03.setMode(DataAbbreviationMode.TRILLION);
							__temp03.setSymbol("T");
							__temp03.setMultiplier(1000000000000d);

							return __temp03;
						}
					}).invoke());

					// Billion
					__temp01.add((new Object()
					{
						public DataAbbreviation invoke()
						{
							DataAbbreviation __temp04 = new DataAbbreviation();
							__temp04.setMode(DataAbbreviationMode.BILLION);
							__temp04.setSymbol("B");
							__temp04.setMultiplier(1000000000d);

							return __temp04;
						}
					}).invoke());

					// Million
					__temp01.add((new Object()
					{
						public DataAbbreviation invoke()
						{
							DataAbbreviation __temp05 = new DataAbbreviation();
							__temp05.setMode(DataAbbreviationMode.MILLION);
							__temp05.setSymbol("M");
							__temp05.setMultiplier(1000000d);

							return __temp05;
						}
					}).invoke());

					// Kilo
					__temp01.add((new Object()
					{
						public DataAbbreviation invoke()
						{
							DataAbbreviation __temp06 = new DataAbbreviation();
							__temp06.setMode(DataAbbreviationMode.KILO);
							__temp06.setSymbol("K");
							__temp06.setMultiplier(1000d);

							return __temp06;
						}
					}).invoke());

					// None
					__temp01.add((new Object()
					{
						public DataAbbreviation invoke()
						{
							DataAbbreviation __temp07 = new DataAbbreviation();
							__temp07.setMode(DataAbbreviationMode.NONE);
							__temp07.setSymbol("");
							__temp07.setMultiplier(1d);

							return __temp07;
						}
					}).invoke());

					return __temp01;
				}
			}).invoke();

			lookup = new Dictionary__2<DataAbbreviationMode, DataAbbreviation>(new TypeInfo(DataAbbreviationMode.class), new TypeInfo(DataAbbreviation.class));

			IEnumerator__1<DataAbbreviation> enumerator = abbreviations.getEnumerator();
			while (enumerator.moveNext())
			{
				DataAbbreviation abbr = enumerator.getCurrent();
				lookup.add(abbr.getMode(), abbr);
			}
		}
	}

	/**
	 * Returns the divisor for mode, e.g. 1000000 for MILLION, or 1 for modes without a table
	 * entry.
	 */
	public static double getMultiplier(DataAbbreviationMode mode)
	{
		if (lookup.containsKey(mode))
		{
			return lookup.getItem(mode).getMultiplier();
		}
		else
		{
			return 1d;
		}
	}

	/**
	 * Returns the unit letter for mode, or an empty string for NONE and modes without a table
	 * entry.
	 */
	public static String getSymbol(DataAbbreviationMode mode)
	{
		if (lookup.containsKey(mode))
		{
			return lookup.getItem(mode).getSymbol();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Every path in abbreviateMultiple returns one entry per input, so index 0 exists.
	 */
	public static DataAbbreviation abbreviate(double n, DataAbbreviationMode mode, int fractionDigits, int roundDigits)
	{
		List__1<DataAbbreviation> abbrs = abbreviateMultiple(new double[] {n}, mode, fractionDigits, roundDigits);

		return abbrs.inner[0];
	}

	public static List__1<DataAbbreviation> abbreviateMultiple(double[] numbers, DataAbbreviationMode mode, int fractionDigits, int roundDigits)
	{
		initalize();

		if (mode == DataAbbreviationMode.UNSET || mode == DataAbbreviationMode.AUTOMATIC)
		{
			mode = DataAbbreviationMode.SHARED;
		}

		if (mode == DataAbbreviationMode.NONE)
		{
			return abbreviateNone(numbers, fractionDigits, roundDigits);
		}
		else if (mode == DataAbbreviationMode.INDEPENDENT)
		{
			return abbreviateIndependently(numbers, fractionDigits, roundDigits);
		}
		else
		{
			DataAbbreviationMode abbrMode = mode;

			if (mode == DataAbbreviationMode.SHARED)
			{
				// This pass only chooses the unit, using roundDigits 15 whatever the caller
				// passed.
				List__1<DataAbbreviation> abbreviations = abbreviateIndependently(numbers, fractionDigits, 15);

				if (abbreviations.getCount() > 0)
				{
					// Sorts ascending by multiplier. NaN or infinite inputs come back as defaults
					// with multiplier 1 and mode NONE, so they vote like NONE.
					abbreviations.sort(new Func__3<DataAbbreviation, DataAbbreviation, Integer>()
					{
						@Override
						public Integer invoke(DataAbbreviation a, DataAbbreviation b)
						{
							if (a.getMultiplier() < b.getMultiplier())
							{
								return -1;
							}
							else if (a.getMultiplier() > b.getMultiplier())
							{
								return 1;
							}
							else
							{
								return 0;
							}
						}
					});

					// Takes the median unit, the upper middle for even counts. For 500, 2000 and
					// 3000000 the sorted modes are NONE, KILO and MILLION, and index 1 gives KILO.
					int middle = (int)Math.floor(abbreviations.getCount() / 2d);

					abbrMode = abbreviations.inner[middle].getMode();

					log(StringHelper.add("shared abbreviation=", abbrMode));
				}
				else
				{
					abbrMode = DataAbbreviationMode.NONE;
				}
			}

			// True when shared voting settled on NONE. abbreviateTo then forwards the set to
			// abbreviateNone.
			boolean sharedMode = abbrMode == DataAbbreviationMode.NONE && mode == DataAbbreviationMode.SHARED;

			if (abbrMode == DataAbbreviationMode.KILO || abbrMode == DataAbbreviationMode.MILLION || abbrMode == DataAbbreviationMode.BILLION || abbrMode == DataAbbreviationMode.TRILLION || abbrMode == DataAbbreviationMode.QUADRILLION || sharedMode)
			{
				List__1<DataAbbreviation> abbrs = abbreviateTo(abbrMode, numbers, fractionDigits, roundDigits);

				// With no digit limit given, aligns fraction lengths across the set. The largest
				// precisionMin among entries with a one-character whole part becomes
				// fractionDigits for a second pass. For 1031.25 and 2000 under KILO, "1.03125"
				// gives 2 and "2" gives -1, so the rerun prints "1.03" and "2.00". If no entry
				// qualifies, the value stays -1.
				if (fractionDigits < 0 && roundDigits < 0)
				{
					int sharedPrecision = -1;
					for (int i = 0; i < abbrs.getCount(); i++)
					{
						DataAbbreviation abbr = abbrs.inner[i];

						if (abbr.getWholeNumber().length() <= 1)
						{
							sharedPrecision = Math.max(sharedPrecision, abbr.getPrecisionMin());
						}
					}

					log(StringHelper.add("shared precision=", sharedPrecision));
					abbrs = abbreviateTo(abbrMode, numbers, sharedPrecision, roundDigits);
				}

				return abbrs;
			}
			else
			{
				return abbreviateNone(numbers, fractionDigits, roundDigits);
			}
		}
	}

	/**
	 * Formats every number in one fixed unit, forwarding INDEPENDENT and NONE. NaN, infinite
	 * values or a unit missing from lookup yield a default DataAbbreviation, so the output stays
	 * index-aligned with numbers.
	 */
	private static List__1<DataAbbreviation> abbreviateTo(DataAbbreviationMode mode, double[] numbers, int fractionDigits, int roundDigits)
	{
		if (mode == DataAbbreviationMode.INDEPENDENT)
		{
			return abbreviateIndependently(numbers, fractionDigits, roundDigits);
		}
		else if (mode == DataAbbreviationMode.NONE)
		{
			return abbreviateNone(numbers, fractionDigits, roundDigits);
		}
		else
		{
			List__1<DataAbbreviation> result = new List__1<DataAbbreviation>(new TypeInfo(DataAbbreviation.class));
			for (int i = 0; i < numbers.length; i++)
			{
				double n = numbers[i];

				if (!Double.isNaN(n) && !Double.isInfinite(n) && lookup.containsKey(mode))
				{
					DataAbbreviation abbr = format(n, fractionDigits, roundDigits, lookup.getItem(mode).getMode());
					result.add(abbr);
					log(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(i, " min="), abbr.getPrecisionMin()), " max="), abbr.getPrecisionMax()), " abbr="), abbr.getText()), abbr.getSymbol()), " for "), n));
				}
				else
				{
					result.add(new DataAbbreviation());
				}
			}
			return result;
		}
	}

	/**
	 * Gives each number its own unit: the first table entry whose multiplier does not exceed the
	 * magnitude, or the last entry, NONE. For example, -2500 matches KILO and prints "-2.5", while
	 * 999 falls through to NONE.
	 */
	private static List__1<DataAbbreviation> abbreviateIndependently(double[] numbers, int fractionDigits, int roundDigits)
	{
		List__1<DataAbbreviation> result = new List__1<DataAbbreviation>(new TypeInfo(DataAbbreviation.class));

		for (int i = 0; i < numbers.length; i++)
		{
			double n = numbers[i];

			if (!Double.isNaN(n) && !Double.isInfinite(n))
			{
				double temp = Math.abs(n);
				for (int j = 0; j < abbreviations.getCount(); j++)
				{
					DataAbbreviation abbr = abbreviations.inner[j];

					if (temp >= abbr.getMultiplier() || j == abbreviations.getCount() - 1)
					{
						DataAbbreviation abbr2 = format(n, fractionDigits, roundDigits, abbr.getMode());
						result.add(abbr2);
						log(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(i, " min="), abbr2.getPrecisionMin()), " max="), abbr2.getPrecisionMax()), " abbr="), abbr2.getText()), abbr.getSymbol()), " for "), n));
						break;
					}
				}
			}
			else
			{
				result.add(new DataAbbreviation());
			}
		}

		return result;
	}

	/**
	 * Formats each finite number with multiplier 1 and no symbol; NaN and infinite values get a
	 * default entry.
	 */
	private static List__1<DataAbbreviation> abbreviateNone(double[] numbers, int fractionDigits, int roundDigits)
	{
		List__1<DataAbbreviation> result = new List__1<DataAbbreviation>(new TypeInfo(DataAbbreviation.class));
		for (int i = 0; i < numbers.length; i++)
		{
			double n = numbers[i];

			if (!Double.isNaN(n) && !Double.isInfinite(n))
			{
				DataAbbreviation abbr = format(n, fractionDigits, roundDigits, DataAbbreviationMode.NONE);
				result.add(abbr);
				log(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(i, " min="), abbr.getPrecisionMin()), " max="), abbr.getPrecisionMax()), " abbr="), abbr.getText()), abbr.getSymbol()), "         for "), n));
			}
			else
			{
				result.add(new DataAbbreviation());
			}
		}
		return result;
	}

	/**
	 * Returns the 1-based position of the last nonzero digit after '.', e.g. 3 for "1.2030".
	 * Returns -1 when there is no '.' or every fraction digit is 0.
	 */
	public static int getPrecisionMax(String number)
	{
		int result = -1;
		String[] quotients;
		char[] chars;

		if (number.contains("."))
		{
			quotients = StringHelper.split(number, '.');

			chars = quotients[1].toCharArray();
			for (int i = chars.length - 1; i >= 0; i--)
			{
				if (chars[i] != '0')
				{
					// we found our max
					result = i + 1;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Returns the 1-based position of the first nonzero digit after '.', e.g. 3 for "0.0015", or
	 * -1 when there is no '.'.
	 */
	public static int getPrecisionMin(String number)
	{
		int result = -1;
		String[] quotients;

		if (number.contains("."))
		{
			quotients = StringHelper.split(number, '.');

			char[] chars = quotients[1].toCharArray();
			// all zeros in the fraction give 0
			result = 0;
			for (int i = 0; i < chars.length; i++)
			{
				if (chars[i] != '0')
				{
					// we found our min
					result = i + 1;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the count of characters after '.', trailing zeros included, e.g. 4 for "1.2030", or
	 * -1 without a '.'.
	 */
	public static int getPrecisionAbsolute(String number)
	{
		int result = -1;
		String[] quotients;

		if (number.contains("."))
		{
			quotients = StringHelper.split(number, '.');
			result = quotients[1].length();
		}

		return result;
	}

	private static void log(String message)
	{
	}

}
