/*
 * Generic form of the untyped wrapper: it adapts an array, Enumeration or Iterable to
 * IEnumerable__1 of T. It passes the element TypeInfo into the chosen wrapper and into
 * getTypeInfo. Hashing and equality follow the identity of the wrapped object.
 */
package com.lorvotor.mobile.controls;

import java.util.Enumeration;

@SuppressWarnings("hiding")
class CollectionWrapper__1<T> implements IEnumerable__1<T>, IHasTypeParameters
{
    protected TypeInfo elementType;
	
    private Object _inner;
    public Object getInner() { return _inner; }

    private IEnumerable__1<T> innerEnumerable;

    /**
     * As in the untyped wrapper, a later matching check overrides an earlier one, so Iterable wins
     * over Enumeration and array.
     */
    public CollectionWrapper__1(TypeInfo elementType, Object inner)
    {
        this.elementType = elementType;
        _inner = inner;


        if (inner instanceof Object[])
        	innerEnumerable = new ArrayEnumerableWrapper__1<>(elementType, (Object[])inner);
        if (Caster.dynamicCast(inner, Enumeration.class) != null)
            innerEnumerable = new EnumerableWrapper__1<>(elementType, (Enumeration)inner);
        if (Caster.dynamicCast(inner, Iterable.class) != null)
            innerEnumerable = new IterableWrapper__1<>(elementType, (Iterable)inner);
    }

    @SuppressWarnings("unchecked")
	public IEnumerator getEnumeratorObject()
    {
        return innerEnumerable.getEnumerator();
    }

	public IEnumerator__1<T> getEnumerator()
    {
        return innerEnumerable.getEnumerator();
    }

    public int hashCode()
    {
        return System.identityHashCode(_inner) * 17;
    }

    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;

        return this.hashCode() == obj.hashCode();
    }

    @Override
    public TypeInfo getTypeInfo() {
		TypeInfo enumType = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { elementType });
		
		TypeInfo result = new TypeInfo(CollectionWrapper__1.class);
		result.baseTypeInfos = new TypeInfo[1];
		result.baseTypeInfos[0] = enumType;
		result.typeParameters = new TypeInfo[] { this.elementType };
		return result;
    }    	
}
