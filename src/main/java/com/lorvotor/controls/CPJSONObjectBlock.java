package com.lorvotor.controls;

/**
 * Callback block: a single invoke.
 */
public interface CPJSONObjectBlock
{
	void invoke(CPJSONObject param);
}
