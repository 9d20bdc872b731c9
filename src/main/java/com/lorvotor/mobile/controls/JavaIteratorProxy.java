/*
 * Java Iterator over an IEnumerator__1 that reads one element ahead. The constructor advances
 * once, so hasNext answers without moving the inner enumerator.
 */
package com.lorvotor.mobile.controls;

import java.util.Iterator;

class JavaIteratorProxy<T>
        implements Iterator<T>
{
    private IEnumerator__1<T> _inner = null;
    private boolean _hasNext = false;
    private T _current = null;

    public JavaIteratorProxy(IEnumerator__1<T> inner) {
        _inner = inner;
        _hasNext = _inner.moveNext();
        if (_hasNext) {
            _current = _inner.getCurrent();
        }
    }

    @Override
    public boolean hasNext() {
        return _hasNext;
    }

    /**
     * Returns the buffered element and buffers the next one. For example, over A and B, the
     * constructor buffers A. The first call returns A and buffers B. The second call returns B and
     * sets hasNext to false.
     */
    @Override
    public T next() {
        T oldCurrent = _current;
        _hasNext = _inner.moveNext();
        if (_hasNext) {
            _current = _inner.getCurrent();
        }
        return oldCurrent;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
