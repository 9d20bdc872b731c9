/*
 * Callback contract that takes two objects and returns an object.
 */
package com.lorvotor.controls;

/** @hidden */
public abstract class TwoObjectsBlock {
    public abstract Object invoke(Object o1, Object o2);
}
