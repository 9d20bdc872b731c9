package com.lorvotor.mobile.controls;

import java.util.regex.Pattern;

/**
 * A regular expression over java.util.regex: test tells whether it is found anywhere in a text.
 */
class RegExp
{
	private final Pattern _pattern;

	public RegExp(String pattern)
	{
		_pattern = Pattern.compile(pattern);
	}

	public boolean test(String s)
	{
		return s != null && _pattern.matcher(s).find();
	}
}
