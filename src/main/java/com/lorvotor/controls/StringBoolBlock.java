/*
 * Abstract callback receiving a string and a boolean flag, with no result.
 */
package com.lorvotor.controls;

public abstract class StringBoolBlock
{
    public abstract void invoke(String str, boolean b);
}
