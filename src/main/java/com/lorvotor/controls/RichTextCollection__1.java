/*
 * Ordered generic list of rich text elements that records its element type so getTypeInfo can
 * report it as the type parameter. It passes a visitor to each element in index order and supports
 * appending, lookup by index and removal by index.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.IHasTypeParameters;
import com.lorvotor.mobile.controls.TypeInfo;

public class RichTextCollection__1<T extends RichTextElement> implements IHasTypeParameters
{
	protected TypeInfo __t;

	@Override
	public TypeInfo getTypeInfo() 
	{
		// Builds a new TypeInfo on every call, with the constructor's element type as its only
		// type parameter.
		TypeInfo info = new TypeInfo(RichTextCollection__1.class);
		info.typeParameters = new TypeInfo[] { this.__t };
		return info;
	}

	public RichTextCollection__1(TypeInfo elementType) 
	{
		super();
		
		this.__t = elementType;
		this._items = new ArrayList<T>();
	}

	private ArrayList _items;
	@SuppressWarnings("unchecked")
	public T getItem(int index)
	{
		return (T)this._items.get(index);
	}
	
	public int getCount()
	{
		return this._items.size();
	}
	
	public void accept(IRichTextElementVisitor visitor)
	{
		// The count is read once, so elements appended during a visit are not visited.
		int size = this.getCount();
		for (int i = 0; i < size; i++)
		{
			this.getItem(i).accept(visitor);
		}
	}

	public void add(T element)
	{
		this._items.add(element);
	}
	
	public int indexOf(RichTextElement element)
	{
		// Returns -1 when the element is absent; matching uses equals.
		return this._items.indexOf(element);
	}
	
	public void removeAt(int index)
	{
		this._items.remove(index);
	}
}
