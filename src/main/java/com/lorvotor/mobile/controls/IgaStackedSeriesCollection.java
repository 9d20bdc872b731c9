package com.lorvotor.mobile.controls;

/**
 * Public list of stacked fragment series. Every operation forwards to the
 * IgaStackedSeriesCollectionImpl held in _inner.
 */
public class IgaStackedSeriesCollection
{
    IgaStackedSeriesCollectionImpl _inner;

    public IgaStackedSeriesCollection()
    {
        _inner = new IgaStackedSeriesCollectionImpl();
    }


    /**
     * Wraps an existing implementation instead of creating a new one.
     */
    IgaStackedSeriesCollection(IgaStackedSeriesCollectionImpl collectionImpl)
    {
        _inner = collectionImpl;
    }

    /**
     Returns the value at the specified index.
     */

    public IgaStackedFragmentSeries getItem(int index)
    {
        return _inner.getItem(index);
    }

    /**
     Sets the value at the specified index.
     */

    public void setItem(int index, IgaStackedFragmentSeries value)
    {
        _inner.setItem(index, value);
    }

    /**
     Searches for the specified object and returns the zero-based index of the **first occurrence** within the entire collection.
     */

    public int indexOf(IgaStackedFragmentSeries item)
    {
        return _inner.indexOf(item);
    }

     /**
     Inserts an item at the specified index.
     */
    public void insert(int index, IgaStackedFragmentSeries item)
    {
        _inner.insert(index, item);
    }

     /**
     Removes the item at the specified index.
     */
    public void removeAt(int index)
    {
        _inner.removeAt(index);
    }

    /**
    Returns count of objects in the list.
    /// <retvalue>Returns count of objects in the list.</retvalue>
     */

    public int getCount()
    {
        return _inner.getCount();
    }

    /**
    Adds item to the collection.
    /// <retvalue>Returns nothing.</retvalue>
     */

    public void add(IgaStackedFragmentSeries item)
    {
        _inner.add(item);
    }

    /**
    Clears all the items from the collection.
    /// <retvalue>Returns nothing.</retvalue>
     */

    public void clear()
    {
        _inner.clear();
    }

     /**
    Checks if object is in the collection.
    /// <retvalue>Returns true if the item is in the collection; otherwise returns false.</retvalue>
     */
    public boolean contains(IgaStackedFragmentSeries item)
    {
        return _inner.contains(item);
    }

    /**
    Removes first occurrence of the specified item.
    /// <retvalue>Returns true if the item is removed successfully; otherwise, false.</retvalue>
     */

    public boolean remove(IgaStackedFragmentSeries item)
    {
        return _inner.remove(item);
    }


    /**
     * Points the implementation at an existing inner list. getSeries uses this to expose the
     * chart's own series collection.
     */
    IgaCollection<IgaStackedFragmentSeries, StackedFragmentSeries> _fromInner(IList__1<StackedFragmentSeries> inner)
    {
        return _inner._fromInner(inner);
    }


    /**
     * Passing null detaches the collection from its sync target, as setSeries does for the
     * collection it replaces.
     */
    void _setSyncTarget(SyncableObservableCollection__1<StackedFragmentSeries> inner)
    {
        _inner._setSyncTarget(inner);
    }


    /**
     * Returns the given collection itself. No copy is made, and null stays null.
     */
    IgaStackedSeriesCollection _fromOuter(IgaStackedSeriesCollection outer)
    {
        return ((outer));
    }


}
