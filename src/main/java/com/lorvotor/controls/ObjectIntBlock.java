package com.lorvotor.controls;

/**

 A block which accepts an object and an integer

 */
public abstract class ObjectIntBlock {
    /**
     * Callback shape taking an object and one int, returning nothing.
     */
    public abstract void invoke(java.lang.Object param0, int param1);
}
