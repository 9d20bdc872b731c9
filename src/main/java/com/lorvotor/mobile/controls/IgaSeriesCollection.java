/*
 * A public list of IgaSeries that forwards every call to the one IgaSeriesCollectionImpl held in
 * _inner. That inner collection is created by the public constructor or handed in by the
 * package-private one. Indexing, insertion, removal, search and counting all go straight to it, so
 * its rules for bounds, duplicates and nulls apply unchanged.
 */
package com.lorvotor.mobile.controls;

public class IgaSeriesCollection {
    IgaSeriesCollectionImpl _inner;

    public IgaSeriesCollection() {
        this._inner = new IgaSeriesCollectionImpl();
    }

    IgaSeriesCollection(IgaSeriesCollectionImpl inner) {
        this._inner = inner;
    }

    /**
     * Converting an inner list is left entirely to the inner collection.
     */
    IgaCollection<IgaSeries, Series> _fromInner(IList__1<Series> inner) {
        return this._inner._fromInner(inner);
    }

    /**
     * Returns the given wrapper unchanged, because no conversion is needed in this direction.
     */
    IgaSeriesCollection _fromOuter(IgaSeriesCollection outer) {
        return outer;
    }

    void _setSyncTarget(SyncableObservableCollection__1<Series> coll) {
        this._inner._setSyncTarget(coll);
    }

    public IgaSeries getItem(int index) {
        return this._inner.getItem(index);
    }

    public void setItem(int index, IgaSeries value) {
        this._inner.setItem(index, value);
    }

    public int indexOf(IgaSeries value) {
        return this._inner.indexOf(value);
    }

    public void insert(int index, IgaSeries value) {
        this._inner.insert(index, value);
    }

    public void removeAt(int index) {
        this._inner.removeAt(index);
    }

    public int getCount() {
        return this._inner.getCount();
    }

    public void add(IgaSeries val) {
        this._inner.add(val);
    }

    public void clear() {
        this._inner.clear();
    }

    public boolean contains(IgaSeries val) {
        return this._inner.contains(val);
    }

    public boolean remove(IgaSeries value) {
        return this._inner.remove(value);
    }
}
