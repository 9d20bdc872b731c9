/*
 * Generic IEnumerable__1 over a Java Iterable. It carries the element TypeInfo, gives it to each
 * new enumerator, and reports it from getTypeInfo.
 */
package com.lorvotor.mobile.controls;

class IterableWrapper__1<T>
        implements IEnumerable__1<T>, IHasTypeParameters
{
    private Iterable<T> _iterable;
    protected TypeInfo __t;


    public IterableWrapper__1(TypeInfo elementType, Iterable<T> iterable) {
        __t = elementType;
        _iterable = iterable;
    }

    @Override
    public IEnumerator__1<T> getEnumerator() {
        return new IteratorWrapper__1<T>(__t, _iterable.iterator());
    }

    @Override
    public IEnumerator getEnumeratorObject() {
        return new IteratorWrapper__1<T>(__t, _iterable.iterator());
    }

    /**
     * Builds a new description on each call. It names IEnumerable__1 of the element type as the
     * sole base type and the element type as the sole type parameter.
     */
    @Override
    public TypeInfo getTypeInfo() {
        TypeInfo ie = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { __t });
        TypeInfo ti = new TypeInfo(IterableWrapper__1.class);
        ti.baseTypeInfos = new TypeInfo[] { ie };
        ti.typeParameters = new TypeInfo[] { __t };
        return ti;
    }
}
