/*
 * Abstract callback that maps an arbitrary object to a string.
 */
package com.lorvotor.controls;

public abstract class StringForObjectBlock
{
    public abstract String invoke(Object obj);
}
