/*
 * Keeps an observable list of plain objects plus one separately stored external object;
 * _createExternal builds a new IgaContentChildCollection on each call without storing it in that
 * slot.
 */
package com.lorvotor.mobile.controls;

class ContentChildCollection extends ObservableCollection__1<Object> {
	
	public ContentChildCollection() {
		super(new TypeInfo(Object.class));
	}
	
	public ContentChildCollection(IEnumerable__1<Object> source) {
		super(new TypeInfo(Object.class), source);
	}
	
	
	private Object _externalObject = null;
	
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}
	
	public Object getExternalObject()
	{
		return _externalObject;
	}
	
	Object _createExternal()
	{
		IgaContentChildCollection ccc = new IgaContentChildCollection();
		return ccc;
	}
}
