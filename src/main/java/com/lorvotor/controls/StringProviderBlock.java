/*
 * Abstract callback handed a single string, returning nothing.
 */
package com.lorvotor.controls;

public abstract class StringProviderBlock
{
    public abstract void invoke(String str);
}
