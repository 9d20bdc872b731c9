/*
 * Callback that maps one object argument to an object result.
 */
package com.lorvotor.controls;

public abstract class ObjectForObjectBlock
{
	public abstract Object invoke(Object param);
}
