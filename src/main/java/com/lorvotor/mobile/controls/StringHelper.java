/*
 * Static string helpers over java.lang.String and regular expressions: blank checks, substring by
 * length, splitting, left padding, trimming by character, formatting through FormatHelper,
 * fixed-locale case conversion, null-tolerant comparison and equality, joining and concatenation.
 * Split separators pass through stringEscapeRegExp so they match literally, while the trim methods
 * place their characters in a regex character class and escape only square brackets.
 */
package com.lorvotor.mobile.controls;

import java.util.Locale;

class StringHelper
{
    /**
     * Returns true for null, for an empty string, or for a string made only of characters up to
     * U+0020, which trim removes.
     */
    public static Boolean isNullOrWhitespace(String s)
    {
    	Boolean result = true;
        if (s == null) return result;
        if (s.trim().isEmpty()) return result;
        return false;
    }
    
	/**
	 * length counts characters and is not an end index: substring("abcdef", 2, 3) is "cde".
	 */
	public static String substring(String string, int startIndex, int length)
	{
		return string.substring(startIndex, startIndex + length);
	}
	
	/**
	 * The char is matched literally, and String.split drops trailing empty entries.
	 */
	public static String[] split(String string, char c)
	{
		return string.split(stringEscapeRegExp(String.valueOf(c)));
	}
	
	public static String stringEscapeRegExp(String string)
	{
		// Prefixes each regex metacharacter with a backslash, $0 being the whole match: "a.b"
		// becomes "a\.b".
		return string.replaceAll("[\\-\\[\\]\\/\\{\\}\\(\\)\\*\\+\\?\\.\\\\\\^\\$\\|]", "\\\\$0");
	}

	/**
	 * Separators are joined into an alternation, so {',', ';'} gives ",|;". The resulting pieces
	 * are then filtered from the end, so removeAt does not shift entries not yet visited.
	 */
	public static String[] split(String string, char[] separators, StringSplitOptions options)
	{
		String regex = "";
		
		for (int i = 0; i < separators.length; i++)
		{
			if (i != 0) regex += "|";
			regex += stringEscapeRegExp(String.valueOf(separators[i]));
		}
		
		String[] array = string.split(regex);
		
		List__1<String> list = new List__1<String>(new TypeInfo(Character.class));
		
		for (int i = 0; i < array.length; i++)
		{
			list.add(array[i]);
		}
		
		List__1<Character> sep = new List__1<Character>(new TypeInfo(Character.class));
		
		for (int i = 0; i < separators.length; i++)
		{
			sep.add(separators[i]);
		}
		
		// Empty entries are removed only with REMOVEEMPTYENTRIES, while a one-character entry
		// equal to a separator is removed in either mode. "a,,b" on ',' gives a, "", b with NONE
		// and a, b with REMOVEEMPTYENTRIES.
		for (int i = list.getCount() - 1; i >= 0; i--)
		{
			if (list.getItem(i).length() == 0 && (options.getValue() & StringSplitOptions.REMOVEEMPTYENTRIES.getValue()) != 0 ||
				list.getItem(i).length() == 1 && sep.indexOf(list.getItem(i).charAt(0)) > -1)
			{
				list.removeAt(i);
			}
		}
		return list.toArray();
	}
	
	/**
	 * Builds numberToAdd spaces with a width-only format and turns only those spaces into
	 * paddingChar: padLeft("7", 3, '0') is "007". A string already at least totalWidth long is
	 * returned as is.
	 */
	public static String padLeft(String string, int totalWidth, char paddingChar)
	{
		if (string == null) return null;
		int numberToAdd = totalWidth - string.length();
		if (numberToAdd <= 0) return string;
		String n = String.format("%1$" + numberToAdd + "s", "");
		return n.replace(' ', paddingChar).concat(string);
	}
	
	/**
	 * Without characters given, leading white space is trimmed.
	 */
	public static String trimStart(String string)
	{
		return string.replaceAll("^\\s+", "");
	}

	/**
	 * The ^ anchor limits removal to a leading run: trimStart("xxab", 'x') is "ab".
	 */
	public static String trimStart(String string, char t)
	{
		String s = String.valueOf(t);
		if (t == '[' || t == ']')
			s = "\\" + t;
		
		return string.replaceAll("^[" + s + "]+", "");
	}
	/**
	 * All given characters form one class, so trimStart("[[a]", {'[', ']'}) is "a]".
	 */
	public static String trimStart(String string, char[] t)
	{
		String s = new String(t);
		s = s.replaceAll("\\[", "\\\\[");
		s = s.replaceAll("\\]", "\\\\]");
		return string.replaceAll("^[" + s + "]+", "");
	}

	/**
	 * Mirrors trimStart with a $ anchor: trimEnd("ab..", '.') is "ab".
	 */
	public static String trimEnd(String string, char t) 
	{
		String s = String.valueOf(t);
		if (t == '[' || t == ']')
			s = "\\" + t;
		return string.replaceAll("[" + s + "]+$", "");
	}
	public static String trimEnd(String string, char[] t) 
	{
		String s = new String(t);
		s = s.replaceAll("\\[", "\\\\[");
		s = s.replaceAll("\\]", "\\\\]");
		return string.replaceAll("[" + s + "]+$", "");
	}
	
	/**
	 * Returns the UTF-16 code unit as an int; null gives 0, and a bad index throws
	 * StringIndexOutOfBoundsException.
	 */
	public static int charCodeAt(String string, int index)
	{
		if (string == null) return 0;
		return string.charAt(index);
	}
	
	public static String format(CultureInfo culture, String format, Object... args) 
	{
		return FormatHelper.format(culture == null ? null : culture.getLocale(), format, args);
	}
	
	public static String format(String format, Object... args) 
	{
		return FormatHelper.format(format, args);
	}
	
	/**
	 * Locale.US keeps the result independent of the default locale.
	 */
	public static String toLowerCaseInvariant(String str)
	{
		return str.toLowerCase(Locale.US);
	}
	
	public static String toUpperCaseInvariant(String str)
	{
		return str.toUpperCase(Locale.US);
	}

	/**
	 * null sorts before any string, and two nulls compare equal; otherwise the compareTo
	 * difference is returned, not just -1, 0 or 1.
	 */
	public static int compare(String strA, String strB) 
	{
		if (strA == null) return strB == null ? 0 : -1;
		if (strB == null) return 1;
		return strA.compareTo(strB);
	}
	/**
	 * The culture modes use plain char ordering, case-folded for the IGNORECASE ones; ORDINAL and
	 * ORDINALIGNORECASE throw UnsupportedOperationException.
	 */
	public static int compare(String strA, String strB, StringComparison comparisonType) 
	{
		if (strA == null) return strB == null ? 0 : -1;
		if (strB == null) return 1;
		
		switch (comparisonType)
		{
			case CURRENTCULTURE:
			case INVARIANTCULTURE:
				return strA.compareTo(strB);
			case CURRENTCULTUREIGNORECASE:
			case INVARIANTCULTUREIGNORECASE:
				return strA.compareToIgnoreCase(strB);
			default:
				throw new UnsupportedOperationException();
		}
	}

	/**
	 * The separator precedes every element after the first, and null elements add nothing, so a,
	 * null, b joined by "," gives "a,,b".
	 */
	public static <T> String join(String value, IEnumerable values )
	{
	    StringBuilder result = new StringBuilder();
	    IEnumerator en = values.getEnumeratorObject();
	    boolean isFirst = true;
	    while( en.moveNext() )
	    {
	        if (isFirst == true)
	        { isFirst = false;}
	        else
	        {result.append(value);}

	        Object T = en.getCurrentObject();
	        if (( T != null ))
	        {
	            result.append(T.toString());
	        }
	    }
	    return result.toString();
	}

	public static <T> String join(String value, String[] values )
	{
	    StringBuilder result = new StringBuilder();
	    boolean isFirst = true;
	    for (int i = 0; i < values.length; i++)
	    {
	        if (isFirst == true)
	        { isFirst = false;}
	        else
	        {result.append(value);}

	        String T = values[i];
	        if (( T != null ))
	        {
	            result.append(T.toString());
	        }
	    }
	    return result.toString();
		
	}

	/**
	 * If a is a String, b is appended in its string form; otherwise b is cast, so a non-String b
	 * throws ClassCastException. add("x", 5) is "x5".
	 */
	public static String add(Object a, Object b) 
	{
		if (a instanceof String)
		{
			StringBuilder sb = new StringBuilder();
			sb.append((String)a); sb.append(b);
			return sb.toString();
		}
		else 
		{
			StringBuilder sb = new StringBuilder();
			sb.append(a); sb.append((String)b);
			return sb.toString();
		}
	}

	public static boolean areEqual(String a, String b) 
	{
		if (a == null) return b == null;
		return a.equals(b);
	}
	
	public static boolean areNotEqual(String a, String b) 
	{
		Boolean result = true;
		if (a == null) return b == null ? false : result;
		return !a.equals(b);
	}

	/**
	 * Unlike isNullOrWhitespace, a string of spaces counts as non-empty here.
	 */
	public static boolean isNullOrEmpty(String dirName) 
	{
		return dirName == null || dirName.isEmpty();
	}
}
