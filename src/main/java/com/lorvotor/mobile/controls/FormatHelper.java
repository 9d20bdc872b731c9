/*
 * Fills {index[,alignment][:format]} placeholders in a template with values from an argument
 * array. format walks the template once, copying literal runs and, at each brace, reading the
 * index with parseInt, an optional width with a leading minus for left alignment, and an optional
 * format spec. The value is formatted by IFormattable, NumberFormatter or DateFormatter according
 * to its type, otherwise by String.valueOf, and is then padded with spaces to the width.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;
import java.util.Locale;

class FormatHelper
{
	/// Format the specified args with the format expression
	/// <Format> = "0.1234567"
	/// <Format> = "{0} of {1,5:N4} x"
	public static String format(String format, Object[] values)
	{
		return FormatHelper.format(Locale.getDefault(), format, values);
	}

	/// Format the specified args with the format expression. Use the specific locale.
	public static String format(Locale locale, String format, Object[] values)
	{
		StringBuilder sb = new StringBuilder();
		int formatIndex = 0;
		int endIndex = format.length();
		int i = 0;

		while (i < endIndex)
		{
			int cur = i ;

			// i always points past the character being read, and formatIndex marks the start of
			// literal text not yet copied.
			i = i + 1;
			char ch = format.charAt(cur);
			if (ch == '{')
			{
				// Append all
				if (i > formatIndex)
				{
					sb.append(format.substring(formatIndex, i - 1));
				}

				// Check for literal escape sequence
				if (format.charAt(i) == '{')
				{
					// formatIndex is set to the second brace, so that brace is copied later as
					// literal text while i skips past it; "{{" therefore outputs a single "{".
					formatIndex = i ;

					i = formatIndex + 1;
				}
				else
				{
					formatIndex = i;

					// start of argument
					for (i = i ; i < endIndex; i++)
					{
						if (format.charAt(i) == '}')
							break;
					}

					// A brace with no closing brace after it throws.
					if (i == endIndex)
						throw new RuntimeException("Invalid format specification");

					int argNumIndex = formatIndex;
					int[] indexRef = { argNumIndex };
					// The one-element array lets parseInt return both the number and the position
					// where the digits stop.
					int argNum = parseInt(format, indexRef, i);
					argNumIndex = indexRef[0];

					// A placeholder with no digits, such as "{x}", throws.
					if (formatIndex == argNumIndex)
						throw new RuntimeException("Invalid format specification, no index");

					// skip any whitespace
					formatIndex = skipWhitespaceChars(format, argNumIndex, i);

					char formatTypeChar = ' ';
					String formatTypeSpec = null;
					Integer alignmentSpec = null;
					boolean leftAlign = false;

					// check for alignment settings
					if (formatIndex != i)
					{
						formatTypeChar = format.charAt(formatIndex);

						// In "{1,5:N4}" this branch reads width 5, then the ':' selects spec "N4".
						if (formatTypeChar == ',')
						{
							formatIndex = formatIndex + 1;

							// skip whitespace
							formatIndex = skipWhitespaceChars(format, formatIndex, i);

							int alignCharCount = 0;
							char alignChar = format.charAt(formatIndex);

							if (alignChar == '-')
							{
								leftAlign = true;
								alignCharCount++;
							}

							formatIndex = alignCharCount + formatIndex;
							int alignStart = formatIndex;
							int[] indexRef_2 = { formatIndex };
							alignmentSpec = parseInt(format, indexRef_2, i);
							formatIndex = indexRef_2[0];

							// A comma with no digits after it throws.
							if (formatIndex == alignStart)
								throw new RuntimeException("Invalid format specification, no alignment");

							// skip any whitespace
							formatIndex = skipWhitespaceChars(format, formatIndex, i);

							if (formatIndex < i)
								formatTypeChar = format.charAt(formatIndex);
							else
								formatTypeChar = '}';
						}
						else
						{
							alignmentSpec = null;
						}

						// check for format type spec
						if (formatTypeChar == ':')
						{
							// The spec is everything from the colon up to the closing brace,
							// trimmed.
							formatTypeSpec = format.substring(formatIndex + 1, i).trim();
						}
						else if (formatTypeChar != '}')
						{
							// Any other character after the index, as in "{0 x}", throws.
							throw new RuntimeException("Invalid format specifier, unknown char: " + formatTypeChar);
						}
					}
					else
					{
						formatTypeChar = '}';
					}

					// format the value if a spec was provided
					String formattedString = null;

					if (formatTypeSpec != null)
					{
						// An index beyond the array throws ArrayIndexOutOfBoundsException; values
						// of other types ignore the spec.
						if (values[argNum] instanceof IFormattable)
							formattedString = ((IFormattable)values[argNum]).toString(formatTypeSpec, null);
						else if (values[argNum] instanceof Number)
							formattedString = NumberFormatter.format((Number)values[argNum], formatTypeSpec, locale);
						else if (values[argNum] instanceof Calendar)
							formattedString = DateFormatter.format((Calendar)values[argNum], formatTypeSpec, locale);
					}

					// if not format string, then use value.toString()
					if (formattedString == null)
						formattedString = (values[argNum] == null) ? "" : String.valueOf(values[argNum]);

					// do align and append to output
					if ((alignmentSpec != null) && (alignmentSpec > formattedString.length()))
					{
						// "{0,5}" with "ab" gives three spaces then "ab", and "{0,-5}" gives "ab"
						// then three spaces; longer values are never cut.
						int toSpace = alignmentSpec - formattedString.length();
						if (leftAlign)
							sb.append(formattedString);
						for (int j = 0; j < toSpace; j++)
							sb.append(' ');
						if (!leftAlign)
							sb.append(formattedString);
					}
					else
					{
						sb.append(formattedString);
					}

					// continue processing
					i = i + 1;
					formatIndex = i;
				}
			}
		}

		// Append rest
		if (i > formatIndex)
			sb.append(format.substring(formatIndex, i));

		return sb.toString();
	}

	static int skipWhitespaceChars(String format, int formatIndex, int endIndex)
	{
		boolean isSpace = false;

		while ((formatIndex < endIndex))
		{
			isSpace = Character.isWhitespace(format.charAt(formatIndex));
			
			if (!isSpace)
				break;

			formatIndex = formatIndex + 1;
		}

		// Returns the first non-whitespace position, or endIndex when only whitespace remains.
		return formatIndex;
	}

	private static int parseInt(String format, int[] formatIndexRef, int endIndex)
	{
		int argNum = 0;
		int formatIndex = formatIndexRef[0];

		for (; formatIndex < endIndex; formatIndex++)
		{
			char c = format.charAt(formatIndex);
			if (c < '0' || c > '9')
				break;
			// Reads decimal digits only, with no sign; a very long run of digits overflows int and
			// wraps.
			argNum = argNum * 10 + (c - '0');
		}

		formatIndexRef[0] = formatIndex;
		return argNum;
	}
}
