/*
 * A generic list over a raw ArrayList that also keeps a TypeInfo for its element type, so
 * getTypeInfo can describe the list together with that element type; reads cast elements back to T
 * without any check.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.mobile.controls.IHasTypeParameters;
import com.lorvotor.mobile.controls.TypeInfo;

//
// Typed list wrapper that carries its element type info
//
class XPlatList<T> implements IHasTypeParameters
{
	private ArrayList _inner;
	protected TypeInfo __t;
	@Override
	public TypeInfo getTypeInfo()
	{
		// Builds a new TypeInfo on each call, with the stored element type as its only type
		// parameter.
		TypeInfo ti = new TypeInfo(XPlatList.class);
		ti.typeParameters = new TypeInfo[] { __t };
		return ti;
	}

	public XPlatList(TypeInfo t)
	{
		__t = t;
		this._inner = new ArrayList();
	}
	public void add(T item)
	{
		this._inner.add(item);
	}

	public void clear()
	{
		this._inner.clear();
	}

	public void insert(int index, T item)
	{
		this._inner.add(index, item);
	}

	/**
	 * Because item is typed T, the erased call is remove(Object), which drops the first element
	 * equal to item, even in a list of Integer.
	 */
	public boolean remove(T item)
	{
		return this._inner.remove(item);
	}

	public void removeAt(int index)
	{
		this._inner.remove(index);
	}

	public int getCount()
	{
		return this._inner.size();
	}

	public T setItem(int index, T value)
	{
		this._inner.set(index, value);
		return value;
	}

	public T getItem(int index)
	{
		return (T)this._inner.get(index);
	}

	public int indexOf(T item)
	{
		return this._inner.indexOf(item);
	}

	public void sort(final Func__3<Object, Object, Integer> comparison)
	{
		// A null returned by the comparison fails when it is unboxed to int.
		java.util.Collections.sort(this._inner, new java.util.Comparator<Object>() {
			public int compare(Object a, Object b) { return comparison.invoke(a, b); }
		});
	}
}
