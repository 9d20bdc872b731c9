/*
 * Implements ILogger by forwarding each call to an SLF4J Logger looked up by name once in the
 * constructor. Every level has message-only, one-argument and two-argument forms that pass
 * straight to the same-level SLF4J method, and the level checks report whether that level is
 * enabled.
 */
package com.lorvotor.controls;

import org.slf4j.Logger;

public class LogbackLogger implements ILogger
{
	private Logger _logger;
	
	public LogbackLogger(String name)
	{
		// Fully qualified because this package has its own LoggerFactory class.
		_logger = org.slf4j.LoggerFactory.getLogger(name);
	}

	
	@Override
	public  void debug(String s) {
		_logger.debug(s);
		
	}


	
	@Override
	public  void debug(String s, Object arg1) {
		// SLF4J fills {} placeholders in s from the arguments, so debug("loaded {} rows", 3) logs
		// "loaded 3 rows".
		_logger.debug(s, arg1);
		
	}


	
	@Override
	public  void debug(String s, Object arg1, Object arg2) {
		_logger.debug(s, arg1, arg2);
		
	}


	
	@Override
	public  void error(String s) {
		_logger.error(s);
		
	}


	
	@Override
	public  void error(String s, Object arg1) {
		_logger.error(s, arg1);
		
	}


	
	@Override
	public  void error(String s, Object arg1, Object arg2) {
		_logger.error(s, arg1, arg2);
		
	}


	
	@Override
	public  void info(String s) {
		_logger.info(s);
		
	}


	
	@Override
	public  void info(String s, Object arg1) {
		_logger.info(s, arg1);
		
	}


	
	@Override
	public  void info(String s, Object arg1, Object arg2) {
		_logger.info(s, arg1, arg2);
		
	}


	
	/**
	 * Lets callers skip building an expensive message when debug output is off.
	 */
	@Override
	public  boolean getIsDebugEnabled() {
		return _logger.isDebugEnabled();
	}


	
	@Override
	public  boolean getIsErrorEnabled() {
		return _logger.isErrorEnabled();
	}


	
	@Override
	public  boolean getIsWarnEnabled() {
		return _logger.isWarnEnabled();
	}


	
	@Override
	public  boolean getIsInfoEnabled() {
		return _logger.isInfoEnabled();
	}


	
	@Override
	public  void warn(String s) {
		_logger.warn(s);
		
	}


	
	@Override
	public  void warn(String s, Object arg1) {
		_logger.warn(s, arg1);
		
	}


	
	@Override
	public  void warn(String s, Object arg1, Object arg2) {
		_logger.warn(s, arg1, arg2);
		
	}		
	
}
