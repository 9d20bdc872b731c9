package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface CPRegexMatchEvaluator
{
	String invoke(CPRegexMatch param);
}
