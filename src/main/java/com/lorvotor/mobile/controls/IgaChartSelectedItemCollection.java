/*
 * Public list of IgaChartSelection that delegates every operation to an
 * IgaChartSelectedItemCollectionImpl kept in _inner. The public constructor starts with an empty
 * impl, while the package-level one adopts an existing impl. _fromInner and _setSyncTarget pass
 * straight through to the impl to bind it to inner ChartSelection lists. _fromOuter returns its
 * argument unchanged.
 */
package com.lorvotor.mobile.controls;

public class IgaChartSelectedItemCollection {
	IgaChartSelectedItemCollectionImpl _inner;
	
	public IgaChartSelectedItemCollection()	{
		_inner = new IgaChartSelectedItemCollectionImpl();
	}
	/**
	 * The given impl is shared, not copied, so changes made through either reference appear in
	 * both.
	 */
	IgaChartSelectedItemCollection(IgaChartSelectedItemCollectionImpl val)	{
		_inner = val;
	}

	public IgaChartSelection getItem(int index) {
		return _inner.getItem(index);
	}


	public void setItem(int index, IgaChartSelection value) {
				_inner.setItem(index, value);
	}
	public int indexOf(IgaChartSelection item) {
		return _inner.indexOf(item);
	}

	public void insert(int index, IgaChartSelection item) {
		_inner.insert(index, item);
	}

	public void removeAt(int index) {
		_inner.removeAt(index);
	}

	public int getCount() {
		return _inner.getCount();
	}
	public void add(IgaChartSelection item) {
				_inner.add(item);
	}

	public void clear() {
		_inner.clear();
	}

	public boolean contains(IgaChartSelection item) {
		return _inner.contains(item);
	}

	public boolean remove(IgaChartSelection item) {
		return _inner.remove(item);
	}

	IgaCollection<IgaChartSelection, ChartSelection> _fromInner(IList__1<ChartSelection> inner)
	{
		return _inner._fromInner(inner);
	}
	void _setSyncTarget(SyncableObservableCollection__1<ChartSelection> syncTarget)
	{
		_inner._setSyncTarget(syncTarget);
	}

	IgaChartSelectedItemCollection _fromOuter(IgaChartSelectedItemCollection outer)
	{
		return outer;
	}
}
