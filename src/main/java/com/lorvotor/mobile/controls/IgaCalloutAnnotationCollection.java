/*
 * Public list of callout annotations that forwards every operation to an
 * IgaCalloutAnnotationCollectionImpl held in _inner, so indexing, insertion, removal and counting
 * behave as that inner collection defines them.
 */
package com.lorvotor.mobile.controls;

public class IgaCalloutAnnotationCollection {
    
	IgaCalloutAnnotationCollectionImpl _inner;
    
	public IgaCalloutAnnotationCollection()
	{
		_inner = new IgaCalloutAnnotationCollectionImpl();
	}
	
	/**
	 * Wraps an existing implementation instead of creating a new one, so package code can expose a
	 * collection already in use.
	 */
	IgaCalloutAnnotationCollection(IgaCalloutAnnotationCollectionImpl coll)
	{
		_inner = coll;
	}
	
	public IgaCalloutAnnotation getItem(int i)
	{
		return _inner.getItem(i);
	}
	
	public void setItem(int i, IgaCalloutAnnotation value)
	{
		_inner.setItem(i, value);
	}
	
	public int indexOf(IgaCalloutAnnotation item)
	{
		return _inner.indexOf(item);
	}
	
	public void insert(int index, IgaCalloutAnnotation item)
	{
		_inner.insert(index, item);
	}
	
	public void removeAt(int index)
	{
		_inner.removeAt(index);
	}
	
	public int getCount()
	{
		return _inner.getCount();
	}
	
	public void add(IgaCalloutAnnotation item)
	{
		_inner.add(item);
	}
	
	public void clear()
	{
		_inner.clear();
	}
	
	public boolean contains(IgaCalloutAnnotation item)
	{
		return _inner.contains(item);
	}
	
	public boolean remove(IgaCalloutAnnotation item)
	{
		return _inner.remove(item);
	}
	
	IgaCollection<IgaCalloutAnnotation, CalloutAnnotation> _fromInner(IList__1<CalloutAnnotation> inner)
	{
		return _inner._fromInner(inner);
	}
	
	/**
	 * Hands the inner CalloutAnnotation collection to _inner as its sync target.
	 */
	void _setSyncTarget(SyncableObservableCollection__1<CalloutAnnotation> inner)
	{
		_inner._setSyncTarget(inner);
	}
	
	/**
	 * Returns the given collection unchanged, since no conversion is needed for the outer type.
	 */
	IgaCalloutAnnotationCollection _fromOuter(IgaCalloutAnnotationCollection outer) { return outer; }
}
