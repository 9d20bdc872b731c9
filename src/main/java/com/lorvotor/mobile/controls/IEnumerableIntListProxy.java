/*
 * Adapts an IntList to IEnumerable__1<Integer> by forwarding enumeration and type info to the
 * wrapped list. The list itself stays reachable through getInternalList.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
class IEnumerableIntListProxy implements IEnumerable__1<Integer>
{

    public IEnumerableIntListProxy(IntList list)
    {
        _list = list;
    }
    /**
     * The null initializer runs before the constructor body, so it never overwrites the list
     * passed in.
     */
    IntList _list = null;

    public IEnumerator getEnumeratorObject()
    {
        return _list.getEnumeratorObject();
    }

    public TypeInfo getTypeInfo()
    {
        return _list.getTypeInfo();
    }

     public IEnumerator__1<Integer> getEnumerator()
     {
         return _list.getEnumerator();
     }

     public IntList getInternalList()
     {
         return _list;
     }


}
