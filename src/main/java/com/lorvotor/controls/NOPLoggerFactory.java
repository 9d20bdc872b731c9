/*
 * Gives every caller of getLogger one shared logger whose methods do nothing and whose level
 * checks all return false, so logging costs nothing until a real factory takes over.
 */
package com.lorvotor.controls;

/**
 * Factory in use until LoggerFactory.initialize is called: its logger drops every message.
 */
public class NOPLoggerFactory implements ILoggerFactory
{
	/**
	 * A single stateless instance serves every name, since nothing is kept per logger.
	 */
	private static final ILogger NOP_LOGGER = new ILogger()
	{
		public void debug(String s) { }
		public void debug(String s, Object arg1) { }
		public void debug(String s, Object arg1, Object arg2) { }
		public void error(String s) { }
		public void error(String s, Object arg1) { }
		public void error(String s, Object arg1, Object arg2) { }
		public void info(String s) { }
		public void info(String s, Object arg1) { }
		public void info(String s, Object arg1, Object arg2) { }
		public void warn(String s) { }
		public void warn(String s, Object arg1) { }
		public void warn(String s, Object arg1, Object arg2) { }
		// Returning false lets callers that check a level before building a message skip that
		// work.
		public boolean getIsDebugEnabled() { return false; }
		public boolean getIsErrorEnabled() { return false; }
		public boolean getIsWarnEnabled() { return false; }
		public boolean getIsInfoEnabled() { return false; }
	};

	@Override
	public ILogger getLogger(String name)
	{
		return NOP_LOGGER;
	}
}
