/*
 * Forwards every list operation to the IgaLinearGraphRangeCollectionImpl held in _inner. That
 * object is either created fresh by the public constructor or supplied by the package constructor,
 * so several wrappers can share one inner list. _fromInner and _setSyncTarget pass the
 * implementation-side list straight through to that inner object.
 */
package com.lorvotor.mobile.controls;

public class IgaLinearGraphRangeCollection {
    IgaLinearGraphRangeCollectionImpl _inner;
    public IgaLinearGraphRangeCollection()
    {
		this._inner = new IgaLinearGraphRangeCollectionImpl();
	}
    /**
     * Stores the given inner collection without copying it, so changes made through either wrapper
     * affect the same list.
     */
    IgaLinearGraphRangeCollection(IgaLinearGraphRangeCollectionImpl inner)
    {
		_inner = inner;
	}
    public IgaLinearGraphRange getItem(int index)
    {
		return _inner.getItem(index);
	}
    public void setItem(int index, IgaLinearGraphRange value)
    {
		_inner.setItem(index, value);
	}
    public int indexOf(IgaLinearGraphRange obj)
    {
		return _inner.indexOf(obj);
	}
    public void insert(int index, IgaLinearGraphRange obj)
    {
		_inner.insert(index, obj);
	}
    public void removeAt(int index)
    {
		_inner.removeAt(index);
	}
    public int getCount()
    {
		return _inner.getCount();
	}
    public void add(IgaLinearGraphRange obj)
    {
		_inner.add(obj);
	}
    public void clear()
    {
		_inner.clear();
	}
    public boolean contains(IgaLinearGraphRange obj)
    {
		return _inner.contains(obj);
	}
    public boolean remove(IgaLinearGraphRange obj)
    {
		return _inner.remove(obj);
	}
    IgaCollection<IgaLinearGraphRange, XamLinearGraphRange> _fromInner(IList__1<XamLinearGraphRange> inner)
    {
		return _inner._fromInner(inner);
	}
    void _setSyncTarget(SyncableObservableCollection__1<XamLinearGraphRange> target)
    {
		_inner._setSyncTarget(target);
	}
    IgaLinearGraphRangeCollection _fromOuter(IgaLinearGraphRangeCollection inner)
    {
		// Returns its argument itself, not this collection or a copy.
		return inner;
	}
}
