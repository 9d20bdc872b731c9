/*
 * A List subclass filled from a collection through the base constructor, which also declares
 * itself an ordered enumerable. Its createOrderedEnumerable throws, so no further ordering can be
 * chained onto it. getTypeInfo puts the base type info first, followed by the list, collection,
 * ordered-enumerable and enumerable infos over elementType.
 */
package com.lorvotor.mobile.controls;

import java.util.Comparator;

class SortedList__1<TElement> extends List__1<TElement> implements IOrderedEnumerable__1<TElement>, IHasTypeParameters
{
	public TypeInfo getTypeInfo()
	{
		TypeInfo ti = super.getTypeInfo();

		TypeInfo listTypeInfo = new TypeInfo(IList__1.class, new TypeInfo[] { elementType } );
		TypeInfo collectionTypeInfo = new TypeInfo(ICollection__1.class, new TypeInfo[] { elementType } );

 		TypeInfo orderedEnumerableTypeInfo = new TypeInfo(IOrderedEnumerable__1.class, new TypeInfo[] { elementType } );
 		TypeInfo enumerableTypeInfo = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { elementType } );
 		
		TypeInfo t = new TypeInfo(SortedList__1.class);
		t.baseTypeInfos = new TypeInfo[] { ti, listTypeInfo, collectionTypeInfo, orderedEnumerableTypeInfo, enumerableTypeInfo};
		t.typeParameters = new TypeInfo[] { elementType };
		return t;
	}
	
	 


	public SortedList__1(final TypeInfo elementType, final IEnumerable__1<TElement> collection)
	{
		super(elementType, collection);
		
		// This class's getTypeInfo reads this field, so it has to be set in the constructor.
		this.elementType = elementType;
	}
	

	
	
	
	
	

	//#region IOrderedEnumerable<TElement> Members
	
	public  <TKey> IOrderedEnumerable__1<TElement> createOrderedEnumerable(TypeInfo elementType,final Func__2<TElement, TKey> keySelector, final Comparator<TKey> comparer, final boolean descending)
	{
		// Secondary ordering is not supported; any attempt to chain a further sort throws.
		throw new UnsupportedOperationException();
	}

	//#endregion
	
	protected TypeInfo elementType;
}
