package com.lorvotor.controls;

/**
 * A named logger. Messages may hold "{}" placeholders, filled in order by the arguments.
 */
public interface ILogger
{
	void debug(String s);
	void debug(String s, Object arg1);
	void debug(String s, Object arg1, Object arg2);
	void error(String s);
	void error(String s, Object arg1);
	void error(String s, Object arg1, Object arg2);
	void info(String s);
	void info(String s, Object arg1);
	void info(String s, Object arg1, Object arg2);
	void warn(String s);
	void warn(String s, Object arg1);
	void warn(String s, Object arg1, Object arg2);
	boolean getIsDebugEnabled();
	boolean getIsErrorEnabled();
	boolean getIsWarnEnabled();
	boolean getIsInfoEnabled();
}
