package com.lorvotor.mobile.controls;

/** 
 * Interface for object that correspond to a System.Collections.Generic.ICollection.
*/
interface ICollection__1<T> extends IEnumerable__1<T>, IEnumerable, IHasTypeParameters {

    /** 
     * Gets the count of the collection
     * @return Number of items in the collection
    */
    int getCount();

    boolean getIsReadOnly();

    void add(T item);

    void clear();

    boolean contains(T item);

    /**
     * Writes items into array starting at arrayIndex.
     */
    void copyTo(T[] array, int arrayIndex);

    boolean remove(T item);

    @Override
    TypeInfo getTypeInfo();
}
