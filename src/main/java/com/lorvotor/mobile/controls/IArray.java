package com.lorvotor.mobile.controls;

/** 
 * Interface for object that corresponds to a native array.
*/
interface IArray {

    /** 
     * Performs cast of the proxy object to an internal Object[] array.
     * @return Object[] array
    */
    Object[] asArray();
}
