/*
 * A callback invoked with a sender and an argument of type T.
 */
package com.lorvotor.mobile.controls;

public interface IEventHandler<T> 
{
	void invoke(Object sender, T args);
}
