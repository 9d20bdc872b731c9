package com.lorvotor.controls;

/**
 * An item model that specifies a Google Drive data source.
 */
public class RVGoogleDriveDataSourceItem extends RVDataSourceItem implements IRVResourceItem
{
	private String _identifier;

	/**
	 * Returns the assigned value, so a call can be used as an expression.
	 */
	public String setIdentifier(String value)
	{
		return _identifier = value;
	}

	public String getIdentifier()
	{
		return _identifier;
	}

	public RVGoogleDriveDataSourceItem()
	{
		super(new RVGoogleDriveDataSource());
	}
}
