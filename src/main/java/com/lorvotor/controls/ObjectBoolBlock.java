package com.lorvotor.controls;

/**
 * Also known as a closure or a lambda function that takes an object and a bool as its arguments.
 */
public abstract class ObjectBoolBlock
{
	/**
	 * Both values arrive together in a single call.
	 */
	public abstract void invoke(Object param, boolean matchedCase);
}
