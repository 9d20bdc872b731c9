/*
 * Public list of overlay wrappers that hands every call to an
 * IgaSeriesLayerPropertyOverlayCollectionImpl kept in _inner, which does the storage and the
 * mapping to inner overlays.
 */
package com.lorvotor.mobile.controls;

public class IgaSeriesLayerPropertyOverlayCollection 
{

	IgaSeriesLayerPropertyOverlayCollectionImpl _inner;
	public IgaSeriesLayerPropertyOverlayCollection() 
	{
		_inner = new IgaSeriesLayerPropertyOverlayCollectionImpl();
	}

	
	/**
	 * Package-level constructor that shares an existing impl instead of creating one, so two
	 * wrappers made this way see the same items.
	 */
	IgaSeriesLayerPropertyOverlayCollection(IgaSeriesLayerPropertyOverlayCollectionImpl deriv)
	{
		_inner = deriv;
	}

public IgaSeriesLayerPropertyOverlay getItem( int index)
{
	return _inner.getItem(index);
}

public void setItem( int index ,IgaSeriesLayerPropertyOverlay value)
{
	_inner. setItem(index, value);
}

public int indexOf(IgaSeriesLayerPropertyOverlay item)
{
	return _inner.indexOf(item);
}

public void insert( int index ,IgaSeriesLayerPropertyOverlay item)
{
	_inner.insert(index,item);
}

public void removeAt( int index)
{
	_inner.removeAt(index);
}

public int getCount()
{
	return _inner.getCount();
}

public void add(IgaSeriesLayerPropertyOverlay item)
{
	_inner.add(item);
}

public void clear()
{
	_inner.clear();
}

public boolean contains(IgaSeriesLayerPropertyOverlay item)
{
	return _inner.contains(item);
}

public boolean remove(IgaSeriesLayerPropertyOverlay item)
{
	return _inner.remove(item);
}

	/**
	 * Loads the contents from a list of inner overlays through the impl.
	 */
	IgaCollection<IgaSeriesLayerPropertyOverlay, SeriesLayerPropertyOverlay> _fromInner(IList__1<SeriesLayerPropertyOverlay> src)
	{
		return _inner._fromInner(src);
	}

	/**
	 * Links the impl to a sync collection of inner overlays; passing null is how other wrappers in
	 * this package detach one.
	 */
	void _setSyncTarget(SyncableObservableCollection__1<SeriesLayerPropertyOverlay> value) 
	{
		_inner._setSyncTarget(value);
	}
	/**
	 * Returns the argument itself, so the result is the caller's collection and not a copy.
	 */
	IgaSeriesLayerPropertyOverlayCollection _fromOuter(IgaSeriesLayerPropertyOverlayCollection derivSrc)
	{
		return derivSrc;
	}

}
