/*
 * Exposes child-content operations for content that holds other content, routing each public call
 * to a protected method with a Core suffix. Subclasses must supply add, insert, remove, indexed
 * get and count. The begin and end update notifications and the before and after child update
 * hooks do nothing by default, so a subclass overrides them only when it needs to react.
 */
package com.lorvotor.mobile.controls;

abstract class CompositeCustomContent extends BaseCustomContent {
	public void addChildContent(BaseCustomContent item)	{
		addChildContentCore(item);
	}
	
	public void removeChildContent(BaseCustomContent item)	{
		removeChildContentCore(item);
	}
	
	public void removeChildContentAtIndex(int index)	{
		removeChildContentAtIndexCore(index);
	}
	
	public void insertChildContentAtIndex(BaseCustomContent item, int index)	{
		insertChildContentAtIndexCore(item, index);
	}
	
	public BaseCustomContent getChildContentAtIndex(int index)	{
		return getChildContentAtIndexCore(index);
	}
	
	public int getChildContentCount()	{
		return getChildContentCountCore();
	}
	
	public void notifyBeginUpdate()	{
		notifyBeginUpdateCore();
	}
	
	public void notifyEndUpdate()	{
		notifyEndUpdateCore();
	}
	
	public void onBeforeUpdateChildContent(CustomContent child)	{}
	
	public void onAfterUpdateChildContent(CustomContent child)	{}
	
	protected abstract void addChildContentCore(BaseCustomContent content);
	
	protected abstract void insertChildContentAtIndexCore(BaseCustomContent content, int index);
	
	protected void notifyBeginUpdateCore()	{}
	
	protected void notifyEndUpdateCore()	{}
	
	protected abstract void removeChildContentCore(BaseCustomContent content);
	
	protected abstract void removeChildContentAtIndexCore(int index);
	
	protected abstract BaseCustomContent getChildContentAtIndexCore(int index);
	
	protected abstract int getChildContentCountCore();
}
