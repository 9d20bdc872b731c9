/*
 * Adapts an Enumeration to IEnumerator by pulling one element per moveNext into _current; reset
 * throws because an Enumeration cannot be rewound.
 */
package com.lorvotor.mobile.controls;

import java.util.Enumeration;

class EnumerationWrapper implements IEnumerator
{
    private Object _current;
    private Enumeration _iterator;

    public EnumerationWrapper(Enumeration iterator)
    {
        _current = null;
        _iterator = iterator;
    }

    public Object getCurrent()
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
        
        // Current is null until the first true moveNext, and a false return leaves the last
        // element in place.
        _current = _iterator.nextElement();

        return true;
    }

    public void reset()
    {
        throw new UnsupportedOperationException();
    }
}
