/*
 * A typed, indexable item column with a minimum, a maximum, an array view typed as Object, and a
 * may-contain-unknowns flag.
 */
package com.lorvotor.mobile.controls;

interface IFastItemColumn__1<T> extends IList__1<T>, IFastItemColumnPropertyName, IGetItemAtIndex, IHasTypeParameters
{
	T getMinimum();

	T getMaximum();

	Object asArray();

	boolean getMayContainUnknowns();

    TypeInfo getTypeInfo();
}
