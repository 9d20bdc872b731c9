/*
 * Hands out one LogbackLogger per name, cached in a concurrent map so that threads asking for the
 * same name share a single instance.
 */
package com.lorvotor.controls;

import java.util.concurrent.ConcurrentHashMap;

public class LogbackLoggerFactory  implements ILoggerFactory
{
	private ConcurrentHashMap<String, ILogger> _loggersByName;
	
	LogbackLoggerFactory()
	{
		_loggersByName = new ConcurrentHashMap<String, ILogger>();
	}
	
	@Override
	public ILogger getLogger(String name)
	{
		ILogger logger = _loggersByName.get(name);
		
		if( logger != null )
			return logger;
		
		logger = new LogbackLogger(name);
		
		// check again to avoid concurrency problems
		ILogger value = _loggersByName.putIfAbsent( name, logger );
		
		// If another thread stored a logger first, putIfAbsent returns it and this new one is
		// discarded.
		return value == null ? logger : value;
	}
}
