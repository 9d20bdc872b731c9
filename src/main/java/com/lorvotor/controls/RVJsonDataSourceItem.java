/*
 * A resource-based item that is always built with a new RVJsonDataSource and holds a config
 * string; setConfig returns the value it stores.
 */
package com.lorvotor.controls;

public class RVJsonDataSourceItem extends RVResourceBasedDataSourceItem
{
	private String _config;
	public String setConfig(String value)
	{
		_config = value;
		return value;
	}
	public String getConfig()
	{
		return _config;
	}
	
	public RVJsonDataSourceItem(IRVResourceItem resourceItem)
	{
		super(new RVJsonDataSource(), resourceItem);
	}
}
