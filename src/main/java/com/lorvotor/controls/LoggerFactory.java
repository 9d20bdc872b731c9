/*
 * Process-wide entry point for loggers: one instance, created at class load, passes every lookup
 * to a replaceable factory that stays a no-op factory until initialize supplies another.
 */
package com.lorvotor.controls;

public class LoggerFactory implements ILoggerFactory
{
	public static final String GLOBAL_LOGGER_NAME = "Global";
	
	private static LoggerFactory _instance; 

	public static LoggerFactory getInstance()
	{
		return _instance;
	}

	private ILoggerFactory _factory;
	
	private LoggerFactory()
	{
		_factory = new NOPLoggerFactory();
	}
	
	/**
	 * Loggers handed out earlier still come from the previous factory; only later lookups use this
	 * one.
	 */
	public void initialize(ILoggerFactory factory)
	{
		_factory = factory;
	}
	
	public ILogger getLogger()
	{
		return getLogger(GLOBAL_LOGGER_NAME);
	}
	
	@Override
	public ILogger getLogger(String name)
	{
		return _factory.getLogger(name);
	}

	static
	{
		_instance = new LoggerFactory();
	}

}
