package com.lorvotor.mobile.controls;

/**
 * A typed always-empty enumerable, the base of the anonymous enumerables that override
 * getEnumerator with their own enumerator. __t is kept only for getTypeInfo.
 */
class EnumerableImpl__1<T> extends EnumerableImpl implements IEnumerable__1<T>, IHasTypeParameters
{
    protected TypeInfo __t;

    public TypeInfo getTypeInfo()
    {
        TypeInfo baseTypeInfo = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { __t });
        TypeInfo type = new TypeInfo(EnumerableImpl__1.class);
        type.baseTypeInfos = (new TypeInfo[] { baseTypeInfo });
        type.typeParameters = (new TypeInfo[] { __t });
        return type;
    }

    public EnumerableImpl__1(TypeInfo __t)
    {
        this.__t = __t;
    }

    public IEnumerator__1<T> getEnumerator()
    {
        return new EnumeratorImpl__1<T>(__t);
    }

    @Override
    public IEnumerator getEnumeratorObject()
    {
        return getEnumerator();
    }
}
