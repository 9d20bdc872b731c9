/*
 * Exposes a java.util.Enumeration as an IEnumerable; every enumerator it returns reads the same
 * Enumeration, so they share one position and a second pass sees only what the first left unread.
 */
package com.lorvotor.mobile.controls;

import java.util.Enumeration;

class EnumerableWrapper implements IEnumerable
{
    private Enumeration _iterator;

    public Enumeration getInner()
    {
            return _iterator;

    }

    public EnumerableWrapper(Enumeration iterator)
    {
            _iterator = iterator;
    }

    public IEnumerator getEnumerator() {
        return new EnumerationWrapper(_iterator);
    }

    @Override
    public IEnumerator getEnumeratorObject() {
        return new EnumerationWrapper(_iterator);
    }
}
