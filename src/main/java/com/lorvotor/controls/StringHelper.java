/*
 * Static string helpers: concatenation, case conversion fixed to the US locale so results don't
 * vary with the device locale, a length-based substring, and null-tolerant emptiness and equality
 * checks.
 */
package com.lorvotor.controls;

import java.util.Locale;

public class StringHelper
{

    public static String add(String s1, Object s2)
    {
        return s1 + s2;
    }

    public static String add(String s1, int s2)
    {
        return s1 + s2;
    }

    public static String toLowerCaseInvariant(String s)
    {
        return s.toLowerCase(Locale.US);
    }

    public static String toUpperCaseInvariant(String s)
    {
        return s.toUpperCase(Locale.US);
    }

    /**
     * Takes a length, not an end index: substring("abcdef", 1, 3) gives "bcd"; a span past the end
     * throws as String.substring does.
     */
    public static String substring(String value, int startIndex, int length)
    {
        return value.substring(startIndex, startIndex + length);
    }

    public static boolean isNullOrEmpty(String s)
    {
        return (s == null || s.length() == 0);
    }

    /**
     * Two nulls count as equal; null against a non-null string is unequal.
     */
    public static boolean areEqual(String s1, String s2)
    {
        if (s1 == null)
        {
            return s2 == null;
        }
        return s1.equals(s2);
    }

    public static boolean areNotEqual(String s1, String s2)
    {
        if (s1 == null)
        {
            return s2 != null;
        }
        return !s1.equals(s2);
    }

}
