package com.lorvotor.controls;

/**
 * An item model that specifies Google Search Console data source.<br/>
 */
public class RVGoogleSearchConsoleDataSourceItem extends RVDataSourceItem
{
	private String _siteUrl;

	/**
	 * Returns the assigned value, so the call can also be used as an expression.
	 */
	public String setSiteUrl(String value)
	{
		return _siteUrl = value;
	}
	public String getSiteUrl()
	{
		return _siteUrl;
	}

	public RVGoogleSearchConsoleDataSourceItem(RVGoogleSearchConsoleDataSource dataSource)
	{
		super(dataSource);
	}
}
