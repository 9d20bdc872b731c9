/*
 * An observable list of ChartSelection values that adds a collectionResetting callback, raised
 * whenever the items are cleared.
 */
package com.lorvotor.mobile.controls;

/**
 * A seriesviewer Object's selected item collection.
 */
class ChartSelectedItemCollection extends ObservableCollection__1<ChartSelection> 
{
	public EventHandler__1<EventArgs> collectionResetting = null;
	public void setCollectionResetting(EventHandler__1<EventArgs> newValue)
	{
		collectionResetting = newValue;
	}
	public EventHandler__1<EventArgs> getCollectionResetting()
	{
		return collectionResetting;
	}
	
	public ChartSelectedItemCollection()
	{
		// Passes the element type so the base collection knows it holds ChartSelection.
		super(new TypeInfo(ChartSelection.class));
	}
	
	@Override
	protected void doClearItems()
	{
		if(this.getCollectionResetting() != null)
		{
			// Raised before super.doClearItems so the callback still sees the old selections; it
			// receives null as its event args.
			this.getCollectionResetting().invoke(this, null);
		}
		super.doClearItems();
	}

	private Object _externalObject = null;
	public Object setExternalObject(Object v)
	{
		this._externalObject = v;
		return this._externalObject;
	}

	public Object getExternalObject()
	{
		return this._externalObject;
	}

	Object _createExternal()
	{
		return new IgaChartSelectedItemCollection();
	}

}
