/*
 * Exposes a Java Iterable as an IEnumerable. Each call to either enumerator method asks the
 * iterable for a new iterator.
 */
package com.lorvotor.mobile.controls;

class IterableWrapper implements IEnumerable {
    private Iterable _iterable;

    public IterableWrapper(Iterable iterable) {
        _iterable = iterable;
    }

    public IEnumerator getEnumerator() {
        return new IteratorWrapper(_iterable.iterator());
    }

    public IEnumerator getEnumeratorObject() {
        return new IteratorWrapper(_iterable.iterator());
    }
}
