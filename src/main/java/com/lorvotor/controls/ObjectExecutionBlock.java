/*
 * Callback with no arguments that returns an object.
 */
package com.lorvotor.controls;

public abstract class ObjectExecutionBlock
{
	public abstract Object invoke();
}
