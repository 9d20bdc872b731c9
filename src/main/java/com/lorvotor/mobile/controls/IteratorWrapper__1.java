/*
 * Generic enumerator over a Java Iterator that also carries the element TypeInfo. The current
 * value is null until the first successful moveNext, and it keeps the last element once hasNext
 * fails. reset throws UnsupportedOperationException.
 */
package com.lorvotor.mobile.controls;

import java.util.Iterator;

class IteratorWrapper__1<T>
        implements IEnumerator__1<T>, IHasTypeParameters
{
    private Iterator<T> _iterator;
    private T _current;
    protected TypeInfo __t;


    public IteratorWrapper__1(TypeInfo elementType, Iterator<T> iterator) {
        __t = elementType;
        _current = null;
        _iterator = iterator;
    }

    @Override
    public T getCurrent() {
        return _current;
    }

    @Override
    public Object getCurrentObject() {
        return _current;
    }

    @Override
    public boolean moveNext() {
        if (!_iterator.hasNext()) {
            return false;
        }
        _current = _iterator.next();
        return true;
    }

    public void reset() {
        throw new UnsupportedOperationException();
    }

    /**
     * Describes this enumerator as IteratorWrapper__1 with IEnumerator__1 of the element type as
     * its sole base type and the element type as its sole type parameter.
     */
    @Override
    public TypeInfo getTypeInfo() {
        TypeInfo ie = new TypeInfo(IEnumerator__1.class, new TypeInfo[] { __t });
        TypeInfo ti = new TypeInfo(IteratorWrapper__1.class);
        ti.baseTypeInfos = new TypeInfo[] { ie };
        ti.typeParameters = new TypeInfo[] { __t };
        return ti;
    }
}
