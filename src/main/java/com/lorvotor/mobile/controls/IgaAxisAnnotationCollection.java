/*
 * Gives a public list interface over axis annotations by forwarding every operation to an
 * IgaAxisAnnotationCollectionImpl, which keeps wrapper objects in step with inner AxisAnnotation
 * items. The package-private members wrap an existing impl, build from an inner list, or point the
 * impl at an inner collection to synchronize with.
 */
package com.lorvotor.mobile.controls;

/**
 * The owned collection of axis annotations.
 */




public class IgaAxisAnnotationCollection  
{
	IgaAxisAnnotationCollectionImpl _inner;
	
	public IgaAxisAnnotationCollection()
	{
		_inner = new IgaAxisAnnotationCollectionImpl();
	}
	
	/**
	 * Shares the given impl rather than copying it, so changes made through either wrapper show in
	 * both.
	 */
	IgaAxisAnnotationCollection(IgaAxisAnnotationCollectionImpl inner)
	{
		_inner = inner;
	}
	
	public IgaAxisAnnotation getItem(int index) 
	{
		return _inner.getItem(index);
	}

	public void setItem(int index, IgaAxisAnnotation value) 
	{
		_inner.setItem(index, value);
	}

	public int indexOf(IgaAxisAnnotation item) 
	{
		return _inner.indexOf(item);
	}

	public void insert(int index, IgaAxisAnnotation item) 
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

	public void add(IgaAxisAnnotation item) 
	{
		_inner.add(item);
	}

	public void clear() 
	{
		_inner.clear();
	}

	public boolean contains(IgaAxisAnnotation item) 
	{
		return _inner.contains(item);
	}

	public boolean remove(IgaAxisAnnotation item) 
	{
		return _inner.remove(item);
	}
	
	IgaCollection<IgaAxisAnnotation, AxisAnnotation> _fromInner(IList__1<AxisAnnotation> innerColl) 
	{
		return _inner._fromInner(innerColl);
	}

	void _setSyncTarget(SyncableObservableCollection__1<AxisAnnotation> innerColl) 
	{
		_inner._setSyncTarget(innerColl);
	}

	/**
	 * Returns its argument unchanged; this instance's own contents play no part.
	 */
	IgaAxisAnnotationCollection _fromOuter(IgaAxisAnnotationCollection outerColl) 
	{
		return outerColl;
	}
	
}
