/*
 * Turns a Number into text by a format string and a locale. format rejects null and non-finite
 * values and treats a missing format as "G". A letter followed by up to two digits goes to the
 * standard format switch. Any other format, or a letter the switch does not know, is tried as a
 * DecimalFormat pattern, and an invalid pattern falls back to round-trip output. The helpers
 * fixed, exponential and roundTrip build the digits, and localize swaps in the locale's decimal
 * separator and minus sign.
 */
package com.lorvotor.mobile.controls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats numbers by format strings as the chart's labels give them: the one-letter standard
 * formats with an optional precision (C currency, D integer digits, E exponent, F fixed, G general,
 * N grouped, P percent, R round trip, X hexadecimal; "N2" gives "1,234.50") and otherwise a digit
 * pattern ("0.00", "#,##0").
 */
class NumberFormatter
{
	public static String format(Number value, String format)
	{
		return format(value, format, Locale.getDefault());
	}

	public static String format(Number value, String format, Locale locale)
	{
		if (value == null)
		{
			// A null value formats as the empty string, whatever the format.
			return "";
		}
		if (locale == null)
		{
			locale = Locale.getDefault();
		}
		double d = value.doubleValue();
		if (Double.isNaN(d) || Double.isInfinite(d))
		{
			// NaN and the infinities skip the locale and come out as Java prints them, "NaN" or
			// "Infinity".
			return Double.toString(d);
		}
		if (format == null || format.length() == 0)
		{
			format = "G";
		}
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
		// "N2" gives kind 'N' and precision 2; a bare "F" gives precision -1, which each case
		// turns into its own default.
		if (format.matches("[A-Za-z][0-9]{0,2}"))
		{
			char kind = Character.toUpperCase(format.charAt(0));
			int precision = format.length() > 1 ? Integer.parseInt(format.substring(1)) : -1;
			switch (kind)
			{
				case 'C':
				{
					NumberFormat currency = NumberFormat.getCurrencyInstance(locale);
					int digits = precision >= 0 ? precision : 2;
					currency.setMinimumFractionDigits(digits);
					currency.setMaximumFractionDigits(digits);
					return currency.format(d);
				}
				case 'D':
				{
					// D rounds before padding: 41.6 with "D4" becomes 42, then "0042".
					long l = Math.round(d);
					String digits = Long.toString(Math.abs(l));
					while (digits.length() < precision)
					{
						digits = "0" + digits;
					}
					return (l < 0 ? String.valueOf(symbols.getMinusSign()) : "") + digits;
				}
				case 'E':
				{
					int digits = precision >= 0 ? precision : 6;
					return exponential(d, digits, format.charAt(0) == 'e' ? "e" : "E", symbols);
				}
				case 'F':
					return fixed(d, precision >= 0 ? precision : 2, false, symbols);
				case 'N':
					return fixed(d, precision >= 0 ? precision : 2, true, symbols);
				case 'P':
					// Scaling comes before rounding: 0.1234 with "P1" gives 12.34, then "12.3"
					// plus the percent sign.
					return fixed(d * 100, precision >= 0 ? precision : 2, true, symbols) + symbols.getPercent();
				case 'X':
				{
					String hex = Long.toHexString(Math.round(d));
					hex = format.charAt(0) == 'X' ? hex.toUpperCase(Locale.ROOT) : hex;
					while (hex.length() < precision)
					{
						hex = "0" + hex;
					}
					return hex;
				}
				case 'G':
					// "G3" of 1234.5 rounds to three significant digits, and toPlainString gives
					// "1230"; "G" and "G0" use roundTrip instead.
					if (precision > 0)
					{
						BigDecimal rounded = new BigDecimal(d).round(new java.math.MathContext(precision, RoundingMode.HALF_EVEN));
						return localize(rounded.stripTrailingZeros().toPlainString(), symbols);
					}
					return roundTrip(d, symbols);
				case 'R':
					return roundTrip(d, symbols);
				default:
					break;
			}
		}
		try
		{
			DecimalFormat pattern = new DecimalFormat(format, symbols);
			// HALF_UP makes 0.5 with pattern "0" give "1" where the default HALF_EVEN would give
			// "0".
			pattern.setRoundingMode(RoundingMode.HALF_UP);
			return pattern.format(d);
		}
		catch (IllegalArgumentException e)
		{
			return roundTrip(d, symbols);
		}
	}

	private static String fixed(double d, int digits, boolean grouping, DecimalFormatSymbols symbols)
	{
		StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
		// With zero digits the pattern has no decimal point, so 2.7 gives "3".
		if (digits > 0)
		{
			pattern.append('.');
			for (int i = 0; i < digits; i++)
			{
				pattern.append('0');
			}
		}
		DecimalFormat f = new DecimalFormat(pattern.toString(), symbols);
		f.setRoundingMode(RoundingMode.HALF_UP);
		return f.format(d);
	}

	/**
	 * One digit, the decimals, then the exponent with a sign and at least three digits, as
	 * "1.052033E+003".
	 */
	private static String exponential(double d, int digits, String e, DecimalFormatSymbols symbols)
	{
		// 1052.033 gives a floor log10 of 3 and a mantissa of 1.052033.
		int exponent = d == 0 ? 0 : (int)Math.floor(Math.log10(Math.abs(d)));
		double mantissa = d / Math.pow(10, exponent);
		String m = fixed(mantissa, digits, false, symbols);
		// Rounding may carry the mantissa to 10.
		if (m.replace("-", "").startsWith("10"))
		{
			// 9.9999996 with six digits rounds to "10.000000"; the exponent then rises by one and
			// the mantissa is formatted again as "1.000000".
			exponent++;
			m = fixed(d / Math.pow(10, exponent), digits, false, symbols);
		}
		String exp = Integer.toString(Math.abs(exponent));
		while (exp.length() < 3)
		{
			exp = "0" + exp;
		}
		return m + e + (exponent < 0 ? "-" : "+") + exp;
	}

	/**
	 * The shortest digits that read back as the same double, without an exponent for the usual
	 * magnitudes.
	 */
	private static String roundTrip(double d, DecimalFormatSymbols symbols)
	{
		// Whole values below 1e15 print with no fraction: 3.0 gives "3".
		if (d == Math.rint(d) && Math.abs(d) < 1e15)
		{
			return localize(Long.toString((long)d), symbols);
		}
		double abs = Math.abs(d);
		if (abs >= 1e-5 && abs < 1e15)
		{
			return localize(BigDecimal.valueOf(d).stripTrailingZeros().toPlainString(), symbols);
		}
		// Double.toString gives "1.0E20", which becomes "1.0E+20"; the second replace keeps
		// "1.0E-7" as it is.
		return localize(Double.toString(d).replace("E", "E+").replace("E+-", "E-"), symbols);
	}

	private static String localize(String plain, DecimalFormatSymbols symbols)
	{
		return plain.replace('.', symbols.getDecimalSeparator()).replace('-', symbols.getMinusSign());
	}
}
