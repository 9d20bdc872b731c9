/*
 * Observable list of integer indexes that refuses duplicate values and keeps a reference to its
 * external wrapper object.
 */
package com.lorvotor.mobile.controls;

class IndexCollection extends ObservableCollection__1<Integer>
{
	protected void doInsertItem(int index, Integer item)
	{
		if (!this.contains(item))
		{
			super.doInsertItem(index, item);
		}
	}

	// An index already in the collection is moved to the new position instead of duplicated.
	protected void doSetItem(int index, Integer item)
	{
		if (this.contains(item))
		{
			// Removing first lets the insert's duplicate check pass; with [4,7,9], setting slot 0
			// to 9 yields [9,4,7].
			remove(item);
			doInsertItem(index, item);
		}
		else
		{
			super.doSetItem(index, item);
		}
	}

	public IndexCollection()
	{
		super(new TypeInfo(Integer.class));
	}

	Object _createExternal()
	{
	  return new IgaIndexCollection();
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
}
