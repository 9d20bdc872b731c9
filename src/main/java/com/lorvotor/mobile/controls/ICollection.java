package com.lorvotor.mobile.controls;

/** 
 * Base interface for object that correspond to a System.Collections.ICollection.
 * @see ICollection__1
*/
interface ICollection {

    /** 
     * Gets the count of the collection
     * @return Number of items in the collection
    */
    int getCount();
}
