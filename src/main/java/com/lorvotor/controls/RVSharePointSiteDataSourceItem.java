/*
 * Stores a SharePoint site web URL for a SharePoint data source, with a setter that returns the
 * assigned value.
 */
package com.lorvotor.controls;

public class RVSharePointSiteDataSourceItem extends RVBaseSharePointDataSourceItem
{
	public RVSharePointSiteDataSourceItem(RVSharePointDataSource rvDataSource) {
		super(rvDataSource);
	}

	public String setWebUrl(String value) {
		return _webUrl = value;
	}

	public String getWebUrl() {
		return _webUrl;
	}

	private String _webUrl;
}
