package com.lorvotor.controls;

/**
 * Told by a cell or data source helper that an action happened, with its value.
 */
public interface CPObjectDelegate
{
	void actionOccurred(Object action, Object value);
}
