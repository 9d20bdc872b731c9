/*
 * Wraps a compiled java.util.regex pattern. matches collects each match, with all its groups, as a
 * CPRegexMatch. replace rebuilds the string by asking the callback for each match's replacement
 * and copying the unmatched text around it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CPRegex
{
	private Pattern _regex;
	
	public CPRegex(String regex)
	{
		this._regex = java.util.regex.Pattern.compile(regex);
	}
	
	public ArrayList matches(String str)
	{
		ArrayList matches = new ArrayList();
		
		Matcher matcher = _regex.matcher(str);
		while (matcher.find())
		{
			matches.add(createCPRegexMatch(matcher));
		}
		
		return matches;
	}
	
	public String replace(String str, CPRegexMatchEvaluator funcEvaluateMatch)
	{
		StringBuffer s = new StringBuffer();		
		
		Matcher m = _regex.matcher(str);
		while (m.find())
		{
			// Dynamically get the result to append, quoted so it is inserted literally.
			m.appendReplacement(s, Matcher.quoteReplacement(funcEvaluateMatch.invoke(createCPRegexMatch(m))));
		}
		
		// Put the rest of the original string on the end.
		m.appendTail(s);

		return s.toString();
	}
	
	private static CPRegexMatch createCPRegexMatch(Matcher m)
	{
		ArrayList groups = new ArrayList();
		// Group 0 is the whole match, so the loop runs through groupCount inclusive. A group that
		// took no part in the match gives start -1 and a null value.
		for(int i = 0; i <= m.groupCount(); i++)
		{
			CPRegexGroup g = new CPRegexGroup(m.start(i), m.group(i));
			groups.add(g);
		}
		
		return new CPRegexMatch(m.start(), m.group(), groups);
	}
}
