/*
 * Callback whose invoke takes no arguments and returns an int.
 */
package com.lorvotor.controls;

public abstract class SizeListenerBlock {
    public abstract int invoke();
}
