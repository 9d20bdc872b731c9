/*
 * Typed version of the Enumeration adapter: moveNext copies the next element into _current,
 * getCurrent and getCurrentObject both return it, and reset throws because the source cannot
 * restart. getTypeInfo describes the instance as an IEnumerator__1 over the stored element
 * TypeInfo.
 */
package com.lorvotor.mobile.controls;

import java.util.Enumeration;

class EnumerationWrapper__1<T> implements IEnumerator__1<T>, IHasTypeParameters
{
    protected TypeInfo __t;

    public TypeInfo getTypeInfo()
    {
        TypeInfo baseTypeInfo = new TypeInfo(IEnumerator__1.class, new TypeInfo[] { __t });
        TypeInfo type = new TypeInfo(EnumerationWrapper__1.class);
        type.baseTypeInfos = (new TypeInfo[] { baseTypeInfo });
        type.typeParameters = (new TypeInfo[] { __t });
        return type;
    }

    private T _current;
    private Enumeration<T> _iterator;

    public EnumerationWrapper__1(TypeInfo __t, Enumeration<T> iterator)
    {
        this.__t = __t;
        _current = null;
        _iterator = iterator;
    }

    public T getCurrent()
    {
        return _current;
    }

    public Object getCurrentObject()
    {
        return _current;
    }

    public boolean moveNext()
    {
        if (!_iterator.hasMoreElements())
            return false;
        
        // A false return leaves _current holding the last element, and before any true moveNext it
        // is null.
        _current = _iterator.nextElement();

        return true;
    }

    public void reset()
    {
        throw new UnsupportedOperationException();
    }
}
