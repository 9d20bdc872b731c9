package com.lorvotor.reveal.core;

/**
 * getService returns Object, so callers have to cast the result to the type they asked for.
 */
public interface IServiceLocator
{
	/**
	 * 
	 * @param type
	 *            The type of service to locate. The type is typically defined
	 *            as an interface.
	 * @return The object implementing the type
	 */
	Object getService(Class<?> type);
}
