/*
 * Abstract callback receiving a key string and its associated value.
 */
package com.lorvotor.controls;

public abstract class StringObjectBlock
{
    public abstract void invoke(String key, Object value);
}
