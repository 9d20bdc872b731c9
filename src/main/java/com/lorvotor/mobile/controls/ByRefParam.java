package com.lorvotor.mobile.controls;

/**
 * A mutable holder, so a callee can replace a value that the caller reads afterwards.
 */
public class ByRefParam<T>
{
	public T value;
	public ByRefParam(T value)
	{
		this.value = value;
	}

	/**
	 * Holds nothing (null) until the callee sets it.
	 */
	public ByRefParam()
	{
	}
}
