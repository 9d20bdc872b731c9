package com.lorvotor.controls;

/**
 * Callback taking one string, implemented by anonymous subclasses such as the system theme
 * resolver.
 */
public abstract class StringBlock
{
    public abstract void invoke(String str);
}
