package com.lorvotor.mobile.controls;

/**
 * Observable list of treemap style mappings that adds a notification fired before the list is
 * cleared.
 */
class TreemapNodeStyleMappingCollection extends ObservableCollection__1<TreemapNodeStyleMapping>
{
	public TreemapNodeStyleMappingCollection()
	{
		super(new TypeInfo(TreemapNodeStyleMapping.class));
	}

	public EventHandler__1<EventArgs> collectionResetting;

	public void setCollectionResetting(EventHandler__1<EventArgs> value)
	{
		this.collectionResetting = value;
	}

	public EventHandler__1<EventArgs> getCollectionResetting()
	{
		return this.collectionResetting;
	}

	/**
	 * The resetting handler runs before the base clear, so it can still see every item that is
	 * about to be removed.
	 */
	protected void doClearItems()
	{
		if (this.getCollectionResetting() != null)
		{
			this.getCollectionResetting().invoke(this, null);
		}
		super.doClearItems();
	}
}
