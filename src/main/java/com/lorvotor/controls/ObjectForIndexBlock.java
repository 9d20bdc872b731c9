package com.lorvotor.controls;

/**

 A typealias for a block that accepts a parameter and returns a value.

 */
public abstract class ObjectForIndexBlock  {

    /**

     Block param

     @param param0 block parameter

     @return the return value

     */
    public abstract java.lang.Object invoke(int param0);
}
