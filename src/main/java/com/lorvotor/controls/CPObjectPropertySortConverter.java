/*
 * Sort converter for a named property that first maps each item through a caller-supplied block
 * before the property is read.
 */
package com.lorvotor.controls;

public class CPObjectPropertySortConverter extends CPPropertySortConverter
{
	ObjectForObjectBlock _method;
 
	public CPObjectPropertySortConverter(String fieldName, ObjectForObjectBlock method)
	{
		super(fieldName);
		_method = method;
	}
	
	/**
	 * The block's result is handed back as the object to read from.
	 */
	protected Object resolveObject(Object object)
	{
		return _method.invoke(object);
	}
}
