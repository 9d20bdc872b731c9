/*
 * Observable collection of series viewers that raises collectionResetting before it clears its
 * items, so listeners still see the items that are about to be removed.
 */
package com.lorvotor.mobile.controls;

class ChartCollection extends ObservableCollection__1<SeriesViewer>
{

    public ChartCollection()
    {
    	super(new TypeInfo(SeriesViewer.class));
    }

    public EventHandler__1<EventArgs> collectionResetting = null;

	public void setCollectionResetting(EventHandler__1<EventArgs> value)
	{
		this.collectionResetting = value;
	}
	public EventHandler__1<EventArgs> getCollectionResetting()
	{
		return this.collectionResetting;
	}

    protected void doClearItems()
    {
        if (this.getCollectionResetting() != null)
            this.getCollectionResetting().invoke(this, null);
        super.doClearItems();
    }
}
