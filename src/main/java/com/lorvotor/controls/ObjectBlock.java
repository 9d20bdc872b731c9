/*
 * Callback that takes one object argument and returns nothing.
 */
package com.lorvotor.controls;

public abstract class ObjectBlock
{
	public abstract void invoke(Object param);
}
