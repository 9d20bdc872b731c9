/*
 * Walks an ArrayList from its last element to its first, keeping only an index into the list. It
 * also builds a runtime TypeInfo describing itself as an IEnumerator__1 of the element type.
 */
package com.lorvotor.mobile.controls;

import java.util.ArrayList;

/**
 * An enumerator view for an array, walking it from the end to the start.
 */
/**
 * @hidden 
 */
class ReverseArrayEnumerator__1<T> implements IEnumerator__1<T>, IHasTypeParameters
{
	@Override
	public TypeInfo getTypeInfo()
	{
		// A fresh TypeInfo graph is built on every call, with the element TypeInfo as both the
		// base type's argument and this type's parameter.
		TypeInfo baseType = new TypeInfo(IEnumerator__1.class, new TypeInfo[]{typeInfo});
		TypeInfo type = new TypeInfo(ReverseArrayEnumerator__1.class);
		type.baseTypeInfos = new TypeInfo[1];
		type.baseTypeInfos[0] = baseType;
		type.typeParameters = new TypeInfo[]{typeInfo};
		return type;
	}
	protected TypeInfo typeInfo;

	public ReverseArrayEnumerator__1(TypeInfo typeInfo, ArrayList array)
	{
		this.typeInfo = typeInfo;
		// Starts one past the end, so getCurrent is only valid after moveNext has returned true.
		this._index = array.size();
		this._array = array;

	}

	private ArrayList _array;
	private int _index;

	@Override
	public T getCurrent()
	{
		return (T) this._array.get(this._index);
	}

	@Override
	public Object getCurrentObject()
	{
		return this._array.get(this._index);
	}

	@Override
	public boolean moveNext()
	{
		// With size 3 this yields indices 2, 1 and 0, then reaches -1 and returns false.
		this._index -= 1;
		if (this._index >= 0)
		{
			return true;
		}
		return false;
	}

	public void reset()
	{
		this._index = this._array.size();
	}
}
