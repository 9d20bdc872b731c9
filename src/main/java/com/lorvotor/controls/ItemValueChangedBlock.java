package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface ItemValueChangedBlock
{
	void invoke(int param1, int param2);
}
