/*
 * Stores a SharePoint user id for a SharePoint data source, with a setter that returns the
 * assigned value.
 */
package com.lorvotor.controls;

public class RVSharePointPeopleDataSourceItem extends RVBaseSharePointDataSourceItem implements IRVResourceItem
{
	public RVSharePointPeopleDataSourceItem(RVSharePointDataSource rvDataSource) {
		super(rvDataSource);
	}

	public String setUserId(String value) {
		return _userId = value;
	}

	public String getUserId() {
		return _userId;
	}

	private String _userId;
}
