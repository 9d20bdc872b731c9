package com.lorvotor.controls;

/**

 A block which accepts an object and two integers

 */
public abstract class ObjectTwoIntsBlock   {
    /**
     * Callback shape taking an object and two ints, returning nothing.
     */
    public abstract void invoke(java.lang.Object param0,int param1, int param2);
}
