/*
 * Public list facade over IgaFormatSpecifierCollectionImpl. Every item operation is handed to
 * _inner unchanged, so storage and conversion to inner FormatSpecifier objects happen there.
 */
package com.lorvotor.mobile.controls;

public class IgaFormatSpecifierCollection
{
	IgaFormatSpecifierCollectionImpl _inner;

	public IgaFormatSpecifierCollection()
	{
		_inner = new IgaFormatSpecifierCollectionImpl();
	}

	/**
	 * Package-private so code in this package can wrap an existing impl and share its contents
	 * instead of starting empty.
	 */
	IgaFormatSpecifierCollection(IgaFormatSpecifierCollectionImpl impl)
	{
		_inner = impl;
	}


	public IgaFormatSpecifier getItem(int index)
	{
		return _inner.getItem(index);
	}

	public void setItem(int index, IgaFormatSpecifier value)
	{
		_inner.setItem(index, value);
	}

	public int indexOf(IgaFormatSpecifier item)
	{
		return _inner.indexOf(item);
	}

	public void insert(int index, IgaFormatSpecifier item)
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

	public void add(IgaFormatSpecifier item)
	{
		_inner.add(item);
	}

	public void clear()
	{
		_inner.clear();
	}

	public boolean contains(IgaFormatSpecifier item)
	{
		return _inner.contains(item);
	}

	public boolean remove(IgaFormatSpecifier item)
	{
		return _inner.remove(item);
	}

	IgaCollection<IgaFormatSpecifier, FormatSpecifier> _fromInner(IList__1<FormatSpecifier> value)
	{
		return _inner._fromInner(value);
	}

	void _setSyncTarget(SyncableObservableCollection__1<FormatSpecifier> value)
	{
		_inner._setSyncTarget(value);
	}

	/**
	 * Returns its argument as is, with no copy or conversion.
	 */
	IgaFormatSpecifierCollection _fromOuter(IgaFormatSpecifierCollection value)
	{
		return value;
	}
}
