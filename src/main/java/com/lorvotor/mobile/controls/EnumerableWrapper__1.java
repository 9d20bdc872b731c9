/*
 * Generic form of the Enumeration adapter, which records T's TypeInfo and reports itself as an
 * IEnumerable__1 of T. Both enumerator methods return new wrappers over the one stored
 * Enumeration. Elements consumed through either are therefore gone for all later enumerators.
 */
package com.lorvotor.mobile.controls;

import java.util.Enumeration;

class EnumerableWrapper__1<T>  implements IEnumerable__1<T>, IHasTypeParameters
{
    protected TypeInfo __t;

    public TypeInfo getTypeInfo()
    {
        TypeInfo interfaceBase = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { __t });
        TypeInfo type = new TypeInfo(EnumerableWrapper__1.class);
        type.baseTypeInfos = (new TypeInfo[] { interfaceBase });
        type.typeParameters = (new TypeInfo[] { __t });
        return type;
    }

    private Enumeration<T> _iterator;

    public EnumerableWrapper__1(TypeInfo __t, Enumeration<T> iterator)
    {
        this.__t = __t;
        _iterator = iterator;
    }

    public IEnumerator__1<T> getEnumerator()
    {
        return new EnumerationWrapper__1<T>(__t, _iterator);
    }

    public IEnumerator getEnumeratorObject()
    {
        return new EnumerationWrapper__1<T>(__t, _iterator);
    }
}
