/*
 * Public list of IgaTreemapNodeStyleMapping objects that forwards every operation (indexed get and
 * set, search, insert, remove, count, add, clear) to an IgaTreemapNodeStyleMappingCollectionImpl.
 * That Impl keeps the wrappers matched to TreemapNodeStyleMapping implementations.
 */
package com.lorvotor.mobile.controls;

public class IgaTreemapNodeStyleMappingCollection {
	

	IgaTreemapNodeStyleMappingCollectionImpl _inner;

	public IgaTreemapNodeStyleMappingCollection ( ) {
		_inner = new IgaTreemapNodeStyleMappingCollectionImpl();
	}

	/**
	 * Package-private constructor that shares an existing Impl instead of creating one, so facades
	 * built on the same Impl see the same items.
	 */
	IgaTreemapNodeStyleMappingCollection ( IgaTreemapNodeStyleMappingCollectionImpl inner ) 
	{
		_inner = inner;
	}

	public IgaTreemapNodeStyleMapping getItem ( int index ) { return _inner.getItem( index ); } 

	public void setItem ( int index, IgaTreemapNodeStyleMapping value ) { _inner.setItem(index, value); } 

	public int indexOf ( IgaTreemapNodeStyleMapping item ) { return _inner.indexOf(item); } 

	public void insert ( int index, IgaTreemapNodeStyleMapping item ) { _inner.insert(index, item); } 

	public void removeAt ( int index ) { _inner.removeAt(index); } 

	public int getCount() { return _inner.getCount(); } 

	public void add ( IgaTreemapNodeStyleMapping item ) { _inner.add(item); } 

	public void clear() { _inner.clear(); } 

	public boolean contains ( IgaTreemapNodeStyleMapping item ) { return _inner.contains(item); } 

	public boolean remove ( IgaTreemapNodeStyleMapping item ) { return _inner.remove(item); } 

	/**
	 * These package-level hooks hand their arguments to the Impl; _fromOuter returns its argument
	 * unchanged.
	 */
	IgaCollection<IgaTreemapNodeStyleMapping, TreemapNodeStyleMapping> _fromInner ( IList__1<TreemapNodeStyleMapping> innerList ) {
		return _inner._fromInner( innerList );
	}

	void _setSyncTarget ( SyncableObservableCollection__1<TreemapNodeStyleMapping> syncTarget ) {
		_inner._setSyncTarget(syncTarget);
	}

	IgaTreemapNodeStyleMappingCollection _fromOuter ( IgaTreemapNodeStyleMappingCollection outer ) {
		return outer;
	} 
}
