package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface ErrorBlock
{
	void invoke(CPError param);
}
