/*
 * Prints log lines to standard output for an ILogger. Each level's one-, two- and three-argument
 * overloads all go through the private log method, passing null for the arguments they lack.
 */
package com.lorvotor.controls;

import org.slf4j.helpers.MessageFormatter;

/**
 * Writes each message to the console as "LEVEL name: message", the "{}" placeholders filled in
 * by the arguments. Every level is enabled.
 */
public class ConsoleLogger implements ILogger
{
	/**
	 * Set once by the constructor and printed after the level on every line.
	 */
	private String _name;

	public ConsoleLogger(String name)
	{
		_name = name;
	}

	private void log(String level, String s, Object arg1, Object arg2)
	{
		// Builds the line as level, space, logger name, colon and the formatted text; for example
		// warn("{} rows", 5) on a logger named Sync prints "WARN Sync: 5 rows".
		System.out.println(level + " " + _name + ": " + MessageFormatter.format(s, arg1, arg2).getMessage());
	}

	public void debug(String s) { log("DEBUG", s, null, null); }
	public void debug(String s, Object arg1) { log("DEBUG", s, arg1, null); }
	public void debug(String s, Object arg1, Object arg2) { log("DEBUG", s, arg1, arg2); }
	public void error(String s) { log("ERROR", s, null, null); }
	public void error(String s, Object arg1) { log("ERROR", s, arg1, null); }
	public void error(String s, Object arg1, Object arg2) { log("ERROR", s, arg1, arg2); }
	public void info(String s) { log("INFO", s, null, null); }
	public void info(String s, Object arg1) { log("INFO", s, arg1, null); }
	public void info(String s, Object arg1, Object arg2) { log("INFO", s, arg1, arg2); }
	public void warn(String s) { log("WARN", s, null, null); }
	public void warn(String s, Object arg1) { log("WARN", s, arg1, null); }
	public void warn(String s, Object arg1, Object arg2) { log("WARN", s, arg1, arg2); }
	/**
	 * The four enabled checks are constant true, so a caller that tests one before building a
	 * message never skips it.
	 */
	public boolean getIsDebugEnabled() { return true; }
	public boolean getIsErrorEnabled() { return true; }
	public boolean getIsWarnEnabled() { return true; }
	public boolean getIsInfoEnabled() { return true; }
}
