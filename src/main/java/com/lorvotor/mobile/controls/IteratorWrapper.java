/*
 * Enumerator over a Java Iterator. The current value is null before the first moveNext. After the
 * end it keeps the last element, because a failed moveNext leaves it unchanged. reset is
 * unsupported.
 */
package com.lorvotor.mobile.controls;

import java.util.Iterator;

class IteratorWrapper
        implements IEnumerator
{
    private Iterator _iterator;
    private Object _current = null;

    public IteratorWrapper(Iterator iterator) {
        _iterator = iterator;
    }

    public Object getCurrent() {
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
}
