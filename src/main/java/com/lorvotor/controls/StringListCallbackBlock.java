/*
 * Abstract callback receiving a string together with a list block.
 */
package com.lorvotor.controls;

public abstract class StringListCallbackBlock
{
    public abstract void invoke(String str, ListBlock listBlock);

}
