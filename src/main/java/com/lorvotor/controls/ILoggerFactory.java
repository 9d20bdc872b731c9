package com.lorvotor.controls;

/**
 * Hands out the logger for a name.
 */
public interface ILoggerFactory
{
	ILogger getLogger(String name);
}
