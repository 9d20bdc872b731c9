/*
 * Adapts an array, an Enumeration or an Iterable to IEnumerable by picking a matching wrapper
 * once, at construction; hashing and equality follow the identity of the wrapped object.
 */
package com.lorvotor.mobile.controls;

import java.util.Enumeration;

class CollectionWrapper implements IEnumerable
{
    private Object _inner;
    public Object getInner() { return _inner; }

    private IEnumerable innerEnumerable;

    /**
     * A later matching check replaces an earlier one, so an object that is both an Enumeration and
     * an Iterable is wrapped as an Iterable.
     */
    public CollectionWrapper(Object inner)
    {
        _inner = inner;

        if (inner instanceof Object[])
        	innerEnumerable = new ArrayEnumerableWrapper((Object[])inner);
        if (Caster.dynamicCast(inner, Enumeration.class) != null)
            innerEnumerable = new EnumerableWrapper((Enumeration)inner);
        if (Caster.dynamicCast(inner, Iterable.class) != null)
            innerEnumerable = new IterableWrapper((Iterable)inner);
    }

    public IEnumerator getEnumeratorObject()
    {
        return innerEnumerable.getEnumeratorObject();
    }

    public int hashCode()
    {
        return System.identityHashCode(_inner) * 17;
    }

    /**
     * Wrappers around the same object compare equal, since only hash codes are compared.
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;

        return this.hashCode() == obj.hashCode();
    }
}
