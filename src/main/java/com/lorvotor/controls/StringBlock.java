/*
 * Callback receiving a single string; the system theme lookup reports its result through it.
 */
package com.lorvotor.controls;

public interface StringBlock
{
    void invoke(String str);
}
