/*
 * Abstract callback that takes no input and produces a string on demand.
 */
package com.lorvotor.controls;

public abstract class StringExecutionBlock
{
    public abstract String invoke();
}
