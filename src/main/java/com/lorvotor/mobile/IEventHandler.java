package com.lorvotor.mobile;

/**
 * Delegate for event handler methods.
 * 
 *
 * @param <T> Type of the event args.
 */
public interface IEventHandler<T>
{
	/**
	 * Event handler method.
	 * 
	 * @param sender The sender.
	 * @param evtArgs Event args.
	 */
	void onInvoked(Object sender, T evtArgs);
}
