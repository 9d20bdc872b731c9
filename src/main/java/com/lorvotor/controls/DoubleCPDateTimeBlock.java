package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface DoubleCPDateTimeBlock
{
	void invoke(CPDateTime param1, CPDateTime param2);
}
