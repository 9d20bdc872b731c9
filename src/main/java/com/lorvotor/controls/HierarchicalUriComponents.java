package com.lorvotor.controls;

import java.nio.charset.StandardCharsets;

/**
 * Percent-encoding of one URI component (RFC 3986): the characters that the component allows
 * stay as they are, every other byte of the UTF-8 form becomes %XX.
 */
public class HierarchicalUriComponents
{
	public enum Type
	{
		PATH,
		PATH_SEGMENT,
		QUERY_PARAM;

		boolean isAllowed(int c)
		{
			switch (this)
			{
			case PATH:
				return isPchar(c) || c == '/';
			case PATH_SEGMENT:
				return isPchar(c);
			default:
				// '=' and '&' separate the parameters, so they are encoded inside one.
				return c != '=' && c != '&' && (isPchar(c) || c == '/' || c == '?');
			}
		}

		private static boolean isPchar(int c)
		{
			boolean unreserved = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '.' || c == '_' || c == '~';
			return unreserved || "!$&'()*+,;=".indexOf(c) >= 0 || c == ':' || c == '@';
		}
	}

	public static String encodeUriComponent(String source, Type type)
	{
		if (source == null)
			return null;
		StringBuilder result = new StringBuilder();
		for (byte b : source.getBytes(StandardCharsets.UTF_8))
		{
			int c = b & 0xFF;
			if (type.isAllowed(c))
			{
				result.append((char)c);
			}
			else
			{
				result.append('%');
				result.append(Character.toUpperCase(Character.forDigit(c >> 4, 16)));
				result.append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
			}
		}
		return result.toString();
	}
}
