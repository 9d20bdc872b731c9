package com.lorvotor.mobile.controls;

/**
 * An always-empty enumerable, the base of the anonymous enumerables that override
 * getEnumeratorObject with their own enumerator.
 */
class EnumerableImpl implements IEnumerable
{
    public IEnumerator getEnumeratorObject()
    {
        return new EnumeratorImpl();
    }
}
