package com.lorvotor.reveal.core;

/**
 * getService returns the service registered for the type asked for, as that type.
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
	<T> T getService(Class<T> type);
}
