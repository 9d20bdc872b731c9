package com.lorvotor.controls;

/**
 * Callback block: a single invoke with a layout position or amount.
 */
public interface LayoutNumberBlock
{
	void invoke(int value);
}
