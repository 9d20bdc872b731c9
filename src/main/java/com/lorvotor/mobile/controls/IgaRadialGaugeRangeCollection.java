/*
 * Presents a list API over an IgaRadialGaugeRangeCollectionImpl. Each list operation delegates to
 * the held inner collection, and the package-level helpers pass conversion and sync requests down
 * to it.
 */
package com.lorvotor.mobile.controls;

public class IgaRadialGaugeRangeCollection
{
    IgaRadialGaugeRangeCollectionImpl _inner;

    public IgaRadialGaugeRangeCollection()
    {
        _inner = new IgaRadialGaugeRangeCollectionImpl();
    }

    /**
     * Shares the given impl instead of creating one, so changes made through either object show up
     * in both.
     */
    IgaRadialGaugeRangeCollection(IgaRadialGaugeRangeCollectionImpl inner)
    {
        _inner = inner;


    }

    
    /**
     * Index checks and errors come from the impl; nothing is validated here.
     */
    public IgaRadialGaugeRange getItem(int index)
    {
        return _inner.getItem(index);
    }

    public void setItem(int index, IgaRadialGaugeRange value)
    {
        _inner.setItem(index, value);
    }

    public int indexOf(IgaRadialGaugeRange value)
    {
        return this._inner.indexOf(value);
    }

    public void insert(int index, IgaRadialGaugeRange value)
    {
        _inner.insert(index, value);
    }

    public void removeAt(int index)
    {
        _inner.removeAt(index);
    }

    public int getCount()
    {
        return this._inner.getCount();
    }

    public void add(IgaRadialGaugeRange value)
    {
         _inner.add(value);
    }

    public void clear()
    {
        _inner.clear();
    }

    public boolean contains(IgaRadialGaugeRange value)
    {
        return _inner.contains(value);
    }

    public boolean remove(IgaRadialGaugeRange value)
    {
        return _inner.remove(value);
    }


    IgaCollection<IgaRadialGaugeRange, XamRadialGaugeRange> _fromInner(IList__1<XamRadialGaugeRange> coll)
    {
        return _inner._fromInner(coll);
    }

    void _setSyncTarget(SyncableObservableCollection__1<XamRadialGaugeRange> targetColl)
    {
        _inner._setSyncTarget(targetColl);
    }


    /**
     * Returns its argument unchanged; this instance's own contents play no part.
     */
    IgaRadialGaugeRangeCollection _fromOuter(IgaRadialGaugeRangeCollection inner)
    {
        return inner;
    }
                
		
}
