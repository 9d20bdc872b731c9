package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface CPDateTimeBlock
{
	void invoke(CPDateTime param);
}
