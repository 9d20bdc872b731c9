/*
 * Typed empty enumerator that inherits the never-advancing moveNext and no-op reset, returns null
 * from getCurrent, and reports IEnumerator__1 of the stored element TypeInfo as its base.
 */
package com.lorvotor.mobile.controls;

class EnumeratorImpl__1<T> extends EnumeratorImpl  implements IEnumerator__1<T>, IHasTypeParameters
{
    protected TypeInfo __t;

    public TypeInfo getTypeInfo()
    {
        TypeInfo baseTypeInfo = new TypeInfo(IEnumerator__1.class, new TypeInfo[] { __t });
        TypeInfo type = new TypeInfo(EnumeratorImpl__1.class);
        type.baseTypeInfos = (new TypeInfo[] { baseTypeInfo });
        type.typeParameters = (new TypeInfo[] { __t });
        return type;
    }

    public EnumeratorImpl__1(TypeInfo __t)
    {
        this.__t = __t;
    }

    public T getCurrent()
    {
        return null;
    }
}
