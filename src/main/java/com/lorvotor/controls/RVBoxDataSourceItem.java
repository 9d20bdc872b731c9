/*
 * A data source item that wraps a fresh RVBoxDataSource and keeps a string identifier for the
 * resource-item interface.
 */
package com.lorvotor.controls;

public class RVBoxDataSourceItem extends RVDataSourceItem implements IRVResourceItem
{
	public RVBoxDataSourceItem()
	{
		super(new RVBoxDataSource());
	}



	private String _identifier;

	/**
	 * Returns its argument so the assignment can be chained.
	 */
	public String setIdentifier(String i)
	{
		_identifier = i;
		return i;
	}

	public String getIdentifier()
	{
		return _identifier;
	}
}
