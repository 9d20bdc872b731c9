/*
 * Callback contract that takes three objects and returns nothing.
 */
package com.lorvotor.controls;

/** @hidden */
public abstract class TripleObjectBlock {
    public abstract void invoke(Object o1, Object o2, Object o3);
}
