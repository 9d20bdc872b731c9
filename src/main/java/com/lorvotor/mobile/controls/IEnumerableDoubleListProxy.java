/*
 * Adapts a DoubleList to IEnumerable__1<Double> by forwarding enumeration and type info to the
 * wrapped list. The list itself stays reachable through getInternalList.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
class IEnumerableDoubleListProxy implements IEnumerable__1<Double>
{

    public IEnumerableDoubleListProxy(DoubleList list)
    {
        _list = list;
    }
    /**
     * The null initializer runs before the constructor body, so it never overwrites the list
     * passed in.
     */
    DoubleList _list = null;

    public IEnumerator getEnumeratorObject()
    {
        return _list.getEnumeratorObject();
    }

    public TypeInfo getTypeInfo()
    {
        return _list.getTypeInfo();
    }

     public IEnumerator__1<Double> getEnumerator()
     {
         return _list.getEnumerator();
     }

     public DoubleList getInternalList()
     {
         return _list;
     }


}
